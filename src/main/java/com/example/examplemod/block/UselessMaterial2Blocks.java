package com.example.examplemod.block;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;

/**
 * The “useless” shell blocks of the Useless Legacy tab: the coloured logs and woods and the other
 * first-wave shells, the second set of vanilla-material variants, the glowing ice and glass
 * shells, and the cursed diamond food.
 */
public final class UselessMaterial2Blocks {

    private static final String MODID = "hexcolortext";

    private static final String[] LOGS = {
            "black_white_log", "blueberry_log", "darkness_log", "diamond_log", "emerald_log",
            "grape_log", "gray_log", "magenta_log", "orange_log", "pink_log", "purple_log",
            "red_log", "yellow_log"
    };

    private static final String[] WOODS = {
            "black_white_wood", "blueberry_wood", "diamond_wood", "emerald_wood", "gray_wood",
            "grayscale_wood", "magenta_wood", "orange_wood", "pink_wood", "purple_wood",
            "red_wood", "yellow_wood"
    };

    private static final String[] SHELLS = {
            "no_block", "pink_plastic", "plastic_garbage"
    };

    public static Block IRON_2;
    public static Block GOLD_2;
    public static Block DIAMOND_2;
    public static Block EMERALD_2;
    public static Block GLOW_ICE;
    public static Block GLOW_PACKED_ICE;
    public static Block GLOW_BLUE_GLASS;
    public static Block GLOW_CYAN_GLASS;
    public static Block GLOW_GREEN_GLASS;
    public static Block GLOW_MAGENTA_GLASS;
    public static Block GLOW_ORANGE_GLASS;
    public static Block GLOW_PINK_GLASS;
    public static Block GLOW_RED_GLASS;
    public static Block GLOW_YELLOW_GLASS;
    public static Item CURSED_DIAMOND_FOOD;

    private UselessMaterial2Blocks() {}

    public static void registerBlocks() {
        for (int i = 0; i < LOGS.length; i++) {
            register(new Shell(Material.field_151575_d, true).func_149711_c(2.0F).func_149672_a(Block.field_149766_f), LOGS[i]);
        }
        for (int i = 0; i < WOODS.length; i++) {
            register(new Shell(Material.field_151575_d, true).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(Block.field_149766_f), WOODS[i]);
        }
        for (int i = 0; i < SHELLS.length; i++) {
            register(new Shell(Material.field_151576_e, true).func_149711_c(1.5F).func_149672_a(Block.field_149780_i), SHELLS[i]);
        }

        IRON_2 = register(metal(), "iron_2");
        GOLD_2 = register(metal(), "gold_2");
        DIAMOND_2 = register(metal(), "diamond_2");
        EMERALD_2 = register(metal(), "emerald_2");

        GLOW_ICE = register(glowIce(Material.field_151588_w, false), "glow_ice");
        GLOW_PACKED_ICE = register(glowIce(Material.field_151598_x, true), "glow_packed_ice");

        GLOW_BLUE_GLASS = register(glowGlass(), "glow_blue_glass");
        GLOW_CYAN_GLASS = register(glowGlass(), "glow_cyan_glass");
        GLOW_GREEN_GLASS = register(glowGlass(), "glow_green_glass");
        GLOW_MAGENTA_GLASS = register(glowGlass(), "glow_magenta_glass");
        GLOW_ORANGE_GLASS = register(glowGlass(), "glow_orange_glass");
        GLOW_PINK_GLASS = register(glowGlass(), "glow_pink_glass");
        GLOW_RED_GLASS = register(glowGlass(), "glow_red_glass");
        GLOW_YELLOW_GLASS = register(glowGlass(), "glow_yellow_glass");

        CURSED_DIAMOND_FOOD = new ItemFood(4, 0.3F, false)
                .func_77655_b("cursed_diamond_food")
                .func_111206_d(MODID + ":useless/cursed_diamond_food")
                .func_77637_a(ExampleMod.USELESS_LEGACY_TAB);
        GameRegistry.registerItem(CURSED_DIAMOND_FOOD, "cursed_diamond_food");
    }

    /**
     * Each vanilla-material variant converts to and from its vanilla block; the glowing shells
     * are their vanilla block with glowstone dust.
     */
    public static void registerRecipes() {
        convert(IRON_2, Blocks.field_150339_S);
        convert(GOLD_2, Blocks.field_150340_R);
        convert(DIAMOND_2, Blocks.field_150484_ah);
        convert(EMERALD_2, Blocks.field_150475_bE);

        glow(GLOW_ICE, new ItemStack(Blocks.field_150432_aD));
        glow(GLOW_PACKED_ICE, new ItemStack(Blocks.field_150403_cj));

        glow(GLOW_BLUE_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 11));
        glow(GLOW_CYAN_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 9));
        glow(GLOW_GREEN_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 13));
        glow(GLOW_MAGENTA_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 2));
        glow(GLOW_ORANGE_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 1));
        glow(GLOW_PINK_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 6));
        glow(GLOW_RED_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 14));
        glow(GLOW_YELLOW_GLASS, new ItemStack(Blocks.field_150399_cn, 1, 4));
    }

    private static Block register(Block block, String name) {
        block.func_149663_c(name);
        block.func_149658_d(MODID + ":useless/" + name);
        block.func_149647_a(ExampleMod.USELESS_LEGACY_TAB);
        GameRegistry.registerBlock(block, name);
        return block;
    }

    private static Block metal() {
        return new Shell(Material.field_151573_f, true)
                .func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(Block.field_149777_j);
    }

    private static Block glowIce(Material material, boolean opaque) {
        Block block = new Shell(material, opaque)
                .func_149711_c(0.5F).func_149715_a(1.0F).func_149672_a(Block.field_149778_k);
        block.field_149765_K = 0.98F;
        return block;
    }

    private static Block glowGlass() {
        return new Shell(Material.field_151592_s, false)
                .func_149711_c(0.3F).func_149715_a(1.0F).func_149672_a(Block.field_149778_k);
    }

    private static void convert(Block variant, Block vanilla) {
        if (variant == null || vanilla == null) return;
        GameRegistry.addShapelessRecipe(new ItemStack(variant), vanilla);
        GameRegistry.addShapelessRecipe(new ItemStack(vanilla), variant);
    }

    private static void glow(Block shell, ItemStack base) {
        if (shell == null) return;
        GameRegistry.addShapelessRecipe(new ItemStack(shell), base, Items.field_151114_aO);
    }

    /** A plain shell block; see-through shells are not opaque cubes. */
    private static final class Shell extends Block {

        private final boolean opaque;

        Shell(Material material, boolean opaque) {
            super(material);
            this.opaque = opaque;
            this.field_149787_q = opaque;
            this.field_149786_r = opaque ? 255 : 0;
        }

        @Override
        public boolean func_149662_c() {
            return opaque;
        }

        @Override
        public boolean func_149686_d() {
            return opaque;
        }
    }
}
