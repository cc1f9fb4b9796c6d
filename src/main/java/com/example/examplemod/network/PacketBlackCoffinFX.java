package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** A Black Coffin forming at a point: its box and the form, seal, post-seal and burst timings. */
public final class PacketBlackCoffinFX implements IMessage {
    private static final String RENDERER = "com.example.examplemod.client.fxrender.BlackCoffinRenderer";

    public double x, y, z;
    public float halfWidth, halfDepth, height;
    public int formTicks, sealTicks, postSealTicks, burstTicks;

    public PacketBlackCoffinFX() {}

    public PacketBlackCoffinFX(double x, double y, double z, float halfWidth, float halfDepth, float height,
                               int formTicks, int sealTicks, int postSealTicks, int burstTicks) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.halfWidth = halfWidth;
        this.halfDepth = halfDepth;
        this.height = height;
        this.formTicks = formTicks;
        this.sealTicks = sealTicks;
        this.postSealTicks = postSealTicks;
        this.burstTicks = burstTicks;
    }

    @Override public void fromBytes(ByteBuf buf) {
        x = buf.readDouble();
        y = buf.readDouble();
        z = buf.readDouble();
        halfWidth = buf.readFloat();
        halfDepth = buf.readFloat();
        height = buf.readFloat();
        formTicks = buf.readInt();
        sealTicks = buf.readInt();
        postSealTicks = buf.readInt();
        burstTicks = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(halfWidth);
        buf.writeFloat(halfDepth);
        buf.writeFloat(height);
        buf.writeInt(formTicks);
        buf.writeInt(sealTicks);
        buf.writeInt(postSealTicks);
        buf.writeInt(burstTicks);
    }

    public static final class Handler implements IMessageHandler<PacketBlackCoffinFX, IMessage> {
        @Override public IMessage onMessage(PacketBlackCoffinFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall(RENDERER, "receiveCoffin",
                    new Class<?>[]{double.class, double.class, double.class, float.class, float.class, float.class,
                            int.class, int.class, int.class, int.class},
                    m.x, m.y, m.z, m.halfWidth, m.halfDepth, m.height,
                    m.formTicks, m.sealTicks, m.postSealTicks, m.burstTicks);
            return null;
        }
    }
}
