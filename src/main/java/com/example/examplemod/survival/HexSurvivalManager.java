package com.example.examplemod.survival;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

/**
 * Holds the server's one survival run and the survival clock.
 *
 * <p>The clock is the overworld's total world time (the clock opponents' timers use too), or the
 * server's tick counter when no world is loaded. Run ids are unique and increasing, also across
 * restarts, so opponents left tagged by an earlier run never count for a new one.</p>
 */
public final class HexSurvivalManager {
    public static final HexSurvivalManager INSTANCE = new HexSurvivalManager();

    private SurvivalRun run;
    private long lastRunId;

    private HexSurvivalManager() {
    }

    public synchronized SurvivalRun getRun() {
        return run;
    }

    public synchronized boolean hasRun() {
        return run != null;
    }

    /** Starts a new run in the lobby, replacing the current one. */
    public synchronized SurvivalRun createRun() {
        long id = Math.max(lastRunId + 1L, System.currentTimeMillis());
        lastRunId = id;
        run = new SurvivalRun(id, getServerTick());
        return run;
    }

    /** Drops the current run; false when there was none. */
    public synchronized boolean resetRun() {
        if (run == null) {
            return false;
        }
        run = null;
        return true;
    }

    public long getServerTick() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null) {
            return 0L;
        }
        try {
            WorldServer[] worlds = server.field_71305_c;
            if (worlds != null && worlds.length > 0 && worlds[0] != null) {
                return worlds[0].func_82737_E();
            }
        } catch (Throwable ignored) {
        }
        return server.func_71259_af();
    }
}
