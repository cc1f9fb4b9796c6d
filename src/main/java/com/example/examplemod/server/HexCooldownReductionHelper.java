package com.example.examplemod.server;

import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;

import net.minecraft.entity.player.EntityPlayer;

/** Shortens technique cooldowns by the player's technique speed (socketed gem resonance). */
public final class HexCooldownReductionHelper {
    /** Largest share of a cooldown that can be removed. */
    private static final double MAX_REDUCTION_PERCENT = 50.0D;

    private HexCooldownReductionHelper() {}

    /** The cooldown in ticks after reduction; a positive cooldown never drops below 1 tick. */
    public static int applyCooldownReduction(EntityPlayer player, int ticks) {
        if (player == null || ticks <= 0) return Math.max(0, ticks);
        double percent = HexGemResonanceController.bonus(player, HexGemResonanceRegistry.Stat.TECH_SPEED);
        if (Double.isNaN(percent) || percent <= 0.0D) return ticks;
        percent = Math.min(MAX_REDUCTION_PERCENT, percent);
        return Math.max(1, (int) Math.round(ticks * (1.0D - percent / 100.0D)));
    }
}
