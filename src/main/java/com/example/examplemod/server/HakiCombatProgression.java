/*
 * Turns combat events into Haki EXP: weapon swings, coated melee hits, technique damage,
 * survival-style claims, perfect counters, Asura completion and kills. Each entry point checks
 * that the code runs server side and that the target is valid, then fetches a per-player
 * PlayerState from a weak map. It applies per-target cooldowns, repeat-decay windows and per-cast
 * budgets, scales base amounts by the power ratio and a combat context multiplier, and hands the
 * results to HakiProgressionAwarder. Hits leave timestamps behind, and onLivingDeath consumes them
 * to pay kill bonuses when the death comes within 240 ticks. State is pruned lazily whenever it is
 * fetched.
 */
package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Combat-driven Haki progression with per-target cooldowns, per-cast budgets and
 * repeat decay against farming.
 */
public final class HakiCombatProgression {

    /**
     * Boolean key in the player's entity NBT. setDebug writes it, and isDebug reads it before
     * every debug chat message.
     */
    private static final String TAG_DEBUG = "HexHakiCombatDebug";

    /** Coated melee cooldown per target. */
    private static final int MELEE_TARGET_COOLDOWN = 45;
    /** Same-target weapon-training cooldown. */
    private static final int AWAKENING_TARGET_COOLDOWN = 30;
    /** A training hit must contribute to a kill soon after it happened. */
    private static final int AWAKENING_KILL_CONTRIBUTION_WINDOW = 240;
    /** Ticks after which the per-type kill repeat counters reset. */
    private static final int KILL_REPEAT_RESET = 2400;
    /** Same-target sword-style training cooldown. */
    private static final int SWORD_STYLE_TARGET_COOLDOWN = 35;
    /** A weapon-training kill must follow your recent weapon-training hit. */
    private static final int SWORD_STYLE_KILL_CONTRIBUTION_WINDOW = 240;
    /** Technique hit cooldown per target. */
    private static final int SKILL_TARGET_COOLDOWN = 26;
    /** Lion's Requiem perfect-counter cooldown per target. */
    private static final int PERFECT_COUNTER_TARGET_COOLDOWN = 100;

    /**
     * pruneRuntime is reached on every state() call but returns early until this many ticks have
     * passed since the last prune.
     */
    private static final long RUNTIME_PRUNE_INTERVAL_TICKS = 200L;
    /**
     * 20 × 60 × 10 = 12000 ticks: how long a defeated strong target's key stays in bossRewards,
     * which blocks a second defeat bonus for that same entity.
     */
    private static final long BOSS_REWARD_MEMORY_TICKS = 20L * 60L * 10L;
    /**
     * Size cap that trimMap applies to the per-target maps after the time-based pruning has run.
     */
    private static final int MAX_RUNTIME_TARGET_KEYS = 384;

    /**
     * Weak keys let a player's state drop once nothing else references the player. Only state()
     * and clearRuntime lock this map; the PlayerState maps are changed outside the lock.
     */
    private static final Map<EntityPlayer, PlayerState> STATES = new WeakHashMap<>();
    /**
     * Set by lookupTrainingBridge before its reflection attempt, so the lookup runs at most once.
     * After a failed lookup the handles stay null and trainingLoadMultiplier returns 1.0.
     */
    private static boolean trainingBridgeLookedUp = false;
    private static Method jrmWeightPercPlayer;
    private static Method jrmGetItemWeightPlayer;
    private static Method jrmGetFloatPlayer;
    private static Method jrmEffectiveGravity;

    /**
     * A null player is ignored; otherwise the flag is stored in the player's entity data through
     * HexUnifiedNBT.
     */
    public static void setDebug(EntityPlayer player, boolean enabled) {
        if (player == null) return;
        HexUnifiedNBT.entityData(player).func_74757_a(TAG_DEBUG, enabled);
    }

    /**
     * A null player counts as not debugging.
     */
    public static boolean isDebug(EntityPlayer player) {
        return player != null && HexUnifiedNBT.entityData(player).func_74767_n(TAG_DEBUG);
    }

    /**
     * A null argument wipes every player's state; otherwise only this player's state goes.
     * Cooldowns, decay counters, budgets and pending kill credit are lost, so the next hit starts
     * fresh.
     */
    public static void clearRuntime(EntityPlayer player) {
        synchronized (STATES) {
            if (player == null) STATES.clear();
            else STATES.remove(player);
        }
    }

    /**
     * Pure pre-check: it records no cooldown and charges no budget. Mode 0 or below skips the
     * track test; otherwise trackForMode picks armament (1), ryuo (2) or conqueror (3 and up), and
     * that track must be unlocked.
     */
    public static boolean canAwardSkillDamage(EntityPlayer player, EntityLivingBase target, String technique, int mode) {
        if (!isServerPlayer(player) || !isValidTarget(player, target)) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        if (!HakiMasteryData.isKnownTechnique(id) || !HakiSkillGate.canUse(player, id)) return false;
        if (mode > 0) {
            String track = trackForMode(mode);
            if (!HakiMasteryData.isTrackUnlocked(player, track)) return false;
        }
        return true;
    }

    /**
     * Uncoated weapon counted as a real training swing. This creates the first path:
     * weapon practice -> Armament potential.
     */
    public static int awardUncoatedWeaponTraining(EntityPlayer player, EntityLivingBase target) {
        if (!isServerPlayer(player)) return 0;
        // Awakening path is for learning Armament, not for farming forever after unlocking it.
        if (HakiMasteryData.isTrackUnlocked(player, "armament")) return 0;
        if (!isValidTarget(player, target)) return reject(player, "invalid/weak awakening target");

        // The cooldown key carries a prefix, so awakening, sword-style, melee and counter
        // cooldowns on the same entity never block each other.
        long now = now(player);
        PlayerState state = state(player);
        String targetKey = targetKey(target);
        String key = "awakening:" + targetKey;
        Long last = state.lastTargetAward.get(key);
        // Example with a cooldown of 30: if the last award was at tick 1000, a hit at 1029 is
        // rejected and a hit at 1030 passes.
        if (last != null && now - last < AWAKENING_TARGET_COOLDOWN) return reject(player, "awakening target cooldown");

        // The timestamp is written before the amount is computed, so even a heavily decayed award
        // restarts the cooldown.
        state.lastTargetAward.put(key, now);
        // repeatByTarget is keyed by the bare targetKey. Accepted awakening, sword-style, melee,
        // skill and counter hits on one entity therefore all advance the same decay counter.
        float repeatFactor = repeatFactor(state, targetKey, now);

        // Example: base 3 with strength factor 1.25 gives round(3.75) = 4, which lies inside [1,
        // 6]. With context 1.0 and repeat factor 0.65, round(2.6) = 3 EXP.
        int amount = applyRepeatFactor(scaledAward(player, target, 3, 1, 6), repeatFactor);
        HakiProgressionAwarder.awardArmamentAwakeningExp(player, amount, "weapon_training");
        // Marks this entity for onLivingDeath, which pays the awakening kill bonus if it dies
        // within 240 ticks.
        state.lastAwakeningHit.put(targetKey, now);
        debug(player, "uncoated weapon training -> Armament potential +" + amount + " (repeat x" + repeatFactor + ")");
        return amount;
    }

    /**
     * Normal weapon swings help the sword-style path.
     */
    public static int awardSwordStyleWeaponTraining(EntityPlayer player, EntityLivingBase target) {
        // Unlike the awakening path, this keeps paying after Armament is unlocked. Nothing here
        // checks a track or technique.
        if (!isServerPlayer(player)) return 0;
        if (!isValidTarget(player, target)) return reject(player, "invalid/weak sword-style target");

        long now = now(player);
        PlayerState state = state(player);
        String targetKey = targetKey(target);
        String key = "swordstyle:" + targetKey;
        Long last = state.lastTargetAward.get(key);
        if (last != null && now - last < SWORD_STYLE_TARGET_COOLDOWN) return reject(player, "sword-style target cooldown");

        // The cooldown starts before the award, the same as on the awakening path. Its 35-tick key
        // is separate from the other prefixes.
        state.lastTargetAward.put(key, now);
        float repeat = repeatFactor(state, targetKey, now);

        int amount = applyRepeatFactor(scaledAward(player, target, 3, 1, 6), repeat);
        HakiProgressionAwarder.awardSwordStyleExp(player, amount, "weapon_training");
        // onLivingDeath reads this entry and removes it, paying the sword-style kill bonus only
        // within SWORD_STYLE_KILL_CONTRIBUTION_WINDOW ticks.
        state.lastSwordStyleHit.put(targetKey, now);
        debug(player, "weapon training -> Sword Style +" + amount + " (repeat x" + repeat + ")");
        return amount;
    }


