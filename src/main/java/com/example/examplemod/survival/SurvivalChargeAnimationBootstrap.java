package com.example.examplemod.survival;

import java.lang.reflect.Field;

/**
 * The CustomNPC+ animation a survival opponent plays while it charges into a new form.
 *
 * <p>{@link #register()} makes sure CustomNPC+'s animation controller holds the charge animation,
 * creating it once through the scripting API when it is missing; {@link #resolveAnimation()} hands
 * out the controller's animation object. Both do nothing without CustomNPC+.</p>
 */
public final class SurvivalChargeAnimationBootstrap {
    private static final String ANIMATION_NAME = "HexSurvival_Charge";

    private static final String ANIMATION_CONTROLLER = "noppes.npcs.controllers.AnimationController";
    private static final String NPC_API = "noppes.npcs.scripted.NpcAPI";
    private static final int FRAME_TICKS = 10;
    private static final long RETRY_MS = 5000L;

    /** Charging pose: part name and its x/y/z rotation in degrees. */
    private static final String[] POSE_PARTS = {"HEAD", "BODY", "RIGHT_ARM", "LEFT_ARM", "RIGHT_LEG", "LEFT_LEG"};
    private static final float[][] POSE_ROTATIONS = {
            {12.0F, 0.0F, 0.0F},
            {10.0F, 0.0F, 0.0F},
            {-18.0F, 0.0F, 28.0F},
            {-18.0F, 0.0F, -28.0F},
            {-6.0F, 0.0F, 8.0F},
            {-6.0F, 0.0F, -8.0F}
    };

    private static volatile Object animation;
    private static volatile boolean missing;
    private static volatile long nextAttemptMs;

    private SurvivalChargeAnimationBootstrap() {
    }

    public static void register() {
        if (animation != null || missing) {
            return;
        }
        synchronized (SurvivalChargeAnimationBootstrap.class) {
            if (animation != null || missing) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now < nextAttemptMs) {
                return;
            }
            nextAttemptMs = now + RETRY_MS;
            Object controller = controller();
            if (controller == null) {
                return;
            }
            Object found = lookup(controller);
            if (found == null) {
                found = create(controller);
            }
            animation = found;
        }
    }

    /** The charge animation, registering it first if needed; null without CustomNPC+. */
    public static Object resolveAnimation() {
        Object current = animation;
        if (current != null) {
            return current;
        }
        register();
        return animation;
    }

    private static Object lookup(Object controller) {
        String[] lookups = {"get", "getAnimationFromName", "getAnimation"};
        for (int i = 0; i < lookups.length; i++) {
            Object found = SurvivalNpcScalingEngine.invokeCompatible(controller, lookups[i], new Object[]{ANIMATION_NAME});
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object create(Object controller) {
        Object api = npcApi();
        if (api == null) {
            return null;
        }
        Object created = SurvivalNpcScalingEngine.invokeCompatible(api, "createAnimation", new Object[]{ANIMATION_NAME});
        if (created == null) {
            return null;
        }
        Object frame = SurvivalNpcScalingEngine.invokeCompatible(api, "createFrame", new Object[]{Integer.valueOf(FRAME_TICKS)});
        if (frame != null) {
            for (int i = 0; i < POSE_PARTS.length; i++) {
                Object part = SurvivalNpcScalingEngine.invokeCompatible(api, "createPart", new Object[]{POSE_PARTS[i]});
                if (part == null) {
                    continue;
                }
                SurvivalNpcScalingEngine.invokeCompatible(part, "setRotations", new Object[]{POSE_ROTATIONS[i].clone()});
                SurvivalNpcScalingEngine.invokeCompatible(frame, "addPart", new Object[]{part});
            }
            SurvivalNpcScalingEngine.invokeCompatible(created, "addFrame", new Object[]{frame});
        }
        SurvivalNpcScalingEngine.invokeCompatible(created, "setLoop", new Object[]{Integer.valueOf(0)});
        Object saved = SurvivalNpcScalingEngine.invokeCompatible(controller, "saveAnimation", new Object[]{created});
        Object registered = lookup(controller);
        if (registered != null) {
            return registered;
        }
        return saved != null ? saved : created;
    }

    private static Object controller() {
        try {
            Class<?> type = Class.forName(ANIMATION_CONTROLLER);
            try {
                Field instance = type.getField("Instance");
                Object value = instance.get(null);
                if (value != null) {
                    return value;
                }
            } catch (NoSuchFieldException ignored) {
            }
            return type.getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException notInstalled) {
            missing = true;
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object npcApi() {
        try {
            return Class.forName(NPC_API).getMethod("Instance").invoke(null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
