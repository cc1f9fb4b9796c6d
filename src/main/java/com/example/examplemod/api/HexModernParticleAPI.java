package com.example.examplemod.api;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexModernParticleFX;
import com.example.examplemod.network.PacketHexModernParticleLineFX;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Server-side emitters for the modern particles (sweep, flash, sonic_boom, trail, glow, ...).
 *
 * <p>Each call becomes one message to the clients within {@value #RANGE} blocks of the effect,
 * which draw {@code count} particles of the named type: spread around the point (or along the
 * line), drifting at {@code speed}, {@code size} in blocks, tinted {@code rgb} at {@code alpha}
 * opacity, living {@code life} ticks; {@code glow} draws them full-bright. Calls made on a client
 * world, or before the network channel exists, do nothing. {@link #vanillaAt} spawns vanilla
 * particles through the world server instead.</p>
 */
public final class HexModernParticleAPI {

    private static final double RANGE = 64.0D;
    private static final int MAX_COUNT = 256;
    private static final int MAX_LINE_POINTS = 512;

    private HexModernParticleAPI() {}

    public static void spawnAt(World world, String type, double x, double y, double z, int count, double spread,
                               double speed, double size, int rgb, int life, boolean glow) {
        spawnAtAlpha(world, type, x, y, z, count, spread, speed, size, rgb, 1.0D, life, glow);
    }

    public static void spawnAtAlpha(World world, String type, double x, double y, double z, int count, double spread,
                                    double speed, double size, int rgb, double alpha, int life, boolean glow) {
        if (!canSend(world, type) || count <= 0) return;
        PacketHexModernParticleFX packet = new PacketHexModernParticleFX(type, x, y, z, Math.min(MAX_COUNT, count),
                clean(spread), clean(speed), clean(size), rgb & 0xFFFFFF, alpha(alpha), life(life), glow);
        send(world, packet, x, y, z, RANGE);
    }

    /**
     * Particles around the middle of the entity's body. The entity may also be a CustomNPCs script
     * wrapper of one.
     */
    public static void spawnOn(Object entityObj, String type, int count, double spread, double speed, double size, int rgb,
                               int life, boolean glow) {
        Entity entity = entity(entityObj);
        if (entity == null) return;
        spawnAt(entity.field_70170_p, type, entity.field_70165_t, entity.field_70163_u + entity.field_70131_O * 0.5D,
                entity.field_70161_v, count, spread, speed, size, rgb, life, glow);
    }

    /**
     * {@code points} particles spaced evenly from the first point to the second. The world may also
     * be a CustomNPCs script wrapper of one.
     */
    public static void spawnLine(Object worldObj, String type, double x1, double y1, double z1, double x2, double y2,
                                 double z2, int points, double spread, double speed, double size, int rgb, int life,
                                 boolean glow) {
        spawnLineAlpha(world(worldObj), type, x1, y1, z1, x2, y2, z2, points, spread, speed, size, rgb, 1.0D, life, glow);
    }

    public static void spawnLineAlpha(World world, String type, double x1, double y1, double z1, double x2, double y2,
                                      double z2, int points, double spread, double speed, double size, int rgb, double alpha,
                                      int life, boolean glow) {
        if (!canSend(world, type) || points <= 0) return;
        PacketHexModernParticleLineFX packet = new PacketHexModernParticleLineFX(type, x1, y1, z1, x2, y2, z2,
                Math.min(MAX_LINE_POINTS, points), clean(spread), clean(speed), clean(size), rgb & 0xFFFFFF,
                alpha(alpha), life(life), glow);
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        double halfLength = Math.sqrt(dx * dx + dy * dy + dz * dz) * 0.5D;
        send(world, packet, (x1 + x2) * 0.5D, (y1 + y2) * 0.5D, (z1 + z2) * 0.5D, RANGE + Math.min(RANGE, halfLength));
    }

    /** Vanilla particles ("crit", "smoke", "fireworksSpark", ...) for every player who can see the point. */
    public static void vanillaAt(World world, String name, double x, double y, double z, int count, double spread,
                                 double speed) {
        if (!(world instanceof WorldServer) || name == null || name.length() == 0 || count <= 0) return;
        double s = clean(spread);
        ((WorldServer) world).func_147487_a(name, x, y, z, Math.min(MAX_COUNT, count), s, s, s, clean(speed));
    }

    private static boolean canSend(World world, String type) {
        return world != null && !world.field_72995_K && type != null && type.length() > 0 && HexFracNet.CHANNEL != null;
    }

    private static void send(World world, IMessage packet, double x, double y, double z, double range) {
        try {
            int dimension = world.field_73011_w == null ? 0 : world.field_73011_w.field_76574_g;
            HexFracNet.CHANNEL.sendToAllAround(packet, new NetworkRegistry.TargetPoint(dimension, x, y, z, range));
        } catch (Throwable ignored) {
        }
    }

    private static World world(Object obj) {
        if (obj instanceof World) return (World) obj;
        Object unwrapped = unwrap(obj, "getMCWorld");
        return unwrapped instanceof World ? (World) unwrapped : null;
    }

    private static Entity entity(Object obj) {
        if (obj instanceof Entity) return (Entity) obj;
        Object unwrapped = unwrap(obj, "getMCEntity");
        return unwrapped instanceof Entity ? (Entity) unwrapped : null;
    }

    private static Object unwrap(Object wrapper, String getter) {
        if (wrapper == null) return null;
        try {
            Method method = wrapper.getClass().getMethod(getter);
            return method.invoke(wrapper);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static double clean(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0.0D;
        return Math.max(0.0D, value);
    }

    private static double alpha(double alpha) {
        if (Double.isNaN(alpha)) return 1.0D;
        return Math.max(0.0D, Math.min(1.0D, alpha));
    }

    private static int life(int life) {
        return Math.max(1, Math.min(600, life));
    }
}
