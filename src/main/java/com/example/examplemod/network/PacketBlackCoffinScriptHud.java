package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Script-driven Black Coffin charge HUD: update (action 0) or clear (action 1, optionally flashing). */
public final class PacketBlackCoffinScriptHud implements IMessage {
    private static final String CONTROLLER = "com.example.examplemod.client.blackcoffin.BlackCoffinChargeController";

    public static final byte ACTION_UPDATE = 0;
    public static final byte ACTION_CLEAR = 1;

    public byte action;
    public int holdTicks;
    public boolean thirdFormModifier;
    public boolean flash;

    public PacketBlackCoffinScriptHud() {}

    public PacketBlackCoffinScriptHud(byte action, int holdTicks, boolean thirdFormModifier, boolean flash) {
        this.action = action;
        this.holdTicks = holdTicks;
        this.thirdFormModifier = thirdFormModifier;
        this.flash = flash;
    }

    @Override public void fromBytes(ByteBuf buf) {
        action = buf.readByte();
        holdTicks = buf.readInt();
        thirdFormModifier = buf.readBoolean();
        flash = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        buf.writeInt(holdTicks);
        buf.writeBoolean(thirdFormModifier);
        buf.writeBoolean(flash);
    }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinScriptHud, IMessage> {
        @Override public IMessage onMessage(PacketBlackCoffinScriptHud m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            if (m.action == ACTION_UPDATE) {
                HexFracDispatch.clientCall(CONTROLLER, "applyScriptChargeState",
                        new Class<?>[]{int.class, boolean.class}, Math.max(0, m.holdTicks), m.thirdFormModifier);
            } else {
                HexFracDispatch.clientCall(CONTROLLER, "clearScriptChargeState",
                        new Class<?>[]{boolean.class}, m.flash);
            }
            return null;
        }
    }
}
