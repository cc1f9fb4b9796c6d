/*
 * Handles a wish choice sent by the client for a two-wish Ultimate Shenron session on the server.
 * The work runs through PacketMainHubDragonWish.schedule, or directly when that returns false. The
 * task first makes sure an Ultimate session with wishes left exists, opening one from a recent
 * summon decision if needed. It then branches on the choice to a reward handler. Most branches
 * spend a wish only when the grant succeeds, store the new count, clear the session at zero and
 * report the count with PacketUltimateShenronWishState. Choices 5 to 9 only start a follow-up wish
 * and spend nothing here.
 */
package com.example.examplemod.network;

import com.example.examplemod.ModConfig;
import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.server.DragonInventoryRepairWish;
import com.example.examplemod.server.DragonRacialFormWishHandler;
import com.example.examplemod.server.DragonSkillWishHandler;
import com.example.examplemod.server.DragonSocketWishHandler;
import com.example.examplemod.server.DragonWeaponGiftWishHandler;
import com.example.examplemod.server.DragonWeaponWishHandler;
import com.example.examplemod.server.DragonWishRewardHandler;
import com.example.examplemod.server.HexExtraStorage;
import com.example.examplemod.server.HexTechniqueLibraryAccess;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

public class PacketUltimateShenronWishSelect implements IMessage {
    /**
     * Wish index, sent as a single byte.
     */
    private byte choice;
    public PacketUltimateShenronWishSelect() {}
    public PacketUltimateShenronWishSelect(int choice) {
        // Clamps before the cast so the byte holds 0 to 33; for example, 40 becomes 33 and -3
        // becomes 0.
        this.choice = (byte) Math.max(0, Math.min(33, choice));
    }
    @Override
    public void fromBytes(ByteBuf buf) {
        // Read as a signed byte. The handler masks it with 0xff before checking the range.
        this.choice = buf.readByte();
    }
    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(choice);
    }

    public static class Handler implements IMessageHandler<PacketUltimateShenronWishSelect, IMessage> {
        @Override
        public IMessage onMessage(final PacketUltimateShenronWishSelect msg, MessageContext ctx) {
            // The player comes from the server handler's field_147369_b. Without it the message is
            // ignored.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null
                    ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Mode and remaining wishes are read inside the task, so they reflect the
                    // state at the time the task runs.
                    int mode = PacketMainHubDragonWish.getSessionMode(player);
                    int remaining = PacketMainHubDragonWish.getSessionLast(player);
                    // With no Ultimate session that still has wishes, a new one starts only when
                    // getRecentDecision, called with 128.0, returns TRUE. A null or false result
                    // sends state (0, true) and stops.
                    if (mode != PacketMainHubDragonWish.SESSION_ULTIMATE || remaining <= 0) {
                        Boolean recentShenron = UltimateShenronSummonTracker.getRecentDecision(player, 128.0D);
                        if (!Boolean.TRUE.equals(recentShenron)) {
                            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(0, true), player);
                            return;
                        }
                        // Before the session opens, the player values jrmcWishes and jrmcDrgn are
                        // set to 0 through jrmSetInt.
                        PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcWishes");
                        PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcDrgn");
                        PacketMainHubDragonWish.beginSession(player, PacketMainHubDragonWish.SESSION_ULTIMATE, 2);
                        // The locals are updated to match the new two-wish session, so this same
                        // choice is then processed as its first wish.
                        mode = PacketMainHubDragonWish.SESSION_ULTIMATE;
                        remaining = 2;
                        HexFracNet.requireChannel()
                                .sendTo(new PacketUltimateShenronWishState(remaining, false), player);
                    }
                    // Masking turns a negative byte into 128 to 255, and the next check rejects
                    // those values without sending any reply.
                    int choice = msg.choice & 0xff;
                    if (choice > 33) return;
                    // Choices 11 and 12 grant a racial form or form mastery at the ULTIMATE level.
                    // On failure the count is resent unchanged with no chat message. On success
                    // one wish is spent; at zero the session is cleared and the fading message is
                    // sent.
                    if (choice == 11 || choice == 12) {
                        boolean granted = choice == 11
                                ? DragonRacialFormWishHandler.grantRacialForm(player, DragonRacialFormWishHandler.ULTIMATE)
                                : DragonRacialFormWishHandler.grantFormMastery(player, DragonRacialFormWishHandler.ULTIMATE);
                        if (!granted) {
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                            return;
                        }
                        remaining--;
                        // The decremented count is stored before any clear, so a session with
                        // wishes left keeps the lower value.
                        PacketMainHubDragonWish.setSessionLast(player, remaining);
                        if (remaining <= 0) {
                            PacketMainHubDragonWish.clearSession(player);
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a74[Ultimate Shenron] \u00a76The dragon's power fades."));
                        }
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    if (choice == 30) {
                        // Choice 30 calls HexTechniqueLibraryAccess.wish with 2. A failure sends
                        // no chat message here, and the state packet is sent either way.
                        boolean grantedTechnique = HexTechniqueLibraryAccess.wish(
                                player, 2);
                        if (grantedTechnique) {
                            remaining--;
                            PacketMainHubDragonWish.setSessionLast(player, remaining);
                            if (remaining <= 0) PacketMainHubDragonWish.clearSession(player);
                        }
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    // Choices 31 to 33 map to skill families 1 to 3 by subtracting 30; for
                    // example, 32 becomes family 2. On rejection the text from
                    // ultimateSkillRejection goes to chat and no wish is spent.
                    if (choice >= 31 && choice <= 33) {
                        int family = choice - 30;
                        boolean granted = DragonSkillWishHandler
                                .grantUltimateSkill(player, family);
                        if (granted) {
                            remaining--;
                            PacketMainHubDragonWish.setSessionLast(player, remaining);
                            if (remaining <= 0) PacketMainHubDragonWish.clearSession(player);
                        } else player.func_145747_a(new ChatComponentText(
                                DragonSkillWishHandler.ultimateSkillRejection(player, family)));
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    if (choice >= 17 && choice <= 29) {
                        // Choices 17 to 29 index this table by choice minus 17, so 17 maps to
                        // family 7 and 29 to family 19. The table has exactly 13 entries, one for
                        // each of the 13 choices.
                        int[] families = {7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
                        boolean granted = DragonSkillWishHandler
                                .grantUltimateSkill(player, families[choice - 17]);
                        if (granted) {
                            remaining--;
                            PacketMainHubDragonWish.setSessionLast(player, remaining);
                            if (remaining <= 0) PacketMainHubDragonWish.clearSession(player);
                        } else player.func_145747_a(new ChatComponentText(
                                DragonSkillWishHandler
                                        .ultimateSkillRejection(player, families[choice - 17])));
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    // Choice 15 grants Phantom Step. Choice 16 counts as granted only when
                    // repairInventory returns more than 0. A failure for 15 shows the family 6
                    // rejection text and a failure for 16 shows a fixed message; neither spends a
                    // wish.
                    if (choice == 15 || choice == 16) {
                        boolean granted = choice == 15
                                ? DragonSkillWishHandler.grantUltimatePhantomStep(player)
                                : DragonInventoryRepairWish.repairInventory(player) > 0;
                        if (!granted) {
                            player.func_145747_a(new ChatComponentText(choice == 15
                                    ? DragonSkillWishHandler.ultimateSkillRejection(player, 6)
                                    : "\u00a7e[Ultimate Shenron] Unable to grant this wish; no wish consumed."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                            return;
                        }
                        remaining--;
                        PacketMainHubDragonWish.setSessionLast(player, remaining);
                        if (remaining <= 0) PacketMainHubDragonWish.clearSession(player);
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    // Choice 14 here and choice 13 below follow the same pattern, using rejection
                    // families 5 and 4. On success they clear the session at zero without a fading
                    // message.
                    if (choice == 14) {
                        if (!DragonSkillWishHandler
                                .grantUltimateStardustBreaker(player)) {
                            player.func_145747_a(new ChatComponentText(
                                    DragonSkillWishHandler
                                            .ultimateSkillRejection(player, 5)));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                            return;
                        }
                        remaining--;
                        PacketMainHubDragonWish.setSessionLast(player, remaining);
                        if (remaining <= 0) PacketMainHubDragonWish.clearSession(player);
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    if (choice == 13) {
                        boolean granted = DragonSkillWishHandler
                                .grantUltimateBlackhole(player);
                        if (!granted) {
                            player.func_145747_a(new ChatComponentText(
                                    DragonSkillWishHandler.ultimateSkillRejection(player, 4)));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                            return;
                        }
                        remaining--;
                        PacketMainHubDragonWish.setSessionLast(player, remaining);
                        if (remaining <= 0) PacketMainHubDragonWish.clearSession(player);
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, remaining <= 0), player);
                        return;
                    }
                    // Choices 5 to 9 only start a follow-up wish through another handler, each
                    // passing 2 and true. These branches never decrement remaining or clear the
                    // session, and on success they return without sending a state packet.
                    if (choice == 5) {
                        if (!DragonSocketWishHandler.beginSocketWish(
                                player, 2, 3, true)) {
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a7c[Ultimate Shenron] You need an eligible weapon/accessory with a locked socket."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                        }
                        return;
                    }
                    if (choice == 6) {
                        if (!DragonWeaponWishHandler.begin(player, 2, true)) {
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a7c[Ultimate Shenron] You need eligible combat gear below Stronger 5/5."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                        }
                        return;
                    }
                    if (choice == 7) {
                        if (!DragonWeaponWishHandler
                                .beginOrigin(player, 2, true)) {
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a7c[Ultimate Shenron] You need a fully strengthened Origin I-IV item."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                        }
                        return;
                    }
                    if (choice == 8) {
                        if (!DragonWeaponWishHandler.beginDurability(
                                player, 2, true)) {
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a7c[Ultimate Shenron] You need damageable gear below Durability 5/5."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                        }
                        return;
                    }
                    if (choice == 9) {
                        if (!DragonWeaponGiftWishHandler.begin(
                                player, 2, true)) {
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a7c[Ultimate Shenron] No eligible weapon offers are available."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                        }
                        return;
                    }
                    // Choice 10 adds Extra Storage from SOURCE_ULTIMATE. On success it sends state
                    // (0, true) with the fading message when the count reaches zero, and
                    // (remaining, false) otherwise.
                    if (choice == 10) {
                        if (!HexExtraStorage.grantWish(
                                player, HexExtraStorage.SOURCE_ULTIMATE, "Ultimate Shenron")) {
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a7c[Ultimate Shenron] Extra Storage has reached its Ultimate wish limit or the "
                                            + HexExtraStorage.getMaxSlots() + "-slot cap."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(remaining, false), player);
                            return;
                        }
                        remaining--;
                        PacketMainHubDragonWish.setSessionLast(player, remaining);
                        if (remaining <= 0) {
                            PacketMainHubDragonWish.clearSession(player);
                            player.func_145747_a(new ChatComponentText(
                                    "\u00a74[Ultimate Shenron] \u00a76The dragon's power fades."));
                            HexFracNet.requireChannel().sendTo(
                                    new PacketUltimateShenronWishState(0, true), player);
                        } else HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, false), player);
                        return;
                    }
                    // Only choices 0 to 4 reach this point, because every higher value up to 33 is
                    // handled above. A failed grant spends nothing.
                    if (!grant(player, choice)) {
                        player.func_145747_a(new ChatComponentText(
                                "\u00a7c[Ultimate Shenron] That wish could not be granted."));
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, false), player);
                        return;
                    }
                    // A successful fallback grant spends one wish. The last wish clears the
                    // session, posts the fading message and reports (0, true).
                    remaining--;
                    PacketMainHubDragonWish.setSessionLast(player, remaining);
                    if (remaining <= 0) {
                        PacketMainHubDragonWish.clearSession(player);
                        player.func_145747_a(new ChatComponentText(
                                "\u00a74[Ultimate Shenron] \u00a76The dragon's power fades."));
                        HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(0, true), player);
                    } else HexFracNet.requireChannel().sendTo(
                                new PacketUltimateShenronWishState(remaining, false), player);
                }
            };
            // If schedule returns false, the task runs directly inside onMessage.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }

    /**
     * Maps choices 0 to 4 onto rewards scaled from the Porunga config values. Choice 0 doubles
     * haki and sword exp, 1 doubles TP and 2 doubles the stat amount with 8400 as the last
     * argument. Choice 3 gives single exp plus double TP, and the default, reached only for 4,
     * triples exp and doubles TP. Choices 0, 3 and 4 return true without checking the grant
     * results.
     */
    private static boolean grant(EntityPlayerMP player, int choice) {
        // Negative config values are floored at 0, and the products are computed as long, so stat
        // * 2L cannot overflow before clampInt.
        long hakiExp = Math.max(0L, ModConfig.dragonBallWishPorungaHakiExp);
        long swordExp = Math.max(0L, ModConfig.dragonBallWishPorungaSwordExp);
        long tp = Math.max(0L, ModConfig.dragonBallWishPorungaTp);
        int stat = Math.max(0, ModConfig.dragonBallWishPorungaStatAmount);
        switch (choice) {
            case 0:
                DragonWishRewardHandler.grantHakiAndSwordExp(
                        player, hakiExp * 2L, swordExp * 2L, "Ultimate Shenron");
                return true;
            case 1:
                return DragonWishRewardHandler.grantTp(
                        player, clampInt(tp * 2L), "Ultimate Shenron");
            case 2:
                return DragonWishRewardHandler.grantStatBuff(
                        player, false, clampInt(stat * 2L), 8400);
            case 3: DragonWishRewardHandler.grantHakiAndSwordExp(
                        player, hakiExp, swordExp, "Ultimate Shenron");
                DragonWishRewardHandler.grantTp(
                        player, clampInt(tp * 2L), "Ultimate Shenron");
                return true;
            default:
                DragonWishRewardHandler.grantHakiAndSwordExp(
                        player, hakiExp * 3L, swordExp * 3L, "Ultimate Shenron");
                DragonWishRewardHandler.grantTp(
                        player, clampInt(tp * 2L), "Ultimate Shenron");
                return true;
        }
    }

    /**
     * Converts a non-negative long product to an int: 0 or less gives 0, and anything above
     * Integer.MAX_VALUE gives Integer.MAX_VALUE. For example, with tp at 1,500,000,000, tp * 2L is
     * 3,000,000,000 and clamps to 2,147,483,647.
     */
    private static int clampInt(long v) {
        if (v <= 0L) return 0;
        return v > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) v;
    }
}
