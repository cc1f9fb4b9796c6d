/*
 * Holds one survival run: its players, round counter, completed rounds, opponent-selection memory,
 * double-or-nothing flags and final rewards, and moves the run through a fixed state machine.
 * start leads from lobby to pre-fight, beginFight to fighting, completeRound to round complete,
 * beginIntermission to intermission, and prepareNextRound back to pre-fight. cashOut, fail and
 * finish end the run. Each transition method checks the current state first and returns false
 * without side effects when called out of order, and each successful one stamps stateChangedTick.
 * Opponent and type setters take effect only in lobby, pre-fight or intermission.
 */
package com.example.examplemod.survival;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class SurvivalRun {
    private final long runId;
    private final long createdTick;
    /**
     * Keyed by uuid. Insertion order is kept, so getPlayers reports players in join order.
     */
    private final Map<String, SurvivalPlayerStats> players = new LinkedHashMap<String, SurvivalPlayerStats>();
    /**
     * Rounds are appended in order as completeRound finishes them.
     */
    private final List<SurvivalRound> completedRounds = new ArrayList<SurvivalRound>();
    private SurvivalState state = SurvivalState.LOBBY;
    private SurvivalRound currentRound;
    private int roundNumber;
    /**
     * Stays -1 until start runs; until then getRunDurationTicks measures from createdTick.
     */
    private long startedTick = -1L;
    private SurvivalOpponentDefinition configuredOpponent;
    private SurvivalOpponentDefinition rosterSeedOpponent;
    private SurvivalType survivalType = SurvivalType.ULTIMATE;
    /**
     * recentRosterIds is a sliding window of at most eight ids, oldest first, and may hold
     * duplicates. rosterLastSeenRound keeps one entry per lowercased id.
     */
    private static final int RECENT_ROSTER_LIMIT = 8;
    private final List<String> recentRosterIds = new ArrayList<String>();
    private final Map<String, Integer> rosterLastSeenRound = new LinkedHashMap<String, Integer>();
    private boolean lastRosterWasNpcDbc;
    /**
     * Per-round chance of an offer. Offered means the player may arm it, armed means it applies to
     * the next round, and round means the current round is one.
     */
    private static final double DOUBLE_OR_NOTHING_OFFER_CHANCE = 0.35D;
    private boolean doubleOrNothingOffered;
    private boolean doubleOrNothingArmed;
    private boolean doubleOrNothingRound;
    private long stateChangedTick;
    /**
     * Stays -1 while the run is still going.
     */
    private long finishedTick = -1L;
    private boolean cashedOut;
    private String endReason = "";
    private boolean rewardsFinalized;
    /**
     * These defaults stand until setFinalRewards runs.
     */
    private String finalRank = "D";
    private int finalTpReward;
    private int finalExpReward;
    private long finalHakiExpReward;
    private long finalSwordExpReward;
    private boolean terminalResultsPresented;

    SurvivalRun(long runId, long createdTick) {
        this.runId = runId;
        this.createdTick = createdTick;
        this.stateChangedTick = createdTick;
    }

    public long getRunId() {
        return runId;
    }

    public long getCreatedTick() {
        return createdTick;
    }

    public SurvivalState getState() {
        return state;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public SurvivalRound getCurrentRound() {
        return currentRound;
    }

    public long getStateChangedTick() {
        return stateChangedTick;
    }

    public long getFinishedTick() {
        return finishedTick;
    }

    public boolean isCashedOut() {
        return cashedOut;
    }

    public String getEndReason() {
        return endReason;
    }

    public long getStartedTick() {
        return startedTick;
    }

    public SurvivalOpponentDefinition getConfiguredOpponent() {
        return configuredOpponent;
    }

    /** Roster seed opponent; falls back to the configured opponent when none is set. */
    public SurvivalOpponentDefinition getRosterSeedOpponent() {
        return rosterSeedOpponent == null ? configuredOpponent : rosterSeedOpponent;
    }

    /**
     * Ignored outside lobby, pre-fight and intermission.
     */
    public void setRosterSeedOpponent(SurvivalOpponentDefinition seed) {
        if (state == SurvivalState.LOBBY || state == SurvivalState.PRE_FIGHT
                || state == SurvivalState.INTERMISSION) {
            rosterSeedOpponent = seed;
        }
    }

    public SurvivalType getSurvivalType() {
        return survivalType;
    }

    /**
     * Null selects MIXED, not the ULTIMATE default. The change is accepted only in lobby,
     * pre-fight or intermission.
     */
    public void setSurvivalType(SurvivalType type) {
        if (state == SurvivalState.LOBBY || state == SurvivalState.PRE_FIGHT
                || state == SurvivalState.INTERMISSION) {
            survivalType = type == null ? SurvivalType.MIXED : type;
            // Changing the survival type resets the roster memory.
            recentRosterIds.clear();
            rosterLastSeenRound.clear();
            lastRosterWasNpcDbc = false;
        }
    }

    /**
     * Case-insensitive scan of the last eight remembered ids. A null or empty id is never recent.
     */
    public boolean wasRecentRosterId(String id) {
        if (id == null || id.length() == 0) {
            return false;
        }
        for (int i = 0; i < recentRosterIds.size(); i++) {
            if (id.equalsIgnoreCase(recentRosterIds.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void rememberRosterId(String id) {
        // Before the first round roundNumber is 0, so the id is recorded as seen in round 1.
        rememberRosterId(id, Math.max(1, roundNumber));
    }

    public void rememberRosterId(String id, int round) {
        if (id == null || id.length() == 0) {
            return;
        }
        // Once the window exceeds eight, the oldest entries are dropped; for example, a ninth id
        // evicts the first.
        recentRosterIds.add(id);
        while (recentRosterIds.size() > RECENT_ROSTER_LIMIT) {
            recentRosterIds.remove(0);
        }
        // The last-seen round is keyed in lower case and floored at 1, which matches the
        // case-insensitive lookups.
        rosterLastSeenRound.put(id.toLowerCase(Locale.ROOT), Math.max(1, round));
    }

    public int getRosterLastSeenRound(String id) {
        // -1 means the id was never seen or is empty.
        if (id == null || id.length() == 0) return -1;
        Integer value = rosterLastSeenRound.get(id.toLowerCase(Locale.ROOT));
        return value == null ? -1 : value.intValue();
    }

    public boolean wasLastRosterNpcDbc() {
        return lastRosterWasNpcDbc;
    }

    public void setLastRosterWasNpcDbc(boolean value) {
        lastRosterWasNpcDbc = value;
    }

    public boolean isDoubleOrNothingOffered() {
        return doubleOrNothingOffered;
    }

    public boolean isDoubleOrNothingArmed() {
        return doubleOrNothingArmed;
    }

    public boolean isDoubleOrNothingRound() {
        return doubleOrNothingRound;
    }

    /**
     * Works only in round complete, with an open offer that is not yet armed. Arming consumes the
     * offer, so it cannot be armed twice.
     */
    public boolean armDoubleOrNothing() {
        if (state != SurvivalState.ROUND_COMPLETE || !doubleOrNothingOffered || doubleOrNothingArmed) {
            return false;
        }
        doubleOrNothingOffered = false;
        doubleOrNothingArmed = true;
        return true;
    }

    public boolean isRewardsFinalized() {
        return rewardsFinalized;
    }

    public String getFinalRank() {
        return finalRank;
    }

    public int getFinalTpReward() {
        return finalTpReward;
    }

    public int getFinalExpReward() {
        return finalExpReward;
    }

    public long getFinalHakiExpReward() {
        return finalHakiExpReward;
    }

    public long getFinalSwordExpReward() {
        return finalSwordExpReward;
    }

    public boolean isTerminalResultsPresented() {
        return terminalResultsPresented;
    }

    public void markTerminalResultsPresented() {
        terminalResultsPresented = true;
    }

    /**
     * The first call wins and later calls are ignored. An empty rank falls back to D, and negative
     * amounts become zero.
     */
    public void setFinalRewards(String rank, int tp, int exp, long hakiExp, long swordExp) {
        if (rewardsFinalized) {
            return;
        }
        rewardsFinalized = true;
        finalRank = rank == null || rank.length() == 0 ? "D" : rank;
        finalTpReward = Math.max(0, tp);
        finalExpReward = Math.max(0, exp);
        finalHakiExpReward = Math.max(0L, hakiExp);
        finalSwordExpReward = Math.max(0L, swordExp);
    }

    public void setConfiguredOpponent(SurvivalOpponentDefinition configuredOpponent) {
        if (state == SurvivalState.LOBBY || state == SurvivalState.PRE_FIGHT
                || state == SurvivalState.INTERMISSION) {
            this.configuredOpponent = configuredOpponent;
        }
    }

    public boolean isTerminal() {
        return state == SurvivalState.RUN_COMPLETE || state == SurvivalState.FAILED;
    }

    /**
     * Example: created at 100, started at 200, unfinished, now 500 gives 300. A finish tick
     * freezes the end, and a negative span clamps to zero.
     */
    public long getRunDurationTicks(long nowTick) {
        long begin = startedTick >= 0L ? startedTick : createdTick;
        long end = finishedTick >= 0L ? finishedTick : nowTick;
        return Math.max(0L, end - begin);
    }

    public Collection<SurvivalPlayerStats> getPlayers() {
        // Read-only view over the live map, so later joins show through it.
        return Collections.unmodifiableCollection(players.values());
    }

    public SurvivalPlayerStats getPlayer(String uuid) {
        if (uuid == null) {
            return null;
        }
        return players.get(uuid);
    }

    /**
     * Lobby only. A known uuid just has its stored name updated, and the call still returns true.
     */
    public boolean addPlayer(String uuid, String name) {
        if (state != SurvivalState.LOBBY || uuid == null || uuid.length() == 0) {
            return false;
        }

        SurvivalPlayerStats existing = players.get(uuid);

        if (existing != null) {
            existing.setName(name);
            return true;
        }

        players.put(uuid, new SurvivalPlayerStats(uuid, name));
        return true;
    }

    /**
     * Lobby only. Returns whether a player was actually removed.
     */
    public boolean removePlayer(String uuid) {
        if (state != SurvivalState.LOBBY || uuid == null) {
            return false;
        }

        return players.remove(uuid) != null;
    }

    /**
     * Needs at least one player. Sets round 1, records the start tick and opens that round in
     * pre-fight.
     */
    public boolean start(long nowTick) {
        if (state != SurvivalState.LOBBY || players.isEmpty()) {
            return false;
        }

        this.roundNumber = 1;
        this.startedTick = nowTick;
        this.currentRound = new SurvivalRound(roundNumber, nowTick);
        transition(SurvivalState.PRE_FIGHT, nowTick);

        return true;
    }

    public boolean beginFight(long nowTick) {
        if (state != SurvivalState.PRE_FIGHT || currentRound == null) {
            return false;
        }

        currentRound.markFightStarted(nowTick);
        transition(SurvivalState.FIGHTING, nowTick);

        return true;
    }

    /**
     * Rejects a round that is already marked complete. Every player is credited with a cleared
     * round before the offer is rolled.
     */
    public boolean completeRound(long nowTick) {
        if (state != SurvivalState.FIGHTING || currentRound == null
                || currentRound.isCompleted()) {
            return false;
        }

        currentRound.markCompleted(nowTick);
        completedRounds.add(currentRound);

        for (SurvivalPlayerStats stats : players.values()) {
            stats.incrementRoundsCleared();
        }
        // The offer is seeded from the run id and round number, so the same run and round always
        // give the same outcome. No offer follows a round that was itself double-or-nothing.
        long offerSeed = runId ^ (-3408696056142333519L * Math.max(1, roundNumber));
        doubleOrNothingOffered = !doubleOrNothingRound
                && new Random(offerSeed).nextDouble() < DOUBLE_OR_NOTHING_OFFER_CHANCE;
        transition(SurvivalState.ROUND_COMPLETE, nowTick);

        return true;
    }

    public boolean beginIntermission(long nowTick) {
        if (state != SurvivalState.ROUND_COMPLETE) {
            return false;
        }

        // Moving on without arming withdraws the offer.
        doubleOrNothingOffered = false;
        transition(SurvivalState.INTERMISSION, nowTick);

        return true;
    }

    public boolean prepareNextRound(long nowTick) {
        if (state != SurvivalState.INTERMISSION) {
            return false;
        }
        // Stops at Integer.MAX_VALUE so the increment cannot wrap to a negative value.
        if (roundNumber == Integer.MAX_VALUE) {
            return false;
        }

        roundNumber++;
        // An armed bet becomes the new round's flag and is then disarmed. The flag stays set
        // through that round's completion, which blocks a fresh offer.
        doubleOrNothingRound = doubleOrNothingArmed;
        doubleOrNothingArmed = false;
        currentRound = new SurvivalRound(roundNumber, nowTick);
        transition(SurvivalState.PRE_FIGHT, nowTick);

        return true;
    }

    /**
     * Allowed only between rounds, from round complete or intermission, never mid-fight.
     */
    public boolean cashOut(long nowTick) {
        if (state != SurvivalState.ROUND_COMPLETE
                && state != SurvivalState.INTERMISSION) {
            return false;
        }

        cashedOut = true;
        endReason = "CASH_OUT";
        finishedTick = nowTick;
        transition(SurvivalState.RUN_COMPLETE, nowTick);

        return true;
    }

    /**
     * Allowed from any non-terminal state except IDLE, including the lobby. An empty reason
     * becomes FAILED, and any earlier cash-out flag is cleared.
     */
    public boolean fail(long nowTick, String reason) {
        if (isTerminal() || state == SurvivalState.IDLE) {
            return false;
        }

        cashedOut = false;
        endReason = reason == null || reason.length() == 0 ? "FAILED" : reason;
        finishedTick = nowTick;
        transition(SurvivalState.FAILED, nowTick);

        return true;
    }

    /**
     * Unlike fail, this also works from IDLE and leaves cashedOut unchanged. An empty reason
     * becomes COMPLETE.
     */
    public boolean finish(long nowTick, String reason) {
        if (isTerminal()) {
            return false;
        }

        endReason = reason == null || reason.length() == 0
            ? "COMPLETE"
            : reason;
        finishedTick = nowTick;
        transition(SurvivalState.RUN_COMPLETE, nowTick);

        return true;
    }

    public List<SurvivalRound> getCompletedRounds() {
        return Collections.unmodifiableList(completedRounds);
    }

    /**
     * The only place that assigns state, so stateChangedTick always reflects the latest
     * transition.
     */
    private void transition(SurvivalState next, long nowTick) {
        state = next;
        stateChangedTick = nowTick;
    }
}
