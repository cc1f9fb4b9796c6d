// Stand-in for Minecraft 1.7.10's net.minecraft.entity.monster.EntityZombie: a plain hostile mob with vanilla health, for the launcher's `spawn` verb.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityZombie extends EntityLiving {
    public EntityZombie(World world) {
        super(world);
    }

    @Override
    public String func_70005_c_() {
        return "Zombie";
    }
}
