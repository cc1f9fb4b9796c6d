package com.example.examplemod.network;

import com.example.examplemod.haki.SwordSkillAnimationTypes;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** A client's own sword skill animation phase, relayed by the server to players nearby. */
public final class PacketSwordSkillAnimationRequest implements IMessage {
    public int phase;
    public int type;
    public int powerPercent;
    public boolean finisher;

    public PacketSwordSkillAnimationRequest() {}

    public PacketSwordSkillAnimationRequest(int phase, int type, int powerPercent, boolean finisher) {
        this.phase = phase;
        this.type = type;
        this.powerPercent = powerPercent;
        this.finisher = finisher;
    }

    @Override public void fromBytes(ByteBuf buf) {
        phase = buf.readByte();
        type = buf.readUnsignedByte();
        powerPercent = buf.readUnsignedByte();
        finisher = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(phase);
        buf.writeByte(type);
        buf.writeByte(Math.max(0, Math.min(100, powerPercent)));
        buf.writeBoolean(finisher);
    }

    public static final class Handler implements IMessageHandler<PacketSwordSkillAnimationRequest, IMessage> {
        @Override public IMessage onMessage(PacketSwordSkillAnimationRequest message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            final int phase = SwordSkillAnimationTypes.sanitizePhase(message.phase);
            final int type = SwordSkillAnimationTypes.sanitizeType(message.type);
            final int power = Math.max(0, Math.min(100, message.powerPercent));
            final boolean finisher = message.finisher;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    if (player.field_70128_L) return;
                    PacketSwordSkillAnimationSync.send(player, phase, type, power, finisher);
                }
            });
            return null;
        }
    }
}
