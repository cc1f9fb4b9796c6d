package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Opens the HexHair colour GUI for the local player's current hair profile. */
public final class PacketHexHairGuiOpen implements IMessage {

    public PacketHexHairGuiOpen() {}

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketHexHairGuiOpen, IMessage> {
        @Override public IMessage onMessage(PacketHexHairGuiOpen message, MessageContext context) {
            if (!HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.HexHairGuiHooks", "openForLocalPlayer", new Class<?>[0]);
            return null;
        }
    }
}
