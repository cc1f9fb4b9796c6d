/*
 * Runs the Hex Hub dragon-wish flow for Earth and Namek sets. A client packet with the chosen type
 * is handled on the server thread, where beginWish checks for seven Dragon Balls, stores a pending
 * token, type and expiry in the player's entity NBT, and sends that token back in an effects
 * packet. commitWish later checks the token, takes the balls and writes the wish count and dragon
 * flag into JRMCore through reflection. It then opens a Hex wish session whose mode, remaining
 * count and expiry also live in entity NBT. For a given config, the token fixes both the Ultimate
 * upgrade and the Shenron wish count.
 */
package com.example.examplemod.network;

import com.example.examplemod.ModConfig;
import com.example.examplemod.compat.DbcHakiWishIntegration;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

public class PacketMainHubDragonWish implements IMessage {
    public static final int ULTIMATE_UPGRADE_CHANCE_PERCENT = 10;

    /**
     * Clamps the configured upgrade chance into 0..100, so a config of 150 acts as 100 and -5 acts
     * as 0; isUltimateToken compares its roll against this value.
     */
    public static int ultimateUpgradeChancePercent() {
        return Math.max(0, Math.min(100, ModConfig.ultimateShenronUpgradeChancePercent));
    }


    /**
     * Dragon Ball set types; the constructor, the handler and validatePending each treat any value
     * other than NAMEK as EARTH.
     */
    public static final int EARTH = 0;
    public static final int NAMEK = 1;
    /**
     * Entity-NBT keys: the first three hold the pending wish between beginWish and commitWish, and
     * the session keys hold the open wish session. KEY_ROLL gets the type number appended, so each
     * set type keeps its own stored token.
     */
    static final String KEY_TOKEN        = "HexWishPendingToken";
    static final String KEY_TYPE         = "HexWishPendingType";
    static final String KEY_EXPIRE       = "HexWishPendingExpire";
    static final String KEY_SESSION_MODE = "HexWishSessionMode";
    static final String KEY_SESSION_LAST = "HexWishSessionLastRemaining";
    static final String KEY_SESSION_EXPIRE = "HexWishSessionExpire";
    static final String KEY_ROLL         = "HexWishRollToken";

    /**
     * Session modes stored under KEY_SESSION_MODE; getSessionMode reports any stored value outside
     * SHENRON..ULTIMATE as NONE.
     */
    public static final int SESSION_NONE = 0;
    public static final int SESSION_SHENRON = 1;
    public static final int SESSION_PORUNGA = 2;
    public static final int SESSION_ULTIMATE = 3;

    /**
     * Raw byte from the wire; fromBytes does not normalize it, so readers compare it with NAMEK
     * before using it.
     */
    private byte type;

    public PacketMainHubDragonWish() {}

