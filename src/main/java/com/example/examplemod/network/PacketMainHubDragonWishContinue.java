package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Wishes still open in the current Shenron/Porunga session; 0 ends the client's wish session. */
public final class PacketMainHubDragonWishContinue implements IMessage {
    public int remaining;

    public PacketMainHubDragonWishContinue() {}

    public PacketMainHubDragonWishContinue(int remaining) {
        this.remaining = remaining;
    }

    @Override public void fromBytes(ByteBuf buf) { remaining = buf.readInt(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeInt(remaining); }

    public static final class Handler implements IMessageHandler<PacketMainHubDragonWishContinue, IMessage> {
        @Override public IMessage onMessage(PacketMainHubDragonWishContinue m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.DbcWishClientHooks", "handleDragonRemaining",
                    new Class<?>[]{int.class}, Math.max(0, m.remaining));
            return null;
        }
    }
}
