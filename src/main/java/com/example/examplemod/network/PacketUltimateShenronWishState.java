package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Ultimate Shenron wishes remaining and whether the session is over. */
public final class PacketUltimateShenronWishState implements IMessage {
    public int remaining;
    public boolean finished;

    public PacketUltimateShenronWishState() {}

    public PacketUltimateShenronWishState(int remaining, boolean finished) {
        this.remaining = remaining;
        this.finished = finished;
    }

    @Override public void fromBytes(ByteBuf buf) {
        remaining = buf.readByte();
        finished = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(Math.max(0, Math.min(127, remaining)));
        buf.writeBoolean(finished);
    }

    public static final class Handler implements IMessageHandler<PacketUltimateShenronWishState, IMessage> {
        @Override public IMessage onMessage(PacketUltimateShenronWishState m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.gui.GuiUltimateShenronWish", "handleServerState",
                    new Class<?>[]{int.class, boolean.class}, m.remaining, m.finished);
            return null;
        }
    }
}
