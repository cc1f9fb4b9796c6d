// Stand-in for Minecraft 1.7.10's net.minecraft.client.multiplayer.WorldClient: only the members the mod uses, under their SRG names.
package net.minecraft.client.multiplayer;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class WorldClient extends World {
    public WorldClient(String name, int dimension) {
        super(name, dimension, true);
    }

    public void func_73027_a(int entityId, Entity entity) {
        this.func_72838_d(entity);
    }

    public Entity func_73028_b(int entityId) {
        Entity entity = this.func_73045_a(entityId);
        if (entity != null) {
            entity.func_70106_y();
        }
        return entity;
    }
}
