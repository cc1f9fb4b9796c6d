/*
 * Handles a request with no payload that cycles the held weapon's Haki coating mode on the server.
 * Handler finds the sending player and, if reflection finds a scheduling method on the server,
 * queues handle there; otherwise it runs handle at once. handle checks the player's Haki setup,
 * whether the system is enabled, the held item and the unlocked tier, then advances the mode with
 * nextModeFor. It charges Ki through consumeToggleKi only when turning coating on. It then writes
 * the mode, plays a sound, sends mode and colour sync packets and reports the result in chat.
 */
package com.example.examplemod.network;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.HakiColorData;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.server.HexDBCPlayerEnergy;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * Server-authoritative toggle packet for weapon Haki / Haoshoku coating.
 */
public class PacketWeaponHakiToggle implements IMessage {

    /**
     * The message carries no data; the only input to the toggle is which player sent it.
     */
    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketWeaponHakiToggle, IMessage> {
        @Override
        public IMessage onMessage(PacketWeaponHakiToggle msg, MessageContext ctx) {
            // A missing context, server handler or player ends the request.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null
                    ? ctx.getServerHandler().field_147369_b
                    : null;
            if (player == null) return null;

            // Toggle mutates item NBT, so run it on the server thread when a scheduler
            // is available instead of on the packet thread.
            try {
                Object server = FMLCommonHandler.instance().getMinecraftServerInstance();
                if (server != null) {
                    // The scheduling method is looked up under two names that take a Runnable; if
                    // neither exists, a Callable overload is tried next.
                    Method m = null;
                    try {
                        m = server.getClass().getMethod("addScheduledTask", Runnable.class);
                    } catch (Throwable ignored) {
                    }
                    if (m == null) {
                        try {
                            m = server.getClass().getMethod("func_152344_a", Runnable.class);
                        } catch (Throwable ignored) {
                        }
                    }
                    if (m != null) {
                        m.invoke(server, new Runnable() {
                            @Override
                            public void run() {
                                handle(player);
                            }
                        });
                        // Returning here means handle runs only from the queued task and never a
                        // second time.
                        return null;
                    }

                    try {
                        m = server.getClass().getMethod("addScheduledTask", Callable.class);
                    } catch (Throwable ignored) {
                    }
                    if (m != null) {
                        m.invoke(server, new Callable<Object>() {
                            @Override
                            public Object call() {
                                handle(player);
                                return null;
                            }
                        });
                        return null;
                    }
                }
            } catch (Throwable ignored) {}

            // Reached when there is no server instance, when no matching method is found, or when
            // any reflection call throws; handle then runs on the thread that received the packet.
            handle(player);
            return null;
        }

        /**
         * Each failed check sends a chat message and returns without changing the item. The one
         * exception is the case with no unlocked tier, which first forces the held item's mode to
         * 0.
         */
        private static void handle(EntityPlayerMP player) {
            if (!HakiMasteryData.isSetupComplete(player)) {
                player.func_145747_a(new ChatComponentText("§7[Haki] §cComplete your Haki setup in §f/hexhaki gui§c first."));
                return;
            }

            if (!HakiMasteryData.isSystemEnabled(player)) {
                player.func_145747_a(new ChatComponentText("§7[Haki] §cHaki and sword skills are currently disabled in your Haki GUI."));
                return;
            }

            ItemStack held = player.func_70694_bm();
            if (!WeaponHakiHelper.canApply(held)) {
                player.func_145747_a(new ChatComponentText("§7[Haki] §cHold a weapon-like item first."));
                return;
            }

            int maxMode = WeaponHakiHelper.getMaxModeForPlayer(player);
            if (maxMode <= 0) {
                WeaponHakiHelper.setMode(held, 0);
                player.func_145747_a(new ChatComponentText("§7[Haki] §cYou have not unlocked weapon Haki yet. §7Current: §f" + WeaponHakiHelper.getLevelName(WeaponHakiHelper.getPlayerHakiLevel(player))));
                return;
            }

            // Ki is charged only when the next mode is above 0, so switching coating off never
            // costs Ki. If the charge fails, the item keeps its current mode.
            int mode = nextModeFor(player, held);
            if (mode > 0 && !consumeToggleKi(player, mode)) {
                return;
            }

            WeaponHakiHelper.setMode(held, mode);
            playHakiToggleSound(player, mode);

            player.field_71071_by.func_70296_d();
            if (player.field_71069_bz != null) player.field_71069_bz.func_75142_b();

            // Push the new mode to the player and the Haki colours to everyone nearby.
            try {
                // Each send sits in its own try block, so a failure in the mode sync still lets
                // the colour sync go out.
                if (HexFracNet.CHANNEL != null) {
                    HexFracNet.CHANNEL.sendTo(
                            new PacketWeaponHakiModeSync(
                                    player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c,
                                    mode,
                                    WeaponHakiHelper.getPlayerHakiLevel(player)),
                            player);
                }
            } catch (Throwable ignored) {}

            try {
                if (HexFracNet.CHANNEL != null) {
                    PacketHakiColorSync sync = new PacketHakiColorSync(
                            player.func_145782_y(),
                            HakiColorData.getArmament(player),
                            HakiColorData.getRyuo(player),
                            HakiColorData.getConqueror(player));
                    HexFracNet.CHANNEL.sendTo(sync, player);
                    // The colour packet goes to the player directly and to others within a range
                    // of 192 of the TargetPoint built from the player's dimension and coordinate
                    // fields.
                    HexFracNet.CHANNEL.sendToAllAround(sync, new NetworkRegistry.TargetPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, 192));
                }
            } catch (Throwable ignored) {}

            // Mode 1 gets its name from getEffectiveModeName, while modes 2 and 3-or-above use
            // fixed Ryuo and Conqueror labels.
            if (mode <= 0) {
                player.func_145747_a(new ChatComponentText("§7[Haki] §8Weapon coating disabled."));
            } else if (mode == 1) {
                player.func_145747_a(new ChatComponentText("§7[Haki] §8" + WeaponHakiHelper.getEffectiveModeName(player, mode) + " coating §7active. §8(" + WeaponHakiHelper.getScalingSummary(player, mode) + ")"));
            } else if (mode == 2) {
                player.func_145747_a(new ChatComponentText("§7[Haki] §bRyuo flow §7active. §8(" + WeaponHakiHelper.getScalingSummary(player, mode) + ")"));
            } else {
                player.func_145747_a(new ChatComponentText("§7[Haki] §5Conqueror coating §7active. §8(" + WeaponHakiHelper.getScalingSummary(player, mode) + ")"));
            }
        }

