package com.example.examplemod.recipe;

/** Orb upgrade crafting, registered in init. */
public final class HexOrbUpgradeRecipes {

    private HexOrbUpgradeRecipes() {}

    public static void register() {
    }
}
