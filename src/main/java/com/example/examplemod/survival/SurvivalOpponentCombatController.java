/*
 * Runs the server-side combat logic for one Survival opponent, keeping every timer and pending
 * action in the entity's persistent NBT data so state carries from one call to the next. onSpawn
 * seeds cooldowns as absolute world-tick values. tick, called each game tick, first works out an
 * effective melee strength. It then offers the tick, in priority order, to a running hit action, a
 * ki charge, squad weapons, classic signature techniques, loadout specials, Haki skills and ki
 * attacks, and several of these end the tick once they act. Attacks land through skill and
 * particle helper APIs, direct damage calls, or energy-attack entities built by reflection with a
 * script-API fallback. The two public queries expose the bandit armor and dodge windows to other
 * code.
 */
package com.example.examplemod.survival;

import com.example.examplemod.api.HexAnimationAPI;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.api.HexNpcSkillAPI;
import com.example.examplemod.server.DragonFistRushController;
import com.example.examplemod.server.HexDBCBridgeDamageApplier;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;

/**
 * Server-side combat brain for Survival opponents: ki attacks, Haki skills,
 * loadout specials and timed hit actions.
 */
public final class SurvivalOpponentCombatController {
    /**
     * Only static members are used; the private constructor prevents instances.
     */
    private SurvivalOpponentCombatController() { }

    /**
     * Each timer tag holds an absolute world tick stored as a long; a value greater than the
     * current world time means the action is still cooling down, and a missing tag reads as zero,
     * so it counts as already expired.
     */
    private static final String TAG_NEXT_KI_TICK = "HexSurvivalNextNativeKiTick";
    private static final String TAG_KI_SEEDED = "HexSurvivalNativeKiSeeded";
    private static final String TAG_NEXT_HAKI_TICK = "HexSurvivalNextNpcHakiTick";
    private static final String TAG_HAKI_SEEDED = "HexSurvivalNpcHakiSeeded";
    private static final String TAG_NEXT_SPECIAL_TICK = "HexSurvivalNextSpecialTick";
    private static final String TAG_NEXT_ULTIMATE_TICK = "HexSurvivalNextUltimateTick";
    private static final String TAG_POWER_BOOST_UNTIL = "HexSurvivalPowerBoostUntil";
    private static final String TAG_WILD_SENSE_UNTIL = "HexSurvivalWildSenseUntil";
    /**
     * Holds the display name of the most recent technique this class fired or queued.
     */
    private static final String TAG_LAST_TECHNIQUE = "HexSurvivalLastTechnique";
    private static final String TAG_HIT_ACTION = "HexSurvivalHitAction";
    private static final String TAG_HIT_ACTION_TICK = "HexSurvivalHitActionTick";
    /**
     * Bind coordinates shared by the time-bind and petrify hit actions; each tick of those actions
     * teleports the player back to this point.
     */
    private static final String TAG_HIT_BIND_X = "HexSurvivalHitBindX";
    private static final String TAG_HIT_BIND_Y = "HexSurvivalHitBindY";
    private static final String TAG_HIT_BIND_Z = "HexSurvivalHitBindZ";
    private static final String TAG_NEXT_CLASSIC_DB_TICK = "HexSurvivalNextClassicDbTick";
    private static final String TAG_BANDIT_ARMOR_USED = "HexSurvivalBanditArmorUsed";
    private static final String TAG_BANDIT_ARMOR_UNTIL = "HexSurvivalBanditArmorUntil";
    /**
     * The knockback resistance saved before the bandit armor overwrote it; the paired flag marks
     * the saved value as valid, so restoring happens at most once per save.
     */
    private static final String TAG_BANDIT_ARMOR_PREV_KB = "HexSurvivalBanditArmorPrevKnockback";
    private static final String TAG_BANDIT_ARMOR_PREV_KB_SET = "HexSurvivalBanditArmorPrevKnockbackSet";

    /**
     * Ki charge state: while the charging flag is set, tickKiCharge takes the tick and
     * tickNativeKi will not start a second move; the move is stored by name and looked up again in
     * the loadout on every charge tick.
     */
    private static final String TAG_KI_CHARGING = "HexSurvivalKiCharging";
    private static final String TAG_KI_CHARGE_UNTIL = "HexSurvivalKiChargeUntil";
    private static final String TAG_KI_CHARGE_MOVE = "HexSurvivalKiChargeMove";
    private static final String TAG_KI_CHARGE_ULTIMATE = "HexSurvivalKiChargeUltimate";
    private static final String TAG_KI_CHARGE_STARTED = "HexSurvivalKiChargeStarted";

    /**
     * Hit action ids stored under TAG_HIT_ACTION; NONE is zero, which is also what a missing
     * integer tag reads as, so an entity with no stored action has none running.
     */
    private static final int HIT_ACTION_NONE = 0;
    private static final int HIT_ACTION_BIND = 1;
    private static final int HIT_ACTION_MOLOTOV = 2;
    private static final int HIT_ACTION_PETRIFY = 3;
    private static final int HIT_ACTION_NAM_RUSH = 4;

    /**
     * Skill ids returned by chooseHakiSkill; SLASH doubles as the fallback when no skill has a
     * usable weight at the current distance.
     */
    private static final int SKILL_SLASH = 0;
    private static final int SKILL_MULTI = 1;
    private static final int SKILL_POUND_PHOENIX = 2;
    private static final int SKILL_TIGER_HUNT = 3;
    private static final int SKILL_DRAGON_RISING = 4;

    /**
     * One generator shared by every opponent, so rolls come from a common sequence and are not
     * reproducible for a single entity.
     */
    private static final Random RNG = new Random();
    /**
     * Damage applier used by the tri-beam and multi-form attacks; if it throws, those attacks fall
     * back to an ordinary mob-damage hit.
     */
    private static final HexDBCBridgeDamageApplier SPECIAL_DAMAGE = new HexDBCBridgeDamageApplier();

    // Keep Survival enemy/NPC-origin Dragon Fist conservative.
    private static final double SURVIVAL_NPC_DRAGON_FIST_INPUT_SCALE = 0.42D;

    /**
     * Resets all combat state for a freshly spawned opponent. It returns early and writes nothing
     * when the entity, definition, profile or data compound is missing, which leaves every timer
     * at zero, that is, already due. Special and ultimate cooldowns are drawn with randomBetween,
     * so loadout bounds of 100 and 200 put the first special 100 to 200 ticks after spawn.
     */
    public static void onSpawn(EntityLivingBase npc, SurvivalOpponentDefinition def) {
        if (npc == null || def == null) {
            return;
        }
        SurvivalOpponentCombatProfile profile = def.getCombatProfile();
        if (profile == null) {
            return;
        }

        NBTTagCompound data = data(npc);
        if (data == null) {
            return;
        }

        long now = worldTick(npc);
        SurvivalCharacterCombatLoadout loadout = SurvivalCharacterCombatLoadout.forRoster(def.getRosterId());
        data.func_74772_a(TAG_NEXT_SPECIAL_TICK, now + randomBetween(loadout.getSpecialMinCooldown(), loadout.getSpecialMaxCooldown()));
        data.func_74772_a(TAG_NEXT_ULTIMATE_TICK, now + randomBetween(loadout.getUltimateMinCooldown(), loadout.getUltimateMaxCooldown()));
        data.func_74768_a(TAG_HIT_ACTION, HIT_ACTION_NONE);
        data.func_74768_a(TAG_HIT_ACTION_TICK, 0);
        // nextInt(41) yields 0 to 40, so the first classic technique becomes possible 45 to 85
        // ticks after spawn.
        data.func_74772_a(TAG_NEXT_CLASSIC_DB_TICK, now + 45L + RNG.nextInt(41));
        data.func_74757_a(TAG_BANDIT_ARMOR_USED, false);
        data.func_74772_a(TAG_BANDIT_ARMOR_UNTIL, 0L);
        data.func_74757_a(TAG_BANDIT_ARMOR_PREV_KB_SET, false);
        // Clears any ki charge stored on the entity so a respawned or reused entity never resumes
        // an old wind-up.
        clearKiCharge(data);

        // Seed the first ki and Haki attempts shortly after spawning.
        if (profile.isNativeDbcKiEnabled()) {
            // Setting the seeded flag here stops tickNativeKi from re-seeding; the first ki
            // attempt falls 35 to 60 ticks after spawn.
            data.func_74757_a(TAG_KI_SEEDED, true);
            data.func_74772_a(TAG_NEXT_KI_TICK, now + 35L + RNG.nextInt(26));
        }
        if (profile.isNpcHexHakiEnabled()) {
            // The first Haki attempt falls 50 to 85 ticks after spawn, the same window tickNpcHaki
            // uses when it seeds late.
            data.func_74757_a(TAG_HAKI_SEEDED, true);
            data.func_74772_a(TAG_NEXT_HAKI_TICK, now + 50L + RNG.nextInt(36));
        }
    }

    /**
     * Per-tick entry point. The order of the steps below sets priority: each step that returns
     * ends the tick, so later steps run only when earlier ones pass.
     */
    public static void tick(EntityLivingBase npc, EntityPlayerMP targetPlayer, SurvivalEncounter encounter) {
        // Checks the world's client-side flag, so nothing runs outside the server world.
        if (npc == null || targetPlayer == null || encounter == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) {
            return;
        }
        SurvivalOpponentDefinition def = encounter.getOpponent();
        if (def == null) {
            return;
        }
        SurvivalOpponentCombatProfile profile = def.getCombatProfile();
        if (profile == null) {
            return;
        }
        // Stops when either side is dead or the two are in different dimensions; no state is
        // cleared, so timers simply keep counting against world time.
        if (npc.field_70128_L || targetPlayer.field_70128_L || targetPlayer.field_71093_bK != npc.field_71093_bK) {
            return;
        }
        // Forces the player back in as attack and revenge target every tick, even if the AI chose
        // something else.
        keepPlayerAggro(npc, targetPlayer);

        // Keep the movement director alive even when the ki/Haki brain returns early.
        SurvivalOpponentMobilityController.tick(npc, targetPlayer, def);

        NBTTagCompound data = data(npc);
        if (data == null) {
            return;
        }

        // A transformation drops any pending hit action and ki charge; a bound or petrified player
        // is released because tickHitAction no longer pins them, and the bind damage is never
        // dealt.
        if (SurvivalDbcOpponentVisualController.isTransforming(npc)) {
            clearHitAction(data);
            clearKiCharge(data);
            return;
        }

        // Worked example: a scaled melee of 40, a stage multiplier of 1.5 and an active power
        // boost give 40 × 1.5 × 1.18 = 70.8. The negated greater-than tests also catch NaN, which
        // falls through to the live value and then to 1.0.
        long now = worldTick(npc);
        // Ginyu Force members read their live melee strength; others use the encounter's scaled value.
        double meleeStrength = SurvivalGinyuForceSquad.isMember(npc, encounter)
                ? getCurrentMelee(npc) : encounter.getScaledOpponentMelee();
        if (!(meleeStrength > 0.0D)) {
            meleeStrength = getCurrentMelee(npc);
        }
        if (!(meleeStrength > 0.0D)) {
            meleeStrength = 1.0D;
        }
        meleeStrength *= combatStageMultiplier(def, npc);
        if (data.func_74763_f(TAG_POWER_BOOST_UNTIL) > now) {
            meleeStrength *= 1.18D;
        }
        // Runs before the hit-action step, so the armor phase still starts and expires while a hit
        // action holds the rest of the tick.
        tickBanditSuperArmor(npc, def, data, now);

        // A running hit action takes the whole tick and runs before the line-of-sight test, so a
        // bind or petrify keeps pinning the player even when the NPC cannot see them.
        if (tickHitAction(npc, targetPlayer, data, meleeStrength)) {
            return;
        }

        // Sight defaults to true, so an exception in the line-of-sight check does not block
        // attacks.
        boolean dbcKiAllowed = true;
        try {
            dbcKiAllowed = npc.func_70685_l(targetPlayer);
        } catch (Throwable ignored) { }
        // Without line of sight, cancel a pending charge and wait briefly.
        if (!dbcKiAllowed) {
            if (data.func_74767_n(TAG_KI_CHARGING)) {
                clearKiCharge(data);
                // The abandoned charge is not resumed; a fresh move is chosen no sooner than 24
                // ticks later.
                data.func_74772_a(TAG_NEXT_KI_TICK, now + 24L);
            }
            return;
        }

        double distanceSquared = npc.func_70068_e(targetPlayer);
        // The max guard keeps sqrt from producing NaN on a tiny negative value.
        double distance = Math.sqrt(Math.max(0.0D, distanceSquared));
        // Ginyu Force members pick moves from their own roster loadout; every other opponent uses
        // the encounter opponent's roster.
        String combatRosterId = SurvivalGinyuForceSquad.isMember(npc, encounter)
                ? SurvivalGinyuForceSquad.memberRosterId(npc) : def.getRosterId();
        SurvivalCharacterCombatLoadout loadout = SurvivalCharacterCombatLoadout.forRoster(combatRosterId);

        // A charge in progress takes the tick both while winding up and on the tick it fires or
        // fails.
        if (tickKiCharge(npc, targetPlayer, def, profile, loadout, data, now, meleeStrength, distance)) {
            return;
        }

        // Red Ribbon members use their own weapons instead of ki abilities.
        if (SurvivalRedRibbonSquad.isMember(npc, encounter)) {
            // Red Ribbon members end the tick here, so they never reach classic techniques,
            // specials, Haki or native ki; they are passed the live melee value, not the scaled
            // one.
            SurvivalRedRibbonSquad.tickWeapon(npc, targetPlayer,
                    getCurrentMelee(npc), now);
            return;
        }

        // Claims the tick only when a technique was actually used or queued.
        if (tickClassicDbTechnique(npc, targetPlayer, def, data, now, meleeStrength, distance)) {
            return;
        }

        // Does not end the tick; a special that queues a time bind sets the hit action, which the
        // next check sees, so that tick skips Haki and ki.
        tickSpecial(npc, targetPlayer, def, loadout, data, now, meleeStrength, distance);

        // An active hit/bind action blocks the normal ki and Haki loops.
        if (data.func_74762_e(TAG_HIT_ACTION) != HIT_ACTION_NONE) {
            return;
        }

        boolean usedHaki = tickNpcHaki(npc, targetPlayer, def, profile, data, now, meleeStrength, distance);
        if (usedHaki) {
            // Push the next ki attempt back slightly instead of locking it.
            long next = data.func_74763_f(TAG_NEXT_KI_TICK);
            // Example: at world tick 1000 with the next ki due at 1005, the ki timer moves to
            // 1018; a timer already at 1040 is left alone.
            if (next < now + 18L) {
                data.func_74772_a(TAG_NEXT_KI_TICK, now + 18L);
            }
        }

        // Native ki runs last, so it fires only on ticks when nothing above returned.
        tickNativeKi(npc, targetPlayer, def, profile, loadout, data, now, meleeStrength, distance);
    }



