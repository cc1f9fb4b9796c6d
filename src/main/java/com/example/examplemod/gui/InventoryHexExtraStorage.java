/*
 * Holds a player's extra storage items in an array loaded from HexExtraStorage, and func_70296_d
 * writes the whole array back with HexExtraStorage.saveItems after each change, though only off
 * the client. The reported size is always the maximum slot count, while capacity limits which
 * slots the server will set and which accept items. With a null owner, capacity is 0, the array is
 * empty at maximum size and nothing is saved.
 */
package com.example.examplemod.gui;

import com.example.examplemod.server.HexExtraStorage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public final class InventoryHexExtraStorage implements IInventory {

    private final EntityPlayer owner;
    private final ItemStack[] items;
    /**
     * Unlocked slot count, fixed at construction.
     */
    private final int capacity;

    public InventoryHexExtraStorage(EntityPlayer owner) {
        this.owner = owner;
        capacity = owner == null ? 0 : HexExtraStorage.getSlots(owner);
        items = owner == null ? new ItemStack[HexExtraStorage.getMaxSlots()] : HexExtraStorage.loadItems(owner);
    }

    public int getCapacity() {
        return capacity;
    }

    public ItemStack[] raw() {
        return items;
    }

    @Override
    public int func_70302_i_() {
        return HexExtraStorage.getMaxSlots();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public ItemStack func_70298_a(int index, int amount) {
        ItemStack existing = func_70301_a(index);
        if (existing == null) {
            return null;
        }

        // An amount that covers the stack takes all of it: 10 items with amount 16 returns the
        // same stack and clears the slot.
        if (existing.field_77994_a <= amount) {
            items[index] = null;
            func_70296_d();
            return existing;
        }

        // Otherwise the stack is split: 10 items with amount 4 returns 4 and leaves 6.
        ItemStack part = existing.func_77979_a(amount);
        if (existing.field_77994_a <= 0) {
            items[index] = null;
        }
        func_70296_d();
        return part;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack removed = func_70301_a(index);
        // Out-of-range indices return null and change nothing.
        if (index >= 0 && index < items.length) {
            items[index] = null;
        }
        if (removed != null) {
            func_70296_d();
        }
        return removed;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index < 0 || index >= items.length) {
            return;
        }

        // The client accepts every slot so synced contents always arrive;
        // the server rejects slots beyond the unlocked capacity.
        boolean clientSync = owner != null && owner.field_70170_p != null && owner.field_70170_p.field_72995_K;
        // Off the client, writes above capacity are dropped silently.
        if (!clientSync && index >= capacity) {
            return;
        }

        items[index] = stack;
        // Stacks above 64 are trimmed in place before saving.
        if (stack != null && stack.field_77994_a > func_70297_j_()) {
            stack.field_77994_a = func_70297_j_();
        }
        func_70296_d();
    }

    @Override
    public String func_145825_b() {
        return "container.hexExtraStorage";
    }

    @Override
    public boolean func_145818_k_() {
        return true;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public void func_70296_d() {
        // Only the server side persists. Client copies change in memory only.
        if (owner != null && !owner.field_70170_p.field_72995_K) {
            HexExtraStorage.saveItems(owner, items);
        }
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Usable only by its own owner, and only while HexExtraStorage reports the storage as
        // unlocked.
        return owner != null && player == owner && HexExtraStorage.isUnlocked(owner);
    }

    @Override
    public void func_70295_k_() {
    }

    @Override
    public void func_70305_f() {
        func_70296_d();
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // Item placement is accepted only below capacity, and the stack is not checked.
        return index >= 0 && index < capacity;
    }
}
