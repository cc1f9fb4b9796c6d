// Stand-in for Minecraft 1.7.10's net.minecraft.item.crafting.ShapedRecipes: only the members the mod uses, under their SRG names.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapedRecipes implements IRecipe {
    public final int field_77576_b;
    public final int field_77577_c;
    public final ItemStack[] field_77574_d;
    private ItemStack field_77575_e;

    public ShapedRecipes(int width, int height, ItemStack[] items, ItemStack output) {
        this.field_77576_b = width;
        this.field_77577_c = height;
        this.field_77574_d = items;
        this.field_77575_e = output;
    }

    @Override
    public ItemStack func_77571_b() {
        return this.field_77575_e;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting grid, World world) {
        for (int dx = 0; dx <= 3 - this.field_77576_b; dx++) {
            for (int dy = 0; dy <= 3 - this.field_77577_c; dy++) {
                if (this.matchesAt(grid, dx, dy, true) || this.matchesAt(grid, dx, dy, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(InventoryCrafting grid, int offsetX, int offsetY, boolean mirrored) {
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                int x = col - offsetX;
                int y = row - offsetY;
                ItemStack wanted = null;
                if (x >= 0 && y >= 0 && x < this.field_77576_b && y < this.field_77577_c) {
                    wanted = mirrored
                        ? this.field_77574_d[this.field_77576_b - x - 1 + y * this.field_77576_b]
                        : this.field_77574_d[x + y * this.field_77576_b];
                }
                ItemStack present = grid.func_70463_b(col, row);
                if (present != null || wanted != null) {
                    if (present == null || wanted == null) {
                        return false;
                    }
                    if (wanted.func_77973_b() != present.func_77973_b()) {
                        return false;
                    }
                    if (wanted.func_77960_j() != 32767 && wanted.func_77960_j() != present.func_77960_j()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting grid) {
        return this.func_77571_b().func_77946_l();
    }

    @Override
    public int func_77570_a() {
        return this.field_77576_b * this.field_77577_c;
    }
}
