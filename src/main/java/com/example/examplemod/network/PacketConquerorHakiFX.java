package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Conqueror's Haki burst seen by nearby clients: a shock ring of the burst's radius in the caster's Conqueror colour. */
public final class PacketConquerorHakiFX implements IMessage {

    private double x, y, z;
    private float radius;
    private int rgb;

    public PacketConquerorHakiFX() {}

    @Override public void fromBytes(ByteBuf buf) {
        x = buf.readDouble();
        y = buf.readDouble();
        z = buf.readDouble();
        radius = buf.readFloat();
        rgb = buf.readInt();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(radius);
        buf.writeInt(rgb);
    }

    public static void send(EntityPlayerMP player, double radius, int rgb) {
        if (player == null || player.field_70170_p == null || HexFracNet.CHANNEL == null) return;
        PacketConquerorHakiFX fx = new PacketConquerorHakiFX();
        fx.x = player.field_70165_t;
        fx.y = player.field_70163_u + player.field_70131_O * 0.5D;
        fx.z = player.field_70161_v;
        fx.radius = (float) radius;
        fx.rgb = rgb;
        HexFracNet.CHANNEL.sendToAllAround(fx,
                new NetworkRegistry.TargetPoint(player.field_71093_bK, fx.x, fx.y, fx.z, 96.0D + radius));
    }

    public static final class Handler implements IMessageHandler<PacketConquerorHakiFX, IMessage> {
        @Override public IMessage onMessage(PacketConquerorHakiFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            Class<?>[] types = {String.class, double.class, double.class, double.class, int.class, float.class, float.class,
                    float.class, float.class, int.class, int.class, boolean.class};
            String renderer = "com.example.examplemod.client.fxrender.HexModernParticleRenderer";
            HexFracDispatch.clientCall(renderer, "spawn", types, "sonic_boom", m.x, m.y, m.z, 1, 0.0F, 0.0F,
                    m.radius * 0.5F, 0.8F, m.rgb, 16, true);
            HexFracDispatch.clientCall(renderer, "spawn", types, "electric_spark", m.x, m.y, m.z, 48, 1.0F, m.radius / 12.0F,
                    0.5F, 0.8F, m.rgb, 12, true);
            return null;
        }
    }
}
