// Stand-in for Minecraft 1.7.10's net.minecraft.entity.ai.attributes.RangedAttribute: only the members the mod uses, under their SRG names.
package net.minecraft.entity.ai.attributes;

public class RangedAttribute extends BaseAttribute {
    private final double field_111120_a;
    private final double field_111118_b;
    private String field_111119_c;

    public RangedAttribute(String name, double defaultValue, double minimum, double maximum) {
        super(name, defaultValue);
        this.field_111120_a = minimum;
        this.field_111118_b = maximum;
        if (minimum > maximum) {
            throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        }
        if (defaultValue < minimum) {
            throw new IllegalArgumentException("Default value cannot be lower than minimum value!");
        }
        if (defaultValue > maximum) {
            throw new IllegalArgumentException("Default value cannot be bigger than maximum value!");
        }
    }

    public RangedAttribute func_111117_a(String description) {
        this.field_111119_c = description;
        return this;
    }

    public String func_111116_f() {
        return this.field_111119_c;
    }

    public double func_111109_a(double value) {
        if (value < this.field_111120_a) {
            value = this.field_111120_a;
        }
        if (value > this.field_111118_b) {
            value = this.field_111118_b;
        }
        return value;
    }
}