    /**
     * Chooses and fires a ki move. The ultimate is tried before the range check, so it can fire
     * outside the profile's range window; the loadout chooser is given the distance. If the chosen
     * ultimate fails to fire, its cooldown is left as it was and the code falls through to the
     * regular super path on the same tick.
     */
    private static void tickNativeKi(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                     SurvivalOpponentDefinition def, SurvivalOpponentCombatProfile profile,
                                     SurvivalCharacterCombatLoadout loadout,
                                     NBTTagCompound data, long now, double meleeStrength, double distance) {
        if (!profile.isNativeDbcKiEnabled() || loadout == null) {
            return;
        }
        // While a charge is running, a second move must not start; tickKiCharge finishes the
        // stored one.
        if (data.func_74767_n(TAG_KI_CHARGING)) {
            return;
        }

        // The current visual stage is passed to both loadout choosers.
        int stage = SurvivalDbcOpponentVisualController.getCurrentStage(npc);

        // Ultimate has priority and its own longer cooldown.
        if (data.func_74763_f(TAG_NEXT_ULTIMATE_TICK) <= now) {
            SurvivalCharacterCombatLoadout.KiMove ultimate = loadout.chooseUltimate(RNG, stage, distance);
            if (ultimate != null) {
                // Wind-up ultimates only start charging here; their cooldowns are written by
                // tickKiCharge once the charge fires.
                if (isKiWindupMove(ultimate)) {
                    beginKiCharge(npc, targetPlayer, def, ultimate, true, data, now);
                    return;
                }
                aimDirectlyAtTarget(npc, targetPlayer);
                if (executeCombatMove(npc, targetPlayer, def, ultimate, data, meleeStrength)) {
                    data.func_74778_a(TAG_LAST_TECHNIQUE, ultimate.name);
                    // A fired ultimate also pushes the next regular ki attempt 30 ticks out.
                    data.func_74772_a(TAG_NEXT_ULTIMATE_TICK, now + randomBetween(loadout.getUltimateMinCooldown(), loadout.getUltimateMaxCooldown()));
                    data.func_74772_a(TAG_NEXT_KI_TICK, now + 30L);
                    // The aura pulse lasts 50 ticks for a Dragon Fist Rush and 42 for any other
                    // ultimate.
                    SurvivalDbcOpponentVisualController.pulseAura(npc, def,
                            ultimate.kind == SurvivalCharacterCombatLoadout.MoveKind.DRAGON_FIST_RUSH ? 50 : 42);
                    return;
                }
            }
        }

        if (distance < profile.getMinRange() || distance > profile.getMaxRange()) {
            return;
        }
        // Covers entities whose seeded flag is missing, for example when ki was off at spawn; the
        // first attempt is then set 35 to 60 ticks out instead of firing at once.
        if (!data.func_74767_n(TAG_KI_SEEDED)) {
            data.func_74757_a(TAG_KI_SEEDED, true);
            data.func_74772_a(TAG_NEXT_KI_TICK, now + 35L + RNG.nextInt(26));
            return;
        }

        long nextTick = data.func_74763_f(TAG_NEXT_KI_TICK);
        if (nextTick > now) {
            return;
        }

        SurvivalCharacterCombatLoadout.KiMove chosen = loadout.chooseSuper(RNG, stage, distance);
        if (chosen == null) {
            // Advance the cooldown so an unavailable move is not retried every tick.
            data.func_74772_a(TAG_NEXT_KI_TICK, now + randomCooldown(profile));
            return;
        }

        // A wind-up super starts charging and writes no cooldown; tickKiCharge sets it when the
        // move fires.
        if (isKiWindupMove(chosen)) {
            beginKiCharge(npc, targetPlayer, def, chosen, false, data, now);
            return;
        }

        // The cooldown is written before firing, so a regular move that fails to fire still waits
        // a full cooldown, unlike a failed ultimate.
        data.func_74772_a(TAG_NEXT_KI_TICK, now + randomCooldown(profile));
        aimDirectlyAtTarget(npc, targetPlayer);
        if (executeCombatMove(npc, targetPlayer, def, chosen, data, meleeStrength)) {
            data.func_74778_a(TAG_LAST_TECHNIQUE, chosen.name);
            // Aura length for native ki is max(24, 18 + charge × 2): charge 5 gives 28 and charge
            // 2 gives 24. Every other kind gets 30.
            SurvivalDbcOpponentVisualController.pulseAura(npc, def,
                    chosen.kind == SurvivalCharacterCombatLoadout.MoveKind.NATIVE_KI
                            ? Math.max(24, 18 + chosen.charge * 2) : 30);
        }
    }

    /**
     * Moves that hold a visible charge before they are fired.
     */
    private static boolean isKiWindupMove(SurvivalCharacterCombatLoadout.KiMove move) {
        if (move == null) {
            return false;
        }
        // Dragon Fist is not charged and fires immediately.
        return move.kind == SurvivalCharacterCombatLoadout.MoveKind.NATIVE_KI
                || move.kind == SurvivalCharacterCombatLoadout.MoveKind.TRI_BEAM
                || move.kind == SurvivalCharacterCombatLoadout.MoveKind.MULTI_FORM_ATTACK;
    }

    /**
     * Puts a chosen wind-up move into the charge state: it stores the start tick, the end tick,
     * the move name and whether it came from the ultimate pool, then stops the NPC and shows the
     * first telegraph. No cooldown is touched here.
     */
    private static void beginKiCharge(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                      SurvivalOpponentDefinition def,
                                      SurvivalCharacterCombatLoadout.KiMove move,
                                      boolean ultimate, NBTTagCompound data, long now) {
        if (npc == null || targetPlayer == null || move == null || data == null) {
            return;
        }
        // The wind-up length is rolled once and stored as an end tick, so the jitter does not
        // change while charging.
        int ticks = kiWindupTicks(move, ultimate);
        data.func_74757_a(TAG_KI_CHARGING, true);
        data.func_74772_a(TAG_KI_CHARGE_STARTED, now);
        data.func_74772_a(TAG_KI_CHARGE_UNTIL, now + ticks);
        data.func_74778_a(TAG_KI_CHARGE_MOVE, move.name);
        data.func_74757_a(TAG_KI_CHARGE_ULTIMATE, ultimate);
        aimDirectlyAtTarget(npc, targetPlayer);
        holdForKiCharge(npc);
        // The first aura pulse spans the whole wind-up plus 10 ticks; tickKiCharge keeps adding
        // short 12-tick pulses.
        SurvivalDbcOpponentVisualController.pulseAura(npc, def, ticks + 10);
        spawnKiChargeTelegraph(npc, move, ultimate, 0);
    }

    /**
     * Advances a running charge. It returns false when no charge exists or when the charge had to
     * be dropped, so the rest of tick() carries on. It returns true while winding up and on the
     * tick the move fires or fails, which ends the caller's tick.
     */
    private static boolean tickKiCharge(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                        SurvivalOpponentDefinition def,
                                        SurvivalOpponentCombatProfile profile,
                                        SurvivalCharacterCombatLoadout loadout,
                                        NBTTagCompound data, long now,
                                        double meleeStrength, double distance) {
        if (data == null || !data.func_74767_n(TAG_KI_CHARGING)) {
            return false;
        }
        if (loadout == null || targetPlayer == null || targetPlayer.field_70128_L || npc == null || npc.field_70128_L) {
            clearKiCharge(data);
            return false;
        }

        boolean ultimate = data.func_74767_n(TAG_KI_CHARGE_ULTIMATE);
        String moveName = data.func_74779_i(TAG_KI_CHARGE_MOVE);
        // The move is found again by name in the current loadout's pool, so a loadout switch, for
        // example to a Ginyu member's roster, can leave the stored name unresolved.
        SurvivalCharacterCombatLoadout.KiMove move = findMoveByName(loadout, moveName, ultimate);
        if (move == null || !isKiWindupMove(move)) {
            // Drop a charge whose move is no longer in the loadout.
            clearKiCharge(data);
            return false;
        }

        aimDirectlyAtTarget(npc, targetPlayer);
        holdForKiCharge(npc);
        long started = data.func_74763_f(TAG_KI_CHARGE_STARTED);
        long until = data.func_74763_f(TAG_KI_CHARGE_UNTIL);
        // Elapsed time is floored at zero in case world time runs behind the stored start tick.
        int elapsed = (int) Math.max(0L, now - started);
        // A telegraph every fourth tick, at elapsed 4, 8, 12 and so on, keeps the particle count
        // bounded.
        if (elapsed % 4 == 0) {
            spawnKiChargeTelegraph(npc, move, ultimate, elapsed);
        }
        SurvivalDbcOpponentVisualController.pulseAura(npc, def, 12);

        // With an end tick of now + 20, the move fires on the tick where the world time reaches
        // that end tick.
        if (now < until) {
            return true;
        }

        // The charge state is cleared before firing, so the move fires once whatever the result.
        clearKiCharge(data);
        aimDirectlyAtTarget(npc, targetPlayer);
        // For the wind-up kinds this reaches fireLoadoutKi, fireTriBeam or
        // fireTienMultiFormAttack.
        boolean fired = executeCombatMove(npc, targetPlayer, def, move, data, meleeStrength);
        if (fired) {
            data.func_74778_a(TAG_LAST_TECHNIQUE, move.name);
            if (ultimate) {
                data.func_74772_a(TAG_NEXT_ULTIMATE_TICK,
                        now + randomBetween(loadout.getUltimateMinCooldown(), loadout.getUltimateMaxCooldown()));
                data.func_74772_a(TAG_NEXT_KI_TICK, now + 30L);
            } else {
                data.func_74772_a(TAG_NEXT_KI_TICK, now + randomCooldown(profile));
            }
            SurvivalDbcOpponentVisualController.pulseAura(npc, def,
                    ultimate ? 42 : Math.max(24, 18 + move.charge * 2));
        } else {
            // Back off briefly if the move failed to fire.
            if (ultimate) {
                // A failed ultimate retries after 40 ticks and a failed super after 30, instead of
                // rolling a full cooldown.
                data.func_74772_a(TAG_NEXT_ULTIMATE_TICK, now + 40L);
            } else {
                data.func_74772_a(TAG_NEXT_KI_TICK, now + 30L);
            }
        }
        return true;
    }

