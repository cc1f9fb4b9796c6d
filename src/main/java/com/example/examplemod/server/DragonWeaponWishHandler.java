package com.example.examplemod.server;

import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWeaponWishOpen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The item wishes that open a picker: "Make My Item Stronger", "Upgrade Origin Rank" and
 * "Fortify Item Durability". Opening collects the eligible inventory slots, keeps them as
 * the player's pending weapon wish and opens the picker on the client.
 *
 * <p>Item progress is kept on the item: HexWeaponWish.Stronger (0-5) and HexWeaponWish.Origin
 * (0-5, Origin I comes with Stronger 5), and HexDurabilityWish.Stacks (0-5).</p>
 */
public final class DragonWeaponWishHandler {

    public static final int KIND_STRONGER = 0;
    public static final int KIND_ORIGIN = 1;
    public static final int KIND_DURABILITY = 2;

    private static final String KEY_PENDING = "HexDragonWeaponWish";
    private static final String TAG_WEAPON_WISH = "HexWeaponWish";
    private static final String TAG_DURABILITY_WISH = "HexDurabilityWish";
    private static final int MAX_STRONGER = 5;
    private static final int MAX_ORIGIN = 5;
    private static final int MAX_DURABILITY_STACKS = 5;
    private static final int ARMOR_SLOT_OFFSET = 100;

    private DragonWeaponWishHandler() {}

    /** Make My Item Stronger: combat gear below Stronger 5/5. */
    public static boolean begin(EntityPlayer player, int dragon, boolean ultimate) {
        return open(player, KIND_STRONGER, dragon, ultimate);
    }

    /** Upgrade Origin Rank: a fully strengthened item at Origin I-IV. */
    public static boolean beginOrigin(EntityPlayer player, int dragon, boolean ultimate) {
        return open(player, KIND_ORIGIN, dragon, ultimate);
    }

    /** Fortify Item Durability: damageable gear below Durability 5/5. */
    public static boolean beginDurability(EntityPlayer player, int dragon, boolean ultimate) {
        return open(player, KIND_DURABILITY, dragon, ultimate);
    }

    private static boolean open(EntityPlayer player, int kind, int dragon, boolean ultimate) {
        if (!(player instanceof EntityPlayerMP) || player.field_70170_p == null || player.field_70170_p.field_72995_K
                || player.field_71071_by == null) {
            return false;
        }
        List<Integer> slots = new ArrayList<Integer>();
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int i = 0; i < main.length; i++) {
            if (eligible(kind, main[i], false)) slots.add(Integer.valueOf(i));
        }
        ItemStack[] armor = player.field_71071_by.field_70460_b;
        for (int i = 0; i < armor.length; i++) {
            if (eligible(kind, armor[i], true)) slots.add(Integer.valueOf(ARMOR_SLOT_OFFSET + i));
        }
        if (slots.isEmpty()) return false;

        int[] slotArray = new int[slots.size()];
        for (int i = 0; i < slotArray.length; i++) slotArray[i] = slots.get(i).intValue();
        NBTTagCompound pending = new NBTTagCompound();
        pending.func_74768_a("Kind", kind);
        pending.func_74768_a("Dragon", dragon);
        pending.func_74757_a("Ultimate", ultimate);
        pending.func_74783_a("Slots", slotArray);
        player.getEntityData().func_74782_a(KEY_PENDING, pending);

        try {
            HexFracNet.requireChannel().sendTo(new PacketDragonWeaponWishOpen(), (EntityPlayerMP) player);
        } catch (Throwable t) {
            player.getEntityData().func_82580_o(KEY_PENDING);
            System.err.println("[HexColorText] Weapon wish picker could not be opened: " + t);
            return false;
        }
        return true;
    }

    private static boolean eligible(int kind, ItemStack stack, boolean armorSlot) {
        if (stack == null || stack.func_77973_b() == null) return false;
        if (kind == KIND_DURABILITY) {
            return stack.func_77984_f() && itemInt(stack, TAG_DURABILITY_WISH, "Stacks") < MAX_DURABILITY_STACKS;
        }
        if (!isCombatGear(stack, armorSlot)) return false;
        int stronger = itemInt(stack, TAG_WEAPON_WISH, "Stronger");
        if (kind == KIND_STRONGER) return stronger < MAX_STRONGER;
        int origin = itemInt(stack, TAG_WEAPON_WISH, "Origin");
        return stronger >= MAX_STRONGER && origin >= 1 && origin < MAX_ORIGIN;
    }

    private static boolean isCombatGear(ItemStack stack, boolean armorSlot) {
        return armorSlot || stack.func_77973_b() instanceof ItemSword || WeaponHakiHelper.canMultiSlashWith(stack);
    }

    private static int itemInt(ItemStack stack, String section, String key) {
        NBTTagCompound root = stack.func_77978_p();
        if (root == null || !root.func_150297_b(section, 10)) return 0;
        return Math.max(0, root.func_74775_l(section).func_74762_e(key));
    }
}