    public PacketMainHubDragonWish(int type) {
        this.type = (byte) (type == NAMEK ? NAMEK : EARTH);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.type = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.type);
    }

    public static class Handler implements IMessageHandler<PacketMainHubDragonWish, IMessage> {
        @Override
        public IMessage onMessage(PacketMainHubDragonWish msg, MessageContext ctx) {
            // Packets without a server-side player are dropped. The work is queued onto the server
            // thread through schedule, and it runs inline on the network thread only when schedule
            // reports that it could not queue it.
            final EntityPlayerMP player = (ctx != null && ctx.getServerHandler() != null) ? ctx.getServerHandler().field_147369_b : null;
            if (player == null || msg == null) return null;
            final int selectedType = msg.type == NAMEK ? NAMEK : EARTH;
            Runnable task = new Runnable() {
                @Override public void run() { beginWish(player, selectedType); }
            };
            if (!schedule(task)) task.run();
            return null;
        }
    }

    /**
     * Needs seven balls in the main inventory but takes none. It only records a pending token that
     * expires 400 ticks later and lets the client play the effect, so commitWish must be called
     * with the same token before then.
     */
    private static void beginWish(EntityPlayerMP player, int selectedType) {
        if (player == null || player.field_71071_by == null) return;
        Item dragonBall = getDragonBallItem(selectedType);
        if (dragonBall == null) {
            player.func_145747_a(new ChatComponentText("§c[Hex Hub] Dragon Ball item was unavailable."));
            return;
        }
        int count = countItem(player, dragonBall);
        if (count < 7) {
            player.func_145747_a(new ChatComponentText("§c[Hex Hub] You need 7 " + (selectedType == NAMEK ? "Namek" : "Earth") + " Dragon Balls."));
            return;
        }
        // makeToken reuses the stored roll token for this type, so repeated attempts without a
        // commit get the same token and therefore the same upgrade and wish-count outcome.
        int token = makeToken(player, selectedType);
        NBTTagCompound data = player.getEntityData();
        data.func_74768_a(KEY_TOKEN, token);
        data.func_74768_a(KEY_TYPE, selectedType);
        data.func_74768_a(KEY_EXPIRE, player.field_70173_aa + 400);
        HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishFX(selectedType, token), player);
    }

    /**
     * A token of 0 is refused because a missing NBT integer reads as 0. An expire of 0 skips the
     * timeout check, and a stale pending entry is cleared at the moment it is rejected.
     */
    static boolean validatePending(EntityPlayerMP player, int selectedType, int token) {
        if (player == null || token == 0) return false;
        NBTTagCompound data = player.getEntityData();
        if (data.func_74762_e(KEY_TOKEN) != token) return false;
        if (data.func_74762_e(KEY_TYPE) != (selectedType == NAMEK ? NAMEK : EARTH)) return false;
        int expire = data.func_74762_e(KEY_EXPIRE);
        if (expire > 0 && player.field_70173_aa > expire) {
            clearPending(player);
            return false;
        }
        return true;
    }

    static boolean hasSet(EntityPlayerMP player, int selectedType) {
        Item item = getDragonBallItem(selectedType);
        return item != null && countItem(player, item) >= 7;
    }

    /**
     * The pending token is checked and the balls are consumed before any JRMCore state is touched,
     * and the stored roll token is then removed so the next attempt rolls fresh. The old JRMCore
     * values are read first so that the catch block can restore them and return the balls if a
     * later step fails.
     */
    static boolean commitWish(EntityPlayerMP player, int selectedType, int token) {
        if (!validatePending(player, selectedType, token)) return false;
        Item dragonBall = getDragonBallItem(selectedType);
        if (dragonBall == null || countItem(player, dragonBall) < 7) return false;
        if (!consume(player, dragonBall, 7)) return false;
        player.getEntityData().func_82580_o(KEY_ROLL + selectedType);

        int oldWishes = jrmGetInt(player, "jrmcWishes");
        int oldDragon = jrmGetInt(player, "jrmcDrgn");
        try {
            DbcHakiWishIntegration.ensureRegistered();
            int wishes = initialWishCount(selectedType, token);
            // Namek always opens a Porunga session; Earth opens Ultimate when the token passes
            // isUltimateToken, and Shenron otherwise.
            int sessionMode = selectedType == NAMEK ? SESSION_PORUNGA : (isUltimateToken(selectedType, token) ? SESSION_ULTIMATE : SESSION_SHENRON);
            // The Ultimate branch zeroes the JRMCore wish count and dragon flag, leaving the two
            // wishes to the Hex session and to the PacketUltimateShenronWishState sent to the
            // client.
            if (sessionMode == SESSION_ULTIMATE) {
                jrmSetInt(0, player, "jrmcWishes");
                jrmSetInt(0, player, "jrmcDrgn");
                beginSession(player, SESSION_ULTIMATE, 2);
                player.field_71071_by.func_70296_d();
                clearPending(player);
                HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(2, false), player);
                player.func_145747_a(new ChatComponentText("§4[Hex Hub] Ultimate Shenron grants §62 wishes."));
                return true;
            }
            jrmSetInt(wishes, player, "jrmcWishes");
            jrmSetInt(selectedType == NAMEK ? 1 : 0, player, "jrmcDrgn");
            beginSession(player, sessionMode, wishes);
            player.field_71071_by.func_70296_d();
            clearPending(player);
            String dragonName = sessionMode == SESSION_PORUNGA ? "Porunga" : "Shenron";
            player.func_145747_a(new ChatComponentText("§6[Hex Hub] " + dragonName + " grants §e" + wishes + (wishes == 1 ? " wish." : " wishes.")));
            return true;
        } catch (Throwable t) {
            giveBack(player, dragonBall, 7);
            try {
                jrmSetInt(oldWishes, player, "jrmcWishes");
                jrmSetInt(oldDragon, player, "jrmcDrgn");
            } catch (Throwable ignored) {}
            clearPending(player);
            player.func_145747_a(new ChatComponentText("§c[Hex Hub] DBC wish state could not be initialized."));
            System.err.println("[HexColorText] Main Hub wish commit failed: " + t);
            return false;
        }
    }




    /**
     * The result is fixed per token. For token 1, 1 * 1103515245 + 12345 = 1103527590; the mask
     * keeps that value, and 1103527590 % 100 = 90, which is not below a 10 percent chance, so it
     * is not Ultimate. Namek and token 0 never upgrade.
     */
    public static boolean isUltimateToken(int selectedType, int token) {
        if (selectedType == NAMEK || token == 0) return false;
        long roll = (((long) token) * 1103515245L + 12345L) & 0x7fffffffL;
        return roll % 100L < ultimateUpgradeChancePercent();
    }

    /**
     * Namek always gets 3 wishes and Ultimate gets 2. Otherwise the token is mixed into a second
     * value in 0..2^31-1 and taken modulo the sum of the three configured weights. With weights
     * 50, 30 and 20, a remainder of 0..19 gives 3 wishes, 20..49 gives 2 and 50..99 gives 1.
     * Negative weights count as 0, and an all-zero total gives 1.
     */
    public static int initialWishCount(int selectedType, int token) {
        if (selectedType == NAMEK) return 3;
        if (isUltimateToken(selectedType, token)) return 2;
        long roll = (((long) token) ^ 0x6c8e9cf5L) * 1664525L + 1013904223L;
        roll &= 0x7fffffffL;
        int one = Math.max(0, com.example.examplemod.ModConfig.shenronWishCount1ChancePercent);
        int two = Math.max(0, com.example.examplemod.ModConfig.shenronWishCount2ChancePercent);
        int three = Math.max(0, com.example.examplemod.ModConfig.shenronWishCount3ChancePercent);
        int total = one + two + three;
        if (total <= 0) return 1;
        int pct = (int) (roll % total);
        if (pct < three) return 3;
        if (pct < three + two) return 2;
        return 1;
    }

    /**
     * Overwrites any existing session. The session expires 12000 ticks after it starts, and a
     * negative wish count is stored as 0.
     */
    public static void beginSession(EntityPlayerMP player, int mode, int wishes) {
        if (player == null) return;
        NBTTagCompound data = player.getEntityData();
        data.func_74768_a(KEY_SESSION_MODE, mode);
        data.func_74768_a(KEY_SESSION_LAST, Math.max(0, wishes));
        data.func_74768_a(KEY_SESSION_EXPIRE, player.field_70173_aa + 12000);
    }

    /**
     * Reading the mode also enforces expiry: an expired session is removed here, so callers see
     * NONE without a separate cleanup step.
     */
    public static int getSessionMode(EntityPlayerMP player) {
        if (player == null) return SESSION_NONE;
        NBTTagCompound data = player.getEntityData();
        int expire = data.func_74762_e(KEY_SESSION_EXPIRE);
        if (expire > 0 && player.field_70173_aa > expire) {
            clearSession(player);
            return SESSION_NONE;
        }
        int mode = data.func_74762_e(KEY_SESSION_MODE);
        return mode >= SESSION_SHENRON && mode <= SESSION_ULTIMATE ? mode : SESSION_NONE;
    }

    /**
     * Remaining-wish count of the session, never negative; setSessionLast below changes only this
     * count, not the mode or expiry.
     */
    public static int getSessionLast(EntityPlayerMP player) {
        return player == null ? 0 : Math.max(0, player.getEntityData().func_74762_e(KEY_SESSION_LAST));
    }

    public static void setSessionLast(EntityPlayerMP player, int remaining) {
        if (player != null) player.getEntityData().func_74768_a(KEY_SESSION_LAST, Math.max(0, remaining));
    }

    public static void clearSession(EntityPlayerMP player) {
        if (player == null) return;
        NBTTagCompound data = player.getEntityData();
        data.func_82580_o(KEY_SESSION_MODE);
        data.func_82580_o(KEY_SESSION_LAST);
        data.func_82580_o(KEY_SESSION_EXPIRE);
    }

    /**
     * Doubles the configured Porunga haki, sword and TP rewards. Negative config values count as
     * 0, and TP is capped at Integer.MAX_VALUE because grantTp takes an int. A zero reward skips
     * its grant call.
     */
    static void grantUltimateBonus(EntityPlayerMP player) {
        if (player == null) return;
        long haki = Math.max(0L, com.example.examplemod.ModConfig.dragonBallWishPorungaHakiExp) * 2L;
        long sword = Math.max(0L, com.example.examplemod.ModConfig.dragonBallWishPorungaSwordExp) * 2L;
        long tpLong = Math.max(0L, com.example.examplemod.ModConfig.dragonBallWishPorungaTp) * 2L;
        int tp = tpLong > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) tpLong;
        if (haki > 0L || sword > 0L) com.example.examplemod.server.DragonWishRewardHandler.grantHakiAndSwordExp(player, haki, sword, "Ultimate Shenron");
        if (tp > 0) com.example.examplemod.server.DragonWishRewardHandler.grantTp(player, tp, "Ultimate Shenron");
    }

    static void clearPending(EntityPlayerMP player) {
        if (player == null) return;
        NBTTagCompound data = player.getEntityData();
        data.func_82580_o(KEY_TOKEN);
        data.func_82580_o(KEY_TYPE);
        data.func_82580_o(KEY_EXPIRE);
    }

    /**
     * Looks up the DBC Dragon Ball item by reflection. Any lookup failure or non-Item value yields
     * null, which callers treat as the item being unavailable.
     */
    static Item getDragonBallItem(int selectedType) {
        String fieldName = selectedType == NAMEK ? "ItemNamekDragonBlock" : "ItemDragonBlock";
        try {
            Class<?> items = Class.forName("JinRyuu.DragonBC.common.Items.ItemsDBC");
            Object value = items.getField(fieldName).get(null);
            return value instanceof Item ? (Item) value : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Keeps the token positive and nonzero. The stored value is masked to 31 bits, and a fresh
     * random int is masked the same way. A draw of 0 becomes 1, so it never matches the value a
     * missing key reads as.
     */
    private static int makeToken(EntityPlayerMP player, int type) {
        NBTTagCompound data = player.getEntityData();
        String key = KEY_ROLL + type;
        int token = data.func_74762_e(key) & 0x7fffffff;
        if (token == 0) {
            token = player.field_70170_p.field_73012_v.nextInt() & 0x7fffffff;
            if (token == 0) token = 1;
            data.func_74768_a(key, token);
        }
        return token;
    }

    /**
     * Reflective read from JRMCore. Any failure or non-number result reads as 0, so callers cannot
     * tell an absent value from a real 0.
     */
    public static int jrmGetInt(EntityPlayer player, String key) {
        if (player == null || key == null) return 0;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            java.lang.reflect.Method method = helper.getMethod("getInt", EntityPlayer.class, String.class);
            Object value = method.invoke(null, player, key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Unlike jrmGetInt, writes fail loudly: a null argument or any reflective failure throws. That
     * is how commitWish and finalizeBranch reach their catch blocks.
     */
    public static void jrmSetInt(int value, EntityPlayer player, String key) {
        if (player == null || key == null) throw new IllegalArgumentException("player/key");
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            java.lang.reflect.Method method = helper.getMethod("setInt", int.class, EntityPlayer.class, String.class);
            method.invoke(null, value, player, key);
        } catch (Throwable t) {
            throw new IllegalStateException("JRMCore integer bridge unavailable for " + key, t);
        }
    }


    /**
     * Sums only the main inventory array, not armor; negative stack sizes count as 0.
     */
    static int countItem(EntityPlayerMP player, Item item) {
        int total = 0;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            ItemStack stack = player.field_71071_by.field_70462_a[i];
            if (stack != null && stack.func_77973_b() == item) total += Math.max(0, stack.field_77994_a);
        }
        return total;
    }

    /**
     * Checks the total first, so a short inventory is left untouched. It then takes from slots in
     * order and nulls drained slots; for example, stacks of 4 and 5 with an amount of 7 end as
     * empty and 2.
     */
    static boolean consume(EntityPlayerMP player, Item item, int amount) {
        if (countItem(player, item) < amount) return false;
        int left = amount;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length && left > 0; i++) {
            ItemStack stack = player.field_71071_by.field_70462_a[i];
            if (stack == null || stack.func_77973_b() != item) continue;
            int take = Math.min(left, stack.field_77994_a);
            stack.field_77994_a -= take;
            left -= take;
            if (stack.field_77994_a <= 0) player.field_71071_by.field_70462_a[i] = null;
        }
        player.field_71071_by.func_70296_d();
        return left == 0;
    }

    /**
     * Returns items in stacks no larger than the item's stack limit, with at least 1 per stack.
     * Any stack that does not fit in the inventory is dropped at the player.
     */
    private static void giveBack(EntityPlayerMP player, Item item, int amount) {
        int left = amount;
        while (left > 0) {
            int put = Math.min(left, Math.max(1, item.func_77639_j()));
            ItemStack stack = new ItemStack(item, put, 0);
            if (!player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
            left -= put;
        }
        player.field_71071_by.func_70296_d();
    }

    /**
     * Finds the server's task-queue method by reflection. It tries addScheduledTask(Runnable),
     * then func_152344_a(Runnable), then addScheduledTask(Callable) wrapping the task. It returns
     * false when there is no server, no matching method, or the call fails, and callers then run
     * the task directly.
     */
    public static boolean schedule(Runnable task) {
        try {
            Object server = FMLCommonHandler.instance().getMinecraftServerInstance();
            if (server == null) return false;
            java.lang.reflect.Method method = null;
            try { method = server.getClass().getMethod("addScheduledTask", Runnable.class); } catch (Throwable ignored) {}
            if (method == null) {
                try { method = server.getClass().getMethod("func_152344_a", Runnable.class); } catch (Throwable ignored) {}
            }
            if (method != null) {
                method.invoke(server, task);
                return true;
            }
            try { method = server.getClass().getMethod("addScheduledTask", java.util.concurrent.Callable.class); } catch (Throwable ignored) {}
            if (method == null) return false;
            method.invoke(server, new java.util.concurrent.Callable<Object>() {
                @Override public Object call() { task.run(); return null; }
            });
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
