/*
 * Describes one 3D attack effect event and broadcasts it from the server to players near the
 * effect. send and sendWithId fill the packet from the caster and take a color from the cast or
 * from HexTechniqueColors. They then send it within 136 blocks of the effect position. On the
 * client the handler drops out-of-range or non-finite data and queues a task that passes every
 * field to HexAttack3DRenderer.receive by reflection. Failures on either side are logged instead
 * of thrown.
 */
package com.example.examplemod.network;

import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public final class PacketHexAttack3DFX implements IMessage {
    /**
     * Style codes travel as one unsigned byte, and the handler accepts any value from 1 to 20, not
     * only those named here.
     */
    public static final int STYLE_BLACKHOLE = 1;
    public static final int STYLE_BEAM = 2;
    public static final int STYLE_STARDUST = 3;
    public static final int STYLE_TWISTER = 4;
    public static final int STYLE_PHANTOM = 5;
    public static final int STYLE_AFTER_IMAGE = 6;
    public static final int STYLE_PHANTOM_BEAM = 7;
    public static final int STYLE_TRANSFORMATION_BURST = 8;
    public static final int STYLE_LANCE = 10;
    public static final int STYLE_SEVERANCE = 11;
    public static final int STYLE_RIFT = 12;
    public static final int STYLE_PORTAL = 13;
    public static final int STYLE_PORTAL_BEAM = 14;
    public static final int STYLE_AEGIS = 15;
    public static final int STYLE_AEGIS_HIT = 16;
    /**
     * Phase codes, also one byte; the handler accepts only 0 to 3.
     */
    public static final int LAUNCH = 0;
    public static final int ACTIVE = 1;
    public static final int DETONATE = 2;
    public static final int CANCEL = 3;

    /**
     * Set after the first failed send, so only that one failure is printed.
     */
    private static boolean warnedSend;

    public int id;
    public int dimension;
    public int style;
    public int phase;
    public int life;
    /**
     * -1 is the default for both, and is also what fromBytes yields when the sender omitted them.
     */
    public int ownerEntityId = -1;
    public int color = -1;
    public double x,y,z;
    public double dx,dy,dz;
    public float size;

    public PacketHexAttack3DFX() {}
    public PacketHexAttack3DFX(int id,int dim,int style,int phase,int life,double x,double y,double z,double dx,double dy,double dz,float size) {
        this.id=id; this.dimension=dim; this.style=style; this.phase=phase; this.life=life;
        this.x=x; this.y=y; this.z=z; this.dx=dx; this.dy=dy; this.dz=dz; this.size=size;
    }

    @Override public void fromBytes(ByteBuf in) {
        // Layout: two ints, two unsigned bytes, an unsigned short, three doubles, four floats,
        // then owner id and color as ints, 60 bytes in all.
        id=in.readInt(); dimension=in.readInt(); style=in.readUnsignedByte(); phase=in.readUnsignedByte(); life=in.readUnsignedShort();
        x=in.readDouble(); y=in.readDouble(); z=in.readDouble();
        dx=in.readFloat(); dy=in.readFloat(); dz=in.readFloat(); size=in.readFloat();
        // The trailing ints are read only if at least 4 bytes remain, so a 52-byte message without
        // them still decodes, with -1 for each.
        ownerEntityId = in.readableBytes() >= 4 ? in.readInt() : -1;
        color = in.readableBytes() >= 4 ? in.readInt() : -1;
    }

    @Override public void toBytes(ByteBuf out) {
        // life is clamped to 1..600 before writing, which fits the unsigned short read; style and
        // phase keep only their low 8 bits.
        out.writeInt(id); out.writeInt(dimension); out.writeByte(style); out.writeByte(phase); out.writeShort(Math.max(1, Math.min(600, life)));
        out.writeDouble(x); out.writeDouble(y); out.writeDouble(z);
        out.writeFloat((float)dx); out.writeFloat((float)dy); out.writeFloat((float)dz); out.writeFloat(size);
        out.writeInt(ownerEntityId); out.writeInt(color);
    }

    public static void send(EntityPlayerMP caster, int style, int phase, int life, double x, double y, double z, double dx, double dy, double dz, float size) {
        // Uses the caster's entity id as the effect id; a null caster gives id 0, but sendWithId
        // then returns without sending.
        sendWithId(caster,caster==null?0:caster.func_145782_y(),style,phase,life,x,y,z,dx,dy,dz,size);
    }

    public static void sendWithId(EntityPlayerMP caster, int effectId, int style, int phase, int life, double x, double y, double z, double dx, double dy, double dz, float size) {
        sendWithId(null, caster, effectId, style, phase, life, x, y, z, dx, dy, dz, size);
    }

    public static void sendWithId(HexTechCombatProgress.Cast cast, EntityPlayerMP caster, int effectId, int style, int phase, int life, double x, double y, double z, double dx, double dy, double dz, float size) {
        if (caster == null || caster.field_70170_p == null || HexFracNet.CHANNEL == null) return;
        try {
            PacketHexAttack3DFX packet = new PacketHexAttack3DFX(effectId, caster.field_71093_bK, style, phase, life, x, y, z, dx, dy, dz, size);
            packet.ownerEntityId = caster.func_145782_y();
            // An explicit cast's color wins; without one, the color comes from the caster and
            // style.
            packet.color = cast == null ? HexTechniqueColors.forStyle(caster, style) : cast.color;
            // The 136-block radius is centred on the effect position, not on the caster.
            HexFracNet.CHANNEL.sendToAllAround(packet, new NetworkRegistry.TargetPoint(caster.field_71093_bK, x, y, z, 136.0D));
        } catch (Throwable renderOnlyFailure) {
            if (!warnedSend) {
                warnedSend = true;
                System.err.println("[HexAttack3D] Client FX send failed (gameplay unaffected): " + renderOnlyFailure);
            }
        }
    }

    public static final class Handler implements IMessageHandler<PacketHexAttack3DFX, IMessage> {
        @Override public IMessage onMessage(final PacketHexAttack3DFX m, MessageContext ctx) {
            if (ctx == null || ctx.side != Side.CLIENT) return null;
            if (m.style < STYLE_BLACKHOLE || m.style > 20 || m.phase < LAUNCH || m.phase > CANCEL
                    || !finite(m.x) || !finite(m.y) || !finite(m.z) || !finite(m.dx) || !finite(m.dy) || !finite(m.dz)
                    || !finite(m.size)) return null;
            try {
                Class<?> fml = Class.forName("cpw.mods.fml.client.FMLClientHandler");
                Object inst = fml.getMethod("instance").invoke(null);
                Object mc = fml.getMethod("getClient").invoke(inst);
                if (mc == null) return null;
                final Runnable deliver = new Runnable() { public void run() {
                    try {
                        Class<?> renderer = Class.forName("com.example.examplemod.client.fxrender.HexAttack3DRenderer");
                        renderer.getMethod("receive", int.class,int.class,int.class,int.class,int.class,double.class,double.class,double.class,double.class,double.class,double.class,float.class,int.class,int.class)
                                .invoke(null,m.id,m.dimension,m.style,m.phase,m.life,m.x,m.y,m.z,m.dx,m.dy,m.dz,m.size,m.ownerEntityId,m.color);
                    } catch (Throwable t) { System.err.println("[HexAttack3D] Failed to display FX packet: " + t); }
                }};
                // Only a missing func_152344_a falls back to addScheduledTask. Any other failure,
                // or a missing fallback, is logged by the outer catch and the effect is not shown.
                try { mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, deliver);
                } catch (NoSuchMethodException absent) {
                    mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, deliver);
                }
            } catch (Throwable t) {
                System.err.println("[HexAttack3D] Could not schedule client FX: " + t);
            }
            return null;
        }

        /**
         * True for any value that is neither NaN nor an infinity; the float size is widened to
         * double for this check.
         */
        private static boolean finite(double value) {
            return !Double.isNaN(value) && !Double.isInfinite(value);
        }
    }
}
