/*
 * Reads JRMC configuration by reflection, with each accessor catching any exception and returning
 * a fixed fallback so the mod still works without JRMC. expRate and costMultiplier call static
 * config getters on JRMCoreHDBC, while typeMultiplier and overpowerRatio read fields of
 * JRMCoreConfig. clashPower evaluates JRMC's configured ki power formula after substituting
 * damage, speed and density.
 */
package com.example.examplemod.compat.jrmc;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads JRMC's progression/cost multipliers for our native techniques, with fallbacks when unavailable. */
public final class HexTechNativeConfig {
    private static final String DBC = "JinRyuu.JRMCore.JRMCoreHDBC";
    private HexTechNativeConfig() {}

    /**
     * Invokes a no-argument static method; a missing class, a missing method or a non-number
     * result returns the fallback.
     */
    private static int dbc(String method, int fallback) {
        try { return ((Number) Class.forName(DBC).getMethod(method).invoke(null)).intValue(); }
        catch (Exception ignored) { return fallback; }
    }

    /**
     * Negative rates are clamped to 0, which disables awards in HexTechCombatProgress; the
     * fallback is 1.
     */
    public static int expRate() { return Math.max(0, dbc("DBCgetConfigTechExpRate", 1)); }

    public static double costMultiplier() {
        // A percentage becomes a factor, so 150 gives 1.5 and the fallback 100 gives 1.0.
        return Math.max(0, dbc("DBCgetConfigTechCostMod", 100)) / 100D;
    }

    public static double typeMultiplier(int carrierType, int index) {
        try {
            Class<?> config = Class.forName("JinRyuu.JRMCore.JRMCoreConfig");
            double[][] values = (double[][]) config.getField("dat5696").get(null);
            double value = values[carrierType][index];
            // A negative, infinite or NaN entry gives 1.0, and so does an out-of-range index,
            // through the catch.
            return value >= 0D && !Double.isInfinite(value) ? value : 1D;
        } catch (Exception ignored) { return 1D; }
    }

    public static double overpowerRatio() {
        try {
            Class<?> config = Class.forName("JinRyuu.JRMCore.JRMCoreConfig");
            // Kept at least 1; the fallback is 50.
            return Math.max(1D, config.getField("dat5705").getDouble(null));
        } catch (Exception ignored) {
            return 50D;
        }
    }

    /** Evaluates JRMC's configured ki attack power formula, falling back to a default estimate. */
    public static double clashPower(double damage, int speed, int density) {
        try {
            Class<?> config = Class.forName("JinRyuu.JRMCore.JRMCoreConfig");
            // Lowercases the formula, strips whitespace and substitutes the three inputs as
            // integers, with damage truncated to a long.
            String expression = ((String) config.getField("KiAttackPowerFormula").get(null))
                    .toLowerCase(Locale.ROOT).replaceAll("\\s+", "")
                    .replace("damage", Long.toString((long) damage))
                    .replace("speed", Integer.toString(speed))
                    .replace("density", Integer.toString(density));
            // Each match is a parenthesised number or "(a op b)", optionally preceded by an
            // operator, such as "(1200/2)+(30*2)" after substitution.
            Matcher terms = Pattern.compile("([+*/%\\-]?)\\((\\d+)(?:([+*/%\\-])(\\d+))?\\)")
                    .matcher(expression);
            Method calculate = Class.forName("JinRyuu.JRMCore.server.JGMathHelper")
                    .getMethod("StringMethod", String.class, long.class, long.class);
            int position = 0;
            long total = 0L;
            while (terms.find()) {
                // Terms must be contiguous, the first must have no leading operator and every
                // later one must have one. Anything else throws and falls to the default estimate.
                if (terms.start() != position || (position == 0 ? !terms.group(1).isEmpty() : terms.group(1).isEmpty()))
                    throw new IllegalArgumentException("formula");
                long term = Long.parseLong(terms.group(2));
                if (terms.group(3) != null) term = ((Number) calculate.invoke(null, terms.group(3), term,
                        Long.parseLong(terms.group(4)))).longValue();
                // Terms are folded strictly left to right through StringMethod, with no precedence
                // between them.
                total = position == 0 ? term : ((Number) calculate.invoke(null,
                        terms.group(1), total, term)).longValue();
                position = terms.end();
            }
            // The result is used only when the whole non-empty string was consumed; otherwise
            // execution falls through to the default.
            if (position == expression.length() && position > 0) return Math.max(0D, total);
        } catch (Exception ignored) {
        }
        // Example: damage 1200, speed 30 and density 5 give 600 + 60 + 50 + 1 = 711.
        return Math.max(0D, (long) damage / 2L + speed * 2.0D + density * 10.0D + 1.0D);
    }
}
