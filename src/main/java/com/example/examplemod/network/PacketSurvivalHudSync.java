package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Survival combat HUD state. Inactive clears the HUD; percentages are -1 when the player has no DBC data.
 */
public final class PacketSurvivalHudSync implements IMessage {
    public boolean active;
    public String stateName = "";
    public int round;
    public long runTicks;
    public long fightTicks;
    public long score;
    public long combo;
    public long highestCombo;
    public float bodyPercent = -1.0F;
    public float kiPercent = -1.0F;
    public float staminaPercent = -1.0F;
    public String opponentName = "";

    public PacketSurvivalHudSync() {}

    @Override public void fromBytes(ByteBuf buf) {
        active = buf.readBoolean();
        if (!active) return;
        stateName = ByteBufUtils.readUTF8String(buf);
        round = buf.readInt();
        runTicks = buf.readLong();
        fightTicks = buf.readLong();
        score = buf.readLong();
        combo = buf.readLong();
        highestCombo = buf.readLong();
        bodyPercent = buf.readFloat();
        kiPercent = buf.readFloat();
        staminaPercent = buf.readFloat();
        opponentName = ByteBufUtils.readUTF8String(buf);
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeBoolean(active);
        if (!active) return;
        ByteBufUtils.writeUTF8String(buf, stateName == null ? "" : stateName);
        buf.writeInt(round);
        buf.writeLong(runTicks);
        buf.writeLong(fightTicks);
        buf.writeLong(score);
        buf.writeLong(combo);
        buf.writeLong(highestCombo);
        buf.writeFloat(bodyPercent);
        buf.writeFloat(kiPercent);
        buf.writeFloat(staminaPercent);
        ByteBufUtils.writeUTF8String(buf, opponentName == null ? "" : opponentName);
    }

    public static final class Handler implements IMessageHandler<PacketSurvivalHudSync, IMessage> {
        @Override public IMessage onMessage(PacketSurvivalHudSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.survival.SurvivalCombatHudOverlay", "sync",
                    new Class<?>[]{PacketSurvivalHudSync.class}, m);
            return null;
        }
    }
}
