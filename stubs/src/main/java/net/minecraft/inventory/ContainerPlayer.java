// Stand-in for Minecraft 1.7.10's net.minecraft.inventory.ContainerPlayer: only the members the mod uses, under their SRG names.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;

public class ContainerPlayer extends Container {
    public InventoryCrafting field_75181_e = new InventoryCrafting(this, 2, 2);
    public IInventory field_75179_f = new InventoryCraftResult();
    public boolean field_75180_g;
    private final EntityPlayer field_82862_h;

    public ContainerPlayer(InventoryPlayer inventory, boolean localWorld, EntityPlayer player) {
        this.field_75180_g = localWorld;
        this.field_82862_h = player;
        this.func_75146_a(new Slot(this.field_75179_f, 0, 144, 36) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }

            @Override
            public void func_82870_a(EntityPlayer taker, ItemStack stack) {
                for (int i = 0; i < ContainerPlayer.this.field_75181_e.func_70302_i_(); i++) {
                    if (ContainerPlayer.this.field_75181_e.func_70301_a(i) != null) {
                        ContainerPlayer.this.field_75181_e.func_70298_a(i, 1);
                    }
                }
                super.func_82870_a(taker, stack);
            }
        });
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                this.func_75146_a(new Slot(this.field_75181_e, col + row * 2, 88 + col * 18, 26 + row * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            this.func_75146_a(new Slot(inventory, inventory.func_70302_i_() - 1 - i, 8, 8 + i * 18) {
                @Override
                public int func_75219_a() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(inventory, col, 8 + col * 18, 142));
        }
        this.func_75130_a(this.field_75181_e);
    }

    @Override
    public void func_75130_a(IInventory inventory) {
        this.field_75179_f.func_70299_a(0, CraftingManager.func_77594_a().func_82787_a(this.field_75181_e,
            this.field_82862_h == null ? null : this.field_82862_h.field_70170_p));
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        for (int i = 0; i < 4; i++) {
            ItemStack stack = this.field_75181_e.func_70304_b(i);
            if (stack != null && !player.field_71071_by.func_70441_a(stack)) {
                player.func_71019_a(stack, false);
            }
        }
        this.field_75179_f.func_70299_a(0, null);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) {
            return null;
        }
        ItemStack stack = slot.func_75211_c();
        ItemStack original = stack.func_77946_l();
        if (index == 0) {
            if (!this.func_75135_a(stack, 9, 45, true)) {
                return null;
            }
            slot.func_75220_a(stack, original);
        } else if (index < 9) {
            if (!this.func_75135_a(stack, 9, 45, false)) {
                return null;
            }
        } else if (index < 36) {
            if (!this.func_75135_a(stack, 36, 45, false)) {
                return null;
            }
        } else if (!this.func_75135_a(stack, 9, 36, false)) {
            return null;
        }
        if (stack.field_77994_a == 0) {
            slot.func_75215_d(null);
        } else {
            slot.func_75218_e();
        }
        if (stack.field_77994_a == original.field_77994_a) {
            return null;
        }
        slot.func_82870_a(player, stack);
        return original;
    }
}
