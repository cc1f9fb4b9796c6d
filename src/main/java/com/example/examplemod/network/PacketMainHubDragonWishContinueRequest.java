package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Sent after the native wish GUI closed during a Shenron/Porunga session; the server answers with the
 * wishes still open (0 ends the client's session).
 */
public final class PacketMainHubDragonWishContinueRequest implements IMessage {

    public PacketMainHubDragonWishContinueRequest() {}

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketMainHubDragonWishContinueRequest, IMessage> {
        @Override public IMessage onMessage(PacketMainHubDragonWishContinueRequest message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishContinue(remainingWishes(player)), player);
                }
            });
            return null;
        }

        private static int remainingWishes(EntityPlayerMP player) {
            int mode = PacketMainHubDragonWish.getSessionMode(player);
            if (mode != PacketMainHubDragonWish.SESSION_SHENRON && mode != PacketMainHubDragonWish.SESSION_PORUNGA) {
                return 0;
            }
            int remaining = Math.max(0, PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes"));
            if (remaining > 0) {
                PacketMainHubDragonWish.setSessionLast(player, remaining);
            } else {
                PacketMainHubDragonWish.clearSession(player);
            }
            return remaining;
        }
    }
}
