package com.example.examplemod.util;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Decides whether the player's hands are free for the grapple: the player is alive and not busy
 * using an item (blocking, eating, drawing a bow). The key handlers ask this before they hand the SecondFn + Shift
 * combination to the grapple; the client does not hold the player's skill unlocks, so the server checks the unlock.
 */
public final class GrappleHandGate {

    private GrappleHandGate() {}

    public static boolean canUsePlayerGrapple(EntityPlayer player) {
        if (player == null || player.field_70128_L || !player.func_70089_S()) return false;
        try {
            if (player.func_71039_bw()) return false;
        } catch (Throwable ignored) {
        }
        return true;
    }
}
