package com.example.examplemod.server;

import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.command.SetDamageCommand;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWeaponWishOpen;
import com.example.examplemod.network.PacketMainHubDragonWish;
import com.example.examplemod.network.PacketUltimateShenronWishState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * The item wishes that open a picker: "Make My Item Stronger", "Upgrade Origin Rank" and
 * "Fortify Item Durability". Opening collects the eligible inventory slots, keeps them as
 * the player's pending weapon wish and opens the picker on the client. The chosen slot is checked
 * against the pending slots, the item changed, and the wish spent (Cancel gives it back).
 *
 * <p>Item progress is kept on the item: HexWeaponWish.Stronger (0-5) and HexWeaponWish.Origin
 * (0-5, Origin I comes with Stronger 5), and HexDurabilityWish.Stacks (0-5). Each Stronger wish raises a
 * melee weapon's attack damage by 20%; each Durability stack makes the item wear 40% slower
 * (HexDurabilityWish.DamageCarry keeps the worn fraction), so its real max durability is 40% higher.</p>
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
    private static final double STRONGER_DAMAGE_BONUS = 0.20D;
    private static final double DURABILITY_PER_STACK = 0.40D;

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

        int[] slotArray = slotArray(slots);
        NBTTagCompound pending = new NBTTagCompound();
        pending.func_74768_a("Kind", kind);
        pending.func_74768_a("Dragon", dragon);
        pending.func_74757_a("Ultimate", ultimate);
        pending.func_74783_a("Slots", slotArray);
        player.getEntityData().func_74782_a(KEY_PENDING, pending);

        try {
            HexFracNet.requireChannel().sendTo(new PacketDragonWeaponWishOpen(kind, slotArray, slotNames(player, slotArray)),
                    (EntityPlayerMP) player);
        } catch (Throwable t) {
            player.getEntityData().func_82580_o(KEY_PENDING);
            System.err.println("[HexColorText] Weapon wish picker could not be opened: " + t);
            return false;
        }
        return true;
    }

    /** The chosen slot (-1 cancels): Stronger, Origin or Durability applied to that item, then the wish spent. */
    public static void select(EntityPlayerMP player, int slot) {
        NBTTagCompound pending = takePending(player, KEY_PENDING);
        if (pending == null) return;
        int kind = pending.func_74762_e("Kind");
        ItemStack stack = chosen(player, pending, slot);
        if (stack != null && !eligible(kind, stack, slot >= ARMOR_SLOT_OFFSET)) stack = null;
        if (stack != null) {
            NBTTagCompound wish = section(stack, kind == KIND_DURABILITY ? TAG_DURABILITY_WISH : TAG_WEAPON_WISH);
            String key = kind == KIND_DURABILITY ? "Stacks" : kind == KIND_ORIGIN ? "Origin" : "Stronger";
            int level = wish.func_74762_e(key) + 1;
            wish.func_74768_a(key, level);
            if (kind == KIND_STRONGER && slot < ARMOR_SLOT_OFFSET) {
                SetDamageCommand.setAttackDamage(stack, HexDamageAPI.getAttackDamage(stack) * (1.0D + STRONGER_DAMAGE_BONUS));
            }
            if (kind == KIND_STRONGER && level >= MAX_STRONGER && wish.func_74762_e("Origin") < 1) wish.func_74768_a("Origin", 1);
            if (kind == KIND_DURABILITY) wish.func_74768_a("Seen", stack.func_77960_j());
            player.func_145747_a(new ChatComponentText(dragonTag(pending) + " §f" + stack.func_82833_r() + " §a"
                    + (kind == KIND_DURABILITY ? "Durability" : kind == KIND_ORIGIN ? "Origin" : "Stronger")
                    + " §f" + level + "/5§a."));
        }
        settle(player, pending, stack != null);
    }

    /**
     * Durability wish: the wear an item took since the last tick is divided by 1 + 40% per stack; the
     * fraction left over is carried to the next wear.
     */
    public static void tickDurability(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return;
        tickDurability(player.field_71071_by.field_70462_a);
        tickDurability(player.field_71071_by.field_70460_b);
    }

    private static void tickDurability(ItemStack[] stacks) {
        for (ItemStack stack : stacks) {
            int stackCount = itemInt(stack, TAG_DURABILITY_WISH, "Stacks");
            if (stackCount <= 0 || !stack.func_77984_f()) continue;
            NBTTagCompound wish = stack.func_77978_p().func_74775_l(TAG_DURABILITY_WISH);
            int damage = stack.func_77960_j();
            int seen = wish.func_74762_e("Seen");
            if (damage > seen) {
                double wear = (damage - seen) / (1.0D + DURABILITY_PER_STACK * stackCount) + wish.func_74769_h("DamageCarry");
                int applied = (int) wear;
                wish.func_74780_a("DamageCarry", wear - applied);
                damage = seen + applied;
                stack.func_77964_b(damage);
            }
            wish.func_74768_a("Seen", damage);
        }
    }

    /** Takes the player's pending picker wish under that key; null when none is pending. */
    static NBTTagCompound takePending(EntityPlayer player, String key) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b(key, 10)) return null;
        NBTTagCompound pending = data.func_74775_l(key);
        data.func_82580_o(key);
        return pending;
    }

    /**
     * The item in the chosen slot when the slot was offered and the wish is still open; null otherwise
     * (a slot that was not offered is refused).
     */
    static ItemStack chosen(EntityPlayerMP player, NBTTagCompound pending, int slot) {
        if (slot < 0) return null;
        boolean offered = false;
        for (int s : pending.func_74759_k("Slots")) offered |= s == slot;
        if (!offered) {
            player.func_145747_a(new ChatComponentText(dragonTag(pending) + " §cThat choice was not offered."));
            return null;
        }
        if (!stillOpen(player, pending)) return null;
        ItemStack[] items = slot >= ARMOR_SLOT_OFFSET ? player.field_71071_by.field_70460_b : player.field_71071_by.field_70462_a;
        int index = slot >= ARMOR_SLOT_OFFSET ? slot - ARMOR_SLOT_OFFSET : slot;
        return index < items.length && items[index] != null && items[index].func_77973_b() != null ? items[index] : null;
    }

    /** False when an Ultimate Shenron pick arrives after the dragon's session ended. */
    static boolean stillOpen(EntityPlayerMP player, NBTTagCompound pending) {
        return !pending.func_74767_n("Ultimate")
                || PacketMainHubDragonWish.getSessionMode(player) == PacketMainHubDragonWish.SESSION_ULTIMATE;
    }

    /**
     * Spends the wish behind a picker when granted, otherwise gives it back: Ultimate Shenron's session
     * (its screen is told the wishes left), or the native wish reserved by DragonSkillWishHandler.
     */
    static void settle(EntityPlayerMP player, NBTTagCompound pending, boolean granted) {
        if (!pending.func_74767_n("Ultimate")) {
            if (granted) DragonSkillWishHandler.finishPendingGuiWish(player);
            else DragonSkillWishHandler.restorePendingGuiWish(player);
            return;
        }
        int remaining = stillOpen(player, pending) ? PacketMainHubDragonWish.getSessionLast(player) : 0;
        if (granted && remaining > 0) {
            remaining--;
            PacketMainHubDragonWish.setSessionLast(player, remaining);
            if (remaining <= 0) {
                PacketMainHubDragonWish.clearSession(player);
                player.func_145747_a(new ChatComponentText("\u00a74[Ultimate Shenron] \u00a76The dragon's power fades."));
            }
        }
        HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
    }

    static String dragonTag(NBTTagCompound pending) {
        int dragon = pending.func_74762_e("Dragon");
        return "§6[" + (dragon >= 2 ? "Ultimate Shenron" : dragon == 1 ? "Porunga" : "Shenron") + "]";
    }

    static int[] slotArray(List<Integer> slots) {
        int[] out = new int[slots.size()];
        for (int i = 0; i < out.length; i++) out[i] = slots.get(i).intValue();
        return out;
    }

    static String[] slotNames(EntityPlayer player, int[] slots) {
        String[] names = new String[slots.length];
        for (int i = 0; i < slots.length; i++) {
            names[i] = slots[i] >= ARMOR_SLOT_OFFSET
                    ? player.field_71071_by.field_70460_b[slots[i] - ARMOR_SLOT_OFFSET].func_82833_r()
                    : player.field_71071_by.field_70462_a[slots[i]].func_82833_r();
        }
        return names;
    }

    private static NBTTagCompound section(ItemStack stack, String name) {
        NBTTagCompound root = stack.func_77978_p();
        if (root == null) {
            root = new NBTTagCompound();
            stack.func_77982_d(root);
        }
        if (!root.func_150297_b(name, 10)) root.func_74782_a(name, new NBTTagCompound());
        return root.func_74775_l(name);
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
        NBTTagCompound root = stack == null ? null : stack.func_77978_p();
        if (root == null || !root.func_150297_b(section, 10)) return 0;
        return Math.max(0, root.func_74775_l(section).func_74762_e(key));
    }
}
