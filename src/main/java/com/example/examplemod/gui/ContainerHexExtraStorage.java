/*
 * Builds a scrollable container over a player's extra storage, followed by the player's main
 * inventory and hotbar. Every storage slot is created up front, and setScrollRow moves those
 * inside the unlocked capacity and the five-row viewport into place while parking the rest at
 * -1000. The server sends the capacity as value 0 from func_75132_a and func_75142_b. func_75137_b
 * stores it in clientCapacity and re-applies the scroll so locked slots stay hidden.
 */
package com.example.examplemod.gui;

import com.example.examplemod.server.HexExtraStorage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public final class ContainerHexExtraStorage extends Container {

    public static final int COLUMNS = 9;
    public static final int VISIBLE_ROWS = 5;
    public static final int VISIBLE_SLOTS = COLUMNS * VISIBLE_ROWS;
    public static final int STORAGE_SLOT_Y = 18;
    public static final int PLAYER_INV_Y = 121;
    public static final int HOTBAR_Y = 179;

    public final InventoryHexExtraStorage storage;
    /**
     * Capacity as last known on this side. It is read from storage at construction and replaced by
     * value 0 in func_75137_b, and it drives visibility, row counts and shift-click merging.
     */
    public int clientCapacity;
    /**
     * Index of the first storage row shown, kept within 0 to getMaxScrollRow() by setScrollRow.
     */
    public int scrollRow;

    public ContainerHexExtraStorage(EntityPlayer player) {
        this.storage = new InventoryHexExtraStorage(player);
        this.clientCapacity = this.storage.getCapacity();

        // Storage slots start off-screen; setScrollRow places the visible ones.
        for (int i = 0; i < HexExtraStorage.getMaxSlots(); i++) {
            this.func_75146_a(new Slot(this.storage, i, -1000, -1000));
        }

        // Player inventory indices 9 to 35 in three rows of nine, 18 pixels apart. They follow all
        // storage slots in the slot list, which func_82846_b relies on when it splits indices at
        // getMaxSlots().
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(player.field_71071_by, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_Y + row * 18));
            }
        }

        // Hotbar indices 0 to 8 are added last.
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(player.field_71071_by, col, 8 + col * 18, HOTBAR_Y));
        }

        // Lays out the first rows. With capacity 0, every storage slot stays at -1000.
        this.setScrollRow(0);
    }

    public int getCapacity() {
        return this.clientCapacity;
    }

    public int getMaxCapacity() {
        return HexExtraStorage.getMaxSlots();
    }

    public int getUnlockedRows() {
        int safeCapacity = Math.max(0, this.clientCapacity);
        // Ceiling division: capacity 10 gives (10 + 8) / 9 = 2 rows.
        return Math.max(0, (safeCapacity + COLUMNS - 1) / COLUMNS);
    }

    public int getVisibleRows() {
        return VISIBLE_ROWS;
    }

    public int getGuiHeight() {
        return 204;
    }

    public int getMaxScrollRow() {
        // Capacity 60 gives 7 rows, so the scroll can reach row 2. Five or fewer rows give 0.
        return Math.max(0, this.getUnlockedRows() - VISIBLE_ROWS);
    }

    public void setScrollRow(int row) {
        this.scrollRow = Math.max(0, Math.min(this.getMaxScrollRow(), row));

        // The first getMaxSlots() entries of the slot list are the storage slots, in the order the
        // constructor added them.
        for (int i = 0; i < HexExtraStorage.getMaxSlots(); i++) {
            Slot slot = (Slot) this.field_75151_b.get(i);
            int slotRow = i / COLUMNS;
            int visibleRow = slotRow - this.scrollRow;
            int col = i % COLUMNS;
            // Slots at or above capacity are hidden even when their row is in view. With scrollRow
            // 1, slot 20 is in row 2 and viewport row 1, column 2, so it is drawn at x 44, y 36.
            boolean visible = i < this.clientCapacity && visibleRow >= 0 && visibleRow < VISIBLE_ROWS;
            slot.field_75223_e = visible ? 8 + col * 18 : -1000;
            slot.field_75221_f = visible ? STORAGE_SLOT_Y + visibleRow * 18 : -1000;
        }
    }

    public boolean isViewportCellUnlocked(int viewportRow, int col) {
        if (viewportRow < 0 || viewportRow >= VISIBLE_ROWS || col < 0 || col >= COLUMNS) return false;
        // Maps a viewport cell to its storage index: scrollRow 2, viewport row 0, column 3 gives
        // slot 21.
        int actualSlot = (this.scrollRow + viewportRow) * COLUMNS + col;
        return actualSlot >= 0 && actualSlot < this.clientCapacity;
    }

    @Override
    public void func_75132_a(ICrafting crafter) {
        super.func_75132_a(crafter);
        crafter.func_71112_a(this, 0, this.storage.getCapacity());
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        for (Object crafter : this.field_75149_d) {
            ((ICrafting) crafter).func_71112_a(this, 0, this.storage.getCapacity());
        }
    }

    @Override
    public void func_75137_b(int id, int value) {
        if (id == 0) {
            this.clientCapacity = value;
            // Re-clamps the current scroll against the new capacity, so a shrunken capacity pulls
            // the view back and repositions every slot.
            this.setScrollRow(this.scrollRow);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return this.storage.func_70300_a(player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        ItemStack result = null;
        Slot slot = (Slot) this.field_75151_b.get(index);

        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            result = stack.func_77946_l();

            // Storage slots empty into the player slots that follow them. Player slots move only
            // into unlocked storage.
            if (index < HexExtraStorage.getMaxSlots()) {
                if (!this.func_75135_a(stack, HexExtraStorage.getMaxSlots(), this.field_75151_b.size(), true)) {
                    return null;
                }
            } else if (!this.mergeItemStackUnlocked(stack)) {
                return null;
            }

            // A fully moved stack leaves a size of 0, so the slot is cleared instead of holding an
            // empty stack.
            if (stack.field_77994_a == 0) {
                slot.func_75215_d((ItemStack) null);
            } else {
                slot.func_75218_e();
            }
        }

        return result;
    }

    private boolean mergeItemStackUnlocked(ItemStack stack) {
        // The merge target is limited to slots 0 to cap - 1, so items never land in locked
        // storage. A capacity of 0 refuses the move.
        int cap = Math.max(0, this.clientCapacity);
        if (cap <= 0) return false;
        return this.func_75135_a(stack, 0, cap, false);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        // Closing triggers the storage's func_70305_f, which saves the items on the server.
        super.func_75134_a(player);
        this.storage.func_70305_f();
    }
}
