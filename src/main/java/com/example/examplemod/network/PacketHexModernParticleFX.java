package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** A burst of modern particles at one point, sent by HexModernParticleAPI to the players who can see it. */
public final class PacketHexModernParticleFX implements IMessage {

    private String type;
    private double x, y, z;
    private int count;
    private double spread, speed, size;
    private int rgb;
    private double alpha;
    private int life;
    private boolean glow;

    public PacketHexModernParticleFX() {}

    public PacketHexModernParticleFX(String type, double x, double y, double z, int count, double spread, double speed,
                                     double size, int rgb, double alpha, int life, boolean glow) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.count = count;
        this.spread = spread;
        this.speed = speed;
        this.size = size;
        this.rgb = rgb;
        this.alpha = alpha;
        this.life = life;
        this.glow = glow;
    }

    @Override public void fromBytes(ByteBuf buf) {
        type = ByteBufUtils.readUTF8String(buf);
        x = buf.readDouble();
        y = buf.readDouble();
        z = buf.readDouble();
        count = buf.readInt();
        spread = buf.readDouble();
        speed = buf.readDouble();
        size = buf.readDouble();
        rgb = buf.readInt();
        alpha = buf.readDouble();
        life = buf.readInt();
        glow = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, type == null ? "" : type);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeInt(count);
        buf.writeDouble(spread);
        buf.writeDouble(speed);
        buf.writeDouble(size);
        buf.writeInt(rgb);
        buf.writeDouble(alpha);
        buf.writeInt(life);
        buf.writeBoolean(glow);
    }

    public static final class Handler implements IMessageHandler<PacketHexModernParticleFX, IMessage> {
        @Override public IMessage onMessage(PacketHexModernParticleFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.fxrender.HexModernParticleRenderer", "spawn",
                    new Class<?>[]{String.class, double.class, double.class, double.class, int.class, float.class, float.class,
                            float.class, float.class, int.class, int.class, boolean.class},
                    m.type, m.x, m.y, m.z, m.count, (float) m.spread, (float) m.speed, (float) m.size, (float) m.alpha,
                    m.rgb, m.life, m.glow);
            return null;
        }
    }
}
