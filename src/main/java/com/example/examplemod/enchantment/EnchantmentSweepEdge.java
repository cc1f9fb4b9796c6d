package com.example.examplemod.enchantment;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;

/**
 * Sweeping Edge: a melee hit also strikes the mobs standing around the target.
 * The sweep itself is dealt by {@link com.example.examplemod.server.SweepEnchantmentCombatHandler}.
 */
public class EnchantmentSweepEdge extends Enchantment {

    public EnchantmentSweepEdge(int id) {
        super(id, 2, EnumEnchantmentType.weapon);
        this.func_77322_b("sweeping_edge");
    }

    @Override
    public int func_77325_b() {
        return 3;
    }

    @Override
    public int func_77321_a(int level) {
        return 5 + (level - 1) * 9;
    }

    @Override
    public int func_77317_b(int level) {
        return this.func_77321_a(level) + 15;
    }
}
