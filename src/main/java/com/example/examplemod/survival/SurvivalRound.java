package com.example.examplemod.survival;

/** One round of a run: when it was prepared, fought and cleared, and its encounter. */
public final class SurvivalRound {
    private final int roundNumber;
    private final long createdTick;
    private long fightStartedTick = -1L;
    private long completedTick = -1L;
    private boolean completed;
    private SurvivalEncounter encounter;

    SurvivalRound(int roundNumber, long createdTick) {
        this.roundNumber = roundNumber;
        this.createdTick = createdTick;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public long getCreatedTick() {
        return createdTick;
    }

    public long getFightStartedTick() {
        return fightStartedTick;
    }

    public long getCompletedTick() {
        return completedTick;
    }

    public boolean isCompleted() {
        return completed;
    }

    public SurvivalEncounter getEncounter() {
        return encounter;
    }

    /** A retried spawn replaces the encounter until the round is cleared. */
    public void attachEncounter(SurvivalEncounter encounter) {
        if (!completed) {
            this.encounter = encounter;
        }
    }

    public void markFightStarted(long nowTick) {
        if (fightStartedTick < 0L) {
            fightStartedTick = nowTick;
        }
    }

    public void markCompleted(long nowTick) {
        if (completed) {
            return;
        }
        completed = true;
        completedTick = nowTick;
    }
}
