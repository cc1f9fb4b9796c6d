/*
 * Defines integer ids for sword-skill animation types and phases, and maps them to groups, style
 * indices and cast and impact durations, and from technique names. The type queries clamp their
 * argument with sanitizeType first, so out-of-range ids act like TYPE_NONE or MAX_TYPE. The group
 * checks rely on contiguous id ranges, so reordering or inserting ids changes which types each
 * group covers.
 */
package com.example.examplemod.haki;

public final class SwordSkillAnimationTypes {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SWORD_SLASH = 1;
    public static final int TYPE_MULTI_SLASH = 2;
    public static final int TYPE_PHOENIX_REND = 3;
    public static final int TYPE_POUND_PHOENIX = 4;
    public static final int TYPE_DRAGON_RISING = 5;
    public static final int TYPE_TIGER_HUNT = 6;
    public static final int TYPE_LIONS_REQUIEM = 7;
    public static final int TYPE_SIX_PATHS = 8;
    public static final int TYPE_TRICHILIOCOSM = 9;
    public static final int TYPE_ASURA_SILVER_MIST = 10;
    public static final int TYPE_ASURA_DEAD_MANS_GAME = 11;
    public static final int TYPE_DRAGON_TWISTER = 12;
    public static final int TYPE_GRAPPLE_HOLD = 13;
    public static final int TYPE_GRAPPLE_HELD_TARGET = 14;
    public static final int TYPE_GRAPPLE_THROW = 15;
    public static final int TYPE_GRAPPLE_SLAM = 16;
    public static final int TYPE_DRAGON_FIST_NORMAL = 17;
    public static final int TYPE_DRAGON_FIST_RUSH = 18;
    public static final int TYPE_DRAGON_FIST_LOOP = 19;
    public static final int TYPE_DRAGON_FIST_BLAST = 20;
    public static final int TYPE_BLACK_COFFIN_NORMAL = 21;
    public static final int TYPE_BLACK_COFFIN_CHANT = 22;
    public static final int TYPE_BLACK_COFFIN_THIRD_FORM = 23;
    public static final int TYPE_UI_DODGE = 24;
    public static final int TYPE_RIFTBREAKER_CRESCENT = 25;
    public static final int TYPE_EARTHSPLITTER_DESCENT = 26;
    public static final int TYPE_CONQUERORS_SLASH = 27;
    public static final int TYPE_FINAL_HAKI = 28;
    /**
     * MAX_TYPE must equal the highest id; a new type above 28 would otherwise be clamped down to
     * TYPE_FINAL_HAKI by sanitizeType.
     */
    public static final int MAX_TYPE = 28;

    /**
     * Phases are ordered 0..3, and sanitizePhase clamps any value into that range.
     */
    public static final int PHASE_CANCEL = 0;
    public static final int PHASE_CHARGE = 1;
    public static final int PHASE_CAST = 2;
    public static final int PHASE_IMPACT = 3;

    private SwordSkillAnimationTypes() {}

    /**
     * Clamps instead of rejecting: -5 becomes TYPE_NONE and 40 becomes TYPE_FINAL_HAKI.
     */
    public static int sanitizeType(int type) {
        if (type < TYPE_NONE) return TYPE_NONE;
        if (type > MAX_TYPE) return MAX_TYPE;
        return type;
    }

    public static int sanitizePhase(int phase) {
        if (phase < PHASE_CANCEL) return PHASE_CANCEL;
        if (phase > PHASE_IMPACT) return PHASE_IMPACT;
        return phase;
    }

    /**
     * True for ids 1..12, which include the phoenix, dragon, asura and twister types, plus 25..28.
     * TYPE_NONE and ids 13..24 (grapple, dragon fist, black coffin and UI dodge) are excluded.
     */
    public static boolean isNativeSwordType(int type) {
        int safe = sanitizeType(type);
        return (safe >= TYPE_SWORD_SLASH && safe <= TYPE_DRAGON_TWISTER)
                || safe == TYPE_RIFTBREAKER_CRESCENT
                || safe == TYPE_EARTHSPLITTER_DESCENT
                || safe == TYPE_CONQUERORS_SLASH
                || safe == TYPE_FINAL_HAKI;
    }

    /**
     * The range 13..16 also includes TYPE_GRAPPLE_HELD_TARGET.
     */
    public static boolean isGrappleType(int type) {
        int safe = sanitizeType(type);
        return safe >= TYPE_GRAPPLE_HOLD && safe <= TYPE_GRAPPLE_SLAM;
    }

    public static boolean isDragonFistType(int type) {
        int safe = sanitizeType(type);
        return safe >= TYPE_DRAGON_FIST_NORMAL && safe <= TYPE_DRAGON_FIST_BLAST;
    }

