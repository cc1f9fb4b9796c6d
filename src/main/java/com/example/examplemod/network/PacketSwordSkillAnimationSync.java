package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** A player's sword skill animation (phase, animation type, power in percent, finisher) for clients nearby. */
public final class PacketSwordSkillAnimationSync implements IMessage {
    private static final double RANGE = 96.0D;

    public int entityId;
    public int phase;
    public int type;
    public int powerPercent;
    public boolean finisher;

    public PacketSwordSkillAnimationSync() {}

    public PacketSwordSkillAnimationSync(int entityId, int phase, int type, int powerPercent, boolean finisher) {
        this.entityId = entityId;
        this.phase = phase;
        this.type = type;
        this.powerPercent = powerPercent;
        this.finisher = finisher;
    }

    /** Sends the player's animation to every player near them, the player included. */
    public static void send(EntityPlayerMP player, int phase, int type, int powerPercent, boolean finisher) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || HexFracNet.CHANNEL == null) return;
        try {
            HexFracNet.CHANNEL.sendToAllAround(
                    new PacketSwordSkillAnimationSync(player.func_145782_y(), phase, type, Math.max(0, Math.min(100, powerPercent)), finisher),
                    new NetworkRegistry.TargetPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, RANGE));
        } catch (Throwable ignored) {
        }
    }

    @Override public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        phase = buf.readByte();
        type = buf.readUnsignedByte();
        powerPercent = buf.readUnsignedByte();
        finisher = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeByte(phase);
        buf.writeByte(type);
        buf.writeByte(Math.max(0, Math.min(100, powerPercent)));
        buf.writeBoolean(finisher);
    }

    public static final class Handler implements IMessageHandler<PacketSwordSkillAnimationSync, IMessage> {
        @Override public IMessage onMessage(PacketSwordSkillAnimationSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.haki.SwordSkillAnimationController", "applyRemote",
                    new Class<?>[]{int.class, int.class, int.class, int.class, boolean.class},
                    m.entityId, m.phase, m.type, m.powerPercent, m.finisher);
            return null;
        }
    }
}
