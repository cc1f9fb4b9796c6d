package com.example.examplemod.survival;

import com.example.examplemod.server.DragonRacialFormWishHandler;
import com.example.examplemod.server.HexPlayerStats;
import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The player's active DBC form at one moment, as the round score reads it: race, primary and
 * secondary form state, addon form, how many "form units" the form is worth, and racial mastery.
 *
 * <p>Form units measure how far the form lifts the player above base: JRMCore's form multiplier
 * minus one when JRMCore can tell, otherwise half a unit per primary form step, a quarter per
 * secondary step and one for an addon (custom) form. Racial mastery is the racial skill level over
 * its maximum, both counted from 1 as the racial wish reports them.</p>
 */
public final class SurvivalPlayerFormScoreProfile {
    private static final int TAG_ANY_NUMBER = 99;
    private static final String[] RACE_NAMES = {"Human", "Saiyan", "Half-Saiyan", "Namekian", "Arcosian", "Majin"};

    private static final SurvivalPlayerFormScoreProfile NONE =
            new SurvivalPlayerFormScoreProfile(false, -1, 0, 0, -1, "", 0.0D, 0, 0);

    private static boolean scanned;
    private static Method jrmGetByte;
    private static Method jrmGetString;
    private static Method raceMaxSkill;

    private final boolean known;
    private final int race;
    private final int state;
    private final int state2;
    private final int addonFormId;
    private final String formName;
    private final double formScoreUnits;
    private final int racialSkillLevel;
    private final int racialSkillMax;

    private SurvivalPlayerFormScoreProfile(boolean known, int race, int state, int state2, int addonFormId,
                                           String formName, double formScoreUnits,
                                           int racialSkillLevel, int racialSkillMax) {
        this.known = known;
        this.race = race;
        this.state = state;
        this.state2 = state2;
        this.addonFormId = addonFormId;
        this.formName = formName == null ? "" : formName;
        this.formScoreUnits = Math.max(0.0D, formScoreUnits);
        this.racialSkillLevel = Math.max(0, racialSkillLevel);
        this.racialSkillMax = Math.max(0, racialSkillMax);
    }

