package com.example.examplemod.survival;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The fight of one round: which opponent (or squad) is out, what the player did to it and what it
 * did to the player, sampled while the fight runs and read once at the victory moment for the score.
 *
 * <p>Raw damage is what the hits claimed; effective damage is the health the opponent really lost,
 * sampled from its health bar. The combo counts hits that follow each other within the combo
 * timeout. Player damage taken is the Body lost between samples (hurt amounts only without DBC).</p>
 */
public final class SurvivalEncounter {
    /** Effective damage seen this soon after a technique hit belongs to that technique. */
    static final long TECHNIQUE_ATTRIBUTION_TICKS = 10L;

    private final SurvivalOpponentDefinition opponent;
    private final int roundNumber;
    private final long createdTick;

    private int opponentEntityId = -1;
    private String opponentUuid = "";
    private String opponentDisplayName = "";
    private int opponentDimension;
    private double opponentPower;
    private float opponentStartHealth = -1.0F;
    private float opponentMaxHealth = -1.0F;
    private double lastOpponentHealth = -1.0D;
    private double effectiveDamageExact;
    private long effectiveDamage;
    private long opponentMissingSince = -1L;

    private boolean squad;
    private int squadTotal;
    private int squadRemaining;

    private SurvivalPlayerScaleSnapshot scaling;
    private int scalingPlayerLevel;
    private double scalingPlayerMultiplier = 1.0D;
    private double scalingStrengthRatio;
    private double scaledOpponentHealth;
    private double scaledOpponentMelee;

    private int playerBodyStart = -1;
    private int playerBodyMax = -1;
    private int playerBodyLast = -1;
    private int playerBodyLowest = -1;
    private int playerKiStart = -1;
    private int playerKiMax = -1;
    private int playerStaminaStart = -1;
    private int playerStaminaMax = -1;
    private String startTransformation = "";
    private String lastTransformation = "";
    private int playerTransformations;
    private long playerDamageTaken;

    private int formSamples;
    private double formUnitsTotal;
    private double peakFormUnits;
    private String peakFormSummary = "";
    private int playerRace = -1;
    private String playerRaceName = "";
    private int racialSkillLevel;
    private int racialSkillMax;
    private double raceMastery;

    private long rawDamage;
    private long currentCombo;
    private long currentComboDamage;
    private long highestCombo;
    private long highestComboDamage;
    private long lastComboTick = -1L;
    private long totalHits;

    private final Set<String> opponentForms = new LinkedHashSet<String>();
    private String lastOpponentForm = "";

    private final TechniqueTelemetry techniqueTelemetry = new TechniqueTelemetry();

    private long fightStartedTick = -1L;
    private long completedTick = -1L;
    private boolean completed;
    private long score;
    private SurvivalFightSnapshot fightSnapshot;
    private SurvivalScoreBreakdown scoreBreakdown;

    public SurvivalEncounter(SurvivalOpponentDefinition opponent, int roundNumber, long createdTick) {
        this.opponent = opponent;
        this.roundNumber = roundNumber;
        this.createdTick = createdTick;
    }

    // ----- opponent -----

    public void attachOpponent(int entityId, String uuid, String displayName, int dimension, double power,
                               float health, float maxHealth) {
        this.opponentEntityId = entityId;
        this.opponentUuid = uuid == null ? "" : uuid;
        this.opponentDisplayName = displayName == null ? "" : displayName;
        this.opponentDimension = dimension;
        this.opponentPower = Double.isNaN(power) || Double.isInfinite(power) ? 0.0D : Math.max(0.0D, power);
        this.opponentStartHealth = health;
        this.opponentMaxHealth = maxHealth;
        this.lastOpponentHealth = health >= 0.0F ? health : -1.0D;
    }

    public SurvivalOpponentDefinition getOpponent() { return opponent; }
    public int getRoundNumber() { return roundNumber; }
    public long getCreatedTick() { return createdTick; }
    public int getOpponentEntityId() { return opponentEntityId; }
    public String getOpponentUuid() { return opponentUuid; }
    public String getOpponentDisplayName() { return opponentDisplayName; }
    public double getOpponentPower() { return opponentPower; }
    public float getOpponentMaxHealth() { return opponentMaxHealth; }

    /**
     * Takes the opponent's (or the squad's summed) current health and returns the health lost since
     * the previous sample; healing only moves the reference up.
     */
    public long sampleOpponentHealth(float health) {
        double current = Float.isNaN(health) || Float.isInfinite(health) ? 0.0D : Math.max(0.0D, health);
        if (lastOpponentHealth < 0.0D) {
            lastOpponentHealth = current;
            return 0L;
        }
        double lost = lastOpponentHealth - current;
        lastOpponentHealth = current;
        if (lost <= 0.0D) {
            return 0L;
        }
        effectiveDamageExact += lost;
        long total = Math.round(effectiveDamageExact);
        long delta = total - effectiveDamage;
        if (delta <= 0L) {
            return 0L;
        }
        effectiveDamage = total;
        return delta;
    }

