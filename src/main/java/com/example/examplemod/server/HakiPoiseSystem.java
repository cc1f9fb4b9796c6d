/*
 * Tracks a per-entity poise gauge in the target's entity data: attacks drain it, and it refills
 * over time after a delay. Both hit entry points turn an attack into a poise amount and pass it to
 * applyRaw. applyRaw first calls refresh, then filters repeated hits, then subtracts. When the
 * gauge reaches zero outside the break cooldown, it refills partway and stagger is applied. The
 * getters call refresh as well, so even a plain read can rewrite the stored maximum, the current
 * value and the last-hit tick.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

/**
 * Server-authoritative poise gauge.
 *
 * Poise is not HP. It represents the target's ability to keep their guard.
 * When the gauge is emptied, the target is staggered.
 */
public final class HakiPoiseSystem {
    /**
     * These six keys are shared by every method here; the last-hit, last-attacker and last-type
     * keys drive both the duplicate-hit filter and regeneration.
     */
    private static final String TAG_CURRENT = "HexHakiPoise";
    private static final String TAG_MAX = "HexHakiPoiseMax";
    private static final String TAG_LAST_HIT = "HexHakiPoiseLastHit";
    private static final String TAG_LAST_BREAK = "HexHakiPoiseLastBreak";
    private static final String TAG_LAST_ATTACKER = "HexHakiPoiseLastAttacker";
    private static final String TAG_LAST_TYPE = "HexHakiPoiseLastType";
    /**
     * Regeneration starts only once more than this many world ticks have passed since the last
     * counted hit.
     */
    private static final int REGEN_DELAY = 45;

    private HakiPoiseSystem() {
    }

    public static boolean applyWeaponHit(EntityPlayer attacker, EntityLivingBase target, int mode) {
        // A mode above zero drains 6 poise and any other mode drains 4; the fixed type key lets a
        // weapon hit and a technique hit land in the same tick without being filtered as a repeat.
        float amount = mode > 0 ? 6.0F : 4.0F;
        return applyRaw(attacker, target, "weapon_melee", amount);
    }

    public static boolean applyTechniqueHit(EntityPlayer attacker, EntityLivingBase target, String damageType) {
        String technique = HakiCombatProgression.techniqueFromDamageType(damageType);
        float base = basePoiseDamage(damageType, technique);
        // When no technique matches, the result is the empty string, so no mastery multiplier
        // applies and basePoiseDamage falls back to its default of 6.
        if (technique.length() > 0) {
            base *= TechniqueMasteryEffects.getPoiseDamageMultiplier(attacker, technique);
        }
        return applyRaw(attacker, target, technique.length() > 0 ? technique : damageType, base);
    }

    /**
     * Calls refresh before reading, so the value returned includes any pending regeneration and
     * may update stored data.
     */
    public static float getCurrentPoise(EntityLivingBase target) {
        if (target == null) {
            return 0.0F;
        }
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        refresh(target, data, worldTick(target));
        return data.func_74760_g(TAG_CURRENT);
    }

    public static float getMaximumPoise(EntityLivingBase target) {
        if (target == null) {
            return 0.0F;
        }
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        refresh(target, data, worldTick(target));
        return data.func_74760_g(TAG_MAX);
    }

    /**
     * Removing all six keys makes the next refresh treat the entity as new, restoring a full gauge
     * at the freshly computed maximum.
     */
    public static void reset(EntityLivingBase target) {
        if (target == null) {
            return;
        }
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        data.func_82580_o(TAG_CURRENT);
        data.func_82580_o(TAG_MAX);
        data.func_82580_o(TAG_LAST_HIT);
        data.func_82580_o(TAG_LAST_BREAK);
        data.func_82580_o(TAG_LAST_ATTACKER);
        data.func_82580_o(TAG_LAST_TYPE);
    }