    /** The form the player is in now; an empty profile when the player has no DBC data. */
    public static SurvivalPlayerFormScoreProfile capture(EntityPlayer player) {
        if (player == null) {
            return NONE;
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        scan();
        if (jrmGetByte == null && (persisted == null || !persisted.func_150297_b("jrmcRace", TAG_ANY_NUMBER))) {
            return NONE;
        }
        int race = readByte(player, persisted, "jrmcRace", -1);
        int state = Math.max(0, readByte(player, persisted, "jrmcState", 0));
        int state2 = Math.max(0, readByte(player, persisted, "jrmcState2", 0));
        int addonForm = persisted != null && persisted.func_150297_b("addonFormID", TAG_ANY_NUMBER)
                ? persisted.func_74762_e("addonFormID") : -1;

        double units = 0.0D;
        try {
            HexPlayerStats.Snapshot stats = HexPlayerStats.snapshot(player);
            if (stats != null && stats.currentMulti > 1.0D) {
                units = stats.currentMulti - 1.0D;
            }
        } catch (Throwable ignored) {
        }
        if (units <= 0.0D) {
            units = state * 0.5D + state2 * 0.25D + (addonForm >= 0 ? 1.0D : 0.0D);
        }

        int rawRacial = -1;
        try {
            rawRacial = DragonRacialFormWishHandler.getRawRacialLevel(player);
        } catch (Throwable ignored) {
        }
        if (rawRacial < 0) {
            rawRacial = parseRacialSkill(readString(player, persisted, "jrmcSSltX"));
        }
        int rawMax = racialMaximum(persisted);
        int level = rawRacial >= 0 ? rawRacial + 1 : 0;
        int max = rawMax >= 0 ? rawMax + 1 : 0;
        if (max > 0 && level > max) {
            level = max;
        }

        return new SurvivalPlayerFormScoreProfile(true, race, state, state2, addonForm,
                formName(player, race, state, state2, addonForm), units, level, max);
    }

    public boolean isKnown() { return known; }
    public int getRace() { return race; }
    public int getState() { return state; }
    public String getFormName() { return formName; }
    public double getFormScoreUnits() { return formScoreUnits; }
    public int getRacialSkillLevel() { return racialSkillLevel; }
    public int getRacialSkillMax() { return racialSkillMax; }

    public String getRaceName() {
        return raceName(race);
    }

    /** Racial skill level over its maximum, 0 to 1; 0 when the maximum is unknown. */
    public double getRaceMastery() {
        if (racialSkillMax <= 0) {
            return 0.0D;
        }
        return Math.max(0.0D, Math.min(1.0D, (double) racialSkillLevel / (double) racialSkillMax));
    }

    public static String raceName(int race) {
        return race >= 0 && race < RACE_NAMES.length ? RACE_NAMES[race] : "";
    }

    private static String formName(EntityPlayer player, int race, int state, int state2, int addonForm) {
        String name = "";
        if (addonForm >= 0) {
            name = "Custom Form " + addonForm;
        } else {
            try {
                Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
                String[][] forms = (String[][]) helper.getField("trans").get(null);
                if (race >= 0 && race < forms.length && forms[race] != null && state < forms[race].length) {
                    name = forms[race][state] == null ? "" : forms[race][state].trim();
                }
            } catch (Throwable ignored) {
            }
            if (name.length() == 0) {
                name = state == 0 ? "Base" : "Form " + state;
            }
        }
        if (state2 > 0) {
            name = name + " +" + state2;
        }
        return name;
    }

    /** JRMCore keeps the racial skill as e.g. "TR3": two letters, then the raw level. */
    private static int parseRacialSkill(String value) {
        if (value == null || value.length() <= 2) {
            return -1;
        }
        try {
            return Integer.parseInt(value.substring(2).trim());
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private static int racialMaximum(NBTTagCompound persisted) {
        if (persisted == null || raceMaxSkill == null) {
            return -1;
        }
        try {
            Object value = raceMaxSkill.invoke(null, persisted);
            return value instanceof Number ? ((Number) value).intValue() : -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private static int readByte(EntityPlayer player, NBTTagCompound persisted, String key, int fallback) {
        if (jrmGetByte != null) {
            try {
                Object value = jrmGetByte.invoke(null, player, key);
                if (value instanceof Number) return ((Number) value).intValue() & 255;
            } catch (Throwable ignored) {
            }
        }
        if (persisted == null || !persisted.func_150297_b(key, TAG_ANY_NUMBER)) return fallback;
        return persisted.func_74762_e(key) & 255;
    }

    private static String readString(EntityPlayer player, NBTTagCompound persisted, String key) {
        if (jrmGetString != null) {
            try {
                Object value = jrmGetString.invoke(null, player, key);
                if (value instanceof String) return (String) value;
            } catch (Throwable ignored) {
            }
        }
        return persisted == null ? "" : persisted.func_74779_i(key);
    }

    private static void scan() {
        if (scanned) return;
        scanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            try { jrmGetByte = helper.getMethod("getByte", EntityPlayer.class, String.class); } catch (Throwable ignored) {}
            try { jrmGetString = helper.getMethod("getString", EntityPlayer.class, String.class); } catch (Throwable ignored) {}
        } catch (Throwable ignored) {
            jrmGetByte = null;
            jrmGetString = null;
        }
        try {
            Class<?> races = Class.forName("JinRyuu.JRMCore.server.JGRaceHelper");
            raceMaxSkill = races.getMethod("getMaxRacialSkillLevel", NBTTagCompound.class);
        } catch (Throwable ignored) {
            raceMaxSkill = null;
        }
    }
}
