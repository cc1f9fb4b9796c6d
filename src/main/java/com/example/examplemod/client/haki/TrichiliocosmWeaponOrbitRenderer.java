package com.example.examplemod.client.haki;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

/**
 * Billion-Fold World: the ring of blades that orbits a player while the technique charges (local
 * hold) and while it plays out (server orbit packets: orbit type, client duration and mode level).
 */
@SideOnly(Side.CLIENT)
public final class TrichiliocosmWeaponOrbitRenderer {
    private static final int MAX_ORBITS = 32;
    private static final int FULL_CHARGE_TICKS = 60;
    private static final double MAX_RENDER_DISTANCE_SQ = 96.0D * 96.0D;

    private static final Map<Integer, Orbit> ORBITS = new HashMap<Integer, Orbit>();

    private static int localChargeEntityId = -1;
    private static int localChargeTicks;

    static final class Orbit {
        final int type;
        final int durationTicks;
        final int modeLevel;
        final long startMs;

        Orbit(int type, int durationTicks, int modeLevel, long startMs) {
            this.type = type;
            this.durationTicks = durationTicks;
            this.modeLevel = modeLevel;
            this.startMs = startMs;
        }

        float ageTicks(long nowMs) {
            return (nowMs - startMs) / 50.0F;
        }

        boolean expired(long nowMs) {
            return ageTicks(nowMs) >= durationTicks;
        }
    }

    public TrichiliocosmWeaponOrbitRenderer() {
    }

    /** An orbit around an entity from the server; a duration of 0 or less ends that entity's orbit. */
    public static synchronized void receive(int entityId, int type, int clientDuration, int modeLevel) {
        if (clientDuration <= 0) {
            ORBITS.remove(Integer.valueOf(entityId));
            return;
        }
        long now = System.currentTimeMillis();
        pruneExpired(now);
        if (ORBITS.size() >= MAX_ORBITS && !ORBITS.containsKey(Integer.valueOf(entityId))) {
            return;
        }
        ORBITS.put(Integer.valueOf(entityId), new Orbit(type, Math.min(600, clientDuration),
                Math.max(0, Math.min(3, modeLevel)), now));
    }

    /** The local player's charge while the technique is held. */
    public static synchronized void updateLocalCharge(EntityPlayer player, int holdTicks) {
        if (player == null) {
            return;
        }
        localChargeEntityId = player.func_145782_y();
        localChargeTicks = Math.max(0, holdTicks);
    }

    public static synchronized void clearLocalCharge(EntityPlayer player) {
        if (player == null || player.func_145782_y() == localChargeEntityId) {
            localChargeEntityId = -1;
            localChargeTicks = 0;
        }
    }

    private static void pruneExpired(long now) {
        Iterator<Orbit> it = ORBITS.values().iterator();
        while (it.hasNext()) {
            if (it.next().expired(now)) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (event == null || mc == null || mc.field_71441_e == null || mc.field_71439_g == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Map<Integer, Orbit> snapshot;
        int chargeId;
        int chargeTicks;
        synchronized (TrichiliocosmWeaponOrbitRenderer.class) {
            pruneExpired(now);
            snapshot = new HashMap<Integer, Orbit>(ORBITS);
            chargeId = localChargeEntityId;
            chargeTicks = localChargeTicks;
        }
        if (snapshot.isEmpty() && chargeId < 0) {
            return;
        }
        float pt = event.partialTicks;
        Entity view = mc.field_71439_g;
        double vx = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * pt;
        double vy = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * pt;
        double vz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * pt;

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            for (Map.Entry<Integer, Orbit> e : snapshot.entrySet()) {
                Entity owner = mc.field_71441_e.func_73045_a(e.getKey().intValue());
                if (owner == null || owner.field_70128_L) continue;
                Orbit orbit = e.getValue();
                float age = orbit.ageTicks(now);
                float fade = Math.min(1.0F, Math.min(age / 6.0F, (orbit.durationTicks - age) / 8.0F));
                drawRing(owner, vx, vy, vz, pt, age, 7 + orbit.modeLevel * 2 + orbit.type, 1.6F + 0.25F * orbit.modeLevel,
                        Math.max(0.0F, fade), orbit.modeLevel >= 3 ? 0x20202A : 0xE8FFF4);
            }
            if (chargeId >= 0) {
                Entity owner = mc.field_71441_e.func_73045_a(chargeId);
                if (owner != null && !owner.field_70128_L) {
                    float charge = Math.min(1.0F, chargeTicks / (float) FULL_CHARGE_TICKS);
                    drawRing(owner, vx, vy, vz, pt, chargeTicks + pt, 3 + (int) (charge * 6.0F), 0.9F + charge,
                            0.35F + 0.5F * charge, 0xE8FFF4);
                }
            }
        } finally {
            GL11.glDepthMask(true);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }

    private static void drawRing(Entity owner, double vx, double vy, double vz, float pt, float age, int blades,
                                 float radius, float alpha, int rgb) {
        double ox = owner.field_70142_S + (owner.field_70165_t - owner.field_70142_S) * pt - vx;
        double oy = owner.field_70137_T + (owner.field_70163_u - owner.field_70137_T) * pt - vy + owner.field_70131_O * 0.55D;
        double oz = owner.field_70136_U + (owner.field_70161_v - owner.field_70136_U) * pt - vz;
        if (ox * ox + oy * oy + oz * oz > MAX_RENDER_DISTANCE_SQ || alpha <= 0.0F) {
            return;
        }
        float r = ((rgb >> 16) & 255) / 255.0F;
        float g = ((rgb >> 8) & 255) / 255.0F;
        float b = (rgb & 255) / 255.0F;
        Tessellator t = Tessellator.field_78398_a;
        double spin = age * 0.12D;
        for (int i = 0; i < blades; i++) {
            double a = spin + i * (Math.PI * 2.0D / blades);
            double cx = ox + Math.cos(a) * radius;
            double cz = oz + Math.sin(a) * radius;
            double tx = -Math.sin(a) * 0.45D;
            double tz = Math.cos(a) * 0.45D;
            t.func_78382_b();
            t.func_78369_a(r, g, b, alpha);
            t.func_78377_a(cx - tx, oy - 0.04D, cz - tz);
            t.func_78377_a(cx + tx, oy - 0.04D, cz + tz);
            t.func_78377_a(cx + tx, oy + 0.04D, cz + tz);
            t.func_78377_a(cx - tx, oy + 0.04D, cz - tz);
            t.func_78381_a();
        }
    }
}
