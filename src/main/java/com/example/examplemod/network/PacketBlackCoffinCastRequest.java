package com.example.examplemod.network;

import com.example.examplemod.command.CommandBlackCoffin;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Client request for a held Black Coffin cast: release (0), hold update (1) or cancel (2). */
public final class PacketBlackCoffinCastRequest implements IMessage {
    public static final byte ACTION_RELEASE = 0;
    public static final byte ACTION_HOLD = 1;
    public static final byte ACTION_CANCEL = 2;

    public byte action;
    public int holdTicks;
    public boolean thirdFormModifier;

    public PacketBlackCoffinCastRequest() {}

    public PacketBlackCoffinCastRequest(byte action, int holdTicks, boolean thirdFormModifier) {
        this.action = action;
        this.holdTicks = holdTicks;
        this.thirdFormModifier = thirdFormModifier;
    }

    @Override public void fromBytes(ByteBuf buf) {
        action = buf.readByte();
        holdTicks = buf.readInt();
        thirdFormModifier = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        buf.writeInt(holdTicks);
        buf.writeBoolean(thirdFormModifier);
    }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinCastRequest, IMessage> {
        @Override public IMessage onMessage(PacketBlackCoffinCastRequest message, MessageContext context) {
            final EntityPlayerMP player = HexFracDispatch.sender(context);
            if (player == null || message == null) return null;
            final byte action = message.action == ACTION_HOLD || message.action == ACTION_CANCEL ? message.action : ACTION_RELEASE;
            final int holdTicks = Math.max(0, message.holdTicks);
            final boolean thirdForm = message.thirdFormModifier;
            HexFracDispatch.onServer(new Runnable() {
                @Override public void run() {
                    CommandBlackCoffin.handleHoldPacketAction(player, action, holdTicks, thirdForm);
                }
            });
            return null;
        }
    }
}