    /**
     * Linear search of the ultimate or super pool by exact name; with duplicate names the first
     * match wins, and a null name gives null.
     */
    private static SurvivalCharacterCombatLoadout.KiMove findMoveByName(
            SurvivalCharacterCombatLoadout loadout, String name, boolean ultimate) {
        if (loadout == null || name == null) {
            return null;
        }
        SurvivalCharacterCombatLoadout.KiMove[] pool = ultimate
                ? loadout.getUltimates() : loadout.getSupers();
        for (int i = 0; i < pool.length; i++) {
            SurvivalCharacterCombatLoadout.KiMove move = pool[i];
            if (move != null && name.equals(move.name)) {
                return move;
            }
        }
        return null;
    }

    /**
     * Wind-up length: base + round(charge × share) + jitter, clamped. The byte charge is masked to
     * 0..255. For a super with charge 40: 18 + round(8.8) = 27, plus 0 to 6 jitter, gives 27 to
     * 33, inside 20..50. For a super with charge 255: 18 + 56 + jitter exceeds 50 and is clamped
     * to 50. For an ultimate with charge 100: 34 + 34 + 0 to 9 gives 68 to 77, under the cap of
     * 78.
     */
    private static int kiWindupTicks(SurvivalCharacterCombatLoadout.KiMove move, boolean ultimate) {
        int charge = move == null ? 0 : (move.charge & 0xFF);
        // Base wind-up plus a share of the move's charge and a little jitter, clamped.
        int base = ultimate ? 34 : 18;
        int size = (int) Math.round(charge * (ultimate ? 0.34D : 0.22D));
        int jitter = RNG.nextInt(ultimate ? 10 : 7);
        int min = ultimate ? 38 : 20;
        int max = ultimate ? 78 : 50;
        return Math.max(min, Math.min(max, base + size + jitter));
    }

    /**
     * Pins the NPC in place each charge tick. Horizontal motion is cut to 12%, which compounds, so
     * after three ticks only 0.12³ remains. Vertical motion is damped only while it is small,
     * under 0.18, so large jumps or falls keep their speed. The current navigation path is cleared
     * so the AI does not walk off mid-charge.
     */
    private static void holdForKiCharge(EntityLivingBase npc) {
        if (npc == null) {
            return;
        }
        try {
            npc.field_70159_w *= 0.12D;
            npc.field_70179_y *= 0.12D;
            if (Math.abs(npc.field_70181_x) < 0.18D) {
                npc.field_70181_x *= 0.35D;
            }
        } catch (Throwable ignored) { }
        try {
            if (npc instanceof EntityLiving) {
                ((EntityLiving) npc).func_70661_as().func_75499_g();
            }
        } catch (Throwable ignored) { }
    }

    private static void spawnKiChargeTelegraph(EntityLivingBase npc,
                                               SurvivalCharacterCombatLoadout.KiMove move,
                                               boolean ultimate, int elapsed) {
        // Stops on the client, so particles are only sent from the server.
        if (npc == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K || move == null) {
            return;
        }
        // The color byte is masked to 0..255 before the lookup, so negative byte values still map
        // to positive indices.
        int rgb = kiColorRgb(move.color & 0xFF);
        // Ultimates get a larger burst: 12 particles against 7, with wider spread and bigger size.
        int count = ultimate ? 12 : 7;
        double spread = ultimate ? 0.48D : 0.34D;
        double size = ultimate ? 0.82D : 0.58D;
        try {
            HexModernParticleAPI.spawnOn(npc, "glow", count, spread, 0.03D, size, rgb, 12, true);
        } catch (Throwable ignored) { }
    }

    /**
     * Maps a ki color index to an RGB value for the charge telegraph; any index not listed shares
     * the default value.
     */
    private static int kiColorRgb(int color) {
        switch (color) {
            case 2: return 0x55AAFF;
            case 3: return 0x9A62FF;
            case 4: return 0xFF4B4B;
            case 6: return 0x55FF75;
            case 7: return 0xFFF06A;
            case 8: return 0xFF9A3D;
            case 9: return 0xFF70C8;
            case 10: return 0xFF42F3;
            case 12: return 0x55F5FF;
            case 19: return 0x6C3BB8;
            case 24: return 0x9BFF47;
            case 27: return 0xFFD34D;
            default: return 0xBFEAFF;
        }
    }

    /**
     * Resets all five charge tags together; called at spawn, on transformation, on loss of sight,
     * when a stored move no longer resolves, and just before a charged move fires.
     */
    private static void clearKiCharge(NBTTagCompound data) {
        if (data == null) {
            return;
        }
        data.func_74757_a(TAG_KI_CHARGING, false);
        data.func_74772_a(TAG_KI_CHARGE_UNTIL, 0L);
        data.func_74772_a(TAG_KI_CHARGE_STARTED, 0L);
        data.func_74778_a(TAG_KI_CHARGE_MOVE, "");
        data.func_74757_a(TAG_KI_CHARGE_ULTIMATE, false);
    }

