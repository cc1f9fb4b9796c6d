// Stand-in for Minecraft 1.7.10's net.minecraft.entity.ai.attributes.BaseAttribute: only the members the mod uses, under their SRG names.
package net.minecraft.entity.ai.attributes;

public abstract class BaseAttribute implements IAttribute {
    private final String field_111115_a;
    private final double field_111113_b;
    private boolean field_111114_c;

    protected BaseAttribute(String name, double defaultValue) {
        this.field_111115_a = name;
        this.field_111113_b = defaultValue;
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null!");
        }
    }

    public String func_111108_a() {
        return this.field_111115_a;
    }

    public double func_111110_b() {
        return this.field_111113_b;
    }

    public boolean func_111111_c() {
        return this.field_111114_c;
    }

    public BaseAttribute func_111112_a(boolean shouldWatch) {
        this.field_111114_c = shouldWatch;
        return this;
    }

    public int hashCode() {
        return this.field_111115_a.hashCode();
    }
}
