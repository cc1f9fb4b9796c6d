package com.example.examplemod.server;

import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * A read-only snapshot of a player's JRMCore attributes: base Strength, Dexterity and
 * Willpower, the Release percentage, and the multiplier of the current form.
 *
 * <p>Attributes come from {@code JRMCoreH.getInt} when JRMCore is loaded, otherwise from the
 * PlayerPersisted compound; on the client, its own player's come from JRMCore's client copy. The form multiplier is JRMCore's effective Strength in the current
 * form divided by the same in base form (both at full release); 1.0 when JRMCore cannot tell.</p>
 */
public final class HexPlayerStats {
    private static final int TAG_ANY_NUMBER = 99;
    /** Where JRMCore's client keeps its own player's character: PlayerPersisted key, then the JRMCoreH field. */
    private static final String[][] CLIENT_FIELDS = {{"jrmcRace", "Race"}, {"jrmcPwrtyp", "Pwrtyp"}, {"jrmcClass", "Class"},
            {"jrmcState", "State"}, {"jrmcState2", "State2"}, {"jrmcRelease", "curRelease"}, {"jrmcAlign", "align"},
            {"jrmcTpint", "curTP"}, {"jrmcExp", "curExp"}, {"jrmcBdy", "curBody"}, {"jrmcBdyF", "maxBody"},
            {"jrmcEnrgy", "curEnergy"}, {"jrmcEnrgyF", "maxEnergy"}, {"jrmcStamina", "curStamina"}, {"jrmcStaminaF", "maxStamina"}};
    /** And the attributes, in the order of JRMCoreH.PlyrAttrbts. */
    private static final String[] CLIENT_ATTRIBUTES = {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI"};

    private static boolean scanned;
    private static Class<?> jrmHelper;
    private static Method jrmGetInt;
    private static Method jrmGetByte;
    private static Method jrmGetString;
    private static Method jrmPlayerAttribute;
    /** Minecraft.func_71410_x and its field_71439_g, the client's own player; null where there is no client. */
    private static Method clientMinecraft;
    private static Field clientPlayer;

    private HexPlayerStats() {}

    public static final class Snapshot {
        public final int str;
        public final int dex;
        public final int wil;
        public final int release;
        public final double currentMulti;

        Snapshot(int str, int dex, int wil, int release, double currentMulti) {
            this.str = str;
            this.dex = dex;
            this.wil = wil;
            this.release = release;
            this.currentMulti = currentMulti;
        }
    }

    /** The player's stats now; null for no player. */
    public static Snapshot snapshot(EntityPlayer player) {
        if (player == null) return null;
        int str = Math.max(0, readInt(player, "jrmcStrI"));
        int dex = Math.max(0, readInt(player, "jrmcDexI"));
        int wil = Math.max(0, readInt(player, "jrmcWilI"));
        int release = Math.max(0, Math.min(127, readByte(player, "jrmcRelease")));
        return new Snapshot(str, dex, wil, release, formMultiplier(player, str, dex, wil));
    }

    private static double formMultiplier(EntityPlayer player, int str, int dex, int wil) {
        scan();
        if (jrmPlayerAttribute == null || str <= 0) return 1.0D;
        try {
            int[] attrs = new int[] {str, dex, Math.max(0, readInt(player, "jrmcCnsI")), wil,
                    Math.max(0, readInt(player, "jrmcMndI")), Math.max(0, readInt(player, "jrmcSpiI"))};
            int race = readByte(player, "jrmcRace");
            int powerType = readByte(player, "jrmcPwrtyp");
            int state = readByte(player, "jrmcState");
            int state2 = readByte(player, "jrmcState2");
            String stateX = readString(player, "jrmcSSltX");
            String[] slots = readString(player, "jrmcSSlts").split(",");
            String majin = readString(player, "jrmcMajinAbsorptionData");
            int arcReserve = Math.max(0, readInt(player, "jrmcArcRsrv"));
            double current = attribute(player, attrs, state, state2, race, stateX, arcReserve, powerType, slots, majin);
            double base = attribute(player, attrs, 0, 0, race, stateX, arcReserve, powerType, slots, majin);
            if (!(current > 0.0D) || !(base > 0.0D)) return 1.0D;
            double multi = current / base;
            if (Double.isNaN(multi) || Double.isInfinite(multi) || multi < 1.0D) return 1.0D;
            return multi;
        } catch (Throwable ignored) {
            return 1.0D;
        }
    }

    private static double attribute(EntityPlayer player, int[] attrs, int state, int state2, int race, String stateX,
                                    int arcReserve, int powerType, String[] slots, String majin) throws Exception {
        Object value = jrmPlayerAttribute.invoke(null, player, attrs, Integer.valueOf(0), Integer.valueOf(state),
                Integer.valueOf(state2), Integer.valueOf(race), stateX, Integer.valueOf(100), Integer.valueOf(arcReserve),
                Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE,
                Integer.valueOf(powerType), slots, Boolean.FALSE, majin);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
    }

    /**
     * The character's value of a key as JRMCore's client holds it for its own player, in JRMCoreH's fields rather than
     * the player's data; null on the server (a world that is not remote), without JRMCore, or for a key not kept there.
     */
    static Number clientValue(EntityPlayer player, String key) {
        if (player == null || player.field_70170_p == null || !player.field_70170_p.field_72995_K) return null;
        scan();
        if (jrmHelper == null || clientPlayer == null) return null;
        try {
            Object mc = clientMinecraft.invoke(null);
            if (mc == null || player != clientPlayer.get(mc)) return null;
            for (int i = 0; i < CLIENT_ATTRIBUTES.length; i++) {
                if (!CLIENT_ATTRIBUTES[i].equals(key)) continue;
                Object attrs = jrmHelper.getField("PlyrAttrbts").get(null);
                return attrs instanceof int[] && ((int[]) attrs).length > i ? ((int[]) attrs)[i] : 0;
            }
            for (String[] field : CLIENT_FIELDS) {
                if (field[0].equals(key)) return (Number) jrmHelper.getField(field[1]).get(null);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** A JRMCore integer of the player (its client's copy, else JRMCoreH.getInt, else PlayerPersisted); 0 when unset. */
    public static int readInt(EntityPlayer player, String key) {
        Number client = clientValue(player, key);
        if (client != null) return client.intValue();
        scan();
        if (jrmGetInt != null) {
            try {
                Object value = jrmGetInt.invoke(null, player, key);
                if (value instanceof Number) return ((Number) value).intValue();
            } catch (Throwable ignored) {
            }
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        if (persisted == null || !persisted.func_150297_b(key, TAG_ANY_NUMBER)) return 0;
        return persisted.func_74762_e(key);
    }

    static int readByte(EntityPlayer player, String key) {
        Number client = clientValue(player, key);
        if (client != null) return client.intValue() & 255;
        scan();
        if (jrmGetByte != null) {
            try {
                Object value = jrmGetByte.invoke(null, player, key);
                if (value instanceof Number) return ((Number) value).intValue() & 255;
            } catch (Throwable ignored) {
            }
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        if (persisted == null || !persisted.func_150297_b(key, TAG_ANY_NUMBER)) return 0;
        return persisted.func_74762_e(key) & 255;
    }

    private static String readString(EntityPlayer player, String key) {
        scan();
        if (jrmGetString != null) {
            try {
                Object value = jrmGetString.invoke(null, player, key);
                if (value instanceof String) return (String) value;
            } catch (Throwable ignored) {
            }
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        return persisted == null ? "" : persisted.func_74779_i(key);
    }

    private static void scan() {
        if (scanned) return;
        scanned = true;
        Class<?> helper;
        try {
            helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
        } catch (Throwable absent) {
            return;
        }
        jrmHelper = helper;
        try { jrmGetInt = helper.getMethod("getInt", EntityPlayer.class, String.class); } catch (Throwable ignored) {}
        try { jrmGetByte = helper.getMethod("getByte", EntityPlayer.class, String.class); } catch (Throwable ignored) {}
        try { jrmGetString = helper.getMethod("getString", EntityPlayer.class, String.class); } catch (Throwable ignored) {}
        try {
            jrmPlayerAttribute = helper.getMethod("getPlayerAttribute", EntityPlayer.class, int[].class, int.class,
                    int.class, int.class, int.class, String.class, int.class, int.class,
                    boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
                    int.class, String[].class, boolean.class, String.class);
        } catch (Throwable ignored) {
            jrmPlayerAttribute = null;
        }
        try {
            Class<?> minecraft = Class.forName("net.minecraft.client.Minecraft", false, HexPlayerStats.class.getClassLoader());
            clientMinecraft = minecraft.getMethod("func_71410_x");
            clientPlayer = minecraft.getField("field_71439_g");
        } catch (Throwable noClient) {
        }
    }
}
