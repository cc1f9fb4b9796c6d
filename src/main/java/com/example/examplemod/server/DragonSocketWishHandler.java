package com.example.examplemod.server;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishOpen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * The "Unlock Item Sockets" wish: collects the weapons and worn gear that can take sockets,
 * keeps them with the number of sockets the dragon unlocks as the player's pending socket
 * wish, and opens the picker on the client. The chosen item gets that many more open sockets, up to
 * {@link HexSocketAPI#MAX_SOCKETS}.
 */
public final class DragonSocketWishHandler {

    private static final String KEY_PENDING = "HexDragonSocketWish";
    private static final int ARMOR_SLOT_OFFSET = 100;

    private DragonSocketWishHandler() {}

    /**
     * @param dragon  0 Shenron, 1 Porunga, 2 Ultimate Shenron
     * @param sockets how many sockets the wish unlocks on the chosen item
     * @param ultimate true when granted through Ultimate Shenron's wish session
     * @return true when the picker was opened
     */
    public static boolean beginSocketWish(EntityPlayer player, int dragon, int sockets, boolean ultimate) {
        if (!(player instanceof EntityPlayerMP) || player.field_70170_p == null || player.field_70170_p.field_72995_K
                || player.field_71071_by == null || sockets <= 0) {
            return false;
        }
        List<Integer> slots = new ArrayList<Integer>();
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int i = 0; i < main.length; i++) {
            ItemStack stack = main[i];
            if (HexSocketAPI.canHoldSockets(stack) && HexSocketAPI.getSocketsOpen(stack) < HexSocketAPI.MAX_SOCKETS) {
                slots.add(Integer.valueOf(i));
            }
        }
        ItemStack[] armor = player.field_71071_by.field_70460_b;
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null && armor[i].func_77973_b() != null && HexSocketAPI.getSocketsOpen(armor[i]) < HexSocketAPI.MAX_SOCKETS) slots.add(Integer.valueOf(ARMOR_SLOT_OFFSET + i));
        }
        if (slots.isEmpty()) return false;

        int[] slotArray = DragonWeaponWishHandler.slotArray(slots);
        NBTTagCompound pending = new NBTTagCompound();
        pending.func_74768_a("Dragon", dragon);
        pending.func_74768_a("Sockets", sockets);
        pending.func_74757_a("Ultimate", ultimate);
        pending.func_74783_a("Slots", slotArray);
        player.getEntityData().func_74782_a(KEY_PENDING, pending);

        try {
            HexFracNet.requireChannel().sendTo(new PacketDragonSocketWishOpen(sockets, slotArray,
                    DragonWeaponWishHandler.slotNames(player, slotArray)), (EntityPlayerMP) player);
        } catch (Throwable t) {
            player.getEntityData().func_82580_o(KEY_PENDING);
            System.err.println("[HexColorText] Socket wish picker could not be opened: " + t);
            return false;
        }
        return true;
    }

    /** The chosen slot (-1 cancels): the item gets the wish's sockets, then the wish is spent. */
    public static void select(EntityPlayerMP player, int slot) {
        NBTTagCompound pending = DragonWeaponWishHandler.takePending(player, KEY_PENDING);
        if (pending == null) return;
        ItemStack stack = DragonWeaponWishHandler.chosen(player, pending, slot);
        int count = stack == null ? 0 : HexSocketAPI.openSockets(stack, pending.func_74762_e("Sockets"));
        if (stack != null) {
            player.func_145747_a(new ChatComponentText(DragonWeaponWishHandler.dragonTag(pending) + " §f"
                    + stack.func_82833_r() + (count > 0 ? " §agained §f" + count + " §aopen socket(s)§a."
                    : " §calready has all its sockets open.")));
        }
        DragonWeaponWishHandler.settle(player, pending, count > 0);
    }
}
