/*
 * Empty client request asking the server to open the extra storage GUI for the sender, which
 * happens only when that storage is unlocked.
 */
package com.example.examplemod.network;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.gui.HexSocketStationGuiHandler;
import com.example.examplemod.server.HexExtraStorage;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

public final class PacketHexExtraStorageOpen implements IMessage {
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static final class Handler implements IMessageHandler<PacketHexExtraStorageOpen, IMessage> {
        @Override
        public IMessage onMessage(PacketHexExtraStorageOpen message, MessageContext context) {
            // The payload is empty, so the sending player is the only input.
            final EntityPlayerMP player = context.getServerHandler().field_147369_b;
            if (player == null) return null;
            Runnable task = new Runnable() { public void run() {
                // A locked player gets a chat message and no GUI.
                if (!HexExtraStorage.isUnlocked(player)) {
                    player.func_145747_a(new ChatComponentText("§7[Hex Hub] §cExtra Storage is locked. Wish for it from Shenron, Porunga, or Ultimate Shenron first."));
                    return;
                }
                // Coordinates are cast to int, which truncates toward zero, so x = -3.7 becomes
                // -3.
                player.openGui(ExampleMod.INSTANCE, HexSocketStationGuiHandler.EXTRA_STORAGE,
                        player.field_70170_p, (int)player.field_70165_t,(int)player.field_70163_u,(int)player.field_70161_v);
            }};
            // The check and the GUI opening go through PacketMainHubDragonWish.schedule; when it
            // returns false, the task runs at once on the calling thread.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
