package com.example.examplemod.survival;

/**
 * How an opponent's stats follow the player.
 *
 * <p>{@link #autonomous(double)} builds the opponent from the player's own power at spawn time,
 * {@code strongerThanPlayer} times as strong (1.0 = an even match). {@link #disabled()} keeps the
 * clone's own CustomNPCs stats.</p>
 */
public final class SurvivalScalingProfile {
    public static final double MIN_STRENGTH_RATIO = 0.10D;
    public static final double MAX_STRENGTH_RATIO = 10.0D;

    private static final SurvivalScalingProfile DISABLED = new SurvivalScalingProfile(false, 1.0D);

    private final boolean enabled;
    private final double strongerThanPlayer;

    private SurvivalScalingProfile(boolean enabled, double strongerThanPlayer) {
        this.enabled = enabled;
        this.strongerThanPlayer = strongerThanPlayer;
    }

    public static SurvivalScalingProfile disabled() {
        return DISABLED;
    }

    public static SurvivalScalingProfile autonomous(double strongerThanPlayer) {
        double ratio = strongerThanPlayer;
        if (Double.isNaN(ratio) || Double.isInfinite(ratio) || ratio <= 0.0D) {
            ratio = 1.0D;
        }
        ratio = Math.max(MIN_STRENGTH_RATIO, Math.min(MAX_STRENGTH_RATIO, ratio));
        return new SurvivalScalingProfile(true, ratio);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getStrongerThanPlayer() {
        return strongerThanPlayer;
    }

    @Override
    public String toString() {
        return enabled ? "autonomous x" + strongerThanPlayer : "disabled";
    }
}
