/*
 * Turns a technique's anti-spam credit into a score contribution. Techniques outside the haki
 * sword category keep the credit clamped to 0..1. Haki sword techniques also multiply it by a
 * per-technique weight and by a multiplier for the player's active held coating mode.
 */
package com.example.examplemod.survival;

import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Central place to tune how much a casted technique contributes to score/threat.
 */
public final class SurvivalTechniqueScoreWeights {
    private SurvivalTechniqueScoreWeights() { }

    /** Move-category base credit multiplied by how expensive/important the move is. */
    public static double weightedStyleCredit(EntityPlayer player, SurvivalTechniqueResolver.ResolvedTechnique technique, double antiSpamCredit) {
        if (technique == null) return 0.0D;
        // NaN, infinite, zero or negative credit earns nothing, before any weighting is applied.
        if (Double.isNaN(antiSpamCredit) || Double.isInfinite(antiSpamCredit) || antiSpamCredit <= 0.0D) return 0.0D;
        if (!"HAKI_SWORD".equalsIgnoreCase(technique.category)) return clamp(antiSpamCredit, 0.0D, 1.0D);
        String id = HakiMasteryData.normalizeTechnique(technique.id);
        double techniqueWeight = hakiTechniqueWeight(id);
        double coatingMultiplier = hakiCoatingMultiplier(HakiSkillGate.getActiveHeldMode(player));
        // Clamped progress credit, weighted by technique and coating strength.
        return clamp(antiSpamCredit, 0.0D, 1.0D) * techniqueWeight * coatingMultiplier;
    }

    public static double hakiTechniqueWeight(String techniqueId) {
        // Ids are normalized before matching, and any unlisted id gets the neutral weight of 1.00.
        String id = HakiMasteryData.normalizeTechnique(techniqueId);
        if ("sword_slash".equals(id)) return 0.80D;
        if ("multi_slash".equals(id)) return 0.95D;
        if ("phoenix_rend".equals(id)) return 1.05D;
        if ("pound_phoenix".equals(id)) return 1.10D;
        if ("dragon_rising".equals(id)) return 1.20D;
        if ("tiger_hunt".equals(id)) return 1.25D;
        if ("dragon_twister".equals(id)) return 1.35D;
        if ("riftbreaker_crescent".equals(id)) return 1.30D;
        if ("earthsplitter_descent".equals(id)) return 1.50D;
        if ("conquerors_slash".equals(id)) return 1.55D;
        if ("lions_requiem".equals(id)) return 1.45D;
        if ("six_paths_severance".equals(id)) return 1.60D;
        if ("trichiliocosm".equals(id)) return 1.75D;
        if ("asura_silver_mist".equals(id)) return 2.00D;
        if ("asura_dead_mans_game".equals(id)) return 2.25D;
        if ("asura_mode".equals(id)) return 1.50D;
        return 1.00D;
    }

    public static double hakiCoatingMultiplier(int mode) {
        // Thresholds are checked from the highest down, so mode 5 returns 1.50 and zero or
        // negative modes return 1.00.
        if (mode >= 3) return 1.50D;
        if (mode >= 2) return 1.30D;
        if (mode >= 1) return 1.15D;
        return 1.00D;
    }

    private static double clamp(double value, double min, double max) {
        // Non-finite values, including positive infinity, fall to min rather than max.
        if (Double.isNaN(value) || Double.isInfinite(value)) return min;
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
