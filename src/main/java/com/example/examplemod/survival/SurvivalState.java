package com.example.examplemod.survival;

/**
 * Phases of a survival run.
 *
 * <p>IDLE stands for "no run"; a run starts in LOBBY, goes PRE_FIGHT -> FIGHTING -> ROUND_COMPLETE
 * for each round (INTERMISSION between rounds) and ends in RUN_COMPLETE or FAILED.</p>
 */
public enum SurvivalState {
    IDLE,
    LOBBY,
    PRE_FIGHT,
    FIGHTING,
    ROUND_COMPLETE,
    INTERMISSION,
    RUN_COMPLETE,
    FAILED
}
