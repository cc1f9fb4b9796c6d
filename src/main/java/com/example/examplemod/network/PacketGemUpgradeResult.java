package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/** Server to client: a gem was upgraded with an evolution catalyst; carries the name of what was made. */
public final class PacketGemUpgradeResult implements IMessage {

    private String result = "";

    public PacketGemUpgradeResult() {}

    public PacketGemUpgradeResult(String result) {
        this.result = result == null ? "" : result;
    }

    @Override public void fromBytes(ByteBuf buf) {
        result = ByteBufUtils.readUTF8String(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, result);
    }

    public static final class Handler implements IMessageHandler<PacketGemUpgradeResult, IMessage> {
        @Override public IMessage onMessage(PacketGemUpgradeResult message, MessageContext context) {
            if (message == null || context == null || context.side == null || !context.side.isClient()) return null;
            try {
                Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
                Object handler = fmlClient.getMethod("instance").invoke(null);
                Object player = fmlClient.getMethod("getClientPlayerEntity").invoke(handler);
                if (player instanceof EntityPlayer) {
                    ((EntityPlayer) player).func_145747_a(new ChatComponentText("\u00a7d[Gem Upgrade] \u00a7fMade " + message.result + "."));
                }
            } catch (Throwable ignored) {
                // Client classes are not there on a dedicated server.
            }
            return null;
        }
    }
}
