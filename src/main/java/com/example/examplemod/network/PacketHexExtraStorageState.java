/*
 * Server reply telling the client whether extra storage is unlocked, passed on to the main hub
 * GUI.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.gui.GuiHexMainHub;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public final class PacketHexExtraStorageState implements IMessage {
    private boolean unlocked;
    public PacketHexExtraStorageState() {}
    public PacketHexExtraStorageState(boolean unlocked) { this.unlocked = unlocked; }
    /**
     * One boolean byte in each direction.
     */
    @Override public void fromBytes(ByteBuf buf) { unlocked = buf.readBoolean(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeBoolean(unlocked); }
    public static final class Handler implements IMessageHandler<PacketHexExtraStorageState, IMessage> {
        @Override public IMessage onMessage(PacketHexExtraStorageState message, MessageContext context) {
            // A null message is reported as locked, and the value is passed on without scheduling
            // onto another thread.
            GuiHexMainHub.receiveStorageState(message != null && message.unlocked);
            return null;
        }
    }
}
