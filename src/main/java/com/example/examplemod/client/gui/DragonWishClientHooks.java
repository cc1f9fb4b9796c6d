package com.example.examplemod.client.gui;

import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.UltimateShenronVisualState;
import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Constructor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;

/**
 * Client side of the native DBC wish screens: reopening DBC's wish GUI for Shenron (type 0) or
 * Porunga (type 1), and the Ultimate Shenlong decision for the Earth dragon in view, which the
 * client reaches the same way the server does (the dragon's deterministic upgrade roll).
 */
@SideOnly(Side.CLIENT)
public final class DragonWishClientHooks {
    private static final String DBC_WISH_GUI = "JinRyuu.DragonBC.common.Gui.DBCWishGui";
    private static final double DRAGON_RADIUS = 128.0D;

    private DragonWishClientHooks() {
    }

    /** Opens DBC's native wish screen again; false when DBC's screen is not available. */
    public static boolean reopenNativeWish(int type) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null) {
            return false;
        }
        GuiScreen gui = createNativeWishGui(type == PacketMainHubDragonWish.NAMEK ? PacketMainHubDragonWish.NAMEK
                : PacketMainHubDragonWish.EARTH);
        if (gui == null) {
            return false;
        }
        mc.func_147108_a(gui);
        return mc.field_71462_r == gui;
    }

    /**
     * Whether the nearest Earth dragon appears as Ultimate Shenlong: TRUE or FALSE for a dragon within
     * reach, null when no Earth dragon is near.
     */
    public static Boolean getNativeUltimateDecision() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            return null;
        }
        Entity nearest = null;
        double best = DRAGON_RADIUS * DRAGON_RADIUS;
        try {
            for (Object obj : mc.field_71441_e.field_72996_f) {
                if (!(obj instanceof Entity)) continue;
                Entity entity = (Entity) obj;
                if (entity.field_70128_L || !UltimateShenronSummonTracker.isEarthDragon(entity)) continue;
                double d = mc.field_71439_g.func_70068_e(entity);
                if (d < best) {
                    best = d;
                    nearest = entity;
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        if (nearest == null) {
            return null;
        }
        if (UltimateShenronVisualState.isActiveFor(nearest)) {
            return Boolean.TRUE;
        }
        return Boolean.valueOf(UltimateShenronVisualState.shouldUpgrade(nearest,
                PacketMainHubDragonWish.ultimateUpgradeChancePercent()));
    }

    /** True while an Ultimate Shenlong is shown in the local player's dimension. */
    public static boolean isNativeUltimateVisualActive() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.field_71439_g != null && UltimateShenronVisualState.isActiveInDimension(mc.field_71439_g);
    }

    /** The Ultimate Shenlong wish screen opened ahead of the server's answer (no session token yet). */
    public static GuiScreen createPendingNativeUltimateGui() {
        return new GuiUltimateShenronWish(0);
    }

    private static GuiScreen createNativeWishGui(int type) {
        try {
            Class<?> cls = Class.forName(DBC_WISH_GUI);
            Object gui = null;
            try {
                Constructor<?> typed = cls.getConstructor(int.class);
                gui = typed.newInstance(Integer.valueOf(type));
            } catch (NoSuchMethodException noTyped) {
                gui = cls.getConstructor().newInstance();
            }
            return gui instanceof GuiScreen ? (GuiScreen) gui : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