    public static boolean isBlackCoffinType(int type) {
        int safe = sanitizeType(type);
        return safe >= TYPE_BLACK_COFFIN_NORMAL && safe <= TYPE_BLACK_COFFIN_THIRD_FORM;
    }

    public static boolean isUiDodgeType(int type) {
        return sanitizeType(type) == TYPE_UI_DODGE;
    }

    /**
     * Attack methods 1, 2 and 3 map to rush, loop and blast; any other value, including 0 or a
     * negative, gives the normal form. Every path returns a valid id, so no clamp is needed.
     */
    public static int dragonFistTypeForAttack(int attackMethod) {
        switch (attackMethod) {
            case 1:
                return TYPE_DRAGON_FIST_RUSH;
            case 2:
                return TYPE_DRAGON_FIST_LOOP;
            case 3:
                return TYPE_DRAGON_FIST_BLAST;
            default:
                return TYPE_DRAGON_FIST_NORMAL;
        }
    }

    /**
     * Matching is exact after trimming and lowercasing in the default locale, so "Third Form" with
     * a space falls through to the normal form. Null or unknown modes also give normal.
     */
    public static int blackCoffinTypeForMode(String mode) {
        String safe = mode == null ? "" : mode.trim().toLowerCase();
        if ("thirdform".equals(safe) || "third".equals(safe) || "form3".equals(safe) || "3rdform".equals(safe)) {
            return TYPE_BLACK_COFFIN_THIRD_FORM;
        }
        if ("chant".equals(safe) || "slow".equals(safe)) {
            return TYPE_BLACK_COFFIN_CHANT;
        }
        return TYPE_BLACK_COFFIN_NORMAL;
    }

    /**
     * Returns style indices 0..7. Types without a case (TYPE_NONE, MULTI_SLASH, GRAPPLE_HOLD,
     * GRAPPLE_HELD_TARGET, UI_DODGE) fall to the default and get style 0. Trichiliocosm and final
     * haki both return 6 from separate cases.
     */
    public static int styleForType(int type) {
        switch (sanitizeType(type)) {
            default:
            case TYPE_SWORD_SLASH:
            case TYPE_CONQUERORS_SLASH:
                return 0;
            case TYPE_PHOENIX_REND:
            case TYPE_POUND_PHOENIX:
            case TYPE_RIFTBREAKER_CRESCENT:
                return 1;
            case TYPE_DRAGON_RISING:
            case TYPE_DRAGON_TWISTER:
            case TYPE_DRAGON_FIST_NORMAL:
            case TYPE_DRAGON_FIST_RUSH:
            case TYPE_DRAGON_FIST_LOOP:
            case TYPE_DRAGON_FIST_BLAST:
                return 2;
            case TYPE_TIGER_HUNT:
            case TYPE_GRAPPLE_THROW:
            case TYPE_GRAPPLE_SLAM:
                return 3;
            case TYPE_LIONS_REQUIEM:
                return 4;
            case TYPE_SIX_PATHS:
            case TYPE_BLACK_COFFIN_NORMAL:
            case TYPE_BLACK_COFFIN_CHANT:
            case TYPE_BLACK_COFFIN_THIRD_FORM:
            case TYPE_EARTHSPLITTER_DESCENT:
                return 5;
            case TYPE_TRICHILIOCOSM:
                return 6;
            case TYPE_FINAL_HAKI:
                return 6;
            case TYPE_ASURA_SILVER_MIST:
            case TYPE_ASURA_DEAD_MANS_GAME:
                return 7;
        }
    }

