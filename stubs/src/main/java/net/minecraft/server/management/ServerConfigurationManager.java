// Stand-in for Minecraft 1.7.10's net.minecraft.server.management.ServerConfigurationManager: only the members the mod uses, under their SRG names.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

public class ServerConfigurationManager {
    private final MinecraftServer field_72400_f;
    public final List field_72404_b = new ArrayList();
    private final Set<String> ops = new LinkedHashSet<String>();
    protected int field_72405_c = 20;

    public ServerConfigurationManager(MinecraftServer server) {
        this.field_72400_f = server;
    }

    public MinecraftServer func_72365_p() {
        return this.field_72400_f;
    }

    public EntityPlayerMP createPlayer(String name) {
        WorldServer world = this.field_72400_f.func_71218_a(0);
        EntityPlayerMP player = new EntityPlayerMP(this.field_72400_f, world, name, new ItemInWorldManager(world));
        player.field_71134_c.func_73077_b(world.func_72912_H().func_76077_q());
        this.func_72377_c(player);
        return player;
    }

    public void func_72377_c(EntityPlayerMP player) {
        if (!this.field_72404_b.contains(player)) {
            this.field_72404_b.add(player);
        }
        WorldServer world = this.field_72400_f.func_71218_a(player.field_71093_bK);
        world.func_72838_d(player);
    }

    public void func_72367_e(EntityPlayerMP player) {
        WorldServer world = player.func_71121_q();
        if (world != null) {
            world.func_72973_f(player);
        }
        this.field_72404_b.remove(player);
    }

    public EntityPlayerMP func_152612_a(String name) {
        for (int i = 0; i < this.field_72404_b.size(); ++i) {
            EntityPlayerMP player = (EntityPlayerMP) this.field_72404_b.get(i);
            if (player.func_70005_c_().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public String[] func_72369_d() {
        String[] names = new String[this.field_72404_b.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = ((EntityPlayerMP) this.field_72404_b.get(i)).func_70005_c_();
        }
        return names;
    }

    public int func_72394_k() {
        return this.field_72404_b.size();
    }

    public int func_72352_l() {
        return this.field_72405_c;
    }

    public void func_148539_a(IChatComponent message) {
        for (int i = 0; i < this.field_72404_b.size(); ++i) {
            ((EntityPlayerMP) this.field_72404_b.get(i)).func_145747_a(message);
        }
    }

    public void addOp(String name) {
        this.ops.add(name.toLowerCase(Locale.ROOT));
    }

    public void removeOp(String name) {
        this.ops.remove(name.toLowerCase(Locale.ROOT));
    }

    public boolean isOp(String name) {
        return name != null && this.ops.contains(name.toLowerCase(Locale.ROOT));
    }

    public String[] func_152606_n() {
        return this.ops.toArray(new String[this.ops.size()]);
    }
}
