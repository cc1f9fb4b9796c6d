/*
 * Gives scripts one static entry point to the single survival run held by
 * HexSurvivalManager.INSTANCE. Through it they create and reset the run, join players, step its
 * state machine, report combat events, read stats and rewards, and open the survival screen on a
 * client. Script-side player and NPC objects are resolved through HexScriptEntity first. Most
 * calls return false or a neutral default such as 0, an empty string or the IDLE state when that
 * lookup fails or no run exists. GUI calls build one NBT snapshot of the run, the player's stats,
 * live DBC resources, the current round's score breakdown and the rewards, optionally override its
 * text, and send it as a PacketSurvivalGuiOpen. Every state transition and duration uses the
 * manager's server tick as the current time.
 */
package com.example.examplemod.api;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSurvivalGuiOpen;
import com.example.examplemod.server.HexDBCStatsHelper;
import com.example.examplemod.survival.HexSurvivalEncounterController;
import com.example.examplemod.survival.HexSurvivalManager;
import com.example.examplemod.survival.SurvivalDbcOpponentVisualController;
import com.example.examplemod.survival.SurvivalEncounter;
import com.example.examplemod.survival.SurvivalNpcDbcVisualCatalog;
import com.example.examplemod.survival.SurvivalPlayerStats;
import com.example.examplemod.survival.SurvivalRewardService;
import com.example.examplemod.survival.SurvivalRosterRegistry;
import com.example.examplemod.survival.SurvivalRound;
import com.example.examplemod.survival.SurvivalRun;
import com.example.examplemod.survival.SurvivalScoreBreakdown;
import com.example.examplemod.survival.SurvivalState;
import com.example.examplemod.survival.SurvivalType;
import com.example.examplemod.survival.SurvivalVisualRegistry;

import java.util.Collection;
import java.util.Locale;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

public final class HexSurvivalAPI {
    /**
     * Values written to the snapshot's type key. The chosen one decides the default header, title,
     * subtitle and button text, how the score and body bars start, and whether a score breakdown
     * is included.
     */
    public static final int GUI_READY = 0;
    public static final int GUI_CLEAR = 1;
    public static final int GUI_FAILED = 2;
    public static final int GUI_RESULTS = 3;
    /**
     * Portrait value that makes resolveFullBody pick a random full-body index instead of clamping
     * the given one. The overloads without a portrait argument pass this value.
     */
    public static final int PORTRAIT_RANDOM = -1;
    public static final String ROSTER_DRAGON_BALL = "DRAGON_BALL";
    public static final String ROSTER_DRAGON_BALL_Z = "DRAGON_BALL_Z";
    public static final String ROSTER_ULTIMATE = "ULTIMATE";

    /**
     * Pose table for randomGarjetsuPose. A random full-body index is folded into its eight slots,
     * so the returned pose stays within 0 to 7.
     */
    private static final int[] GARJETSU_VISUALS = new int[]{0,1,2,3,4,5,6,7};

    private HexSurvivalAPI() {
    }

    /**
     * Always reports true, whatever createRun does. It calls createRun without checking hasRun
     * first, unlike join, which goes through ensureRun and reuses an existing run.
     */
    public static boolean create() {
        HexSurvivalManager.INSTANCE.createRun();
        return true;
    }

    public static boolean reset() {
        // The current opponent is cleaned up before the run is reset, and the caller gets the
        // reset's own result.
        HexSurvivalEncounterController.cleanupCurrentOpponent();
        return HexSurvivalManager.INSTANCE.resetRun();
    }

    public static boolean hasRun() {
        return HexSurvivalManager.INSTANCE.hasRun();
    }