    /**
     * Dispatches a move by kind. Only the ray, clone and Dragon Fist kinds aim explicitly here,
     * and the first three cases scale damage by the move's melee ratio. The molotov only queues a
     * hit action, so it always reports success once the null checks pass. Any other kind,
     * including NATIVE_KI, falls through to fireLoadoutKi.
     */
    private static boolean executeCombatMove(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                             SurvivalOpponentDefinition def,
                                             SurvivalCharacterCombatLoadout.KiMove move,
                                             NBTTagCompound data, double meleeStrength) {
        if (npc == null || targetPlayer == null || move == null) {
            return false;
        }
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.TRI_BEAM) {
            aimDirectlyAtTarget(npc, targetPlayer);
            return fireTriBeam(npc, targetPlayer, meleeStrength * move.meleeRatio);
        }
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.MULTI_FORM_ATTACK) {
            aimDirectlyAtTarget(npc, targetPlayer);
            return fireTienMultiFormAttack(npc, targetPlayer, meleeStrength * move.meleeRatio);
        }
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.DRAGON_FIST_RUSH) {
            aimDirectlyAtTarget(npc, targetPlayer);
            // Example: melee 100 with ratio 1.5 feeds 100 × 1.5 × 0.42 = 63 into the rush
            // controller.
            return DragonFistRushController.executeNpc(npc, targetPlayer,
                    safeWaveDamage(meleeStrength * move.meleeRatio * SURVIVAL_NPC_DRAGON_FIST_INPUT_SCALE));
        }
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.TIME_SKIP_MOLOTOV) {
            startHitMolotov(npc, targetPlayer, data);
            return true;
        }
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.TIME_SKIP_SPIKE) {
            // The spike multiplier is max(0.55, ratio / 0.58): a ratio of 0.58 gives 1.0, and a
            // ratio of 0.29 gives 0.5, which is raised to 0.55.
            return timeSkipSpike(npc, targetPlayer, meleeStrength * Math.max(0.55D, move.meleeRatio / 0.58D));
        }
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.TIME_BIND) {
            return startTimeBind(npc, targetPlayer, data);
        }
        return fireLoadoutKi(npc, targetPlayer, def, move, meleeStrength);
    }

    // ---------------------------------------------------------------------
    // Tien special: clone multi-form burst
    // ---------------------------------------------------------------------

    /**
     * Draws four energy clones around the target, beams them into the target and deals one hit.
     */
    private static boolean fireTienMultiFormAttack(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                                   double meleeStrength) {
        if (npc == null || targetPlayer == null
                || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) {
            return false;
        }
        // Four clones stand around the player, one on each side.
        double clone = 3.10D;
        double ground = targetPlayer.field_70163_u + 0.15D;
        int body = 0xD8F3FF;
        int bright = 0xFFE15A;
        double[][] clones = {
                {targetPlayer.field_70165_t + clone, ground, targetPlayer.field_70161_v},
                {targetPlayer.field_70165_t - clone, ground, targetPlayer.field_70161_v},
                {targetPlayer.field_70165_t, ground, targetPlayer.field_70161_v + clone},
                {targetPlayer.field_70165_t, ground, targetPlayer.field_70161_v - clone}
        };
        double tx = targetPlayer.field_70165_t;
        // The aim point is 58% of the player's height but no lower than 0.75: a 1.8-tall player
        // gives 1.044 above the feet.
        double ty = targetPlayer.field_70163_u + Math.max(0.75D, targetPlayer.field_70131_O * 0.58D);
        double tz = targetPlayer.field_70161_v;
        for (int i = 0; i < clones.length; i++) {
            double x = clones[i][0];
            double y = clones[i][1];
            double z = clones[i][2];
            // Body, shoulders, two legs, then a beam into the player.
            HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                    x, y, z, x, y + 1.72D, z, 12, 0.010D, 0.005D, 0.18D, body, 12, true);
            HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                    x - 0.42D, y + 1.24D, z, x + 0.42D, y + 1.24D, z, 7, 0.010D, 0.005D, 0.16D, body, 12, true);
            HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                    x, y + 0.82D, z, x - 0.34D, y + 0.10D, z, 7, 0.010D, 0.005D, 0.15D, body, 12, true);
            HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                    x, y + 0.82D, z, x + 0.34D, y + 0.10D, z, 7, 0.010D, 0.005D, 0.15D, body, 12, true);
            HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                    x, y + 1.18D, z, tx, ty, tz, 24,
                    0.025D, 0.010D, 0.26D, bright, 15, true);
        }
        HexModernParticleAPI.spawnAt(npc.field_70170_p, "impact",
                tx, ty, tz, 22, 0.62D, 0.055D, 0.72D,
                bright, 18, true);
        try {
            npc.field_70170_p.func_72908_a(tx, ty, tz, "random.explode", 0.70F, 1.72F);
        } catch (Throwable ignored) { }
        // One hit for the whole burst; the floor from safeWaveDamage means it always deals at
        // least 1.
        float damage = safeWaveDamage(meleeStrength);
        try {
            // The bridge applier is tried first; only if it throws is a plain mob-damage hit
            // applied instead.
            SPECIAL_DAMAGE.deal(npc, targetPlayer, damage, DamageSource.func_76358_a(npc));
        } catch (Throwable ignored) {
            targetPlayer.func_70097_a(DamageSource.func_76358_a(npc), damage);
        }
        return true;
    }

    /**
     * Draws a square frame between the NPC and the player, fires a beam from its center and deals
     * a single hit. The frame's basis is forward (NPC torso to player chest), right (horizontal
     * and perpendicular to forward), and up (perpendicular to both).
     */
    private static boolean fireTriBeam(EntityLivingBase npc, EntityPlayerMP targetPlayer, double meleeStrength) {
        if (npc == null || targetPlayer == null
                || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) {
            return false;
        }
        // Build a square facing the player, 1.65 blocks in front of the NPC. A world-up
        // fallback keeps the square stable when the target is directly above or below.
        double cx = npc.field_70165_t;
        double cy = npc.field_70163_u + Math.max(0.80D, npc.field_70131_O * 0.72D);
        double cz = npc.field_70161_v;
        double tx = targetPlayer.field_70165_t;
        double ty = targetPlayer.field_70163_u + Math.max(0.70D, targetPlayer.field_70131_O * 0.58D);
        double tz = targetPlayer.field_70161_v;
        double fx = tx - cx;
        double fy = ty - cy;
        double fz = tz - cz;
        double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
        // Guards against dividing by zero when the torso and target points coincide; the forward
        // vector is then left unnormalized.
        if (fl < 0.00001D) {
            fl = 1.0D;
        }
        fx /= fl;
        fy /= fl;
        fz /= fl;
        // right = forward x worldUp.
        double rx = -fz;
        double ry = 0.0D;
        double rz = fx;
        double rl = Math.sqrt(rx * rx + rz * rz);
        // When forward points straight up or down, right has no horizontal length, so it falls
        // back to +X.
        if (rl < 0.00001D) {
            rx = 1.0D;
            rz = 0.0D;
            rl = 1.0D;
        }
        rx /= rl;
        rz /= rl;
        // up = right x forward.
        double ux = -fy * rz;
        double uy = fz * rx - fx * rz;
        double uz = fy * rx;
        double ul = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ul < 0.00001D) {
            ux = 0.0D;
            uy = 1.0D;
            uz = 0.0D;
            ul = 1.0D;
        }
        ux /= ul;
        uy /= ul;
        uz /= ul;
        // The square's center sits 1.65 blocks along forward from the NPC's torso.
        double centerX = cx + fx * 1.65D;
        double centerY = cy + fy * 1.65D;
        double centerZ = cz + fz * 1.65D;
        // A half-size of 0.92 gives sides of 1.84 blocks.
        double half = 0.92D;
        double[][] c = new double[4][3];
        // Corners go in the order right-up, left-up, left-down, right-down, so each corner is
        // adjacent to the next.
        c[0] = new double[] { centerX + rx * half + ux * half, centerY + ry * half + uy * half, centerZ + rz * half + uz * half };
        c[1] = new double[] { centerX - rx * half + ux * half, centerY - ry * half + uy * half, centerZ - rz * half + uz * half };
        c[2] = new double[] { centerX - rx * half - ux * half, centerY - ry * half - uy * half, centerZ - rz * half - uz * half };
        c[3] = new double[] { centerX + rx * half - ux * half, centerY + ry * half - uy * half, centerZ + rz * half - uz * half };
        for (int i = 0; i < 4; i++) {
            // Masking with 3 wraps index 3 back to 0, which closes the square with its fourth
            // edge.
            int j = (i + 1) & 3;
            HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                    c[i][0], c[i][1], c[i][2], c[j][0], c[j][1], c[j][2],
                    12, 0.012D, 0.008D, 0.24D, 0xFFD23A, 16, true);
        }
        HexModernParticleAPI.spawnLine(npc.field_70170_p, "glow",
                centerX, centerY, centerZ, tx, ty, tz,
                36, 0.055D, 0.018D, 0.46D, 0xFFE36E, 18, true);
        HexModernParticleAPI.spawnAt(npc.field_70170_p, "impact",
                tx, ty, tz, 18, 0.48D, 0.045D, 0.65D,
                0xFFF2A4, 20, true);
        try {
            npc.field_70170_p.func_72908_a(cx, cy, cz, "random.explode", 0.72F, 1.55F);
        } catch (Throwable ignored) { }
        float damage = safeWaveDamage(meleeStrength);
        try {
            SPECIAL_DAMAGE.deal(npc, targetPlayer, damage, DamageSource.func_76358_a(npc));
        } catch (Throwable ignored) {
            try { targetPlayer.func_70097_a(DamageSource.func_76358_a(npc), damage); } catch (Throwable ignored2) { }
        }
        // Damp the target's horizontal motion.
        targetPlayer.field_70159_w *= 0.20D;
        targetPlayer.field_70179_y *= 0.20D;
        // Marking velocity as changed makes the server send the damped motion to the player's
        // client.
        targetPlayer.field_70133_I = true;
        return true;
    }

    /**
     * Fires a regular loadout ki move. The damage is meleeStrength × meleeRatio rounded to an int
     * through safeDamage: 70.8 × 0.9 = 63.72 gives 64. The move's bytes pass through unchanged,
     * its charge doubles as the last argument, and the charged and persist flags are always true.
     */
    private static boolean fireLoadoutKi(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                         SurvivalOpponentDefinition def,
                                         SurvivalCharacterCombatLoadout.KiMove move,
                                         double meleeStrength) {
        if (move == null) {
            return false;
        }
        int damage = safeDamage(meleeStrength * move.meleeRatio);
        boolean fired = fireNativeKi(npc, targetPlayer, move.type, move.speed, damage,
                true, move.color, move.density, true, move.charge);
        if (fired) {
            SurvivalDbcOpponentVisualController.pulseAura(npc, def, Math.max(24, 18 + move.charge * 2));
        }
        return fired;
    }

    /**
     * Runs one Haki skill when in range and off cooldown. The cooldown is written before the skill
     * is tried, so a skill that fails still waits a full Haki cooldown. Damage is melee × 1.22 ×
     * the skill's profile ratio: melee 50 with ratio 0.8 gives 61 × 0.8 = 48.8.
     */
    private static boolean tickNpcHaki(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                       SurvivalOpponentDefinition def,
                                       SurvivalOpponentCombatProfile profile,
                                       NBTTagCompound data, long now, double meleeStrength, double distance) {
        if (!profile.isNpcHexHakiEnabled()) {
            return false;
        }
        if (distance < profile.getHakiMinRange() || distance > profile.getHakiMaxRange()) {
            return false;
        }
        // Late seeding matches onSpawn: the first attempt lands 50 to 85 ticks later rather than
        // at once.
        if (!data.func_74767_n(TAG_HAKI_SEEDED)) {
            data.func_74757_a(TAG_HAKI_SEEDED, true);
            data.func_74772_a(TAG_NEXT_HAKI_TICK, now + 50L + RNG.nextInt(36));
            return false;
        }

        long nextTick = data.func_74763_f(TAG_NEXT_HAKI_TICK);
        if (nextTick > now) {
            return false;
        }
        data.func_74772_a(TAG_NEXT_HAKI_TICK, now + randomHakiCooldown(profile));

        aimDirectlyAtTarget(npc, targetPlayer);
        int skill = chooseHakiSkill(profile, distance);
        int mode = profile.getNpcHakiMode();
        double hakiMelee = meleeStrength * 1.22D;
        boolean used = false;
        if (skill == SKILL_MULTI) {
            used = fireNpcMultiSlash(npc, mode, hakiMelee * profile.getMultiSlashMeleeRatio());
        } else if (skill == SKILL_POUND_PHOENIX) {
            used = fireNpcPoundPhoenix(npc, mode, hakiMelee * profile.getPoundPhoenixMeleeRatio());
        } else if (skill == SKILL_TIGER_HUNT) {
            used = fireNpcTigerHunt(npc, mode, hakiMelee * profile.getTigerHuntMeleeRatio());
        } else if (skill == SKILL_DRAGON_RISING) {
            used = fireNpcDragonRising(npc, mode, hakiMelee * profile.getDragonRisingMeleeRatio());
        } else {
            used = fireNpcSlash(npc, mode, hakiMelee * profile.getSlashMeleeRatio());
        }
        if (used) {
            // The multi-slash gets a 42-tick aura pulse and every other skill 34.
            SurvivalDbcOpponentVisualController.pulseAura(npc, def, skill == SKILL_MULTI ? 42 : 34);
        }
        return used;
    }

    /**
     * Weighted random pick among the skills allowed at this distance. Example at 10 blocks with
     * weights slash 4, multi 2, pound 3, tiger 1 and dragon 0: the total is 10, and rolls 0–3 give
     * slash, 4–5 multi, 6–8 pound and 9 tiger. At 25 blocks only pound keeps its weight. Past 32
     * blocks every weight is zero and slash is returned.
     */
    private static int chooseHakiSkill(SurvivalOpponentCombatProfile profile, double distance) {
        int slash = distance <= 22.0D ? profile.getSlashWeight() : 0;
        int multi = distance <= 22.0D ? profile.getMultiSlashWeight() : 0;
        // Pound Phoenix only from 4 to 32 blocks.
        int pound = (distance >= 4.0D && distance <= 32.0D) ? profile.getPoundPhoenixWeight() : 0;
        // Tiger Hunt only within 11 blocks.
        int tiger = distance <= 11.0D ? profile.getTigerHuntWeight() : 0;
        int dragon = distance <= 14.0D ? profile.getDragonRisingWeight() : 0;
        int total = slash + multi + pound + tiger + dragon;
        if (total <= 0) {
            return SKILL_SLASH;
        }
        int roll = RNG.nextInt(total);
        if (roll < slash) {
            return SKILL_SLASH;
        }
        roll -= slash;
        if (roll < multi) {
            return SKILL_MULTI;
        }
        roll -= multi;
        if (roll < pound) {
            return SKILL_POUND_PHOENIX;
        }
        roll -= pound;
        if (roll < tiger) {
            return SKILL_TIGER_HUNT;
        }
        // Whatever remains after the four subtractions falls into the dragon weight.
        return SKILL_DRAGON_RISING;
    }

    /**
     * Sword slash with a 22-block reach; the next argument is 2.05 when mode is 2 or higher and
     * 1.72 otherwise. Any exception counts as not used.
     */
    private static boolean fireNpcSlash(EntityLivingBase npc, int mode, double damageValue) {
        try {
            return HexNpcSkillAPI.swordSlash(npc, safeWaveDamage(damageValue), 22.0D,
                    mode >= 2 ? 2.05D : 1.72D, mode);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The total damage is split over six hits: a total of 60 deals 10 each. Because of the floor
     * of 1 per hit, small totals still deal at least 6 in all. It counts as used when at least one
     * slash spawned.
     */
    private static boolean fireNpcMultiSlash(EntityLivingBase npc, int mode, double totalDamage) {
        try {
            float perHit = safeWaveDamage(totalDamage / 6.0D);
            int spawned = HexNpcSkillAPI.multiSlash(npc, 6, 6, perHit, 22.0D,
                    mode >= 2 ? 2.00D : 1.70D, mode, false, false);
            return spawned > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean fireNpcPoundPhoenix(EntityLivingBase npc, int mode, double damageValue) {
        try {
            // Mode 3 or higher uses stage 6, mode 2 uses stage 5, and lower modes use stage 3.
            int stage = mode >= 3 ? 6 : (mode >= 2 ? 5 : 3);
            return HexNpcSkillAPI.poundPhoenix(npc, safeWaveDamage(damageValue), 32.0D,
                    mode >= 2 ? 2.10D : 1.82D, mode, stage, false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Tier follows the mode as 3, 2 or 1; the helper's result is not checked, so any call that
     * does not throw counts as used.
     */
    private static boolean fireNpcTigerHunt(EntityLivingBase npc, int mode, double damageValue) {
        try {
            int tier = mode >= 3 ? 3 : (mode >= 2 ? 2 : 1);
            HexNpcSkillAPI.tigerHunt(npc, safeWaveDamage(damageValue), 11.0D,
                    mode >= 2 ? 3.00D : 2.60D, mode, tier);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * As with Tiger Hunt, success means only that the call did not throw; both numeric arguments
     * are larger from mode 2 upward.
     */
    private static boolean fireNpcDragonRising(EntityLivingBase npc, int mode, double damageValue) {
        try {
            HexNpcSkillAPI.dragonRising(npc, safeWaveDamage(damageValue),
                    mode >= 2 ? 6.40D : 5.60D, mode >= 2 ? 11.50D : 9.80D, mode, false, false);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Signature techniques for classic bandits, Nam and the Red Ribbon officers.
     * Returns true when a technique was used this tick.
     */
    private static boolean tickClassicDbTechnique(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                                   SurvivalOpponentDefinition def,
                                                   NBTTagCompound data, long now,
                                                   double meleeStrength, double distance) {
        if (npc == null || targetPlayer == null || def == null || data == null) {
            return false;
        }
        // Classification uses the definition's roster id, not a squad member's own id.
        String id = def.getRosterId();
        if (id == null || id.length() == 0) {
            return false;
        }
        boolean bandit = "db_bear_thief".equals(id) || "db_tiger_bandit".equals(id);
        boolean nam = "db_nam".equals(id);
        boolean rpg = isClassicRpgFighter(id);
        if (!bandit && !nam && !rpg) {
            return false;
        }

        // Present these as low-frequency signature moments, not a constant spam loop.
        if (data.func_74763_f(TAG_NEXT_CLASSIC_DB_TICK) > now) {
            return false;
        }
        // Out of reach (31 blocks for RPG fighters, 22 for others) does not use the technique; it
        // retries 24 to 41 ticks later.
        if (distance > (rpg ? 31.0D : 22.0D)) {
            data.func_74772_a(TAG_NEXT_CLASSIC_DB_TICK, now + 24L + RNG.nextInt(18));
            return false;
        }
        aimDirectlyAtTarget(npc, targetPlayer);
        boolean used = false;
        if (bandit) {
            // Bandits use one of two sword techniques.
            try {
                // A coin flip picks between a single slash at 0.62 × melee and a four-hit flurry
                // at 0.18 × melee per hit, 0.72 in total.
                if (RNG.nextBoolean()) {
                    HexAnimationAPI.cast(npc, "sword_slash", 0.95F, true);
                    used = HexNpcSkillAPI.swordSlash(npc, safeWaveDamage(meleeStrength * 0.62D),
                            11.0D, 2.35D, 0);
                    if (used) {
                        data.func_74778_a(TAG_LAST_TECHNIQUE, "Bandit Sword Slash");
                    }
                } else {
                    HexAnimationAPI.cast(npc, "multi_slash", 0.90F, true);
                    int spawned = HexNpcSkillAPI.multiSlash(npc, 4, 4,
                            safeWaveDamage(meleeStrength * 0.18D), 10.5D, 2.25D, 0, false, false);
                    used = spawned > 0;
                    if (used) {
                        data.func_74778_a(TAG_LAST_TECHNIQUE, "Bandit Sword Flurry");
                    }
                }
            } catch (Throwable ignored) { }
            // The bandit cooldown of 78 to 120 ticks applies whether or not the technique landed.
            data.func_74772_a(TAG_NEXT_CLASSIC_DB_TICK, now + 78L + RNG.nextInt(43));
            if (used) {
                spawnTimeColor(npc, "db_tiger_bandit".equals(id) ? 0xFF9A45 : 0xD6B06A, 24, 0.85D);
            }
            return used;
        } else if (nam) {
            // Queue the Nam rush hit action.
            if (distance >= 2.3D) {
                // The rush is only queued from 2.3 blocks or farther; closer than that nothing
                // happens, but the 92 to 136 tick cooldown is still set. tick() ends here, and the
                // rush itself runs through tickHitAction from the next tick.
                data.func_74768_a(TAG_HIT_ACTION, HIT_ACTION_NAM_RUSH);
                data.func_74768_a(TAG_HIT_ACTION_TICK, 0);
                data.func_74778_a(TAG_LAST_TECHNIQUE, "Nam Rush");
                spawnTimeColor(npc, 0xF4E4B8, 22, 0.82D);
                used = true;
            }
            data.func_74772_a(TAG_NEXT_CLASSIC_DB_TICK, now + 92L + RNG.nextInt(45));
            return used;
        } else if (rpg) {
            // General Blue has a one-in-three chance to petrify within 18 blocks; otherwise he and
            // the other officers fire the squad bazooka at 0.68 × melee, floored at 1.
            if ("db_general_blue".equals(id) && RNG.nextInt(3) == 0 && distance <= 18.0D) {
                startPetrify(npc, targetPlayer, data);
                data.func_74778_a(TAG_LAST_TECHNIQUE, "General Blue Petrification");
                used = true;
            } else {
                used = SurvivalRedRibbonSquad.fireBazooka(npc, targetPlayer,
                        Math.max(1.0D, meleeStrength * 0.68D));
                if (used) {
                    data.func_74778_a(TAG_LAST_TECHNIQUE, "Red Ribbon RPG");
                }
            }
            data.func_74772_a(TAG_NEXT_CLASSIC_DB_TICK, now + 102L + RNG.nextInt(55));
            return used;
        }
        return false;
    }

    /**
     * The six roster ids treated as Red Ribbon officers with RPG and petrify techniques.
     */
    private static boolean isClassicRpgFighter(String id) {
        return "db_colonel_silver".equals(id)
                || "db_general_white".equals(id)
                || "db_major_metallitron".equals(id)
                || "db_colonel_violet".equals(id)
                || "db_commander_red".equals(id)
                || "db_general_blue".equals(id);
    }

    /**
     * Queues the petrify hit action at the player's current position; tickHitAction pins the
     * player there for 50 ticks without dealing damage.
     */
    private static void startPetrify(EntityLivingBase npc, EntityPlayerMP targetPlayer, NBTTagCompound data) {
        data.func_74768_a(TAG_HIT_ACTION, HIT_ACTION_PETRIFY);
        data.func_74768_a(TAG_HIT_ACTION_TICK, 0);
        data.func_74780_a(TAG_HIT_BIND_X, targetPlayer.field_70165_t);
        data.func_74780_a(TAG_HIT_BIND_Y, targetPlayer.field_70163_u);
        data.func_74780_a(TAG_HIT_BIND_Z, targetPlayer.field_70161_v);
        spawnTimeColor(targetPlayer, 0x8AA8D8, 46, 1.20D);
        try {
            npc.field_70170_p.func_72956_a(targetPlayer, "random.fizz", 0.55F, 0.72F);
        } catch (Throwable ignored) { }
    }

    /** Bandits get a once-per-life knockback-immune phase at or below 55% health. */
    private static void tickBanditSuperArmor(EntityLivingBase npc, SurvivalOpponentDefinition def,
                                             NBTTagCompound data, long now) {
        if (npc == null || def == null || data == null) {
            return;
        }
        String id = def.getRosterId();
        if (!"db_bear_thief".equals(id) && !"db_tiger_bandit".equals(id)) {
            return;
        }
        // Three states: an active phase while the end tick is in the future, an expired phase (end
        // tick set but past) that restores knockback once and zeroes the tick, and idle.
        long until = data.func_74763_f(TAG_BANDIT_ARMOR_UNTIL);
        if (until > now) {
            // Full resistance is set again every active tick in case something else changed the
            // attribute.
            setKnockbackResistance(npc, 1.0D);
            // The aura is pulsed only on world ticks that are multiples of 36, not on every tick.
            if (now % 36L == 0L) {
                SurvivalDbcOpponentVisualController.pulseAura(npc, def, 46);
            }
            return;
        }
        if (until > 0L) {
            restoreBanditKnockback(npc, data);
            data.func_74772_a(TAG_BANDIT_ARMOR_UNTIL, 0L);
        }
        if (data.func_74767_n(TAG_BANDIT_ARMOR_USED)) {
            return;
        }
        // Max health is floored at 1 to avoid dividing by zero. Because the test is strictly
        // greater than, 55 of 100 health (0.55) does trigger the phase.
        double max = Math.max(1.0D, npc.func_110138_aP());
        if (npc.func_110143_aJ() / max > 0.55D) {
            return;
        }
        // Consume the once-per-life defense as it begins so it is not re-entered.
        data.func_74757_a(TAG_BANDIT_ARMOR_USED, true);
        // The phase lasts 140 ticks from activation.
        data.func_74772_a(TAG_BANDIT_ARMOR_UNTIL, now + 140L);
        try {
            // The attribute's base value is saved before being overwritten; if that read throws,
            // the valid flag stays false and no restore happens later.
            double old = npc.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111125_b();
            data.func_74780_a(TAG_BANDIT_ARMOR_PREV_KB, old);
            data.func_74757_a(TAG_BANDIT_ARMOR_PREV_KB_SET, true);
        } catch (Throwable ignored) { }
        setKnockbackResistance(npc, 1.0D);
        SurvivalDbcOpponentVisualController.pulseAura(npc, def, 155);
        spawnTimeColor(npc, "db_tiger_bandit".equals(id) ? 0xFF6D2D : 0xE0B768, 68, 1.3D);
        try {
            npc.field_70170_p.func_72956_a(npc, "random.anvil_land", 0.35F, 1.35F);
        } catch (Throwable ignored) { }
    }

    /**
     * True while a bandit's knockback-immune phase is active.
     */
    public static boolean isBanditSuperArmor(EntityLivingBase npc) {
        if (npc == null || npc.field_70170_p == null) {
            return false;
        }
        try {
            NBTTagCompound data = data(npc);
            return data != null && data.func_74763_f(TAG_BANDIT_ARMOR_UNTIL) > worldTick(npc);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Sets the knockback resistance attribute's base value; errors are swallowed.
     */
    private static void setKnockbackResistance(EntityLivingBase npc, double value) {
        try {
            npc.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(value);
        } catch (Throwable ignored) { }
    }

    /**
     * Restores the saved resistance clamped to 0..1, then clears the valid flag so a second call
     * does nothing.
     */
    private static void restoreBanditKnockback(EntityLivingBase npc, NBTTagCompound data) {
        if (npc == null || data == null || !data.func_74767_n(TAG_BANDIT_ARMOR_PREV_KB_SET)) {
            return;
        }
        setKnockbackResistance(npc, Math.max(0.0D, Math.min(1.0D,
                data.func_74769_h(TAG_BANDIT_ARMOR_PREV_KB))));
        data.func_74757_a(TAG_BANDIT_ARMOR_PREV_KB_SET, false);
    }

    // ---------------------------------------------------------------------
    // Loadout special tools
    // ---------------------------------------------------------------------

    private static void tickSpecial(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                    SurvivalOpponentDefinition def,
                                    SurvivalCharacterCombatLoadout loadout,
                                    NBTTagCompound data, long now,
                                    double meleeStrength, double distance) {
        // Runs one loadout special when its timer is due. A coin flip picks slot A or B. A NONE
        // result returns before the cooldown is rewritten, so the flip repeats on the next tick.
        // Any other special rewrites the cooldown whether or not it worked, and a used special
        // pushes the next ki attempt at least 22 ticks out.
        if (loadout == null) {
            return;
        }
        if (data.func_74763_f(TAG_NEXT_SPECIAL_TICK) > now) {
            return;
        }

        SurvivalCharacterCombatLoadout.Special special = RNG.nextBoolean()
                ? loadout.getSpecialA() : loadout.getSpecialB();
        if (special == SurvivalCharacterCombatLoadout.Special.NONE) {
            return;
        }
        boolean used = false;
        if (special == SurvivalCharacterCombatLoadout.Special.WILD_SENSE) {
            used = wildSense(npc, targetPlayer);
            if (used) {
                data.func_74778_a(TAG_LAST_TECHNIQUE, "Wild Sense");
            }
        } else if (special == SurvivalCharacterCombatLoadout.Special.POWER_BOOST) {
            // Temporary melee boost, read back in tick().
            data.func_74772_a(TAG_POWER_BOOST_UNTIL, now + 140L);
            spawnTimeColor(npc, 0xFFD55A, 34, 1.15D);
            data.func_74778_a(TAG_LAST_TECHNIQUE, "Power Boost");
            used = true;
        } else if (special == SurvivalCharacterCombatLoadout.Special.TIME_SKIP_SPIKE) {
            used = timeSkipSpike(npc, targetPlayer, meleeStrength);
            if (used) {
                data.func_74778_a(TAG_LAST_TECHNIQUE, "Time-Skip Spike");
            }
        } else if (special == SurvivalCharacterCombatLoadout.Special.TIME_BIND) {
            used = startTimeBind(npc, targetPlayer, data);
            if (used) {
                data.func_74778_a(TAG_LAST_TECHNIQUE, "Time Bind");
            }
        }

        data.func_74772_a(TAG_NEXT_SPECIAL_TICK, now + randomBetween(loadout.getSpecialMinCooldown(), loadout.getSpecialMaxCooldown()));
        if (used) {
            // Wild Sense is left out here because it already draws its own particles.
            if (special != SurvivalCharacterCombatLoadout.Special.WILD_SENSE) {
                SurvivalDbcOpponentVisualController.pulseAura(npc, def,
                        special == SurvivalCharacterCombatLoadout.Special.POWER_BOOST ? 52 : 30);
            }
            long nextKi = data.func_74763_f(TAG_NEXT_KI_TICK);
            if (nextKi < now + 22L) {
                data.func_74772_a(TAG_NEXT_KI_TICK, now + 22L);
            }
        }
    }

    /**
     * Sidesteps the NPC perpendicular to the line from the player. It tries the chosen side, then
     * the mirrored side, then 2.4 blocks behind the player, and each attempt goes through
     * teleportSafe. It returns false, with no effects, when all three are blocked.
     */
    private static boolean wildSense(EntityLivingBase npc, EntityPlayerMP targetPlayer) {
        if (npc == null || targetPlayer == null || npc.field_70170_p == null) {
            return false;
        }
        // Picks both the dodge side and the dodge animation.
        int uiAnimId = RNG.nextBoolean() ? 1 : 0;

        // Sidestep 2.4 blocks; if blocked, try the other side, then behind the player.
        double oldX = npc.field_70165_t;
        double oldY = npc.field_70163_u;
        double oldZ = npc.field_70161_v;
        double dx = npc.field_70165_t - targetPlayer.field_70165_t;
        double dz = npc.field_70161_v - targetPlayer.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        // When the NPC stands on the player's position, the player's facing direction stands in
        // for the line between them.
        if (len < 0.001D) {
            double yaw = Math.toRadians(targetPlayer.field_70177_z);
            dx = -Math.sin(yaw);
            dz = Math.cos(yaw);
            len = 1.0D;
        }
        dx /= len;
        dz /= len;
        // Perpendicular to the player-to-NPC direction.
        double px = -dz;
        double pz = dx;

        // A value of 0 dodges to one side and plays the 0.25 animation point; 1 dodges to the
        // other side and plays 0.75.
        double side = uiAnimId == 0 ? -1.0D : 1.0D;
        double dodgeDistance = 2.4D;
        boolean moved = teleportSafe(npc, npc.field_70165_t + px * dodgeDistance * side,
                npc.field_70163_u, npc.field_70161_v + pz * dodgeDistance * side);
        if (!moved) {
            // The mirrored attempt measures from the saved original position, not from wherever
            // the first attempt left the NPC.
            moved = teleportSafe(npc, oldX - px * dodgeDistance * side, oldY, oldZ - pz * dodgeDistance * side);
        }
        if (!moved) {
            double yaw = Math.toRadians(targetPlayer.field_70177_z);
            // Adding the sine and subtracting the cosine of the player's yaw goes opposite the
            // player's facing, so this spot is behind them at their height.
            double backX = targetPlayer.field_70165_t + Math.sin(yaw) * dodgeDistance;
            double backZ = targetPlayer.field_70161_v - Math.cos(yaw) * dodgeDistance;
            moved = teleportSafe(npc, backX, targetPlayer.field_70163_u, backZ);
        }
        if (!moved) {
            return false;
        }

        try {
            // One of three dodge sounds is picked; the pitch 0.9 / (0.9 to 1.5) falls between 0.6
            // and 1.0.
            int sound = 1 + RNG.nextInt(3);
            float denominator = 0.9F + npc.field_70170_p.field_73012_v.nextFloat() * 0.6F;
            float pitch = denominator <= 0.001F ? 1.0F : 0.9F / denominator;
            npc.field_70170_p.func_72956_a(npc, "jinryuudragonbc:DBC4.dodge" + sound, 0.50F, pitch);
        } catch (Throwable ignored) { }
        try {
            HexAnimationAPI.cast(npc, "ui_dodge", uiAnimId == 0 ? 0.25F : 0.75F, false);
        } catch (Throwable ignored) { }
        try {
            HexModernParticleAPI.spawnAt(npc.field_70170_p, "glow",
                    oldX, oldY + npc.field_70131_O * 0.55D, oldZ, 18,
                    0.28D, 0.035D, 0.62D, 0xF5F5FF, 13, true);
            spawnTimeColor(npc, 0xDCCBFF, 18, 0.72D);
        } catch (Throwable ignored) { }
        try {
            NBTTagCompound data = data(npc);
            if (data != null) {
                // Opens a 15-tick dodge window that isWildSenseDodging reads.
                data.func_74772_a(TAG_WILD_SENSE_UNTIL, worldTick(npc) + 15L);
            }
        } catch (Throwable ignored) { }
        aimDirectlyAtTarget(npc, targetPlayer);
        return true;
    }

    /**
     * Reports whether the NPC is inside its 15-tick dodge window; always false on the client or on
     * any error.
     */
    public static boolean isWildSenseDodging(EntityLivingBase npc) {
        if (npc == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) {
            return false;
        }
        try {
            NBTTagCompound data = data(npc);
            return data != null
                    && data.func_74763_f(TAG_WILD_SENSE_UNTIL) > worldTick(npc);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Teleports 1.55 blocks around the player, trying behind first, draws a trail from the old
     * spot and strikes at 0.46 × melee. It fails only when no teleport spot is free.
     */
    private static boolean timeSkipSpike(EntityLivingBase npc, EntityPlayerMP targetPlayer, double meleeStrength) {
        if (npc == null || targetPlayer == null) {
            return false;
        }
        double oldX = npc.field_70165_t;
        double oldY = npc.field_70163_u;
        double oldZ = npc.field_70161_v;
        if (!teleportAroundTarget(npc, targetPlayer, 1.55D, true)) {
            return false;
        }
        spawnTimeSkipTrail(npc.field_70170_p, oldX, oldY + npc.field_70131_O * 0.55D,
                oldZ, targetPlayer.field_70165_t, targetPlayer.field_70163_u + targetPlayer.field_70131_O * 0.55D,
                targetPlayer.field_70161_v);
        aimDirectlyAtTarget(npc, targetPlayer);
        try {
            HexAnimationAPI.cast(npc, "sword_slash", 1.0F, true);
        } catch (Throwable ignored) { }
        boolean hit = false;
        try {
            // Zeroing the hurt-resistance timer lets this hit land even during the player's
            // post-damage immunity.
            targetPlayer.field_70172_ad = 0;
            hit = targetPlayer.func_70097_a(DamageSource.func_76358_a(npc), safeWaveDamage(meleeStrength * 0.46D));
        } catch (Throwable ignored) { }
        try {
            HexAnimationAPI.impact(npc, "sword_slash", 1.0F, true);
        } catch (Throwable ignored) { }
        spawnTimeColor(targetPlayer, 0xA45CFF, 42, 1.20D);
        // Reports success when the hit landed or when the NPC is within 4 blocks (16 squared) of
        // the player.
        return hit || npc.func_70068_e(targetPlayer) <= 16.0D;
    }

    /**
     * Queues the bind action at the player's current position; it always returns true once its
     * arguments are non-null, and tickHitAction does the work.
     */
    private static boolean startTimeBind(EntityLivingBase npc, EntityPlayerMP targetPlayer, NBTTagCompound data) {
        if (npc == null || targetPlayer == null || data == null) {
            return false;
        }
        data.func_74768_a(TAG_HIT_ACTION, HIT_ACTION_BIND);
        data.func_74768_a(TAG_HIT_ACTION_TICK, 0);
        data.func_74780_a(TAG_HIT_BIND_X, targetPlayer.field_70165_t);
        data.func_74780_a(TAG_HIT_BIND_Y, targetPlayer.field_70163_u);
        data.func_74780_a(TAG_HIT_BIND_Z, targetPlayer.field_70161_v);
        try {
            HexAnimationAPI.charge(npc, "sword_slash", 0.85F);
        } catch (Throwable ignored) { }
        spawnTimeColor(targetPlayer, 0x7D42D8, 48, 1.35D);
        return true;
    }

    /**
     * Queues the time-skip molotov sequence; the hits themselves run in tickHitAction.
     */
    private static void startHitMolotov(EntityLivingBase npc, EntityPlayerMP targetPlayer, NBTTagCompound data) {
        if (npc == null || targetPlayer == null || data == null) {
            return;
        }
        data.func_74768_a(TAG_HIT_ACTION, HIT_ACTION_MOLOTOV);
        data.func_74768_a(TAG_HIT_ACTION_TICK, 0);
        data.func_74778_a(TAG_LAST_TECHNIQUE, "Time-Skip Molotov");
        try {
            HexAnimationAPI.cast(npc, "multi_slash", 1.0F, true);
        } catch (Throwable ignored) { }
        spawnTimeColor(npc, 0xA45CFF, 52, 1.40D);
    }

    /**
     * Advances the queued hit action by one tick and returns true while it holds the tick. The
     * counter is incremented first, so the first handled tick is 1. Bind lasts 20 ticks, petrify
     * 50, the Nam rush up to 26 and the molotov 22. An unknown id is cleared and returns false.
     */
    private static boolean tickHitAction(EntityLivingBase npc, EntityPlayerMP targetPlayer,
                                         NBTTagCompound data, double meleeStrength) {
        if (npc == null || targetPlayer == null || data == null) {
            return false;
        }
        int action = data.func_74762_e(TAG_HIT_ACTION);
        if (action == HIT_ACTION_NONE) {
            return false;
        }
        int tick = data.func_74762_e(TAG_HIT_ACTION_TICK) + 1;
        data.func_74768_a(TAG_HIT_ACTION_TICK, tick);

        if (action == HIT_ACTION_BIND) {
            try {
                // Zeroing motion and fall distance, then teleporting back to the stored point
                // every tick, keeps the player frozen in place without fall damage building up.
                targetPlayer.field_70159_w = 0.0D;
                targetPlayer.field_70181_x = 0.0D;
                targetPlayer.field_70179_y = 0.0D;
                targetPlayer.field_70143_R = 0.0F;
                targetPlayer.func_70634_a(data.func_74769_h(TAG_HIT_BIND_X),
                        data.func_74769_h(TAG_HIT_BIND_Y), data.func_74769_h(TAG_HIT_BIND_Z));
            } catch (Throwable ignored) { }
            if (tick % 4 == 0) {
                spawnTimeColor(targetPlayer, 0x6B38C8, 16, 0.95D);
            }
            // Halfway through, on tick 11, the NPC repositions beside the player (sides first,
            // radius 1.8) before the strike on tick 20 at 0.24 × melee.
            if (tick == 11) {
                teleportAroundTarget(npc, targetPlayer, 1.80D, false);
            }
            if (tick >= 20) {
                try {
                    targetPlayer.field_70172_ad = 0;
                    targetPlayer.func_70097_a(DamageSource.func_76358_a(npc), safeWaveDamage(meleeStrength * 0.24D));
                } catch (Throwable ignored) { }
                try {
                    HexAnimationAPI.impact(npc, "sword_slash", 0.90F, true);
                } catch (Throwable ignored) { }
                spawnTimeColor(targetPlayer, 0xEFE9FF, 38, 1.20D);
                clearHitAction(data);
            }
            return true;
        }

        if (action == HIT_ACTION_PETRIFY) {
            // Hold the player at the bound position for 50 ticks.
            try {
                targetPlayer.field_70159_w = 0.0D;
                targetPlayer.field_70181_x = 0.0D;
                targetPlayer.field_70179_y = 0.0D;
                targetPlayer.field_70143_R = 0.0F;
                targetPlayer.func_70634_a(data.func_74769_h(TAG_HIT_BIND_X),
                        data.func_74769_h(TAG_HIT_BIND_Y), data.func_74769_h(TAG_HIT_BIND_Z));
            } catch (Throwable ignored) { }
            aimDirectlyAtTarget(npc, targetPlayer);
            if (tick % 5 == 0) {
                // Every fifth tick spawns particles, and the color alternates every ten ticks.
                spawnTimeColor(targetPlayer, tick % 10 == 0 ? 0xD7E2F4 : 0x718EBC, 18, 1.02D);
            }
            if (tick >= 50) {
                spawnTimeColor(targetPlayer, 0xEDF4FF, 34, 1.22D);
                clearHitAction(data);
            }
            return true;
        }
        if (action == HIT_ACTION_NAM_RUSH) {
            aimDirectlyAtTarget(npc, targetPlayer);
            // Ticks 1 to 4 are a wind-up with the NPC's horizontal motion damped to 35% each tick.
            if (tick <= 4) {
                npc.field_70159_w *= 0.35D;
                npc.field_70179_y *= 0.35D;
                if ((tick & 1) == 0) {
                    spawnTimeColor(npc, 0xF5E6BD, 12, 0.72D);
                }
                return true;
            }
            double dx = targetPlayer.field_70165_t - npc.field_70165_t;
            double dz = targetPlayer.field_70161_v - npc.field_70161_v;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Guards the normalization when both stand at the same horizontal spot.
            if (horizontal < 0.00001D) {
                horizontal = 1.0D;
            }
            double nx = dx / horizontal;
            double nz = dz / horizontal;
            // Drop the current path and drive the NPC straight at the player.
            try {
                if (npc instanceof EntityLiving) {
                    ((EntityLiving) npc).func_70661_as().func_75499_g();
                }
            } catch (Throwable ignored) { }
            // From tick 5 the NPC is driven at 0.78 blocks per tick straight at the player.
            npc.field_70159_w = nx * 0.78D;
            npc.field_70179_y = nz * 0.78D;
            // Vertical speed is the larger of its current value and the climb toward a higher
            // player, capped at 0.16, so it never pushes the NPC down harder than it already
            // moves.
            npc.field_70181_x = Math.max(npc.field_70181_x,
                    Math.min(0.16D, (targetPlayer.field_70163_u - npc.field_70163_u) * 0.08D));
            npc.field_70133_I = true;
            if ((tick & 1) == 0) {
                spawnTimeColor(npc, 0xFFF1C9, 9, 0.62D);
            }
            double hitD2 = npc.func_70068_e(targetPlayer);
            // The hit lands within 2.65 blocks (7.0225 is 2.65 squared), or from tick 22 within
            // 4.25 blocks (18.0625 is 4.25 squared); past tick 26 the rush ends without a hit.
            if (hitD2 <= 7.0225D || (tick >= 22 && hitD2 <= 18.0625D)) {
                try {
                    targetPlayer.field_70172_ad = 0;
                    targetPlayer.func_70097_a(DamageSource.func_76358_a(npc),
                            safeWaveDamage(meleeStrength * 0.72D));
                    // Knockback follows the rush direction at 0.62 horizontal and 0.18 upward.
                    targetPlayer.func_70024_g(nx * 0.62D, 0.18D, nz * 0.62D);
                    targetPlayer.field_70133_I = true;
                } catch (Throwable ignored) { }
                spawnTimeColor(targetPlayer, 0xFFFFFF, 42, 1.28D);
                try {
                    npc.field_70170_p.func_72956_a(targetPlayer, "random.anvil_land", 0.45F, 1.55F);
                } catch (Throwable ignored) { }
                clearHitAction(data);
            } else if (tick >= 26) {
                clearHitAction(data);
            }
            return true;
        }
        if (action == HIT_ACTION_MOLOTOV) {
            // Ticks 3, 6, 9, 12, 15 and 18 each teleport and cut at 0.075 × melee, six light hits
            // in all. The radius is 1.45 + (tick mod 6) × 0.08, so tick 3 uses 1.69 and tick 6
            // uses 1.45, and even ticks try behind the player first.
            if (tick <= 18 && tick % 3 == 0) {
                teleportAroundTarget(npc, targetPlayer, 1.45D + (tick % 6) * 0.08D, (tick % 2) == 0);
                aimDirectlyAtTarget(npc, targetPlayer);
                try {
                    targetPlayer.field_70172_ad = 0;
                    targetPlayer.func_70097_a(DamageSource.func_76358_a(npc), safeWaveDamage(meleeStrength * 0.075D));
                } catch (Throwable ignored) { }
                try {
                    HexAnimationAPI.impact(npc, "multi_slash", 0.72F, true);
                } catch (Throwable ignored) { }
                spawnTimeColor(targetPlayer, (tick % 6) == 0 ? 0xF5F2FF : 0x9D4DFF, 28, 1.05D);
            }
            // Tick 22 is the finisher at 0.22 × melee, which brings the sequence to 0.67 × melee
            // before the floor of 1 per hit.
            if (tick >= 22) {
                teleportAroundTarget(npc, targetPlayer, 1.65D, true);
                aimDirectlyAtTarget(npc, targetPlayer);
                try {
                    targetPlayer.field_70172_ad = 0;
                    targetPlayer.func_70097_a(DamageSource.func_76358_a(npc), safeWaveDamage(meleeStrength * 0.22D));
                } catch (Throwable ignored) { }
                try {
                    HexAnimationAPI.impact(npc, "multi_slash", 1.0F, true);
                } catch (Throwable ignored) { }
                spawnTimeColor(targetPlayer, 0xFFFFFF, 58, 1.55D);
                clearHitAction(data);
            }
            return true;
        }

        clearHitAction(data);
        return false;
    }

    /**
     * Sets the action back to NONE and resets its counter so the next queued action starts from
     * tick 1.
     */
    private static void clearHitAction(NBTTagCompound data) {
        if (data == null) {
            return;
        }
        data.func_74768_a(TAG_HIT_ACTION, HIT_ACTION_NONE);
        data.func_74768_a(TAG_HIT_ACTION_TICK, 0);
    }

    /**
     * Tries four spots at the given radius around the player, measured from the player's yaw:
     * offset 0 is behind them, plus and minus 90 are the sides, and 180 is in front. It stops at
     * the first spot teleportSafe accepts, at the player's height, and returns false if all four
     * are blocked.
     */
    private static boolean teleportAroundTarget(EntityLivingBase npc, EntityPlayerMP targetPlayer, double radius, boolean behindFirst) {
        double yaw = Math.toRadians(targetPlayer.field_70177_z);
        double[] offsets = behindFirst
                ? new double[] { 0.0D, 90.0D, -90.0D, 180.0D }
                : new double[] { 90.0D, -90.0D, 180.0D, 0.0D };
        for (int i = 0; i < offsets.length; i++) {
            double a = yaw + Math.toRadians(offsets[i]);
            double x = targetPlayer.field_70165_t + Math.sin(a) * radius;
            double z = targetPlayer.field_70161_v - Math.cos(a) * radius;
            if (teleportSafe(npc, x, targetPlayer.field_70163_u, z)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Teleports only if the straight path is free of blocks and the destination
     * box has no collisions; otherwise leaves the NPC where it is.
     */
    private static boolean teleportSafe(EntityLivingBase npc, double x, double y, double z) {
        if (npc == null || npc.field_70170_p == null) {
            return false;
        }
        try {
            // The clear-path ray runs at torso height, at least 0.6 or 55% of the NPC's height,
            // from the current spot to the same height at the destination; any block hit rejects
            // the move.
            Vec3 from = Vec3.func_72443_a(npc.field_70165_t,
                    npc.field_70163_u + Math.max(0.6D, npc.field_70131_O * 0.55D), npc.field_70161_v);
            Vec3 to = Vec3.func_72443_a(x,
                    y + Math.max(0.6D, npc.field_70131_O * 0.55D), z);
            if (npc.field_70170_p.func_72901_a(from, to, false) != null) {
                return false;
            }
            // The destination box is at least 0.30 wide on each side of center and at least 1.8
            // tall; any colliding box there rejects the move.
            double hw = Math.max(0.30D, npc.field_70130_N * 0.55D);
            AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                    x - hw, y, z - hw, x + hw, y + Math.max(1.8D, npc.field_70131_O), z + hw);
            List collisions = npc.field_70170_p.func_72945_a(npc, box);
            if (collisions != null && !collisions.isEmpty()) {
                return false;
            }
            // After moving, motion is zeroed and marked changed so the NPC does not carry old
            // momentum into the new spot.
            npc.func_70107_b(x, y, z);
            npc.field_70179_y = 0.0D;
            npc.field_70181_x = 0.0D;
            npc.field_70159_w = 0.0D;
            npc.field_70133_I = true;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Draws a purple-tinted line between two points; errors are swallowed.
     */
    private static void spawnTimeSkipTrail(Object world, double x1, double y1, double z1, double x2, double y2, double z2) {
        try {
            HexModernParticleAPI.spawnLine(world, "glow", x1, y1, z1, x2, y2, z2,
                    28, 0.04D, 0.020D, 0.65D, 0x8B4DFF, 16, true);
        } catch (Throwable ignored) { }
    }

    /**
     * Shared particle burst on an entity used by most time-skip and signature effects; failures
     * are ignored.
     */
    private static void spawnTimeColor(Object entity, int rgb, int count, double size) {
        try {
            HexModernParticleAPI.spawnOn(entity, "glow", count, 0.38D, 0.035D, size, rgb, 18, true);
        } catch (Throwable ignored) { }
    }

    /**
     * Stage multiplier from the visual controller, or 1.0 when either argument is null.
     */
    private static double combatStageMultiplier(SurvivalOpponentDefinition def, EntityLivingBase npc) {
        if (def == null || npc == null) {
            return 1.0D;
        }
        return SurvivalDbcOpponentVisualController.getStageKiMultiplier(npc, def);
    }

    /**
     * Inclusive random range: 60 and 90 give 60 to 90. When max is not above min, min is returned
     * unchanged.
     */
    private static long randomBetween(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RNG.nextInt(max - min + 1);
    }

    /**
     * Damage as a float, at least 1: NaN, infinity and anything up to 1.0 give 1, so 0.4 becomes 1
     * and 12.7 stays 12.7.
     */
    private static float safeWaveDamage(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value <= 1.0D) {
            return 1.0F;
        }
        // Keep the damage inside a finite float range.
        if (value >= 2_000_000_000.0D) {
            return 2_000_000_000.0F;
        }
        return Math.max(1.0F, (float) value);
    }

    /**
     * Sets both the attack target and the revenge target to the player when they differ; only
     * entities with AI have these.
     */
    private static void keepPlayerAggro(EntityLivingBase npc, EntityPlayerMP targetPlayer) {
        if (!(npc instanceof EntityLiving) || targetPlayer == null) {
            return;
        }
        try {
            EntityLiving living = (EntityLiving) npc;
            if (living.func_70638_az() != targetPlayer) {
                living.func_70624_b(targetPlayer);
            }
            if (living.func_70643_av() != targetPlayer) {
                living.func_70604_c(targetPlayer);
            }
        } catch (Throwable ignored) { }
    }

    /**
     * Snaps the NPC's facing straight at the player's upper body without easing. Example: a target
     * due +Z gives atan2(1, 0) = 90°, minus 90, which is yaw 0; a higher target gives a negative
     * pitch. Previous and current rotations, including head and body yaw, are all set so the turn
     * shows at once with no interpolation.
     */
    private static void aimDirectlyAtTarget(EntityLivingBase npc, EntityPlayerMP targetPlayer) {
        if (npc == null || targetPlayer == null) {
            return;
        }

        double dx = targetPlayer.field_70165_t - npc.field_70165_t;
        double dz = targetPlayer.field_70161_v - npc.field_70161_v;
        double targetY = targetPlayer.field_70163_u + Math.max(0.60D, targetPlayer.func_70047_e() * 0.72D);
        double originY = npc.field_70163_u + Math.max(0.60D, npc.func_70047_e() * 0.72D);
        double dy = targetY - originY;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.00001D) {
            horizontal = 0.00001D;
        }

        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0D / Math.PI);

        npc.field_70126_B = yaw;
        npc.field_70177_z = yaw;
        npc.field_70127_C = pitch;
        npc.field_70125_A = pitch;
        npc.field_70758_at = yaw;
        npc.field_70759_as = yaw;
        npc.field_70760_ar = yaw;
        npc.field_70761_aq = yaw;

        if (npc instanceof EntityLiving) {
            EntityLiving living = (EntityLiving) npc;
            try {
                // The look helper gets 180° turn limits so it never slows the snap, and the attack
                // target is reasserted as well.
                living.func_70671_ap().func_75650_a(targetPlayer.field_70165_t, targetY,
                        targetPlayer.field_70161_v, 180.0F, 180.0F);
            } catch (Throwable ignored) { }
            try {
                living.func_70624_b(targetPlayer);
            } catch (Throwable ignored) { }
        }
    }

    /**
     * Fires a native JRMC ki attack aimed straight from the attacker's torso at the
     * target; if that fails, falls back to the DBCAPI script call.
     */
    private static boolean fireNativeKi(EntityLivingBase npc, EntityPlayerMP targetPlayer, byte type, byte speed, int damage,
                                        boolean charged, byte color, byte density, boolean persist, byte pAdd) {
        if (fireUsingTargetOrigin(npc, targetPlayer, type, speed, damage, charged, color, density, persist, pAdd)) {
            return true;
        }
        // DBCAPI path as a fallback.
        Object wrapper = scriptWrapper(npc);
        if (wrapper == null) {
            return false;
        }
        try {
            Class<?> apiClass = Class.forName("kamkeel.npcdbc.scripted.DBCAPI");
            Object api = apiClass.getMethod("Instance").invoke(null);
            if (api == null) {
                return false;
            }
            return invokeVoidCompatible(api, "fireKiAttack", new Object[] {
                    wrapper, Byte.valueOf(type), Byte.valueOf(speed), Integer.valueOf(damage),
                    Boolean.valueOf(charged), Byte.valueOf(color), Byte.valueOf(density),
                    Boolean.valueOf(persist), Byte.valueOf(pAdd)
            });
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds the energy-attack entity by reflection, then overrides its spawn point and direction
     * so the shot flies in a straight line from the NPC's torso to the player. It returns false if
     * the power-formula guard fails, the class or constructor is missing, stats are unavailable,
     * the two points coincide, or the world rejects the entity.
     */
    private static boolean fireUsingTargetOrigin(EntityLivingBase npc, EntityPlayerMP targetPlayer, byte type, byte speed, int damage,
                                                 boolean charged, byte color, byte density, boolean persist, byte pAdd) {
        if (npc == null || targetPlayer == null
                || npc.field_70170_p == null || npc.field_70170_p.field_72995_K) {
            return false;
        }
        // Refuse to fire unless the JRMC power formula has been made safe.
        if (!SurvivalJrmEnergyAttackSafety.ensureSafePowerFormula()) {
            return false;
        }
        try {
            Class<?> energyClass = Class.forName("JinRyuu.JRMCore.entity.EntityEnergyAtt");
            Constructor<?> ctor = energyClass.getConstructor(
                    EntityLivingBase.class,
                    byte.class, byte.class, int.class,
                    byte.class, byte.class, byte.class,
                    byte.class, byte.class, byte.class,
                    byte.class, int.class, int.class,
                    byte[].class, byte.class);

            // A fresh copy of the default stats goes to each shot.
            byte[] stats = dbcDefaultTechStats();
            if (stats == null) {
                return false;
            }
            // The constructor receives the NPC, the move bytes, the damage floored at 1 and fixed
            // constants in the order the looked-up signature declares.
            Object raw = ctor.newInstance(npc, type, speed, 50,
                    charged ? (byte) 1 : (byte) 0,
                    color, density,
                    (byte) 0, (byte) 0,
                    persist ? (byte) 1 : (byte) 0,
                    pAdd, Math.max(1, damage), 0, stats, (byte) 0);
            if (!(raw instanceof Entity)) {
                return false;
            }
            Entity shot = (Entity) raw;

            // Direction is computed here from torso to torso.
            double torsoX = npc.field_70165_t;
            double torsoY = npc.field_70163_u + Math.max(0.65D, npc.field_70131_O * 0.68D);
            double torsoZ = npc.field_70161_v;
            double targetX = targetPlayer.field_70165_t;
            // The target height uses the player's eye height × 0.72, at least 0.65 above the feet.
            double targetY = targetPlayer.field_70163_u + Math.max(0.65D, targetPlayer.func_70047_e() * 0.72D);
            double targetZ = targetPlayer.field_70161_v;
            double dx = targetX - torsoX;
            double dy = targetY - torsoY;
            double dz = targetZ - torsoZ;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len < 0.000001D) {
                return false;
            }
            dx /= len;
            dy /= len;
            dz /= len;

            // Start the shot just in front of the attacker's torso.
            double forward = Math.max(0.30D, npc.field_70130_N * 0.45D + 0.05D);
            double sx = torsoX + dx * forward;
            double sy = torsoY + dy * forward;
            double sz = torsoZ + dz * forward;
            shot.func_70107_b(sx, sy, sz);
            // Previous and last-tick positions match the spawn point so the first rendered frame
            // does not interpolate from the entity's constructed position.
            shot.field_70169_q = sx;
            shot.field_70167_r = sy;
            shot.field_70166_s = sz;
            shot.field_70142_S = sx;
            shot.field_70137_T = sy;
            shot.field_70136_U = sz;

            // Travel as a straight ray from origin to player; hitboxes remain normal.
            double motionSpeed = Math.sqrt(shot.field_70159_w * shot.field_70159_w
                    + shot.field_70181_x * shot.field_70181_x
                    + shot.field_70179_y * shot.field_70179_y);
            if (!(motionSpeed > 0.00001D)) {
                motionSpeed = 1.0D;
            }
            shot.field_70159_w = dx * motionSpeed;
            shot.field_70181_x = dy * motionSpeed;
            shot.field_70179_y = dz * motionSpeed;

            double horizontal = Math.sqrt(dx * dx + dz * dz);
            float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            float pitch = (float) -(Math.atan2(dy, Math.max(0.000001D, horizontal)) * 180.0D / Math.PI);
            shot.field_70177_z = yaw;
            shot.field_70126_B = yaw;
            shot.field_70125_A = pitch;
            shot.field_70127_C = pitch;
            // These fields are set only if some class in the shot's hierarchy declares them.
            setFloatFieldIfPresent(shot, "startRotationYaw", yaw);
            setFloatFieldIfPresent(shot, "startRotationPitch", pitch);
            if (persist) {
                try {
                    npc.field_70170_p.func_72956_a(npc, "jinryuudragonbc:DBC2.basicbeam_fire", 0.5F, 1.0F);
                } catch (Throwable ignored) { }
            }
            // The world's spawn call decides the return value.
            return npc.field_70170_p.func_72838_d(shot);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Walks from the object's class up through its superclasses and sets the first declared field
     * with this name; if it is missing everywhere, or every attempt throws, nothing changes.
     */
    private static void setFloatFieldIfPresent(Object target, String name, float value) {
        if (target == null || name == null) {
            return;
        }
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.setFloat(target, value);
                return;
            } catch (Throwable ignored) {
                type = type.getSuperclass();
            }
        }
    }

    /**
     * Returns a copy of JRMC's default technique stats, or null if they are unavailable.
     */
    private static byte[] dbcDefaultTechStats() {
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Field field = helper.getField("techDBCstatsDefault");
            Object value = field.get(null);
            if (!(value instanceof byte[])) {
                return null;
            }
            byte[] source = (byte[]) value;
            byte[] copy = new byte[source.length];
            System.arraycopy(source, 0, copy, 0, source.length);
            return copy;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Gets the scripting API's wrapper for the NPC through reflection; any missing class, method
     * or error gives null.
     */
    private static Object scriptWrapper(EntityLivingBase npc) {
        if (npc == null) {
            return null;
        }
        try {
            Class<?> apiClass = Class.forName("noppes.npcs.scripted.NpcAPI");
            Object api = apiClass.getMethod("Instance").invoke(null);
            return invokeCompatible(api, "getIEntity", new Object[] { npc });
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Melee strength read through the script wrapper; 0 when the wrapper or a numeric result is
     * missing, which callers treat as unavailable.
     */
    private static double getCurrentMelee(EntityLivingBase npc) {
        Object wrapper = scriptWrapper(npc);
        Object value = invokeCompatible(wrapper, "getMeleeStrength", new Object[0]);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return 0.0D;
    }

    /**
     * Regular ki cooldown drawn inclusively between the profile's bounds, with min returned when
     * the bounds are inverted or equal.
     */
    private static long randomCooldown(SurvivalOpponentCombatProfile profile) {
        int min = profile.getMinCooldownTicks();
        int max = profile.getMaxCooldownTicks();
        if (max <= min) {
            return min;
        }
        return min + RNG.nextInt(max - min + 1);
    }

    /**
     * Same inclusive draw using the profile's Haki bounds.
     */
    private static long randomHakiCooldown(SurvivalOpponentCombatProfile profile) {
        int min = profile.getHakiMinCooldownTicks();
        int max = profile.getHakiMaxCooldownTicks();
        if (max <= min) {
            return min;
        }
        return min + RNG.nextInt(max - min + 1);
    }

    /**
     * Integer counterpart of safeWaveDamage: NaN, infinity and values up to 1 give 1, values from
     * 2 billion are capped, and everything else is rounded, so 63.72 gives 64.
     */
    private static int safeDamage(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value <= 1.0D) {
            return 1;
        }
        if (value >= 2_000_000_000.0D) {
            return 2_000_000_000;
        }
        return Math.max(1, (int) Math.round(value));
    }

    /**
     * The entity's extra NBT compound that holds all state in this class; null for a null entity
     * or on error.
     */
    private static NBTTagCompound data(EntityLivingBase npc) {
        try {
            return npc == null ? null : npc.getEntityData();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Total world time in ticks, the clock every timer here is compared against; 0 if it cannot be
     * read.
     */
    private static long worldTick(EntityLivingBase npc) {
        try {
            return npc.field_70170_p.func_82737_E();
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    /**
     * Calls the first public method with this name whose parameters accept the arguments, moving
     * on to the next overload if one throws. It returns true once a call completes, and the return
     * value is discarded.
     */
    private static boolean invokeVoidCompatible(Object target, String name, Object[] args) {
        if (target == null || name == null) {
            return false;
        }
        if (args == null) {
            args = new Object[0];
        }
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!name.equals(method.getName())) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != args.length || !compatible(params, args)) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(target, args);
                return true;
            } catch (Throwable ignored) { }
        }
        return false;
    }

    /**
     * Same search as invokeVoidCompatible but returns the result, so a failed call and a method
     * returning null look the same.
     */
    private static Object invokeCompatible(Object target, String name, Object[] args) {
        if (target == null || name == null) {
            return null;
        }
        if (args == null) {
            args = new Object[0];
        }
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!name.equals(method.getName())) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != args.length || !compatible(params, args)) {
                continue;
            }
            try {
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (Throwable ignored) { }
        }
        return null;
    }

    /**
     * A null argument matches any reference parameter but no primitive one; other arguments must
     * be instances of the boxed parameter type, so there is no widening and an Integer does not
     * match a long parameter.
     */
    private static boolean compatible(Class<?>[] params, Object[] args) {
        if (params == null || args == null || params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> expected = wrap(params[i]);
            if (!expected.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive class to its boxed class and leaves other types as they are.
     */
    private static Class<?> wrap(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
