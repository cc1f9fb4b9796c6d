package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** The dragon's blessing shown on the HUD: the stat amount and the ticks left (0 clears it). */
public final class PacketDragonWishBuffSync implements IMessage {
    public int amount;
    public int remainingTicks;

    public PacketDragonWishBuffSync() {}

    public PacketDragonWishBuffSync(int amount, int remainingTicks) {
        this.amount = amount;
        this.remainingTicks = remainingTicks;
    }

    @Override public void fromBytes(ByteBuf buf) {
        amount = buf.readInt();
        remainingTicks = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(amount);
        buf.writeInt(remainingTicks);
    }

    public static final class Handler implements IMessageHandler<PacketDragonWishBuffSync, IMessage> {
        @Override public IMessage onMessage(PacketDragonWishBuffSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.hud.DragonWishBuffHudOverlay", "sync",
                    new Class<?>[]{int.class, int.class}, m.amount, m.remainingTicks);
            return null;
        }
    }
}