    private static boolean applyRaw(EntityPlayer attacker, EntityLivingBase target, String type, float amount) {
        // Self-hits and non-positive amounts never drain poise.
        if (attacker == null || target == null || target == attacker || amount <= 0.0F) {
            return false;
        }
        // Without a world, or on the remote side, nothing changes, matching the
        // server-authoritative gauge.
        if (target.field_70170_p == null || target.field_70170_p.field_72995_K) {
            return false;
        }
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        long now = worldTick(target);
        refresh(target, data, now);

        String attackerKey = attacker.func_110124_au().toString();
        String safeType = type == null ? "unknown" : type;
        // A second hit in the same tick from the same attacker UUID with the same type key is
        // dropped, so one attack reported twice drains only once.
        if (now == data.func_74763_f(TAG_LAST_HIT)
            && attackerKey.equals(data.func_74779_i(TAG_LAST_ATTACKER))
            && safeType.equals(data.func_74779_i(TAG_LAST_TYPE))) {
            return false;
        }
        data.func_74772_a(TAG_LAST_HIT, now);
        data.func_74778_a(TAG_LAST_ATTACKER, attackerKey);
        data.func_74778_a(TAG_LAST_TYPE, safeType);

        // The maximum is read after refresh, so it is already resynced to the target's computed
        // strength.
        float max = data.func_74760_g(TAG_MAX);
        float current = Math.max(0.0F, data.func_74760_g(TAG_CURRENT) - amount);
        data.func_74776_a(TAG_CURRENT, current);
        // Any positive remainder means the guard held; only a fully emptied gauge can break.
        if (current > 0.0F) {
            return false;
        }

        boolean boss = HakiTargetStrength.isBoss(target);
        // Cooldown in ticks before the gauge can break again: 80 for bosses, 65 for players, 48
        // for others.
        long breakCooldown = boss ? 80L : (target instanceof EntityPlayer ? 65L : 48L);
        long lastBreak = data.func_74763_f(TAG_LAST_BREAK);
        // A stored break tick of zero counts as never broken. Inside the cooldown, the gauge
        // refills to 12% of max (for example, 12 of 100) without staggering, so chained hits
        // cannot lock a target down.
        if (lastBreak > 0L && now - lastBreak < breakCooldown) {
            data.func_74776_a(TAG_CURRENT, Math.max(1.0F, max * 0.12F));
            return false;
        }

        data.func_74772_a(TAG_LAST_BREAK, now);
        // After a real break, the gauge refills to 42% of max, or 58% for bosses, with a floor of
        // 1.
        data.func_74776_a(TAG_CURRENT, Math.max(1.0F, max * (boss ? 0.58F : 0.42F)));
        stagger(target, boss);
        return true;
    }

    /**
     * Resyncs the stored maximum only on large drift: with a computed max of 115 and a stored max
     * of 100, the threshold is max(8, 23) = 23, so a difference of 15 keeps 100. The current value
     * is clamped into range when the maximum changes.
     */
    private static void refresh(EntityLivingBase target, NBTTagCompound data, long now) {
        float computedMax = (float) HakiTargetStrength.poiseMaximum(target);
        float storedMax = data.func_74760_g(TAG_MAX);
        if (storedMax <= 0.0F || Math.abs(storedMax - computedMax) > Math.max(8.0F, computedMax * 0.20F)) {
            data.func_74776_a(TAG_MAX, computedMax);
            if (!data.func_150297_b(TAG_CURRENT, 99)) {
                data.func_74776_a(TAG_CURRENT, computedMax);
            } else {
                data.func_74776_a(TAG_CURRENT, Math.min(computedMax, Math.max(0.0F, data.func_74760_g(TAG_CURRENT))));
            }
        }

        // Fills a missing current value from the maximum, covering entities whose maximum was
        // stored but whose current value was not.
        if (!data.func_150297_b(TAG_CURRENT, 99)) {
            data.func_74776_a(TAG_CURRENT, data.func_74760_g(TAG_MAX));
        }

        long last = data.func_74763_f(TAG_LAST_HIT);
        // Returns early if no hit has been recorded or the delay has not yet passed.
        if (last <= 0L || now - last <= REGEN_DELAY) {
            return;
        }
        long elapsed = now - last - REGEN_DELAY;
        float max = data.func_74760_g(TAG_MAX);
        float rate = HakiTargetStrength.isBoss(target) ? 0.020F : 0.016F;
        // With max 100 at the non-boss rate, a hit at tick 1000 read at tick 1055 gives elapsed =
        // 10 and regen = 16.
        float regen = max * rate * elapsed;
        if (regen > 0.0F) {
            data.func_74776_a(TAG_CURRENT, Math.min(max, data.func_74760_g(TAG_CURRENT) + regen));
            // Moving the last-hit tick to now minus the delay means later calls count only the
            // ticks that are new since this one, instead of adding the same elapsed time again.
            data.func_74772_a(TAG_LAST_HIT, now - REGEN_DELAY);
        }
    }

