package com.example.examplemod.enchantment;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;

/** Sword Mastery: weapon enchantment of the Haki progression. Its id comes from the config. */
public class EnchantmentSwordMastery extends Enchantment {

    public EnchantmentSwordMastery(int id) {
        super(id, 2, EnumEnchantmentType.weapon);
        this.func_77322_b("sword_mastery");
    }

    @Override
    public int func_77325_b() {
        return 3;
    }

    @Override
    public int func_77321_a(int level) {
        return 10 + (level - 1) * 10;
    }

    @Override
    public int func_77317_b(int level) {
        return this.func_77321_a(level) + 30;
    }
}
