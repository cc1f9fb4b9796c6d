package com.example.examplemod.server;

import cpw.mods.fml.common.registry.VillagerRegistry;

import java.util.Random;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;

/** Priest villagers also sell one Hex base orb gem for emeralds. */
public final class HexVillagerTrades {

    private static final int PRIEST = 2;
    private static final int BASE_ORB_COUNT = 12;
    private static final int MIN_EMERALDS = 6;
    private static final int EXTRA_EMERALDS = 5;

    private static boolean registered;

    private HexVillagerTrades() {}

    public static void register(final Item gems) {
        if (gems == null || registered) return;
        registered = true;
        VillagerRegistry.instance().registerVillageTradeHandler(PRIEST, new VillagerRegistry.IVillageTradeHandler() {
            @Override
            public void manipulateTradesForVillager(EntityVillager villager, MerchantRecipeList recipeList, Random random) {
                if (recipeList == null) return;
                Random rng = random == null ? new Random() : random;
                int meta = rng.nextInt(BASE_ORB_COUNT) * 2;
                int price = MIN_EMERALDS + rng.nextInt(EXTRA_EMERALDS);
                recipeList.add(new MerchantRecipe(new ItemStack(Items.field_151166_bC, price), new ItemStack(gems, 1, meta)));
            }
        });
    }
}
