package com.example.examplemod.compat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.Entity;

/**
 * Whether the Earth dragon now in the world appears as Ultimate Shenlong.
 *
 * <p>The upgrade roll is derived from the dragon's entity id and dimension only, so the server
 * (summon tracking and the wish pipeline) and every client (rendering) reach the same decision
 * for the same dragon without exchanging it. The client keeps which dragons it shows upgraded:
 * the summoned dragon and the second-stage dragon that follows it in the same dimension.</p>
 */
public final class UltimateShenronVisualState {

    private static final Set<Integer> ACTIVE_IDS = new HashSet<Integer>();
    private static boolean active;
    private static int activeDimension;

    private UltimateShenronVisualState() {}

    /** Deterministic roll for this dragon against the upgrade chance in percent (0-100). */
    public static boolean shouldUpgrade(Entity dragon, int chancePercent) {
        if (dragon == null || chancePercent <= 0) return false;
        if (chancePercent >= 100) return true;
        long seed = ((long) dragon.func_145782_y()) * 31L + dimension(dragon);
        long roll = (seed * 1103515245L + 12345L) & 0x7fffffffL;
        return roll % 100L < chancePercent;
    }

    /** Shows this dragon upgraded; a dragon in another dimension replaces the previous ones. */
    public static synchronized void activate(Entity dragon) {
        if (dragon == null) return;
        int dim = dimension(dragon);
        if (!active || activeDimension != dim) {
            ACTIVE_IDS.clear();
            activeDimension = dim;
        }
        active = true;
        ACTIVE_IDS.add(Integer.valueOf(dragon.func_145782_y()));
    }

    public static synchronized void clear() {
        active = false;
        ACTIVE_IDS.clear();
    }

    /** True while an upgraded dragon is shown in the entity's dimension. */
    public static synchronized boolean isActiveInDimension(Entity entity) {
        return entity != null && active && activeDimension == dimension(entity);
    }

    /** True when this very dragon is shown upgraded. */
    public static synchronized boolean isActiveFor(Entity dragon) {
        return dragon != null && !dragon.field_70128_L && isActiveInDimension(dragon)
                && ACTIVE_IDS.contains(Integer.valueOf(dragon.func_145782_y()));
    }

    private static int dimension(Entity entity) {
        try {
            if (entity.field_70170_p != null && entity.field_70170_p.field_73011_w != null) {
                return entity.field_70170_p.field_73011_w.field_76574_g;
            }
        } catch (Throwable ignored) {
        }
        return entity.field_71093_bK;
    }
}
