package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;

/** Opens the Hex Survival screen with the given state, or refreshes it when it is already open. */
public final class PacketSurvivalGuiOpen implements IMessage {
    private static final String GUI = "com.example.examplemod.client.survival.GuiHexSurvival";

    public NBTTagCompound data;

    public PacketSurvivalGuiOpen() {}

    public PacketSurvivalGuiOpen(NBTTagCompound data) {
        this.data = data;
    }

    @Override public void fromBytes(ByteBuf buf) {
        data = ByteBufUtils.readTag(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, data);
    }

    public static final class Handler implements IMessageHandler<PacketSurvivalGuiOpen, IMessage> {
        @Override public IMessage onMessage(PacketSurvivalGuiOpen m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            final NBTTagCompound data = m.data == null ? new NBTTagCompound() : m.data;
            HexFracDispatch.onClient(new Runnable() {
                @Override public void run() {
                    Object screen = HexFracDispatch.currentScreen();
                    if (HexFracDispatch.screenIs(screen, GUI)) {
                        HexFracDispatch.call(screen, "refresh", new Class<?>[]{NBTTagCompound.class}, data);
                        return;
                    }
                    Object gui = HexFracDispatch.construct(GUI, new Class<?>[]{NBTTagCompound.class}, data);
                    if (gui != null) HexFracDispatch.showScreen(gui);
                }
            });
            return null;
        }
    }
}
