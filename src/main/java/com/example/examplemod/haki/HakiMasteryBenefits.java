package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;

/**
 * What Haki mastery gives back: cheaper Ki upkeep per track level, and the
 * Asura / Nine-Sword Style timings per technique rank.
 */
public final class HakiMasteryBenefits {

    /** Ki cost reduction per track level (0.3% per level, 30% at Lv.100). */
    private static final float KI_REDUCTION_PER_LEVEL = 0.003F;
    private static final float MIN_KI_MULTIPLIER = 0.70F;

    private static final int[] ASURA_DURATION_TICKS = {600, 900, 1200};
    private static final int[] ASURA_DRAIN_PERCENT = {6, 5, 4, 3};
    private static final int[] ASURA_DRAIN_MINIMUM = {240, 200, 160, 120};
    private static final int[] ASURA_COOLDOWN_TICKS = {1200, 1000, 800, 600};
    private static final String[] ASURA_RANK_SHORT_NAMES = {"Novice", "Adept", "Master", "Perfect"};
    private static final int ASURA_DRAIN_INTERVAL_TICKS = 40;

    private HakiMasteryBenefits() {}

    /** Coating mode (1 armament, 2 ryuo, 3 conqueror) to its Haki track. */
    public static String trackForMode(int mode) {
        return mode >= 3 ? "conqueror" : mode >= 2 ? "ryuo" : "armament";
    }

    /** Multiplier on Ki costs paid while using the given track; 1.0 when untrained. */
    public static float getKiCostMultiplier(EntityPlayer player, String track) {
        if (player == null || track == null) return 1.0F;
        int level = HakiMasteryData.getMasteryLevel(player, track);
        if (level <= 0) return 1.0F;
        return Math.max(MIN_KI_MULTIPLIER, 1.0F - level * KI_REDUCTION_PER_LEVEL);
    }

    /* ------------------------------------------------------------------ */
    /* Asura / Nine-Sword Style                                           */
    /* ------------------------------------------------------------------ */

    /** Perfected Asura has no time limit; it lasts while the Ki drain can be paid. */
    public static boolean isAsuraDurationUnlimitedForRank(int rank) {
        return rank >= 3;
    }

    /** Timed duration for the rank; 0 when the duration is unlimited. */
    public static int getAsuraDurationTicksForRank(int rank) {
        if (isAsuraDurationUnlimitedForRank(rank)) return 0;
        return ASURA_DURATION_TICKS[clampRank(rank, ASURA_DURATION_TICKS.length - 1)];
    }

    public static int getAsuraDrainPercentForRank(int rank) {
        return ASURA_DRAIN_PERCENT[clampRank(rank, 3)];
    }

    public static int getAsuraDrainMinimumForRank(int rank) {
        return ASURA_DRAIN_MINIMUM[clampRank(rank, 3)];
    }

    public static int getAsuraDrainIntervalTicks() {
        return ASURA_DRAIN_INTERVAL_TICKS;
    }

    public static int getAsuraCooldownTicksForRank(int rank) {
        return ASURA_COOLDOWN_TICKS[clampRank(rank, 3)];
    }

    public static String getAsuraRankShortName(int rank) {
        return ASURA_RANK_SHORT_NAMES[clampRank(rank, 3)];
    }

    private static int clampRank(int rank, int max) {
        if (rank < 0) return 0;
        return rank > max ? max : rank;
    }
}