    public long getEffectiveDamage() {
        return effectiveDamage;
    }

    /** First tick the opponent was found missing; the same tick is returned until it is seen again. */
    public long noteOpponentMissing(long nowTick) {
        if (opponentMissingSince < 0L) {
            opponentMissingSince = nowTick;
        }
        return opponentMissingSince;
    }

    public void clearOpponentMissing() {
        opponentMissingSince = -1L;
    }

    // ----- squads -----

    public void initSquad(int total) {
        squad = total > 0;
        squadTotal = Math.max(0, total);
        squadRemaining = squadTotal;
    }

    public void recordSquadMemberDefeat() {
        if (squadRemaining > 0) {
            squadRemaining--;
        }
    }

    public boolean isSquadEncounter() { return squad; }
    public int getSquadTotal() { return squadTotal; }
    public int getSquadRemaining() { return squadRemaining; }

    // ----- scaling -----

    public void attachScaling(SurvivalPlayerScaleSnapshot snapshot) {
        this.scaling = snapshot;
        if (snapshot == null) {
            return;
        }
        scalingPlayerLevel = Math.max(0, snapshot.scaledLevel);
        scalingPlayerMultiplier = finite(snapshot.currentMultiplier, 1.0D);
        scalingStrengthRatio = finite(snapshot.strengthRatio, 0.0D);
        scaledOpponentHealth = finite(snapshot.maxHealth, 0.0D);
        scaledOpponentMelee = finite(snapshot.melee, 0.0D);
    }

    public SurvivalPlayerScaleSnapshot getScaling() { return scaling; }
    public int getScalingPlayerLevel() { return scalingPlayerLevel; }
    public double getScalingPlayerMultiplier() { return scalingPlayerMultiplier; }
    public double getScaledOpponentHealth() { return scaledOpponentHealth; }
    public double getScaledOpponentMelee() { return scaledOpponentMelee; }

    // ----- player -----

    /** The player's DBC resources when the fight opens (-1 where unknown) and form signature. */
    public void snapshotPlayer(int body, int bodyMax, int ki, int kiMax, int stamina, int staminaMax,
                               String transformationSignature) {
        playerBodyStart = body;
        playerBodyMax = bodyMax;
        playerBodyLast = body;
        playerBodyLowest = body;
        playerKiStart = ki;
        playerKiMax = kiMax;
        playerStaminaStart = stamina;
        playerStaminaMax = staminaMax;
        startTransformation = transformationSignature == null ? "" : transformationSignature;
        lastTransformation = startTransformation;
    }

    /** Takes the player's current Body and returns the Body lost since the previous sample. */
    public long samplePlayerBody(int body) {
        if (body < 0) {
            return 0L;
        }
        if (playerBodyLast < 0) {
            playerBodyLast = body;
            playerBodyLowest = body;
            return 0L;
        }
        long lost = (long) playerBodyLast - body;
        playerBodyLast = body;
        if (playerBodyLowest < 0 || body < playerBodyLowest) {
            playerBodyLowest = body;
        }
        if (lost <= 0L) {
            return 0L;
        }
        playerDamageTaken = SurvivalPlayerStats.add(playerDamageTaken, lost);
        return lost;
    }

    /** Damage taken counted from hurt events, for players without DBC Body. */
    public void recordFallbackDamageTaken(long amount) {
        playerDamageTaken = SurvivalPlayerStats.add(playerDamageTaken, amount);
    }

    /**
     * Takes the player's form signature; true when the player has just powered into a form
     * (a change to anything but the base signature).
     */
    public boolean samplePlayerTransformation(String signature) {
        String value = signature == null ? "" : signature;
        if (value.length() == 0 || value.equals(lastTransformation)) {
            return false;
        }
        lastTransformation = value;
        if (isBaseSignature(value)) {
            return false;
        }
        playerTransformations++;
        return true;
    }

    public void samplePlayerFormScore(SurvivalPlayerFormScoreProfile profile) {
        if (profile == null || !profile.isKnown()) {
            return;
        }
        double units = profile.getFormScoreUnits();
        formSamples++;
        formUnitsTotal += units;
        if (formSamples == 1 || units > peakFormUnits) {
            peakFormUnits = units;
            peakFormSummary = profile.getFormName();
        }
        playerRace = profile.getRace();
        playerRaceName = profile.getRaceName();
        racialSkillLevel = profile.getRacialSkillLevel();
        racialSkillMax = profile.getRacialSkillMax();
        raceMastery = Math.max(raceMastery, profile.getRaceMastery());
    }

