package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.BlockFluidClassic;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidContainerRegistry;
import net.minecraftforge.fluids.FluidRegistry;

/** Legacy fluids: the piss fluid, its fluid block and its bucket. */
public final class LegacyFluids {

    private static final String MODID = "hexcolortext";

    public static Fluid PISS;
    public static Block PISS_BLOCK;
    public static Item PISS_BUCKET;

    private LegacyFluids() {}

    /** Registers the fluids and their blocks. */
    public static void register() {
        if (PISS_BLOCK != null) return;
        PISS = new Fluid("legacy_piss");
        FluidRegistry.registerFluid(PISS);
        PISS_BLOCK = new BlockFluidClassic(PISS, Material.field_151586_h)
                .func_149663_c("legacy_piss_fluid")
                .func_149658_d(MODID + ":legacy_fluid/piss_still");
        GameRegistry.registerBlock(PISS_BLOCK, "legacy_piss_fluid");
    }

    /** Registers the filled containers (buckets) of the fluids. */
    public static void registerContainers() {
        if (PISS_BUCKET != null || PISS_BLOCK == null) return;
        PISS_BUCKET = new ItemBucket(PISS_BLOCK)
                .func_77655_b("piss_bucket")
                .func_111206_d(MODID + ":legacy_food/piss_bucket")
                .func_77637_a(ExampleMod.HEX_TAB);
        GameRegistry.registerItem(PISS_BUCKET, "piss_bucket");
        FluidContainerRegistry.registerFluidContainer(PISS, new ItemStack(PISS_BUCKET), FluidContainerRegistry.EMPTY_BUCKET);
    }
}
