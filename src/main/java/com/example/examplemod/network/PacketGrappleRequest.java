package com.example.examplemod.network;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Client to server: the grapple key combination was pressed; the server takes the grapple's next step. */
public final class PacketGrappleRequest implements IMessage {

    public PacketGrappleRequest() {}

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketGrappleRequest, IMessage> {
        @Override public IMessage onMessage(PacketGrappleRequest message, MessageContext context) {
            final EntityPlayerMP player = context != null && context.getServerHandler() != null ? context.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override public void run() { HexJrmcTechBridge.castGrappleTech(player); }
            };
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
