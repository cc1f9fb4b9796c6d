package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Opens (or closes) the timed Haki finisher window on the client: nonce to answer with, window length,
 * perfect-timing span, impact style and the technique's display name.
 */
public final class PacketHakiFinisherWindowSync implements IMessage {
    public boolean open;
    public int nonce;
    public int windowTicks;
    public int perfectStart;
    public int perfectEnd;
    public int style;
    public String displayName = "";

    public PacketHakiFinisherWindowSync() {}

    public PacketHakiFinisherWindowSync(boolean open, int nonce, int windowTicks, int perfectStart, int perfectEnd,
                                        int style, String displayName) {
        this.open = open;
        this.nonce = nonce;
        this.windowTicks = windowTicks;
        this.perfectStart = perfectStart;
        this.perfectEnd = perfectEnd;
        this.style = style;
        this.displayName = displayName == null ? "" : displayName;
    }

    @Override public void fromBytes(ByteBuf buf) {
        open = buf.readBoolean();
        nonce = buf.readInt();
        windowTicks = buf.readShort();
        perfectStart = buf.readShort();
        perfectEnd = buf.readShort();
        style = buf.readByte();
        displayName = ByteBufUtils.readUTF8String(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeBoolean(open);
        buf.writeInt(nonce);
        buf.writeShort(windowTicks);
        buf.writeShort(perfectStart);
        buf.writeShort(perfectEnd);
        buf.writeByte(style);
        ByteBufUtils.writeUTF8String(buf, displayName == null ? "" : displayName);
    }

    public static final class Handler implements IMessageHandler<PacketHakiFinisherWindowSync, IMessage> {
        @Override public IMessage onMessage(PacketHakiFinisherWindowSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.hud.HakiFinisherWindowOverlay", "sync",
                    new Class<?>[]{boolean.class, int.class, int.class, int.class, int.class, int.class, String.class},
                    m.open, m.nonce, m.windowTicks, m.perfectStart, m.perfectEnd, m.style, m.displayName);
            return null;
        }
    }
}
