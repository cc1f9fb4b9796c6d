/*
 * Turns a player's mastery rank in a Haki technique into scaling factors for range, width,
 * resource cost, tracking, counter timing, strike interval, pull, poise damage and height. Each
 * getter reads the rank through getRank, clamps it to 0..3 with clampRank and indexes a four-entry
 * table. Slot 0 is the unranked baseline: 1.0 for multipliers, 0 for additive bonuses and the
 * unchanged base for tick values. Technique ids are normalized by HakiMasteryData before the
 * string checks, and ids with no row of their own use a default row. The class holds no state.
 */
package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Central mastery-rank bonuses for Haki techniques.
 */
public final class TechniqueMasteryEffects {
    private TechniqueMasteryEffects() {
    }

    /**
     * A null player reads as rank 0, so every getter below returns its baseline for that player.
     */
    public static int getRank(EntityPlayer player, String techniqueId) {
        return player == null ? 0 : HakiMasteryData.getTechniqueRank(player, techniqueId);
    }

    /**
     * The rank comes from the raw id, but the row is chosen by the normalized id. For example,
     * multi_slash at rank 2 returns 1.17, and an id not listed here returns 1.20 at rank 3.
     */
    public static double getRangeMultiplier(EntityPlayer player, String techniqueId) {
        int rank = getRank(player, techniqueId);
        String id = HakiMasteryData.normalizeTechnique(techniqueId);
        if ("conqueror_haki".equals(id)) return new double[]{1.00D, 1.08D, 1.16D, 1.25D}[clampRank(rank)];
        if ("sword_slash".equals(id)) return new double[]{1.00D, 1.07D, 1.15D, 1.25D}[clampRank(rank)];
        if ("multi_slash".equals(id)) return new double[]{1.00D, 1.08D, 1.17D, 1.28D}[clampRank(rank)];
        if ("phoenix_rend".equals(id)) return new double[]{1.00D, 1.08D, 1.17D, 1.28D}[clampRank(rank)];
        if ("pound_phoenix".equals(id)) return new double[]{1.00D, 1.08D, 1.18D, 1.30D}[clampRank(rank)];
        if ("dragon_rising".equals(id)) return new double[]{1.00D, 1.06D, 1.13D, 1.20D}[clampRank(rank)];
        if ("tiger_hunt".equals(id)) return new double[]{1.00D, 1.09D, 1.19D, 1.30D}[clampRank(rank)];
        if ("dragon_twister".equals(id)) return new double[]{1.00D, 1.07D, 1.16D, 1.26D}[clampRank(rank)];
        if ("riftbreaker_crescent".equals(id)) return new double[]{1.00D, 1.08D, 1.18D, 1.30D}[clampRank(rank)];
        if ("earthsplitter_descent".equals(id)) return new double[]{1.00D, 1.16D, 1.34D, 1.55D}[clampRank(rank)];
        if ("conquerors_slash".equals(id)) return new double[]{1.00D, 1.10D, 1.22D, 1.36D}[clampRank(rank)];
        if ("lions_requiem".equals(id)) return new double[]{1.00D, 1.07D, 1.14D, 1.23D}[clampRank(rank)];
        if ("six_paths_severance".equals(id)) return new double[]{1.00D, 1.05D, 1.12D, 1.20D}[clampRank(rank)];
        if ("trichiliocosm".equals(id)) return new double[]{1.00D, 1.06D, 1.13D, 1.22D}[clampRank(rank)];
        return new double[]{1.00D, 1.06D, 1.12D, 1.20D}[clampRank(rank)];
    }

    /**
     * conqueror_haki has no width row, so it takes the default row of 1.00 to 1.15.
     */
    public static double getWidthMultiplier(EntityPlayer player, String techniqueId) {
        int rank = clampRank(getRank(player, techniqueId));
        String id = HakiMasteryData.normalizeTechnique(techniqueId);
        if ("sword_slash".equals(id)) return new double[]{1.00D, 1.04D, 1.09D, 1.15D}[rank];
        if ("multi_slash".equals(id)) return new double[]{1.00D, 1.05D, 1.11D, 1.18D}[rank];
        if ("tiger_hunt".equals(id)) return new double[]{1.00D, 1.08D, 1.16D, 1.26D}[rank];
        if ("dragon_twister".equals(id)) return new double[]{1.00D, 1.08D, 1.18D, 1.30D}[rank];
        if ("riftbreaker_crescent".equals(id)) return new double[]{1.00D, 1.08D, 1.17D, 1.28D}[rank];
        if ("earthsplitter_descent".equals(id)) return new double[]{1.00D, 1.10D, 1.22D, 1.36D}[rank];
        if ("conquerors_slash".equals(id)) return new double[]{1.00D, 1.08D, 1.17D, 1.28D}[rank];
        if ("phoenix_rend".equals(id)) return new double[]{1.00D, 1.07D, 1.15D, 1.24D}[rank];
        if ("pound_phoenix".equals(id)) return new double[]{1.00D, 1.06D, 1.14D, 1.23D}[rank];
        if ("dragon_rising".equals(id)) return new double[]{1.00D, 1.06D, 1.13D, 1.21D}[rank];
        if ("lions_requiem".equals(id)) return new double[]{1.00D, 1.06D, 1.12D, 1.20D}[rank];
        if ("six_paths_severance".equals(id)) return new double[]{1.00D, 1.05D, 1.10D, 1.17D}[rank];
        if ("trichiliocosm".equals(id)) return new double[]{1.00D, 1.06D, 1.12D, 1.20D}[rank];
        return new double[]{1.00D, 1.04D, 1.09D, 1.15D}[rank];
    }

