// Stand-in for Forge's net.minecraftforge.common.DimensionManager: the loaded worlds of the running server by dimension id.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

public class DimensionManager {

    private DimensionManager() {
    }

    public static WorldServer getWorld(int id) {
        for (WorldServer world : getWorlds()) {
            if (world.field_73011_w != null && world.field_73011_w.field_76574_g == id) return world;
        }
        return null;
    }

    public static WorldServer[] getWorlds() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.field_71305_c == null) return new WorldServer[0];
        List<WorldServer> worlds = new ArrayList<WorldServer>();
        for (WorldServer world : server.field_71305_c) {
            if (world != null) worlds.add(world);
        }
        return worlds.toArray(new WorldServer[worlds.size()]);
    }

    public static Integer[] getIDs() {
        WorldServer[] worlds = getWorlds();
        Integer[] ids = new Integer[worlds.length];
        for (int i = 0; i < worlds.length; i++) {
            ids[i] = worlds[i].field_73011_w == null ? 0 : worlds[i].field_73011_w.field_76574_g;
        }
        return ids;
    }
}
