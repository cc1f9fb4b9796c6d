// Stand-in for Minecraft 1.7.10's net.minecraft.client.entity.EntityClientPlayerMP: only the members the mod uses, under their SRG names.
package net.minecraft.client.entity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP {
    /** The place and sneaking the server was last told. */
    private double sentX;
    private double sentY;
    private double sentZ;
    private boolean sentSneaking;

    public EntityClientPlayerMP(Minecraft mc, World world, String name) {
        super(mc, world, name);
        // Single player: the client's player has the server player's profile (UUID) and entity id.
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP same = server == null ? null : server.func_71203_ab().func_152612_a(name);
        if (same != null) {
            this.field_96093_i = same.func_110124_au();
            this.func_145769_d(same.func_145782_y());
        }
    }

    public void func_71165_d(String message) {
        if (message == null) {
            return;
        }
        message = message.trim();
        if (message.length() > 100) {
            message = message.substring(0, 100);
        }
        if (message.length() == 0) {
            return;
        }
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) {
            return;
        }
        EntityPlayerMP sender = this.serverPlayer(server);
        if (sender == null) {
            return;
        }
        if (message.startsWith("/")) {
            server.func_71187_D().func_71556_a(sender, message);
        } else {
            List players = server.func_71203_ab().field_72404_b;
            String line = "<" + sender.func_70005_c_() + "> " + message;
            for (Object o : players) {
                ((EntityPlayerMP) o).func_145747_a(new ChatComponentText(line));
            }
        }
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.func_71166_b();
    }

    /**
     * The player's messages after its update: the server player takes its place (the feet) and footing when it moved,
     * and its sneaking when that changed, as the entity action message sets it.
     */
    public void func_71166_b() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP same = server == null ? null : this.serverPlayer(server);
        if (same == null) {
            return;
        }
        if (this.func_70093_af() != this.sentSneaking) {
            this.sentSneaking = this.func_70093_af();
            same.func_70095_a(this.sentSneaking);
        }
        double y = this.field_70121_D.field_72338_b;
        if (this.field_70165_t != this.sentX || y != this.sentY || this.field_70161_v != this.sentZ) {
            this.sentX = this.field_70165_t;
            this.sentY = y;
            this.sentZ = this.field_70161_v;
            same.func_70107_b(this.sentX, y, this.sentZ);
        }
        same.field_70122_E = this.field_70122_E;
    }

    private EntityPlayerMP serverPlayer(MinecraftServer server) {
        List players = server.func_71203_ab().field_72404_b;
        String name = this.func_70005_c_();
        for (Object o : players) {
            EntityPlayerMP player = (EntityPlayerMP) o;
            if (name != null && name.equals(player.func_70005_c_())) {
                return player;
            }
        }
        return players.isEmpty() ? null : (EntityPlayerMP) players.get(0);
    }

    /** The close-window packet: the server player closes its open container too. */
    @Override
    public void func_71053_j() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        EntityPlayerMP sender = server == null ? null : this.serverPlayer(server);
        if (sender != null) {
            sender.func_71128_l();
        }
        super.func_71053_j();
    }
}
