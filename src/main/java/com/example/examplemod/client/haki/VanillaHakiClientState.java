package com.example.examplemod.client.haki;

import com.example.examplemod.haki.WeaponHakiHelper;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Client mirror of the Haki coating mode the server set on the local player's hotbar weapons,
 * with the player's Haki level from the same sync. The coating visuals read it for the local player
 * so a toggle shows at once, before the weapon's own NBT reaches the client.
 */
@SideOnly(Side.CLIENT)
public final class VanillaHakiClientState {
    private static final int HOTBAR_SLOTS = 9;

    private static final int[] SLOT_MODE = new int[HOTBAR_SLOTS];
    private static final Item[] SLOT_ITEM = new Item[HOTBAR_SLOTS];
    private static final int[] SLOT_DAMAGE = new int[HOTBAR_SLOTS];
    private static final boolean[] SLOT_SYNCED = new boolean[HOTBAR_SLOTS];

    private static int syncedLevel = -1;
    private static Object syncedPlayer;

    private static long guardUntilMs;
    private static int guardSlot = -1;
    private static int guardMode;

    private VanillaHakiClientState() {
    }

    /** The server's word on the coating mode of the weapon in a hotbar slot and the player's Haki level. */
    public static synchronized void sync(int slot, int mode, int level) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player != syncedPlayer) {
            resetSlots();
            syncedPlayer = player;
        }
        syncedLevel = Math.max(0, level);
        if (slot < 0 || slot >= HOTBAR_SLOTS) {
            return;
        }
        ItemStack stack = stackInSlot(player, slot);
        SLOT_MODE[slot] = Math.max(0, Math.min(3, mode));
        SLOT_ITEM[slot] = stack == null ? null : stack.func_77973_b();
        SLOT_DAMAGE[slot] = stack == null ? 0 : stack.func_77960_j();
        SLOT_SYNCED[slot] = true;
        if (guardSlot == slot) {
            guardMode = SLOT_MODE[slot];
        }
    }

    /** Coating mode of one of the local player's weapons: the synced value for its slot, otherwise its NBT. */
    public static synchronized int getModeForStack(ItemStack stack) {
        if (stack == null) {
            return 0;
        }
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        int slot = hotbarSlotOf(player, stack);
        int mode = WeaponHakiHelper.getMode(stack);
        if (slot >= 0 && player == syncedPlayer && SLOT_SYNCED[slot]
                && SLOT_ITEM[slot] == stack.func_77973_b() && SLOT_DAMAGE[slot] == stack.func_77960_j()) {
            mode = SLOT_MODE[slot];
        }
        if (slot >= 0 && slot == guardSlot && System.currentTimeMillis() < guardUntilMs) {
            mode = Math.max(mode, guardMode);
        }
        return mode;
    }

    /** The Haki level from the last sync for the local player, otherwise the player's own value. */
    public static synchronized int getSyncedLevel(EntityPlayer player) {
        if (player != null && player == syncedPlayer && syncedLevel >= 0) {
            return syncedLevel;
        }
        return WeaponHakiHelper.getPlayerHakiLevel(player);
    }

    /**
     * Keeps the held weapon's coating shown for the given ticks while a sword skill plays, so the
     * coating does not drop out between the skill's start and the server's next sync.
     */
    public static synchronized void beginSkillRenderGuard(int ticks) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player == null || player.field_71071_by == null || ticks <= 0) {
            return;
        }
        int slot = player.field_71071_by.field_70461_c;
        if (slot < 0 || slot >= HOTBAR_SLOTS) {
            return;
        }
        long until = System.currentTimeMillis() + ticks * 50L;
        if (guardSlot != slot || System.currentTimeMillis() >= guardUntilMs) {
            guardSlot = slot;
            guardUntilMs = 0L;
            guardMode = getModeForStack(stackInSlot(player, slot));
        }
        guardUntilMs = Math.max(guardUntilMs, until);
    }

    private static void resetSlots() {
        for (int i = 0; i < HOTBAR_SLOTS; i++) {
            SLOT_MODE[i] = 0;
            SLOT_ITEM[i] = null;
            SLOT_DAMAGE[i] = 0;
            SLOT_SYNCED[i] = false;
        }
        syncedLevel = -1;
        guardSlot = -1;
        guardUntilMs = 0L;
        guardMode = 0;
    }

    private static ItemStack stackInSlot(EntityPlayer player, int slot) {
        if (player == null || player.field_71071_by == null || player.field_71071_by.field_70462_a == null) {
            return null;
        }
        ItemStack[] main = player.field_71071_by.field_70462_a;
        return slot >= 0 && slot < main.length ? main[slot] : null;
    }

    private static int hotbarSlotOf(EntityPlayer player, ItemStack stack) {
        if (player == null || stack == null) {
            return -1;
        }
        for (int i = 0; i < HOTBAR_SLOTS; i++) {
            if (stackInSlot(player, i) == stack) {
                return i;
            }
        }
        return -1;
    }
}
