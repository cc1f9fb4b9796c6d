package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Asura / Nine-Sword Style on the client: the local player's Asura HUD state as the client knows it.
 *
 * <p>HUD phases: 0 none, 1-3 active, 4 awakening, 5 exhaustion. Tiers and ranks follow the server's
 * Asura rank (3 = Perfected, no time limit). Times are in ticks.</p>
 */
@SideOnly(Side.CLIENT)
public final class AsuraWeaponRenderer {
    private static int hudPhase;
    private static int hudTier;
    private static int modeRank;
    private static int actionRemainingTicks;
    private static int modeRemainingTicks;
    private static int modeMaxTicks;
    private static int cooldownRemainingTicks;
    private static int cooldownMaxTicks;
    private static int drainPercent;
    private static int drainIntervalTicks;

    public AsuraWeaponRenderer() {
    }

    public static boolean isLocalActive(EntityPlayer player) {
        if (!isLocal(player)) return false;
        return hudPhase >= 1 && hudPhase <= 3;
    }

    public static int getLocalHudPhase(EntityPlayer player) {
        return isLocal(player) ? hudPhase : 0;
    }

    public static int getLocalHudTier(EntityPlayer player) {
        return isLocal(player) ? hudTier : 0;
    }

    public static int getLocalModeRank(EntityPlayer player) {
        return isLocal(player) ? modeRank : 0;
    }

    public static int getLocalActionRemainingTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, actionRemainingTicks) : 0;
    }

    public static int getLocalModeRemainingTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, modeRemainingTicks) : 0;
    }

    public static int getLocalModeMaxTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, modeMaxTicks) : 0;
    }

    public static int getLocalCooldownRemainingTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, cooldownRemainingTicks) : 0;
    }

    public static int getLocalCooldownMaxTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, cooldownMaxTicks) : 0;
    }

    public static int getLocalDrainPercent(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, drainPercent) : 0;
    }

    public static int getLocalDrainIntervalTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, drainIntervalTicks) : 0;
    }

    private static boolean isLocal(EntityPlayer player) {
        Minecraft mc = Minecraft.func_71410_x();
        return player != null && mc != null && mc.field_71439_g == player;
    }
}
