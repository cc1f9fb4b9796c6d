// Stand-in for Minecraft 1.7.10's net.minecraft.item.crafting.FurnaceRecipes: only the members the mod uses, under their SRG names.
package net.minecraft.item.crafting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class FurnaceRecipes {
    private static final FurnaceRecipes field_77606_a = new FurnaceRecipes();

    private final Map<ItemStack, ItemStack> smeltingList = new HashMap<ItemStack, ItemStack>();
    private final Map<ItemStack, Float> experienceList = new HashMap<ItemStack, Float>();

    public static FurnaceRecipes func_77602_a() {
        return field_77606_a;
    }

    public void func_151393_a(Block input, ItemStack output, float xp) {
        this.func_151396_a(Item.func_150898_a(input), output, xp);
    }

    public void func_151396_a(Item input, ItemStack output, float xp) {
        this.func_151394_a(new ItemStack(input, 1, 32767), output, xp);
    }

    public void func_151394_a(ItemStack input, ItemStack output, float xp) {
        this.smeltingList.put(input, output);
        this.experienceList.put(output, Float.valueOf(xp));
    }

    public ItemStack func_151395_a(ItemStack input) {
        for (Map.Entry<ItemStack, ItemStack> entry : this.smeltingList.entrySet()) {
            if (matches(input, entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static boolean matches(ItemStack given, ItemStack wanted) {
        return given != null && wanted.func_77973_b() == given.func_77973_b()
            && (wanted.func_77960_j() == 32767 || wanted.func_77960_j() == given.func_77960_j());
    }

    public Map<ItemStack, ItemStack> func_77599_b() {
        return this.smeltingList;
    }

    public float func_151398_b(ItemStack output) {
        for (Map.Entry<ItemStack, Float> entry : this.experienceList.entrySet()) {
            if (matches(output, entry.getKey())) {
                return entry.getValue().floatValue();
            }
        }
        return 0.0F;
    }
}