    /**
     * A Haki-coated melee hit awards EXP to the track of the coating mode, guarded by
     * the per-target cooldown and repeat decay.
     */
    public static int awardCoatedMeleeHit(EntityPlayer player, EntityLivingBase target, int mode) {
        // Mode 0 or below means the weapon is uncoated. The method returns 0 without a debug
        // rejection message.
        if (!isServerPlayer(player) || mode <= 0) return 0;
        if (!isValidTarget(player, target)) return reject(player, "invalid/weak melee target");
        String track = trackForMode(mode);
        if (!HakiMasteryData.isTrackUnlocked(player, track)) return reject(player, track + " is locked");
        long now = now(player);
        PlayerState state = state(player);
        String key = "melee:" + targetKey(target);
        Long last = state.lastTargetAward.get(key);
        // Example: a melee award at tick 500 blocks further melee EXP on that entity until tick
        // 545.
        if (last != null && now - last < MELEE_TARGET_COOLDOWN) return reject(player, "melee target cooldown");
        state.lastTargetAward.put(key, now);
        // The targetKey computed here is the same string that follows "melee:" in the cooldown
        // key.
        float repeatFactor = repeatFactor(state, targetKey(target), now);
        // The range 2..9 bounds the strength-scaled value only; the context multiplier inside
        // scaledAward is applied after that clamp.
        int amount = applyRepeatFactor(scaledAward(player, target, 4, 2, 9), repeatFactor);
        awardTrack(player, track, amount, "coated_melee");
        // An empty technique together with a positive mode is what onLivingDeath treats as
        // coated-melee kill credit. This also replaces any technique previously recorded for this
        // entity.
        rememberLastSkill(state, target, "", mode, now);
        debug(player, "coated melee -> " + track + " +" + amount + " (repeat x" + repeatFactor + ")");
        return amount;
    }

    /**
     * Claims credit for a survival style (Lion/Tiger/Dragon/etc) hit and returns the
     * repeat factor to apply, or 0 when no credit is granted.
     * <p>
     * - per-cast target budget applies
     * - repeated hits on the same target decay
     * </p>
     */
    public static float claimSurvivalStyleCredit(EntityPlayer player, EntityLivingBase target, String technique) {
        // These checks replace isServerPlayer and isValidTarget. The system-enabled flag and the
        // strength and summon filters do not apply here; only same-world, server-side and not-self
        // are required.
        if (player == null || target == null || target == player) return 0.0f;
        if (player.field_70170_p == null || target.field_70170_p == null) return 0.0f;
        if (player.field_70170_p.field_72995_K) return 0.0f;
        if (target.field_70170_p != player.field_70170_p) return 0.0f;

        // The normalized id keys survivalSkillBudgets and the survival repeat windows, which are
        // separate from skillBudgets and repeatByTarget.
        String id = normalizeSurvivalTechnique(technique);
        if (id.length() == 0) return 0.0f;

        long now = now(player);
        PlayerState state = state(player);
        SkillBudget budget = state.survivalSkillBudgets.get(id);
        // A budget lasts from its first tick until more than the cast window has passed; the
        // window is floored at 1. Example with window 60 and start 1000: a hit at 1060 reuses the
        // budget, and one at 1061 opens a new one.
        if (budget == null || now - budget.startTick > Math.max(1, ModConfig.hakiSkillCastWindowTicks)) {
            budget = new SkillBudget(now);
            state.survivalSkillBudgets.put(id, budget);
        }

        String targetKey = targetKey(target);
        Long last = budget.targetTicks.get(targetKey);
        // Same 26-tick per-target cooldown inside one cast budget; a refused hit returns 0 with no
        // debug message.
        if (last != null && now - last < SKILL_TARGET_COOLDOWN) return 0.0f;

        boolean newTarget = !budget.uniqueTargets.contains(targetKey);
        // A new target beyond the unique-target cap earns nothing. Targets already in the set can
        // still earn once their cooldown has passed.
        if (newTarget && budget.uniqueTargets.size() >= Math.max(1, ModConfig.hakiSkillMaxUniqueTargetsPerCast)) {
            return 0.0f;
        }
        budget.targetTicks.put(targetKey, now);
        if (newTarget) budget.uniqueTargets.add(targetKey);
        // survivalRepeatFactor returns 1.0, 0.65, 0.35 or 0.15, never 0. A 0.0 from this method
        // therefore always means the credit was refused, and callers multiply by any other value.
        return survivalRepeatFactor(state, targetKey, now);
    }

