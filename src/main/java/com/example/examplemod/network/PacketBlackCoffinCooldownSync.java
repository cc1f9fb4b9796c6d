package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** The Black Coffin cooldown left for a mode ("normal", "chant", "thirdform") and its full length. */
public final class PacketBlackCoffinCooldownSync implements IMessage {
    private static final String OVERLAY = "com.example.examplemod.client.hud.BlackCoffinCooldownOverlay";

    public String mode = "";
    public int remainingTicks;
    public int maxTicks;

    public PacketBlackCoffinCooldownSync() {}

    public PacketBlackCoffinCooldownSync(String mode, int remainingTicks, int maxTicks) {
        this.mode = mode == null ? "" : mode;
        this.remainingTicks = remainingTicks;
        this.maxTicks = maxTicks;
    }

    @Override public void fromBytes(ByteBuf buf) {
        mode = ByteBufUtils.readUTF8String(buf);
        remainingTicks = buf.readInt();
        maxTicks = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, mode == null ? "" : mode);
        buf.writeInt(remainingTicks);
        buf.writeInt(maxTicks);
    }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinCooldownSync, IMessage> {
        @Override public IMessage onMessage(PacketBlackCoffinCooldownSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall(OVERLAY, "sync", new Class<?>[]{String.class, int.class, int.class},
                    m.mode, Math.max(0, m.remainingTicks), Math.max(1, m.maxTicks));
            return null;
        }
    }
}
