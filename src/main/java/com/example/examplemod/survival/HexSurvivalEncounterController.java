/*
 * Runs the server side of one Hex Survival run, which it reads from HexSurvivalManager.INSTANCE on
 * every call. A definition is configured, then spawned as one CustomNPCs clone or as a fixed-size
 * squad when the player presses the ready screen. Damage and DBC Body are tracked through Forge
 * attack, hurt and death events and a per-tick poll of the first online run player. A round ends
 * with scoring at the moment the opponent is defeated; the run ends on cash-out, on a lost
 * opponent, or on a knockout. Every entry point checks the run state first: LOBBY or PRE_FIGHT to
 * start, FIGHTING for combat hooks, ROUND_COMPLETE for the post-clear choices. Knockouts also set
 * a short NBT guard on the player that keeps restoring Body after the run has ended.
 */
package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexSurvivalAPI;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSurvivalGuiAction;
import com.example.examplemod.network.PacketSurvivalHudSync;
import com.example.examplemod.server.HakiCombatProgression;
import com.example.examplemod.server.HakiTargetStrength;
import com.example.examplemod.server.HexDBCStatsHelper;
import com.example.examplemod.server.HexForcedKillHandler;
import com.example.examplemod.server.HexOrbEffectsController;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Hex Survival opponent fight loop.
 *
 * <p>Key architecture:
 * <ul>
 *   <li>Opponents are spawned by clone name from a configured CustomNPCs tab.</li>
 *   <li>Score is calculated only at the victory moment.</li>
 *   <li>Dying during a fight is a KNOCKOUT that ends the run.</li>
 * </ul>
 */
public final class HexSurvivalEncounterController {

    /**
     * Pending rewards are polled once every 20 server ticks, for every online player and not only
     * those who joined the run.
     */
    private static final int REWARD_POLL_INTERVAL_TICKS = 20;
    /**
     * Key in the player's Forge entity data that holds the last server tick at which the knockout
     * guard still applies.
     */
    private static final String KO_GUARD_UNTIL_TAG = "HexSurvivalKoGuardUntil";
    /**
     * startKnockoutGuard stores now() + 8, and isKnockoutGuardActive accepts until >= now(). A
     * knockout at tick 1000 therefore stores 1008 and keeps the guard active for ticks 1000
     * through 1008.
     */
    private static final long KO_GUARD_TICKS = 8L;

    /**
     * Holds only static entry points and is never instantiated.
     */
    private HexSurvivalEncounterController() {
    }

