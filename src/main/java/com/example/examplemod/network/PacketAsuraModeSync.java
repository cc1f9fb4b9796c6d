package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * The player's Asura / Nine-Sword Style state for the HUD: phase (0 none, 1-3 active, 4 awakening,
 * 5 exhaustion), colour tier, rank, the awakening/exhaustion time left, the mode's time left and length
 * (0 when Ki-bound), the reactivation cooldown left and its length, and the Ki drain (percent every
 * interval ticks).
 */
public final class PacketAsuraModeSync implements IMessage {
    public static final int PHASE_NONE = 0;
    public static final int PHASE_ACTIVE = 1;
    public static final int PHASE_AWAKENING = 4;
    public static final int PHASE_EXHAUSTION = 5;

    public int phase;
    public int tier;
    public int rank;
    public int actionRemainingTicks;
    public int modeRemainingTicks;
    public int modeMaxTicks;
    public int cooldownRemainingTicks;
    public int cooldownMaxTicks;
    public int drainPercent;
    public int drainIntervalTicks;

    public PacketAsuraModeSync() {}

    public PacketAsuraModeSync(int phase, int tier, int rank, int actionRemainingTicks, int modeRemainingTicks,
                               int modeMaxTicks, int cooldownRemainingTicks, int cooldownMaxTicks, int drainPercent,
                               int drainIntervalTicks) {
        this.phase = phase;
        this.tier = tier;
        this.rank = rank;
        this.actionRemainingTicks = actionRemainingTicks;
        this.modeRemainingTicks = modeRemainingTicks;
        this.modeMaxTicks = modeMaxTicks;
        this.cooldownRemainingTicks = cooldownRemainingTicks;
        this.cooldownMaxTicks = cooldownMaxTicks;
        this.drainPercent = drainPercent;
        this.drainIntervalTicks = drainIntervalTicks;
    }

    @Override public void fromBytes(ByteBuf buf) {
        phase = buf.readByte();
        tier = buf.readByte();
        rank = buf.readByte();
        actionRemainingTicks = buf.readInt();
        modeRemainingTicks = buf.readInt();
        modeMaxTicks = buf.readInt();
        cooldownRemainingTicks = buf.readInt();
        cooldownMaxTicks = buf.readInt();
        drainPercent = buf.readInt();
        drainIntervalTicks = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(phase);
        buf.writeByte(tier);
        buf.writeByte(rank);
        buf.writeInt(actionRemainingTicks);
        buf.writeInt(modeRemainingTicks);
        buf.writeInt(modeMaxTicks);
        buf.writeInt(cooldownRemainingTicks);
        buf.writeInt(cooldownMaxTicks);
        buf.writeInt(drainPercent);
        buf.writeInt(drainIntervalTicks);
    }

    public static final class Handler implements IMessageHandler<PacketAsuraModeSync, IMessage> {
        private static final Class<?>[] TYPES = {int.class, int.class, int.class, int.class, int.class, int.class,
                int.class, int.class, int.class, int.class};

        @Override public IMessage onMessage(PacketAsuraModeSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.haki.AsuraWeaponRenderer", "sync", TYPES,
                    m.phase, m.tier, m.rank, m.actionRemainingTicks, m.modeRemainingTicks, m.modeMaxTicks,
                    m.cooldownRemainingTicks, m.cooldownMaxTicks, m.drainPercent, m.drainIntervalTicks);
            return null;
        }
    }
}
