package com.example.examplemod.server;

import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Body, Ki and stamina of a player as JRMCore / Dragon Block C keeps them.
 *
 * <p>On the client, its own player's values are JRMCore's client copy (JRMCoreH's fields). Otherwise values are
 * read through {@code JinRyuu.JRMCore.JRMCoreH} when it is loaded, otherwise from the
 * JRMCore keys in the player's PlayerPersisted compound (then the entity data itself). Current values
 * are -1 and maximum values -1 when no data is found. Writers only touch keys that already exist.</p>
 */
public final class HexDBCStatsHelper {
    private static final String[] BODY_CUR = {"jrmcBdy", "jrmcBdyCur", "jrmcBdyc"};
    private static final String[] BODY_MAX = {"jrmcBdyF", "jrmcBdyMax", "jrmcBdyM"};
    private static final String[] KI_CUR = {"jrmcEnrgy", "jrmcEnrgyCur", "jrmcEnrgyc", "jrmcKi", "jrmcKiCur", "jrmcKiC"};
    private static final String[] KI_MAX = {"jrmcEnrgyF", "jrmcEnrgyMax", "jrmcEnrgyM", "jrmcKiF", "jrmcKiMax", "jrmcKiM"};
    private static final String[] STAMINA_CUR = {"jrmcStamina", "jrmcStaminaCur", "jrmcStaminac", "jrmcSta", "jrmcStaCur", "jrmcStaC"};
    private static final String[] STAMINA_MAX = {"jrmcStaminaF", "jrmcStaminaMax", "jrmcStaF"};

    private static final int TAG_ANY_NUMBER = 99;

    private static boolean scanned;
    private static Method jrmGetInt;
    private static Method jrmSetInt;

    private HexDBCStatsHelper() {}

    public static int getBodyCurrent(EntityPlayer player) { return readCurrent(player, BODY_CUR); }
    public static int getBodyMax(EntityPlayer player) { return readMax(player, BODY_MAX); }
    public static int getKiCurrent(EntityPlayer player) { return readCurrent(player, KI_CUR); }
    public static int getKiMax(EntityPlayer player) { return readMax(player, KI_MAX); }
    public static int getStaminaCurrent(EntityPlayer player) { return readCurrent(player, STAMINA_CUR); }
    public static int getStaminaMax(EntityPlayer player) { return readMax(player, STAMINA_MAX); }

    public static boolean setBodyCurrentExisting(EntityPlayer player, int value) {
        return writeCurrent(player, BODY_CUR, BODY_MAX, value);
    }

    public static boolean setKiCurrentExisting(EntityPlayer player, int value) {
        return writeCurrent(player, KI_CUR, KI_MAX, value);
    }

    public static boolean setStaminaCurrentExisting(EntityPlayer player, int value) {
        return writeCurrent(player, STAMINA_CUR, STAMINA_MAX, value);
    }

    /**
     * False only while JRMCore is loaded but has not written the player's Body yet. Without
     * JRMCore there is nothing to wait for.
     */
    public static boolean hasInitializedJrmData(EntityPlayer player) {
        if (player == null) return false;
        scan();
        if (jrmGetInt == null) return true;
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        return persisted != null && persisted.func_150297_b(BODY_CUR[0], TAG_ANY_NUMBER);
    }

    /** Primary and secondary form state plus any addon form id; changes when the player transforms. */
    public static String getTransformationSignature(EntityPlayer player) {
        if (player == null) return "";
        int state = HexPlayerStats.readByte(player, "jrmcState");
        int state2 = HexPlayerStats.readByte(player, "jrmcState2");
        int form = -1;
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        if (persisted != null && persisted.func_150297_b("addonFormID", TAG_ANY_NUMBER)) {
            form = persisted.func_74762_e("addonFormID");
        }
        return state + ":" + state2 + ":" + form;
    }

    /**
     * Brings a knocked-out player back to a standing state: Body to at least 5% of its maximum
     * (at least 1) and vanilla health to at least 1.
     */
    public static void restoreSurvivalKnockout(EntityPlayer player) {
        if (player == null || player.field_70128_L) return;
        int body = getBodyCurrent(player);
        if (body >= 0) {
            int max = getBodyMax(player);
            int floor = max > 0 ? Math.max(1, (int) Math.ceil(max * 0.05D)) : 1;
            if (body < floor) setBodyCurrentExisting(player, floor);
        }
        try {
            if (player.func_110143_aJ() < 1.0F) player.func_70606_j(1.0F);
        } catch (Throwable ignored) {
        }
    }

    private static int readCurrent(EntityPlayer player, String[] keys) {
        if (player == null) return -1;
        Number client = HexPlayerStats.clientValue(player, keys[0]);
        if (client != null) return Math.max(0, client.intValue());
        scan();
        if (jrmGetInt != null) {
            try {
                Object value = jrmGetInt.invoke(null, player, keys[0]);
                if (value instanceof Number && ((Number) value).intValue() >= 0) return ((Number) value).intValue();
            } catch (Throwable ignored) {
            }
        }
        int value = readFirst(HexUnifiedNBT.peekRawPlayerPersisted(player), keys);
        if (value >= 0) return value;
        return readFirst(HexUnifiedNBT.entityData(player), keys);
    }

    private static int readMax(EntityPlayer player, String[] keys) {
        if (player == null) return -1;
        Number client = HexPlayerStats.clientValue(player, keys[0]);
        if (client != null) return client.intValue() > 0 ? client.intValue() : -1;
        scan();
        if (jrmGetInt != null) {
            for (int i = 0; i < keys.length; i++) {
                try {
                    Object value = jrmGetInt.invoke(null, player, keys[i]);
                    if (value instanceof Number && ((Number) value).intValue() > 0) return ((Number) value).intValue();
                } catch (Throwable ignored) {
                }
            }
        }
        int value = readFirst(HexUnifiedNBT.peekRawPlayerPersisted(player), keys);
        if (value > 0) return value;
        value = readFirst(HexUnifiedNBT.entityData(player), keys);
        return value > 0 ? value : -1;
    }

    private static boolean writeCurrent(EntityPlayer player, String[] keys, String[] maxKeys, int value) {
        if (player == null) return false;
        int safe = Math.max(0, value);
        int max = readMax(player, maxKeys);
        if (max > 0 && safe > max) safe = max;

        boolean wrote = false;
        scan();
        if (jrmSetInt != null && jrmGetInt != null) {
            try {
                jrmSetInt.invoke(null, Integer.valueOf(safe), player, keys[0]);
                wrote = true;
            } catch (Throwable ignored) {
            }
        }
        wrote |= writeFirstPresent(HexUnifiedNBT.peekRawPlayerPersisted(player), keys, safe);
        wrote |= writeFirstPresent(HexUnifiedNBT.entityData(player), keys, safe);
        return wrote;
    }

    private static int readFirst(NBTTagCompound nbt, String[] keys) {
        if (nbt == null) return -1;
        for (int i = 0; i < keys.length; i++) {
            if (!nbt.func_150297_b(keys[i], TAG_ANY_NUMBER)) continue;
            double value = nbt.func_74769_h(keys[i]);
            if (Double.isNaN(value)) continue;
            if (value >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
            return (int) Math.max(0.0D, value);
        }
        return -1;
    }

    private static boolean writeFirstPresent(NBTTagCompound nbt, String[] keys, int value) {
        if (nbt == null) return false;
        for (int i = 0; i < keys.length; i++) {
            if (nbt.func_150297_b(keys[i], TAG_ANY_NUMBER)) {
                nbt.func_74768_a(keys[i], value);
                return true;
            }
        }
        return false;
    }

    private static void scan() {
        if (scanned) return;
        scanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            jrmGetInt = helper.getMethod("getInt", EntityPlayer.class, String.class);
            try { jrmSetInt = helper.getMethod("setInt", int.class, EntityPlayer.class, String.class); }
            catch (Throwable ignored) { jrmSetInt = null; }
        } catch (Throwable ignored) {
            jrmGetInt = null;
            jrmSetInt = null;
        }
    }
}
