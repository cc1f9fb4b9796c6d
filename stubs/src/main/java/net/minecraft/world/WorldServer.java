// Stand-in for Minecraft 1.7.10's net.minecraft.world.WorldServer: only the members the mod uses, under their SRG names.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;

public class WorldServer extends World {
    private final MinecraftServer field_73061_a;
    public boolean field_73058_d;

    public WorldServer(MinecraftServer server, String name, int dimension, WorldSettings settings) {
        super(name, WorldProvider.func_76570_a(dimension), settings, false);
        this.field_73061_a = server;
    }

    public MinecraftServer func_73046_m() {
        return this.field_73061_a;
    }

    public void func_147487_a(String particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double speed) {
    }
}
