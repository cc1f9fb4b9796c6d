package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Billion-Fold World weapon orbit around a player: orbit type, client duration and mode level. */
public final class PacketTrichiliocosmWeaponOrbitFX implements IMessage {
    public int entityId;
    public int type;
    public int clientDuration;
    public int modeLevel;

    public PacketTrichiliocosmWeaponOrbitFX() {}

    public PacketTrichiliocosmWeaponOrbitFX(int entityId, int type, int clientDuration, int modeLevel) {
        this.entityId = entityId;
        this.type = type;
        this.clientDuration = clientDuration;
        this.modeLevel = modeLevel;
    }

    @Override public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        type = buf.readByte();
        clientDuration = buf.readInt();
        modeLevel = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeByte(type);
        buf.writeInt(clientDuration);
        buf.writeInt(modeLevel);
    }

    public static final class Handler implements IMessageHandler<PacketTrichiliocosmWeaponOrbitFX, IMessage> {
        @Override public IMessage onMessage(PacketTrichiliocosmWeaponOrbitFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.haki.TrichiliocosmWeaponOrbitRenderer", "receive",
                    new Class<?>[]{int.class, int.class, int.class, int.class},
                    m.entityId, m.type, m.clientDuration, m.modeLevel);
            return null;
        }
    }
}