    private static void stagger(EntityLivingBase target, boolean boss) {
        // Durations are in ticks: bosses get shorter effects and lower amplifiers than players or
        // ordinary mobs.
        int duration = boss ? 7 : (target instanceof EntityPlayer ? 8 : 14);
        int amplifier = boss ? 2 : 4;
        // Each effect group has its own try block, so a failure in one still lets the later groups
        // run.
        try {
            target.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, duration, amplifier, true));
            target.func_70690_d(new PotionEffect(Potion.field_76437_t.field_76415_H, duration, boss ? 0 : 1, true));
        } catch (Throwable ignored) {
        }
        try {
            // Horizontal speed is cut to 20% and upward speed is capped at 0.08, which stops the
            // target's momentum.
            target.field_70159_w *= 0.20D;
            target.field_70181_x = Math.min(target.field_70181_x, 0.08D);
            target.field_70179_y *= 0.20D;
            target.field_70133_I = true;
        } catch (Throwable ignored) {
        }
        try {
            if (target instanceof EntityLiving) {
                ((EntityLiving) target).func_70624_b(null);
            }
        } catch (Throwable ignored) {
        }
        try {
            if (target instanceof EntityPlayer) {
                ((EntityPlayer) target).func_71034_by();
            }
        } catch (Throwable ignored) {
        }
        try {
            // Two particle bursts are spawned at 55% of the target's height, and the sound pitch
            // is lower for bosses.
            HexModernParticleAPI.spawnAtAlpha(target.field_70170_p, "sonic_boom", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 1, 0.0D, 0.0D, 0.72D, 0xE8E8FF, 0.78D, 12, true);
            HexModernParticleAPI.spawnAtAlpha(target.field_70170_p, "flash", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 1, 0.0D, 0.0D, 0.68D, 0xFFD26A, 0.66D, 9, true);
            target.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.anvil_land", 0.42F, boss ? 0.82F : 1.05F);
        } catch (Throwable ignored) {
        }
    }

    private static float basePoiseDamage(String damageType, String technique) {
        // The damage type is lowercased for the substring checks, while the technique must match
        // exactly.
        String type = damageType == null ? "" : damageType.toLowerCase();
        float value;
        if ("sword_slash".equals(technique)) {
            value = 8.0F;
        } else if ("multi_slash".equals(technique)) {
            value = 5.0F;
        } else if ("phoenix_rend".equals(technique)) {
            value = 14.0F;
        } else if ("dragon_rising".equals(technique)) {
            value = type.endsWith("_finisher") ? 28.0F : 9.0F;
        } else if ("tiger_hunt".equals(technique)) {
            value = 17.0F;
        } else if ("dragon_twister".equals(technique)) {
            value = type.indexOf("_9") >= 0 ? 30.0F : 12.0F;
        } else if ("earthsplitter_descent".equals(technique)) {
            value = type.indexOf("kings_burial") >= 0 ? 42.0F : 28.0F;
        } else if ("conquerors_slash".equals(technique)) {
            // Checks are ordered: a type containing both "finisher" and "dash" gets 44, not 24.
            value = type.indexOf("finisher") >= 0 ? 44.0F : (type.indexOf("dash") >= 0 ? 24.0F : 11.0F);
        } else if ("riftbreaker_crescent".equals(technique)) {
            value = 22.0F;
        } else if ("lions_requiem".equals(technique)) {
            value = type.indexOf("counter") >= 0 ? 32.0F : 20.0F;
        } else if ("six_paths_severance".equals(technique)) {
            value = (type.endsWith("_9") || type.endsWith("_6")) ? 40.0F : 9.0F;
        } else if ("trichiliocosm".equals(technique)) {
            value = type.endsWith("_4") ? 58.0F : 14.0F;
        } else if ("asura_silver_mist".equals(technique)) {
            value = 18.0F;
        } else if ("asura_dead_mans_game".equals(technique)) {
            value = 34.0F;
        } else {
            value = 6.0F;
        }
        // Applied after the technique value, so a 20-point base becomes 27.
        if (type.indexOf("hexasura") >= 0) {
            value *= 1.35F;
        }
        return value;
    }

    private static long worldTick(EntityLivingBase target) {
        // Without a world the tick is 0, which refresh treats as no hit recorded.
        return target != null && target.field_70170_p != null ? target.field_70170_p.func_82737_E() : 0L;
    }
}
