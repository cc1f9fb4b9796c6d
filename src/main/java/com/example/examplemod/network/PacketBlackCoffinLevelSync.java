package com.example.examplemod.network;

import com.example.examplemod.api.HexBlackCoffinAPI;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** The player's server-side Black Coffin level, cached on the client. */
public final class PacketBlackCoffinLevelSync implements IMessage {
    public int level;

    public PacketBlackCoffinLevelSync() {}

    public PacketBlackCoffinLevelSync(int level) {
        this.level = level;
    }

    @Override public void fromBytes(ByteBuf buf) { level = buf.readByte(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeByte(level); }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinLevelSync, IMessage> {
        @Override public IMessage onMessage(PacketBlackCoffinLevelSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            final int level = m.level;
            HexFracDispatch.onClient(new Runnable() {
                @Override public void run() {
                    HexBlackCoffinAPI.syncBlackCoffinLevelToClient(level);
                }
            });
            return null;
        }
    }
}
