package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.WeightedRandomChestContent;
import net.minecraftforge.common.ChestGenHooks;

/** The legacy foods and the legacy Totem of Undying. */
public final class LegacyFoodItems {

    private static final String MODID = "hexcolortext";

    private static final String[] LOOT_CHESTS = {
            ChestGenHooks.DUNGEON_CHEST,
            ChestGenHooks.MINESHAFT_CORRIDOR,
            ChestGenHooks.STRONGHOLD_CORRIDOR,
            ChestGenHooks.PYRAMID_DESERT_CHEST,
            ChestGenHooks.PYRAMID_JUNGLE_CHEST
    };

    public static Item BUDDER;
    public static Item CAKE_2;
    public static Item COOKED_MUTTON;
    public static Item DEVIL_FRUIT;
    public static Item DORITE_TACO_COOL_RANCH;
    public static Item EMERALD_APPLE;
    public static Item ENDI_FOOD;
    public static Item HEART_FOOD;
    public static Item LEGENDARY_MEME_FOOD;
    public static Item MYSTERY_FOOD;
    public static Item POTION_OF_BULLSHIT;
    public static Item UNICORN_FOOD;
    public static Item TOTEM_OF_UNDYING;

    private static final List<Item> FOODS = new ArrayList<Item>();

    private LegacyFoodItems() {}

    public static void registerItems() {
        if (TOTEM_OF_UNDYING != null) return;
        BUDDER = food("budder", 4, 0.3F);
        CAKE_2 = food("cake_2", 4, 0.3F);
        COOKED_MUTTON = food("cooked_mutton", 6, 0.8F);
        DEVIL_FRUIT = food("devil_fruit", 4, 0.3F);
        DORITE_TACO_COOL_RANCH = food("dorite_taco_cool_ranch", 4, 0.3F);
        EMERALD_APPLE = register(new ItemFood(4, 1.2F, false).func_77848_i(), "emerald_apple");
        ENDI_FOOD = food("endi_food", 4, 0.3F);
        HEART_FOOD = food("heart_food", 4, 0.3F);
        LEGENDARY_MEME_FOOD = food("legendary_meme_food", 4, 0.3F);
        MYSTERY_FOOD = food("mystery_food", 4, 0.3F);
        POTION_OF_BULLSHIT = register(new ItemFood(1, 0.1F, false) {
            @Override
            public EnumAction func_77661_b(ItemStack stack) {
                return EnumAction.drink;
            }
        }.func_77848_i(), "potion_of_bullshit");
        UNICORN_FOOD = food("unicorn_food", 4, 0.3F);

        TOTEM_OF_UNDYING = new ItemLegacyTotem();
        GameRegistry.registerItem(TOTEM_OF_UNDYING, "legacy_totem_of_undying");
    }

    /** The emerald apple is an apple ringed with eight emeralds. */
    public static void registerRecipes() {
        if (EMERALD_APPLE == null) return;
        GameRegistry.addRecipe(new ItemStack(EMERALD_APPLE),
                "EEE",
                "EAE",
                "EEE",
                'E', Items.field_151166_bC,
                'A', Items.field_151034_e);
    }

    /** Puts the legacy foods into the chests of generated structures; the totem is rare. */
    public static void registerStructureLoot() {
        for (int c = 0; c < LOOT_CHESTS.length; c++) {
            for (int i = 0; i < FOODS.size(); i++) {
                ChestGenHooks.addItem(LOOT_CHESTS[c], new WeightedRandomChestContent(new ItemStack(FOODS.get(i)), 1, 2, 5));
            }
            if (TOTEM_OF_UNDYING != null) {
                ChestGenHooks.addItem(LOOT_CHESTS[c], new WeightedRandomChestContent(new ItemStack(TOTEM_OF_UNDYING), 1, 1, 1));
            }
        }
    }

    private static Item food(String name, int heal, float saturation) {
        return register(new ItemFood(heal, saturation, false), name);
    }

    private static Item register(Item item, String name) {
        item.func_77655_b(name);
        item.func_111206_d(MODID + ":legacy_food/" + name);
        item.func_77637_a(ExampleMod.HEX_TAB);
        GameRegistry.registerItem(item, name);
        FOODS.add(item);
        return item;
    }
}
