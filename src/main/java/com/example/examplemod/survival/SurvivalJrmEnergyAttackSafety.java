package com.example.examplemod.survival;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Guards JRMCore's ki attack power formula before a survival opponent fires a native ki attack.
 *
 * <p>JRMCore evaluates {@code JRMCoreConfig.KiAttackPowerFormula} for every ki attack entity. The
 * formula is a chain of bracketed terms such as {@code (damage/2)+(speed*2)+(density*10)+(1)}. An
 * expression that does not follow that form, divides by zero, or overflows for a large damage value
 * breaks every attack that uses it, so an unusable formula is replaced with the default one.</p>
 */
public final class SurvivalJrmEnergyAttackSafety {
    private static final String CONFIG_CLASS = "JinRyuu.JRMCore.JRMCoreConfig";
    private static final String FORMULA_FIELD = "KiAttackPowerFormula";
    private static final String DEFAULT_FORMULA = "(damage/2)+(speed*2)+(density*10)+(1)";
    private static final Pattern TERM = Pattern.compile("([+*/%\\-]?)\\((\\d+)(?:([+*/%\\-])(\\d+))?\\)");
    private static final long[][] SAMPLES = {
            {1L, 1L, 1L},
            {2000000000L, 127L, 127L}
    };

    private static volatile String verified;
    private static volatile boolean missing;

    private SurvivalJrmEnergyAttackSafety() {
    }

    /**
     * True when JRMCore is loaded and its ki attack formula is usable, replacing an unusable one
     * first; false when JRMCore is absent or the formula cannot be made safe.
     */
    public static boolean ensureSafePowerFormula() {
        if (missing) {
            return false;
        }
        Field field = formulaField();
        if (field == null) {
            return false;
        }
        try {
            Object raw = field.get(null);
            String formula = raw instanceof String ? (String) raw : null;
            String known = verified;
            if (formula != null && formula.equals(known)) {
                return true;
            }
            if (formula != null && isSafe(formula)) {
                verified = formula;
                return true;
            }
            if (Modifier.isFinal(field.getModifiers())) {
                return false;
            }
            field.set(null, DEFAULT_FORMULA);
            System.err.println("[HexSurvival] JRMCore ki attack power formula '" + formula
                    + "' is unusable; using " + DEFAULT_FORMULA + ".");
            verified = DEFAULT_FORMULA;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Field formulaField() {
        try {
            Class<?> config = Class.forName(CONFIG_CLASS);
            Field field = config.getField(FORMULA_FIELD);
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                missing = true;
                return null;
            }
            field.setAccessible(true);
            return field;
        } catch (ClassNotFoundException notInstalled) {
            missing = true;
            return null;
        } catch (NoSuchFieldException noFormula) {
            missing = true;
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isSafe(String formula) {
        for (int i = 0; i < SAMPLES.length; i++) {
            long[] s = SAMPLES[i];
            Long value = evaluate(formula, s[0], s[1], s[2]);
            if (value == null || value.longValue() < 0L) {
                return false;
            }
        }
        return true;
    }

    /** Value of the formula for the given inputs, or null when it is malformed or cannot be computed. */
    private static Long evaluate(String formula, long damage, long speed, long density) {
        if (formula == null) {
            return null;
        }
        String expression = formula.toLowerCase(Locale.ROOT).replaceAll("\\s+", "")
                .replace("damage", Long.toString(damage))
                .replace("speed", Long.toString(speed))
                .replace("density", Long.toString(density));
        if (expression.length() == 0) {
            return null;
        }
        Matcher terms = TERM.matcher(expression);
        int position = 0;
        long total = 0L;
        try {
            while (terms.find()) {
                if (terms.start() != position) {
                    return null;
                }
                String op = terms.group(1);
                boolean first = position == 0;
                if (first != (op.length() == 0)) {
                    return null;
                }
                long term = Long.parseLong(terms.group(2));
                if (terms.group(3) != null) {
                    term = apply(terms.group(3), term, Long.parseLong(terms.group(4)));
                }
                total = first ? term : apply(op, total, term);
                position = terms.end();
            }
        } catch (ArithmeticException badMath) {
            return null;
        } catch (NumberFormatException badNumber) {
            return null;
        }
        if (position == 0 || position != expression.length()) {
            return null;
        }
        return Long.valueOf(total);
    }

    private static long apply(String op, long a, long b) {
        if ("+".equals(op)) {
            return Math.addExact(a, b);
        }
        if ("-".equals(op)) {
            return Math.subtractExact(a, b);
        }
        if ("*".equals(op)) {
            return Math.multiplyExact(a, b);
        }
        if ("/".equals(op)) {
            return a / b;
        }
        if ("%".equals(op)) {
            return a % b;
        }
        throw new ArithmeticException(op);
    }
}
