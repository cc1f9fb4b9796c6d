package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** A legacy totem stopped a fatal hit: the saved entity and whether the totem preserved itself. */
public final class PacketLegacyTotemActivation implements IMessage {
    public int entityId;
    public boolean preserved;

    public PacketLegacyTotemActivation() {}

    public PacketLegacyTotemActivation(int entityId, boolean preserved) {
        this.entityId = entityId;
        this.preserved = preserved;
    }

    @Override public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        preserved = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeBoolean(preserved);
    }

    public static final class Handler implements IMessageHandler<PacketLegacyTotemActivation, IMessage> {
        @Override public IMessage onMessage(PacketLegacyTotemActivation m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.fx.LegacyTotemClientEffects", "onActivation",
                    new Class<?>[]{int.class, boolean.class}, m.entityId, m.preserved);
            return null;
        }
    }
}