    public static long getRunId() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // 0 stands for "no run" here, in the same way the other getters fall back when the manager
        // holds none.
        return run == null ? 0L : run.getRunId();
    }

    public static String getState() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // With no run the IDLE name is reported, so scripts can compare against SurvivalState
        // names without a null check.
        return run == null ? SurvivalState.IDLE.name() : run.getState().name();
    }

    public static int getRound() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run == null ? 0 : run.getRoundNumber();
    }

    public static boolean setSurvivalType(String type) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return false;
        }
        // The string is parsed by SurvivalType.fromString. The call fails only when no run exists,
        // so the type has to be set after create or join.
        run.setSurvivalType(SurvivalType.fromString(type));
        return true;
    }

    public static String getSurvivalType() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // ULTIMATE is reported when there is no run, which matches the survivalType value
        // buildGuiSnapshot writes in the same case.
        return run == null ? SurvivalType.ULTIMATE.name() : run.getSurvivalType().name();
    }

    public static boolean addSurvivalNpc(String id, String displayName, int cloneTab, String cloneName, int minRound,
                                         int weight, int tier, boolean boss) {
        // Registers a custom roster entry without a survival type, passing every field straight to
        // the registry and returning its answer.
        return SurvivalRosterRegistry.registerCustomNpc(id, displayName, cloneTab, cloneName, minRound, weight, tier,
                boss);
    }

    public static boolean addSurvivalNpc(String survivalType, String id, String displayName, int cloneTab,
                                         String cloneName, int minRound, int weight, int tier, boolean boss) {
        // Same as the overload above, but the entry is scoped to the type parsed from
        // survivalType.
        return SurvivalRosterRegistry.registerCustomNpc(SurvivalType.fromString(survivalType), id, displayName,
                cloneTab, cloneName, minRound, weight, tier, boss);
    }

    public static boolean addSurvivalNpc(int cloneTab, String cloneName, String displayName) {
        // Short form with fixed defaults: empty id, available from round 1, weight 10, tier 1, not
        // a boss.
        return SurvivalRosterRegistry.registerCustomNpc("", displayName, cloneTab, cloneName, 1, 10, 1, false);
    }

    public static void clearSurvivalNpcPool() {
        SurvivalRosterRegistry.clearCustomNpcs();
    }

    public static int getSurvivalNpcPoolSize() {
        return SurvivalRosterRegistry.customNpcCount();
    }

    public static String[] getSurvivalCustomFormNames() {
        // Pass-throughs to SurvivalNpcDbcVisualCatalog, so scripts can list form and aura names
        // and resolve them to ids.
        return SurvivalNpcDbcVisualCatalog.formNames();
    }

    public static String[] getSurvivalAuraNames() {
        return SurvivalNpcDbcVisualCatalog.auraNames();
    }

    public static int getSurvivalCustomFormCount() {
        return SurvivalNpcDbcVisualCatalog.formCount();
    }

    public static int getSurvivalAuraCount() {
        return SurvivalNpcDbcVisualCatalog.auraCount();
    }

    public static int getSurvivalCustomFormId(String formName) {
        return SurvivalNpcDbcVisualCatalog.formId(formName);
    }

    public static int getSurvivalAuraId(String auraName) {
        return SurvivalNpcDbcVisualCatalog.auraId(auraName);
    }

    public static boolean setSurvivalNpcAura(Object npcObj, String auraName) {
        // The script object is turned into a living entity first. An unresolved object returns
        // false before the visual controller is reached.
        EntityLivingBase npc = HexScriptEntity.living(npcObj);
        return npc != null && SurvivalDbcOpponentVisualController.setAura(npc, auraName);
    }

    public static boolean setSurvivalNpcForm(Object npcObj, String formName) {
        EntityLivingBase npc = HexScriptEntity.living(npcObj);
        return npc != null && SurvivalDbcOpponentVisualController.setForm(npc, formName);
    }

    public static String getFinalRank() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            // Without a run the rank is reported as D.
            return "D";
        }
        // Rewards are read from the first player's stats, not the caller's. Once the run has
        // finalized its rewards the stored rank is returned; before that, a preview is
        // recalculated on every call.
        SurvivalPlayerStats stats = firstStats(run);
        return run.isRewardsFinalized() ? run.getFinalRank() : SurvivalRewardService.calculate(stats).rank;
    }

    public static int getFinalTpReward() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return 0;
        }
        SurvivalPlayerStats stats = firstStats(run);
        // Same finalized-or-preview choice as getFinalRank, again based on the first player's
        // stats.
        return run.isRewardsFinalized() ? run.getFinalTpReward() : SurvivalRewardService.calculate(stats).tp;
    }

    public static int getFinalExpReward() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return 0;
        }
        SurvivalPlayerStats stats = firstStats(run);
        // Same finalized-or-preview choice, for the EXP reward.
        return run.isRewardsFinalized() ? run.getFinalExpReward() : SurvivalRewardService.calculate(stats).exp;
    }

    public static long getFinalHakiExpReward() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return 0L;
        }
        SurvivalPlayerStats stats = firstStats(run);
        // Same finalized-or-preview choice, for the haki EXP reward.
        return run.isRewardsFinalized() ? run.getFinalHakiExpReward()
                : SurvivalRewardService.calculate(stats).hakiExp;
    }

    public static long getFinalSwordExpReward() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return 0L;
        }
        SurvivalPlayerStats stats = firstStats(run);
        // Same finalized-or-preview choice, for the sword EXP reward.
        return run.isRewardsFinalized() ? run.getFinalSwordExpReward()
                : SurvivalRewardService.calculate(stats).swordExp;
    }

    public static boolean configureTestOpponent(Object playerObj, int cloneTab, String cloneName,
                                                double spawnDistance, long baseScore, int tier, boolean boss) {
        // Spawn settings are handed to the encounter controller for this player. The call returns
        // false without reaching it if the player object cannot be resolved.
        EntityPlayerMP player = player(playerObj);
        return player != null && HexSurvivalEncounterController.configureTestOpponent(player, cloneTab, cloneName,
                spawnDistance, baseScore, tier, boss);
    }

    public static boolean configureScaledTestOpponent(Object playerObj, int cloneTab, String cloneName,
                                                      double spawnDistance, long baseScore, int tier, boolean boss,
                                                      double strongerThanPlayer) {
        EntityPlayerMP player = player(playerObj);
        // strongerThanPlayer is passed through unchanged. The shorter overload below uses 1.0.
        return player != null && HexSurvivalEncounterController.configureScaledTestOpponent(player, cloneTab, cloneName,
                spawnDistance, baseScore, tier, boss, strongerThanPlayer);
    }

    public static boolean configureScaledTestOpponent(Object playerObj, int cloneTab, String cloneName,
                                                      double spawnDistance, long baseScore, int tier, boolean boss) {
        // Defaults strongerThanPlayer to 1.0.
        return configureScaledTestOpponent(playerObj, cloneTab, cloneName, spawnDistance, baseScore, tier, boss,
                1.0D);
    }

    public static boolean configureScaledDbcGokuTestOpponent(Object playerObj, int cloneTab, String cloneName,
                                                             double spawnDistance, long baseScore, int tier,
                                                             boolean boss, double strongerThanPlayer) {
        EntityPlayerMP player = player(playerObj);
        // Same resolution and pass-through as configureScaledTestOpponent, but routed to the
        // controller's DBC Goku variant.
        return player != null && HexSurvivalEncounterController.configureScaledDbcGokuTestOpponent(player, cloneTab,
                cloneName, spawnDistance, baseScore, tier, boss, strongerThanPlayer);
    }

    public static boolean configureScaledDbcGokuTestOpponent(Object playerObj, int cloneTab, String cloneName,
                                                             double spawnDistance, long baseScore, int tier,
                                                             boolean boss) {
        // Defaults strongerThanPlayer to 1.0.
        return configureScaledDbcGokuTestOpponent(playerObj, cloneTab, cloneName, spawnDistance, baseScore, tier,
                boss, 1.0D);
    }

    public static String validateTestOpponent(Object playerObj) {
        EntityPlayerMP player = player(playerObj);
        // Returns a message rather than a boolean. That is the fixed text when the player cannot
        // be resolved, and otherwise whatever the controller reports about the configured
        // opponent.
        return player == null ? "Player wrapper could not be resolved." : HexSurvivalEncounterController.validateConfiguredOpponent(player);
    }

    public static boolean configureTestOpponent(Object playerObj, int cloneTab, String cloneName,
                                                double spawnDistance) {
        // Short form: base score 5000, tier 1, not a boss.
        return configureTestOpponent(playerObj, cloneTab, cloneName, spawnDistance, 5000L, 1, false);
    }

    public static boolean startConfiguredFight(Object playerObj) {
        EntityPlayerMP player = player(playerObj);
        // Starts the fight set up by one of the configure calls for this player.
        return player != null && HexSurvivalEncounterController.startConfiguredFight(player);
    }

    public static boolean continueAfterClear(Object playerObj) {
        EntityPlayerMP player = player(playerObj);
        // Hands the post-clear continue step to the encounter controller. The call is false when
        // the player cannot be resolved.
        return player != null && HexSurvivalEncounterController.continueAfterClear(player);
    }

    public static long getRunTicks() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // Duration is measured up to the current server tick, and is 0 without a run.
        return run == null ? 0L : run.getRunDurationTicks(now());
    }

    public static long getFightTicks() {
        SurvivalEncounter encounter = currentEncounter();
        // Reads the encounter of the run's current round. The value is 0 when there is no run, no
        // current round or no encounter.
        return encounter == null ? 0L : encounter.getFightDurationTicks(now());
    }

    public static long getCurrentCombo() {
        SurvivalEncounter encounter = currentEncounter();
        return encounter == null ? 0L : encounter.getCurrentCombo();
    }

    public static long getCurrentFightScore() {
        SurvivalEncounter encounter = currentEncounter();
        return encounter == null ? 0L : encounter.getScore();
    }

    public static String getCurrentOpponentName() {
        SurvivalEncounter encounter = currentEncounter();
        // An empty string means there is no encounter; status checks for the same empty name
        // before appending its VS section.
        return encounter == null ? "" : encounter.getOpponentDisplayName();
    }

    /**
     * Reports a technique hit on the target to the current survival encounter.
     */
    public static boolean reportTechniqueHit(Object playerObj, Object targetObj, String techniqueId,
                                             String category, double rawDamage) {
        // Both the player and the target must resolve. Otherwise the controller is never called
        // and false comes back.
        EntityPlayerMP player = player(playerObj);
        EntityLivingBase target = HexScriptEntity.living(targetObj);
        return player != null && target != null
                && HexSurvivalEncounterController.reportTechniqueHit(player, target, techniqueId, category, rawDamage);
    }

    public static boolean reportTechniqueHit(Object playerObj, Object targetObj, String techniqueId,
                                             double rawDamage) {
        // Reports the hit with an empty category.
        return reportTechniqueHit(playerObj, targetObj, techniqueId, "", rawDamage);
    }

    public static boolean reportTechniqueHit(Object playerObj, Object targetObj, String techniqueId) {
        // Reports the hit with an empty category and zero raw damage, for cases where only the use
        // itself matters.
        return reportTechniqueHit(playerObj, targetObj, techniqueId, "", 0.0D);
    }

    /**
     * Records a successful proc hit separately from normal technique usage.
     */
    public static boolean reportProcHit(Object playerObj, Object targetObj, String procId, double rawDamage) {
        EntityPlayerMP player = player(playerObj);
        EntityLivingBase target = HexScriptEntity.living(targetObj);
        // Like reportTechniqueHit, this needs both the player and the target resolved before the
        // controller sees the proc.
        return player != null && target != null
                && HexSurvivalEncounterController.reportProcHit(player, target, procId, rawDamage);
    }

    /**
     * Records a proc activation separately from proc hits.
     */
    public static boolean reportProcActivation(Object playerObj, Object targetObj, String procId,
                                               double rawDamageContribution) {
        EntityPlayerMP player = player(playerObj);
        EntityLivingBase target = HexScriptEntity.living(targetObj);
        return player != null && target != null
                && HexSurvivalEncounterController.reportProcActivation(player, target, procId,
                rawDamageContribution);
    }

    /**
     * Records a target-less utility proc with the given score weight.
     */
    public static boolean reportProcUtility(Object playerObj, String procId, double scoreWeight) {
        EntityPlayerMP player = player(playerObj);
        // Only the player is resolved, because this proc kind has no target.
        return player != null && HexSurvivalEncounterController.reportProcUtility(player, procId, scoreWeight);
    }

    /**
     * Reports the NPC opponent's current form name to the survival encounter.
     */
    public static boolean reportOpponentTransformation(Object npcObj, String formName) {
        EntityLivingBase npc = HexScriptEntity.living(npcObj);
        // Only the NPC is resolved; no player object is involved in this report.
        return npc != null && HexSurvivalEncounterController.reportOpponentTransformation(npc, formName);
    }

    public static boolean join(Object playerObj) {
        EntityPlayerMP player = player(playerObj);
        if (player == null) {
            return false;
        }
        // Players are keyed by their UUID string. An empty string means the id could not be read,
        // and joining is refused.
        String uuid = uuid(player);
        if (uuid.length() == 0) {
            return false;
        }
        // Unlike the lifecycle calls, joining creates a run when none exists, so join alone is
        // enough to begin using the API.
        SurvivalRun run = ensureRun();
        // The UUID string and the value of func_70005_c_ go to addPlayer, whose result is
        // returned.
        return run.addPlayer(uuid, player.func_70005_c_());
    }

    public static boolean leave(Object playerObj) {
        EntityPlayerMP player = player(playerObj);
        if (player == null) {
            return false;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // Leaving never creates a run; with no run there is nothing to leave.
        return run != null && run.removePlayer(uuid(player));
    }

    public static boolean isJoined(Object playerObj) {
        EntityPlayerMP player = player(playerObj);
        if (player == null) {
            return false;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // "Joined" means the run holds stats under this player's UUID string.
        return run != null && run.getPlayer(uuid(player)) != null;
    }

    public static boolean start() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // Each lifecycle call passes the current server tick to SurvivalRun, which decides from
        // its state whether the transition is allowed. Each returns false when there is no run.
        return run != null && run.start(now());
    }

    public static boolean beginFight() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run != null && run.beginFight(now());
    }

    public static boolean completeRound() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run != null && run.completeRound(now());
    }

    public static boolean beginIntermission() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run != null && run.beginIntermission(now());
    }

    public static boolean nextRound() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // Maps to SurvivalRun.prepareNextRound.
        return run != null && run.prepareNextRound(now());
    }

    public static boolean cashOut() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run != null && run.cashOut(now());
    }

    public static boolean fail(String reason) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // The reason is passed as given, without the trimming, fallback and 64-character cap that
        // the GUI variants apply.
        return run != null && run.fail(now(), reason);
    }

    public static boolean finish(String reason) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run != null && run.finish(now(), reason);
    }

    // ===== Failure / success helpers =====
    public static boolean stop(Object playerObj, String reason, int portrait) {
        // Fails the run with a trimmed reason capped at 64 characters, falling back to STOPPED
        // when blank, then shows the FAILED screen. It returns true once the run has failed,
        // whether or not the packet was sent.
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        if (!run.fail(now(), normalizeReason(reason, "STOPPED"))) {
            return false;
        }
        sendGui(player, buildGuiSnapshot(run, playerObj, GUI_FAILED, portrait, 0L, 0L));
        return true;
    }

    public static boolean fail(Object playerObj, String reason, int portrait) {
        // Only a null or empty reason becomes FAILED here. A whitespace-only reason reaches stop
        // as is, is trimmed to empty there, and ends up as STOPPED instead.
        return stop(playerObj, (reason == null || reason.length() == 0) ? "FAILED" : reason, portrait);
    }

    public static boolean failAndShow(Object playerObj, String reason, int portrait) {
        // Alias of fail(Object, String, int).
        return fail(playerObj, reason, portrait);
    }

    public static boolean stopCustom(Object playerObj, String reason, int portrait, String header, String title, String subtitle, String buttonText) {
        // Same steps as stop, but custom text is laid over the defaults and the send result is
        // returned. So false can also mean the run failed but the packet did not go out.
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        if (!run.fail(now(), normalizeReason(reason, "STOPPED"))) {
            return false;
        }
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_FAILED, portrait, 0L, 0L);
        applyGuiText(data, header, title, subtitle, buttonText);
        return sendGui(player, data);
    }

    public static boolean win(Object playerObj, String reason, int portrait) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        // Finishes the run with the reason, CLEARED when blank, then shows RESULTS. Rewards are
        // not finalized on this path, so the screen shows finalized values only if the run already
        // has them, and a preview otherwise.
        if (!run.finish(now(), normalizeReason(reason, "CLEARED"))) {
            return false;
        }
        sendGui(player, buildGuiSnapshot(run, playerObj, GUI_RESULTS, portrait, 0L, 0L));
        return true;
    }

    public static boolean win(Object playerObj, String reason) {
        // Uses a random portrait.
        return win(playerObj, reason, PORTRAIT_RANDOM);
    }

    public static boolean winCustom(Object playerObj, String reason, int portrait, String header, String title, String subtitle, String buttonText) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        if (!run.finish(now(), normalizeReason(reason, "CLEARED"))) {
            return false;
        }
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_RESULTS, portrait, 0L, 0L);
        applyGuiText(data, header, title, subtitle, buttonText);
        return sendGui(player, data);
    }

    public static boolean clear(Object playerObj, String reason, int portrait) {
        // Only a null or empty reason becomes CLEARED here. win applies the same fallback after
        // trimming, so a blank reason ends up as CLEARED either way.
        return win(playerObj, (reason == null || reason.length() == 0) ? "CLEARED" : reason, portrait);
    }

    public static boolean clear(Object playerObj, String reason) {
        return clear(playerObj, reason, PORTRAIT_RANDOM);
    }

    public static boolean cashOutAndShow(Object playerObj, int portrait) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        // The run must accept the cash-out before any rewards are touched.
        if (!run.cashOut(now())) {
            return false;
        }
        // Rewards are finalized and queued before the snapshot is built, so if the run now reports
        // finalized rewards, the results screen shows them rather than a preview. The stats passed
        // are the caller's own and are null if they never joined.
        SurvivalRewardService.finalizeAndQueue(player, run, stats(playerObj), false);
        sendGui(player, buildGuiSnapshot(run, playerObj, GUI_RESULTS, portrait, 0L, 0L));
        return true;
    }

    public static boolean cashOutAndShow(Object playerObj) {
        return cashOutAndShow(playerObj, PORTRAIT_RANDOM);
    }

    public static boolean cashOutAndShowCustom(Object playerObj, int portrait, String header, String title, String subtitle, String buttonText) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        if (!run.cashOut(now())) {
            return false;
        }
        // Same finalize-then-snapshot order as cashOutAndShow, followed by the custom text.
        SurvivalRewardService.finalizeAndQueue(player, run, stats(playerObj), false);
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_RESULTS, portrait, 0L, 0L);
        applyGuiText(data, header, title, subtitle, buttonText);
        return sendGui(player, data);
    }

    public static boolean showReady(Object playerObj, int portrait) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        // Only opens the READY screen; the run's state is left unchanged.
        return sendGui(player, buildGuiSnapshot(run, playerObj, GUI_READY, portrait, 0L, 0L));
    }

    public static boolean showClear(Object playerObj, int portrait, long roundScore) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // Stats are looked up along with the player and run, so a player who has not joined gets
        // false here.
        SurvivalPlayerStats stats = stats(playerObj);
        if (player == null || run == null || stats == null) {
            return false;
        }
        // The score bar animates from the total before this round to the current total. With an
        // accumulated score of 1200 and a roundScore of 300, the start is 900 and the delta is
        // 300.
        long target = stats.getAccumulatedScore();
        // safeSubtract clamps to the long range instead of wrapping when roundScore is extreme.
        long start = safeSubtract(target, roundScore);
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_CLEAR, portrait, start, roundScore);
        return sendGui(player, data);
    }

    public static boolean showClear(Object playerObj, long roundScore) {
        return showClear(playerObj, PORTRAIT_RANDOM, roundScore);
    }

    public static boolean showFailed(Object playerObj, int portrait, String reason) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_FAILED, portrait, 0L, 0L);
        // Overrides the snapshot's reason entry with the given reason when it is non-blank,
        // otherwise with the run's end reason, trimmed and capped at 64 characters.
        data.func_74778_a("reason", normalizeReason(reason, run.getEndReason()));
        return sendGui(player, data);
    }

    public static boolean showResults(Object playerObj, int portrait) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        // Opens the RESULTS screen without changing run state or finalizing rewards.
        return sendGui(player, buildGuiSnapshot(run, playerObj, GUI_RESULTS, portrait, 0L, 0L));
    }

    public static boolean showResults(Object playerObj) {
        return showResults(playerObj, PORTRAIT_RANDOM);
    }

    public static boolean showComplete(Object playerObj) {
        // Alias of showResults with a random portrait.
        return showResults(playerObj, PORTRAIT_RANDOM);
    }

    public static boolean showComplete(Object playerObj, int portrait) {
        return showResults(playerObj, portrait);
    }

    // ===== Custom GUI text overload =====
    public static boolean showReady(Object playerObj, int portrait, String header) {
        // Header-only overloads pass null for the other texts, and applyGuiText leaves those at
        // the type's defaults.
        return showReadyCustom(playerObj, portrait, header, null, null, null);
    }

    public static boolean showReadyCustom(Object playerObj, int portrait, String header, String title, String subtitle, String buttonText) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_READY, portrait, 0L, 0L);
        applyGuiText(data, header, title, subtitle, buttonText);
        // Snapshot first, then text overrides, so any non-blank custom text replaces the READY
        // defaults.
        return sendGui(player, data);
    }

    public static boolean showClear(Object playerObj, int portrait, long roundScore, String header) {
        return showClearCustom(playerObj, portrait, roundScore, header, null, null, null);
    }

    public static boolean showClearCustom(Object playerObj, int portrait, long roundScore, String header, String title, String subtitle, String buttonText) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        SurvivalPlayerStats stats = stats(playerObj);
        if (player == null || run == null || stats == null) {
            return false;
        }
        long target = stats.getAccumulatedScore();
        // Same start computation as showClear: the current total minus this round's score,
        // clamped.
        long start = safeSubtract(target, roundScore);
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_CLEAR, portrait, start, roundScore);
        applyGuiText(data, header, title, subtitle, buttonText);
        return sendGui(player, data);
    }

    public static boolean showFailed(Object playerObj, int portrait, String reason, String header) {
        return showFailedCustom(playerObj, portrait, reason, header, null, null, null);
    }

    public static boolean showFailedCustom(Object playerObj, int portrait, String reason, String header, String title, String subtitle, String buttonText) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_FAILED, portrait, 0L, 0L);
        // The reason override is written before applyGuiText, which only touches the header,
        // title, subtitle and button text.
        data.func_74778_a("reason", normalizeReason(reason, run.getEndReason()));
        applyGuiText(data, header, title, subtitle, buttonText);
        return sendGui(player, data);
    }

    public static boolean showResults(Object playerObj, int portrait, String header) {
        return showResultsCustom(playerObj, portrait, header, null, null, null);
    }

    public static boolean showResultsCustom(Object playerObj, int portrait, String header, String title, String subtitle, String buttonText) {
        EntityPlayerMP player = player(playerObj);
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null) {
            return false;
        }
        NBTTagCompound data = buildGuiSnapshot(run, playerObj, GUI_RESULTS, portrait, 0L, 0L);
        applyGuiText(data, header, title, subtitle, buttonText);
        return sendGui(player, data);
    }

    public static int randomPortrait() {
        // Same random full-body index that resolveFullBody uses for PORTRAIT_RANDOM.
        return SurvivalVisualRegistry.randomFullBodyIndex();
    }

    /**
     * Legacy headshot lookup; headshots are no longer used, so this always returns -1.
     */
    @Deprecated
    public static int randomHeadshot() {
        return PORTRAIT_RANDOM;
    }

    public static int getFullBodyPoolSize() {
        return SurvivalVisualRegistry.getFullBodyCount();
    }

    @Deprecated
    public static int getHeadshotPoolSize() {
        return 0;
    }

    public static int randomGarjetsuPose() {
        // A random index is folded into the pose table. A pick of 13 gives slot 13 % 8 = 5 and
        // returns pose 5.
        int pick = SurvivalVisualRegistry.randomFullBodyIndex();
        int slot = Math.abs(pick) % GARJETSU_VISUALS.length;
        return GARJETSU_VISUALS[slot];
    }

    public static long getRoundsCleared(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        // Each per-player stat getter returns 0 when the player cannot be resolved, no run exists
        // or the player has not joined.
        return stats == null ? 0L : stats.getRoundsCleared();
    }

    public static long getDamageDealt(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        // Raw damage, whereas the GUI snapshot's damageDealt entry carries the effective figure.
        return stats == null ? 0L : stats.getRawDamageDealt();
    }

    public static long getEffectiveDamageDealt(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        return stats == null ? 0L : stats.getEffectiveDamageDealt();
    }

    public static long getDamageTaken(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        return stats == null ? 0L : stats.getDamageTaken();
    }

    public static long getHighestCombo(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        return stats == null ? 0L : stats.getHighestCombo();
    }

    public static long getSpecialAttackUses(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        return stats == null ? 0L : stats.getSpecialAttackUses();
    }

    public static long getScore(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        return stats == null ? 0L : stats.getAccumulatedScore();
    }

    public static boolean debugDamageDealt(Object playerObj, long raw, long effective) {
        // Debug mutators write straight into the player's stats and bypass the encounter
        // controller. Each returns false only when the player has no stats in the current run.
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        stats.addDamageDealt(raw, effective);
        return true;
    }

    public static boolean debugDamageTaken(Object playerObj, long amount) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        stats.addDamageTaken(amount);
        return true;
    }

    public static boolean debugCombo(Object playerObj, long hits) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        // Sets the current combo to the given value rather than adding hits to it.
        stats.setCurrentCombo(hits);
        return true;
    }

    public static boolean debugSpecial(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        stats.recordSpecialAttackUse();
        return true;
    }

    public static boolean debugTransformation(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        stats.recordTransformation();
        return true;
    }

    public static boolean debugProc(Object playerObj) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        stats.recordProc();
        return true;
    }

    public static boolean debugAddScore(Object playerObj, long amount) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        stats.addScore(amount);
        return true;
    }

    public static boolean debugAdjustScore(Object playerObj, long delta) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        // Takes a signed delta and passes it unchanged to adjustScore, while debugAddScore goes
        // through addScore.
        stats.adjustScore(delta);
        return true;
    }

    public static boolean debugBody(Object playerObj, double percent) {
        SurvivalPlayerStats stats = stats(playerObj);
        if (stats == null) {
            return false;
        }
        // Feeds one body-percentage sample into the stats.
        stats.sampleBodyPercent(percent);
        return true;
    }

    public static String status(Object playerObj) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            // Without a run only this fixed text is returned, whoever the player is.
            return "Hex Survival: IDLE";
        }
        SurvivalPlayerStats stats = stats(playerObj);
        // Builds one pipe-separated line, for example "Hex Survival | Run 3 | State ... | Round 2
        // | Time 01:01.7". Encounter, stats and resource sections are added only when each is
        // available.
        StringBuilder out = new StringBuilder();
        out.append("Hex Survival | Run ").append(run.getRunId());
        out.append(" | State ").append(run.getState().name());
        out.append(" | Round ").append(run.getRoundNumber());
        out.append(" | Time ").append(formatTicks(run.getRunDurationTicks(now())));
        SurvivalEncounter encounter = currentEncounter();
        if (encounter != null) {
            // The opponent name is skipped when it is empty.
            if (encounter.getOpponentDisplayName().length() > 0) {
                out.append(" | VS ").append(encounter.getOpponentDisplayName());
            }
            out.append(" | LiveCombo ").append(encounter.getCurrentCombo());
            // Scaling details appear only when the encounter recorded a positive player level. The
            // multiplier uses Locale.ROOT so its decimal mark is always a dot.
            if (encounter.getScalingPlayerLevel() > 0) {
                out.append(" | ScaleLv ").append(encounter.getScalingPlayerLevel());
                out.append(" x").append(String.format(Locale.ROOT, "%.2f",
                        Double.valueOf(encounter.getScalingPlayerMultiplier())));
                out.append(" | NPC HP ").append(Math.round(encounter.getScaledOpponentHealth()));
                out.append(" | NPC Melee ").append(Math.round(encounter.getScaledOpponentMelee()));
            }
            // The NPC form count is shown only after at least one reported opponent
            // transformation.
            if (encounter.getOpponentTransformations() > 0) {
                out.append(" | NPC Forms ").append(encounter.getOpponentTransformations());
            }
        }
        if (stats != null) {
            out.append(" | Cleared ").append(stats.getRoundsCleared());
            out.append(" | DMG ").append(stats.getRawDamageDealt());
            out.append(" | Taken ").append(stats.getDamageTaken());
            out.append(" | Combo ").append(stats.getHighestCombo());
            out.append(" | Score ").append(stats.getAccumulatedScore());
        }
        // Resource percentages come from the live DBC helper, not from the run's stats. They print
        // as -- when the current value is negative or the maximum is not positive.
        EntityPlayerMP statusPlayer = player(playerObj);
        if (statusPlayer != null) {
            out.append(" | Body ").append(formatPct(HexDBCStatsHelper.getBodyCurrent(statusPlayer),
                    HexDBCStatsHelper.getBodyMax(statusPlayer)));
            out.append(" | Ki ").append(formatPct(HexDBCStatsHelper.getKiCurrent(statusPlayer),
                    HexDBCStatsHelper.getKiMax(statusPlayer)));
            out.append(" | STM ").append(formatPct(HexDBCStatsHelper.getStaminaCurrent(statusPlayer),
                    HexDBCStatsHelper.getStaminaMax(statusPlayer)));
        }
        return out.toString();
    }

    private static String formatTicks(long ticks) {
        // Ticks become tenths of a second by halving, since the server runs 20 ticks per second,
        // and negative input counts as 0. For 1234 ticks: 617 tenths, which is 1 minute, 1 second
        // and 7 tenths, printed as 01:01.7.
        long totalTenths = Math.max(0L, ticks) / 2L;
        long hours = totalTenths / 36000L;
        long minutes = (totalTenths / 600L) % 60L;
        long seconds = (totalTenths / 10L) % 60L;
        long tenths = totalTenths % 10L;
        // Hours appear only from one hour on; 72000 ticks prints as 1:00:00.0.
        if (hours > 0L) {
            return String.format(Locale.ROOT, "%d:%02d:%02d.%d", Long.valueOf(hours), Long.valueOf(minutes),
                    Long.valueOf(seconds), Long.valueOf(tenths));
        }
        return String.format(Locale.ROOT, "%02d:%02d.%d", Long.valueOf(minutes), Long.valueOf(seconds),
                Long.valueOf(tenths));
    }

    private static double resourcePercent(EntityPlayerMP player, int current, int max) {
        // Returns -1 as a "not available" marker, which buildGuiSnapshot checks with >= 0 before
        // using the value. Otherwise the ratio is clamped to 0..100, so 450 of 600 gives 75.0.
        if (player == null || current < 0 || max <= 0) {
            return -1.0D;
        }
        return Math.max(0.0D, Math.min(100.0D, (current * 100.0D) / max));
    }

    private static String formatPct(int current, int max) {
        // Same clamp as resourcePercent, formatted to one decimal with a percent sign, so 450 of
        // 600 prints as 75.0%. Unreadable values print as --.
        if (current < 0 || max <= 0) {
            return "--";
        }
        double pct = Math.max(0.0D, Math.min(100.0D, (current * 100.0D) / max));
        return String.format(Locale.ROOT, "%.1f%%", Double.valueOf(pct));
    }

    private static NBTTagCompound buildGuiSnapshot(SurvivalRun run, Object playerObj, int type, int portrait,
                                                   long scoreStart, long scoreDelta) {
        // Fills every key the client screen reads, in this order: the type's default text, run
        // fields, player stats and live resources, the round breakdown for CLEAR, and finally
        // rewards. Callers apply custom text and reason overrides afterwards, so those replace the
        // defaults written here.
        NBTTagCompound out = new NBTTagCompound();
        SurvivalPlayerStats stats = stats(playerObj);
        EntityPlayerMP snapshotPlayer = player(playerObj);
        out.func_74768_a("type", type);
        // portrait and fullBody receive the same index. A random portrait is resolved once here so
        // that both keys agree.
        int fullBody = resolveFullBody(portrait);
        out.func_74768_a("portrait", fullBody);
        out.func_74768_a("fullBody", fullBody);
        out.func_74778_a("header", defaultHeader(type));
        out.func_74778_a("title", defaultTitle(type));
        out.func_74778_a("subtitle", defaultSubtitle(type));
        out.func_74778_a("buttonText", defaultButtonText(type));
        out.func_74757_a("soundEnabled", true);
        out.func_74780_a("soundVolume", 0.34D);
        out.func_74757_a("showHeadshot", false);
        // Run fields fall back to 0, ULTIMATE and empty text for a null run, although every caller
        // in this class checks for a run first.
        out.func_74772_a("runId", run == null ? 0L : run.getRunId());
        out.func_74768_a("round", run == null ? 0 : run.getRoundNumber());
        out.func_74778_a("survivalType", run == null ? SurvivalType.ULTIMATE.name() : run.getSurvivalType().name());
        out.func_74757_a("doubleOrNothingOffered", run != null && run.isDoubleOrNothingOffered());
        out.func_74778_a("reason", run == null ? "" : normalizeReason(run.getEndReason(), ""));
        if (stats != null) {
            long target = stats.getAccumulatedScore();
            // Only CLEAR keeps the caller's start. READY starts at the current total so the bar
            // stays still, and FAILED and RESULTS count up from 0. With a total of 1200, READY
            // writes a start of 1200 and a target of 1200, while RESULTS writes 0 and 1200.
            if (type != GUI_CLEAR) {
                scoreStart = type == GUI_READY ? target : 0L;
            }
            out.func_74772_a("scoreStart", scoreStart);
            out.func_74772_a("scoreTarget", target);
            out.func_74772_a("scoreDelta", scoreDelta);
            // streak and roundsCleared carry the same count.
            out.func_74772_a("streak", stats.getRoundsCleared());
            out.func_74772_a("roundsCleared", stats.getRoundsCleared());
            out.func_74772_a("damageDealt", stats.getEffectiveDamageDealt());
            out.func_74772_a("damageTaken", stats.getDamageTaken());
            out.func_74772_a("highestCombo", stats.getHighestCombo());
            out.func_74772_a("totalHits", stats.getTotalHits());
            out.func_74772_a("specialAttacks", stats.getSpecialAttackUses());
            out.func_74772_a("procCount", stats.getProcCount());
            out.func_74772_a("bossesDefeated", stats.getBossesDefeated());
            // Live percentages are -1 when the player is missing, or when the helper reports a
            // negative current value or a non-positive maximum.
            double liveBody = resourcePercent(snapshotPlayer, HexDBCStatsHelper.getBodyCurrent(snapshotPlayer),
                    HexDBCStatsHelper.getBodyMax(snapshotPlayer));
            double liveKi = resourcePercent(snapshotPlayer, HexDBCStatsHelper.getKiCurrent(snapshotPlayer),
                    HexDBCStatsHelper.getKiMax(snapshotPlayer));
            double liveStamina = resourcePercent(snapshotPlayer,
                    HexDBCStatsHelper.getStaminaCurrent(snapshotPlayer),
                    HexDBCStatsHelper.getStaminaMax(snapshotPlayer));
            // The READY screen shows the live body value as a still bar. Other screens, and READY
            // without a live value, animate from the stats' starting body percent to their ending
            // one.
            if (type == GUI_READY && liveBody >= 0.0D) {
                out.func_74780_a("bodyStart", liveBody);
                out.func_74780_a("bodyTarget", liveBody);
            } else {
                out.func_74780_a("bodyStart", stats.getStartingBodyPercent());
                out.func_74780_a("bodyTarget", stats.getEndingBodyPercent());
            }
            // Ki and stamina have no stored start or end values, so they use live values and show
            // full bars when those are unavailable.
            out.func_74780_a("kiTarget", liveKi >= 0.0D ? liveKi : 100.0D);
            out.func_74780_a("staminaTarget", liveStamina >= 0.0D ? liveStamina : 100.0D);
        } else {
            // Without stats for this player the bars show full and the score stays at 0, although
            // the given delta is still sent.
            out.func_74772_a("scoreStart", 0L);
            out.func_74772_a("scoreTarget", 0L);
            out.func_74772_a("scoreDelta", scoreDelta);
            out.func_74780_a("bodyStart", 100.0D);
            out.func_74780_a("bodyTarget", 100.0D);
            out.func_74780_a("kiTarget", 100.0D);
            out.func_74780_a("staminaTarget", 100.0D);
        }
        SurvivalEncounter guiEncounter = currentEncounter();
        SurvivalScoreBreakdown breakdown = guiEncounter == null ? null : guiEncounter.getScoreBreakdown();
        // The detailed breakdown is sent only for CLEAR screens, and only while the current round
        // has an encounter that returns a breakdown. scoreBreakdownV1 tells the client which case
        // it received.
        if (type == GUI_CLEAR && breakdown != null) {
            out.func_74757_a("scoreBreakdownV1", true);
            out.func_74772_a("baseOpponentScore", breakdown.baseOpponent);
            out.func_74780_a("challengeRatio", breakdown.challengeRatio);
            out.func_74780_a("challengeMultiplier", breakdown.challengeMultiplier);
            out.func_74772_a("challengeAdjustment", breakdown.challengeAdjustment);
            out.func_74772_a("damageBonus", breakdown.damageBonus);
            out.func_74772_a("bodyBonus", breakdown.bodyBonus);
            out.func_74772_a("comboBonus", breakdown.comboBonus);
            out.func_74772_a("quickFinishBonus", breakdown.quickFinishBonus);
            out.func_74772_a("depthBonus", breakdown.depthBonus);
            out.func_74772_a("transformationBonus", breakdown.transformationBonus);
            out.func_74772_a("bossBonus", breakdown.bossBonus);
            out.func_74772_a("perfectBonus", breakdown.perfectBonus);
            out.func_74772_a("techniqueVarietyBonus", breakdown.techniqueVarietyBonus);
            out.func_74772_a("categoryVarietyBonus", breakdown.categoryVarietyBonus);
            out.func_74772_a("eligibleUseBonus", breakdown.eligibleUseBonus);
            out.func_74772_a("specialHitBonus", breakdown.specialHitBonus);
            out.func_74772_a("specialDamageBonus", breakdown.specialDamageBonus);
            out.func_74772_a("procBonus", breakdown.procBonus);
            out.func_74772_a("finisherBonus", breakdown.finisherBonus);
            out.func_74772_a("roundTotalHits", breakdown.totalHits);
            out.func_74772_a("roundSpecialHits", breakdown.specialHits);
            out.func_74772_a("roundSpecialDamage", breakdown.specialEffectiveDamage);
            out.func_74772_a("roundEligibleTechniqueUses", breakdown.eligibleTechniqueUses);
            out.func_74780_a("roundStyleCreditUnits", breakdown.styleCreditUnits);
            out.func_74768_a("roundUniqueTechniques", breakdown.uniqueTechniques);
            out.func_74768_a("roundUniqueCategories", breakdown.uniqueCategories);
            out.func_74772_a("roundProcHits", breakdown.procHits);
            out.func_74778_a("finisherTechnique", breakdown.finisherTechnique);
            out.func_74768_a("scorePlayerLevel", breakdown.playerLevel);
            out.func_74780_a("levelScoreMultiplier", breakdown.levelMultiplier);
            out.func_74772_a("levelBonus", breakdown.levelBonus);
            out.func_74772_a("survivalTuningBonus", breakdown.survivalTuningBonus);
            out.func_74772_a("roundDamageDealt", breakdown.effectiveDamage);
            out.func_74772_a("roundFightTicks", breakdown.fightTicks);
            out.func_74772_a("roundHighestCombo", breakdown.highestCombo);
            out.func_74768_a("opponentTransformations", breakdown.opponentTransformations);
            out.func_74768_a("playerTransformations", breakdown.playerTransformations);
            // Read from the encounter itself, not from the breakdown.
            out.func_74778_a("lastOpponentForm", guiEncounter.getLastOpponentForm());
            out.func_74772_a("playerFormBonus", breakdown.playerFormBonus);
            out.func_74772_a("raceMasteryBonus", breakdown.raceMasteryBonus);
            out.func_74780_a("roundAverageFormUnits", breakdown.averageFormScoreUnits);
            out.func_74780_a("roundPeakFormUnits", breakdown.peakFormScoreUnits);
            out.func_74778_a("peakPlayerForm", breakdown.peakFormSummary);
            out.func_74780_a("raceMastery", breakdown.raceMastery);
            out.func_74768_a("playerRace", breakdown.playerRace);
            out.func_74778_a("playerRaceName", breakdown.playerRaceName);
            out.func_74768_a("racialSkillLevel", breakdown.racialSkillLevel);
            out.func_74768_a("racialSkillMax", breakdown.racialSkillMax);
        } else {
            out.func_74757_a("scoreBreakdownV1", false);
        }
        // A preview is always calculated, even when the finalized values below are used instead.
        SurvivalRewardService.RewardResult preview = SurvivalRewardService.calculate(stats);
        // Finalized values stored on the run take precedence. rewardsFinalized tells the client
        // which set it received.
        if (run != null && run.isRewardsFinalized()) {
            out.func_74778_a("rank", run.getFinalRank());
            out.func_74768_a("tpReward", run.getFinalTpReward());
            out.func_74768_a("expReward", run.getFinalExpReward());
            out.func_74772_a("hakiExpReward", run.getFinalHakiExpReward());
            out.func_74772_a("swordExpReward", run.getFinalSwordExpReward());
            out.func_74757_a("rewardsFinalized", true);
        } else {
            out.func_74778_a("rank", preview.rank);
            out.func_74768_a("tpReward", preview.tp);
            out.func_74768_a("expReward", preview.exp);
            out.func_74772_a("hakiExpReward", preview.hakiExp);
            out.func_74772_a("swordExpReward", preview.swordExp);
            out.func_74757_a("rewardsFinalized", false);
        }
        // autoClose is always written as 0.
        out.func_74768_a("autoClose", 0);
        return out;
    }

    private static void applyGuiText(NBTTagCompound data, String header, String title, String subtitle, String buttonText) {
        // Each of the four texts replaces its default only when it is non-blank. It is then
        // trimmed, its angle brackets are swapped, and it is capped at 48, 32, 64 and 20
        // characters respectively.
        if (data == null) {
            return;
        }
        if (header != null && header.trim().length() > 0) {
            data.func_74778_a("header", normalizeUiText(header, 48));
        }
        if (title != null && title.trim().length() > 0) {
            data.func_74778_a("title", normalizeUiText(title, 32));
        }
        if (subtitle != null && subtitle.trim().length() > 0) {
            data.func_74778_a("subtitle", normalizeUiText(subtitle, 64));
        }
        if (buttonText != null && buttonText.trim().length() > 0) {
            data.func_74778_a("buttonText", normalizeUiText(buttonText, 20));
        }
    }

    private static String defaultHeader(int type) {
        if (type == GUI_CLEAR) return "Round Complete";
        if (type == GUI_FAILED) return "Survival Failed";
        if (type == GUI_RESULTS) return "Run Complete";
        return "Common Enemy";
    }

    private static String defaultTitle(int type) {
        if (type == GUI_CLEAR) return "CLEAR!!";
        if (type == GUI_FAILED) return "FAILED...";
        if (type == GUI_RESULTS) return "RESULTS";
        return "READY!";
    }

    private static String defaultSubtitle(int type) {
        return type == GUI_RESULTS ? "HEX SURVIVAL // RUN COMPLETE" : "HEX SURVIVAL";
    }

    private static String defaultButtonText(int type) {
        return type == GUI_READY || type == GUI_CLEAR ? "CONTINUE" : "CLOSE";
    }

    private static String normalizeUiText(String text, int maxLength) {
        // Angle brackets become square ones, one for one, so the cap applies to the final length;
        // "<Boss>" becomes "[Boss]". A maxLength of 0 or less disables the cap.
        String value = text == null ? "" : text.trim();
        value = value.replace("<", "[").replace(">", "]");
        if (maxLength > 0 && value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        return value;
    }

    private static boolean sendGui(EntityPlayerMP player, NBTTagCompound data) {
        if (player == null) {
            return false;
        }
        try {
            // The network channel is initialised lazily on first use. If it is still null
            // afterwards, the send is skipped and false returned.
            if (HexFracNet.CHANNEL == null) {
                HexFracNet.init();
            }
            if (HexFracNet.CHANNEL == null) {
                return false;
            }
            HexFracNet.CHANNEL.sendTo(new PacketSurvivalGuiOpen(data), player);
            return true;
        } catch (Throwable t) {
            System.err.println("[HexSurvival] Failed to send GUI packet: " + t);
            return false;
        }
    }

    private static int resolveFullBody(int portrait) {
        // Any other value, including other negatives, is passed to clampFullBodyIndex.
        if (portrait == PORTRAIT_RANDOM) {
            return SurvivalVisualRegistry.randomFullBodyIndex();
        }
        return SurvivalVisualRegistry.clampFullBodyIndex(portrait);
    }

    private static String normalizeReason(String reason, String fallback) {
        // The fallback is used only when the trimmed reason is empty, and the result is cut to 64
        // characters. A reason of "  " with fallback "CLEARED" gives CLEARED; null with a null
        // fallback gives an empty string.
        String value = reason == null ? "" : reason.trim();
        if (value.length() == 0) {
            value = fallback == null ? "" : fallback.trim();
        }
        if (value.length() > 64) {
            value = value.substring(0, 64);
        }
        return value;
    }

    private static long safeSubtract(long value, long delta) {
        // Computes value - delta, clamping to the long range instead of wrapping. For example, a
        // value of Long.MIN_VALUE + 5 with a delta of 10 gives Long.MIN_VALUE.
        if (delta > 0L && value < Long.MIN_VALUE + delta) {
            return Long.MIN_VALUE;
        }
        if (delta < 0L && value > Long.MAX_VALUE + delta) {
            return Long.MAX_VALUE;
        }
        return value - delta;
    }

    private static SurvivalEncounter currentEncounter() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return null;
        }
        SurvivalRound round = run.getCurrentRound();
        // Null when there is no run, no current round, or the round has no encounter.
        return round == null ? null : round.getEncounter();
    }

    private static SurvivalRun ensureRun() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        // Reuses the existing run, or creates one only when the manager holds none.
        return run == null ? HexSurvivalManager.INSTANCE.createRun() : run;
    }

    private static SurvivalPlayerStats firstStats(SurvivalRun run) {
        if (run == null) {
            return null;
        }
        // Uses whichever player the run's collection yields first. It is null with no run or no
        // players, and the reward getters then pass that null on to
        // SurvivalRewardService.calculate.
        Collection<SurvivalPlayerStats> all = run.getPlayers();
        if (all == null || all.isEmpty()) {
            return null;
        }
        return all.iterator().next();
    }

    private static SurvivalPlayerStats stats(Object playerObj) {
        // Stats stored under the caller's own UUID string in the current run. They are null if the
        // player cannot be resolved, there is no run, or the player has not joined.
        EntityPlayerMP player = player(playerObj);
        if (player == null) {
            return null;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        return run == null ? null : run.getPlayer(uuid(player));
    }

    private static EntityPlayerMP player(Object playerObj) {
        return HexScriptEntity.playerMP(playerObj);
    }

    private static String uuid(EntityPlayerMP player) {
        // Returns an empty string when the player or the value of func_110124_au is missing, which
        // join treats as a refusal.
        if (player == null || player.func_110124_au() == null) {
            return "";
        }
        return player.func_110124_au().toString();
    }

    private static long now() {
        // Every timestamp in this class comes from the manager's server tick counter.
        return HexSurvivalManager.INSTANCE.getServerTick();
    }
}