    /**
     * Looks up a base duration per type and adds 7 for a finisher. Types without their own case
     * (NONE, SWORD_SLASH, PHOENIX_REND, GRAPPLE_HOLD, GRAPPLE_HELD_TARGET) share POUND_PHOENIX's
     * 16. Example: SIX_PATHS as a finisher gives 44 + 7 = 51.
     */
    public static int castDuration(int type, boolean finisher) {
        int duration;
        switch (sanitizeType(type)) {
            default:
            case TYPE_POUND_PHOENIX: duration = 16; break;
            case TYPE_MULTI_SLASH: duration = 18; break;
            case TYPE_DRAGON_RISING: duration = 20; break;
            case TYPE_TIGER_HUNT: duration = 17; break;
            case TYPE_LIONS_REQUIEM: duration = 22; break;
            case TYPE_SIX_PATHS: duration = 44; break;
            case TYPE_TRICHILIOCOSM: duration = 28; break;
            case TYPE_ASURA_SILVER_MIST: duration = 26; break;
            case TYPE_ASURA_DEAD_MANS_GAME: duration = 26; break;
            case TYPE_DRAGON_TWISTER: duration = 23; break;
            case TYPE_GRAPPLE_THROW: duration = 15; break;
            case TYPE_GRAPPLE_SLAM: duration = 22; break;
            case TYPE_DRAGON_FIST_NORMAL: duration = 16; break;
            case TYPE_DRAGON_FIST_RUSH: duration = 22; break;
            case TYPE_DRAGON_FIST_LOOP: duration = 28; break;
            case TYPE_DRAGON_FIST_BLAST: duration = 24; break;
            case TYPE_BLACK_COFFIN_NORMAL: duration = 18; break;
            case TYPE_BLACK_COFFIN_CHANT: duration = 30; break;
            case TYPE_BLACK_COFFIN_THIRD_FORM: duration = 36; break;
            case TYPE_UI_DODGE: duration = 15; break;
            case TYPE_RIFTBREAKER_CRESCENT: duration = 24; break;
            case TYPE_EARTHSPLITTER_DESCENT: duration = 30; break;
            case TYPE_CONQUERORS_SLASH: duration = 34; break;
            case TYPE_FINAL_HAKI: duration = 42; break;
        }
        return finisher ? duration + 7 : duration;
    }

    /**
     * Starts at 7, or 9 for multi slash, then adds 3 for six paths, trichiliocosm and dead man's
     * game, giving 10. Later checks overwrite the value for specific types, and a finisher adds 5.
     * Example: CONQUERORS_SLASH as a finisher gives 14 + 5 = 19, while FINAL_HAKI has no override
     * and gives 7, or 12 as a finisher.
     */
    public static int impactDuration(int type, boolean finisher) {
        int safe = sanitizeType(type);
        int impact = safe == TYPE_MULTI_SLASH ? 9 : 7;
        if (safe == TYPE_SIX_PATHS || safe == TYPE_TRICHILIOCOSM || safe == TYPE_ASURA_DEAD_MANS_GAME) impact += 3;
        if (safe == TYPE_GRAPPLE_SLAM) impact = 12;
        if (safe == TYPE_DRAGON_FIST_RUSH || safe == TYPE_DRAGON_FIST_BLAST) impact = 10;
        if (safe == TYPE_BLACK_COFFIN_CHANT || safe == TYPE_BLACK_COFFIN_THIRD_FORM) impact = 13;
        if (safe == TYPE_UI_DODGE) impact = 5;
        if (safe == TYPE_RIFTBREAKER_CRESCENT) impact = 10;
        if (safe == TYPE_EARTHSPLITTER_DESCENT) impact = 13;
        if (safe == TYPE_CONQUERORS_SLASH) impact = 14;
        return finisher ? impact + 5 : impact;
    }

    /**
     * Compares the output of HakiMasteryData.normalizeTechnique with fixed keys, and
     * "billion_fold_world" is a second key for trichiliocosm. Any unmatched key gives
     * TYPE_SWORD_SLASH, so this never returns TYPE_NONE or the grapple, dragon-fist, black-coffin,
     * UI-dodge or final-haki ids.
     */
    public static int fromTechnique(String technique) {
        String key = HakiMasteryData.normalizeTechnique(technique);
        if ("multi_slash".equals(key)) return TYPE_MULTI_SLASH;
        if ("phoenix_rend".equals(key)) return TYPE_PHOENIX_REND;
        if ("pound_phoenix".equals(key)) return TYPE_POUND_PHOENIX;
        if ("dragon_rising".equals(key)) return TYPE_DRAGON_RISING;
        if ("tiger_hunt".equals(key)) return TYPE_TIGER_HUNT;
        if ("lions_requiem".equals(key)) return TYPE_LIONS_REQUIEM;
        if ("six_paths_severance".equals(key)) return TYPE_SIX_PATHS;
        if ("trichiliocosm".equals(key) || "billion_fold_world".equals(key)) return TYPE_TRICHILIOCOSM;
        if ("asura_silver_mist".equals(key)) return TYPE_ASURA_SILVER_MIST;
        if ("asura_dead_mans_game".equals(key)) return TYPE_ASURA_DEAD_MANS_GAME;
        if ("dragon_twister".equals(key)) return TYPE_DRAGON_TWISTER;
        if ("riftbreaker_crescent".equals(key)) return TYPE_RIFTBREAKER_CRESCENT;
        if ("earthsplitter_descent".equals(key)) return TYPE_EARTHSPLITTER_DESCENT;
        if ("conquerors_slash".equals(key)) return TYPE_CONQUERORS_SLASH;
        return TYPE_SWORD_SLASH;
    }
}
