// Stand-in for Minecraft 1.7.10's net.minecraft.item.crafting.ShapelessRecipes: only the members the mod uses, under their SRG names.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapelessRecipes implements IRecipe {
    private final ItemStack field_77580_a;
    public final List field_77579_b;

    public ShapelessRecipes(ItemStack output, List inputs) {
        this.field_77580_a = output;
        this.field_77579_b = inputs;
    }

    @Override
    public ItemStack func_77571_b() {
        return this.field_77580_a;
    }

    @Override
    public boolean func_77569_a(InventoryCrafting grid, World world) {
        List<Object> remaining = new ArrayList<Object>(this.field_77579_b);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                ItemStack present = grid.func_70463_b(col, row);
                if (present == null) {
                    continue;
                }
                boolean found = false;
                Iterator<Object> it = remaining.iterator();
                while (it.hasNext()) {
                    ItemStack wanted = (ItemStack) it.next();
                    if (present.func_77973_b() == wanted.func_77973_b()
                        && (wanted.func_77960_j() == 32767 || present.func_77960_j() == wanted.func_77960_j())) {
                        found = true;
                        it.remove();
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return remaining.isEmpty();
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting grid) {
        return this.field_77580_a.func_77946_l();
    }

    @Override
    public int func_77570_a() {
        return this.field_77579_b.size();
    }
}
