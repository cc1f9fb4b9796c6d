package com.example.examplemod.network;

import com.example.examplemod.server.DragonSocketWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import net.minecraft.entity.player.EntityPlayerMP;

/** The slot chosen for the socket wish. */
public final class PacketDragonSocketWishSelect extends DragonWishPickerMessage {

    public PacketDragonSocketWishSelect() {}

    public PacketDragonSocketWishSelect(int choice) {
        super(choice, new int[0], new String[0]);
    }

    public static final class Handler implements IMessageHandler<PacketDragonSocketWishSelect, IMessage> {
        @Override public IMessage onMessage(PacketDragonSocketWishSelect m, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || m == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    DragonSocketWishHandler.select(player, m.value);
                }
            });
            return null;
        }
    }
}