    /**
     * Example: " Tiger-Hunt! " becomes "tiger_hunt". Only a–z, 0–9 and underscore survive, up to
     * 96 characters; an empty result makes the caller refuse credit.
     */
    private static String normalizeSurvivalTechnique(String technique) {
        if (technique == null) return "";
        String id = technique.trim().toLowerCase(java.util.Locale.ROOT);
        id = id.replace(' ', '_').replace('-', '_');
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < id.length() && out.length() < 96; i++) {
            char c = id.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_') out.append(c);
        }
        return out.toString();
    }

    /**
     * Charges a per-technique cast budget, then awards three parts in order: technique, sword
     * style and Haki track. Each part is capped by what its share of the budget has left. The
     * return value is the sum actually granted.
     */
    public static int awardSkillDamage(EntityPlayer player, EntityLivingBase target, String damageType, int mode) {
        if (!isServerPlayer(player)) return 0;
        String technique = techniqueFromDamageType(damageType);
        // An unrecognized damage type returns 0 silently, with no debug rejection.
        if (technique.length() <= 0) return 0;
        if (!HakiSkillGate.canUse(player, technique)) return reject(player, technique + " locked or gated");
        if (!isValidSkillTarget(player, target, technique)) {
            if ("pound_phoenix".equals(technique)) return reject(player, "Pound Phoenix requires a strong target");
            return reject(player, "invalid/weak skill target");
        }

        long now = now(player);
        PlayerState state = state(player);
        SkillBudget budget = state.skillBudgets.get(technique);
        // Uses the same window rule as the survival budgets: a fresh budget once more than
        // hakiSkillCastWindowTicks (at least 1) has passed since its start.
        if (budget == null || now - budget.startTick > Math.max(1, ModConfig.hakiSkillCastWindowTicks)) {
            budget = new SkillBudget(now);
            state.skillBudgets.put(technique, budget);
        }

        String targetKey = targetKey(target);
        Long last = budget.targetTicks.get(targetKey);
        if (last != null && now - last < SKILL_TARGET_COOLDOWN) return reject(player, technique + " target already counted in cast window");
        boolean newTarget = !budget.uniqueTargets.contains(targetKey);
        if (newTarget && budget.uniqueTargets.size() >= Math.max(1, ModConfig.hakiSkillMaxUniqueTargetsPerCast)) {
            return reject(player, technique + " reached the unique-target EXP cap for this cast");
        }
        budget.targetTicks.put(targetKey, now);
        if (newTarget) budget.uniqueTargets.add(targetKey);

        // Counts the target just added, so the first target of a cast yields 1 and budgets begin
        // to grow from the second one.
        int uniqueCount = Math.max(1, budget.uniqueTargets.size());
        float repeatFactor = repeatFactor(state, targetKey, now);
        double contextMultiplier = combatExpMultiplier(player, target);
        // Example: base 40, 10 per extra target and 3 unique targets give 40 + 2 × 10 = 60. A
        // context multiplier of 1.5 raises this to 90.
        int techniqueBudget = scaleBudgetForContext(configuredSkillBudget(ModConfig.hakiSkillTechniqueBudget, ModConfig.hakiSkillTechniqueBudgetPerExtraTarget, uniqueCount), contextMultiplier);
        int swordStyleBudget = scaleBudgetForContext(configuredSkillBudget(ModConfig.hakiSkillSwordBudget, ModConfig.hakiSkillSwordBudgetPerExtraTarget, uniqueCount), contextMultiplier);
        int hakiBudget = scaleBudgetForContext(configuredSkillBudget(ModConfig.hakiSkillHakiBudget, ModConfig.hakiSkillHakiBudgetPerExtraTarget, uniqueCount), contextMultiplier);

        // The first hit on a new target uses base 5; later hits on an already counted target use
        // base 2.
        int techBase = newTarget ? 5 : 2;
        int techniqueAmount = applyRepeatFactor(scaledAward(player, target, techBase, 2, 10), repeatFactor);
        // Caps the part at what remains of the budget. Example: budget 20, 18 already awarded and
        // 5 computed leaves 2; an exhausted budget yields 0.
        techniqueAmount = Math.min(techniqueAmount, Math.max(0, techniqueBudget - budget.techniqueAwarded));
        if (techniqueAmount > 0) {
            budget.techniqueAwarded += techniqueAmount;
            awardTechnique(player, technique, techniqueAmount, "skill_hit");
        }

        // Sword-style EXP does not depend on mode or on any unlock; only the budget limits it.
        int swordStyleAmount = applyRepeatFactor(scaledAward(player, target, newTarget ? 3 : 1, 1, 6), repeatFactor);
        swordStyleAmount = Math.min(swordStyleAmount, Math.max(0, swordStyleBudget - budget.swordStyleAwarded));
        if (swordStyleAmount > 0) {
            budget.swordStyleAwarded += swordStyleAmount;
            HakiProgressionAwarder.awardSwordStyleExp(player, swordStyleAmount, "skill_hit:" + technique);
        }

        int trackAmount = 0;
        if (mode > 0) {
            String track = trackForMode(mode);
            // A locked track leaves trackAmount at 0 without a rejection message, and the
            // technique and sword parts are still paid.
            if (HakiMasteryData.isTrackUnlocked(player, track)) {
                trackAmount = applyRepeatFactor(scaledAward(player, target, newTarget ? 3 : 1, 1, 7), repeatFactor);
                trackAmount = Math.min(trackAmount, Math.max(0, hakiBudget - budget.hakiAwarded));
                if (trackAmount > 0) {
                    budget.hakiAwarded += trackAmount;
                    awardTrack(player, track, trackAmount, "skill_hit:" + technique);
                }
            }
        }

        // Recorded even when every part was capped to 0, so a kill within 240 ticks still pays the
        // technique kill bonus.
        rememberLastSkill(state, target, technique, mode, now);
        debug(player, technique + " -> tech +" + techniqueAmount + ", sword +" + swordStyleAmount + ", haki +" + trackAmount
                + ", unique targets " + budget.uniqueTargets.size() + "/" + Math.max(1, ModConfig.hakiSkillMaxUniqueTargetsPerCast)
                + ", repeat x" + repeatFactor + ", context x" + formatMultiplier(contextMultiplier));
        return techniqueAmount + swordStyleAmount + trackAmount;
    }

    /**
     * Lion's Requiem only gives a small bonus if the player lands a real perfect-counter hit.
     */
    public static void awardPerfectCounter(EntityPlayer player, EntityLivingBase target, int mode) {
        // This path has no cast budget; only the 100-tick per-target cooldown under the "counter:"
        // prefix limits it.
        if (!isServerPlayer(player) || !isValidTarget(player, target)) return;
        if (!HakiSkillGate.canUse(player, "lions_requiem")) return;
        long now = now(player);
        PlayerState state = state(player);
        String key = "counter:" + targetKey(target);
        Long last = state.lastTargetAward.get(key);
        if (last != null && now - last < PERFECT_COUNTER_TARGET_COOLDOWN) {
            reject(player, "perfect-counter target cooldown");
            return;
        }
        state.lastTargetAward.put(key, now);
        float repeatFactor = repeatFactor(state, targetKey(target), now);
        double contextMultiplier = combatExpMultiplier(player, target);
        // Fixed bases 16, 8 and 10 are scaled by the context multiplier only, not by the power
        // ratio. Example: context 1.5 makes 16 into 24, and a repeat factor of 0.65 gives
        // round(15.6) = 16.
        int techniqueAmount = applyRepeatFactor(scaleRawAward(16, contextMultiplier), repeatFactor);
        awardTechnique(player, "lions_requiem", techniqueAmount, "perfect_counter");
        HakiProgressionAwarder.awardSwordStyleExp(player, applyRepeatFactor(scaleRawAward(8, contextMultiplier), repeatFactor), "perfect_counter");
        if (mode > 0) {
            String track = trackForMode(mode);
            if (HakiMasteryData.isTrackUnlocked(player, track)) {
                awardTrack(player, track, applyRepeatFactor(scaleRawAward(10, contextMultiplier), repeatFactor), "perfect_counter");
            }
        }
        debug(player, "Lion's Requiem perfect counter bonus awarded (repeat x" + repeatFactor + ", context x" + formatMultiplier(contextMultiplier) + ")");
    }

    /**
     * Fixed amounts with no target, cooldown or decay, so every call pays again. The track part
     * needs conqueror unlocked, and awardTechnique rechecks asura_mode.
     */
    public static void awardAsuraCompletion(EntityPlayer player) {
        if (!isServerPlayer(player)) return;
        if (!HakiMasteryData.isTechniqueUnlocked(player, "asura_mode")) return;
        awardTechnique(player, "asura_mode", 18, "asura_completed");
        HakiProgressionAwarder.awardSwordStyleExp(player, 12L, "asura_completed");
        if (HakiMasteryData.isTrackUnlocked(player, "conqueror")) {
            awardTrack(player, "conqueror", 14, "asura_completed");
        }
    }

    /**
     * Pays kill bonuses from records left by earlier hits. The method is an instance method so it
     * can be registered on the event bus, but all the state it uses is static.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event == null || event.entityLiving == null || event.source == null) return;
        // The entity the damage source attributes the damage to. When that is not a player, the
        // dead entity's recorded attacker is tried, and any exception from that lookup is ignored.
        Entity source = event.source.func_76346_g();
        EntityPlayer player = source instanceof EntityPlayer ? (EntityPlayer) source : null;
        if (player == null) {
            // Fall back to the last attacker when the damage source carries no player.
            try {
                EntityLivingBase attacker = event.entityLiving.func_110144_aD();
                if (attacker instanceof EntityPlayer) player = (EntityPlayer) attacker;
            } catch (Throwable ignored) {}
        }
        // The corpse must pass the same filters as a live hit target, so dummies, summons and weak
        // mobs never pay kill bonuses.
        if (!isServerPlayer(player) || !isValidTarget(player, event.entityLiving)) return;

        PlayerState state = state(player);
        final String defeatedKey = targetKey(event.entityLiving);
        final long currentTick = now(player);

        // remove() consumes the record whether or not the death is inside the window. Each
        // training hit can therefore feed at most one kill bonus.
        Long lastTrainingHit = state.lastAwakeningHit.remove(defeatedKey);
        // Example: a last training hit at tick 1000 and a death at 1240 qualify (240 ≤ 240); a
        // death at 1241 does not.
        if (lastTrainingHit != null && currentTick - lastTrainingHit <= AWAKENING_KILL_CONTRIBUTION_WINDOW) {
            // Decay here is counted per dimension and entity class. Killing four mobs of one type
            // pays in full, and later kills pay 0.75, then 0.5, then 0.25 until 2400 idle ticks
            // reset the counter.
            float killRepeat = awakeningKillRepeatFactor(state, event.entityLiving, currentTick);
            int killAmount = applyRepeatFactor(awakeningKillAward(player, event.entityLiving), killRepeat);
            HakiProgressionAwarder.awardArmamentAwakeningExp(player, killAmount, "weapon_training_kill");
            debug(player, "awakening kill bonus +" + killAmount + " (type repeat x" + killRepeat + ")");
        }

        // Sword-style credit is independent of awakening credit. One death can pay both bonuses if
        // both kinds of hits were landed recently.
        Long lastSwordHit = state.lastSwordStyleHit.remove(defeatedKey);
        if (lastSwordHit != null && currentTick - lastSwordHit <= SWORD_STYLE_KILL_CONTRIBUTION_WINDOW) {
            float killRepeat = swordStyleKillRepeatFactor(state, event.entityLiving, currentTick);
            int swordKill = applyRepeatFactor(swordStyleKillAward(player, event.entityLiving), killRepeat);
            HakiProgressionAwarder.awardSwordStyleExp(player, swordKill, "weapon_training_kill");
            debug(player, "sword-style kill bonus +" + swordKill + " (type repeat x" + killRepeat + ")");
        }

        // Removed once and reused below by the coated-melee block, the technique block and the
        // strong-target technique bonus.
        LastSkill last = state.lastSkillByTarget.remove(defeatedKey);
        // An empty technique marks coated melee. The block with a technique below excludes this
        // one, so combatKillRepeatFactor advances at most once per death.
        if (last != null && last.technique.length() <= 0 && last.mode > 0 && currentTick - last.tick <= 240L) {
            float killRepeat = combatKillRepeatFactor(state, event.entityLiving, currentTick);
            String track = trackForMode(last.mode);
            if (HakiMasteryData.isTrackUnlocked(player, track)) {
                // Bases 6, 3 and 14 bound the strength-scaled part before the context multiplier;
                // the type-decay factor then reduces the result.
                int hakiKill = applyRepeatFactor(scaledAward(player, event.entityLiving, 6, 3, 14), killRepeat);
                awardTrack(player, track, hakiKill, "coated_melee_kill");
                debug(player, "coated melee kill -> " + track + " +" + hakiKill + " (type repeat x" + killRepeat + ")");
            }
        }

        // Needs the technique unlocked at the moment of death. awardTechnique checks this again
        // before paying.
        if (last != null && last.technique.length() > 0 && currentTick - last.tick <= 240L
                && HakiMasteryData.isTechniqueUnlocked(player, last.technique)) {
            float killRepeat = combatKillRepeatFactor(state, event.entityLiving, currentTick);
            // Technique and sword-style kill amounts share a single killRepeat value, so one death
            // advances the type counter only once.
            int techniqueKill = applyRepeatFactor(scaledAward(player, event.entityLiving, 8, 4, 18), killRepeat);
            int swordKill = applyRepeatFactor(scaledAward(player, event.entityLiving, 5, 2, 12), killRepeat);
            awardTechnique(player, last.technique, techniqueKill, "technique_kill");
            HakiProgressionAwarder.awardSwordStyleExp(player, swordKill, "technique_kill:" + last.technique);
            // The track comes from the mode stored with the last skill hit, not from the mode of
            // the weapon held now.
            if (last.mode > 0) {
                String track = trackForMode(last.mode);
                if (HakiMasteryData.isTrackUnlocked(player, track)) {
                    awardTrack(player, track, applyRepeatFactor(scaledAward(player, event.entityLiving, 6, 3, 14), killRepeat), "technique_kill:" + last.technique);
                }
            }
            debug(player, last.technique + " kill bonus: technique +" + techniqueKill + ", sword +" + swordKill + " (type repeat x" + killRepeat + ")");
        }

        // Each strong target pays its defeat bonus only once while remembered.
        if (!isHighRewardTarget(event.entityLiving)) return;
        // Decides only the reason string. Bosses and other strong targets receive the same amounts
        // here.
        boolean bossReward = HakiTargetStrength.isBoss(event.entityLiving);
        String highRewardReason = bossReward ? "boss_defeat" : "high_target_defeat";
        // This check comes after the general kill bonuses, so a remembered strong target still
        // pays those bonuses but not this one.
        if (state.bossRewards.containsKey(defeatedKey)) return;
        // The key normally stays for BOSS_REWARD_MEMORY_TICKS; trimMap can evict it sooner once
        // the map exceeds its cap.
        state.bossRewards.put(defeatedKey, currentTick);

        // Strong targets decay faster: two kills of a type pay in full, then 0.65, 0.35 and
        // finally 0.15.
        float strongRepeat = strongTargetKillRepeatFactor(state, event.entityLiving, currentTick);
        int swordBoss = applyRepeatFactor(scaledAward(player, event.entityLiving, 24, 18, 45), strongRepeat);
        HakiProgressionAwarder.awardSwordStyleExp(player, swordBoss, highRewardReason);
        // Unlike the blocks above, the track comes from the coating on the item held at the moment
        // of death, clamped to what the player may use.
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(player.func_70694_bm()));
        if (mode > 0) {
            String track = trackForMode(mode);
            if (HakiMasteryData.isTrackUnlocked(player, track)) {
                awardTrack(player, track, applyRepeatFactor(scaledAward(player, event.entityLiving, 28, 20, 55), strongRepeat), highRewardReason);
            }
        }
        if (last != null && last.technique.length() > 0 && currentTick - last.tick <= 240L
                && HakiMasteryData.isTechniqueUnlocked(player, last.technique)) {
            // Uses scaleRawAward on a fixed base of 18 with the context multiplier, with no
            // power-ratio scaling.
            awardTechnique(player, last.technique, applyRepeatFactor(scaleRawAward(18, combatExpMultiplier(player, event.entityLiving)), strongRepeat), highRewardReason);
        }
        debug(player, "limited " + (bossReward ? "boss" : "high-target") + " defeat bonus awarded (type repeat x" + strongRepeat + ")");
    }

    /**
     * Returns "" when nothing matches, including for a null damage type. Lowercasing uses the
     * default locale.
     */
    public static String techniqueFromDamageType(String damageType) {
        String type = damageType == null ? "" : damageType.toLowerCase();

        // Damage types tagged hexscript_<technique> map directly to a known technique.
        if (type.startsWith("hexscript_")) {
            // asura_mode is never returned by the direct mapping; such a damage type falls through
            // to the substring search below.
            String direct = HakiMasteryData.normalizeTechnique(type.substring("hexscript_".length()));
            if (HakiMasteryData.isKnownTechnique(direct) && !"asura_mode".equals(direct)) {
                return direct;
            }
        }

        // Damage types tagged hexfinisher_<technique> map directly to a known technique.
        if (type.startsWith("hexfinisher_")) {
            String direct = HakiMasteryData.normalizeTechnique(type.substring("hexfinisher_".length()));
            if (HakiMasteryData.isKnownTechnique(direct) && !"asura_mode".equals(direct)) {
                return direct;
            }
        }

        // Otherwise match known technique signatures inside the damage type.
        if (type.indexOf("dead_mans_game") >= 0) return "asura_dead_mans_game";
        if (type.indexOf("silver_mist") >= 0) return "asura_silver_mist";
        if (type.indexOf("trichiliocosm") >= 0) return "trichiliocosm";
        // Checks run in order and the first match wins. "crossing_six_paths" comes before
        // "six_paths", so "x_crossing_six_paths_y" maps to phoenix_rend rather than
        // six_paths_severance.
        if (type.indexOf("crossing_six_paths") >= 0) return "phoenix_rend";
        if (type.indexOf("six_paths") >= 0) return "six_paths_severance";
        if (type.indexOf("lions_requiem") >= 0) return "lions_requiem";
        if (type.indexOf("tiger_hunt") >= 0) return "tiger_hunt";
        if (type.indexOf("dragon_twister") >= 0) return "dragon_twister";
        if (type.indexOf("conquerors_slash") >= 0) return "conquerors_slash";
        if (type.indexOf("earthsplitter_descent") >= 0 || type.indexOf("kings_burial") >= 0 || type.indexOf("earthsplitter") >= 0) return "earthsplitter_descent";
        if (type.indexOf("riftbreaker_crescent") >= 0 || type.indexOf("riftbreaker") >= 0) return "riftbreaker_crescent";
        if (type.indexOf("dragon_rising") >= 0) return "dragon_rising";
        // "pound_phoenix" is matched before the broader phoenix_rend patterns, and the unrelated
        // "earthsplitter" and "riftbreaker" checks come earlier still.
        if (type.indexOf("pound_phoenix") >= 0) return "pound_phoenix";
        if (type.indexOf("phoenix_rend") >= 0 || type.indexOf("phoenix_iai") >= 0 || type.indexOf("hellfire_phoenix_funeral") >= 0) return "phoenix_rend";
        if (type.indexOf("multi_slash") >= 0 || type.indexOf("multi_reaping") >= 0 || type.indexOf("multi_cleave") >= 0 || type.indexOf("multi_mace") >= 0 || type.indexOf("ninefold_calamity") >= 0) return "multi_slash";
        if (type.indexOf("sword_slash_wave") >= 0 || type.indexOf("reaping_wave") >= 0 || type.indexOf("axe_cleave_wave") >= 0 || type.indexOf("mace_slash_wave") >= 0) return "sword_slash";
        return "";
    }

    /**
     * Last gate before the awarder: non-positive amounts and locked tracks are dropped silently,
     * even after a caller has charged a budget for them.
     */
    private static void awardTrack(EntityPlayer player, String track, int amount, String reason) {
        if (amount <= 0 || !HakiMasteryData.isTrackUnlocked(player, track)) return;
        HakiProgressionAwarder.awardTrackExp(player, track, amount, reason);
    }

    /**
     * Same gate for techniques: the EXP reaches HakiProgressionAwarder only if the amount is
     * positive and the technique is unlocked.
     */
    private static void awardTechnique(EntityPlayer player, String technique, int amount, String reason) {
        if (amount <= 0 || !HakiMasteryData.isTechniqueUnlocked(player, technique)) return;
        HakiProgressionAwarder.awardTechniqueExp(player, technique, amount, reason);
    }

    /**
     * Requires a world, the server side of that world and the Haki system enabled for this player.
     */
    private static boolean isServerPlayer(EntityPlayer player) {
        return player != null && player.field_70170_p != null && !player.field_70170_p.field_72995_K
                && HakiMasteryData.isSystemEnabled(player);
    }

    /**
     * Filters run in this order: identity and same world, invulnerability, creative players, dummy
     * classes, summon classes, NBT flags, and finally strength.
     */
    private static boolean isValidTarget(EntityPlayer player, EntityLivingBase target) {
        if (player == null || target == null || target == player) return false;
        if (target.field_70170_p == null || target.field_70170_p != player.field_70170_p) return false;
        // If the invulnerability call throws, the exception is ignored and the target is treated
        // as vulnerable.
        try {
            if (target.func_85032_ar()) return false;
        } catch (Throwable ignored) {}
        if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75098_d) return false;

        String cls = target.getClass().getName().toLowerCase();
        String simple = target.getClass().getSimpleName().toLowerCase();
        // Armor stands and dummies are decided by the opt-in flag alone, so they are valid only
        // with HexHakiAllowExp set.
        if (cls.indexOf("armorstand") >= 0 || cls.indexOf("armourstand") >= 0
                || simple.indexOf("dummy") >= 0 || simple.indexOf("targetdummy") >= 0) {
            return HexUnifiedNBT.entityData(target).func_74767_n("HexHakiAllowExp");
        }
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        // Summon-like classes are rejected unless explicitly allowed.
        boolean explicitlyAllowed = data != null && data.func_74767_n("HexHakiAllowExp");
        // Example: a simple class name containing "summoned" or "minion" is rejected unless
        // HexHakiAllowExp is set.
        if (!explicitlyAllowed && (simple.indexOf("summoned") >= 0
                || simple.indexOf("minion") >= 0 || cls.indexOf("entitysummon") >= 0)) {
            return false;
        }
        if (data != null) {
            // The deny flags are checked before the allow flag, so IsSummon or HexHakiNoExp
            // rejects a target even when it is opted in.
            if (data.func_74767_n("HexHakiNoExp") || data.func_74767_n("Invulnerable")
                    || data.func_74767_n("IsSummon") || data.func_74767_n("Summoned")) return false;
            // An opted-in target skips every strength test below.
            if (data.func_74767_n("HexHakiAllowExp")) return true;
        }

        // Native JinRyuu, high-reward, sturdy vanilla, or strong-enough relative targets qualify.
        if (HakiTargetStrength.isNativeJinRyuuCombatEntity(target)) return true;
        if (isHighRewardTarget(target)) return true;
        String targetClass = target.getClass().getName();
        // Vanilla classes need only an absolute power score of 8, whatever the player's own power.
        if (targetClass.startsWith("net.minecraft.") && HakiTargetStrength.powerScore(target) >= 8.0) return true;

        double targetPower = powerScore(target);
        double playerPower = powerScore(player);
        // Example: player power 400 gives a threshold of max(8, 18) = 18, so a target at 15 fails.
        // Player power 100 gives max(8, 4.5) = 8.
        return targetPower >= Math.max(8.0, playerPower * 0.045);
    }

    private static boolean isValidSkillTarget(EntityPlayer player, EntityLivingBase target, String technique) {
        // Pound Phoenix needs both the full filter and isStrong, with no fallback.
        if ("pound_phoenix".equals(technique)) {
            return isValidTarget(player, target) && HakiTargetStrength.isStrong(target);
        }
        if (isValidTarget(player, target)) return true;
        // Multi Slash and Phoenix Rend fall back to the narrower safety checks.
        if (("multi_slash".equals(technique) || "phoenix_rend".equals(technique))) {
            return passesTechniqueSafetyChecks(player, target);
        }
        return false;
    }

    /**
     * Repeats isValidTarget's identity, class and NBT filters without any strength test, so an
     * ordinary unflagged mob passes.
     */
    private static boolean passesTechniqueSafetyChecks(EntityPlayer player, EntityLivingBase target) {
        if (player == null || target == null || target == player) return false;
        if (target.field_70170_p == null || target.field_70170_p != player.field_70170_p) return false;
        try {
            if (target.func_85032_ar()) return false;
        } catch (Throwable ignored) {}
        if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75098_d) return false;

        String cls = target.getClass().getName().toLowerCase();
        String simple = target.getClass().getSimpleName().toLowerCase();
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        boolean explicitlyAllowed = data != null && data.func_74767_n("HexHakiAllowExp");
        if (cls.indexOf("armorstand") >= 0 || cls.indexOf("armourstand") >= 0
                || simple.indexOf("dummy") >= 0 || simple.indexOf("targetdummy") >= 0) {
            return explicitlyAllowed;
        }
        if (!explicitlyAllowed && (simple.indexOf("summoned") >= 0
                || simple.indexOf("minion") >= 0 || cls.indexOf("entitysummon") >= 0)) {
            return false;
        }
        if (data != null && (data.func_74767_n("HexHakiNoExp") || data.func_74767_n("Invulnerable")
                || data.func_74767_n("IsSummon") || data.func_74767_n("Summoned"))) {
            return false;
        }
        return true;
    }

    private static boolean isBossOrStrong(EntityLivingBase target) {
        return HakiTargetStrength.isStrong(target);
    }

    /**
     * A target counts as high reward if it is a native JinRyuu combat entity or isStrong. This
     * feeds target validity, scaledAward's factor and the defeat bonus in onLivingDeath.
     */
    private static boolean isHighRewardTarget(EntityLivingBase target) {
        return target != null && (HakiTargetStrength.isNativeJinRyuuCombatEntity(target) || isBossOrStrong(target));
    }

    /**
     * Picks one of three tiers, then scaledAward rescales it. Example: target 65 and player 50
     * give ratio 1.3, the middle tier (22, clamped to 16..34). In scaledAward, a non-high-reward
     * target at ratio 1.3 gets factor 1.55, so round(34.1) = 34.
     */
    private static int swordStyleKillAward(EntityPlayer player, EntityLivingBase target) {
        double targetPower = Math.max(1.0, powerScore(target));
        double playerPower = Math.max(1.0, powerScore(player));
        double ratio = targetPower / playerPower;
        boolean boss = HakiTargetStrength.isBoss(target);
        if (boss) return scaledAward(player, target, 34, 28, 50);
        // Powers are floored at 1, so the ratio is always finite. A target reaching 120 power
        // enters the middle tier regardless of ratio.
        if (HakiTargetStrength.isNativeJinRyuuCombatEntity(target) || targetPower >= 120.0 || ratio >= 1.20) return scaledAward(player, target, 22, 16, 34);
        return scaledAward(player, target, 11, 7, 18);
    }

    /**
     * Uses the same tier rules as swordStyleKillAward with larger bases, so awakening kills pay
     * more than sword-style kills.
     */
    private static int awakeningKillAward(EntityPlayer player, EntityLivingBase target) {
        double targetPower = Math.max(1.0, powerScore(target));
        double playerPower = Math.max(1.0, powerScore(player));
        double ratio = targetPower / playerPower;
        boolean boss = HakiTargetStrength.isBoss(target);
        if (boss) return scaledAward(player, target, 42, 35, 60);
        if (HakiTargetStrength.isNativeJinRyuuCombatEntity(target) || targetPower >= 120.0 || ratio >= 1.20) return scaledAward(player, target, 26, 20, 35);
        return scaledAward(player, target, 15, 10, 20);
    }

    private static float swordStyleKillRepeatFactor(PlayerState state, EntityLivingBase target, long now) {
        if (state == null || target == null) return 1.0f;
        // One counter per entity class per dimension, not per individual entity, so swapping to
        // another mob of the same type keeps the decay.
        String key = target.field_71093_bK + ":" + target.getClass().getName();
        RepeatWindow window = state.swordStyleKillsByType.get(key);
        // A counter idle for more than 2400 ticks starts over. Each kill sets lastTick again, so
        // steady farming never resets it.
        if (window == null || now - window.lastTick > KILL_REPEAT_RESET) {
            window = new RepeatWindow();
            state.swordStyleKillsByType.put(key, window);
        }
        // The factor uses the count before this kill: kills 1–4 pay 1.0, 5–8 pay 0.75, 9–12 pay
        // 0.5, and later kills pay 0.25.
        float factor = window.acceptedHits < 4 ? 1.0f
                : window.acceptedHits < 8 ? 0.75f
                : window.acceptedHits < 12 ? 0.50f
                : 0.25f;
        window.acceptedHits++;
        window.lastTick = now;
        return factor;
    }

    private static float combatKillRepeatFactor(PlayerState state, EntityLivingBase target, long now) {
        if (state == null || target == null) return 1.0f;
        String key = target.field_71093_bK + ":" + target.getClass().getName();
        RepeatWindow window = state.combatKillsByType.get(key);
        if (window == null || now - window.lastTick > KILL_REPEAT_RESET) {
            window = new RepeatWindow();
            state.combatKillsByType.put(key, window);
        }
        // The coated-melee and technique kill table is steeper: 1.0, then 0.70, 0.40 and 0.18 over
        // the same bands of four kills.
        float factor = window.acceptedHits < 4 ? 1.0f
                : window.acceptedHits < 8 ? 0.70f
                : window.acceptedHits < 12 ? 0.40f
                : 0.18f;
        window.acceptedHits++;
        window.lastTick = now;
        return factor;
    }

    private static float strongTargetKillRepeatFactor(PlayerState state, EntityLivingBase target, long now) {
        if (state == null || target == null) return 1.0f;
        String key = target.field_71093_bK + ":" + target.getClass().getName();
        RepeatWindow window = state.bossKillsByType.get(key);
        if (window == null || now - window.lastTick > KILL_REPEAT_RESET) {
            window = new RepeatWindow();
            state.bossKillsByType.put(key, window);
        }
        // The strong-target table uses bands of two: kills 1–2 pay 1.0, 3–4 pay 0.65, 5–6 pay
        // 0.35, and later kills pay 0.15.
        float factor = window.acceptedHits < 2 ? 1.0f
                : window.acceptedHits < 4 ? 0.65f
                : window.acceptedHits < 6 ? 0.35f
                : 0.15f;
        window.acceptedHits++;
        window.lastTick = now;
        return factor;
    }

    private static float awakeningKillRepeatFactor(PlayerState state, EntityLivingBase target, long now) {
        if (state == null || target == null) return 1.0f;
        String key = target.field_71093_bK + ":" + target.getClass().getName();
        RepeatWindow window = state.awakeningKillsByType.get(key);
        if (window == null || now - window.lastTick > KILL_REPEAT_RESET) {
            window = new RepeatWindow();
            state.awakeningKillsByType.put(key, window);
        }
        // Same bands and factors as the sword-style kill table, but counted in its own map.
        float factor = window.acceptedHits < 4 ? 1.0f
                : window.acceptedHits < 8 ? 0.75f
                : window.acceptedHits < 12 ? 0.50f
                : 0.25f;
        window.acceptedHits++;
        window.lastTick = now;
        return factor;
    }

    /**
     * Two stages. A power-ratio factor turns base into a value clamped to [min, max], then the
     * context multiplier is applied after the clamp, so the result can exceed max.
     */
    private static int scaledAward(EntityPlayer player, EntityLivingBase target, int base, int min, int max) {
        double playerPower = Math.max(1.0, powerScore(player));
        double targetPower = Math.max(1.0, powerScore(target));
        double ratio = targetPower / playerPower;

        double factor;
        if (isHighRewardTarget(target)) {
            // High-reward targets take 1 + 0.45 × ratio, bounded to [1.5, 2.4]. Example: ratio 2
            // gives 1.9, ratio 0.5 rises to 1.5, and ratio 4 is capped at 2.4.
            factor = Math.max(1.50, Math.min(2.40, 1.0 + (ratio * 0.45)));
        } else if (ratio >= 1.25) factor = 1.55;
        else if (ratio >= 0.75) factor = 1.25;
        else if (ratio >= 0.30) factor = 1.00;
        else factor = 0.55;

        int strengthScaled = Math.max(min, Math.min(max, (int) Math.round(base * factor)));
        double combined = combatExpMultiplier(player, target);
        return scaleRawAward(strengthScaled, combined);
    }


    /**
     * The training-load and target multipliers are multiplied together. A negative, NaN or
     * infinite product falls back to 1.0, and a valid product is capped at 20.
     */
    private static double combatExpMultiplier(EntityPlayer player, EntityLivingBase target) {
        double training = trainingLoadMultiplier(player);
        double targetBonus = targetRewardMultiplier(target);
        double combined = training * targetBonus;
        if (combined < 0.0 || Double.isNaN(combined) || Double.isInfinite(combined)) return 1.0;
        return Math.max(0.0, Math.min(20.0, combined));
    }

    /**
     * Bonus for training under JinRyuu weight and gravity, read through reflection. It returns 1.0
     * whenever the feature is off, the bridge is missing or a reflective call throws.
     */
    private static double trainingLoadMultiplier(EntityPlayer player) {
        if (player == null || !ModConfig.hakiTrainingLoadExpEnabled) return 1.0;
        lookupTrainingBridge();
        if (jrmWeightPercPlayer == null || jrmGetFloatPlayer == null || jrmEffectiveGravity == null) return 1.0;
        try {
            double strEfficiency = number(jrmWeightPercPlayer.invoke(null, 0, player), 1.0);
            double dexEfficiency = number(jrmWeightPercPlayer.invoke(null, 1, player), 1.0);
            // Averages the weightPerc results for indices 0 and 1, clamped to [0, 1]. A
            // non-numeric result counts as 1.0.
            double efficiency = clamp((strEfficiency + dexEfficiency) * 0.5, 0.0, 1.0);
            double rawGravity = number(jrmGetFloatPlayer.invoke(null, player, "jrmcGravForce"), 1.0);
            // A zero or negative raw gravity is treated as 1x before the effective-gravity call.
            if (rawGravity <= 0.0) rawGravity = 1.0;
            double gravity = number(jrmEffectiveGravity.invoke(null, player, (float) rawGravity), rawGravity);
            gravity = Math.max(1.0, gravity);
            double itemWeight = jrmGetItemWeightPlayer == null ? 0.0 : Math.max(0.0, number(jrmGetItemWeightPlayer.invoke(null, player), 0.0));
            // With no gravity above 1x and no item weight there is no bonus, however high the
            // efficiency.
            if (gravity <= 1.001 && itemWeight <= 0.0) return 1.0;

            double overload = clamp(ModConfig.hakiTrainingOverloadCutoffPercent / 100.0, 0.05, 0.95);
            // The peak is kept at least 0.01 above the overload cutoff, so the divisor of the
            // rising slope stays positive.
            double peak = clamp(ModConfig.hakiTrainingPeakEfficiencyPercent / 100.0, overload + 0.01, 0.99);
            if (efficiency <= overload) return 1.0;

            double strainShape;
            if (efficiency >= peak) {
                // Strain shape rises linearly from 0 at the overload cutoff to 1 at the peak, then
                // falls back to 0 at efficiency 1.
                strainShape = (1.0 - efficiency) / Math.max(0.0001, 1.0 - peak);
            } else {
                strainShape = (efficiency - overload) / Math.max(0.0001, peak - overload);
            }
            strainShape = clamp(strainShape, 0.0, 1.0);

            double strainBonus = strainShape * Math.max(0.0, ModConfig.hakiTrainingStrainMaxBonusPercent / 100.0);
            // Gravity above 1x adds a bonus that reaches its configured maximum at 10x.
            double gravityShape = clamp((gravity - 1.0) / 9.0, 0.0, 1.0);
            double gravityBonus = gravityShape * Math.max(0.0, ModConfig.hakiTrainingGravityMaxBonusPercent / 100.0);
            // Example with overload 50%, peak 80% and strain max 30%: efficiency 0.65 gives shape
            // 0.5 and strain 0.15. Gravity 5x with a gravity max of 20% adds 0.089. The sum of
            // 0.239 is under a 50% total cap, so the multiplier is 1.239.
            double combinedBonus = Math.min(Math.max(0.0, ModConfig.hakiTrainingTotalMaxBonusPercent / 100.0), strainBonus + gravityBonus);
            return 1.0 + Math.max(0.0, combinedBonus);
        } catch (Throwable ignored) {
            return 1.0;
        }
    }

    /**
     * Players always get 1.0. Otherwise an explicit NBT multiplier above 0 wins, clamped to the
     * cap, which is floored at 1.
     */
    private static double targetRewardMultiplier(EntityLivingBase target) {
        if (target == null || target instanceof EntityPlayer) return 1.0;
        NBTTagCompound data = null;
        try { data = HexUnifiedNBT.entityData(target); } catch (Throwable ignored) {}
        double cap = Math.max(1.0, ModConfig.hakiTargetExpMultiplierCap);
        double explicit = readTargetMultiplier(data);
        if (explicit > 0.0) return clamp(explicit, 0.0, cap);

        boolean customNpc = HakiTargetStrength.isCustomNpc(target);
        boolean dbcNpc = HakiTargetStrength.isDbcEntity(target);
        boolean story = hasStoryFlag(data);
        boolean boss = HakiTargetStrength.isBoss(target);
        // Starting at 1.0 and taking maxima keeps the result at least 1 before the clamp. The
        // story-boss multiplier applies only to bosses that are also custom, DBC or story NPCs.
        double multiplier = 1.0;
        if (customNpc) multiplier = Math.max(multiplier, ModConfig.hakiCustomNpcExpMultiplier);
        if (dbcNpc) multiplier = Math.max(multiplier, ModConfig.hakiDbcNpcExpMultiplier);
        if (story) multiplier = Math.max(multiplier, ModConfig.hakiStoryNpcExpMultiplier);
        if ((customNpc || dbcNpc || story) && boss) multiplier = Math.max(multiplier, ModConfig.hakiStoryBossExpMultiplier);
        return clamp(multiplier, 0.0, cap);
    }

    /**
     * Takes the largest value across three keys, both at the top level and inside a nested
     * PlayerPersisted compound. It returns -1 when none is present; an explicit 0 also counts as
     * absent, because the caller requires a value above 0.
     */
    private static double readTargetMultiplier(NBTTagCompound data) {
        if (data == null) return -1.0;
        String[] keys = new String[] {"HexHakiExpMultiplier", "HakiExpMultiplier", "StoryExpMultiplier"};
        double value = -1.0;
        for (int i = 0; i < keys.length; i++) {
            try {
                if (data.func_150297_b(keys[i], 99)) value = Math.max(value, data.func_74769_h(keys[i]));
            } catch (Throwable ignored) {}
        }
        try {
            if (data.func_150297_b("PlayerPersisted", 10)) {
                NBTTagCompound persisted = data.func_74775_l("PlayerPersisted");
                for (int i = 0; i < keys.length; i++) {
                    if (persisted.func_150297_b(keys[i], 99)) value = Math.max(value, persisted.func_74769_h(keys[i]));
                }
            }
        } catch (Throwable ignored) {}
        return value;
    }

    /**
     * True if any of five boolean keys is set at the top level or in the nested PlayerPersisted
     * compound; read errors count as false.
     */
    private static boolean hasStoryFlag(NBTTagCompound data) {
        if (data == null) return false;
        String[] keys = new String[] {"HexHakiStoryNpc", "HexStoryNPC", "StoryNPC", "QuestNPC", "MainStoryNPC"};
        for (int i = 0; i < keys.length; i++) {
            try { if (data.func_74767_n(keys[i])) return true; } catch (Throwable ignored) {}
        }
        try {
            if (data.func_150297_b("PlayerPersisted", 10)) {
                NBTTagCompound persisted = data.func_74775_l("PlayerPersisted");
                for (int i = 0; i < keys.length; i++) if (persisted.func_74767_n(keys[i])) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Non-positive inputs give 0; any positive product pays at least 1. Example: 3 × 0.1 = 0.3
     * still yields 1. Results saturate at Integer.MAX_VALUE.
     */
    private static int scaleRawAward(int amount, double multiplier) {
        if (amount <= 0 || multiplier <= 0.0) return 0;
        double scaled = amount * multiplier;
        if (scaled >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.max(1, (int) Math.round(scaled));
    }

    private static int scaleBudgetForContext(int budget, double multiplier) {
        // Skill budgets scale with the same combat context multiplier as the awards.
        if (budget <= 0 || multiplier <= 0.0) return 0;
        return scaleRawAward(budget, multiplier);
    }

    /**
     * The flag is set before the attempt, so a failure is never retried. A missing class or method
     * leaves all four handles null.
     */
    private static void lookupTrainingBridge() {
        if (trainingBridgeLookedUp) return;
        trainingBridgeLookedUp = true;
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            jrmWeightPercPlayer = h.getMethod("weightPerc", int.class, EntityPlayer.class);
            jrmGetItemWeightPlayer = h.getMethod("getItemWeight", EntityPlayer.class);
            jrmGetFloatPlayer = h.getMethod("getFloat", EntityPlayer.class, String.class);
            Class<?> hdbc = Class.forName("JinRyuu.JRMCore.JRMCoreHDBC");
            jrmEffectiveGravity = hdbc.getMethod("gravity", EntityPlayer.class, float.class);
        } catch (Throwable ignored) {
            jrmWeightPercPlayer = null;
            jrmGetItemWeightPlayer = null;
            jrmGetFloatPlayer = null;
            jrmEffectiveGravity = null;
        }
    }

    /**
     * Reflective results may be null or not numbers; the fallback covers both cases.
     */
    private static double number(Object value, double fallback) {
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark in the debug text, whatever the server locale
     * is.
     */
    private static String formatMultiplier(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static double powerScore(EntityLivingBase living) {
        return HakiTargetStrength.powerScore(living);
    }

    /**
     * Mode 1 and anything below it maps to armament. Callers guard mode > 0 where coating matters.
     */
    private static String trackForMode(int mode) {
        return mode >= 3 ? "conqueror" : mode >= 2 ? "ryuo" : "armament";
    }

    /**
     * The key is dimension, class and UUID. If the UUID call throws, the entity id stands in for
     * it. The same entity in another dimension gets a different key.
     */
    private static String targetKey(EntityLivingBase target) {
        if (target == null) return "missing";
        try {
            return target.field_71093_bK + ":" + target.getClass().getName() + ":" + target.func_110124_au().toString();
        } catch (Throwable ignored) {
            return target.field_71093_bK + ":" + target.getClass().getName() + ":" + target.func_145782_y();
        }
    }


    /**
     * The reset window is floored at 20 ticks. Accepted hits 1–3 pay 1.0, 4–6 pay 0.65, 7–10 pay
     * 0.35, and later hits pay 0.15. Each hit sets lastTick again, so continuous hitting never
     * resets the counter.
     */
    private static float repeatFactor(PlayerState state, String targetKey, long now) {
        if (state == null || targetKey == null) return 1.0f;
        RepeatWindow window = state.repeatByTarget.get(targetKey);
        if (window == null || now - window.lastTick > Math.max(20L, ModConfig.hakiRepeatTargetResetTicks)) {
            window = new RepeatWindow();
            state.repeatByTarget.put(targetKey, window);
        }
        float factor = window.acceptedHits < 3 ? 1.0f
                : window.acceptedHits < 6 ? 0.65f
                : window.acceptedHits < 10 ? 0.35f
                : 0.15f;
        window.acceptedHits++;
        window.lastTick = now;
        return factor;
    }

    /**
     * Same table and reset rule as repeatFactor, kept in a separate map, so survival styles and
     * Haki awards don't decay each other.
     */
    private static float survivalRepeatFactor(PlayerState state, String targetKey, long now) {
        if (state == null || targetKey == null) return 1.0f;
        RepeatWindow window = state.survivalRepeatByTarget.get(targetKey);
        if (window == null || now - window.lastTick > Math.max(20L, ModConfig.hakiRepeatTargetResetTicks)) {
            window = new RepeatWindow();
            state.survivalRepeatByTarget.put(targetKey, window);
        }
        float factor = window.acceptedHits < 3 ? 1.0f
                : window.acceptedHits < 6 ? 0.65f
                : window.acceptedHits < 10 ? 0.35f
                : 0.15f;
        window.acceptedHits++;
        window.lastTick = now;
        return factor;
    }

    /**
     * Computes base + (unique − 1) × perExtra, with negative inputs treated as 0, in long
     * arithmetic that saturates at Integer.MAX_VALUE instead of wrapping.
     */
    private static int configuredSkillBudget(int base, int perExtraTarget, int uniqueTargets) {
        long total = Math.max(0, base);
        long extras = Math.max(0L, uniqueTargets - 1L);
        long extraValue = Math.max(0, perExtraTarget);
        if (extras > 0L && extraValue > Long.MAX_VALUE / extras) return Integer.MAX_VALUE;
        total += extras * extraValue;
        if (total >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) total;
    }

    /**
     * The factor is clamped to [0, 1]. A positive amount never drops below 1, so 5 × 0.15 = 0.75
     * still pays 1.
     */
    private static int applyRepeatFactor(int amount, float factor) {
        if (amount <= 0) return 0;
        return Math.max(1, Math.round(amount * Math.max(0.0f, Math.min(1.0f, factor))));
    }

    /**
     * Total world time, or 0 when there is no world. pruneRuntime skips ticks of 0 or below.
     */
    private static long now(EntityPlayer player) {
        return player == null || player.field_70170_p == null ? 0L : player.field_70170_p.func_82737_E();
    }

    /**
     * Creates state on demand and runs the throttled prune on every fetch, so cleanup happens only
     * as a side effect of awards and kills.
     */
    private static PlayerState state(EntityPlayer player) {
        synchronized (STATES) {
            PlayerState state = STATES.get(player);
            if (state == null) {
                state = new PlayerState();
                STATES.put(player, state);
            }
            pruneRuntime(state, now(player));
            return state;
        }
    }

    private static void pruneRuntime(PlayerState state, long tick) {
        if (state == null || tick <= 0L) return;
        // Long.MIN_VALUE marks a state that has never been pruned, so the first fetch prunes at
        // once.
        if (state.lastPruneTick != Long.MIN_VALUE && tick - state.lastPruneTick < RUNTIME_PRUNE_INTERVAL_TICKS) return;
        state.lastPruneTick = tick;

        // Cutoff example: a reset of 600 gives max(2400, 2400) = 2400 ticks back; a reset of 1000
        // gives 4000.
        long targetCutoff = tick - Math.max(2400L, Math.max(20, ModConfig.hakiRepeatTargetResetTicks) * 4L);
        pruneLongMap(state.lastTargetAward, targetCutoff);
        pruneLongMap(state.lastAwakeningHit, tick - AWAKENING_KILL_CONTRIBUTION_WINDOW * 2L);
        pruneLongMap(state.lastSwordStyleHit, tick - SWORD_STYLE_KILL_CONTRIBUTION_WINDOW * 2L);
        pruneLongMap(state.bossRewards, tick - BOSS_REWARD_MEMORY_TICKS);
        // 480 ticks is twice the 240-tick kill window that onLivingDeath applies to LastSkill
        // records.
        pruneLastSkillMap(state.lastSkillByTarget, tick - 480L);
        pruneRepeatMap(state.repeatByTarget, targetCutoff);
        pruneRepeatMap(state.awakeningKillsByType, tick - KILL_REPEAT_RESET * 2L);
        pruneRepeatMap(state.swordStyleKillsByType, tick - KILL_REPEAT_RESET * 2L);
        pruneRepeatMap(state.combatKillsByType, tick - KILL_REPEAT_RESET * 2L);
        pruneRepeatMap(state.bossKillsByType, tick - KILL_REPEAT_RESET * 2L);

        Iterator<Map.Entry<String, SkillBudget>> budgetIt = state.skillBudgets.entrySet().iterator();
        // Budgets older than max(180, twice the cast window), counted from their start tick, are
        // dropped from both budget maps.
        long budgetCutoff = tick - Math.max(180L, ModConfig.hakiSkillCastWindowTicks * 2L);
        while (budgetIt.hasNext()) {
            Map.Entry<String, SkillBudget> entry = budgetIt.next();
            SkillBudget budget = entry.getValue();
            if (budget == null || budget.startTick < budgetCutoff) budgetIt.remove();
        }
        Iterator<Map.Entry<String, SkillBudget>> survivalBudgetIt = state.survivalSkillBudgets.entrySet().iterator();
        while (survivalBudgetIt.hasNext()) {
            Map.Entry<String, SkillBudget> entry = survivalBudgetIt.next();
            SkillBudget budget = entry.getValue();
            if (budget == null || budget.startTick < budgetCutoff) survivalBudgetIt.remove();
        }
        pruneRepeatMap(state.survivalRepeatByTarget, targetCutoff);

        // Hard cap keeps combat-spam from creating unbounded maps.
        trimMap(state.lastTargetAward, MAX_RUNTIME_TARGET_KEYS);
        // The trimmed maps are HashMaps, so trimMap evicts entries in hash iteration order, not
        // oldest first.
        trimMap(state.lastSkillByTarget, MAX_RUNTIME_TARGET_KEYS);
        trimMap(state.repeatByTarget, MAX_RUNTIME_TARGET_KEYS);
        trimMap(state.survivalRepeatByTarget, MAX_RUNTIME_TARGET_KEYS);
        trimMap(state.survivalSkillBudgets, MAX_RUNTIME_TARGET_KEYS);
        trimMap(state.lastAwakeningHit, MAX_RUNTIME_TARGET_KEYS);
        trimMap(state.lastSwordStyleHit, MAX_RUNTIME_TARGET_KEYS);
        trimMap(state.bossRewards, MAX_RUNTIME_TARGET_KEYS);
    }

    private static void pruneLongMap(Map<String, Long> map, long cutoff) {
        Iterator<Map.Entry<String, Long>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Long value = it.next().getValue();
            if (value == null || value < cutoff) it.remove();
        }
    }

    private static void pruneLastSkillMap(Map<String, LastSkill> map, long cutoff) {
        Iterator<Map.Entry<String, LastSkill>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            LastSkill value = it.next().getValue();
            if (value == null || value.tick < cutoff) it.remove();
        }
    }

    private static void pruneRepeatMap(Map<String, RepeatWindow> map, long cutoff) {
        Iterator<Map.Entry<String, RepeatWindow>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            RepeatWindow value = it.next().getValue();
            if (value == null || value.lastTick < cutoff) it.remove();
        }
    }

    /**
     * Removes the first size − maxEntries entries the iterator returns; a null or small map is
     * left unchanged.
     */
    private static void trimMap(Map<?, ?> map, int maxEntries) {
        if (map == null || map.size() <= maxEntries) return;
        Iterator<?> it = map.entrySet().iterator();
        int remove = map.size() - maxEntries;
        while (remove > 0 && it.hasNext()) {
            it.next();
            it.remove();
            remove--;
        }
    }

    /**
     * One record per target; a later coated hit or skill hit replaces the previous technique and
     * mode.
     */
    private static void rememberLastSkill(PlayerState state, EntityLivingBase target, String technique, int mode, long tick) {
        if (state == null || target == null) return;
        state.lastSkillByTarget.put(targetKey(target), new LastSkill(technique, mode, tick));
    }

    /**
     * Always returns 0, so award methods can return its result directly.
     */
    private static int reject(EntityPlayer player, String reason) {
        debug(player, "EXP rejected: " + reason);
        return 0;
    }

    /**
     * Sends a chat message only when the player's debug flag is set.
     */
    private static void debug(EntityPlayer player, String message) {
        if (!isDebug(player)) return;
        player.func_145747_a(new ChatComponentText("§8[Haki EXP Debug] §7" + message));
    }

    /**
     * Per-target maps are keyed by targetKey; lastTargetAward keys also carry a kind prefix.
     * Budget maps are keyed by technique id, and the *KillsByType maps by dimension and class.
     */
    private static final class PlayerState {
        final Map<String, Long> lastTargetAward = new HashMap<String, Long>();
        final Map<String, SkillBudget> skillBudgets = new HashMap<String, SkillBudget>();
        final Map<String, SkillBudget> survivalSkillBudgets = new HashMap<String, SkillBudget>();
        final Map<String, RepeatWindow> survivalRepeatByTarget = new HashMap<String, RepeatWindow>();
        final Map<String, LastSkill> lastSkillByTarget = new HashMap<String, LastSkill>();
        final Map<String, RepeatWindow> repeatByTarget = new HashMap<String, RepeatWindow>();
        final Map<String, RepeatWindow> awakeningKillsByType = new HashMap<String, RepeatWindow>();
        final Map<String, RepeatWindow> swordStyleKillsByType = new HashMap<String, RepeatWindow>();
        final Map<String, RepeatWindow> combatKillsByType = new HashMap<String, RepeatWindow>();
        final Map<String, RepeatWindow> bossKillsByType = new HashMap<String, RepeatWindow>();
        final Map<String, Long> lastAwakeningHit = new HashMap<String, Long>();
        final Map<String, Long> lastSwordStyleHit = new HashMap<String, Long>();
        final Map<String, Long> bossRewards = new HashMap<String, Long>();
        long lastPruneTick = Long.MIN_VALUE;
    }

    /**
     * acceptedHits counts awards inside the current window, and lastTick is the latest of them;
     * both are replaced by a new instance when the window resets.
     */
    private static final class RepeatWindow {
        long lastTick;
        int acceptedHits;
    }

    /**
     * startTick is fixed at creation, so a cast window runs from its first hit and later hits do
     * not extend it. The three awarded counters track how much of each part's budget has been
     * used.
     */
    private static final class SkillBudget {
        final long startTick;
        final Map<String, Long> targetTicks = new HashMap<String, Long>();
        final Set<String> uniqueTargets = new HashSet<String>();
        int techniqueAwarded;
        int hakiAwarded;
        int swordStyleAwarded;

        SkillBudget(long startTick) { this.startTick = startTick; }
    }

    /**
     * An empty technique marks coated-melee credit; a null technique is stored as "".
     */
    private static final class LastSkill {
        final String technique;
        final int mode;
        final long tick;
        LastSkill(String technique, int mode, long tick) {
            this.technique = technique == null ? "" : technique;
            this.mode = mode;
            this.tick = tick;
        }
    }
}