        /**
         * Cycles 0 → 1 → … → max → 0. With max 3, a current mode of 3 gives 0; a stored mode above
         * max, such as 5 with max 2, is treated as 0 and gives 1.
         */
        private static int nextModeFor(EntityPlayerMP player, ItemStack held) {
            if (held == null) return 0;
            int max = WeaponHakiHelper.getMaxModeForPlayer(player);
            if (max <= 0) return 0;
            int current = WeaponHakiHelper.getMode(held);
            if (current > max) current = 0;
            int next = current + 1;
            if (next > max) next = 0;
            return next;
        }

        /**
         * When ModConfig.hakiCoatingToggleConsumeKi is off, the toggle costs nothing. Otherwise
         * the tier's percent and minimum cost go to consumeKiScaled with a multiplier from the
         * mode's mastery track, and its result decides whether the toggle goes ahead.
         */
        private static boolean consumeToggleKi(EntityPlayerMP player, int mode) {
            if (!ModConfig.hakiCoatingToggleConsumeKi) return true;

            int percent = getToggleKiPercent(mode);
            int minCost = getToggleKiMinCost(mode);
            String track = HakiMasteryBenefits.trackForMode(mode);
            double masteryMultiplier = HakiMasteryBenefits.getKiCostMultiplier(player, track);

            return HexDBCPlayerEnergy.consumeKiScaled(
                    player,
                    percent,
                    minCost,
                    masteryMultiplier,
                    true,
                    "Haki " + WeaponHakiHelper.getEffectiveModeName(player, mode)
            );
        }

        /**
         * Tiers are checked from the highest down, so any mode of 3 or more uses the Conqueror
         * setting. Negative config values are raised to 0, and mode 0 costs 0.
         */
        private static int getToggleKiPercent(int mode) {
            if (mode >= 3) return Math.max(0, ModConfig.hakiCoatingConquerorToggleKiCostPercent);
            if (mode >= 2) return Math.max(0, ModConfig.hakiCoatingRyuoToggleKiCostPercent);
            if (mode >= 1) return Math.max(0, ModConfig.hakiCoatingArmamentToggleKiCostPercent);
            return 0;
        }

        /**
         * Applies the same tier rule as getToggleKiPercent to the minimum Ki cost.
         */
        private static int getToggleKiMinCost(int mode) {
            if (mode >= 3) return Math.max(0, ModConfig.hakiCoatingConquerorToggleKiMinCost);
            if (mode >= 2) return Math.max(0, ModConfig.hakiCoatingRyuoToggleKiMinCost);
            if (mode >= 1) return Math.max(0, ModConfig.hakiCoatingArmamentToggleKiMinCost);
            return 0;
        }

        /**
         * Off, Conqueror (mode 3 or above) and modes 1–2 each have their own sound and volume.
         * With nextFloat() in [0,1), the pitch falls in 0.86–0.94, 0.96–1.04 and 0.90–1.05
         * respectively.
         */
        private static void playHakiToggleSound(EntityPlayerMP player, int mode) {
            if (player == null || player.field_70170_p == null) return;

            String sound;
            float volume;
            float pitch;
            if (mode <= 0) {
                sound = "hexcolortext:haki.coat_off";
                volume = 0.48F;
                pitch = 0.86F + player.field_70170_p.field_73012_v.nextFloat() * 0.08F;
            } else if (mode >= 3) {
                sound = "hexcolortext:haki.coat_on_conqueror";
                volume = 0.82F;
                pitch = 0.96F + player.field_70170_p.field_73012_v.nextFloat() * 0.08F;
            } else {
                sound = "hexcolortext:haki.coat_on";
                volume = 0.72F;
                pitch = 0.90F + player.field_70170_p.field_73012_v.nextFloat() * 0.15F;
            }

            // The sound plays at the same three coordinate fields that the colour sync uses for
            // its TargetPoint.
            player.field_70170_p.func_72908_a(
                    player.field_70165_t,
                    player.field_70163_u,
                    player.field_70161_v,
                    sound,
                    volume,
                    pitch);
        }
    }
}
