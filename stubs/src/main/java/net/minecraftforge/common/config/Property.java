// Stand-in for Forge's net.minecraftforge.common.config.Property: one typed value (or list of values) of a configuration file.
package net.minecraftforge.common.config;

import java.util.Arrays;

public class Property {

    public enum Type {
        STRING,
        INTEGER,
        BOOLEAN,
        DOUBLE,
        COLOR,
        MOD_ID;

        private static final char[] IDS = {'S', 'I', 'B', 'D', 'C', 'M'};

        public static Type tryParse(char id) {
            for (int i = 0; i < IDS.length; i++) {
                if (IDS[i] == id) return values()[i];
            }
            return STRING;
        }

        public char getID() {
            return IDS[ordinal()];
        }
    }

    private String name;
    private String value;
    private String defaultValue;
    private String[] values;
    private String[] defaultValues;
    private String[] validValues;
    private String langKey;
    private String minValue;
    private String maxValue;
    private boolean requiresWorldRestart = false;
    private boolean showInGui = true;
    private boolean requiresMcRestart = false;
    private boolean isListLengthFixed = false;
    private int maxListLength = -1;
    private final boolean wasRead;
    private final boolean isList;
    private Type type;
    private boolean changed = false;

    public String comment;

    public Property(String name, String value, Type type) {
        this(name, value, type, false, new String[0], name);
    }

    public Property(String name, String value, Type type, boolean read) {
        this(name, value, type, read, new String[0], name);
    }

    public Property(String name, String value, Type type, String[] validValues) {
        this(name, value, type, false, validValues, name);
    }

    public Property(String name, String value, Type type, String langKey) {
        this(name, value, type, false, new String[0], langKey);
    }

    Property(String name, String value, Type type, boolean read, String[] validValues, String langKey) {
        setName(name);
        this.value = value;
        this.values = new String[0];
        this.type = type;
        this.wasRead = read;
        this.isList = false;
        this.defaultValue = value;
        this.defaultValues = new String[0];
        this.validValues = validValues;
        this.langKey = langKey;
        this.comment = "";
        setDefaultMinMax(type);
    }

    public Property(String name, String[] values, Type type) {
        this(name, values, type, false);
    }

    Property(String name, String[] values, Type type, boolean read) {
        setName(name);
        this.type = type;
        this.values = Arrays.copyOf(values, values.length);
        this.wasRead = read;
        this.isList = true;
        this.value = "";
        this.defaultValue = "";
        this.defaultValues = Arrays.copyOf(values, values.length);
        this.validValues = new String[0];
        this.langKey = name;
        this.comment = "";
        setDefaultMinMax(type);
    }

