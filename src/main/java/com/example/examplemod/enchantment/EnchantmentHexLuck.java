package com.example.examplemod.enchantment;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;

/** Hex Luck: enchantment of the socket system. Its id comes from the config. */
public class EnchantmentHexLuck extends Enchantment {

    public EnchantmentHexLuck(int id) {
        super(id, 2, EnumEnchantmentType.all);
        this.func_77322_b("hex_luck");
    }

    @Override
    public int func_77325_b() {
        return 3;
    }

    @Override
    public int func_77321_a(int level) {
        return 15 + (level - 1) * 9;
    }

    @Override
    public int func_77317_b(int level) {
        return this.func_77321_a(level) + 50;
    }
}
