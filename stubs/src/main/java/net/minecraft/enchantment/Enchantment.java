// Stand-in for Minecraft 1.7.10's net.minecraft.enchantment.Enchantment: only the members the mod uses, under their SRG names.
package net.minecraft.enchantment;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.StatCollector;

public abstract class Enchantment {
    public static final Enchantment[] field_77331_b = new Enchantment[256];

    public final int field_77352_x;
    private final int field_77333_a;
    public EnumEnchantmentType field_77351_y;
    protected String field_77350_z;

    protected Enchantment(int id, int weight, EnumEnchantmentType type) {
        this.field_77352_x = id;
        this.field_77333_a = weight;
        this.field_77351_y = type;
        if (field_77331_b[id] != null) {
            throw new IllegalArgumentException("Duplicate enchantment id! " + this.getClass() + " and " + field_77331_b[id].getClass() + " Enchantment ID:" + id);
        }
        field_77331_b[id] = this;
    }

    public int func_77324_c() {
        return this.field_77333_a;
    }

    public int func_77319_d() {
        return 1;
    }

    public int func_77325_b() {
        return 1;
    }

    public int func_77321_a(int level) {
        return 1 + level * 10;
    }

    public int func_77317_b(int level) {
        return this.func_77321_a(level) + 5;
    }

    public int func_77318_a(int level, DamageSource source) {
        return 0;
    }

    public boolean func_77326_a(Enchantment other) {
        return this != other;
    }

    public Enchantment func_77322_b(String name) {
        this.field_77350_z = name;
        return this;
    }

    public String func_77320_a() {
        return "enchantment." + this.field_77350_z;
    }

    public String func_77316_c(int level) {
        return StatCollector.func_74838_a(this.func_77320_a()) + " " + StatCollector.func_74838_a("enchantment.level." + level);
    }

    public boolean func_92089_a(ItemStack stack) {
        return this.field_77351_y.func_77557_a(stack.func_77973_b());
    }

    public void func_151368_a(EntityLivingBase user, Entity target, int level) {
    }

    public void func_151367_b(EntityLivingBase user, Entity attacker, int level) {
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return this.func_92089_a(stack);
    }

    public boolean isAllowedOnBooks() {
        return true;
    }
}
