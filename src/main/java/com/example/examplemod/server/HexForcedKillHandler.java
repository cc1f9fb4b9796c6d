package com.example.examplemod.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

/**
 * Recognises kills that must go through no matter what guards a player: the kill
 * command's out-of-world hit of (near) infinite damage, and a player lost in the void.
 * DBC's own Body-death hit is a small out-of-world hit and is not a forced kill.
 */
public final class HexForcedKillHandler {

    /** Out-of-world damage at or above this amount is a kill command rather than DBC or the void. */
    private static final float FORCED_KILL_AMOUNT = 1.0E30F;
    /** Below this height the void keeps hurting the player until death. */
    private static final double VOID_DEPTH = -64.0D;

    private HexForcedKillHandler() {}

    public static boolean isForcedKillDamage(DamageSource source, float amount) {
        if (source == null || Float.isNaN(amount)) return false;
        if (Float.isInfinite(amount) && amount > 0.0F) return true;
        return isOutOfWorld(source) && amount >= FORCED_KILL_AMOUNT;
    }

    /**
     * True when the player's death is already under way and must not be held back: the player
     * is below the world, or is being hit by the void ({@code source} may be null).
     */
    public static boolean isForcedKillPending(EntityPlayer player, DamageSource source) {
        if (player == null) return false;
        boolean inVoid = player.field_70163_u < VOID_DEPTH;
        if (source == null) return inVoid;
        return inVoid && isOutOfWorld(source);
    }

    private static boolean isOutOfWorld(DamageSource source) {
        if (source == DamageSource.field_76380_i) return true;
        String type = source.field_76373_n;
        return "outOfWorld".equalsIgnoreCase(type);
    }
}
