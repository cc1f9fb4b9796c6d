package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** A caster charging a Black Coffin at an aim point (kind 0) or discharging it (kind 1). */
public final class PacketBlackCoffinChargeFX implements IMessage {
    private static final String RENDERER = "com.example.examplemod.client.fxrender.BlackCoffinRenderer";

    public static final byte KIND_CHARGE = 0;
    public static final byte KIND_DISCHARGE = 1;

    public byte kind;
    public int casterId;
    public double x, y, z;
    public int ticks;
    public byte chargeStyle;

    public PacketBlackCoffinChargeFX() {}

    /** Charge toward the aim point over castTicks. */
    public PacketBlackCoffinChargeFX(int casterId, double aimX, double aimY, double aimZ, int castTicks, byte chargeStyle) {
        this.kind = KIND_CHARGE;
        this.casterId = casterId;
        this.x = aimX;
        this.y = aimY;
        this.z = aimZ;
        this.ticks = castTicks;
        this.chargeStyle = chargeStyle;
    }

    /** Any other kind (discharge) at a point, lasting ticks. */
    public PacketBlackCoffinChargeFX(byte kind, int casterId, double x, double y, double z, int ticks) {
        this.kind = kind;
        this.casterId = casterId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.ticks = ticks;
    }

    @Override public void fromBytes(ByteBuf buf) {
        kind = buf.readByte();
        casterId = buf.readInt();
        x = buf.readDouble();
        y = buf.readDouble();
        z = buf.readDouble();
        ticks = buf.readInt();
        chargeStyle = buf.readByte();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(kind);
        buf.writeInt(casterId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeInt(ticks);
        buf.writeByte(chargeStyle);
    }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinChargeFX, IMessage> {
        @Override public IMessage onMessage(PacketBlackCoffinChargeFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall(RENDERER, "receiveCharge",
                    new Class<?>[]{byte.class, int.class, double.class, double.class, double.class, int.class, byte.class},
                    m.kind, m.casterId, m.x, m.y, m.z, m.ticks, m.chargeStyle);
            return null;
        }
    }
}
