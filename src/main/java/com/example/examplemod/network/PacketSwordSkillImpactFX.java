package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.world.World;

/** Sword skill impact at a point: style, tier, strength, primary/accent colours, finisher flag. */
public final class PacketSwordSkillImpactFX implements IMessage {
    private static final double RANGE = 72.0D;

    public double x, y, z;
    public int style;
    public int tier;
    public int strength;
    public int primaryColor;
    public int accentColor;
    public boolean finisher;

    public PacketSwordSkillImpactFX() {}

    public PacketSwordSkillImpactFX(double x, double y, double z, int style, int tier, int strength,
                                    int primaryColor, int accentColor, boolean finisher) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.style = style;
        this.tier = tier;
        this.strength = strength;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.finisher = finisher;
    }

    /** Sends the impact to every player near it in the world's dimension. */
    public static void send(World world, double x, double y, double z, int style, int tier, int strength,
                            int primaryColor, int accentColor, boolean finisher) {
        if (world == null || world.field_72995_K || world.field_73011_w == null || HexFracNet.CHANNEL == null) return;
        try {
            HexFracNet.CHANNEL.sendToAllAround(
                    new PacketSwordSkillImpactFX(x, y, z, style, tier, strength, primaryColor, accentColor, finisher),
                    new NetworkRegistry.TargetPoint(world.field_73011_w.field_76574_g, x, y, z, RANGE));
        } catch (Throwable ignored) {
        }
    }

    @Override public void fromBytes(ByteBuf buf) {
        x = buf.readDouble();
        y = buf.readDouble();
        z = buf.readDouble();
        style = buf.readUnsignedByte();
        tier = buf.readUnsignedByte();
        strength = buf.readShort();
        primaryColor = buf.readInt();
        accentColor = buf.readInt();
        finisher = buf.readBoolean();
    }

    @Override public void toBytes(ByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeByte(style);
        buf.writeByte(tier);
        buf.writeShort(strength);
        buf.writeInt(primaryColor);
        buf.writeInt(accentColor);
        buf.writeBoolean(finisher);
    }

    public static final class Handler implements IMessageHandler<PacketSwordSkillImpactFX, IMessage> {
        @Override public IMessage onMessage(final PacketSwordSkillImpactFX m, MessageContext context) {
            if (m == null || !HexFracDispatch.isClient(context)) return null;
            if (!finite(m.x) || !finite(m.y) || !finite(m.z)) return null;
            HexFracDispatch.onClient(new Runnable() {
                @Override public void run() {
                    HexFracDispatch.callStatic("com.example.examplemod.client.haki.HexSwordTrailRenderer", "spawnImpactRing",
                            new Class<?>[]{double.class, double.class, double.class, int.class, int.class, int.class, boolean.class},
                            m.x, m.y, m.z, m.primaryColor, m.accentColor, m.strength, m.finisher);
                    HexFracDispatch.callStatic("com.example.examplemod.client.haki.SwordSkillAnimationController", "triggerImpact",
                            new Class<?>[]{int.class, int.class, boolean.class}, m.style, m.strength, m.finisher);
                }
            });
            return null;
        }

        private static boolean finite(double value) {
            return !Double.isNaN(value) && !Double.isInfinite(value);
        }
    }
}
