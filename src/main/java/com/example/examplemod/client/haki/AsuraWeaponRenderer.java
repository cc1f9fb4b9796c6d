package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Asura / Nine-Sword Style on the client: the local player's Asura HUD state as the client knows it.
 *
 * <p>HUD phases: 0 none, 1-3 active, 4 awakening, 5 exhaustion. Tiers and ranks follow the server's
 * Asura rank (3 = Perfected, no time limit). Times are in ticks, counted down from the server's last
 * sync; an awakening that runs out turns active, an exhaustion that runs out leaves only the cooldown.</p>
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
    private static long syncedAtMillis;

    public AsuraWeaponRenderer() {
    }

    /** The server's Asura state for the local player (PacketAsuraModeSync). */
    public static void sync(int phase, int tier, int rank, int actionRemaining, int modeRemaining, int modeMax,
                            int cooldownRemaining, int cooldownMax, int drain, int drainInterval) {
        hudPhase = phase;
        hudTier = tier;
        modeRank = rank;
        actionRemainingTicks = actionRemaining;
        modeRemainingTicks = modeRemaining;
        modeMaxTicks = modeMax;
        cooldownRemainingTicks = cooldownRemaining;
        cooldownMaxTicks = cooldownMax;
        drainPercent = drain;
        drainIntervalTicks = drainInterval;
        syncedAtMillis = System.currentTimeMillis();
    }

    public static boolean isLocalActive(EntityPlayer player) {
        int phase = getLocalHudPhase(player);
        return phase >= 1 && phase <= 3;
    }

    public static int getLocalHudPhase(EntityPlayer player) {
        if (!isLocal(player)) return 0;
        if ((hudPhase == 4 || hudPhase == 5) && left(actionRemainingTicks) <= 0) return hudPhase == 4 ? 1 : 0;
        return hudPhase;
    }

    public static int getLocalHudTier(EntityPlayer player) {
        return isLocal(player) ? hudTier : 0;
    }

    public static int getLocalModeRank(EntityPlayer player) {
        return isLocal(player) ? modeRank : 0;
    }

    public static int getLocalActionRemainingTicks(EntityPlayer player) {
        return isLocal(player) ? left(actionRemainingTicks) : 0;
    }

    public static int getLocalModeRemainingTicks(EntityPlayer player) {
        return isLocal(player) ? left(modeRemainingTicks) : 0;
    }

    public static int getLocalModeMaxTicks(EntityPlayer player) {
        return isLocal(player) ? Math.max(0, modeMaxTicks) : 0;
    }

    public static int getLocalCooldownRemainingTicks(EntityPlayer player) {
        return isLocal(player) ? left(cooldownRemainingTicks) : 0;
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

    /** Ticks left of a time synced {@code ticks} long. */
    private static int left(int ticks) {
        long elapsed = Math.max(0L, (System.currentTimeMillis() - syncedAtMillis) / 50L);
        return (int) Math.max(0L, ticks - elapsed);
    }

    private static boolean isLocal(EntityPlayer player) {
        Minecraft mc = Minecraft.func_71410_x();
        return player != null && mc != null && mc.field_71439_g == player;
    }
}
