package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** The legacy totem buff shown on the HUD: profile, remaining and full ticks, flat stat amount (0 clears it). */
public final class PacketLegacyTotemBuffSync implements IMessage {
    public int profile;
    public int remainingTicks;
    public int maxTicks;
    public int amount;

    public PacketLegacyTotemBuffSync() {}

    public PacketLegacyTotemBuffSync(int profile, int remainingTicks, int maxTicks, int amount) {
        this.profile = profile;
        this.remainingTicks = remainingTicks;
        this.maxTicks = maxTicks;
        this.amount = amount;
    }

    @Override public void fromBytes(ByteBuf buf) {
        profile = buf.readInt();
        remainingTicks = buf.readInt();
        maxTicks = buf.readInt();
        amount = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(profile);
        buf.writeInt(remainingTicks);
        buf.writeInt(maxTicks);
        buf.writeInt(amount);
    }

    public static final class Handler implements IMessageHandler<PacketLegacyTotemBuffSync, IMessage> {
        @Override public IMessage onMessage(PacketLegacyTotemBuffSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.hud.LegacyTotemBuffHudOverlay", "syncBuff",
                    new Class<?>[]{int.class, int.class, int.class, int.class},
                    m.profile, m.remainingTicks, m.maxTicks, m.amount);
            return null;
        }
    }
}
