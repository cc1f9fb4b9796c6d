/*
 * Carries a player's three chosen haki colors to the server, stores them and pushes the stored
 * result back out. The handler finds the sending player and hands apply to the server's task queue
 * when a scheduler method is found; otherwise it calls apply directly. apply writes the colors,
 * then sends one color sync to the player and to players nearby, then a mastery progress sync to
 * the player alone.
 */
package com.example.examplemod.network;

import com.example.examplemod.haki.HakiColorData;
import com.example.examplemod.haki.HakiMasteryData;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayerMP;

public class PacketHakiColorApply implements IMessage {
    public int armament;
    public int ryuo;
    public int conqueror;

    public PacketHakiColorApply() {}

    public PacketHakiColorApply(int armament, int ryuo, int conqueror) {
        this.armament = armament;
        this.ryuo = ryuo;
        this.conqueror = conqueror;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Wire order is armament, ryuo, conqueror as three 4-byte ints (12 bytes), and it must
        // match toBytes exactly.
        this.armament = buf.readInt();
        this.ryuo = buf.readInt();
        this.conqueror = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.armament);
        buf.writeInt(this.ryuo);
        buf.writeInt(this.conqueror);
    }

    public static class Handler implements IMessageHandler<PacketHakiColorApply, IMessage> {
        @Override
        public IMessage onMessage(final PacketHakiColorApply msg, final MessageContext ctx) {
            // Server-side only.
            EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
            // Without a server-side player, as when the message reaches a client, nothing is
            // applied and no reply is returned.
            if (player == null) return null;

            try {
                Object server = FMLCommonHandler.instance().getMinecraftServerInstance();
                Method sched = null;
                if (server != null) {
                    // Tries func_152344_a(Runnable) first, then addScheduledTask(Runnable); a
                    // failed lookup just leaves sched null.
                    try { sched = server.getClass().getMethod("func_152344_a", Runnable.class); } catch (Throwable ignored) {}
                    if (sched == null) {
                        try { sched = server.getClass().getMethod("addScheduledTask", Runnable.class); } catch (Throwable ignored) {}
                    }
                }
                if (sched != null) {
                    sched.invoke(server, new Runnable() {
                        @Override public void run() { apply(player, msg); }
                    });
                } else {
                    apply(player, msg);
                }
            } catch (Throwable ignored) {
                // Any failure during lookup or invoke still applies the colors directly on this
                // thread.
                apply(player, msg);
            }
            return null;
        }

        private static void apply(EntityPlayerMP player, PacketHakiColorApply msg) {
            HakiColorData.setColors(player, msg.armament, msg.ryuo, msg.conqueror);

            // With no channel the colors are still stored, and only the client updates are
            // skipped.
            if (HexFracNet.CHANNEL == null) return;

            // The sync is built from the getter values rather than the msg fields, so clients see
            // exactly what HakiColorData holds after setColors.
            PacketHakiColorSync sync = new PacketHakiColorSync(
                    player.func_145782_y(),
                    HakiColorData.getArmament(player),
                    HakiColorData.getRyuo(player),
                    HakiColorData.getConqueror(player)
            );

            HexFracNet.CHANNEL.sendTo(sync, player);

            try {
                // Broadcasts to players within 192 blocks in the player's dimension; a failure
                // here is swallowed so the progress sync below still goes out.
                HexFracNet.CHANNEL.sendToAllAround(sync, new NetworkRegistry.TargetPoint(
                        player.field_71093_bK,
                        player.field_70165_t, player.field_70163_u, player.field_70161_v,
                        192.0D
                ));
            } catch (Throwable ignored) {}

            HexFracNet.CHANNEL.sendTo(new PacketHakiProgressSync(HakiMasteryData.exportForClient(player)), player);
        }
    }
}
