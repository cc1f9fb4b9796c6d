// Stand-in for Minecraft 1.7.10's net.minecraft.inventory.InventoryCrafting: only the members the mod uses, under their SRG names.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryCrafting implements IInventory {
    private final ItemStack[] field_70466_a;
    private final int field_70464_b;
    private final Container field_70465_c;

    public InventoryCrafting(Container eventHandler, int width, int height) {
        this.field_70466_a = new ItemStack[width * height];
        this.field_70465_c = eventHandler;
        this.field_70464_b = width;
    }

    @Override
    public int func_70302_i_() {
        return this.field_70466_a.length;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < this.field_70466_a.length ? this.field_70466_a[index] : null;
    }

    public ItemStack func_70463_b(int column, int row) {
        if (column >= 0 && column < this.field_70464_b) {
            return this.func_70301_a(column + row * this.field_70464_b);
        }
        return null;
    }

    @Override
    public String func_145825_b() {
        return "container.crafting";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack stack = this.field_70466_a[index];
        this.field_70466_a[index] = null;
        return stack;
    }

    @Override
    public ItemStack func_70298_a(int index, int amount) {
        ItemStack existing = this.field_70466_a[index];
        if (existing == null) {
            return null;
        }
        ItemStack taken;
        if (existing.field_77994_a <= amount) {
            taken = existing;
            this.field_70466_a[index] = null;
        } else {
            taken = existing.func_77979_a(amount);
            if (existing.field_77994_a == 0) {
                this.field_70466_a[index] = null;
            }
        }
        this.field_70465_c.func_75130_a(this);
        return taken;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        this.field_70466_a[index] = stack;
        this.field_70465_c.func_75130_a(this);
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_70295_k_() {
    }

    @Override
    public void func_70305_f() {
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }
}
