package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;

/** The player's exported Haki progress; refreshes the client state and an open progress GUI. */
public final class PacketHakiProgressSync implements IMessage {
    public NBTTagCompound data;

    public PacketHakiProgressSync() {}

    public PacketHakiProgressSync(NBTTagCompound data) {
        this.data = data;
    }

    @Override public void fromBytes(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, data);
    }

    public static final class Handler implements IMessageHandler<PacketHakiProgressSync, IMessage> {
        @Override public IMessage onMessage(PacketHakiProgressSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            NBTTagCompound data = m.data == null ? new NBTTagCompound() : m.data;
            HexFracDispatch.clientCall("com.example.examplemod.client.HakiProgressGuiHooks", "sync",
                    new Class<?>[]{NBTTagCompound.class}, data);
            return null;
        }
    }
}
