/*
 * Client-side listener that draws two dragon entity classes through a separate proxy entity built
 * by reflection. When a matching dragon joins a client world, onEntityJoinWorld asks
 * UltimateShenronVisualState whether to upgrade it and records or clears that choice.
 * onRenderLivingPre later cancels the normal render for flagged dragons, copies position, rotation
 * and animation fields onto one cached proxy, and renders the proxy in their place. register puts
 * a new instance on the Forge event bus. The proxy is rebuilt whenever the world changes or the
 * proxy is flagged dead.
 */
package com.example.examplemod.client;

import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.UltimateShenronVisualState;
import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Constructor;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Renders active DragonBC dragons through a proxy instance of
 * hedaox.ninjinentities.entities.DBGT.EntityDragon instead of their own renderer.
 */
@SideOnly(Side.CLIENT)
public final class UltimateShenronRenderOverride {

    /**
     * Entity classes are matched by their fully qualified name strings, so this class compiles
     * without referring to either mod's types.
     */
    private static final String DBC_DRAGON = "JinRyuu.DragonBC.common.Npcs.EntityDragon";
    private static final String DBC_DRAGON_2 = "JinRyuu.DragonBC.common.Npcs.EntityDragon2";
    private static final String NINJIN_DRAGON = "hedaox.ninjinentities.entities.DBGT.EntityDragon";

    /**
     * One proxy serves every flagged dragon and is tied to the world it was built in.
     */
    private EntityLivingBase proxy;
    private World proxyWorld;
    /**
     * Shared by both failure paths: after the first message from either, all later failures of
     * both kinds stay silent for this instance.
     */
    private boolean warned;

    private UltimateShenronRenderOverride() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new UltimateShenronRenderOverride());
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // Proceeds only for worlds whose field_72995_K flag is set.
        if (event == null || event.entity == null || event.world == null || !event.world.field_72995_K) {
            return;
        }
        Entity entity = event.entity;
        String cls = entity.getClass().getName();

        // A dragon of the first class decides the shared visual state: it is either upgraded and
        // renamed, or the state is cleared.
        if (DBC_DRAGON.equals(cls)) {
            if (UltimateShenronVisualState.shouldUpgrade(
                    entity, PacketMainHubDragonWish.ultimateUpgradeChancePercent())) {
                UltimateShenronVisualState.activate(entity);
                UltimateShenronSummonTracker.applyUltimateDisplayName(entity);
            } else {
                UltimateShenronVisualState.clear();
            }
            return;
        }

        // The second class is never rolled; it only follows a state already active for its
        // dimension.
        if (DBC_DRAGON_2.equals(cls) && UltimateShenronVisualState.isActiveInDimension(entity)) {
            UltimateShenronVisualState.activate(entity);
            UltimateShenronSummonTracker.applyUltimateDisplayName(entity);
        }
    }

    @SubscribeEvent
    public void onRenderLivingPre(RenderLivingEvent.Pre event) {
        if (event == null || event.entity == null) {
            return;
        }
        EntityLivingBase original = event.entity;
        String cls = original.getClass().getName();
        if (!DBC_DRAGON.equals(cls) && !DBC_DRAGON_2.equals(cls)) {
            return;
        }
        // Dragons whose state is not active render normally.
        if (!UltimateShenronVisualState.isActiveFor(original)) {
            return;
        }

        EntityLivingBase visible = getProxy(original.field_70170_p);
        if (visible == null) {
            return;
        }

        // The normal render is cancelled before the delegated call. If that call throws, nothing
        // is drawn for this dragon in that frame.
        syncVisualState(original, visible);
        event.setCanceled(true);

        try {
            // Draws the proxy at the event's coordinates, not at the proxy's own position, using
            // the original's field_70177_z as yaw.
            RenderManager.field_78727_a.func_147940_a(
                    visible,
                    event.x,
                    event.y,
                    event.z,
                    original.field_70177_z,
                    0F);
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                System.err.println("[HexColorText] Ninjin Ultimate Shenron render delegation failed: " + t);
            }
        }
    }

    private EntityLivingBase getProxy(World world) {
        if (world == null) {
            return null;
        }
        // The cached proxy is reused while it is in the same world and its field_70128_L flag is
        // clear.
        if (proxy != null && proxyWorld == world && !proxy.field_70128_L) {
            return proxy;
        }
        // Cleared first, so a failed build leaves no stale proxy. Because proxy stays null, the
        // next call retries the reflection.
        proxy = null;
        proxyWorld = world;
        try {
            // Requires a public constructor taking a World; a result that is not an
            // EntityLivingBase is dropped.
            Class<?> cls = Class.forName(NINJIN_DRAGON);
            Constructor<?> ctor = cls.getConstructor(World.class);
            Object value = ctor.newInstance(world);
            if (!(value instanceof EntityLivingBase)) {
                return null;
            }
            proxy = (EntityLivingBase) value;
            proxyWorld = world;
            return proxy;
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                System.err.println("[HexColorText] Ninjin Ultimate Shenron entity unavailable: " + t);
            }
            return null;
        }
    }

    /**
     * Places the proxy with func_70107_b and copies a fixed set of fields one to one from the
     * original. Errors from the last call are swallowed, so they cannot stop the render.
     */
    private static void syncVisualState(EntityLivingBase from, EntityLivingBase to) {
        if (from == null || to == null) {
            return;
        }
        to.func_70107_b(from.field_70165_t, from.field_70163_u, from.field_70161_v);
        to.field_70169_q = from.field_70169_q;
        to.field_70167_r = from.field_70167_r;
        to.field_70166_s = from.field_70166_s;
        to.field_70142_S = from.field_70142_S;
        to.field_70137_T = from.field_70137_T;
        to.field_70136_U = from.field_70136_U;
        to.field_70177_z = from.field_70177_z;
        to.field_70126_B = from.field_70126_B;
        to.field_70125_A = from.field_70125_A;
        to.field_70127_C = from.field_70127_C;
        to.field_70761_aq = from.field_70761_aq;
        to.field_70760_ar = from.field_70760_ar;
        to.field_70759_as = from.field_70759_as;
        to.field_70758_at = from.field_70758_at;
        to.field_70173_aa = from.field_70173_aa;
        to.field_70754_ba = from.field_70754_ba;
        to.field_70721_aZ = from.field_70721_aZ;
        to.field_70722_aY = from.field_70722_aY;
        try {
            to.func_82142_c(false);
        } catch (Throwable ignored) {
        }
    }
}
