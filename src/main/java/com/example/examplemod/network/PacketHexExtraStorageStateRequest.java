/*
 * Empty client query that the server answers with a PacketHexExtraStorageState holding the
 * sender's current unlock status.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.HexExtraStorage;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public final class PacketHexExtraStorageStateRequest implements IMessage {
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}
    public static final class Handler implements IMessageHandler<PacketHexExtraStorageStateRequest, IMessage> {
        @Override public IMessage onMessage(PacketHexExtraStorageStateRequest message, MessageContext context) {
            // A missing context, server handler or player means no reply is sent.
            EntityPlayerMP player = context == null || context.getServerHandler() == null ? null : context.getServerHandler().field_147369_b;
            // The reply goes back only to the asking player, and its flag comes from
            // HexExtraStorage.isUnlocked at the moment of the request.
            if (player != null) HexFracNet.requireChannel().sendTo(new PacketHexExtraStorageState(HexExtraStorage.isUnlocked(player)), player);
            return null;
        }
    }
}
