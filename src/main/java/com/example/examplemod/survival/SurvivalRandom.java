package com.example.examplemod.survival;

import java.util.Random;

/**
 * Reproducible randomness for a run: the same run, round and salt always give the same sequence,
 * so a retried round rolls the same roster and squad layout.
 */
public final class SurvivalRandom {
    private static final long GOLDEN_GAMMA = 0x9E3779B97F4A7C15L;

    private SurvivalRandom() {
    }

    /** 64-bit finalizer: every input bit affects every output bit. */
    public static long avalanche64(long value) {
        long z = value;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static long seed(long runId, int round, long salt) {
        long mixed = avalanche64(runId + GOLDEN_GAMMA);
        mixed = avalanche64(mixed ^ ((long) round * GOLDEN_GAMMA));
        return avalanche64(mixed ^ salt);
    }

    public static Random random(long runId, int round, long salt) {
        return new Random(seed(runId, round, salt));
    }
}
