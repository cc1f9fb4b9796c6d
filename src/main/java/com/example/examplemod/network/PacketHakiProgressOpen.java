package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;

/** Opens the Haki progress GUI with the player's exported progress (or refreshes it when already open). */
public final class PacketHakiProgressOpen implements IMessage {
    public NBTTagCompound data;

    public PacketHakiProgressOpen() {}

    public PacketHakiProgressOpen(NBTTagCompound data) {
        this.data = data;
    }

    @Override public void fromBytes(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, data);
    }

    public static final class Handler implements IMessageHandler<PacketHakiProgressOpen, IMessage> {
        @Override public IMessage onMessage(PacketHakiProgressOpen m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            NBTTagCompound data = m.data == null ? new NBTTagCompound() : m.data;
            HexFracDispatch.clientCall("com.example.examplemod.client.HakiProgressGuiHooks", "openGui",
                    new Class<?>[]{NBTTagCompound.class}, data);
            return null;
        }
    }
}
