/*
 * Handles a payload-free client request around a native Earth Shenron summon. On the server thread
 * it stores an upgrade decision as a pending entry in the player's entity NBT. That entry is
 * finalized by request or by tickPending once JRMCore shows open wishes with no dragon flag, or
 * else after an 80-tick timeout. Finalizing opens a Shenron or Ultimate session through
 * PacketMainHubDragonWish's session helpers, sends the result to the client and sets a 300-tick
 * guard against another roll.
 */
package com.example.examplemod.network;

import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.UltimateShenronVisualState;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Rolls the Ultimate Shenron upgrade once for a native Earth Shenron summon and
 * starts the matching Hex wish session once the native wish state is ready.
 */
public class PacketNativeShenronUpgradeRequest implements IMessage {
    /**
     * The guard holds the tick before which no new roll is taken; the pending keys hold one
     * decided result together with its start and expiry ticks.
     */
    private static final String K_ROLL_GUARD = "HexNativeUltimateRollGuard";
    private static final String K_PENDING = "HexNativeUltimatePending";
    private static final String K_PENDING_ULTIMATE = "HexNativeUltimatePendingResult";
    private static final String K_PENDING_START = "HexNativeUltimatePendingStart";
    private static final String K_PENDING_EXPIRE = "HexNativeUltimatePendingExpire";
    private static final int PENDING_TIMEOUT_TICKS = 80;

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<PacketNativeShenronUpgradeRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketNativeShenronUpgradeRequest msg, MessageContext ctx) {
            final EntityPlayerMP player = (ctx != null && ctx.getServerHandler() != null)
                    ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override public void run() { request(player); }
            };
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }

    /**
     * Skips client worlds. When a pending entry already exists, the roll is not repeated and the
     * request only retries finalization. A new roll needs the guard tick to have passed and a
     * dragon to be found.
     */
    private static void request(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        // An active Hex wish session blocks a new roll.
        if (PacketMainHubDragonWish.getSessionMode(player) != PacketMainHubDragonWish.SESSION_NONE) return;
        NBTTagCompound data = player.getEntityData();
        if (!data.func_74767_n(K_PENDING)) {
            int guard = data.func_74762_e(K_ROLL_GUARD);
            if (guard > player.field_70173_aa) return;
            Boolean ultimate = resolvePhysicalSummonDecision(player);
            // When no dragon is found, nothing is recorded, so a later request can try again.
            if (ultimate == null) return;
            data.func_74757_a(K_PENDING, true);
            data.func_74757_a(K_PENDING_ULTIMATE, ultimate);
            data.func_74768_a(K_PENDING_START, player.field_70173_aa);
            data.func_74768_a(K_PENDING_EXPIRE, player.field_70173_aa + PENDING_TIMEOUT_TICKS);
        }
        tryFinalizePending(player);
    }

    /** Server tick hook; finalizes a pending roll once the native wish state is ready or it times out. */
    public static void tickPending(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!player.getEntityData().func_74767_n(K_PENDING)) return;
        tryFinalizePending(player);
    }

    /**
     * A session opened in the meantime discards the pending result. On timeout the stored decision
     * is applied anyway, and the timeout flag adds the recovery note to the Ultimate chat message.
     */
    private static void tryFinalizePending(EntityPlayerMP player) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_74767_n(K_PENDING)) return;
        if (PacketMainHubDragonWish.getSessionMode(player) != PacketMainHubDragonWish.SESSION_NONE) {
            clearPending(data);
            return;
        }
        int start = data.func_74762_e(K_PENDING_START);
        int expire = data.func_74762_e(K_PENDING_EXPIRE);
        if (expire > 0 && player.field_70173_aa > expire) {
            finalizeBranch(player, data.func_74767_n(K_PENDING_ULTIMATE), true);
            return;
        }
        int dragon = PacketMainHubDragonWish.jrmGetInt(player, "jrmcDrgn");
        int wishes = PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes");
        // Finalize only once the native state shows open wishes and at least one
        // tick has passed since the request was recorded.
        boolean nativeReady = dragon == 0 && wishes > 0;
        if (!nativeReady) return;
        // Example: a request at tick 100 sets start 100 and expire 180. A ready state at tick 100
        // waits, at tick 101 it finalizes, and after tick 180 the timeout branch runs regardless
        // of readiness.
        if (player.field_70173_aa <= start) return;
        finalizeBranch(player, data.func_74767_n(K_PENDING_ULTIMATE), false);
    }

    /**
     * Both branches clear the pending entry and set the 300-tick guard. The plain branch keeps the
     * native wish count, forcing at least one wish, and mirrors it into a Shenron session. On
     * failure only the pending entry is cleared, so no guard is set and a later request may roll
     * again.
     */
    private static void finalizeBranch(EntityPlayerMP player, boolean ultimate, boolean timeoutFallback) {
        NBTTagCompound data = player.getEntityData();
        try {
            if (!ultimate) {
                int wishes = PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes");
                if (wishes <= 0) {
                    wishes = 1;
                    PacketMainHubDragonWish.jrmSetInt(wishes, player, "jrmcWishes");
                    PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcDrgn");
                }
                PacketMainHubDragonWish.beginSession(player, PacketMainHubDragonWish.SESSION_SHENRON, wishes);
                clearPending(data);
                data.func_74768_a(K_ROLL_GUARD, player.field_70173_aa + 300);
                HexFracNet.requireChannel().sendTo(new PacketNativeShenronUpgradeResult(false), player);
                return;
            }

            // The upgrade replaces the native wish count with an Ultimate session of two wishes.
            PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcWishes");
            PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcDrgn");
            PacketMainHubDragonWish.beginSession(player, PacketMainHubDragonWish.SESSION_ULTIMATE, 2);
            clearPending(data);
            data.func_74768_a(K_ROLL_GUARD, player.field_70173_aa + 300);

            HexFracNet.requireChannel().sendTo(new PacketNativeShenronUpgradeResult(true), player);
            HexFracNet.requireChannel().sendTo(
                new PacketUltimateShenronWishState(2, false),
                player
            );
            player.func_145747_a(new ChatComponentText("§4[Ultimate Shenlong] §6The Earth Dragon Balls resonated with a rarer power!"
                + (timeoutFallback ? " §8(native-state recovery)" : "")));
        } catch (Throwable t) {
            System.err.println("[HexColorText] Native Shenlong wish-pipeline finalize failed: " + t);
            clearPending(data);
        }
    }

    private static void clearPending(NBTTagCompound data) {
        if (data == null) return;
        data.func_82580_o(K_PENDING);
        data.func_82580_o(K_PENDING_ULTIMATE);
        data.func_82580_o(K_PENDING_START);
        data.func_82580_o(K_PENDING_EXPIRE);
    }

    /** The tracked or nearest Earth dragon's upgrade decision; null when no dragon was summoned near the player. */
    private static Boolean resolvePhysicalSummonDecision(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null) return null;
        Boolean tracked = UltimateShenronSummonTracker.getRecentDecision(player, 128.0D);
        if (tracked != null) return tracked;
        // Without a tracked decision, use the nearest Earth dragon within 128 blocks.
        net.minecraft.entity.Entity nearest = null;
        // Starts at 128 squared, so only dragons within 128 blocks count, and compares squared
        // distances directly.
        double bestSq = 128.0D * 128.0D;
        try {
            for (Object obj : player.field_70170_p.field_72996_f) {
                if (!(obj instanceof net.minecraft.entity.Entity)) continue;
                net.minecraft.entity.Entity entity = (net.minecraft.entity.Entity) obj;
                if (!UltimateShenronSummonTracker.isEarthDragon(entity)) continue;
                double d = player.func_70068_e(entity);
                if (d < bestSq) {
                    bestSq = d;
                    nearest = entity;
                }
            }
        } catch (Throwable ignored) {}
        if (nearest != null) {
            return UltimateShenronVisualState.shouldUpgrade(
                nearest,
                PacketMainHubDragonWish.ultimateUpgradeChancePercent()
            );
        }
        return null;
    }
}
