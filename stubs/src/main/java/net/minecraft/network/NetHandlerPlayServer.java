// Stand-in for Minecraft 1.7.10's net.minecraft.network.NetHandlerPlayServer: only the members the mod and the server use, under their SRG names.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer implements INetHandler {

    public final NetworkManager field_147371_a;
    public final MinecraftServer field_147367_d;
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager networkManager, EntityPlayerMP player) {
        this.field_147367_d = server;
        this.field_147371_a = networkManager;
        this.field_147369_b = player;
        if (networkManager != null) {
            networkManager.func_150719_a(this);
        }
        if (player != null) {
            player.field_71135_a = this;
        }
    }

    public NetworkManager func_147362_b() {
        return field_147371_a;
    }

    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.func_70012_b(x, y, z, yaw, pitch);
    }
}
