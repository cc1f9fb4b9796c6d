package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** A survival opponent's native transformation visual: active flag, hold ticks and logical form stage. */
public final class PacketSurvivalTransformVisual implements IMessage {
    public int entityId;
    public boolean active;
    public int holdTicks;
    public int logicalStage;

    public PacketSurvivalTransformVisual() {}

    public PacketSurvivalTransformVisual(int entityId, boolean active, int holdTicks, int logicalStage) {
        this.entityId = entityId;
        this.active = active;
        this.holdTicks = holdTicks;
        this.logicalStage = logicalStage;
    }

    @Override public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        active = buf.readBoolean();
        holdTicks = buf.readInt();
        logicalStage = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeBoolean(active);
        buf.writeInt(holdTicks);
        buf.writeInt(logicalStage);
    }

    public static final class Handler implements IMessageHandler<PacketSurvivalTransformVisual, IMessage> {
        @Override public IMessage onMessage(PacketSurvivalTransformVisual m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.survival.SurvivalTransformAnimationClientState", "sync",
                    new Class<?>[]{int.class, boolean.class, int.class, int.class},
                    m.entityId, m.active, m.holdTicks, Math.max(0, m.logicalStage));
            return null;
        }
    }
}