    /**
     * Builds a definition with no scaling or profile objects and stores it as both the configured
     * opponent and the roster seed. Returns false without touching the run when the player is
     * null, no run exists, the player has not joined, or the definition fails isValid.
     */
    public static boolean configureTestOpponent(EntityPlayerMP player,
                                                int cloneTab,
                                                String cloneName,
                                                double spawnDistance,
                                                long baseScore,
                                                int tier,
                                                boolean boss) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return false;
        }
        SurvivalOpponentDefinition definition = new SurvivalOpponentDefinition(cloneTab, cloneName, spawnDistance, baseScore, tier, boss);
        if (!definition.isValid()) {
            return false;
        }
        // The configured opponent is what startConfiguredFight spawns. The roster seed is what
        // SurvivalRosterRegistry.select receives when the run starts and before every later round,
        // so both must be set for the test opponent to drive the whole run.
        run.setConfiguredOpponent(definition);
        run.setRosterSeedOpponent(definition);
        return true;
    }

    /**
     * Same guards and storage as configureTestOpponent, but the definition carries an autonomous
     * scaling profile built from strongerThanPlayer. It also carries the fixed visual,
     * flight-mobility and ki-combat profiles listed below.
     */
    public static boolean configureScaledTestOpponent(EntityPlayerMP player,
                                                      int cloneTab,
                                                      String cloneName,
                                                      double spawnDistance,
                                                      long baseScore,
                                                      int tier,
                                                      boolean boss,
                                                      double strongerThanPlayer) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return false;
        }
        SurvivalOpponentDefinition definition = new SurvivalOpponentDefinition(
                cloneTab, cloneName, spawnDistance, baseScore, tier, boss,
                SurvivalScalingProfile.autonomous(strongerThanPlayer),
                SurvivalOpponentVisualProfile.dbcGokuSsj2Ssj3Test(),
                SurvivalOpponentMobilityProfile.dragonBallFlight(),
                SurvivalOpponentCombatProfile.dragonBallKi());
        if (!definition.isValid()) {
            return false;
        }
        run.setConfiguredOpponent(definition);
        run.setRosterSeedOpponent(definition);
        return true;
    }

    /**
     * Builds exactly the same profile set as configureScaledTestOpponent and stores it the same
     * way, as both the configured opponent and the roster seed.
     */
    public static boolean configureScaledDbcGokuTestOpponent(EntityPlayerMP player,
                                                             int cloneTab,
                                                             String cloneName,
                                                             double spawnDistance,
                                                             long baseScore,
                                                             int tier,
                                                             boolean boss,
                                                             double strongerThanPlayer) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return false;
        }
        SurvivalOpponentDefinition definition = new SurvivalOpponentDefinition(
                cloneTab, cloneName, spawnDistance, baseScore, tier, boss,
                SurvivalScalingProfile.autonomous(strongerThanPlayer),
                SurvivalOpponentVisualProfile.dbcGokuSsj2Ssj3Test(),
                SurvivalOpponentMobilityProfile.dragonBallFlight(),
                SurvivalOpponentCombatProfile.dragonBallKi());
        if (!definition.isValid()) {
            return false;
        }
        run.setConfiguredOpponent(definition);
        run.setRosterSeedOpponent(definition);
        return true;
    }

    /**
     * Returns a human-readable reason for an unusable setup, or the spawner's own validation text.
     * startConfiguredFight treats a zero-length result from the spawner as a pass.
     */
    public static String validateConfiguredOpponent(EntityPlayerMP player) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return "No joined Survival player/run.";
        }
        SurvivalOpponentDefinition definition = run.getConfiguredOpponent();
        if (definition == null || !definition.isValid()) {
            return "No valid opponent is configured.";
        }
        return SurvivalCustomNpcSpawner.validate(player, definition);
    }

    /**
     * Sequence: check that the player joined and that a definition is configured, wait for DBC/JRM
     * data and a living player, start the run from LOBBY, validate, spawn, attach the encounter,
     * then ask the run to begin the fight. Returns true only when beginFight accepts. Every
     * earlier refusal returns false, usually with a chat line or a RETRY screen.
     */
    public static boolean startConfiguredFight(EntityPlayerMP player) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return false;
        }

        SurvivalOpponentDefinition definition = run.getConfiguredOpponent();
        if (definition == null || !definition.isValid()) {
            sendChat(player, "§c[Hex Survival] No valid test opponent is configured.");
            return false;
        }

        // Body, Ki and Stamina cannot be read until this data exists, so the press is refused and
        // the player is asked to press CONTINUE again.
        if (!HexDBCStatsHelper.hasInitializedJrmData(player)) {
            sendChat(player, "§e[Hex Survival] Waiting for DBC/JRM player data. Try CONTINUE again in a moment.");
            return false;
        }

        // Only a Body of exactly 0 blocks the start here. A negative reading does not block.
        int readyBody = HexDBCStatsHelper.getBodyCurrent(player);
        // Defaults to true, so if the vanilla check below throws, the player is treated as alive
        // and only the Body test applies.
        boolean vanillaAlive = true;
        try {
            vanillaAlive = !player.field_70128_L && player.func_110143_aJ() > 0.0F;
        } catch (Throwable ignored) {
        }
        if (!vanillaAlive || readyBody == 0) {
            sendChat(player, "§e[Hex Survival] You are still respawning / DBC Body is not restored yet.");
            sendChat(player, "§7Wait a moment for Body to return, then press CONTINUE again.");
            return false;
        }

        // The first press from LOBBY starts the run and then replaces the configured opponent with
        // the roster pick for the current round. If select returns null or an invalid pick, the
        // definition configured earlier is kept.
        if (run.getState() == SurvivalState.LOBBY) {
            if (!run.start(now())) {
                return false;
            }
            SurvivalOpponentDefinition cycleSeed = run.getRosterSeedOpponent();
            SurvivalOpponentDefinition first = SurvivalRosterRegistry.select(run, cycleSeed, run.getRoundNumber());
            if (first != null && first.isValid()) {
                run.setConfiguredOpponent(first);
                definition = first;
            }
        }

        // Validation runs after the possible roster swap, so it checks the definition that is
        // actually about to spawn.
        String validation = SurvivalCustomNpcSpawner.validate(player, definition);
        if (validation.length() > 0) {
            sendChat(player, "§c[Hex Survival] " + validation);
            HexSurvivalAPI.showReadyCustom(player, -1, "Clone Error", "READY", validation, "RETRY");
            return false;
        }

        // Only a run in PRE_FIGHT continues; any other state ends the attempt quietly.
        if (run.getState() != SurvivalState.PRE_FIGHT) {
            return false;
        }
        SurvivalRound round = run.getCurrentRound();
        if (round == null) {
            return false;
        }

        // Refuses a second spawn while the round's existing encounter still has a loaded, living
        // opponent, for example on repeated ready presses.
        if (round.getEncounter() != null && isLiveOpponent(player, round.getEncounter())) {
            return false;
        }

        SurvivalSpawnResult spawned = null;
        EntityLivingBase opponent = null;
        // The encounter is created before spawning so that each branch below can attach the
        // spawned entity, power, health and scaling to it.
        SurvivalEncounter encounter = new SurvivalEncounter(definition, run.getRoundNumber(), now());
        double opponentPower = 1.0D;
        // Every squad branch requires an exact member count (12 Frieza Force, 5 Ginyu Force, 6
        // Saibamen, 12 Red Ribbon). Any shortfall shows a RETRY screen and leaves the round
        // unchanged.
        if (SurvivalFriezaForceSquad.isSquad(definition)) {
            List<SurvivalSpawnResult> squad = SurvivalFriezaForceSquad.spawn(player, definition, run.getRunId(), run.getRoundNumber());
            if (squad.size() != 12) {
                String error = SurvivalCustomNpcSpawner.getLastError();
                String message = "Could not assemble the full Frieza Force platoon ("
                        + squad.size() + "/" + 12 + ")."
                        + (error == null || error.length() == 0 ? "" : " " + error)
                        + " Retry is safe; the run remains on this round.";
                sendChat(player, "§c[Hex Survival] " + message);
                HexSurvivalAPI.showReadyCustom(player, -1, "Spawn Failed", "READY", message, "RETRY");
                syncHud(player, true);
                return false;
            }
            // The first member stands in for the squad in the encounter's id and UUID fields.
            // isCurrentOpponent still recognises the other members through the squad isMember
            // checks.
            spawned = squad.get(0);
            opponent = spawned.getEntity();
            // Summed member health and power are used, so the HUD and scoring see the platoon as
            // one pool of health.
            float totalMax = SurvivalFriezaForceSquad.totalMaxHealth(squad);
            opponentPower = SurvivalFriezaForceSquad.totalPower(squad);
            // initSquad sets the squad total that recordSquadMemberDefeat later counts down to
            // zero.
            encounter.initSquad(squad.size());
            // Passes the first member's id, its UUID string (empty when absent), a fixed squad
            // display name, an entity field of the first member, and the summed power. The summed
            // max health is passed twice, as both current and max health at start.
            encounter.attachOpponent(opponent.func_145782_y(),
                    opponent.func_110124_au() == null ? "" : opponent.func_110124_au().toString(),
                    "Frieza Force Platoon",
                    opponent.field_71093_bK,
                    opponentPower,
                    totalMax,
                    totalMax);
            // Only the first member's scaling snapshot is attached, and only that snapshot is
            // printed in the chat summary below.
            encounter.attachScaling(spawned.getScaling());
            sendChat(player, "§b[Hex Survival] §dFrieza Force deployed: §f12 soldiers§7. Defeat the entire platoon.");
            sendChat(player, "§8[Hex Survival] Each soldier uses 7.2% of the normal round-scaled combat budget (28% below the previous squad tuning).");
        } else if (SurvivalGinyuForceSquad.isSquad(definition)) {
            // Same assembly steps as the Frieza Force branch, with an exact count of five.
            List<SurvivalSpawnResult> squad = SurvivalGinyuForceSquad.spawn(player, definition, run.getRunId(), run.getRoundNumber());
            if (squad.size() != 5) {
                String error = SurvivalCustomNpcSpawner.getLastError();
                String message = "Could not assemble the full Ginyu Force ("
                        + squad.size() + "/" + 5 + ")."
                        + (error == null || error.length() == 0 ? "" : " " + error)
                        + " Retry is safe; the run remains on this round.";
                sendChat(player, "§c[Hex Survival] " + message);
                HexSurvivalAPI.showReadyCustom(player, -1, "Spawn Failed", "READY", message, "RETRY");
                syncHud(player, true);
                return false;
            }
            spawned = squad.get(0);
            opponent = spawned.getEntity();
            float totalMax = SurvivalGinyuForceSquad.totalMaxHealth(squad);
            opponentPower = SurvivalGinyuForceSquad.totalPower(squad);
            encounter.initSquad(squad.size());
            encounter.attachOpponent(opponent.func_145782_y(),
                    opponent.func_110124_au() == null ? "" : opponent.func_110124_au().toString(),
                    "Ginyu Force",
                    opponent.field_71093_bK,
                    opponentPower,
                    totalMax,
                    totalMax);
            encounter.attachScaling(spawned.getScaling());
            sendChat(player, "§b[Hex Survival] §dGinyu Force deployed. §7Defeat all five members to clear the encounter.");
            sendChat(player, "§8[Hex Survival] Scaling: Guldo < Burter/Jeice < Recoome < Captain Ginyu.");
        } else if (SurvivalSaibamenSquad.isSquad(definition)) {
            // On failure this branch does not append the spawner's last error, unlike the Frieza
            // and Ginyu branches; it suggests a more open area instead.
            List<SurvivalSpawnResult> squad = SurvivalSaibamenSquad.spawn(player, definition, run.getRunId(), run.getRoundNumber());
            if (squad.size() != 6) {
                String message = "Could not assemble all six Saibamen ("
                        + squad.size() + "/" + 6 + "). "
                        + "Move into a more open area and retry.";
                sendChat(player, "§c[Hex Survival] " + message);
                HexSurvivalAPI.showReadyCustom(player, -1, "Spawn Failed", "READY", message, "RETRY");
                syncHud(player, true);
                return false;
            }
            spawned = squad.get(0);
            opponent = spawned.getEntity();
            float totalMax = SurvivalSaibamenSquad.totalMaxHealth(squad);
            opponentPower = SurvivalSaibamenSquad.totalPower(squad);
            encounter.initSquad(squad.size());
            encounter.attachOpponent(opponent.func_145782_y(),
                    opponent.func_110124_au() == null ? "" : opponent.func_110124_au().toString(),
                    "Six Saibamen",
                    opponent.field_71093_bK,
                    opponentPower,
                    totalMax,
                    totalMax);
            encounter.attachScaling(spawned.getScaling());
            sendChat(player, "§b[Hex Survival] §aSix Saibamen deployed. §7Defeat all six to clear the encounter.");
            sendChat(player, "§8[Hex Survival] Each Saibaman uses 20% of the normal round-scaled combat budget.");
        } else if (SurvivalRedRibbonSquad.isSquad(definition)) {
            // Same assembly steps as the Saibamen branch, with an exact count of twelve.
            List<SurvivalSpawnResult> squad = SurvivalRedRibbonSquad.spawn(player, definition, run.getRunId(), run.getRoundNumber());
            if (squad.size() != 12) {
                String message = "Could not assemble the full Red Ribbon squad ("
                        + squad.size() + "/" + 12 + "). "
                        + "Move into a more open area and retry.";
                sendChat(player, "§c[Hex Survival] " + message);
                HexSurvivalAPI.showReadyCustom(player, -1, "Spawn Failed", "READY", message, "RETRY");
                syncHud(player, true);
                return false;
            }
            spawned = squad.get(0);
            opponent = spawned.getEntity();
            float totalMax = SurvivalRedRibbonSquad.totalMaxHealth(squad);
            opponentPower = SurvivalRedRibbonSquad.totalPower(squad);
            encounter.initSquad(squad.size());
            encounter.attachOpponent(opponent.func_145782_y(),
                    opponent.func_110124_au() == null ? "" : opponent.func_110124_au().toString(),
                    "Red Ribbon Army Squad",
                    opponent.field_71093_bK,
                    opponentPower,
                    totalMax,
                    totalMax);
            encounter.attachScaling(spawned.getScaling());
            sendChat(player, "§b[Hex Survival] §cRed Ribbon squad deployed: §f12 soldiers §7(3 gunner skins + 3 bazooka skins, two each).");
            sendChat(player, "§8[Hex Survival] Each squad member uses 7.2% of the normal round-scaled HP/melee/regen/ranged budget (28% below the previous squad tuning).");
        } else {
            // Single-clone path. The spawner may return null or a result without an entity, and
            // both are handled as a failed spawn.
            spawned = SurvivalCustomNpcSpawner.spawn(player, definition, run.getRunId(), run.getRoundNumber());
            opponent = spawned == null ? null : spawned.getEntity();
            if (opponent == null) {
                String error = SurvivalCustomNpcSpawner.getLastError();
                if (error == null || error.length() == 0) {
                    // Fallback text used only when the spawner left no error of its own.
                    error = "Could not spawn clone '" + definition.getCloneName() + "' from tab " + definition.getCloneTab() + ".";
                }
                sendChat(player, "§c[Hex Survival] " + error);
                HexSurvivalAPI.showReadyCustom(player, -1, "Spawn Failed", "READY", error, "RETRY");
                syncHud(player, true);
                return false;
            }

            // Power comes from HakiTargetStrength. safeHealth and safeMaxHealth return -1 if the
            // entity cannot be read, and that value is stored as is.
            opponentPower = HakiTargetStrength.powerScore(opponent);
            encounter.attachOpponent(opponent.func_145782_y(),
                    opponent.func_110124_au() == null ? "" : opponent.func_110124_au().toString(),
                    opponent.func_70005_c_(),
                    opponent.field_71093_bK,
                    opponentPower,
                    safeHealth(opponent),
                    safeMaxHealth(opponent));
            encounter.attachScaling(spawned.getScaling());
            sendChat(player, "§b[Hex Survival] §aOpponent registered: §f" + opponent.func_70005_c_()
                    + " §7[id=" + opponent.func_145782_y() + ", HP=" + Math.round(safeHealth(opponent)) + "/" + Math.round(safeMaxHealth(opponent))
                    + ", Power=" + Math.round(opponentPower) + "]");
        }
        // Prints the scaling snapshot for both squad and single paths. format2 shows 1.00 for any
        // NaN or infinite ratio.
        if (spawned != null && spawned.getScaling() != null) {
            SurvivalPlayerScaleSnapshot sc = spawned.getScaling();
            sendChat(player, "§b[Hex Survival] §dHybrid auto-scale §7| §fPlayer Lv " + sc.scaledLevel
                    + " §7| §fDBC x" + format2(sc.currentMultiplier)
                    + " §7| §fStrength x" + format2(sc.strengthRatio)
                    + " §7| §dHP scale x" + format2(sc.roundHealthScale)
                    + " / DMG x" + format2(sc.roundDamageScale)
                    + " §7| §cHP " + Math.round(sc.maxHealth)
                    + " §7| §6Melee " + Math.round(sc.melee));
            // The JRM shadow line appears only when a positive damage reference exists. The
            // safety-cap part is added only when that cap is also positive.
            if (sc.shadowDamageReference > 0.0D) {
                sendChat(player, "§8[Hex Survival] JRM Shadow ref: §7DMG "
                        + Math.round(sc.shadowDamageReference)
                        + " §8| §7HP " + Math.round(sc.shadowHealthReference)
                        + " §8| §7legacy DMG " + Math.round(sc.legacyMeleeCandidate)
                        + (sc.meleeBodySafetyCap > 0.0D ? " §8| §7safety cap " + Math.round(sc.meleeBodySafetyCap) : ""));
            }
        }

        // Takes a baseline of Body, Ki, Stamina and transformation. The tick loop's
        // samplePlayerBody reports later drops relative to this baseline, so it must be taken
        // before the fight begins.
        encounter.snapshotPlayer(HexDBCStatsHelper.getBodyCurrent(player),
                HexDBCStatsHelper.getBodyMax(player),
                HexDBCStatsHelper.getKiCurrent(player),
                HexDBCStatsHelper.getKiMax(player),
                HexDBCStatsHelper.getStaminaCurrent(player),
                HexDBCStatsHelper.getStaminaMax(player),
                HexDBCStatsHelper.getTransformationSignature(player));
        // The encounter is attached to the round before beginFight. If beginFight refuses, the
        // attached encounter stays on the round and only the spawned entities are removed.
        round.attachEncounter(encounter);
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        // bodyPercent returns -1 when neither DBC Body nor vanilla health can be read; no sample
        // is taken in that case.
        double bodyPct = bodyPercent(player);
        if (stats != null && bodyPct >= 0.0D) {
            // The starting Body percent is stored only when the player has cleared no rounds,
            // dealt no raw damage and taken no damage, which is true only before the first fight
            // of the run.
            if (stats.getRoundsCleared() == 0L && stats.getRawDamageDealt() == 0L && stats.getDamageTaken() == 0L) {
                stats.setStartingBodyPercent(bodyPct);
            }
            stats.sampleBodyPercent(bodyPct);
        }

        // On refusal, squads are removed by sweeping every loaded entity tagged with this run id,
        // while a single opponent is removed directly.
        if (!run.beginFight(now())) {
            if (encounter.isSquadEncounter()) {
                SurvivalCustomNpcSpawner.removeLoadedOpponentsForRun(run.getRunId());
            } else {
                SurvivalCustomNpcSpawner.remove(opponent);
            }
            return false;
        }
        // The encounter timer starts only once the run has accepted the FIGHTING transition.
        encounter.start(now());
        syncHud(player, true);
        return true;
    }

    /**
     * Moves to the next round without a wager.
     */
    public static boolean continueAfterClear(EntityPlayerMP player) {
        return advanceAfterClear(player, false);
    }

    /**
     * Moves to the next round after arming double or nothing.
     */
    public static boolean doubleOrNothingAfterClear(EntityPlayerMP player) {
        return advanceAfterClear(player, true);
    }

    /**
     * Requires ROUND_COMPLETE, then in order: optionally arms the wager, begins intermission,
     * restores stats, prepares the next round, selects its opponent and shows the ready screen.
     * Each refusal returns false without undoing the earlier steps.
     */
    private static boolean advanceAfterClear(EntityPlayerMP player, boolean wager) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return false;
        }
        if (run.getState() != SurvivalState.ROUND_COMPLETE) {
            return false;
        }
        if (wager && !run.armDoubleOrNothing()) {
            return false;
        }
        if (!run.beginIntermission(now())) {
            return false;
        }
        // Recovery is applied during intermission, before prepareNextRound advances the round
        // number.
        restoreBetweenRounds(player);
        if (!run.prepareNextRound(now())) {
            return false;
        }
        // The pick uses the roster seed and the new round number. An invalid or null pick leaves
        // the previous configured opponent in place, but the label below is still built from the
        // pick.
        SurvivalOpponentDefinition next = SurvivalRosterRegistry.select(run, run.getRosterSeedOpponent(), run.getRoundNumber());
        if (next != null && next.isValid()) {
            run.setConfiguredOpponent(next);
        }
        clearHud(player);
        String label = SurvivalRosterRegistry.label(next);
        // isDoubleOrNothingRound is read after prepareNextRound, so the armed wager shows on the
        // new round's ready screen.
        if (run.isDoubleOrNothingRound()) {
            label = "DOUBLE OR NOTHING // " + label;
        }
        HexSurvivalAPI.showReady(player, -1, label);
        if (run.isDoubleOrNothingRound()) {
            sendChat(player, "§6[Hex Survival] §eDOUBLE OR NOTHING armed: §f+65% HP, +35% melee/regen, forced boss, 2x round score.");
        }
        return true;
    }

    /**
     * Recovers Body, Ki and Stamina independently through recoveryTarget. A stat with a negative
     * current value or a non-positive max is skipped. Nothing happens without initialized JRM
     * data.
     */
    private static void restoreBetweenRounds(EntityPlayerMP player) {
        if (player == null || !HexDBCStatsHelper.hasInitializedJrmData(player)) {
            return;
        }
        int body = HexDBCStatsHelper.getBodyCurrent(player);
        int bodyMax = HexDBCStatsHelper.getBodyMax(player);
        if (body >= 0 && bodyMax > 0) {
            HexDBCStatsHelper.setBodyCurrentExisting(player, recoveryTarget(body, bodyMax,
                    ModConfig.survivalRoundBodyBaseRecovery, ModConfig.survivalRoundBodyMissingRecovery));
        }
        int ki = HexDBCStatsHelper.getKiCurrent(player);
        int kiMax = HexDBCStatsHelper.getKiMax(player);
        if (ki >= 0 && kiMax > 0) {
            HexDBCStatsHelper.setKiCurrentExisting(player, recoveryTarget(ki, kiMax,
                    ModConfig.survivalRoundKiBaseRecovery, ModConfig.survivalRoundKiMissingRecovery));
        }
        int stamina = HexDBCStatsHelper.getStaminaCurrent(player);
        int staminaMax = HexDBCStatsHelper.getStaminaMax(player);
        if (stamina >= 0 && staminaMax > 0) {
            HexDBCStatsHelper.setStaminaCurrentExisting(player, recoveryTarget(stamina, staminaMax,
                    ModConfig.survivalRoundStaminaBaseRecovery, ModConfig.survivalRoundStaminaMissingRecovery));
        }
    }

    /**
     * Adds a fixed share of max plus a share of the missing amount, then clamps to [0, max].
     * Example: max 1000, current 400, baseOfMax 0.10, missingShare 0.25 gives missing 600, gain
     * 100 + 150 = 250, target 650. Negative config shares count as 0, and a non-positive max
     * returns current floored at 0.
     */
    private static int recoveryTarget(int current, int max, double baseOfMax, double missingShare) {
        if (max <= 0) {
            return Math.max(0, current);
        }
        // Clamps current into [0, max] first, so an over-max value gains nothing and a negative
        // one is measured from 0.
        current = Math.max(0, Math.min(max, current));
        double missing = max - current;
        double gain = max * Math.max(0.0D, baseOfMax) + missing * Math.max(0.0D, missingShare);
        // Rounded in long before the clamps, so a large gain cannot wrap before it is capped to
        // max.
        long target = Math.round(current + gain);
        if (target < 0L) {
            target = 0L;
        }
        if (target > max) {
            target = max;
        }
        return (int) target;
    }

    /**
     * Cash-out is allowed only from ROUND_COMPLETE. Rewards are finalized only after run.cashOut
     * succeeds, so the run is already ended when they are computed.
     */
    public static boolean endRunAfterClear(EntityPlayerMP player) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getPlayer(uuid(player)) == null) {
            return false;
        }
        if (run.getState() != SurvivalState.ROUND_COMPLETE) {
            return false;
        }
        if (!run.cashOut(now())) {
            return false;
        }
        clearHud(player);
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        // The final argument is false on this path and on both failure paths below.
        SurvivalRewardService.RewardResult reward = SurvivalRewardService.finalizeAndQueue(player, run, stats, false);
        sendChat(player, "§b[Hex Survival] §eRun ended. §fScore " + reward.score
                + " §7| §dRank " + reward.rank
                + " §7| §e" + reward.tp + " TP"
                + " §7| §a" + reward.exp + " EXP"
                + " §7| §d" + reward.hakiExp + " Haki EXP"
                + " §7| §b" + reward.swordExp + " Sword EXP");
        HexSurvivalAPI.showResultsCustom(player, -1, "Survival Results", "RESULTS", "HEX SURVIVAL // CASH OUT", "CLOSE");
        return true;
    }

    /**
     * END_RUN and DOUBLE_OR_NOTHING are handled on any screen type. On screen 0 the three roster
     * buttons only set the survival type and re-show the ready screen. Any other action starts the
     * fight on screen 0 or continues on screen 1. Other screen types are ignored.
     */
    public static void onGuiAction(EntityPlayerMP player, int screenType, int action) {
        if (player == null) {
            return;
        }
        if (action == PacketSurvivalGuiAction.ACTION_END_RUN) {
            // Explicit end-run (cash out) action.
            endRunAfterClear(player);
            return;
        }
        if (action == PacketSurvivalGuiAction.ACTION_DOUBLE_OR_NOTHING) {
            doubleOrNothingAfterClear(player);
            return;
        }
        // The roster type is changed whenever a run exists; the run state is not checked here.
        if (screenType == 0) {
            SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
            if (run != null) {
                if (action == PacketSurvivalGuiAction.ACTION_ROSTER_DRAGON_BALL) {
                    run.setSurvivalType(SurvivalType.DRAGON_BALL);
                    HexSurvivalAPI.showReady(player, -1, "Dragon Ball Survival");
                    return;
                } else if (action == PacketSurvivalGuiAction.ACTION_ROSTER_DRAGON_BALL_Z) {
                    run.setSurvivalType(SurvivalType.DRAGON_BALL_Z);
                    HexSurvivalAPI.showReady(player, -1, "Dragon Ball Z Survival");
                    return;
                } else if (action == PacketSurvivalGuiAction.ACTION_ROSTER_ULTIMATE) {
                    run.setSurvivalType(SurvivalType.ULTIMATE);
                    HexSurvivalAPI.showReady(player, -1, "Ultimate Survival");
                    return;
                }
            }
        }
        // Reached on screen 0 when the action is not a roster button, or when no run exists.
        if (screenType == 0) {
            startConfiguredFight(player);
        } else if (screenType == 1) {
            continueAfterClear(player);
        }
    }

    /**
     * Treats the press as the primary action.
     */
    public static void onGuiAction(EntityPlayerMP player, int screenType) {
        onGuiAction(player, screenType, PacketSurvivalGuiAction.ACTION_PRIMARY);
    }

    /**
     * Server-side only, because the remote-world flag returns early. The first block handles JRM
     * Body deaths of joined players, both during a fight and during the knockout guard after a
     * run. The second block cancels hits involving the current opponent while it dodges or
     * transforms.
     */
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event == null || event.entityLiving == null || event.entityLiving.field_70170_p == null || event.entityLiving.field_70170_p.field_72995_K) {
            return;
        }

        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return;
        }

        if (event.entityLiving instanceof EntityPlayerMP) {
            EntityPlayerMP terminalPlayer = (EntityPlayerMP) event.entityLiving;
            if (run.getPlayer(uuid(terminalPlayer)) != null) {
                // The guard survives only while the hits come from this run's tagged opponents or
                // are Body deaths. Any other attacker clears it, so normal damage resumes once the
                // run is over.
                boolean guardActive = isKnockoutGuardActive(terminalPlayer);
                // Forced kills are kept out of the Body-death test, so they are never cancelled by
                // this block.
                boolean forcedKill = HexForcedKillHandler.isForcedKillDamage(event.source, event.ammount)
                        || HexForcedKillHandler.isForcedKillPending(terminalPlayer, event.source);
                boolean jrmBodyDeath = !forcedKill && isJrmBodyDeathAttack(terminalPlayer, event.source, event.ammount);
                if (guardActive && !jrmBodyDeath) {
                    Entity externalAttacker = sourceEntity(event.source);
                    if (!isTaggedSurvivalOpponent(externalAttacker, run.getRunId())) {
                        clearKnockoutGuard(terminalPlayer);
                        guardActive = false;
                    }
                }
                // A terminal run never counts as an active fight, even if its state still reads
                // FIGHTING.
                boolean activeSurvivalFight = run.getState() == SurvivalState.FIGHTING && !run.isTerminal();
                // During a fight, a Body death ends the run as a knockout. After the run, while
                // the guard holds, it only restores Body again.
                if ((activeSurvivalFight || guardActive) && jrmBodyDeath) {
                    try { event.setCanceled(true); } catch (Throwable ignored) {}
                    if (activeSurvivalFight) {
                        finishPlayerKnockout(terminalPlayer, "DBC BODY KNOCKOUT");
                    } else {
                        maintainKnockoutGuard(terminalPlayer);
                    }
                    return;
                }
            }
        }

        // The opponent checks below need a FIGHTING run with an open encounter.
        if (run.getState() != SurvivalState.FIGHTING) {
            return;
        }
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (encounter == null || encounter.isCompleted()) {
            return;
        }

        // A wild-sense dodge cancels the hit on the opponent and zeroes two of its entity fields;
        // each write is wrapped separately so one failure does not skip the other.
        if (isCurrentOpponent(event.entityLiving, encounter)
                && SurvivalOpponentCombatController.isWildSenseDodging(event.entityLiving)) {
            try { event.setCanceled(true); } catch (Throwable ignored) {}
            try { event.entityLiving.field_70737_aN = 0; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70738_aO = 0; } catch (Throwable ignored) {}
            return;
        }

        // A transforming opponent neither deals nor takes damage; cancel early and suppress the hit animation.
        Entity transformAttacker = sourceEntity(event.source);
        if (transformAttacker instanceof EntityLivingBase
                && isCurrentOpponent((EntityLivingBase) transformAttacker, encounter)
                && SurvivalDbcOpponentVisualController.isTransforming((EntityLivingBase) transformAttacker)) {
            try { event.setCanceled(true); } catch (Throwable ignored) {}
            return;
        }
        // A transforming opponent cancels the incoming hit and zeroes the fields below. Each
        // assignment is guarded on its own, so a failing write does not stop the rest.
        if (isCurrentOpponent(event.entityLiving, encounter)
                && SurvivalDbcOpponentVisualController.isTransforming(event.entityLiving)) {
            try { event.setCanceled(true); } catch (Throwable ignored) {}
            try { event.entityLiving.field_70737_aN = 0; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70738_aO = 0; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70739_aP = 0.0F; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70159_w = 0.0D; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70181_x = 0.0D; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70179_y = 0.0D; } catch (Throwable ignored) {}
            try { event.entityLiving.field_70133_I = false; } catch (Throwable ignored) {}
        }
    }

    /**
     * Processing order: block a lingering opponent's damage after the run ends, then require
     * FIGHTING, then handle dodge and transform cancels, then record player damage to the
     * opponent, then cap opponent damage to the player.
     */
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event == null || event.entityLiving == null || event.entityLiving.field_70170_p == null || event.entityLiving.field_70170_p.field_72995_K) {
            return;
        }

        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return;
        }

        // Runs before the FIGHTING check because it applies only to terminal runs.
        if (blockTerminalOpponentDamage(event, run)) {
            return;
        }

        if (run.getState() != SurvivalState.FIGHTING) {
            return;
        }
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (encounter == null || encounter.isCompleted()) {
            return;
        }

        if (isCurrentOpponent(event.entityLiving, encounter)
                && SurvivalOpponentCombatController.isWildSenseDodging(event.entityLiving)) {
            // Zeroes the amount as well as cancelling, so anything still reading the event sees no
            // damage.
            try { event.ammount = 0.0F; event.setCanceled(true); } catch (Throwable ignored) {}
            return;
        }

        // Damage dealt by a transforming opponent is nullified, as is damage to it.
        Entity outgoingAttacker = sourceEntity(event.source);
        if (outgoingAttacker instanceof EntityLivingBase
                && isCurrentOpponent((EntityLivingBase) outgoingAttacker, encounter)
                && SurvivalDbcOpponentVisualController.isTransforming((EntityLivingBase) outgoingAttacker)) {
            try { event.ammount = 0.0F; event.setCanceled(true); } catch (Throwable ignored) {}
            return;
        }
        if (isCurrentOpponent(event.entityLiving, encounter)
                && SurvivalDbcOpponentVisualController.isTransforming(event.entityLiving)) {
            try { event.setCanceled(true); } catch (Throwable ignored) {}
            return;
        }

        Entity attacker = sourceEntity(event.source);
        // The owner is resolved from the damage source, so a hit delivered through another entity
        // can still be credited to a player. Only hits that have a player owner are recorded
        // below.
        EntityPlayerMP attackOwner = SurvivalTechniqueResolver.resolvePlayerOwner(event.source);

        if (isCurrentOpponent(event.entityLiving, encounter) && attackOwner != null) {
            SurvivalOpponentDefinition definition = encounter.getOpponent();
            // Resistance is applied before the deferral check, so a deferred hit is still reduced.
            applyOpponentResistance(event, event.entityLiving, definition);

            // When the orb controller asks to defer, this hit is not recorded here.
            if (HexOrbEffectsController.shouldDeferSurvivalProcTelemetry(event.source)) {
                return;
            }

            EntityPlayerMP player = attackOwner;
            SurvivalPlayerStats stats = run.getPlayer(uuid(player));
            if (stats == null) {
                return;
            }
            // Uses the amount after resistance. positiveRounded turns any positive amount into at
            // least 1 (0.3 becomes 1) and NaN, infinite or non-positive amounts into 0.
            long amount = positiveRounded(event.ammount);
            encounter.recordRawDamageOnly(amount);
            encounter.recordComboHit(amount, now());
            stats.addRawDamageDealt(amount);
            stats.recordComboHit(amount);
            // The player's current combo is copied from the encounter, which owns the combo
            // timing.
            stats.syncCurrentCombo(encounter.getCurrentCombo());
            // Without a resolved technique the hit still counts as raw damage and combo. Only the
            // style, special and proc tallies are skipped.
            SurvivalTechniqueResolver.ResolvedTechnique technique = SurvivalTechniqueResolver.resolve(event.source);
            if (technique != null) {
                // Apply the shared anti-spam cooldown before Survival treats a hit as a style/signature
                // special. Ordinary damage still counts.
                float antiSpamCredit = HakiCombatProgression
                        .claimSurvivalStyleCredit(player, event.entityLiving, technique.id);
                // The anti-spam credit from HakiCombatProgression is weighted per technique. A
                // special attack is counted only when the weighted credit is above zero.
                double styleCredit = SurvivalTechniqueScoreWeights.weightedStyleCredit(player, technique, antiSpamCredit);
                encounter.recordTechniqueImpact(technique.id, technique.category, amount, now(), styleCredit, technique.proc);
                if (styleCredit > 0.0D) stats.recordSpecialAttackUse();
                if (technique.proc) stats.recordProc();
            }
            return;
        }

        // Reached when the hurt entity is not the current opponent, or when an opponent hit had no
        // player owner.
        if (event.entityLiving instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
            SurvivalPlayerStats stats = run.getPlayer(uuid(player));
            if (stats == null) {
                return;
            }
            if (attacker instanceof EntityLivingBase && isCurrentOpponent((EntityLivingBase) attacker, encounter)) {
                int maxBody = HexDBCStatsHelper.getBodyMax(player);
                if (maxBody > 0) {
                    // Cap a single opponent hit to a share of the player's max Body; bosses may hit harder.
                    double fraction = encounter.getOpponent().isBoss() ? 0.24D : 0.18D;
                    fraction *= 1.5D;
                    float cap = (float) Math.max(1.0D, maxBody * fraction);
                    if (event.ammount > cap) {
                        event.ammount = cap;
                    }
                }
            }
            // Without DBC Body data, count the hurt amount as damage taken.
            if (HexDBCStatsHelper.getBodyCurrent(player) < 0) {
                long amount = positiveRounded(event.ammount);
                encounter.recordFallbackDamageTaken(amount);
                stats.addDamageTaken(amount);
            }
        }
    }

    /**
     * Server-side, FIGHTING only. Murasaki clones are checked first, then the current opponent,
     * which triggers scoring, then joined players, whose death is cancelled and recorded as a
     * knockout.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event == null || event.entityLiving == null || event.entityLiving.field_70170_p == null || event.entityLiving.field_70170_p.field_72995_K) {
            return;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null || run.getState() != SurvivalState.FIGHTING) {
            return;
        }
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (encounter == null || encounter.isCompleted()) {
            return;
        }

        // Murasaki clone deaths are handled separately so they never count as the real opponent's defeat.
        if (SurvivalMurasakiCloneController.handleCloneDeath(event.entityLiving, encounter)) {
            return;
        }

        if (isCurrentOpponent(event.entityLiving, encounter)) {
            completeOpponentDefeat(run, encounter, event.entityLiving);
            return;
        }

        if (event.entityLiving instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
            if (run.getPlayer(uuid(player)) != null) {
                // Cancelling the death keeps the player alive while finishPlayerKnockout restores
                // Body and ends the run.
                try { event.setCanceled(true); } catch (Throwable ignored) {}
                finishPlayerKnockout(player, "KNOCKOUT");
            }
        }
    }

    /**
     * Drives the fight once per server tick for the first online joined player. It keeps the KO
     * guard alive and clears the HUD after the run ends. It resyncs the HUD periodically outside
     * fights. During a fight it samples Body, transformation and form, expires combos, ticks
     * opponents, and detects a cleared squad or a lost opponent.
     */
    public static void onServerTick() {
        // Reward polling happens before the run check, so queued rewards are delivered even when
        // no run exists.
        if ((now() % REWARD_POLL_INTERVAL_TICKS) == 0L) {
            tickPendingRewardsForOnlinePlayers();
        }

        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return;
        }
        // Only the first online player found who has joined the run is sampled and used as the
        // target for opponent ticks.
        EntityPlayerMP player = firstOnlinePlayer(run);
        if (player == null) {
            return;
        }
        // A clear-HUD packet is sent on every tick while the run is terminal.
        if (run.isTerminal()) {
            if (isKnockoutEndReason(run.getEndReason())) {
                maintainKnockoutGuard(player);
            }
            clearHud(player);
            return;
        }
        if (!HexDBCStatsHelper.hasInitializedJrmData(player)) {
            if ((now() % ModConfig.survivalHudSyncIntervalTicks) == 0L) {
                syncHud(player, true);
            }
            return;
        }
        if (run.getState() != SurvivalState.FIGHTING) {
            if ((now() % ModConfig.survivalHudSyncIntervalTicks) == 0L) {
                syncHud(player, true);
            }
            return;
        }

        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (encounter == null || encounter.isCompleted()) {
            if ((now() % ModConfig.survivalHudSyncIntervalTicks) == 0L) {
                syncHud(player, true);
            }
            return;
        }

        int body = HexDBCStatsHelper.getBodyCurrent(player);
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        // A negative Body means no DBC reading, so the Body sample and the knockout test are both
        // skipped.
        if (body >= 0) {
            // samplePlayerBody returns the Body lost since the previous sample, which is added to
            // damage taken.
            long lost = encounter.samplePlayerBody(body);
            if (lost > 0L && stats != null) {
                stats.addDamageTaken(lost);
            }
            double pct = bodyPercent(player);
            if (stats != null && pct >= 0.0D) {
                stats.sampleBodyPercent(pct);
            }
            // Reaching 0 Body ends the run here even if no death event fired.
            if (body <= 0) {
                finishPlayerKnockout(player, "DBC BODY KNOCKOUT");
                return;
            }
        }

        // Transformation and form score are sampled once every 10 ticks rather than every tick.
        if ((now() % 10L) == 0L) {
            if (encounter.samplePlayerTransformation(HexDBCStatsHelper.getTransformationSignature(player))
                    && stats != null) {
                stats.recordTransformation();
            }
            encounter.samplePlayerFormScore(SurvivalPlayerFormScoreProfile.capture(player));
        }

        // When the combo has timed out, the player's combo is closed with the encounter's highest
        // combo damage and the current combo shown is reset to 0.
        if (encounter.expireCombo(now(), ModConfig.survivalComboTimeoutTicks) && stats != null) {
            stats.endCombo(encounter.getHighestComboDamage());
            stats.syncCurrentCombo(0L);
        }

        // Squad poll: the first pass counts each dead or zero-health loaded member once, guarded
        // by markDefeatCounted. The second list holds only living members. With none alive, a
        // fully defeated squad completes the round, and otherwise a missing timer runs until the
        // grace period ends the run without a win.
        if (encounter.isSquadEncounter() && SurvivalFriezaForceSquad.isSquad(encounter.getOpponent())) {
            List<EntityLivingBase> loaded = SurvivalFriezaForceSquad.loadedMembers(player, encounter, false);
            for (int i = 0; i < loaded.size(); i++) {
                EntityLivingBase member = loaded.get(i);
                if ((member.field_70128_L || safeHealth(member) <= 0.0F)
                        && SurvivalFriezaForceSquad.markDefeatCounted(member)) {
                    encounter.recordSquadMemberDefeat();
                }
            }
            List<EntityLivingBase> live = SurvivalFriezaForceSquad.loadedMembers(player, encounter, true);
            if (live.isEmpty()) {
                if (encounter.getSquadRemaining() <= 0) {
                    completeOpponentDefeat(run, encounter, null);
                    return;
                }
                // noteOpponentMissing returns the tick at which absence began. With a grace of 100
                // and absence from tick 5000, the run fails on the first tick after 5100.
                long missingSince = encounter.noteOpponentMissing(now());
                if (now() - missingSince > ModConfig.survivalMissingOpponentGraceTicks) {
                    sendChat(player, "§c[Hex Survival] Frieza Force platoon was lost/unloaded. Run stopped without counting a win.");
                    finishPlayerFailure(player, "OPPONENT SQUAD LOST");
                }
                return;
            }
            // Any tick with a live member resets the missing timer, so the grace period measures
            // continuous absence only.
            encounter.clearOpponentMissing();
            SurvivalFriezaForceSquad.stabilizeFormation(live, player);
            for (int i = 0; i < live.size(); i++) {
                SurvivalOpponentCombatController.tick(live.get(i), player, encounter);
            }
            // sampleOpponentHealth returns the drop in summed squad health since the last sample.
            // That drop is credited to techniques and to the player as effective damage.
            long effectiveLost = encounter.sampleOpponentHealth(SurvivalFriezaForceSquad.totalHealth(player, encounter));
            if (effectiveLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(effectiveLost, now());
                if (stats != null) stats.addEffectiveDamageDealt(effectiveLost);
            }
        } else if (encounter.isSquadEncounter() && SurvivalGinyuForceSquad.isSquad(encounter.getOpponent())) {
            // Same poll as the Frieza Force branch, for the five-member squad.
            List<EntityLivingBase> loaded = SurvivalGinyuForceSquad.loadedMembers(player, encounter, false);
            for (int i = 0; i < loaded.size(); i++) {
                EntityLivingBase member = loaded.get(i);
                if ((member.field_70128_L || safeHealth(member) <= 0.0F)
                        && SurvivalGinyuForceSquad.markDefeatCounted(member)) {
                    encounter.recordSquadMemberDefeat();
                }
            }
            List<EntityLivingBase> live = SurvivalGinyuForceSquad.loadedMembers(player, encounter, true);
            if (live.isEmpty()) {
                if (encounter.getSquadRemaining() <= 0) {
                    completeOpponentDefeat(run, encounter, null);
                    return;
                }
                long missingSince = encounter.noteOpponentMissing(now());
                if (now() - missingSince > ModConfig.survivalMissingOpponentGraceTicks) {
                    sendChat(player, "§c[Hex Survival] Ginyu Force was lost/unloaded. Run stopped without counting a win.");
                    finishPlayerFailure(player, "OPPONENT SQUAD LOST");
                }
                return;
            }
            encounter.clearOpponentMissing();
            SurvivalGinyuForceSquad.stabilizeFormation(live, player);
            for (int i = 0; i < live.size(); i++) {
                SurvivalOpponentCombatController.tick(live.get(i), player, encounter);
            }
            long effectiveLost = encounter.sampleOpponentHealth(SurvivalGinyuForceSquad.totalHealth(player, encounter));
            if (effectiveLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(effectiveLost, now());
                if (stats != null) stats.addEffectiveDamageDealt(effectiveLost);
            }
        } else if (encounter.isSquadEncounter() && SurvivalSaibamenSquad.isSquad(encounter.getOpponent())) {
            // Same poll as the Frieza Force branch, for the six Saibamen.
            List<EntityLivingBase> loaded = SurvivalSaibamenSquad.loadedMembers(player, encounter, false);
            for (int i = 0; i < loaded.size(); i++) {
                EntityLivingBase member = loaded.get(i);
                if ((member.field_70128_L || safeHealth(member) <= 0.0F)
                        && SurvivalSaibamenSquad.markDefeatCounted(member)) {
                    encounter.recordSquadMemberDefeat();
                }
            }
            List<EntityLivingBase> live = SurvivalSaibamenSquad.loadedMembers(player, encounter, true);
            if (live.isEmpty()) {
                if (encounter.getSquadRemaining() <= 0) {
                    completeOpponentDefeat(run, encounter, null);
                    return;
                }
                long missingSince = encounter.noteOpponentMissing(now());
                if (now() - missingSince > ModConfig.survivalMissingOpponentGraceTicks) {
                    sendChat(player, "§c[Hex Survival] Saibamen squad was lost/unloaded. Run stopped without counting a win.");
                    finishPlayerFailure(player, "OPPONENT SQUAD LOST");
                }
                return;
            }
            encounter.clearOpponentMissing();
            SurvivalSaibamenSquad.stabilizeFormation(live, player);
            for (int i = 0; i < live.size(); i++) {
                SurvivalOpponentCombatController.tick(live.get(i), player, encounter);
            }
            long effectiveLost = encounter.sampleOpponentHealth(SurvivalSaibamenSquad.totalHealth(player, encounter));
            if (effectiveLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(effectiveLost, now());
                if (stats != null) stats.addEffectiveDamageDealt(effectiveLost);
            }
        } else if (encounter.isSquadEncounter() && SurvivalRedRibbonSquad.isSquad(encounter.getOpponent())) {
            // Same poll as the Frieza Force branch, for the Red Ribbon squad.
            List<EntityLivingBase> loaded = SurvivalRedRibbonSquad.loadedMembers(player, encounter, false);
            for (int i = 0; i < loaded.size(); i++) {
                EntityLivingBase member = loaded.get(i);
                if ((member.field_70128_L || safeHealth(member) <= 0.0F)
                        && SurvivalRedRibbonSquad.markDefeatCounted(member)) {
                    encounter.recordSquadMemberDefeat();
                }
            }
            List<EntityLivingBase> live = SurvivalRedRibbonSquad.loadedMembers(player, encounter, true);
            if (live.isEmpty()) {
                if (encounter.getSquadRemaining() <= 0) {
                    completeOpponentDefeat(run, encounter, null);
                    return;
                }
                long missingSince = encounter.noteOpponentMissing(now());
                if (now() - missingSince > ModConfig.survivalMissingOpponentGraceTicks) {
                    sendChat(player, "§c[Hex Survival] Red Ribbon squad was lost/unloaded. Run stopped without counting a win.");
                    finishPlayerFailure(player, "OPPONENT SQUAD LOST");
                }
                return;
            }
            encounter.clearOpponentMissing();
            SurvivalRedRibbonSquad.stabilizeFormation(live, player);
            for (int i = 0; i < live.size(); i++) {
                SurvivalOpponentCombatController.tick(live.get(i), player, encounter);
            }
            long effectiveLost = encounter.sampleOpponentHealth(SurvivalRedRibbonSquad.totalHealth(player, encounter));
            if (effectiveLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(effectiveLost, now());
                if (stats != null) stats.addEffectiveDamageDealt(effectiveLost);
            }
        } else {
            // Single opponent: looked up by entity id in the player's world, with the same missing
            // grace period as squads. Visual, combat and Murasaki clone controllers are ticked
            // before health is sampled.
            EntityLivingBase opponent = currentOpponent(player, encounter);
            if (opponent == null) {
                long missingSince = encounter.noteOpponentMissing(now());
                if ((now() - missingSince) > ModConfig.survivalMissingOpponentGraceTicks) {
                    sendChat(player, "§c[Hex Survival] Opponent was lost/unloaded. Run stopped without counting a win.");
                    finishPlayerFailure(player, "OPPONENT LOST");
                }
                return;
            }

            encounter.clearOpponentMissing();
            SurvivalDbcOpponentVisualController.tick(opponent, player, encounter.getOpponent());
            SurvivalOpponentCombatController.tick(opponent, player, encounter);
            SurvivalMurasakiCloneController.tick(player, encounter, opponent);
            // Clamped at 0 because safeHealth returns -1 when health cannot be read.
            long effectiveLost = encounter.sampleOpponentHealth(Math.max(0.0F, safeHealth(opponent)));
            if (effectiveLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(effectiveLost, now());
                if (stats != null) stats.addEffectiveDamageDealt(effectiveLost);
            }
            // Because safeHealth returns -1 on an unreadable entity, that case also leads to
            // defeat here.
            if (opponent.field_70128_L || safeHealth(opponent) <= 0.0F) {
                completeOpponentDefeat(run, encounter, opponent);
                return;
            }
        }

        // Reached only on ticks where the fight continues; every return above skips this sync.
        if ((now() % ModConfig.survivalHudSyncIntervalTicks) == 0L) {
            syncHud(player, true);
        }
    }

    /**
     * Records a non-proc technique hit.
     */
    public static boolean reportTechniqueHit(EntityPlayerMP player,
                                             EntityLivingBase target,
                                             String techniqueId,
                                             String category,
                                             double rawDamage) {
        return reportTechniqueHit(player, target, techniqueId, category, rawDamage, false);
    }

    /**
     * Lets other systems report a hit with an explicit technique id and category. It records the
     * same raw damage, combo and style tallies as the hurt-event path. Returns true only when the
     * run is FIGHTING, the player has joined, and the target is the current opponent of an open
     * encounter.
     */
    public static boolean reportTechniqueHit(EntityPlayerMP player,
                                             EntityLivingBase target,
                                             String techniqueId,
                                             String category,
                                             double rawDamage,
                                             boolean proc) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || target == null || run == null || run.getState() != SurvivalState.FIGHTING) {
            return false;
        }
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (stats == null || encounter == null || encounter.isCompleted() || !isCurrentOpponent(target, encounter)) {
            return false;
        }
        long amount = positiveRounded(rawDamage);
        encounter.recordRawDamageOnly(amount);
        encounter.recordComboHit(amount, now());
        stats.addRawDamageDealt(amount);
        stats.recordComboHit(amount);
        stats.syncCurrentCombo(encounter.getCurrentCombo());
        // explicit always yields a technique here, so style credit is always claimed, unlike the
        // hurt path, where resolution may fail.
        SurvivalTechniqueResolver.ResolvedTechnique technique = SurvivalTechniqueResolver.explicit(techniqueId, category, proc);
        float antiSpamCredit = HakiCombatProgression
                .claimSurvivalStyleCredit(player, target, technique.id);
        double styleCredit = SurvivalTechniqueScoreWeights.weightedStyleCredit(player, technique, antiSpamCredit);
        encounter.recordTechniqueImpact(technique.id, technique.category, amount, now(), styleCredit, technique.proc);
        if (styleCredit > 0.0D) stats.recordSpecialAttackUse();
        if (technique.proc) stats.recordProc();
        return true;
    }

    /**
     * Reports a hit with the fixed category PROC and the proc flag set.
     */
    public static boolean reportProcHit(EntityPlayerMP player, EntityLivingBase target, String procId, double rawDamage) {
        return reportTechniqueHit(player, target, procId, "PROC", rawDamage, true);
    }

    /**
     * Records a proc's contribution in technique telemetry and the proc tally, but adds nothing to
     * raw damage or combo. Same guards as reportTechniqueHit.
     */
    public static boolean reportProcActivation(EntityPlayerMP player,
                                               EntityLivingBase target,
                                               String procId,
                                               double rawDamageContribution) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || target == null || run == null
                || run.getState() != SurvivalState.FIGHTING) {
            return false;
        }
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (stats == null || encounter == null || encounter.isCompleted()
                || !isCurrentOpponent(target, encounter)) {
            return false;
        }
        long amount = positiveRounded(rawDamageContribution);
        SurvivalTechniqueResolver.ResolvedTechnique technique =
                SurvivalTechniqueResolver.explicit(procId, "PROC", true);
        float antiSpamCredit = HakiCombatProgression
                .claimSurvivalStyleCredit(player, target, technique.id);
        double styleCredit = SurvivalTechniqueScoreWeights.weightedStyleCredit(player, technique, antiSpamCredit);
        encounter.recordTechniqueImpact(technique.id, technique.category, amount, now(), styleCredit, true);
        if (styleCredit > 0.0D) stats.recordSpecialAttackUse();
        // The proc is counted regardless of style credit, because every call on this path is a
        // proc.
        stats.recordProc();
        return true;
    }

    /**
     * A proc with no target: its weight goes only to the telemetry utility record and the player's
     * proc count. Needs an open encounter in a FIGHTING run.
     */
    public static boolean reportProcUtility(EntityPlayerMP player, String procId, double scoreWeight) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.getState() != SurvivalState.FIGHTING) {
            return false;
        }
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (stats == null || encounter == null || encounter.isCompleted()) {
            return false;
        }
        encounter.getTechniqueTelemetry().recordUtilityProc(procId, now(), scoreWeight);
        stats.recordProc();
        return true;
    }

    /**
     * Accepted only from the entity whose id matches the encounter's stored opponent id. The UUID
     * must also match when one is stored. For squads, only the first member passes the id check.
     * The chat line is sent only when the encounter adds a new form.
     */
    public static boolean reportOpponentTransformation(EntityLivingBase npc, String formName) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (npc == null || run == null || run.getState() != SurvivalState.FIGHTING) return false;
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (encounter == null || encounter.isCompleted()) return false;
        if (npc.func_145782_y() != encounter.getOpponentEntityId()) return false;
        String uuid = npc.func_110124_au() == null ? "" : npc.func_110124_au().toString();
        if (encounter.getOpponentUuid().length() > 0 && !encounter.getOpponentUuid().equals(uuid)) return false;
        boolean added = encounter.recordOpponentTransformation(formName);
        if (added) {
            EntityPlayerMP player = firstOnlinePlayer(run);
            if (player != null) {
                sendChat(player, "§b[Hex Survival] §dOpponent transformed§7: §f"
                        + (formName == null || formName.length() == 0 ? "Unknown Form" : formName));
            }
        }
        return added;
    }

    /**
     * Removes the current opponent (for squads, the first live member) and then sweeps every
     * loaded entity tagged with this run id, so all squad members go too. Clears the HUD when a
     * joined player is online.
     */
    public static void cleanupCurrentOpponent() {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) {
            return;
        }
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        EntityPlayerMP player = firstOnlinePlayer(run);
        if (encounter != null && player != null) {
            SurvivalCustomNpcSpawner.remove(currentOpponent(player, encounter));
        }
        SurvivalCustomNpcSpawner.removeLoadedOpponentsForRun(run.getRunId());
        if (player != null) {
            clearHud(player);
        }
    }

    /**
     * Finishes a defeat. A defeated squad member updates the squad count and effective damage,
     * then returns while members remain. The final defeat samples remaining health as 0, marks the
     * finisher, samples the player, captures a snapshot, scores it, applies double or nothing,
     * updates stats and completes the round.
     */
    private static void completeOpponentDefeat(SurvivalRun run, SurvivalEncounter encounter, EntityLivingBase defeated) {
        if (run == null || encounter == null || encounter.isCompleted() || run.getState() != SurvivalState.FIGHTING) {
            return;
        }
        EntityPlayerMP player = firstOnlinePlayer(run);
        if (player == null) {
            return;
        }
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        if (stats == null) {
            return;
        }

        // A null defeated entity, which the tick loop passes once a squad is gone, skips every
        // member block and goes straight to final scoring.
        if (encounter.isSquadEncounter()
                && defeated != null
                && SurvivalFriezaForceSquad.isMember(defeated, encounter)) {
            // markDefeatCounted guards against counting the same member twice when both the death
            // event and the tick poll see it.
            if (SurvivalFriezaForceSquad.markDefeatCounted(defeated)) {
                encounter.recordSquadMemberDefeat();
            }
            float remainingHealth = SurvivalFriezaForceSquad.totalHealth(player, encounter);
            long squadLost = encounter.sampleOpponentHealth(remainingHealth);
            if (squadLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(squadLost, now());
                stats.addEffectiveDamageDealt(squadLost);
            }
            if (encounter.getSquadRemaining() > 0) {
                // Progress is announced only at multiples of 3 or at 2 or fewer. From 12 members,
                // remaining counts 9, 6, 3, 2 and 1 are shown, and 11 is not.
                if ((encounter.getSquadRemaining() % 3) == 0 || encounter.getSquadRemaining() <= 2) {
                    sendChat(player, "§b[Hex Survival] §dFrieza Force remaining: §f"
                            + encounter.getSquadRemaining() + "/" + encounter.getSquadTotal());
                }
                return;
            }
        }

        if (encounter.isSquadEncounter()
                && defeated != null
                && SurvivalGinyuForceSquad.isMember(defeated, encounter)) {
            if (SurvivalGinyuForceSquad.markDefeatCounted(defeated)) {
                encounter.recordSquadMemberDefeat();
            }
            float remainingHealth = SurvivalGinyuForceSquad.totalHealth(player, encounter);
            long squadLost = encounter.sampleOpponentHealth(remainingHealth);
            if (squadLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(squadLost, now());
                stats.addEffectiveDamageDealt(squadLost);
            }
            if (encounter.getSquadRemaining() > 0) {
                // Ginyu Force announces every remaining count, because the squad has only five
                // members.
                sendChat(player, "§b[Hex Survival] §dGinyu Force remaining: §f"
                        + encounter.getSquadRemaining() + "/" + encounter.getSquadTotal());
                return;
            }
        }

        if (encounter.isSquadEncounter()
                && defeated != null
                && SurvivalSaibamenSquad.isMember(defeated, encounter)) {
            if (SurvivalSaibamenSquad.markDefeatCounted(defeated)) {
                encounter.recordSquadMemberDefeat();
            }
            float remainingHealth = SurvivalSaibamenSquad.totalHealth(player, encounter);
            long squadLost = encounter.sampleOpponentHealth(remainingHealth);
            if (squadLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(squadLost, now());
                stats.addEffectiveDamageDealt(squadLost);
            }
            if (encounter.getSquadRemaining() > 0) {
                sendChat(player, "§b[Hex Survival] §aSaibamen remaining: §f"
                        + encounter.getSquadRemaining() + "/" + encounter.getSquadTotal());
                return;
            }
        }

        if (encounter.isSquadEncounter()
                && defeated != null
                && SurvivalRedRibbonSquad.isMember(defeated, encounter)) {
            if (SurvivalRedRibbonSquad.markDefeatCounted(defeated)) {
                encounter.recordSquadMemberDefeat();
            }
            float remainingHealth = SurvivalRedRibbonSquad.totalHealth(player, encounter);
            long squadLost = encounter.sampleOpponentHealth(remainingHealth);
            if (squadLost > 0L) {
                encounter.attributeTechniqueEffectiveDamage(squadLost, now());
                stats.addEffectiveDamageDealt(squadLost);
            }
            if (encounter.getSquadRemaining() > 0) {
                if ((encounter.getSquadRemaining() % 3) == 0 || encounter.getSquadRemaining() <= 2) {
                    sendChat(player, "§b[Hex Survival] §cRed Ribbon squad remaining: §f"
                            + encounter.getSquadRemaining() + "/" + encounter.getSquadTotal());
                }
                return;
            }
        }

        // Sampling health 0 credits whatever health was left at the last sample as effective
        // damage from the finishing blow.
        long finalEffective = encounter.sampleOpponentHealth(0.0F);
        if (finalEffective > 0L) {
            encounter.attributeTechniqueEffectiveDamage(finalEffective, now());
            stats.addEffectiveDamageDealt(finalEffective);
        }

        // The finisher and the final player samples come before the snapshot, so the score sees
        // them.
        encounter.markTechniqueFinisher(now());
        int body = HexDBCStatsHelper.getBodyCurrent(player);
        if (body >= 0) {
            long lost = encounter.samplePlayerBody(body);
            if (lost > 0L) {
                stats.addDamageTaken(lost);
            }
            double pct = bodyPercent(player);
            if (pct >= 0.0D) {
                stats.sampleBodyPercent(pct);
            }
        }
        encounter.samplePlayerFormScore(SurvivalPlayerFormScoreProfile.capture(player));

        SurvivalFightSnapshot fightSnapshot = SurvivalFightSnapshot.capture(encounter, now());
        SurvivalScoreBreakdown breakdown = SurvivalScoreCalculator.calculate(fightSnapshot);
        long score = breakdown.totalScore;
        if (encounter.getOpponent().isDoubleOrNothing()) {
            // Doubling saturates: any score above Long.MAX_VALUE / 2 becomes Long.MAX_VALUE
            // instead of wrapping. A base of 1200 becomes 2400.
            score = score > Long.MAX_VALUE / 2L ? Long.MAX_VALUE : score * 2L;
            stats.recordDoubleOrNothingClear();
        }
        // The breakdown stored with the encounter holds the undoubled total, while complete and
        // adjustScore receive the doubled score.
        encounter.attachScoreResult(fightSnapshot, breakdown);
        encounter.complete(now(), score);
        if (breakdown.perfectBonus > 0L) {
            stats.recordPerfectRound();
        }
        stats.endCombo(encounter.getHighestComboDamage());
        stats.syncCurrentCombo(0L);
        stats.adjustScore(score);
        // With a known entity, either the definition or HakiTargetStrength can mark it as a boss.
        // A squad finish, with a null entity, uses only the definition.
        if (defeated != null) {
            if (encounter.getOpponent().isBoss() || HakiTargetStrength.isBoss(defeated)) {
                stats.recordBossDefeat();
            }
            if (HakiTargetStrength.isStrong(defeated)) {
                stats.recordStrongEnemyDefeat();
            }
        } else if (encounter.getOpponent().isBoss()) {
            stats.recordBossDefeat();
        }
        // If the run refuses completion, stats and score have already been updated, but no clear
        // screen is shown.
        if (!run.completeRound(now())) {
            return;
        }
        clearHud(player);
        HexSurvivalAPI.showClear(player, -1, score, encounter.getOpponent().isDoubleOrNothing()
                ? "DOUBLE OR NOTHING CLEAR" : "Round Complete");
    }

    /**
     * Returns immediately once the run is terminal, so several hooks reporting the same knockout
     * end the run only once. An open encounter first samples Body 0, counting the remaining Body
     * as damage taken, then rewards are finalized and the defeat results are shown.
     */
    private static void finishPlayerKnockout(EntityPlayerMP player, String reason) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.isTerminal()) {
            return;
        }
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        if (encounter != null && !encounter.isCompleted()) {
            long lost = encounter.samplePlayerBody(0);
            if (lost > 0L && stats != null) {
                stats.addDamageTaken(lost);
            }
            if (stats != null) {
                stats.sampleBodyPercent(0.0D);
            }
        }

        // The guard starts before the Body restore and before the run ends. Attack events and the
        // terminal tick branch then keep restoring Body for the guard window.
        startKnockoutGuard(player);
        HexDBCStatsHelper.restoreSurvivalKnockout(player);
        // Opponents are removed before run.fail, so none remain once the run is terminal.
        cleanupCurrentOpponent();
        if (!run.fail(now(), reason)) {
            return;
        }
        clearHud(player);
        SurvivalRewardService.RewardResult reward = SurvivalRewardService.finalizeAndQueue(player, run, stats, false);
        sendChat(player, "§b[Hex Survival] §cKNOCKOUT. §fScore " + reward.score
                + " §7| §dRank " + reward.rank
                + " §7| §e" + reward.tp + " TP"
                + " §7| §a" + reward.exp + " EXP"
                + " §7| §d" + reward.hakiExp + " Haki EXP"
                + " §7| §b" + reward.swordExp + " Sword EXP");
        showDefeatResults(player);
    }


    /**
     * Ends the run for reasons other than a knockout. There is no Body sample and no knockout
     * guard, only opponent cleanup, rewards and the defeat results.
     */
    private static void finishPlayerFailure(EntityPlayerMP player, String reason) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (player == null || run == null || run.isTerminal()) {
            return;
        }
        cleanupCurrentOpponent();
        if (!run.fail(now(), reason)) {
            return;
        }
        clearHud(player);
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        SurvivalRewardService.RewardResult reward = SurvivalRewardService.finalizeAndQueue(player, run, stats, false);
        sendChat(player, "§b[Hex Survival] §cRun ended. §fScore " + reward.score
                + " §7| §dRank " + reward.rank
                + " §7| §e" + reward.tp + " TP"
                + " §7| §a" + reward.exp + " EXP"
                + " §7| §d" + reward.hakiExp + " Haki EXP"
                + " §7| §b" + reward.swordExp + " Sword EXP");

        showDefeatResults(player);
    }

    /**
     * Safety net for hit paths that apply hurt after the listener stage.
     * If the player's DBC Body is already depleted, cancel the hit and treat it as a knockout.
     */
    public static void onLivingHurtPost(LivingHurtEvent event) {
        if (event == null || !(event.entityLiving instanceof EntityPlayerMP)) {
            return;
        }
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null || run.getState() != SurvivalState.FIGHTING || run.getPlayer(uuid(player)) == null) {
            return;
        }
        if (!HexDBCStatsHelper.hasInitializedJrmData(player)) {
            return;
        }
        // Any reading at or below zero proceeds, not only exactly zero.
        int body = HexDBCStatsHelper.getBodyCurrent(player);
        if (body > 0) {
            return;
        }
        try {
            // The amount is zeroed and the event cancelled in separate guarded steps, so one
            // failing does not skip the other or the knockout.
            event.ammount = 0.0F;
        } catch (Throwable ignored) {
        }
        try {
            event.setCanceled(true);
        } catch (Throwable ignored) {
        }
        finishPlayerKnockout(player, "DBC BODY KNOCKOUT");
    }

    private static boolean blockTerminalOpponentDamage(LivingHurtEvent event, SurvivalRun run) {
        if (event == null || run == null || !run.isTerminal()) {
            return false;
        }

        if (!(event.entityLiving instanceof EntityPlayerMP)) {
            return false;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        if (run.getPlayer(uuid(player)) == null) {
            return false;
        }

        Entity attacker = sourceEntity(event.source);
        if (!isTaggedSurvivalOpponent(attacker, run.getRunId())) {
            return false;
        }

        // TERMINAL GUARD:
        // The run has already ended, but a lingering Survival opponent may still
        // be attacking the player. Cancel only damage from a tagged opponent of this run;
        // do not block environmental, vanilla mob, arena NPC, or PvP damage.
        try {
            event.setCanceled(true);
        } catch (Throwable ignored) {
        }
        try {
            event.ammount = 0.0F;
        } catch (Throwable ignored) {
        }

        // On a blocked hit, the attacker is removed first and then every loaded entity tagged with
        // this run is swept. Returning true stops onLivingHurt.
        if (attacker instanceof EntityLivingBase) {
            SurvivalCustomNpcSpawner.remove((EntityLivingBase) attacker);
        }
        SurvivalCustomNpcSpawner.removeLoadedOpponentsForRun(run.getRunId());
        return true;
    }

    /**
     * Matches only entities whose Forge entity data has the HexSurvivalOpponent flag set and a
     * HexSurvivalRunId equal to runId. Any exception reading the data counts as untagged.
     */
    private static boolean isTaggedSurvivalOpponent(Entity entity, long runId) {
        if (entity == null) {
            return false;
        }
        try {
            NBTTagCompound data = entity.getEntityData();
            return data != null
                    && data.func_74767_n("HexSurvivalOpponent")
                    && data.func_74763_f("HexSurvivalRunId") == runId;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isJrmBodyDeathAttack(EntityPlayerMP player, DamageSource source, float amount) {
        if (player == null || source == null) {
            return false;
        }
        // A player at zero Body hit by a small out-of-world damage is treated as a JRM Body death.
        if (HexDBCStatsHelper.getBodyCurrent(player) > 0) {
            return false;
        }
        // Only finite amounts in (0, 16] qualify: 4.0 passes, 20.0 and 0.0 do not.
        if (Float.isNaN(amount) || Float.isInfinite(amount)
                || amount <= 0.0F || amount > 16.0F) {
            return false;
        }
        try {
            // The source is matched first by identity against the shared DamageSource instance,
            // then by its type string compared case-insensitively.
            if (source == DamageSource.field_76380_i) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        String type = "";
        try { type = source.field_76373_n; } catch (Throwable ignored) {}
        return "outOfWorld".equalsIgnoreCase(type);
    }

    private static void startKnockoutGuard(EntityPlayerMP player) {
        if (player == null) return;
        try {
            // Overwrites any earlier expiry, so a second knockout restarts the window from the
            // current tick.
            player.getEntityData().func_74772_a(KO_GUARD_UNTIL_TAG, now() + KO_GUARD_TICKS);
        } catch (Throwable ignored) {
        }
    }

    private static boolean isKnockoutGuardActive(EntityPlayerMP player) {
        if (player == null) return false;
        try {
            NBTTagCompound data = player.getEntityData();
            if (data == null || !data.func_150297_b(KO_GUARD_UNTIL_TAG, 99)) return false;
            long until = data.func_74763_f(KO_GUARD_UNTIL_TAG);
            // An expired tag is removed on the first check after it lapses, so later checks return
            // false straight away.
            if (until >= now()) return true;
            data.func_82580_o(KO_GUARD_UNTIL_TAG);
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void clearKnockoutGuard(EntityPlayerMP player) {
        if (player == null) return;
        try { player.getEntityData().func_82580_o(KO_GUARD_UNTIL_TAG); } catch (Throwable ignored) {}
    }

    /**
     * KO grace period: keep restoring the knocked-out player's Body, unless
     * HexForcedKillHandler has a forced kill pending, in which case the guard is dropped.
     */
    private static void maintainKnockoutGuard(EntityPlayerMP player) {
        if (!isKnockoutGuardActive(player)) return;
        if (HexForcedKillHandler.isForcedKillPending(player, null)) {
            clearKnockoutGuard(player);
            return;
        }
        HexDBCStatsHelper.restoreSurvivalKnockout(player);
    }

    /**
     * Case-insensitive: matches KNOCKOUT anywhere, or KO at the start. DBC BODY KNOCKOUT and
     * KNOCKOUT match, and OPPONENT LOST does not.
     */
    private static boolean isKnockoutEndReason(String reason) {
        if (reason == null) return false;
        String r = reason.toUpperCase(Locale.ROOT);
        return r.indexOf("KNOCKOUT") >= 0 || r.indexOf("KO") == 0;
    }

    /**
     * Shown once per run through the run's presented flag. Without a run, the screen is still
     * shown but nothing is marked.
     */
    private static void showDefeatResults(EntityPlayerMP player) {
        if (player == null) {
            return;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run != null && run.isTerminalResultsPresented()) {
            return;
        }
        HexSurvivalAPI.showResultsCustom(player, -1, "Survival Ended", "RESULTS", "HEX SURVIVAL // KNOCKOUT", "CLOSE");
        if (run != null) {
            run.markTerminalResultsPresented();
        }
    }

    /**
     * Formats with Locale.ROOT, so the decimal separator is always a dot, for example 1.5 becomes
     * 1.50.
     */
    private static String format2(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "1.00";
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Sends a full HUD packet, or a clear packet when active is false or the run is terminal.
     * Nothing is sent when the player has no stats in the run. Percentages are -1 without JRM
     * data. Any exception while building or sending is swallowed.
     */
    private static void syncHud(EntityPlayerMP player, boolean active) {
        if (player == null) {
            return;
        }
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (!active || run == null || run.isTerminal()) {
            clearHud(player);
            return;
        }
        SurvivalRound round = run.getCurrentRound();
        SurvivalEncounter encounter = round == null ? null : round.getEncounter();
        SurvivalPlayerStats stats = run.getPlayer(uuid(player));
        if (stats == null) {
            return;
        }

        try {
            PacketSurvivalHudSync packet = new PacketSurvivalHudSync();
            packet.active = true;
            packet.stateName = run.getState().name();
            // The round shown is at least 1, even before the first round number is set.
            packet.round = Math.max(1, run.getRoundNumber());
            packet.runTicks = run.getRunDurationTicks(now());
            packet.score = stats.getAccumulatedScore();
            if (HexDBCStatsHelper.hasInitializedJrmData(player)) {
                packet.bodyPercent = (float) bodyPercent(player);
                packet.kiPercent = percentage(HexDBCStatsHelper.getKiCurrent(player), HexDBCStatsHelper.getKiMax(player));
                packet.staminaPercent = percentage(HexDBCStatsHelper.getStaminaCurrent(player), HexDBCStatsHelper.getStaminaMax(player));
            } else {
                packet.bodyPercent = -1.0F;
                packet.kiPercent = -1.0F;
                packet.staminaPercent = -1.0F;
            }

            if (encounter != null) {
                packet.fightTicks = encounter.getFightDurationTicks(now());
                packet.combo = encounter.getCurrentCombo();
                // Shows the larger of the encounter's and the player's highest combo.
                packet.highestCombo = Math.max(encounter.getHighestCombo(), stats.getHighestCombo());
                packet.opponentName = encounter.getOpponentDisplayName();
                // Squads show their progress in the name, for example Ginyu Force [3/5].
                if (encounter.isSquadEncounter()) {
                    packet.opponentName = packet.opponentName + " [" + encounter.getSquadRemaining() + "/" + encounter.getSquadTotal() + "]";
                }
            } else {
                packet.fightTicks = 0L;
                packet.combo = 0L;
                packet.highestCombo = stats.getHighestCombo();
                // With no encounter yet, the HUD shows the configured clone name, or an empty name
                // when none is configured.
                SurvivalOpponentDefinition def = run.getConfiguredOpponent();
                packet.opponentName = def == null ? "" : def.getCloneName();
            }
            HexFracNet.requireChannel().sendTo(packet, player);
        } catch (Throwable ignored) {
        }
    }

    public static void clearHud(EntityPlayerMP player) {
        if (player == null) {
            return;
        }
        try {
            PacketSurvivalHudSync packet = new PacketSurvivalHudSync();
            packet.active = false;
            HexFracNet.requireChannel().sendTo(packet, player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Squad membership is checked first, then the stored entity id, then the UUID string. The UUID
     * match still identifies the opponent if its entity id no longer matches.
     */
    private static boolean isCurrentOpponent(EntityLivingBase entity, SurvivalEncounter encounter) {
        if (entity == null || encounter == null) {
            return false;
        }
        if (SurvivalFriezaForceSquad.isMember(entity, encounter)) {
            return true;
        }
        if (SurvivalGinyuForceSquad.isMember(entity, encounter)) {
            return true;
        }
        if (SurvivalSaibamenSquad.isMember(entity, encounter)) {
            return true;
        }
        if (SurvivalRedRibbonSquad.isMember(entity, encounter)) {
            return true;
        }
        if (entity.func_145782_y() == encounter.getOpponentEntityId()) {
            return true;
        }
        return entity.func_110124_au() != null && entity.func_110124_au().toString().equals(encounter.getOpponentUuid());
    }


    /**
     * Live means found in the world, not flagged by the first entity field checked, and with
     * health above zero.
     */
    private static boolean isLiveOpponent(EntityPlayerMP player, SurvivalEncounter encounter) {
        EntityLivingBase entity = currentOpponent(player, encounter);
        return entity != null && !entity.field_70128_L && safeHealth(entity) > 0.0F;
    }

    /**
     * Returns the first live loaded member for squads. Any squad that is not Frieza, Ginyu or
     * Saibamen falls through to the Red Ribbon lookup. A single opponent is looked up by id and
     * must still pass isCurrentOpponent. Exceptions return null.
     */
    private static EntityLivingBase currentOpponent(EntityPlayerMP player, SurvivalEncounter encounter) {
        if (player == null || encounter == null || player.field_70170_p == null) {
            return null;
        }
        if (encounter.isSquadEncounter()) {
            if (SurvivalFriezaForceSquad.isSquad(encounter.getOpponent())) {
                List<EntityLivingBase> live = SurvivalFriezaForceSquad.loadedMembers(player, encounter, true);
                return live.isEmpty() ? null : live.get(0);
            }
            if (SurvivalGinyuForceSquad.isSquad(encounter.getOpponent())) {
                List<EntityLivingBase> live = SurvivalGinyuForceSquad.loadedMembers(player, encounter, true);
                return live.isEmpty() ? null : live.get(0);
            }
            if (SurvivalSaibamenSquad.isSquad(encounter.getOpponent())) {
                List<EntityLivingBase> live = SurvivalSaibamenSquad.loadedMembers(player, encounter, true);
                return live.isEmpty() ? null : live.get(0);
            }
            List<EntityLivingBase> live = SurvivalRedRibbonSquad.loadedMembers(player, encounter, true);
            return live.isEmpty() ? null : live.get(0);
        }
        try {
            Entity entity = player.field_70170_p.func_73045_a(encounter.getOpponentEntityId());
            if (!(entity instanceof EntityLivingBase) || !isCurrentOpponent((EntityLivingBase) entity, encounter)) {
                return null;
            }
            return (EntityLivingBase) entity;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reductions multiply in order. Ki resistance is clamped to [0, 0.90], then the explosion
     * multiplier is applied, then bandit super armor keeps 35%. Example: 100 ki damage with 0.4
     * resistance becomes 60, and then 21 under super armor.
     */
    private static void applyOpponentResistance(LivingHurtEvent event, EntityLivingBase opponent,
                                                SurvivalOpponentDefinition definition) {
        if (event == null || definition == null || event.source == null || event.ammount <= 0.0F) {
            return;
        }
        double resistance = 0.0D;
        if (isKiDamage(event.source)) {
            resistance = SurvivalNpcScalingEngine.kiResistance(definition);
        }
        if (resistance > 0.0D) {
            // Even a configured resistance above 0.90 leaves at least 10% of a ki hit.
            resistance = Math.max(0.0D, Math.min(0.90D, resistance));
            event.ammount = (float) Math.max(0.0D, event.ammount * (1.0D - resistance));
        }

        // Explosion damage is scaled by the opponent's visual controller.
        try {
            if (event.source.func_94541_c()) {
                double mult = SurvivalDbcOpponentVisualController.getExplosionDamageMultiplier(opponent, definition);
                event.ammount = (float) Math.max(0.0D, event.ammount * mult);
            }
        } catch (Throwable ignored) {
        }
        // Bandit super armor reduces every controller-attributed hit.
        if (SurvivalOpponentCombatController.isBanditSuperArmor(opponent)) {
            event.ammount = (float) Math.max(0.0D, event.ammount * 0.35D);
        }
    }

    /**
     * A hit counts as ki when its damage type names an energy, bullet or ki attack, when its
     * direct entity's class name contains one of two ki markers, or when the technique resolver
     * gives the category JRMC_KI.
     */
    private static boolean isKiDamage(DamageSource source) {
        if (source == null) {
            return false;
        }
        String type = "";
        try {
            type = source.func_76355_l();
        } catch (Throwable ignored) {
        }
        if (type != null && ("energyattack".equalsIgnoreCase(type)
                || "bulletattack".equalsIgnoreCase(type)
                || type.toLowerCase(Locale.ROOT).indexOf("kiattack") >= 0)) {
            return true;
        }
        Entity direct = sourceDirectEntity(source);
        if (direct != null) {
            String cn = direct.getClass().getName().toLowerCase(Locale.ROOT);
            if (cn.indexOf("entityenergyatt") >= 0 || cn.indexOf("kiattack") >= 0) {
                return true;
            }
        }
        SurvivalTechniqueResolver.ResolvedTechnique technique = SurvivalTechniqueResolver.resolve(source);
        return technique != null && "JRMC_KI".equals(technique.category);
    }

    /**
     * Returns null on a null source or on any exception.
     */
    private static Entity sourceDirectEntity(DamageSource source) {
        if (source == null) {
            return null;
        }
        try {
            return source.func_76364_f();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns null on a null source or on any exception. The listeners use this entity for
     * attacker checks.
     */
    private static Entity sourceEntity(DamageSource source) {
        if (source == null) {
            return null;
        }
        try {
            return source.func_76346_g();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Scans the server's player list in order and returns the first EntityPlayerMP who has joined
     * the run. Returns null when there is no server, no list, or no joined player online.
     */
    private static EntityPlayerMP firstOnlinePlayer(SurvivalRun run) {
        if (run == null) {
            return null;
        }
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        List<Object> list = server.func_71203_ab().field_72404_b;
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof EntityPlayerMP) {
                EntityPlayerMP player = (EntityPlayerMP) obj;
                if (run.getPlayer(uuid(player)) != null) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Delivers queued rewards to every online player regardless of run membership.
     */
    private static void tickPendingRewardsForOnlinePlayers() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<Object> list = server.func_71203_ab().field_72404_b;
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof EntityPlayerMP) {
                SurvivalRewardService.tickPending((EntityPlayerMP) obj);
            }
        }
    }


    /**
     * -1 stands for unreadable or null. Callers compare with <= 0 or clamp with Math.max before
     * use.
     */
    private static float safeHealth(EntityLivingBase living) {
        try {
            return living == null ? -1.0F : living.func_110143_aJ();
        } catch (Throwable ignored) {
            return -1.0F;
        }
    }

    private static float safeMaxHealth(EntityLivingBase living) {
        try {
            return living == null ? -1.0F : living.func_110138_aP();
        } catch (Throwable ignored) {
            return -1.0F;
        }
    }

    /**
     * Prefers DBC Body over max Body and falls back to the vanilla health ratio, each clamped to
     * [0, 100]. Body 750 of 3000 gives 25.0. Returns -1 when neither source is usable.
     */
    private static double bodyPercent(EntityPlayer player) {
        int body = HexDBCStatsHelper.getBodyCurrent(player);
        int max = HexDBCStatsHelper.getBodyMax(player);
        if (body >= 0 && max > 0) {
            return Math.max(0.0D, Math.min(100.0D, (body * 100.0D) / max));
        }
        try {
            return player == null || player.func_110138_aP() <= 0.0F ? -1.0D
                    : Math.max(0.0D, Math.min(100.0D, (player.func_110143_aJ() * 100.0D) / player.func_110138_aP()));
        } catch (Throwable ignored) {
            return -1.0D;
        }
    }

    /**
     * 50 of 200 gives 25.0. A negative current or a non-positive max gives -1, the HUD's value for
     * no data.
     */
    private static float percentage(int current, int max) {
        if (current < 0 || max <= 0) {
            return -1.0F;
        }
        return Math.max(0.0F, Math.min(100.0F, current * 100.0F / max));
    }

    /**
     * Values at or above Long.MAX_VALUE are capped there; Math.round would also saturate.
     */
    private static long positiveRounded(double amount) {
        if (Double.isNaN(amount) || Double.isInfinite(amount) || amount <= 0.0D) {
            return 0L;
        }
        if (amount >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.max(1L, Math.round(amount));
    }

    /**
     * Math.round on a float returns an int, so this overload never exceeds Integer.MAX_VALUE.
     */
    private static long positiveRounded(float amount) {
        if (Float.isNaN(amount) || Float.isInfinite(amount) || amount <= 0.0F) {
            return 0L;
        }
        return Math.max(1L, Math.round(amount));
    }

    /**
     * All timing here uses the manager's server tick counter, not wall-clock time.
     */
    private static long now() {
        return HexSurvivalManager.INSTANCE.getServerTick();
    }

    /**
     * A null player or a missing UUID gives an empty string.
     */
    private static String uuid(EntityPlayer player) {
        return player == null || player.func_110124_au() == null ? "" : player.func_110124_au().toString();
    }

    /**
     * Failures while sending chat are swallowed, so a message can never interrupt the fight logic.
     */
    private static void sendChat(EntityPlayerMP player, String text) {
        try {
            player.func_145747_a(new ChatComponentText(text));
        } catch (Throwable ignored) {
        }
    }
}
