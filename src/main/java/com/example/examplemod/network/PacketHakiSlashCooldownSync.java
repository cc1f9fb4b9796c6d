package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Cooldown of a Haki sword technique (remaining and full ticks, HUD slash type). */
public final class PacketHakiSlashCooldownSync implements IMessage {
    public int cooldown;
    public int maxCooldown;
    public int slashType;

    public PacketHakiSlashCooldownSync() {}

    public PacketHakiSlashCooldownSync(int cooldown, int maxCooldown, int slashType) {
        this.cooldown = cooldown;
        this.maxCooldown = maxCooldown;
        this.slashType = slashType;
    }

    @Override public void fromBytes(ByteBuf buf) {
        cooldown = buf.readInt();
        maxCooldown = buf.readInt();
        slashType = buf.readUnsignedByte();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(cooldown);
        buf.writeInt(maxCooldown);
        buf.writeByte(slashType);
    }

    public static final class Handler implements IMessageHandler<PacketHakiSlashCooldownSync, IMessage> {
        @Override public IMessage onMessage(PacketHakiSlashCooldownSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.hud.HakiSlashCooldownOverlay", "syncCooldown",
                    new Class<?>[]{int.class, int.class, int.class}, m.cooldown, m.maxCooldown, m.slashType);
            return null;
        }
    }
}
