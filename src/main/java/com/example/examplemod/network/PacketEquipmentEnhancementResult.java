package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public final class PacketEquipmentEnhancementResult implements IMessage {

    public PacketEquipmentEnhancementResult() {}

    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketEquipmentEnhancementResult, IMessage> {
        @Override public IMessage onMessage(PacketEquipmentEnhancementResult message, MessageContext context) {
            return null;
        }
    }
}
