package com.example.examplemod.network;

import com.example.examplemod.server.DragonSocketWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** The socket wish picker was closed without a choice: the wish is given back. */
public final class PacketDragonSocketWishCancel implements IMessage {

    public PacketDragonSocketWishCancel() {}

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketDragonSocketWishCancel, IMessage> {
        @Override public IMessage onMessage(PacketDragonSocketWishCancel message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    DragonSocketWishHandler.select(player, -1);
                }
            });
            return null;
        }
    }
}
