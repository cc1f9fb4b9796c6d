package com.example.examplemod.client.survival;

import com.example.examplemod.survival.SurvivalChargeAnimationBootstrap;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

/**
 * Survival opponents' native transformation as the server syncs it: whether an opponent is charging
 * into a new form (for how many ticks) and its logical form stage, which the stage-dependent models
 * read. While an opponent transforms, its client-side CustomNPC+ animation is kept on the charge
 * animation.
 */
@SideOnly(Side.CLIENT)
public final class SurvivalTransformAnimationClientState {
    private static final int MAX_TRACKED = 256;

    static final Map<Integer, State> STATES = new HashMap<Integer, State>();
    private static Object trackedWorld;

    static final class State {
        final boolean active;
        final int holdTicks;
        final int logicalStage;
        final long syncedAtMs;

        State(boolean active, int holdTicks, int logicalStage, long syncedAtMs) {
            this.active = active;
            this.holdTicks = holdTicks;
            this.logicalStage = logicalStage;
            this.syncedAtMs = syncedAtMs;
        }

        boolean transforming(long now) {
            if (!active) return false;
            return holdTicks <= 0 || now - syncedAtMs < holdTicks * 50L;
        }
    }

    private SurvivalTransformAnimationClientState() {
    }

    public static synchronized void sync(int entityId, boolean active, int holdTicks, int logicalStage) {
        checkWorld();
        if (STATES.size() >= MAX_TRACKED && !STATES.containsKey(Integer.valueOf(entityId))) {
            STATES.clear();
        }
        STATES.put(Integer.valueOf(entityId), new State(active, Math.max(0, holdTicks), Math.max(0, logicalStage),
                System.currentTimeMillis()));
    }

    /** The opponent's logical form stage; 0 when none was synced. */
    public static synchronized int getLogicalStage(int entityId) {
        checkWorld();
        State state = STATES.get(Integer.valueOf(entityId));
        return state == null ? 0 : state.logicalStage;
    }

    /** True while the opponent is charging into a new form. */
    public static synchronized boolean isTransforming(int entityId) {
        checkWorld();
        State state = STATES.get(Integer.valueOf(entityId));
        return state != null && state.transforming(System.currentTimeMillis());
    }

    /** Puts a transforming opponent's client animation on the charge animation when it is not on it. */
    public static void ensureClientChargeAnimation(Entity entity) {
        if (entity == null || !isTransforming(entity.func_145782_y())) {
            return;
        }
        Object data = animationData(entity);
        if (data == null) {
            return;
        }
        Object wanted = SurvivalChargeAnimationBootstrap.resolveAnimation();
        if (wanted == null) {
            return;
        }
        Object current = invoke(data, "getAnimation");
        Object enabled = invoke(data, "enabled");
        boolean on = enabled instanceof Boolean && ((Boolean) enabled).booleanValue();
        if (on && current != null && nameOf(current).equalsIgnoreCase(nameOf(wanted))) {
            return;
        }
        invoke(data, "setEnabled", Boolean.FALSE);
        invoke(data, "setAnimation", wanted);
        invoke(data, "setEnabled", Boolean.TRUE);
    }

    private static void checkWorld() {
        Minecraft mc = Minecraft.func_71410_x();
        Object world = mc == null ? null : mc.field_71441_e;
        if (world != trackedWorld) {
            STATES.clear();
            trackedWorld = world;
        }
    }

    private static Object animationData(Entity entity) {
        Object display = readField(entity, "display");
        return readField(display, "animationData");
    }

    private static String nameOf(Object animation) {
        Object name = invoke(animation, "getName");
        if (name == null) name = readField(animation, "name");
        return name == null ? "" : String.valueOf(name).trim();
    }

    private static Object readField(Object source, String name) {
        if (source == null) return null;
        for (Class<?> type = source.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(source);
            } catch (NoSuchFieldException ignored) {
                // keep looking in the superclass
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    private static Object invoke(Object target, String name, Object... args) {
        if (target == null) return null;
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterTypes().length != args.length) continue;
            try {
                return method.invoke(target, args);
            } catch (Throwable ignored) {
                // try the next overload
            }
        }
        return null;
    }
}