    public int getPlayerBodyStart() { return playerBodyStart; }
    public int getPlayerBodyMax() { return playerBodyMax; }
    public int getPlayerBodyLast() { return playerBodyLast; }
    public int getPlayerTransformations() { return playerTransformations; }
    public long getPlayerDamageTaken() { return playerDamageTaken; }
    public double getPeakFormUnits() { return peakFormUnits; }
    public String getPeakFormSummary() { return peakFormSummary; }
    public int getPlayerRace() { return playerRace; }
    public String getPlayerRaceName() { return playerRaceName; }
    public int getRacialSkillLevel() { return racialSkillLevel; }
    public int getRacialSkillMax() { return racialSkillMax; }
    public double getRaceMastery() { return raceMastery; }

    public double getAverageFormUnits() {
        return formSamples <= 0 ? 0.0D : formUnitsTotal / formSamples;
    }

    // ----- hits and combos -----

    public void recordRawDamageOnly(long amount) {
        rawDamage = SurvivalPlayerStats.add(rawDamage, amount);
    }

    /** One landed hit: extends the combo and counts toward the round's hits. */
    public void recordComboHit(long amount, long nowTick) {
        totalHits = SurvivalPlayerStats.add(totalHits, 1L);
        currentCombo = SurvivalPlayerStats.add(currentCombo, 1L);
        currentComboDamage = SurvivalPlayerStats.add(currentComboDamage, amount);
        lastComboTick = nowTick;
        if (currentCombo > highestCombo) {
            highestCombo = currentCombo;
        }
        if (currentComboDamage > highestComboDamage) {
            highestComboDamage = currentComboDamage;
        }
        techniqueTelemetry.noteHit(nowTick);
    }

    /** Ends the combo when no hit landed within the timeout; true when a combo ended. */
    public boolean expireCombo(long nowTick, int timeoutTicks) {
        if (currentCombo <= 0L || lastComboTick < 0L) {
            return false;
        }
        if (nowTick - lastComboTick <= Math.max(1, timeoutTicks)) {
            return false;
        }
        currentCombo = 0L;
        currentComboDamage = 0L;
        return true;
    }

    public long getRawDamage() { return rawDamage; }
    public long getCurrentCombo() { return currentCombo; }
    public long getHighestCombo() { return highestCombo; }
    public long getHighestComboDamage() { return highestComboDamage; }
    public long getTotalHits() { return totalHits; }

    // ----- techniques -----

    public void recordTechniqueImpact(String techniqueId, String category, long amount, long nowTick,
                                      double styleCredit, boolean proc) {
        techniqueTelemetry.recordImpact(techniqueId, category, amount, nowTick, styleCredit, proc);
    }

    public void attributeTechniqueEffectiveDamage(long effectiveDamage, long nowTick) {
        techniqueTelemetry.attributeEffectiveDamage(effectiveDamage, nowTick);
    }

    public void markTechniqueFinisher(long nowTick) {
        techniqueTelemetry.markFinisher(nowTick);
    }

    public TechniqueTelemetry getTechniqueTelemetry() {
        return techniqueTelemetry;
    }

    // ----- opponent forms -----

    /** True when the opponent reached a form it had not shown in this fight yet. */
    public boolean recordOpponentTransformation(String formName) {
        String name = formName == null ? "" : formName.trim();
        if (name.length() == 0) {
            name = "Unknown Form";
        }
        if (!opponentForms.add(name.toLowerCase(Locale.ROOT))) {
            return false;
        }
        lastOpponentForm = name;
        return true;
    }

    public int getOpponentTransformations() { return opponentForms.size(); }
    public String getLastOpponentForm() { return lastOpponentForm; }

    // ----- life cycle -----

    public void start(long nowTick) {
        if (fightStartedTick < 0L) {
            fightStartedTick = nowTick;
        }
    }

    public void complete(long nowTick, long score) {
        if (completed) {
            return;
        }
        completed = true;
        completedTick = nowTick;
        this.score = Math.max(0L, score);
    }

    public void attachScoreResult(SurvivalFightSnapshot snapshot, SurvivalScoreBreakdown breakdown) {
        this.fightSnapshot = snapshot;
        this.scoreBreakdown = breakdown;
    }

    public boolean isCompleted() { return completed; }
    public long getFightStartedTick() { return fightStartedTick; }
    public long getCompletedTick() { return completedTick; }
    public long getScore() { return score; }
    public SurvivalScoreBreakdown getScoreBreakdown() { return scoreBreakdown; }

    public long getFightDurationTicks(long nowTick) {
        if (fightStartedTick < 0L) {
            return 0L;
        }
        long end = completed ? completedTick : nowTick;
        return Math.max(0L, end - fightStartedTick);
    }

