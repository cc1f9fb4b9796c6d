// Stand-in for Minecraft 1.7.10's net.minecraft.entity.ai.attributes.BaseAttributeMap: only the members the mod uses, under their SRG names.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseAttributeMap {
    protected final Map<IAttribute, IAttributeInstance> field_111154_a = new LinkedHashMap<IAttribute, IAttributeInstance>();
    protected final Map<String, IAttributeInstance> field_111153_b = new LinkedHashMap<String, IAttributeInstance>();

    public IAttributeInstance func_111151_a(IAttribute attribute) {
        return this.field_111154_a.get(attribute);
    }

    public IAttributeInstance func_111152_a(String name) {
        return this.field_111153_b.get(name);
    }

    public abstract IAttributeInstance func_111150_b(IAttribute attribute);

    public Collection<IAttributeInstance> func_111146_a() {
        return this.field_111153_b.values();
    }
}
