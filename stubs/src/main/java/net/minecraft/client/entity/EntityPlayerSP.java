// Stand-in for Minecraft 1.7.10's net.minecraft.client.entity.EntityPlayerSP: only the members the mod uses, under their SRG names.
package net.minecraft.client.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    protected Minecraft field_71159_c;
    public final List<String> chatLog = new ArrayList<String>();

    public EntityPlayerSP(Minecraft mc, World world, String name) {
        super(world, name);
        this.field_71159_c = mc;
    }

    @Override
    public void func_71053_j() {
        super.func_71053_j();
        this.field_71159_c.func_147108_a(null);
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        if (message != null) {
            this.chatLog.add(message.func_150260_c());
        }
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String command) {
        return permissionLevel <= 0;
    }

    public boolean func_70613_aW() {
        return true;
    }
}
