// Stand-in for Minecraft 1.7.10's net.minecraft.init.Blocks: only the members the mod uses, under their SRG names.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static final Block field_150350_a = get("air");
    public static final Block field_150348_b = get("stone");
    public static final Block field_150349_c = get("grass");
    public static final Block field_150346_d = get("dirt");
    public static final Block field_150347_e = get("cobblestone");
    public static final Block field_150344_f = get("planks");
    public static final Block field_150357_h = get("bedrock");
    public static final Block field_150358_i = get("flowing_water");
    public static final Block field_150355_j = get("water");
    public static final Block field_150356_k = get("flowing_lava");
    public static final Block field_150353_l = get("lava");
    public static final Block field_150354_m = get("sand");
    public static final Block field_150351_n = get("gravel");
    public static final Block field_150359_w = get("glass");
    public static final Block field_150399_cn = get("stained_glass");
    public static final Block field_150340_R = get("gold_block");
    public static final Block field_150339_S = get("iron_block");
    public static final Block field_150343_Z = get("obsidian");
    public static final Block field_150480_ab = get("fire");
    public static final Block field_150484_ah = get("diamond_block");
    public static final Block field_150432_aD = get("ice");
    public static final Block field_150477_bB = get("ender_chest");
    public static final Block field_150475_bE = get("emerald_block");
    public static final Block field_150403_cj = get("packed_ice");

    private static Block get(String name) {
        return (Block) Block.field_149771_c.func_82594_a(name);
    }
}
