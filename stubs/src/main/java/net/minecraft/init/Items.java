// Stand-in for Minecraft 1.7.10's net.minecraft.init.Items: only the members the mod uses, under their SRG names.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static final Item field_151034_e = get("apple");
    public static final Item field_151045_i = get("diamond");
    public static final Item field_151042_j = get("iron_ingot");
    public static final Item field_151043_k = get("gold_ingot");
    public static final Item field_151040_l = get("iron_sword");
    public static final Item field_151041_m = get("wooden_sword");
    public static final Item field_151052_q = get("stone_sword");
    public static final Item field_151048_u = get("diamond_sword");
    public static final Item field_151055_y = get("stick");
    public static final Item field_151010_B = get("golden_sword");
    public static final Item field_151133_ar = get("bucket");
    public static final Item field_151131_as = get("water_bucket");
    public static final Item field_151129_at = get("lava_bucket");
    public static final Item field_151114_aO = get("glowstone_dust");
    public static final Item field_151097_aZ = get("shears");
    public static final Item field_151079_bi = get("ender_pearl");
    public static final Item field_151072_bj = get("blaze_rod");
    public static final Item field_151073_bk = get("ghast_tear");
    public static final Item field_151069_bo = get("glass_bottle");
    public static final Item field_151071_bq = get("fermented_spider_eye");
    public static final Item field_151065_br = get("blaze_powder");
    public static final Item field_151061_bv = get("ender_eye");
    public static final Item field_151166_bC = get("emerald");
    public static final Item field_151156_bN = get("nether_star");
    public static final Item field_151128_bU = get("quartz");

    private static Item get(String name) {
        return (Item) Item.field_150901_e.func_82594_a(name);
    }
}
