package com.example.examplemod.recipe;

/** Equipment enhancement crafting, registered in init. */
public final class HexEquipmentEnhancementRecipe {

    private HexEquipmentEnhancementRecipe() {}

    public static void register() {
    }
}
