package com.example.examplemod.survival;

/**
 * How a survival opponent closes in on the player: on foot, or flying the way Dragon Ball
 * fighters do (matching the player's height, dashing across long gaps).
 */
public final class SurvivalOpponentMobilityProfile {
    private static final SurvivalOpponentMobilityProfile GROUNDED =
            new SurvivalOpponentMobilityProfile(false, 0.34D, 0.09D, 2.2D, 0.0D, 0.0D, 0.0D, 0, 32.0D);
    private static final SurvivalOpponentMobilityProfile DRAGON_BALL_FLIGHT =
            new SurvivalOpponentMobilityProfile(true, 0.58D, 0.14D, 2.6D, 0.42D, 12.0D, 1.55D, 60, 40.0D);

    private final boolean flight;
    private final double approachSpeed;
    private final double acceleration;
    private final double engageDistance;
    private final double verticalSpeed;
    private final double dashDistance;
    private final double dashSpeed;
    private final int dashCooldownTicks;
    private final double catchUpDistance;

    private SurvivalOpponentMobilityProfile(boolean flight, double approachSpeed, double acceleration,
                                            double engageDistance, double verticalSpeed, double dashDistance,
                                            double dashSpeed, int dashCooldownTicks, double catchUpDistance) {
        this.flight = flight;
        this.approachSpeed = approachSpeed;
        this.acceleration = acceleration;
        this.engageDistance = engageDistance;
        this.verticalSpeed = verticalSpeed;
        this.dashDistance = dashDistance;
        this.dashSpeed = dashSpeed;
        this.dashCooldownTicks = dashCooldownTicks;
        this.catchUpDistance = catchUpDistance;
    }

    /** Walks and jumps; never leaves the ground on its own. */
    public static SurvivalOpponentMobilityProfile grounded() {
        return GROUNDED;
    }

    /** Flies to the player's height and dashes across long distances. */
    public static SurvivalOpponentMobilityProfile dragonBallFlight() {
        return DRAGON_BALL_FLIGHT;
    }

    public boolean isFlight() { return flight; }

    /** Highest horizontal speed, in blocks per tick, while closing in. */
    public double getApproachSpeed() { return approachSpeed; }

    /** Horizontal speed gained per tick while closing in. */
    public double getAcceleration() { return acceleration; }

    /** Distance at which the opponent stops closing in and fights. */
    public double getEngageDistance() { return engageDistance; }

    /** Highest vertical speed while flying, in blocks per tick. */
    public double getVerticalSpeed() { return verticalSpeed; }

    /** Distance beyond which a flying opponent dashes; zero for none. */
    public double getDashDistance() { return dashDistance; }

    public double getDashSpeed() { return dashSpeed; }

    public int getDashCooldownTicks() { return dashCooldownTicks; }

    /** Distance beyond which the opponent reappears next to the player. */
    public double getCatchUpDistance() { return catchUpDistance; }
}
