/*
 * Supplies readable control hints by calling static methods, through reflection, on a client
 * keybind class, so this class holds no direct reference to it. Any failure (class or method not
 * found, an exception from the call, or a result that is not a String or is blank) falls back to
 * fixed text.
 */
package com.example.examplemod.haki;

import java.lang.reflect.Method;

public final class HakiControlText {

    /**
     * Looked up by name on every call; neither the class nor the method is cached.
     */
    private static final String CLIENT_CLASS = "com.example.examplemod.client.haki.HakiKeybinds";

    private HakiControlText() {
    }

    public static String coatingActivationDescription() {
        return invokeNoArgs("coatingActivationDescription", "double-tap 2nd Fn, or 2nd Fn + RCtrl");
    }

    /**
     * The fallback is computed before the reflective call so the same text serves both the catch
     * path and a non-String or blank result; catching Throwable also covers linkage errors, not
     * just exceptions.
     */
    public static String comboForTechnique(String techniqueId) {
        String fallback = fallbackCombo(techniqueId);
        try {
            Class<?> keybinds = Class.forName(CLIENT_CLASS);
            Method method = keybinds.getMethod("comboForTechnique", String.class);
            Object result = method.invoke(null, techniqueId);
            if (result instanceof String && ((String) result).trim().length() > 0) {
                return (String) result;
            }
        } catch (Throwable ignored) {
            return fallback;
        }
        return fallback;
    }

    /**
     * Same lookup as comboForTechnique but for a no-argument method named methodName.
     */
    private static String invokeNoArgs(String methodName, String fallback) {
        try {
            Class<?> keybinds = Class.forName(CLIENT_CLASS);
            Method method = keybinds.getMethod(methodName);
            Object result = method.invoke(null);
            if (result instanceof String && ((String) result).trim().length() > 0) {
                return (String) result;
            }
        } catch (Throwable ignored) {
            return fallback;
        }
        return fallback;
    }

    /**
     * Matches ids exactly and case-sensitively; an unknown or null id gives "Unassigned", since
     * equals on a literal returns false for null.
     */
    private static String fallbackCombo(String techniqueId) {
        if ("conqueror_haki".equals(techniqueId)) return "Hold 2nd Fn / Haki Activator + double-tap RMB";
        if ("sword_slash".equals(techniqueId)) return "Hold RMB (Mastered+: tap to dash)";
        if ("multi_slash".equals(techniqueId)) return "Sneak + hold RMB (Mastered+: tap to dash)";
        if ("phoenix_rend".equals(techniqueId)) return "2nd Fn + hold RMB";
        if ("pound_phoenix".equals(techniqueId)) return "Caps + 2nd Fn + hold RMB";
        if ("dragon_rising".equals(techniqueId)) return "LAlt + hold RMB";
        if ("tiger_hunt".equals(techniqueId)) return "2nd Fn + LAlt + hold RMB";
        if ("dragon_twister".equals(techniqueId)) return "Caps + hold RMB";
        if ("riftbreaker_crescent".equals(techniqueId)) return "RShift + hold RMB";
        if ("earthsplitter_descent".equals(techniqueId)) return "RShift + RCtrl + hold RMB";
        if ("conquerors_slash".equals(techniqueId)) return "RCtrl + hold RMB, release to dash";
        if ("sword_rush".equals(techniqueId)) return "RShift + RCtrl + tap RMB";
        if ("phantom_cascade".equals(techniqueId)) return "RAlt + RCtrl + tap RMB";
        if ("final_haki_slash".equals(techniqueId)) return "Hold RAlt + RShift for 3s, then tap RMB or auto-release";
        if ("lions_requiem".equals(techniqueId)) return "LAlt + LShift + hold RMB";
        if ("six_paths_severance".equals(techniqueId)) return "2nd Fn + LShift + hold RMB";
        if ("trichiliocosm".equals(techniqueId)) return "Sneak + 2nd Fn + LAlt + RMB";
        if ("asura_mode".equals(techniqueId)) return "Double-tap 2nd Fn + LAlt";
        if ("asura_silver_mist".equals(techniqueId)) return "Asura + Caps + 2nd Fn + LAlt + RMB";
        if ("asura_dead_mans_game".equals(techniqueId)) return "Asura + Caps + LAlt + RMB";
        return "Unassigned";
    }
}
