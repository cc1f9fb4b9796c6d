package com.example.examplemod.server;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.WeightedRandomChestContent;
import net.minecraftforge.common.ChestGenHooks;

/**
 * Puts the Hex orb gems into the chests of generated structures: every base orb
 * (even metadata 0-22) and, rarer, its enhanced form (the odd metadata after it).
 */
public final class HexLootOrbLoot {

    private static final int LAST_ORB_META = 23;
    private static final int BASE_WEIGHT = 3;
    private static final int ENHANCED_WEIGHT = 1;

    private static final String[] LOOT_CHESTS = {
            ChestGenHooks.DUNGEON_CHEST,
            ChestGenHooks.MINESHAFT_CORRIDOR,
            ChestGenHooks.STRONGHOLD_CORRIDOR,
            ChestGenHooks.PYRAMID_DESERT_CHEST,
            ChestGenHooks.PYRAMID_JUNGLE_CHEST
    };

    private static boolean registered;

    private HexLootOrbLoot() {}

    public static void register(Item gems) {
        if (gems == null || registered) return;
        registered = true;
        for (int c = 0; c < LOOT_CHESTS.length; c++) {
            for (int meta = 0; meta <= LAST_ORB_META; meta++) {
                int weight = (meta & 1) == 0 ? BASE_WEIGHT : ENHANCED_WEIGHT;
                ChestGenHooks.addItem(LOOT_CHESTS[c], new WeightedRandomChestContent(new ItemStack(gems, 1, meta), 1, 1, weight));
            }
        }
    }
}
