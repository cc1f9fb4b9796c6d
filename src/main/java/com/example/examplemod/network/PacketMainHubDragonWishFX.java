package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * A Main Hub summon is pending on the server for this dragon type and token; the client answers with
 * {@link PacketMainHubDragonWishFinalize} carrying the same token.
 */
public final class PacketMainHubDragonWishFX implements IMessage {
    public int type;
    public int token;

    public PacketMainHubDragonWishFX() {}

    public PacketMainHubDragonWishFX(int type, int token) {
        this.type = type == PacketMainHubDragonWish.NAMEK ? PacketMainHubDragonWish.NAMEK : PacketMainHubDragonWish.EARTH;
        this.token = token;
    }

    @Override public void fromBytes(ByteBuf buf) {
        type = buf.readByte();
        token = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(type);
        buf.writeInt(token);
    }

    public static final class Handler implements IMessageHandler<PacketMainHubDragonWishFX, IMessage> {
        @Override public IMessage onMessage(PacketMainHubDragonWishFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context) || m.token == 0) return null;
            return new PacketMainHubDragonWishFinalize(m.type, m.token);
        }
    }
}
