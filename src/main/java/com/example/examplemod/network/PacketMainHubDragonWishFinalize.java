package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Client confirmation of a pending Main Hub wish (dragon type and the token handed out with the summon FX).
 * The server consumes the Dragon Balls, starts the wish session and tells the client to open it.
 */
public final class PacketMainHubDragonWishFinalize implements IMessage {
    public int type;
    public int token;

    public PacketMainHubDragonWishFinalize() {}

    public PacketMainHubDragonWishFinalize(int type, int token) {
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

    public static final class Handler implements IMessageHandler<PacketMainHubDragonWishFinalize, IMessage> {
        @Override public IMessage onMessage(PacketMainHubDragonWishFinalize message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            final int type = message.type == PacketMainHubDragonWish.NAMEK ? PacketMainHubDragonWish.NAMEK : PacketMainHubDragonWish.EARTH;
            final int token = message.token;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    if (!PacketMainHubDragonWish.commitWish(player, type, token)) return;
                    boolean ultimate = PacketMainHubDragonWish.getSessionMode(player) == PacketMainHubDragonWish.SESSION_ULTIMATE;
                    HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishOpen(type, token, ultimate), player);
                }
            });
            return null;
        }
    }
}
