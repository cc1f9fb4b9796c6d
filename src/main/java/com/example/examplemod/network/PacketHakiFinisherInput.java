package com.example.examplemod.network;

import com.example.examplemod.server.HakiFinisherController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Client activation of the open Haki finisher window, identified by the window's nonce. */
public final class PacketHakiFinisherInput implements IMessage {
    public int nonce;

    public PacketHakiFinisherInput() {}

    public PacketHakiFinisherInput(int nonce) {
        this.nonce = nonce;
    }

    @Override public void fromBytes(ByteBuf buf) { nonce = buf.readInt(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeInt(nonce); }

    public static final class Handler implements IMessageHandler<PacketHakiFinisherInput, IMessage> {
        @Override public IMessage onMessage(PacketHakiFinisherInput message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            final int nonce = message.nonce;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    HakiFinisherController.tryActivate(player, nonce);
                }
            });
            return null;
        }
    }
}
