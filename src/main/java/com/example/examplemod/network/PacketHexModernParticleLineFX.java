package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Modern particles spaced along a line, sent by HexModernParticleAPI to the players who can see it. */
public final class PacketHexModernParticleLineFX implements IMessage {

    private String type;
    private double x1, y1, z1, x2, y2, z2;
    private int points;
    private double spread, speed, size;
    private int rgb;
    private double alpha;
    private int life;
    private boolean glow;

    public PacketHexModernParticleLineFX() {}

    public PacketHexModernParticleLineFX(String type, double x1, double y1, double z1, double x2, double y2, double z2,
                                         int points, double spread, double speed, double size, int rgb, double alpha,
                                         int life, boolean glow) {
        this.type = type;
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        this.points = points;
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
        x1 = buf.readDouble();
        y1 = buf.readDouble();
        z1 = buf.readDouble();
        x2 = buf.readDouble();
        y2 = buf.readDouble();
        z2 = buf.readDouble();
        points = buf.readInt();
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
        buf.writeDouble(x1);
        buf.writeDouble(y1);
        buf.writeDouble(z1);
        buf.writeDouble(x2);
        buf.writeDouble(y2);
        buf.writeDouble(z2);
        buf.writeInt(points);
        buf.writeDouble(spread);
        buf.writeDouble(speed);
        buf.writeDouble(size);
        buf.writeInt(rgb);
        buf.writeDouble(alpha);
        buf.writeInt(life);
        buf.writeBoolean(glow);
    }

    public static final class Handler implements IMessageHandler<PacketHexModernParticleLineFX, IMessage> {
        @Override public IMessage onMessage(PacketHexModernParticleLineFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            HexFracDispatch.clientCall("com.example.examplemod.client.fxrender.HexModernParticleRenderer", "spawnLine",
                    new Class<?>[]{String.class, double.class, double.class, double.class, double.class, double.class,
                            double.class, int.class, float.class, float.class, float.class, float.class, int.class,
                            int.class, boolean.class},
                    m.type, m.x1, m.y1, m.z1, m.x2, m.y2, m.z2, m.points, (float) m.spread, (float) m.speed,
                    (float) m.size, (float) m.alpha, m.rgb, m.life, m.glow);
            return null;
        }
    }
}
