package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

/** Opens the socket wish picker: the sockets to unlock and the eligible slots. */
public final class PacketDragonSocketWishOpen extends DragonWishPickerMessage {

    public PacketDragonSocketWishOpen() {}

    public PacketDragonSocketWishOpen(int value, int[] choices, String[] labels) {
        super(value, choices, labels);
    }

    public static final class Handler implements IMessageHandler<PacketDragonSocketWishOpen, IMessage> {
        @Override public IMessage onMessage(PacketDragonSocketWishOpen m, MessageContext context) {
            return openPicker(context, 0, m);
        }
    }
}
