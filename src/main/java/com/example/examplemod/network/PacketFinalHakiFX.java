/*
 * Sends Final Haki effect events from the server to every client within 160 blocks of the caster,
 * in the caster's dimension. Each event carries the caster's entity id, an event kind, a duration,
 * a position, a horizontal direction and an optional cooldown. The client handler passes these by
 * reflection to FinalHakiClientEffects.receive. For a RELEASE event with a positive cooldown, it
 * also calls receiveSuccessfulReleaseCooldown.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Broadcasts Final Haki effect events to nearby clients. */
public final class PacketFinalHakiFX implements IMessage {
    /**
     * These are the event codes sent as kind. Of them, only RELEASE changes the handler's
     * behaviour here, by enabling the cooldown call.
     */
    public static final byte CHARGE = 0, ARMED = 1, RELEASE = 2, CANCEL = 3, WINDUP = 4;

    private byte kind; private int casterId; private short duration;
    private int cooldownTicks;
    private double x, y, z, dx, dz;

    public PacketFinalHakiFX() {}
    /**
     * The duration is clamped to 1 through 300 before narrowing to short. For example, life 0
     * sends 1, and life 500 sends 300.
     */
    private PacketFinalHakiFX(int id, int event, int life, double xx, double yy, double zz, double vx, double vz) {
        casterId = id; kind = (byte) event; duration = (short) Math.max(1, Math.min(300, life));
        x = xx; y = yy; z = zz; dx = vx; dz = vz;
    }

    /**
     * The read order must mirror toBytes exactly: an int, a byte, a short, five doubles and an
     * int, for 51 bytes in all.
     */
    @Override public void fromBytes(ByteBuf b) {
        casterId = b.readInt(); kind = b.readByte(); duration = b.readShort();
        x = b.readDouble(); y = b.readDouble(); z = b.readDouble(); dx = b.readDouble(); dz = b.readDouble();
        cooldownTicks = b.readInt();
    }
    @Override public void toBytes(ByteBuf b) {
        b.writeInt(casterId); b.writeByte(kind); b.writeShort(duration);
        b.writeDouble(x); b.writeDouble(y); b.writeDouble(z); b.writeDouble(dx); b.writeDouble(dz);
        b.writeInt(cooldownTicks);
    }

    /**
     * Sends a cooldown of 0, so the client never calls receiveSuccessfulReleaseCooldown for these
     * events.
     */
    public static void send(net.minecraft.entity.player.EntityPlayerMP player, int kind, int life,
                            double x, double y, double z, double dx, double dz) {
        send(player, kind, life, x, y, z, dx, dz, 0);
    }

    public static void send(net.minecraft.entity.player.EntityPlayerMP player, int kind, int life,
                            double x, double y, double z, double dx, double dz, int cooldownTicks) {
        // Returns without sending when the player or its field_70170_p is null, when field_72995_K
        // is set on that object, or when the shared channel has not been published.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || HexFracNet.CHANNEL == null) return;
        PacketFinalHakiFX packet = new PacketFinalHakiFX(player.func_145782_y(), kind, life, x, y, z, dx, dz);
        // A negative cooldown is stored as 0, which the handler treats as no cooldown.
        packet.cooldownTicks = Math.max(0, cooldownTicks);
        // The target point is built from the player's own fields with a range of 160.
        HexFracNet.CHANNEL.sendToAllAround(packet,
            new NetworkRegistry.TargetPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, 160));
    }

    public static final class Handler implements IMessageHandler<PacketFinalHakiFX, IMessage> {
        @Override public IMessage onMessage(PacketFinalHakiFX message, MessageContext ctx) {
            if (message == null) return null;
            try {
                Class<?> fx = Class.forName("com.example.examplemod.client.haki.FinalHakiClientEffects");
                java.lang.reflect.Method accept = fx.getMethod(
                    "receive", byte.class, int.class, int.class, double.class, double.class, double.class, double.class, double.class);
                // The duration is widened back to int to match the reflected receive signature.
                accept.invoke(null, message.kind, message.casterId, (int)message.duration,
                    message.x, message.y, message.z, message.dx, message.dz);
                if (message.kind == PacketFinalHakiFX.RELEASE && message.cooldownTicks > 0) {
                    fx.getMethod("receiveSuccessfulReleaseCooldown", int.class, int.class)
                        .invoke(null, message.casterId, message.cooldownTicks);
                }
            } catch (Throwable problem) {
                System.err.println("[HexHaki] Final Haki FX packet ignored: " + problem);
            }
            return null;
        }
    }
}
