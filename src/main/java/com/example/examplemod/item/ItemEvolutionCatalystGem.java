package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;

import net.minecraft.item.Item;

/**
 * Evolution catalyst gem: one tier per item (T2 is crafted from T1, T3 from T2).
 * Each tier carries its own catalyst power and animated texture.
 */
public class ItemEvolutionCatalystGem extends Item {

    private static final String MODID = "hexcolortext";

    private final int tier;
    private final int catalystPower;

    public ItemEvolutionCatalystGem(String name, int tier, int catalystPower, String texturePath) {
        this.tier = tier;
        this.catalystPower = catalystPower;
        this.func_77655_b(name);
        this.func_111206_d(MODID + ":" + texturePath);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    public int getTier() {
        return tier;
    }

}