    /**
     * Cost factors fall as rank rises. Only five ids have their own rows, and every other id gets
     * 0.97, 0.93 or 0.88 at ranks 1 to 3.
     */
    public static float getResourceCostMultiplier(EntityPlayer player, String techniqueId) {
        int rank = clampRank(getRank(player, techniqueId));
        String id = HakiMasteryData.normalizeTechnique(techniqueId);
        if ("conqueror_haki".equals(id)) return new float[]{1.00F, 0.96F, 0.91F, 0.85F}[rank];
        if ("trichiliocosm".equals(id)) return new float[]{1.00F, 0.95F, 0.89F, 0.82F}[rank];
        if ("six_paths_severance".equals(id)) return new float[]{1.00F, 0.96F, 0.91F, 0.85F}[rank];
        if ("earthsplitter_descent".equals(id)) return new float[]{1.00F, 0.98F, 0.95F, 0.92F}[rank];
        if ("conquerors_slash".equals(id)) return new float[]{1.00F, 0.97F, 0.92F, 0.86F}[rank];
        return new float[]{1.00F, 0.97F, 0.93F, 0.88F}[rank];
    }

    /**
     * Rounds the scaled cost and floors it at zero. For example, a base of 50 at default rank 2
     * gives 50 × 0.93 = 46.5, which rounds to 47. A negative base returns 0.
     */
    public static int applyPercentCost(EntityPlayer player, String techniqueId, int baseCost) {
        return Math.max(0, Math.round(baseCost * getResourceCostMultiplier(player, techniqueId)));
    }

    /**
     * Gives the same result as applyPercentCost for the same inputs.
     */
    public static int applyFlatCost(EntityPlayer player, String techniqueId, int baseCost) {
        return Math.max(0, Math.round(baseCost * getResourceCostMultiplier(player, techniqueId)));
    }

    /**
     * Always reads the tiger_hunt rank. Unranked players get 0, which means no tracking at all.
     */
    public static double getTigerTrackingStrength(EntityPlayer player) {
        int rank = clampRank(getRank(player, "tiger_hunt"));
        return new double[]{0.00D, 0.12D, 0.23D, 0.36D}[rank];
    }

    /**
     * The reduction is capped from below at 18 ticks. For example, a base of 24 at rank 3 gives 24
     * − 8 = 16, which is raised to 18. Any base under 18 returns 18 even at rank 0.
     */
    public static int getLionsCounterReadyTicks(EntityPlayer player, int baseTicks) {
        int rank = clampRank(getRank(player, "lions_requiem"));
        int reduction = new int[]{0, 2, 5, 8}[rank];
        return Math.max(18, baseTicks - reduction);
    }

    /**
     * Ranks 0 and 1 keep the base interval, and ranks 2 and 3 subtract 1 and 2 ticks with a floor
     * of 3. For example, a base of 4 at rank 3 gives max(3, 2) = 3. All four entries are computed
     * before indexing.
     */
    public static int getSixPathsStrikeInterval(EntityPlayer player, int baseTicks) {
        int rank = clampRank(getRank(player, "six_paths_severance"));
        return new int[]{baseTicks, baseTicks, Math.max(3, baseTicks - 1), Math.max(3, baseTicks - 2)}[rank];
    }

    public static double getSixPathsPullMultiplier(EntityPlayer player) {
        int rank = clampRank(getRank(player, "six_paths_severance"));
        return new double[]{1.00D, 1.12D, 1.28D, 1.45D}[rank];
    }

    /**
     * One table serves every technique, so the id only decides whose rank is read.
     */
    public static float getPoiseDamageMultiplier(EntityPlayer player, String techniqueId) {
        int rank = clampRank(getRank(player, techniqueId));
        return new float[]{1.00F, 1.10F, 1.23F, 1.38F}[rank];
    }

    public static double getDragonHeightMultiplier(EntityPlayer player) {
        int rank = clampRank(getRank(player, "dragon_rising"));
        return new double[]{1.00D, 1.035D, 1.075D, 1.12D}[rank];
    }

    /**
     * Keeps every table index in 0..3. Ranks above 3 stay at the top bonus, and negative ranks
     * count as unranked.
     */
    private static int clampRank(int rank) {
        if (rank < 0) return 0;
        if (rank > 3) return 3;
        return rank;
    }
}
