// Stand-in for Minecraft 1.7.10's net.minecraft.entity.player.InventoryPlayer: only the members the mod uses, under their SRG names.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class InventoryPlayer implements IInventory {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack field_70457_g;
    public boolean field_70459_e;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public static int func_70451_h() {
        return 9;
    }

    public ItemStack func_70448_g() {
        return this.field_70461_c < 9 && this.field_70461_c >= 0 ? this.field_70462_a[this.field_70461_c] : null;
    }

    public ItemStack func_70440_f(int slot) {
        return this.field_70460_b[slot];
    }

    public ItemStack func_70445_o() {
        return this.field_70457_g;
    }

    public void func_70437_b(ItemStack stack) {
        this.field_70457_g = stack;
    }

    public void func_70429_k() {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] != null) {
                this.field_70462_a[i].func_77945_a(this.field_70458_d.field_70170_p, this.field_70458_d, i, this.field_70461_c == i);
            }
        }
    }

    public int func_70447_i() {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private int maxStackSize(ItemStack stack) {
        int limit = stack.func_77973_b() == null ? 64 : stack.func_77973_b().func_77639_j();
        return Math.min(limit, this.func_70297_j_());
    }

    private int storeItemStack(ItemStack stack) {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            ItemStack here = this.field_70462_a[i];
            if (here != null && here.func_77973_b() == stack.func_77973_b() && here.func_77960_j() == stack.func_77960_j()
                    && !here.func_77942_o() && !stack.func_77942_o() && here.field_77994_a < this.maxStackSize(here)) {
                return i;
            }
        }
        return -1;
    }

    public boolean func_70441_a(ItemStack stack) {
        if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) {
            return false;
        }
        if (this.maxStackSize(stack) <= 1 || stack.func_77942_o()) {
            int empty = this.func_70447_i();
            if (empty < 0) {
                return false;
            }
            this.field_70462_a[empty] = stack.func_77946_l();
            stack.field_77994_a = 0;
            this.func_70296_d();
            return true;
        }
        while (stack.field_77994_a > 0) {
            int slot = this.storeItemStack(stack);
            if (slot < 0) {
                slot = this.func_70447_i();
                if (slot < 0) {
                    break;
                }
                ItemStack placed = stack.func_77946_l();
                placed.field_77994_a = 0;
                this.field_70462_a[slot] = placed;
            }
            ItemStack here = this.field_70462_a[slot];
            int move = Math.min(stack.field_77994_a, this.maxStackSize(here) - here.field_77994_a);
            if (move <= 0) {
                break;
            }
            here.field_77994_a += move;
            stack.field_77994_a -= move;
        }
        this.func_70296_d();
        return stack.field_77994_a == 0;
    }

    public int func_70302_i_() {
        return this.field_70462_a.length + 4;
    }

    public ItemStack func_70301_a(int slot) {
        ItemStack[] inv = this.field_70462_a;
        if (slot >= inv.length) {
            slot -= inv.length;
            inv = this.field_70460_b;
        }
        return inv[slot];
    }

    public ItemStack func_70298_a(int slot, int count) {
        ItemStack[] inv = this.field_70462_a;
        if (slot >= this.field_70462_a.length) {
            inv = this.field_70460_b;
            slot -= this.field_70462_a.length;
        }
        if (inv[slot] == null) {
            return null;
        }
        ItemStack taken;
        if (inv[slot].field_77994_a <= count) {
            taken = inv[slot];
            inv[slot] = null;
        } else {
            taken = inv[slot].func_77979_a(count);
            if (inv[slot].field_77994_a == 0) {
                inv[slot] = null;
            }
        }
        this.func_70296_d();
        return taken;
    }

    public ItemStack func_70304_b(int slot) {
        ItemStack[] inv = this.field_70462_a;
        if (slot >= this.field_70462_a.length) {
            inv = this.field_70460_b;
            slot -= this.field_70462_a.length;
        }
        ItemStack stack = inv[slot];
        inv[slot] = null;
        return stack;
    }

    public void func_70299_a(int slot, ItemStack stack) {
        ItemStack[] inv = this.field_70462_a;
        if (slot >= inv.length) {
            slot -= inv.length;
            inv = this.field_70460_b;
        }
        inv[slot] = stack;
        this.func_70296_d();
    }

    public String func_145825_b() {
        return "container.inventory";
    }

    public boolean func_145818_k_() {
        return false;
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
        this.field_70459_e = true;
    }

    public boolean func_70300_a(EntityPlayer player) {
        return !this.field_70458_d.field_70128_L && player.func_70068_e(this.field_70458_d) <= 64.0D;
    }

    public void func_70295_k_() {
    }

    public void func_70305_f() {
    }

    public boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }

    public void func_70436_m() {
        for (int i = 0; i < this.field_70462_a.length; ++i) {
            if (this.field_70462_a[i] != null) {
                this.field_70458_d.func_146097_a(this.field_70462_a[i], true, false);
                this.field_70462_a[i] = null;
            }
        }
        for (int i = 0; i < this.field_70460_b.length; ++i) {
            if (this.field_70460_b[i] != null) {
                this.field_70458_d.func_146097_a(this.field_70460_b[i], true, false);
                this.field_70460_b[i] = null;
            }
        }
    }
}
