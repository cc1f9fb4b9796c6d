package com.example.examplemod.network;

import com.example.examplemod.server.DragonWeaponGiftWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.entity.player.EntityPlayerMP;

/** The weapon offer chosen for the gift; -1 cancels. */
public final class PacketDragonWeaponGiftSelect extends DragonWishPickerMessage {

    public PacketDragonWeaponGiftSelect() {}

    public PacketDragonWeaponGiftSelect(int choice) {
        super(choice, new int[0], new String[0]);
    }

    public static final class Handler implements IMessageHandler<PacketDragonWeaponGiftSelect, IMessage> {
        @Override public IMessage onMessage(PacketDragonWeaponGiftSelect m, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || m == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    DragonWeaponGiftWishHandler.select(player, m.value);
                }
            });
            return null;
        }
    }
}