    private void setDefaultMinMax(Type type) {
        if (type == Type.INTEGER) {
            minValue = String.valueOf(Integer.MIN_VALUE);
            maxValue = String.valueOf(Integer.MAX_VALUE);
        } else if (type == Type.DOUBLE) {
            minValue = String.valueOf(-Double.MAX_VALUE);
            maxValue = String.valueOf(Double.MAX_VALUE);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    public boolean wasRead() {
        return wasRead;
    }

    public boolean hasChanged() {
        return changed;
    }

    void resetChangedState() {
        changed = false;
    }

    public boolean isDefault() {
        if (isList) return Arrays.equals(values, defaultValues);
        return value == null ? defaultValue == null : value.equals(defaultValue);
    }

    public Property setToDefault() {
        this.value = defaultValue;
        this.values = Arrays.copyOf(defaultValues, defaultValues.length);
        changed = true;
        return this;
    }

    public String getDefault() {
        return defaultValue;
    }

    public String[] getDefaults() {
        return Arrays.copyOf(defaultValues, defaultValues.length);
    }

    public Property setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public Property setDefaultValues(String[] defaultValues) {
        this.defaultValue = "";
        this.defaultValues = Arrays.copyOf(defaultValues, defaultValues.length);
        return this;
    }

    public Property setDefaultValue(int defaultValue) {
        return setDefaultValue(Integer.toString(defaultValue));
    }

    public Property setDefaultValue(double defaultValue) {
        return setDefaultValue(Double.toString(defaultValue));
    }

    public Property setDefaultValue(boolean defaultValue) {
        return setDefaultValue(Boolean.toString(defaultValue));
    }

    public Property setDefaultValues(int[] defaultValues) {
        String[] s = new String[defaultValues.length];
        for (int i = 0; i < s.length; i++) s[i] = Integer.toString(defaultValues[i]);
        return setDefaultValues(s);
    }

    public Property setDefaultValues(double[] defaultValues) {
        String[] s = new String[defaultValues.length];
        for (int i = 0; i < s.length; i++) s[i] = Double.toString(defaultValues[i]);
        return setDefaultValues(s);
    }

    public Property setDefaultValues(boolean[] defaultValues) {
        String[] s = new String[defaultValues.length];
        for (int i = 0; i < s.length; i++) s[i] = Boolean.toString(defaultValues[i]);
        return setDefaultValues(s);
    }

    public Property setMinValue(int min) {
        this.minValue = Integer.toString(min);
        return this;
    }

    public Property setMaxValue(int max) {
        this.maxValue = Integer.toString(max);
        return this;
    }

    public Property setMinValue(double min) {
        this.minValue = Double.toString(min);
        return this;
    }

    public Property setMaxValue(double max) {
        this.maxValue = Double.toString(max);
        return this;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public Property setLanguageKey(String langKey) {
        this.langKey = langKey;
        return this;
    }

    public String getLanguageKey() {
        return langKey;
    }

    public Property setValidValues(String[] validValues) {
        this.validValues = validValues;
        return this;
    }

    public String[] getValidValues() {
        return validValues;
    }

    public Property setRequiresWorldRestart(boolean requiresWorldRestart) {
        this.requiresWorldRestart = requiresWorldRestart;
        return this;
    }

    public boolean requiresWorldRestart() {
        return requiresWorldRestart;
    }

    public Property setShowInGui(boolean showInGui) {
        this.showInGui = showInGui;
        return this;
    }

    public boolean showInGui() {
        return showInGui;
    }

    public Property setRequiresMcRestart(boolean requiresMcRestart) {
        this.requiresMcRestart = requiresMcRestart;
        return this;
    }

    public boolean requiresMcRestart() {
        return requiresMcRestart;
    }

    public Property setIsListLengthFixed(boolean isListLengthFixed) {
        this.isListLengthFixed = isListLengthFixed;
        return this;
    }

    public boolean isListLengthFixed() {
        return isListLengthFixed;
    }

    public Property setMaxListLength(int maxListLength) {
        this.maxListLength = maxListLength;
        return this;
    }

    public int getMaxListLength() {
        return maxListLength;
    }

    public String getString() {
        return value;
    }

    public String[] getStringList() {
        return Arrays.copyOf(values, values.length);
    }

    public int getInt() {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return parseIntOr(defaultValue, -1);
        }
    }

    public int getInt(int fallback) {
        return parseIntOr(value, fallback);
    }

    public boolean isIntValue() {
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public double getDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return parseDoubleOr(defaultValue, -1.0D);
        }
    }

    public double getDouble(double fallback) {
        return parseDoubleOr(value, fallback);
    }

    public boolean isDoubleValue() {
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean getBoolean() {
        if (isBooleanValue()) return Boolean.parseBoolean(value.trim());
        return defaultValue != null && Boolean.parseBoolean(defaultValue.trim());
    }

    public boolean getBoolean(boolean fallback) {
        return isBooleanValue() ? Boolean.parseBoolean(value.trim()) : fallback;
    }

    public boolean isBooleanValue() {
        if (value == null) return false;
        String v = value.trim();
        return "true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v);
    }

    public int[] getIntList() {
        int[] out = new int[values.length];
        int n = 0;
        for (String s : values) {
            try {
                out[n] = Integer.parseInt(s.trim());
                n++;
            } catch (RuntimeException ignored) {
                // entries that are no integer are left out
            }
        }
        return Arrays.copyOf(out, n);
    }

    public double[] getDoubleList() {
        double[] out = new double[values.length];
        int n = 0;
        for (String s : values) {
            try {
                out[n] = Double.parseDouble(s.trim());
                n++;
            } catch (RuntimeException ignored) {
                // entries that are no number are left out
            }
        }
        return Arrays.copyOf(out, n);
    }

    public boolean[] getBooleanList() {
        boolean[] out = new boolean[values.length];
        int n = 0;
        for (String s : values) {
            String v = s.trim();
            if ("true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v)) {
                out[n++] = Boolean.parseBoolean(v);
            }
        }
        return Arrays.copyOf(out, n);
    }

    public boolean isIntList() {
        return getIntList().length == values.length;
    }

    public boolean isDoubleList() {
        return getDoubleList().length == values.length;
    }

    public boolean isBooleanList() {
        return getBooleanList().length == values.length;
    }

    public void setValue(String value) {
        this.value = value;
        changed = true;
    }

    public void set(String value) {
        setValue(value);
    }

    public void setValues(String[] values) {
        this.values = Arrays.copyOf(values, values.length);
        changed = true;
    }

    public void set(String[] values) {
        setValues(values);
    }

    public void setValue(int value) {
        setValue(Integer.toString(value));
    }

    public void set(int value) {
        setValue(value);
    }

    public void setValue(double value) {
        setValue(Double.toString(value));
    }

    public void set(double value) {
        setValue(value);
    }

    public void setValue(boolean value) {
        setValue(Boolean.toString(value));
    }

    public void set(boolean value) {
        setValue(value);
    }

    public void setValues(int[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < s.length; i++) s[i] = Integer.toString(values[i]);
        setValues(s);
    }

    public void set(int[] values) {
        setValues(values);
    }

    public void setValues(double[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < s.length; i++) s[i] = Double.toString(values[i]);
        setValues(s);
    }

    public void set(double[] values) {
        setValues(values);
    }

    public void setValues(boolean[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < s.length; i++) s[i] = Boolean.toString(values[i]);
        setValues(s);
    }

    public void set(boolean[] values) {
        setValues(values);
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double parseDoubleOr(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return isList ? Arrays.toString(values) : value;
    }
}
