package com.example.examplemod.server;

import java.util.Locale;

import net.minecraft.util.DamageSource;

/**
 * Socketed orb effects. Orb procs deal their damage with a damage type starting with
 * {@code hexorb} and report themselves to Survival as proc activations, so Survival's
 * hurt handler leaves those hits to them instead of counting them as ordinary damage.
 */
public final class HexOrbEffectsController {

    private static final String ORB_DAMAGE_PREFIX = "hexorb";

    private HexOrbEffectsController() {}

    public static boolean shouldDeferSurvivalProcTelemetry(DamageSource source) {
        if (source == null) return false;
        String type = source.field_76373_n;
        return type != null && type.toLowerCase(Locale.ROOT).startsWith(ORB_DAMAGE_PREFIX);
    }
}
