package com.example.examplemod.survival;

import java.util.Random;

import net.minecraft.util.ResourceLocation;

/**
 * Full-body character art shown on the Hex Survival screens. Indices are shared by the
 * server (which picks one for a GUI snapshot) and the client (which draws it).
 */
public final class SurvivalVisualRegistry {
    private static final String DOMAIN = "hexcolortext";
    private static final int FULL_BODY_COUNT = 8;
    private static final ResourceLocation[] FULL_BODIES = new ResourceLocation[FULL_BODY_COUNT];
    private static final Random RNG = new Random();

    static {
        for (int i = 0; i < FULL_BODY_COUNT; i++) {
            FULL_BODIES[i] = new ResourceLocation(DOMAIN, "textures/gui/survival/full_body_" + i + ".png");
        }
    }

    private SurvivalVisualRegistry() {
    }

    public static int getFullBodyCount() {
        return FULL_BODIES.length;
    }

    /** A random full-body index, or -1 when there is no art at all. */
    public static int randomFullBodyIndex() {
        if (FULL_BODIES.length == 0) {
            return -1;
        }
        synchronized (RNG) {
            return RNG.nextInt(FULL_BODIES.length);
        }
    }

    /** Keeps a requested index inside the registry; -1 when there is no art at all. */
    public static int clampFullBodyIndex(int index) {
        if (FULL_BODIES.length == 0) {
            return -1;
        }
        if (index < 0) {
            return 0;
        }
        return index >= FULL_BODIES.length ? FULL_BODIES.length - 1 : index;
    }

    /** The texture for an index, clamped into range; null when there is no art at all. */
    public static ResourceLocation getFullBody(int index) {
        int clamped = clampFullBodyIndex(index);
        return clamped < 0 ? null : FULL_BODIES[clamped];
    }
}
