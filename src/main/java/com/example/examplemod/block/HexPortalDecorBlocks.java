package com.example.examplemod.block;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

/** Portal decor blocks: an upright and a flat block for each colour. */
public final class HexPortalDecorBlocks {

    public static Block PORTAL_GREEN;
    public static Block PORTAL_YELLOW;
    public static Block PORTAL_BLUE;
    public static Block PORTAL_PURPLE;
    public static Block PORTAL_RED;
    public static Block PORTAL_ORANGE;
    public static Block PORTAL_BLACK;
    public static Block PORTAL_PINK;
    public static Block PORTAL_RAINBOW;

    public static Block PORTAL_FLAT_GREEN;
    public static Block PORTAL_FLAT_YELLOW;
    public static Block PORTAL_FLAT_BLUE;
    public static Block PORTAL_FLAT_PURPLE;
    public static Block PORTAL_FLAT_RED;
    public static Block PORTAL_FLAT_ORANGE;
    public static Block PORTAL_FLAT_BLACK;
    public static Block PORTAL_FLAT_PINK;
    public static Block PORTAL_FLAT_RAINBOW;

    private HexPortalDecorBlocks() {}

    public static void registerBlocks() {
        PORTAL_GREEN = portal("green");
        PORTAL_YELLOW = portal("yellow");
        PORTAL_BLUE = portal("blue");
        PORTAL_PURPLE = portal("purple");
        PORTAL_RED = portal("red");
        PORTAL_ORANGE = portal("orange");
        PORTAL_BLACK = portal("black");
        PORTAL_PINK = portal("pink");
        PORTAL_RAINBOW = portal("rainbow");

        PORTAL_FLAT_GREEN = flat("green");
        PORTAL_FLAT_YELLOW = flat("yellow");
        PORTAL_FLAT_BLUE = flat("blue");
        PORTAL_FLAT_PURPLE = flat("purple");
        PORTAL_FLAT_RED = flat("red");
        PORTAL_FLAT_ORANGE = flat("orange");
        PORTAL_FLAT_BLACK = flat("black");
        PORTAL_FLAT_PINK = flat("pink");
        PORTAL_FLAT_RAINBOW = flat("rainbow");
    }

    /** Each upright block crafts into its flat variant and back. */
    public static void registerRecipes() {
        convert(PORTAL_GREEN, PORTAL_FLAT_GREEN);
        convert(PORTAL_YELLOW, PORTAL_FLAT_YELLOW);
        convert(PORTAL_BLUE, PORTAL_FLAT_BLUE);
        convert(PORTAL_PURPLE, PORTAL_FLAT_PURPLE);
        convert(PORTAL_RED, PORTAL_FLAT_RED);
        convert(PORTAL_ORANGE, PORTAL_FLAT_ORANGE);
        convert(PORTAL_BLACK, PORTAL_FLAT_BLACK);
        convert(PORTAL_PINK, PORTAL_FLAT_PINK);
        convert(PORTAL_RAINBOW, PORTAL_FLAT_RAINBOW);
    }

    private static Block portal(String color) {
        Block block = new BlockHexPortalDecor(color);
        GameRegistry.registerBlock(block, "portal_" + color);
        return block;
    }

    private static Block flat(String color) {
        Block block = new BlockHexPortalFlat(color);
        GameRegistry.registerBlock(block, "portal_flat_" + color);
        return block;
    }

    private static void convert(Block upright, Block flat) {
        if (upright == null || flat == null) return;
        GameRegistry.addShapelessRecipe(new ItemStack(flat), upright);
        GameRegistry.addShapelessRecipe(new ItemStack(upright), flat);
    }
}
