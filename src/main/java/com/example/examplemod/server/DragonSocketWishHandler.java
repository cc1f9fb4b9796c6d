package com.example.examplemod.server;

import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishOpen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The "Unlock Item Sockets" wish: collects the weapons and worn gear that can take sockets,
 * keeps them with the number of sockets the dragon unlocks as the player's pending socket
 * wish, and opens the picker on the client.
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
            if (stack != null && stack.func_77973_b() != null
                    && (stack.func_77973_b() instanceof ItemSword || WeaponHakiHelper.canMultiSlashWith(stack))) {
                slots.add(Integer.valueOf(i));
            }
        }
        ItemStack[] armor = player.field_71071_by.field_70460_b;
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null && armor[i].func_77973_b() != null) slots.add(Integer.valueOf(ARMOR_SLOT_OFFSET + i));
        }
        if (slots.isEmpty()) return false;

        int[] slotArray = new int[slots.size()];
        for (int i = 0; i < slotArray.length; i++) slotArray[i] = slots.get(i).intValue();
        NBTTagCompound pending = new NBTTagCompound();
        pending.func_74768_a("Dragon", dragon);
        pending.func_74768_a("Sockets", sockets);
        pending.func_74757_a("Ultimate", ultimate);
        pending.func_74783_a("Slots", slotArray);
        player.getEntityData().func_74782_a(KEY_PENDING, pending);

        try {
            HexFracNet.requireChannel().sendTo(new PacketDragonSocketWishOpen(), (EntityPlayerMP) player);
        } catch (Throwable t) {
            player.getEntityData().func_82580_o(KEY_PENDING);
            System.err.println("[HexColorText] Socket wish picker could not be opened: " + t);
            return false;
        }
        return true;
    }
}
