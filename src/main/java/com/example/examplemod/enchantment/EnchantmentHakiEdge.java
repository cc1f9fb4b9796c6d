package com.example.examplemod.enchantment;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;

/**
 * Haki Edge: sword skills cast with the enchanted weapon deal more damage per level.
 * The bonus is applied by {@link com.example.examplemod.haki.HakiEdgeDamageBoost}.
 */
public class EnchantmentHakiEdge extends Enchantment {

    public EnchantmentHakiEdge(int id) {
        super(id, 1, EnumEnchantmentType.weapon);
        this.func_77322_b("haki_edge");
    }

    @Override
    public int func_77325_b() {
        return 5;
    }

    @Override
    public int func_77321_a(int level) {
        return 15 + (level - 1) * 10;
    }

    @Override
    public int func_77317_b(int level) {
        return this.func_77321_a(level) + 30;
    }
}
