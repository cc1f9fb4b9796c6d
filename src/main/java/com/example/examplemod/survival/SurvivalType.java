/*
 * Lists the survival run types and maps typed text, including short aliases, onto them.
 */
package com.example.examplemod.survival;

import java.util.Locale;

public enum SurvivalType {
    MIXED,
    DRAGON_BALL,
    DRAGON_BALL_Z,
    ULTIMATE,
    CUSTOM_NPC,
    HEX_HAKI,
    BOSS_RUSH;

    /** Parses a type name or alias; unknown values fall back to MIXED. */
    public static SurvivalType fromString(String value) {
        if (value == null) return MIXED;
        // Case and separators are normalized first, so input such as " dragon-ball z " becomes
        // DRAGON_BALL_Z; aliases are checked before valueOf, and DBC maps to ULTIMATE.
        String s = value.trim().toUpperCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        if ("DB".equals(s) || "DRAGONBALL".equals(s) || "DRAGON_BALL".equals(s)) return DRAGON_BALL;
        if ("DBZ".equals(s) || "Z".equals(s) || "DRAGONBALLZ".equals(s) || "DRAGON_BALL_Z".equals(s)) return DRAGON_BALL_Z;
        if ("ULT".equals(s) || "ALL".equals(s) || "EVERYTHING".equals(s)) return ULTIMATE;
        if ("DBC".equals(s)) return ULTIMATE;
        if ("NPC".equals(s) || "CUSTOMNPC".equals(s) || "CUSTOMNPCS".equals(s)) return CUSTOM_NPC;
        if ("HAKI".equals(s)) return HEX_HAKI;
        if ("BOSS".equals(s) || "BOSSRUSH".equals(s)) return BOSS_RUSH;
        try { return SurvivalType.valueOf(s); } catch (Throwable ignored) { return MIXED; }
    }
}
