// Stand-in for Forge's net.minecraftforge.common.config.Configuration: a categorised configuration file that is really read and written.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Configuration {

    public static final String CATEGORY_GENERAL = "general";
    public static final String CATEGORY_SPLITTER = ".";
    public static final String NEW_LINE = System.getProperty("line.separator");
    public static final String COMMENT_SEPARATOR =
        "##########################################################################################################";
    private static final String CATEGORY_RULE =
        "#--------------------------------------------------------------------------------------------------------#";
    private static final String CONFIG_VERSION_MARKER = "~CONFIG_VERSION";
    private static final String INDENT = "    ";

    private File file;
    private final Map<String, ConfigCategory> categories = new TreeMap<String, ConfigCategory>();
    private final boolean caseSensitiveCustomCategories;
    public String defaultEncoding = "UTF-8";
    private boolean changed = false;
    private final String definedConfigVersion;
    private String loadedConfigVersion;

    public Configuration() {
        this.file = null;
        this.definedConfigVersion = null;
        this.caseSensitiveCustomCategories = false;
    }

    public Configuration(File file) {
        this(file, null, false);
    }

    public Configuration(File file, String configVersion) {
        this(file, configVersion, false);
    }

    public Configuration(File file, boolean caseSensitiveCustomCategories) {
        this(file, null, caseSensitiveCustomCategories);
    }

    public Configuration(File file, String configVersion, boolean caseSensitiveCustomCategories) {
        this.file = file;
        this.definedConfigVersion = configVersion;
        this.caseSensitiveCustomCategories = caseSensitiveCustomCategories;
        try {
            load();
        } catch (RuntimeException e) {
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File broken = new File(file.getAbsolutePath() + "_" + stamp + ".errored");
            System.err.println("[Forge] Configuration file " + file.getAbsolutePath() + " is unreadable (" + e.getMessage()
                + "); moved to " + broken.getName() + " and using defaults.");
            file.renameTo(broken);
            categories.clear();
            load();
        }
    }

    public File getConfigFile() {
        return file;
    }

    public String getDefinedConfigVersion() {
        return definedConfigVersion;
    }

    public String getLoadedConfigVersion() {
        return loadedConfigVersion;
    }

    // ---- typed getters returning the Property ----

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, defaultValue, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int defaultValue, String comment, int minValue, int maxValue) {
        Property prop = get(category, key, Integer.toString(defaultValue), comment, Property.Type.INTEGER);
        prop.setDefaultValue(Integer.toString(defaultValue));
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        if (!prop.isIntValue()) prop.setValue(defaultValue);
        return prop;
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        Property prop = get(category, key, Boolean.toString(defaultValue), comment, Property.Type.BOOLEAN);
        prop.setDefaultValue(Boolean.toString(defaultValue));
        if (!prop.isBooleanValue()) prop.setValue(defaultValue);
        return prop;
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, defaultValue, null, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return get(category, key, defaultValue, comment, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public Property get(String category, String key, double defaultValue, String comment, double minValue, double maxValue) {
        Property prop = get(category, key, Double.toString(defaultValue), comment, Property.Type.DOUBLE);
        prop.setDefaultValue(Double.toString(defaultValue));
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        if (!prop.isDoubleValue()) prop.setValue(defaultValue);
        return prop;
    }

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, defaultValue, null, Property.Type.STRING);
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] defaultValues) {
        return get(category, key, defaultValues, null, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] defaultValues, String comment) {
        return get(category, key, defaultValues, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, int[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, int[] defaultValues, String comment) {
        return get(category, key, defaultValues, comment, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public Property get(String category, String key, int[] defaultValues, String comment, int minValue, int maxValue) {
        String[] values = new String[defaultValues.length];
        for (int i = 0; i < values.length; i++) values[i] = Integer.toString(defaultValues[i]);
        Property prop = get(category, key, values, comment, Property.Type.INTEGER);
        prop.setDefaultValues(values);
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        if (!prop.isIntList()) prop.setValues(values);
        return prop;
    }

    public Property get(String category, String key, double[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, double[] defaultValues, String comment) {
        String[] values = new String[defaultValues.length];
        for (int i = 0; i < values.length; i++) values[i] = Double.toString(defaultValues[i]);
        Property prop = get(category, key, values, comment, Property.Type.DOUBLE);
        prop.setDefaultValues(values);
        if (!prop.isDoubleList()) prop.setValues(values);
        return prop;
    }

    public Property get(String category, String key, boolean[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, boolean[] defaultValues, String comment) {
        String[] values = new String[defaultValues.length];
        for (int i = 0; i < values.length; i++) values[i] = Boolean.toString(defaultValues[i]);
        Property prop = get(category, key, values, comment, Property.Type.BOOLEAN);
        prop.setDefaultValues(values);
        if (!prop.isBooleanList()) prop.setValues(values);
        return prop;
    }

    public Property get(String category, String key, String defaultValue, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category);
        Property prop = cat.get(key);
        if (prop != null) {
            if (prop.getType() == null) {
                prop = new Property(prop.getName(), prop.getString(), type, true);
                cat.put(key, prop);
            }
            prop.setDefaultValue(defaultValue);
            prop.comment = comment;
            return prop;
        }
        if (defaultValue == null) return null;
        prop = new Property(key, defaultValue, type);
        prop.setValue(defaultValue);
        prop.comment = comment;
        cat.put(key, prop);
        return prop;
    }

    public Property get(String category, String key, String[] defaultValues, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category);
        Property prop = cat.get(key);
        if (prop != null) {
            if (prop.getType() == null) {
                prop = new Property(prop.getName(), prop.getStringList(), type, true);
                cat.put(key, prop);
            }
            prop.setDefaultValues(defaultValues);
            prop.comment = comment;
            return prop;
        }
        if (defaultValues == null) return null;
        prop = new Property(key, defaultValues, type);
        prop.setValues(defaultValues);
        prop.comment = comment;
        cat.put(key, prop);
        return prop;
    }

    // ---- value getters with range and default noted in the comment ----

    public String getString(String name, String category, String defaultValue, String comment) {
        return getString(name, category, defaultValue, comment, name);
    }

    public String getString(String name, String category, String defaultValue, String comment, String langKey) {
        Property prop = get(category, name, defaultValue);
        prop.setLanguageKey(langKey);
        prop.comment = comment + " [default: " + defaultValue + "]";
        return prop.getString();
    }

    public String getString(String name, String category, String defaultValue, String comment, String[] validValues) {
        Property prop = get(category, name, defaultValue);
        prop.setValidValues(validValues);
        prop.comment = comment + " [default: " + defaultValue + "]";
        return prop.getString();
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        Property prop = get(category, name, defaultValues);
        prop.comment = comment + " [default: " + java.util.Arrays.toString(defaultValues) + "]";
        return prop.getStringList();
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.comment = comment + " [default: " + defaultValue + "]";
        return prop.getBoolean(defaultValue);
    }

    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        Property prop = get(category, name, defaultValue);
        prop.comment = comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]";
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        int value = prop.getInt(defaultValue);
        return value < minValue ? minValue : (value > maxValue ? maxValue : value);
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue, String comment) {
        Property prop = get(category, name, Float.toString(defaultValue), null, Property.Type.DOUBLE);
        prop.setDefaultValue(Float.toString(defaultValue));
        prop.comment = comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]";
        prop.setMinValue(minValue);
        prop.setMaxValue(maxValue);
        try {
            float value = Float.parseFloat(prop.getString().trim());
            return value < minValue ? minValue : (value > maxValue ? maxValue : value);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    // ---- categories ----

    public Set<String> getCategoryNames() {
        return new LinkedHashSet<String>(categories.keySet());
    }

    public boolean hasCategory(String category) {
        return categories.get(normalise(category)) != null;
    }

    public boolean hasKey(String category, String key) {
        ConfigCategory cat = categories.get(normalise(category));
        return cat != null && cat.containsKey(key);
    }

    public ConfigCategory getCategory(String category) {
        String name = normalise(category);
        ConfigCategory ret = categories.get(name);
        if (ret != null) return ret;
        ConfigCategory parent = null;
        for (String part : name.split("\\.")) {
            String qualified = ConfigCategory.getQualifiedName(part, parent);
            ConfigCategory child = categories.get(qualified);
            if (child == null) {
                child = new ConfigCategory(part, parent);
                categories.put(qualified, child);
                changed = true;
            }
            parent = child;
        }
        return parent;
    }

    public void removeCategory(ConfigCategory category) {
        for (ConfigCategory child : category.getChildren()) {
            removeCategory(child);
        }
        if (categories.remove(category.getQualifiedName()) != null) {
            if (category.parent != null) category.parent.removeChild(category);
            changed = true;
        }
    }

    public Configuration setCategoryComment(String category, String comment) {
        getCategory(category).setComment(comment);
        return this;
    }

    public void addCustomCategoryComment(String category, String comment) {
        setCategoryComment(category, comment);
    }

    public Configuration setCategoryLanguageKey(String category, String langKey) {
        getCategory(category).setLanguageKey(langKey);
        return this;
    }

    public Configuration setCategoryRequiresWorldRestart(String category, boolean requiresWorldRestart) {
        getCategory(category).setRequiresWorldRestart(requiresWorldRestart);
        return this;
    }

    public Configuration setCategoryRequiresMcRestart(String category, boolean requiresMcRestart) {
        getCategory(category).setRequiresMcRestart(requiresMcRestart);
        return this;
    }

    public Configuration setCategoryPropertyOrder(String category, List<String> propOrder) {
        getCategory(category).setPropertyOrder(propOrder);
        return this;
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (ConfigCategory cat : categories.values()) {
            if (cat.hasChanged()) return true;
        }
        return false;
    }

    private void resetChangedState() {
        changed = false;
        for (ConfigCategory cat : categories.values()) {
            cat.resetChangedState();
        }
    }

    private String normalise(String category) {
        return caseSensitiveCustomCategories ? category : category.toLowerCase(Locale.ENGLISH);
    }

    // ---- file ----

    public void load() {
        if (file == null) return;
        BufferedReader reader = null;
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            if (!file.exists() && !file.createNewFile()) return;
            if (!file.canRead()) return;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), defaultEncoding));
            parse(reader);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read configuration " + file.getAbsolutePath(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // nothing left to read
                }
            }
        }
        resetChangedState();
    }

    private void parse(BufferedReader reader) throws IOException {
        ConfigCategory current = null;
        String listName = null;
        Property.Type listType = null;
        List<String> listValues = null;
        int lineNum = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            lineNum++;
            String trimmed = line.trim();
            if (listValues != null) {
                if (trimmed.equals(">")) {
                    current.put(listName, new Property(listName, listValues.toArray(new String[listValues.size()]), listType, true));
                    listValues = null;
                } else if (!trimmed.isEmpty()) {
                    listValues.add(trimmed);
                }
                continue;
            }
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            if (trimmed.startsWith(CONFIG_VERSION_MARKER)) {
                int colon = trimmed.indexOf(':');
                loadedConfigVersion = colon < 0 ? "" : trimmed.substring(colon + 1).trim();
                continue;
            }
            if (trimmed.endsWith("{") && indexOfUnquoted(trimmed, '=') < 0) {
                String name = unquote(trimmed.substring(0, trimmed.length() - 1).trim());
                if (name.isEmpty()) throw corrupt("category without a name", lineNum);
                name = normalise(name);
                String qualified = ConfigCategory.getQualifiedName(name, current);
                ConfigCategory cat = categories.get(qualified);
                if (cat == null) {
                    cat = new ConfigCategory(name, current);
                    categories.put(qualified, cat);
                }
                current = cat;
                continue;
            }
            if (trimmed.equals("}")) {
                if (current == null) throw corrupt("closing a category that was never opened", lineNum);
                current = current.parent;
                continue;
            }
            if (current == null) throw corrupt("'" + trimmed + "' outside of any category", lineNum);
            int eq = indexOfUnquoted(line, '=');
            if (eq >= 0) {
                String head = line.substring(0, eq).trim();
                String value = line.substring(eq + 1);
                Property.Type type = headType(head);
                String name = headName(head);
                current.put(name, new Property(name, value, type, true));
            } else if (trimmed.endsWith("<")) {
                String head = trimmed.substring(0, trimmed.length() - 1).trim();
                listType = headType(head);
                if (listType == null) listType = Property.Type.STRING;
                listName = headName(head);
                listValues = new ArrayList<String>();
            } else {
                throw corrupt("unknown line '" + trimmed + "'", lineNum);
            }
        }
        if (listValues != null) throw corrupt("list '" + listName + "' is never closed", lineNum);
        if (current != null) throw corrupt("category '" + current.getQualifiedName() + "' is never closed", lineNum);
    }

    private RuntimeException corrupt(String what, int lineNum) {
        return new RuntimeException("Config file " + file.getName() + " corrupt at line " + lineNum + ": " + what);
    }

    private static Property.Type headType(String head) {
        if (head.length() >= 2 && head.charAt(1) == ':' && head.charAt(0) != '"') {
            return Property.Type.tryParse(head.charAt(0));
        }
        return null;
    }

    private static String headName(String head) {
        if (head.length() >= 2 && head.charAt(1) == ':' && head.charAt(0) != '"') {
            return unquote(head.substring(2).trim());
        }
        return unquote(head);
    }

    private static int indexOfUnquoted(String s, char c) {
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"') quoted = !quoted;
            else if (ch == c && !quoted) return i;
        }
        return -1;
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
        return s;
    }

    private static String quoteIfNeeded(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-')) return '"' + name + '"';
        }
        return name.isEmpty() ? "\"\"" : name;
    }

    public void save() {
        if (file == null) return;
        Writer out = null;
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            if (!file.exists() && !file.createNewFile()) return;
            if (!file.canWrite()) return;
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), defaultEncoding));
            out.write("# Configuration file" + NEW_LINE + NEW_LINE);
            if (definedConfigVersion != null) {
                out.write(CONFIG_VERSION_MARKER + ": " + definedConfigVersion + NEW_LINE + NEW_LINE);
            }
            for (ConfigCategory cat : categories.values()) {
                if (!cat.isChild()) {
                    writeCategory(out, cat, 0);
                    out.write(NEW_LINE);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot write configuration " + file.getAbsolutePath(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    System.err.println("[Forge] Closing " + file + " failed: " + e);
                }
            }
        }
        resetChangedState();
    }

    private static void writeLine(Writer out, int indent, String text) throws IOException {
        for (int i = 0; i < indent; i++) out.write(INDENT);
        out.write(text);
        out.write(NEW_LINE);
    }

    private void writeCategory(Writer out, ConfigCategory cat, int indent) throws IOException {
        String comment = cat.getComment();
        if (comment != null && !comment.isEmpty()) {
            writeLine(out, indent, COMMENT_SEPARATOR);
            writeLine(out, indent, "# " + cat.getName());
            writeLine(out, indent, CATEGORY_RULE);
            for (String line : comment.split("\r?\n")) {
                writeLine(out, indent, "# " + line);
            }
            writeLine(out, indent, COMMENT_SEPARATOR);
            out.write(NEW_LINE);
        }
        writeLine(out, indent, quoteIfNeeded(cat.getName()) + " {");
        List<Property> props = cat.getOrderedValues();
        for (int i = 0; i < props.size(); i++) {
            Property prop = props.get(i);
            if (prop.comment != null && !prop.comment.isEmpty()) {
                if (i != 0) out.write(NEW_LINE);
                for (String line : prop.comment.split("\r?\n")) {
                    writeLine(out, indent + 1, "# " + line);
                }
            }
            String name = quoteIfNeeded(prop.getName());
            String prefix = prop.getType() == null ? "" : prop.getType().getID() + ":";
            if (prop.isList()) {
                writeLine(out, indent + 1, prefix + name + " <");
                for (String value : prop.getStringList()) {
                    writeLine(out, indent + 2, value);
                }
                writeLine(out, indent + 1, " >");
            } else {
                writeLine(out, indent + 1, prefix + name + "=" + prop.getString());
            }
        }
        List<ConfigCategory> children = cat.getChildren();
        for (ConfigCategory child : children) {
            out.write(NEW_LINE);
            writeCategory(out, child, indent + 1);
        }
        writeLine(out, indent, "}");
    }

    @Override
    public String toString() {
        return file == null ? "Configuration" : file.getAbsolutePath();
    }
}
