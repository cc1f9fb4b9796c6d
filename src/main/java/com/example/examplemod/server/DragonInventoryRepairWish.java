/*
 * Repairs every qualifying stack in the player's main inventory and armor arrays for a dragon
 * wish, and hasRepairable lets callers check for such stacks first without changing anything. A
 * stack qualifies when func_77984_f is true and either func_77960_j is above zero or its
 * HexDurabilityWish compound holds a positive DamageCarry, so fractional wear alone also counts.
 * repairInventory clears both values on each such stack, calls the inventory and container update
 * hooks, and messages the player with the outcome.
 */
package com.example.examplemod.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/** Dragon wish that repairs damaged items in a player's inventory and armor. */
public final class DragonInventoryRepairWish {
    private DragonInventoryRepairWish() {}

    /**
     * Scans the same two arrays with the same test as repairInventory, but stops at the first
     * match and has no world-side check; a null player or inventory gives false.
     */
    public static boolean hasRepairable(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return false;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (needsRepair(stack)) return true;
        }
        for (ItemStack stack : player.field_71071_by.field_70460_b) {
            if (needsRepair(stack)) return true;
        }
        return false;
    }

    /**
     * Null stacks, stacks with no item and stacks where func_77984_f is false are skipped, so any
     * DamageCarry they hold is ignored.
     */
    private static boolean needsRepair(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return false;
        if (!stack.func_77984_f()) return false;
        return stack.func_77960_j() > 0 || hasFractionalWear(stack);
    }

    private static boolean hasFractionalWear(ItemStack stack) {
        NBTTagCompound root = stack.func_77978_p();
        return root != null && root.func_150297_b("HexDurabilityWish", 10)
                && root.func_74775_l("HexDurabilityWish").func_74769_h("DamageCarry") > 0.0D;
    }

    /**
     * Returns 1 per repaired stack whatever its size, so the total counts stacks, not items. The
     * DamageCarry reset is written back under the same key after func_77964_b(0).
     */
    private static int repair(ItemStack stack) {
        if (!needsRepair(stack)) return 0;
        stack.func_77964_b(0);
        NBTTagCompound root = stack.func_77978_p();
        if (root != null && root.func_150297_b("HexDurabilityWish", 10)) {
            NBTTagCompound wish = root.func_74775_l("HexDurabilityWish");
            wish.func_74780_a("DamageCarry", 0.0D);
            root.func_74782_a("HexDurabilityWish", wish);
        }
        return 1;
    }

    public static int repairInventory(EntityPlayer player) {
        // Returns 0 with no message on a null player, world or inventory, or when the world's
        // field_72995_K flag is set.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_71071_by == null) return 0;
        int repaired = 0;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            repaired += repair(stack);
        }
        for (ItemStack stack : player.field_71071_by.field_70460_b) {
            repaired += repair(stack);
        }
        // With zero repairs the player still gets a message saying the wish was preserved, and the
        // method returns 0.
        if (repaired > 0) {
            player.field_71071_by.func_70296_d();
            player.field_71069_bz.func_75142_b();
            player.func_145747_a(new ChatComponentText(
                    "§a[Dragon Wish] Repaired " + repaired + " damaged item stacks."));
        } else {
            player.func_145747_a(new ChatComponentText(
                    "§e[Dragon Wish] Nothing needs repair; wish preserved."));
        }
        return repaired;
    }
}