    private static boolean isBaseSignature(String signature) {
        String[] parts = signature.split(":");
        for (int i = 0; i < parts.length; i++) {
            try {
                if (Integer.parseInt(parts[i].trim()) > 0) {
                    return false;
                }
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
        return true;
    }

    private static double finite(double value, double fallback) {
        return Double.isNaN(value) || Double.isInfinite(value) ? fallback : value;
    }

    /**
     * What the player's techniques did in this fight: hits per technique and category, style credit
     * earned (the hits that passed the anti-spam gate), proc hits and utility procs, the effective
     * damage that followed technique hits, and the technique that landed the final blow.
     */
    public static final class TechniqueTelemetry {
        private final Map<String, TechniqueUse> uses = new LinkedHashMap<String, TechniqueUse>();
        private final Set<String> categories = new LinkedHashSet<String>();
        private long specialHits;
        private long eligibleUses;
        private double styleCreditUnits;
        private long procHits;
        private long utilityProcs;
        private double utilityProcWeight;
        private long specialEffectiveDamage;
        private String lastTechnique = "";
        private long lastTechniqueTick = -1L;
        private String finisherTechnique = "";

        TechniqueTelemetry() {
        }

        void noteHit(long nowTick) {
            if (lastTechniqueTick != nowTick) {
                lastTechnique = "";
                lastTechniqueTick = -1L;
            }
        }

        void recordImpact(String techniqueId, String category, long amount, long nowTick,
                          double styleCredit, boolean proc) {
            String id = techniqueId == null ? "" : techniqueId.trim();
            if (id.length() == 0) {
                return;
            }
            String cat = category == null ? "" : category.trim().toUpperCase(Locale.ROOT);
            String key = id.toLowerCase(Locale.ROOT);
            TechniqueUse use = uses.get(key);
            if (use == null) {
                use = new TechniqueUse(id, cat);
                uses.put(key, use);
            }
            use.hits++;
            use.rawDamage = SurvivalPlayerStats.add(use.rawDamage, amount);
            if (cat.length() > 0) {
                categories.add(cat);
            }
            specialHits = SurvivalPlayerStats.add(specialHits, 1L);
            double credit = Double.isNaN(styleCredit) || Double.isInfinite(styleCredit) ? 0.0D : styleCredit;
            if (credit > 0.0D) {
                eligibleUses = SurvivalPlayerStats.add(eligibleUses, 1L);
                styleCreditUnits += credit;
                use.styleCredit += credit;
            }
            if (proc) {
                procHits = SurvivalPlayerStats.add(procHits, 1L);
                use.procHits++;
            }
            lastTechnique = use.id;
            lastTechniqueTick = nowTick;
        }

        public void recordUtilityProc(String procId, long nowTick, double scoreWeight) {
            utilityProcs = SurvivalPlayerStats.add(utilityProcs, 1L);
            double weight = Double.isNaN(scoreWeight) || Double.isInfinite(scoreWeight) ? 0.0D : scoreWeight;
            utilityProcWeight += Math.max(0.0D, Math.min(5.0D, weight));
            String id = procId == null ? "" : procId.trim();
            if (id.length() > 0) {
                categories.add("PROC");
            }
        }

        void attributeEffectiveDamage(long amount, long nowTick) {
            if (amount <= 0L || lastTechniqueTick < 0L || nowTick - lastTechniqueTick > TECHNIQUE_ATTRIBUTION_TICKS) {
                return;
            }
            TechniqueUse use = uses.get(lastTechnique.toLowerCase(Locale.ROOT));
            if (use != null) {
                use.effectiveDamage = SurvivalPlayerStats.add(use.effectiveDamage, amount);
            }
            specialEffectiveDamage = SurvivalPlayerStats.add(specialEffectiveDamage, amount);
        }

        void markFinisher(long nowTick) {
            if (lastTechniqueTick >= 0L && nowTick - lastTechniqueTick <= TECHNIQUE_ATTRIBUTION_TICKS) {
                finisherTechnique = lastTechnique;
            }
        }

        public int getUniqueTechniques() { return uses.size(); }
        public int getUniqueCategories() { return categories.size(); }
        public long getSpecialHits() { return specialHits; }
        public long getEligibleUses() { return eligibleUses; }
        public double getStyleCreditUnits() { return styleCreditUnits; }
        public long getProcHits() { return procHits; }
        public long getUtilityProcs() { return utilityProcs; }
        public double getUtilityProcWeight() { return utilityProcWeight; }
        public long getSpecialEffectiveDamage() { return specialEffectiveDamage; }
        public String getFinisherTechnique() { return finisherTechnique; }
    }

    private static final class TechniqueUse {
        final String id;
        final String category;
        long hits;
        long procHits;
        long rawDamage;
        long effectiveDamage;
        double styleCredit;

        TechniqueUse(String id, String category) {
            this.id = id;
            this.category = category;
        }
    }
}
