package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/** The HexHair profile applied in the colour GUI; the server stores it and syncs it back to the player. */
public final class PacketHexHairColorApply implements IMessage {
    public NBTTagCompound profile;

    public PacketHexHairColorApply() {}

    public PacketHexHairColorApply(NBTTagCompound profile) {
        this.profile = profile;
    }

    @Override public void fromBytes(ByteBuf buf) {
        profile = ByteBufUtils.readTag(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, profile);
    }

    public static final class Handler implements IMessageHandler<PacketHexHairColorApply, IMessage> {
        @Override public IMessage onMessage(final PacketHexHairColorApply message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null || message.profile == null) return null;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    PacketHexHairSync.store(player, message.profile);
                    PacketHexHairSync.sendTo(player);
                }
            });
            return null;
        }
    }
}
