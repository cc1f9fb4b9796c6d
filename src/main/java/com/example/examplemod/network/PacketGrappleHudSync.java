package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Grapple cooldown for the HUD: ticks left and the full cooldown. */
public final class PacketGrappleHudSync implements IMessage {

    private int remaining, max;

    public PacketGrappleHudSync() {}

    public PacketGrappleHudSync(int remaining, int max) {
        this.remaining = remaining;
        this.max = max;
    }

    @Override public void fromBytes(ByteBuf buf) {
        remaining = buf.readInt();
        max = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeInt(remaining);
        buf.writeInt(max);
    }

    public static final class Handler implements IMessageHandler<PacketGrappleHudSync, IMessage> {
        @Override public IMessage onMessage(PacketGrappleHudSync m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.hud.GrappleCooldownOverlay", "sync",
                    new Class<?>[]{int.class, int.class}, m.remaining, m.max);
            return null;
        }
    }
}
