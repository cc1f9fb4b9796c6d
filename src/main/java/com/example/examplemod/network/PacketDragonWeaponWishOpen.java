package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

/** Opens the weapon wish picker: the wish kind (Stronger, Origin, Durability) and the eligible slots. */
public final class PacketDragonWeaponWishOpen extends DragonWishPickerMessage {

    public PacketDragonWeaponWishOpen() {}

    public PacketDragonWeaponWishOpen(int value, int[] choices, String[] labels) {
        super(value, choices, labels);
    }

    public static final class Handler implements IMessageHandler<PacketDragonWeaponWishOpen, IMessage> {
        @Override public IMessage onMessage(PacketDragonWeaponWishOpen m, MessageContext context) {
            return openPicker(context, 1, m);
        }
    }
}
