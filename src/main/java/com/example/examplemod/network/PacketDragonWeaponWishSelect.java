package com.example.examplemod.network;

import com.example.examplemod.server.DragonWeaponWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.entity.player.EntityPlayerMP;

/** The slot chosen for the weapon wish; -1 cancels. */
public final class PacketDragonWeaponWishSelect extends DragonWishPickerMessage {

    public PacketDragonWeaponWishSelect() {}

    public PacketDragonWeaponWishSelect(int choice) {
        super(choice, new int[0], new String[0]);
    }

    public static final class Handler implements IMessageHandler<PacketDragonWeaponWishSelect, IMessage> {
        @Override public IMessage onMessage(PacketDragonWeaponWishSelect m, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || m == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    DragonWeaponWishHandler.select(player, m.value);
                }
            });
            return null;
        }
    }
}
