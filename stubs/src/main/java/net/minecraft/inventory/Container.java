// Stand-in for Minecraft 1.7.10's net.minecraft.inventory.Container: only the members the mod uses, under their SRG names.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container {
    public List field_75153_a = new ArrayList();
    public List field_75151_b = new ArrayList();
    public int field_75152_c;
    protected List field_75149_d = new ArrayList();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = this.field_75151_b.size();
        this.field_75151_b.add(slot);
        this.field_75153_a.add(null);
        return slot;
    }

    public void func_75132_a(ICrafting crafter) {
        if (this.field_75149_d.contains(crafter)) {
            throw new IllegalArgumentException("Listener already listening");
        }
        this.field_75149_d.add(crafter);
        crafter.func_71110_a(this, this.func_75138_a());
        this.func_75142_b();
    }

    public void func_82847_b(ICrafting crafter) {
        this.field_75149_d.remove(crafter);
    }

    public List func_75138_a() {
        List stacks = new ArrayList();
        for (int i = 0; i < this.field_75151_b.size(); i++) {
            stacks.add(((Slot) this.field_75151_b.get(i)).func_75211_c());
        }
        return stacks;
    }

    public void func_75142_b() {
        for (int i = 0; i < this.field_75151_b.size(); i++) {
            ItemStack current = ((Slot) this.field_75151_b.get(i)).func_75211_c();
            ItemStack known = (ItemStack) this.field_75153_a.get(i);
            if (!ItemStack.func_77989_b(known, current)) {
                known = current == null ? null : current.func_77946_l();
                this.field_75153_a.set(i, known);
                for (int j = 0; j < this.field_75149_d.size(); j++) {
                    ((ICrafting) this.field_75149_d.get(j)).func_71111_a(this, i, known);
                }
            }
        }
    }

    public boolean func_75140_a(EntityPlayer player, int id) {
        return false;
    }

    public Slot func_75147_a(IInventory inventory, int index) {
        for (int i = 0; i < this.field_75151_b.size(); i++) {
            Slot slot = (Slot) this.field_75151_b.get(i);
            if (slot.func_75217_a(inventory, index)) {
                return slot;
            }
        }
        return null;
    }

    public Slot func_75139_a(int index) {
        return (Slot) this.field_75151_b.get(index);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) this.field_75151_b.get(index);
        return slot != null ? slot.func_75211_c() : null;
    }

    public boolean func_94530_a(ItemStack stack, Slot slot) {
        return true;
    }

    /** Closed: a stack still held on the pointer falls from the player on the server, and is gone from the pointer. */
    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        if (inventory.func_70445_o() != null) {
            if (player.field_70170_p != null && !player.field_70170_p.field_72995_K) {
                player.func_71019_a(inventory.func_70445_o(), false);
            }
            inventory.func_70437_b(null);
        }
    }

    /**
     * A click on a slot (mode 0: left button takes or puts the whole stack, right button half of it or one item; a
     * different stack on the pointer is swapped with the slot's) or a shift click (mode 1: transferStackInSlot).
     * Returns the slot's stack as it was before.
     */
    public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
        if (slotId < 0 || slotId >= this.field_75151_b.size() || (button != 0 && button != 1) || (mode != 0 && mode != 1)) {
            return null;
        }
        Slot slot = this.func_75139_a(slotId);
        if (mode == 1) {
            return slot.func_82869_a(player) ? this.func_82846_b(player, slotId) : null;
        }
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack here = slot.func_75211_c();
        ItemStack held = inventory.func_70445_o();
        ItemStack before = ItemStack.func_77944_b(here);
        if (here == null) {
            if (held != null && slot.func_75214_a(held)) {
                int amount = Math.min(button == 0 ? held.field_77994_a : 1, slot.func_75219_a());
                slot.func_75215_d(held.func_77979_a(amount));
                if (held.field_77994_a == 0) inventory.func_70437_b(null);
            }
        } else if (slot.func_82869_a(player)) {
            if (held == null) {
                ItemStack taken = slot.func_75209_a(button == 0 ? here.field_77994_a : (here.field_77994_a + 1) / 2);
                inventory.func_70437_b(taken);
                if (slot.func_75211_c() != null && slot.func_75211_c().field_77994_a == 0) slot.func_75215_d(null);
                slot.func_82870_a(player, taken);
            } else if (slot.func_75214_a(held)) {
                if (here.func_77969_a(held) && ItemStack.func_77970_a(here, held)) {
                    int room = Math.min(held.func_77976_d(), slot.func_75219_a()) - here.field_77994_a;
                    int amount = Math.max(0, Math.min(button == 0 ? held.field_77994_a : 1, room));
                    held.field_77994_a -= amount;
                    here.field_77994_a += amount;
                    if (held.field_77994_a == 0) inventory.func_70437_b(null);
                } else if (held.field_77994_a <= slot.func_75219_a()) {
                    slot.func_75215_d(held);
                    inventory.func_70437_b(here);
                }
            }
            slot.func_75218_e();
        }
        return before;
    }

    public void func_75130_a(IInventory inventory) {
        this.func_75142_b();
    }

    public void func_75141_a(int index, ItemStack stack) {
        this.func_75139_a(index).func_75215_d(stack);
    }

    public void func_75131_a(ItemStack[] stacks) {
        for (int i = 0; i < stacks.length; i++) {
            this.func_75139_a(i).func_75215_d(stacks[i]);
        }
    }

    public void func_75137_b(int id, int value) {
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.func_77985_e()) {
            int i = reverse ? end - 1 : start;
            while (stack.field_77994_a > 0 && (reverse ? i >= start : i < end)) {
                Slot slot = (Slot) this.field_75151_b.get(i);
                ItemStack existing = slot.func_75211_c();
                if (existing != null && existing.func_77973_b() == stack.func_77973_b()
                    && (!stack.func_77981_g() || stack.func_77960_j() == existing.func_77960_j())
                    && ItemStack.func_77970_a(stack, existing)) {
                    int limit = Math.min(stack.func_77976_d(), slot.func_75219_a());
                    int room = limit - existing.field_77994_a;
                    if (room > 0) {
                        int amount = Math.min(room, stack.field_77994_a);
                        existing.field_77994_a += amount;
                        stack.field_77994_a -= amount;
                        slot.func_75218_e();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (stack.field_77994_a > 0) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = (Slot) this.field_75151_b.get(i);
                if (slot.func_75211_c() == null && slot.func_75214_a(stack)) {
                    slot.func_75215_d(stack.func_77946_l());
                    slot.func_75218_e();
                    stack.field_77994_a = 0;
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
