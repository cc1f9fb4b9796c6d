// Stand-in for Forge's net.minecraftforge.common.config.ConfigCategory: a named group of properties with child categories.
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ConfigCategory implements Map<String, Property> {

    private final String name;
    private String comment;
    private String languagekey;
    private final ArrayList<ConfigCategory> children = new ArrayList<ConfigCategory>();
    private final Map<String, Property> properties = new TreeMap<String, Property>();
    private List<String> propertyOrder = null;
    private boolean requiresWorldRestart = false;
    private boolean showInGui = true;
    private boolean requiresMcRestart = false;
    private boolean changed = false;
    public final ConfigCategory parent;

    public ConfigCategory(String name) {
        this(name, null);
    }

    public ConfigCategory(String name, ConfigCategory parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public String getQualifiedName() {
        return getQualifiedName(name, parent);
    }

    public static String getQualifiedName(String name, ConfigCategory parent) {
        return parent == null ? name : parent.getQualifiedName() + Configuration.CATEGORY_SPLITTER + name;
    }

    public ConfigCategory getFirstParent() {
        return parent == null ? this : parent.getFirstParent();
    }

    public boolean isChild() {
        return parent != null;
    }

    public List<ConfigCategory> getChildren() {
        return Collections.unmodifiableList(new ArrayList<ConfigCategory>(children));
    }

    void removeChild(ConfigCategory child) {
        if (children.remove(child)) changed = true;
    }

    public Map<String, Property> getValues() {
        return Collections.unmodifiableMap(properties);
    }

    public List<Property> getOrderedValues() {
        List<Property> ordered = new ArrayList<Property>();
        if (propertyOrder != null) {
            for (String key : propertyOrder) {
                Property prop = properties.get(key);
                if (prop != null) ordered.add(prop);
            }
        }
        for (Property prop : properties.values()) {
            if (!ordered.contains(prop)) ordered.add(prop);
        }
        return ordered;
    }

    public ConfigCategory setPropertyOrder(List<String> propertyOrder) {
        this.propertyOrder = propertyOrder == null ? null : new ArrayList<String>(propertyOrder);
        return this;
    }

    public List<String> getPropertyOrder() {
        return propertyOrder == null ? new ArrayList<String>(properties.keySet()) : new ArrayList<String>(propertyOrder);
    }

    public ConfigCategory setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public ConfigCategory setLanguageKey(String languagekey) {
        this.languagekey = languagekey;
        return this;
    }

    public String getLanguagekey() {
        return languagekey != null ? languagekey : getQualifiedName();
    }

    public ConfigCategory setRequiresWorldRestart(boolean requiresWorldRestart) {
        this.requiresWorldRestart = requiresWorldRestart;
        return this;
    }

    public boolean requiresWorldRestart() {
        return requiresWorldRestart;
    }

    public ConfigCategory setShowInGui(boolean showInGui) {
        this.showInGui = showInGui;
        return this;
    }

    public boolean showInGui() {
        return showInGui;
    }

    public ConfigCategory setRequiresMcRestart(boolean requiresMcRestart) {
        this.requiresMcRestart = requiresMcRestart;
        return this;
    }

    public boolean requiresMcRestart() {
        return requiresMcRestart;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public Property get(String key) {
        return properties.get(key);
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (Property prop : properties.values()) {
            if (prop.hasChanged()) return true;
        }
        return false;
    }

    void resetChangedState() {
        changed = false;
        for (Property prop : properties.values()) {
            prop.resetChangedState();
        }
    }

    @Override
    public int size() {
        return properties.size();
    }

    @Override
    public boolean isEmpty() {
        return properties.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    @Override
    public Property get(Object key) {
        return properties.get(key);
    }

    @Override
    public Property put(String key, Property value) {
        changed = true;
        return properties.put(key, value);
    }

    @Override
    public Property remove(Object key) {
        Property removed = properties.remove(key);
        if (removed != null) changed = true;
        return removed;
    }

    @Override
    public void putAll(Map<? extends String, ? extends Property> m) {
        changed = true;
        properties.putAll(m);
    }

    @Override
    public void clear() {
        changed = true;
        properties.clear();
    }

    @Override
    public Set<String> keySet() {
        return properties.keySet();
    }

    @Override
    public Collection<Property> values() {
        return properties.values();
    }

    @Override
    public Set<Map.Entry<String, Property>> entrySet() {
        return properties.entrySet();
    }

    @Override
    public String toString() {
        return getQualifiedName() + properties.keySet();
    }
}
