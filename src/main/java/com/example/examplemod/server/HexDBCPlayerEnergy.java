package com.example.examplemod.server;

import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * Ki payments for Hex techniques. Ki is JRMCore's {@code jrmcEnrgy}, read and written through
 * {@link HexDBCStatsHelper}; a player without any Ki data is never blocked.
 */
public final class HexDBCPlayerEnergy {
    /** Largest share of a Ki cost that efficiency can remove. */
    private static final double MAX_EFFICIENCY_PERCENT = 50.0D;

    private HexDBCPlayerEnergy() {}

    /** The player's maximum Ki, or -1 when unknown. */
    public static int getKiMax(EntityPlayer player) {
        return HexDBCStatsHelper.getKiMax(player);
    }

    /**
     * Pays {@code max(minCost, percent% of max Ki)} times {@code multiplier}. Returns false without
     * spending anything when the player has too little Ki (telling the player when {@code notify}).
     */
    public static boolean consumeKiScaled(EntityPlayer player, int percent, int minCost, double multiplier,
                                          boolean notify, String label) {
        if (player == null) return false;
        int safePercent = Math.max(0, percent);
        int safeMin = Math.max(0, minCost);
        if (safePercent <= 0 && safeMin <= 0) return true;

        int current = HexDBCStatsHelper.getKiCurrent(player);
        if (current < 0) return true;
        int max = HexDBCStatsHelper.getKiMax(player);
        if (max <= 0) max = Math.max(current, 1);

        double mult = multiplier;
        if (Double.isNaN(mult) || Double.isInfinite(mult) || mult < 0.0D) mult = 1.0D;
        double base = Math.max((double) safeMin, Math.round(max * (safePercent / 100.0D)));
        double scaled = Math.ceil(base * mult);
        int cost = scaled >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) scaled;
        if (cost <= 0) return true;

        if (current < cost) {
            if (notify) {
                String name = label == null || label.length() == 0 ? "This technique" : label;
                player.func_145747_a(new ChatComponentText("\u00a7c" + name + " needs \u00a7f" + cost
                        + "\u00a7c Ki. \u00a77Current: \u00a7f" + current + "\u00a77."));
            }
            return false;
        }
        return HexDBCStatsHelper.setKiCurrentExisting(player, current - cost);
    }

    /**
     * Ki cost of a DBC-style skill after the player's Ki efficiency (socketed gem resonance).
     * A positive cost never drops below 1.
     */
    public static int applyDbcSkillKiReduction(EntityPlayer player, int cost) {
        if (player == null || cost <= 0) return Math.max(0, cost);
        double percent = HexGemResonanceController.bonus(player, HexGemResonanceRegistry.Stat.KI_EFFICIENCY);
        if (Double.isNaN(percent) || percent <= 0.0D) return cost;
        percent = Math.min(MAX_EFFICIENCY_PERCENT, percent);
        return Math.max(1, (int) Math.ceil(cost * (1.0D - percent / 100.0D)));
    }
}
