package com.example.examplemod.client.fxrender;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

/**
 * Scales effect detail to the player's video settings: full detail with all particles and fancy
 * graphics, less with decreased particles or fast graphics, the minimum with minimal particles.
 */
@SideOnly(Side.CLIENT)
public final class HexPerformanceManager {

    private HexPerformanceManager() {
    }

    /** Detail between min and full (segments, points, copies) for the current settings. */
    public static int scaleDetail(int full, int min) {
        int hi = Math.max(full, min);
        int lo = Math.min(full, min);
        float factor = detailFactor();
        return lo + Math.round((hi - lo) * factor);
    }

    private static float detailFactor() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71474_y == null) {
            return 1.0F;
        }
        int particles = mc.field_71474_y.field_74362_aa;
        float factor = particles <= 0 ? 1.0F : (particles == 1 ? 0.5F : 0.0F);
        if (!mc.field_71474_y.field_74347_j) {
            factor *= 0.5F;
        }
        return factor;
    }
}
