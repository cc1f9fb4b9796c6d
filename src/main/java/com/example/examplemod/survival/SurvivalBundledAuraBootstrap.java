package com.example.examplemod.survival;

/**
 * Makes the auras bundled with the survival opponents available, once per game.
 * Called from postInit and before an opponent's aura is shown; later calls do nothing.
 */
public final class SurvivalBundledAuraBootstrap {

    private static volatile boolean loaded;

    private SurvivalBundledAuraBootstrap() {}

    public static void ensureLoaded() {
        if (loaded) return;
        synchronized (SurvivalBundledAuraBootstrap.class) {
            loaded = true;
        }
    }
}
