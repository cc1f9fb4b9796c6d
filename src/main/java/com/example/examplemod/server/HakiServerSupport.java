package com.example.examplemod.server;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Server-side bookkeeping shared by the charged Haki sword techniques.
 *
 * <p>A charge context remembers what the player held while charging (hotbar slot,
 * item, metadata of non-damageable items, dimension) next to the charge's start tick
 * ({@code <Prefix>ChargeStartTick} beside {@code <Prefix>ChargeContext}). Switching
 * the weapon during the same charge breaks it, so the release no longer matches.</p>
 */
public final class HakiServerSupport {

    private static final String CONTEXT_SUFFIX = "ChargeContext";
    private static final String START_SUFFIX = "ChargeStartTick";

    private static final String TAG_START = "Start";
    private static final String TAG_SLOT = "Slot";
    private static final String TAG_ITEM = "Item";
    private static final String TAG_META = "Meta";
    private static final String TAG_DIM = "Dim";
    private static final String TAG_BROKEN = "Broken";

    private static final String KEY_LAST_REJECT_CHAT = "HexHakiChargeRejectLastChatTick";
    private static final long REJECT_CHAT_INTERVAL = 10L;

    private HakiServerSupport() {}

    /** Records the held weapon for the running charge; a weapon switch mid-charge marks the charge broken. */
    public static void rememberChargeContext(NBTTagCompound data, String key, EntityPlayerMP player, ItemStack held) {
        if (data == null || key == null || key.length() == 0 || player == null) return;
        long start = chargeStart(data, key);
        NBTTagCompound existing = data.func_150297_b(key, 10) ? data.func_74775_l(key) : null;
        if (existing != null && start > 0L && existing.func_74763_f(TAG_START) == start) {
            if (!sameContext(existing, player, held)) existing.func_74757_a(TAG_BROKEN, true);
            return;
        }
        NBTTagCompound context = new NBTTagCompound();
        context.func_74772_a(TAG_START, start);
        context.func_74768_a(TAG_SLOT, heldSlot(player));
        context.func_74768_a(TAG_ITEM, itemId(held));
        context.func_74768_a(TAG_META, meta(held));
        context.func_74768_a(TAG_DIM, player.field_71093_bK);
        data.func_74782_a(key, context);
    }

    /** True when the remembered context belongs to the current charge and the same weapon is still held. */
    public static boolean matchesChargeContext(NBTTagCompound data, String key, EntityPlayerMP player, ItemStack held) {
        if (data == null || key == null || player == null || held == null) return false;
        if (!data.func_150297_b(key, 10)) return false;
        NBTTagCompound context = data.func_74775_l(key);
        if (context.func_74767_n(TAG_BROKEN)) return false;
        if (context.func_74763_f(TAG_START) != chargeStart(data, key)) return false;
        return sameContext(context, player, held);
    }

    public static void clearChargeContext(NBTTagCompound data, String key) {
        if (data == null || key == null) return;
        data.func_82580_o(key);
    }

    /** Tells the player why a charged release was refused, at most once every 10 ticks. */
    public static void sendChargeRejected(EntityPlayerMP player, NBTTagCompound data, long now, String label, String reason) {
        if (player == null) return;
        if (data != null) {
            long last = data.func_74763_f(KEY_LAST_REJECT_CHAT);
            if (last > now) last = 0L;
            if (last > 0L && now - last < REJECT_CHAT_INTERVAL) return;
            data.func_74772_a(KEY_LAST_REJECT_CHAT, now);
        }
        String name = label == null || label.length() == 0 ? "Haki" : label;
        String text = reason == null || reason.length() == 0 ? "Charge rejected." : reason;
        player.func_145747_a(new ChatComponentText("§7[" + name + "] §c" + text));
    }

    private static long chargeStart(NBTTagCompound data, String key) {
        if (!key.endsWith(CONTEXT_SUFFIX)) return 0L;
        String startKey = key.substring(0, key.length() - CONTEXT_SUFFIX.length()) + START_SUFFIX;
        return data.func_74763_f(startKey);
    }

    private static boolean sameContext(NBTTagCompound context, EntityPlayerMP player, ItemStack held) {
        return context.func_74762_e(TAG_SLOT) == heldSlot(player)
                && context.func_74762_e(TAG_ITEM) == itemId(held)
                && context.func_74762_e(TAG_META) == meta(held)
                && context.func_74762_e(TAG_DIM) == player.field_71093_bK;
    }

    private static int heldSlot(EntityPlayerMP player) {
        try {
            return player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private static int itemId(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return -1;
        return Item.func_150891_b(stack.func_77973_b());
    }

    /** Metadata of items whose metadata is not durability; damageable weapons report 0. */
    private static int meta(ItemStack stack) {
        if (stack == null) return 0;
        return stack.func_77984_f() ? 0 : stack.func_77960_j();
    }
}
