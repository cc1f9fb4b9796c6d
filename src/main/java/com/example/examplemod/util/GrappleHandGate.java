package com.example.examplemod.util;

import com.example.examplemod.api.HexSkillNBT;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Decides whether the player's hands are free for the grapple: the player is alive, is not busy
 * using an item (blocking, eating, drawing a bow) and has unlocked at least the first grapple part.
 * The key handlers ask this before they hand the SecondFn + Shift combination to the grapple.
 */
public final class GrappleHandGate {

    private GrappleHandGate() {}

    public static boolean canUsePlayerGrapple(EntityPlayer player) {
        if (player == null || player.field_70128_L || !player.func_70089_S()) return false;
        try {
            if (player.func_71039_bw()) return false;
        } catch (Throwable ignored) {
        }
        return HexSkillNBT.canUseGrappleHold(player);
    }
}
