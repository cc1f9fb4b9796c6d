package com.example.examplemod.recipe;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.server.EvolutionCatalystHandler;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Orb upgrade crafting, registered in init: an orb (plain or enhanced form) and an evolution catalyst of any tier
 * make the family's evolved gem, for the six families that have one.
 */
public final class HexOrbUpgradeRecipes {

    private HexOrbUpgradeRecipes() {}

    public static void register() {
        Item[] catalysts = {ExampleMod.EVOLUTION_GEM_T1, ExampleMod.EVOLUTION_GEM_T2, ExampleMod.EVOLUTION_GEM_T3};
        for (int orb = 0; orb < 24; orb++) {
            int evolved = EvolutionCatalystHandler.evolvedMeta(orb);
            if (evolved < 0) continue;
            for (Item catalyst : catalysts) {
                GameRegistry.addShapelessRecipe(new ItemStack(ExampleMod.GEM_ICONS, 1, evolved),
                        new ItemStack(ExampleMod.GEM_ICONS, 1, orb), catalyst);
            }
        }
    }
}
