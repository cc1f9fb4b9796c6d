// Stand-in for Forge's net.minecraftforge.common.config.ConfigElement: a category or property as shown by the config GUI.
package net.minecraftforge.common.config;

import cpw.mods.fml.client.config.IConfigElement;

import java.util.ArrayList;
import java.util.List;

public class ConfigElement<T> implements IConfigElement<T> {

    private final Property prop;
    private final ConfigCategory ctgy;
    private final boolean isProperty;

    public ConfigElement(ConfigCategory ctgy) {
        this.ctgy = ctgy;
        this.prop = null;
        this.isProperty = false;
    }

    public ConfigElement(Property prop) {
        this.prop = prop;
        this.ctgy = null;
        this.isProperty = true;
    }

    public boolean isProperty() {
        return isProperty;
    }

    public String getName() {
        return isProperty ? prop.getName() : ctgy.getName();
    }

    public String getQualifiedName() {
        return isProperty ? prop.getName() : ctgy.getQualifiedName();
    }

    public String getLanguageKey() {
        return isProperty ? prop.getLanguageKey() : ctgy.getLanguagekey();
    }

    public String getComment() {
        return isProperty ? prop.comment : ctgy.getComment();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<IConfigElement> getChildElements() {
        if (isProperty) return null;
        List<IConfigElement> elements = new ArrayList<IConfigElement>();
        for (ConfigCategory child : ctgy.getChildren()) {
            if (child.showInGui()) elements.add(new ConfigElement(child));
        }
        for (Property property : ctgy.getOrderedValues()) {
            if (property.showInGui()) elements.add(new ConfigElement(property));
        }
        return elements;
    }

    public Property.Type getPropertyType() {
        return isProperty ? prop.getType() : null;
    }

    public boolean isList() {
        return isProperty && prop.isList();
    }

    public boolean isListLengthFixed() {
        return isProperty && prop.isListLengthFixed();
    }

    public int getMaxListLength() {
        return isProperty ? prop.getMaxListLength() : -1;
    }

    public boolean isDefault() {
        return !isProperty || prop.isDefault();
    }

    public Object getDefault() {
        return isProperty ? prop.getDefault() : null;
    }

    public Object[] getDefaults() {
        return isProperty ? prop.getDefaults() : null;
    }

    public void setToDefault() {
        if (isProperty) prop.setToDefault();
    }

    public boolean requiresWorldRestart() {
        return isProperty ? prop.requiresWorldRestart() : ctgy.requiresWorldRestart();
    }

    public boolean showInGui() {
        return isProperty ? prop.showInGui() : ctgy.showInGui();
    }

    public boolean requiresMcRestart() {
        return isProperty ? prop.requiresMcRestart() : ctgy.requiresMcRestart();
    }

    public String[] getValidValues() {
        return isProperty ? prop.getValidValues() : null;
    }

    public Object get() {
        return isProperty ? prop.getString() : null;
    }

    public Object[] getList() {
        return isProperty ? prop.getStringList() : null;
    }

    public void set(T value) {
        if (isProperty) prop.set(String.valueOf(value));
    }

    public void set(T[] aVal) {
        if (!isProperty) return;
        String[] values = new String[aVal.length];
        for (int i = 0; i < aVal.length; i++) values[i] = String.valueOf(aVal[i]);
        prop.set(values);
    }
}
