package com.example.examplemod.server;

import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Effective JRMCore Willpower and Constitution, the stats Hex energy techniques scale from:
 * the base attribute at the player's current Release, times the current form multiplier.
 */
public final class HexDBCProcDamageProvider {
    private static final int TAG_ANY_NUMBER = 99;

    private static boolean scanned;
    private static Method jrmGetInt;

    private HexDBCProcDamageProvider() {}

    public static double getWillPowerEffective(EntityPlayer player) {
        return effective(player, "jrmcWilI");
    }

    public static double getConstitutionEffective(EntityPlayer player) {
        return effective(player, "jrmcCnsI");
    }

    private static double effective(EntityPlayer player, String key) {
        if (player == null) return 0.0D;
        double base = Math.max(0, HexPlayerStats.readInt(player, key));
        if (base <= 0.0D) return 0.0D;
        HexPlayerStats.Snapshot stats = HexPlayerStats.snapshot(player);
        double release = hasRelease(player) && stats != null ? stats.release / 100.0D : 1.0D;
        double multi = stats == null ? 1.0D : stats.currentMulti;
        if (Double.isNaN(multi) || Double.isInfinite(multi) || multi < 1.0D) multi = 1.0D;
        double out = base * release * multi;
        if (Double.isNaN(out) || Double.isInfinite(out) || out < 0.0D) return 0.0D;
        return out;
    }

    private static boolean hasRelease(EntityPlayer player) {
        scan();
        if (jrmGetInt != null) return true;
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        return persisted != null && persisted.func_150297_b("jrmcRelease", TAG_ANY_NUMBER);
    }

    private static void scan() {
        if (scanned) return;
        scanned = true;
        try {
            jrmGetInt = Class.forName("JinRyuu.JRMCore.JRMCoreH").getMethod("getInt", EntityPlayer.class, String.class);
        } catch (Throwable ignored) {
            jrmGetInt = null;
        }
    }
}
