package com.example.examplemod.survival;

/**
 * One player's running totals over a whole run: rounds cleared, damage dealt (raw = what the hits
 * claimed, effective = health the opponents really lost) and taken, combos, special attacks and
 * procs, transformations, notable defeats, Body percentage at start and end, and the banked score.
 */
public final class SurvivalPlayerStats {
    private final String uuid;
    private String name;

    private long roundsCleared;
    private long rawDamageDealt;
    private long effectiveDamageDealt;
    private long damageTaken;

    private long currentCombo;
    private long highestCombo;
    private long highestComboDamage;
    private long totalHits;

    private long specialAttackUses;
    private long procCount;
    private long transformations;
    private long bossesDefeated;
    private long strongEnemiesDefeated;
    private long perfectRounds;
    private long doubleOrNothingClears;

    private long accumulatedScore;

    private double startingBodyPercent = 100.0D;
    private double endingBodyPercent = 100.0D;
    private double lowestBodyPercent = 100.0D;
    private boolean bodySampled;

    public SurvivalPlayerStats(String uuid, String name) {
        this.uuid = uuid == null ? "" : uuid;
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name != null && name.length() > 0) {
            this.name = name;
        }
    }

    // ----- rounds -----

    public void incrementRoundsCleared() {
        roundsCleared = add(roundsCleared, 1L);
    }

    public long getRoundsCleared() {
        return roundsCleared;
    }

    // ----- damage -----

    public void addRawDamageDealt(long amount) {
        rawDamageDealt = add(rawDamageDealt, amount);
    }

    public void addEffectiveDamageDealt(long amount) {
        effectiveDamageDealt = add(effectiveDamageDealt, amount);
    }

    public void addDamageDealt(long raw, long effective) {
        addRawDamageDealt(raw);
        addEffectiveDamageDealt(effective);
    }

    public void addDamageTaken(long amount) {
        damageTaken = add(damageTaken, amount);
    }

    public long getRawDamageDealt() {
        return rawDamageDealt;
    }

    public long getEffectiveDamageDealt() {
        return effectiveDamageDealt;
    }

    public long getDamageTaken() {
        return damageTaken;
    }

    // ----- combos -----

    /** One landed hit: counts toward the total and extends the current combo. */
    public void recordComboHit(long amount) {
        totalHits = add(totalHits, 1L);
        currentCombo = add(currentCombo, 1L);
        if (currentCombo > highestCombo) {
            highestCombo = currentCombo;
        }
    }

    /** Takes over the encounter's live combo count (hits), which is the authority while fighting. */
    public void syncCurrentCombo(long combo) {
        currentCombo = Math.max(0L, combo);
        if (currentCombo > highestCombo) {
            highestCombo = currentCombo;
        }
    }

    public void setCurrentCombo(long hits) {
        syncCurrentCombo(hits);
    }

    /** Ends the running combo; keeps the best combo damage seen in the run. */
    public void endCombo(long comboDamage) {
        if (comboDamage > highestComboDamage) {
            highestComboDamage = comboDamage;
        }
        currentCombo = 0L;
    }

    public long getCurrentCombo() {
        return currentCombo;
    }

    public long getHighestCombo() {
        return highestCombo;
    }

    public long getHighestComboDamage() {
        return highestComboDamage;
    }

    public long getTotalHits() {
        return totalHits;
    }

    // ----- style -----

    public void recordSpecialAttackUse() {
        specialAttackUses = add(specialAttackUses, 1L);
    }

    public void recordProc() {
        procCount = add(procCount, 1L);
    }

    public void recordTransformation() {
        transformations = add(transformations, 1L);
    }

    public long getSpecialAttackUses() {
        return specialAttackUses;
    }

    public long getProcCount() {
        return procCount;
    }

    // ----- defeats -----

    public void recordBossDefeat() {
        bossesDefeated = add(bossesDefeated, 1L);
    }

    public void recordStrongEnemyDefeat() {
        strongEnemiesDefeated = add(strongEnemiesDefeated, 1L);
    }

    public void recordPerfectRound() {
        perfectRounds = add(perfectRounds, 1L);
    }

    public void recordDoubleOrNothingClear() {
        doubleOrNothingClears = add(doubleOrNothingClears, 1L);
    }

    public long getBossesDefeated() {
        return bossesDefeated;
    }

    // ----- score -----

    /** Adds a gain; zero and negative amounts are ignored. */
    public void addScore(long amount) {
        if (amount > 0L) {
            accumulatedScore = add(accumulatedScore, amount);
        }
    }

    /** Applies a signed change; the banked score never drops below zero. */
    public void adjustScore(long delta) {
        if (delta >= 0L) {
            accumulatedScore = add(accumulatedScore, delta);
        } else {
            long next = accumulatedScore + delta;
            accumulatedScore = next < 0L || next > accumulatedScore ? 0L : next;
        }
    }

    public long getAccumulatedScore() {
        return accumulatedScore;
    }

    // ----- Body -----

    public void setStartingBodyPercent(double percent) {
        double value = clampPercent(percent);
        startingBodyPercent = value;
        if (!bodySampled) {
            endingBodyPercent = value;
            lowestBodyPercent = value;
        }
    }

    /** The latest Body percentage; it becomes the ending value and may lower the run's minimum. */
    public void sampleBodyPercent(double percent) {
        double value = clampPercent(percent);
        endingBodyPercent = value;
        if (!bodySampled || value < lowestBodyPercent) {
            lowestBodyPercent = value;
        }
        bodySampled = true;
    }

    public double getStartingBodyPercent() {
        return startingBodyPercent;
    }

    public double getEndingBodyPercent() {
        return endingBodyPercent;
    }

    private static double clampPercent(double percent) {
        if (Double.isNaN(percent) || Double.isInfinite(percent)) {
            return 0.0D;
        }
        return Math.max(0.0D, Math.min(100.0D, percent));
    }

    static long add(long value, long amount) {
        if (amount <= 0L) {
            return value;
        }
        long sum = value + amount;
        return sum < value ? Long.MAX_VALUE : sum;
    }
}
