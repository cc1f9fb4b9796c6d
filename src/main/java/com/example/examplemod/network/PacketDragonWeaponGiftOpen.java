package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

/** Opens the weapon gift picker: the pages and the rolled weapon offers. */
public final class PacketDragonWeaponGiftOpen extends DragonWishPickerMessage {

    public PacketDragonWeaponGiftOpen() {}

    public PacketDragonWeaponGiftOpen(int value, int[] choices, String[] labels) {
        super(value, choices, labels);
    }

    public static final class Handler implements IMessageHandler<PacketDragonWeaponGiftOpen, IMessage> {
        @Override public IMessage onMessage(PacketDragonWeaponGiftOpen m, MessageContext context) {
            return openPicker(context, 2, m);
        }
    }
}
