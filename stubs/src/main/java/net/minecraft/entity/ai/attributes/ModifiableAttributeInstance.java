// Stand-in for Minecraft 1.7.10's net.minecraft.entity.ai.attributes.ModifiableAttributeInstance: only the members the mod uses, under their SRG names.
package net.minecraft.entity.ai.attributes;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final BaseAttributeMap field_111138_a;
    private final IAttribute field_111136_b;
    private double field_111132_f;

    public ModifiableAttributeInstance(BaseAttributeMap map, IAttribute attribute) {
        this.field_111138_a = map;
        this.field_111136_b = attribute;
        this.field_111132_f = attribute.func_111110_b();
    }

    public IAttribute func_111123_a() {
        return this.field_111136_b;
    }

    public double func_111125_b() {
        return this.field_111132_f;
    }

    public void func_111128_a(double value) {
        this.field_111132_f = value;
    }

    public double func_111126_e() {
        return this.field_111136_b.func_111109_a(this.field_111132_f);
    }
}
