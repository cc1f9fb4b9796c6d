package com.example.examplemod.network;

import com.example.examplemod.server.WeaponHakiSlashController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Conqueror's Haki burst request (double right-click while the Haki activator is held). */
public final class PacketConquerorHakiCast implements IMessage {

    public PacketConquerorHakiCast() {}

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketConquerorHakiCast, IMessage> {
        @Override public IMessage onMessage(PacketConquerorHakiCast message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    WeaponHakiSlashController.tryConquerorHaki(player);
                }
            });
            return null;
        }
    }
}
