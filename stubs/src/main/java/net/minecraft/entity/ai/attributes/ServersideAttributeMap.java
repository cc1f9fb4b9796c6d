// Stand-in for Minecraft 1.7.10's net.minecraft.entity.ai.attributes.ServersideAttributeMap: only the members the mod uses, under their SRG names.
package net.minecraft.entity.ai.attributes;

public class ServersideAttributeMap extends BaseAttributeMap {
    public IAttributeInstance func_111150_b(IAttribute attribute) {
        if (this.field_111153_b.containsKey(attribute.func_111108_a())) {
            throw new IllegalArgumentException("Attribute is already registered!");
        }
        ModifiableAttributeInstance instance = new ModifiableAttributeInstance(this, attribute);
        this.field_111153_b.put(attribute.func_111108_a(), instance);
        this.field_111154_a.put(attribute, instance);
        return instance;
    }
}
