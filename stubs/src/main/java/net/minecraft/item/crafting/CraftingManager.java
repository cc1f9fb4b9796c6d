// Stand-in for Minecraft 1.7.10's net.minecraft.item.crafting.CraftingManager: only the members the mod uses, under their SRG names.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class CraftingManager {
    private static final CraftingManager field_77598_a = new CraftingManager();

    private final List field_77597_b = new ArrayList();

    public static final CraftingManager func_77594_a() {
        return field_77598_a;
    }

    public ShapedRecipes func_92103_a(ItemStack output, Object... spec) {
        StringBuilder pattern = new StringBuilder();
        int index = 0;
        int width = 0;
        int height = 0;
        if (spec[index] instanceof String[]) {
            String[] rows = (String[]) spec[index++];
            for (String row : rows) {
                height++;
                width = row.length();
                pattern.append(row);
            }
        } else {
            while (spec[index] instanceof String) {
                String row = (String) spec[index++];
                height++;
                width = row.length();
                pattern.append(row);
            }
        }

        Map<Character, ItemStack> keys = new HashMap<Character, ItemStack>();
        for (; index < spec.length; index += 2) {
            Character symbol = (Character) spec[index];
            keys.put(symbol, toStack(spec[index + 1]));
        }

        ItemStack[] items = new ItemStack[width * height];
        for (int i = 0; i < width * height; i++) {
            char c = pattern.charAt(i);
            ItemStack stack = keys.get(Character.valueOf(c));
            items[i] = stack == null ? null : stack.func_77946_l();
        }

        ShapedRecipes recipe = new ShapedRecipes(width, height, items, output);
        this.field_77597_b.add(recipe);
        return recipe;
    }

    public void func_77596_b(ItemStack output, Object... spec) {
        List<ItemStack> inputs = new ArrayList<ItemStack>();
        for (Object o : spec) {
            ItemStack stack = toStack(o);
            if (stack == null) {
                throw new RuntimeException("Invalid shapeless recipe!");
            }
            inputs.add(stack.func_77946_l());
        }
        this.field_77597_b.add(new ShapelessRecipes(output, inputs));
    }

    private static ItemStack toStack(Object o) {
        if (o instanceof ItemStack) {
            return (ItemStack) o;
        }
        if (o instanceof Item) {
            return new ItemStack((Item) o);
        }
        if (o instanceof Block) {
            return new ItemStack((Block) o, 1, 32767);
        }
        return null;
    }

    public ItemStack func_82787_a(InventoryCrafting grid, World world) {
        for (Object o : this.field_77597_b) {
            IRecipe recipe = (IRecipe) o;
            if (recipe.func_77569_a(grid, world)) {
                return recipe.func_77572_b(grid);
            }
        }
        return null;
    }

    public List func_77592_b() {
        return this.field_77597_b;
    }
}
