package com.example.examplemod.survival;

import com.example.examplemod.server.HexDBCStatsHelper;
import com.example.examplemod.server.HexPlayerStats;

import java.lang.reflect.Method;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Builds a survival opponent's HP, melee strength and regeneration from the player it faces.
 *
 * <p>Hybrid auto-scale: the opponent is measured against a "JRM Shadow" of the player (the Body and
 * melee damage a shadow copy of the player would have) and against the older Body-share melee,
 * then multiplied by the definition's strength ratio (scaling profile, tier, boss), the round's
 * health and damage scales, and a squad member's share. A single hit stays below a share of the
 * player's Body. Double-or-nothing rounds add 65% HP and 35% melee and regeneration.</p>
 *
 * <p>Definitions whose scaling is disabled keep the clone's own CustomNPCs stats; only a squad
 * member's share and the double-or-nothing bonus are applied to them, and no snapshot is made.</p>
 */
public final class SurvivalNpcScalingEngine {

    private static final double DOUBLE_OR_NOTHING_HEALTH = 1.65D;
    private static final double DOUBLE_OR_NOTHING_DAMAGE = 1.35D;
    private static final double ROUND_HEALTH_STEP = 0.10D;
    private static final double ROUND_HEALTH_MAX = 4.0D;
    private static final double ROUND_DAMAGE_STEP = 0.06D;
    private static final double ROUND_DAMAGE_MAX = 3.0D;
    private static final double TIER_STEP = 0.06D;
    private static final double BOSS_STRENGTH = 1.20D;
    /** Older scaling: one opponent hit took this share of the player's Body. */
    private static final double LEGACY_MELEE_BODY_SHARE = 0.06D;
    /** Hits of the player's own melee an even opponent takes to fall. */
    private static final double SHADOW_HITS_TO_FALL = 18.0D;
    private static final double MELEE_BODY_CAP_SHARE = 0.12D;
    private static final double BOSS_MELEE_CAP = 1.25D;
    private static final double REGEN_HEALTH_SHARE = 0.0025D;
    private static final double RANGED_MELEE_SHARE = 0.80D;
    private static final double MIN_HEALTH = 20.0D;
    private static final double MAX_STAT = 2.0E9D;

    private SurvivalNpcScalingEngine() {
    }

    public static SurvivalPlayerScaleSnapshot apply(EntityPlayerMP player, Object wrapped, EntityLivingBase living,
                                                    SurvivalOpponentDefinition def, long runId, int round) {
        if (living == null || def == null) {
            return null;
        }
        SurvivalScalingProfile scaling = def.getScalingProfile();
        if (player == null || scaling == null || !scaling.isEnabled()) {
            applyShareToOwnStats(wrapped, living, def);
            return null;
        }

        int level = playerLevel(player);
        HexPlayerStats.Snapshot stats = HexPlayerStats.snapshot(player);
        double multiplier = stats == null ? 1.0D : finite(stats.currentMulti, 1.0D);
        if (multiplier < 1.0D) {
            multiplier = 1.0D;
        }
        double release = stats == null || stats.release <= 0 ? 1.0D : stats.release / 100.0D;

        boolean jrmBody = HexDBCStatsHelper.getBodyMax(player) > 0;
        double bodyMax = jrmBody ? HexDBCStatsHelper.getBodyMax(player) : Math.max(1.0D, player.func_110138_aP());
        double shadowHealth = bodyMax;
        double shadowDamage = stats == null ? 0.0D : Math.max(0.0D, stats.str * release * multiplier);
        double legacyMelee = Math.max(1.0D, bodyMax * LEGACY_MELEE_BODY_SHARE);

        double strength = scaling.getStrongerThanPlayer()
                * (1.0D + TIER_STEP * Math.max(0, def.getTier() - 1))
                * (def.isBoss() ? BOSS_STRENGTH : 1.0D);
        int r = Math.max(1, round);
        double healthScale = Math.min(ROUND_HEALTH_MAX, 1.0D + ROUND_HEALTH_STEP * (r - 1));
        double damageScale = Math.min(ROUND_DAMAGE_MAX, 1.0D + ROUND_DAMAGE_STEP * (r - 1));
        if (def.isDoubleOrNothing()) {
            healthScale *= DOUBLE_OR_NOTHING_HEALTH;
            damageScale *= DOUBLE_OR_NOTHING_DAMAGE;
        }
        double share = def.getStatScale();

        double baseHealth = shadowDamage > 0.0D
                ? (shadowHealth + shadowDamage * SHADOW_HITS_TO_FALL) * 0.5D
                : shadowHealth;
        double baseMelee = shadowDamage > 0.0D ? (shadowDamage + legacyMelee) * 0.5D : legacyMelee;

        double maxHealth = clampStat(Math.max(MIN_HEALTH * Math.min(1.0D, share),
                baseHealth * strength * healthScale * share));
        double melee = baseMelee * strength * damageScale * share;
        double cap = jrmBody ? bodyMax * MELEE_BODY_CAP_SHARE * (def.isBoss() ? BOSS_MELEE_CAP : 1.0D) : 0.0D;
        if (cap > 0.0D && melee > cap) {
            melee = cap;
        }
        melee = clampStat(Math.max(1.0D, melee));
        double regen = clampStat(baseHealth * strength * share * REGEN_HEALTH_SHARE * damageScale);

        writeStats(wrapped, living, maxHealth, melee, regen, melee * RANGED_MELEE_SHARE);

        return new SurvivalPlayerScaleSnapshot(level, multiplier, strength, healthScale, damageScale,
                maxHealth, melee, shadowDamage, jrmBody ? shadowHealth : 0.0D, legacyMelee, cap);
    }

    /** Share of ki damage the opponent shrugs off: higher tiers, bosses and wagers resist more. */
    public static double kiResistance(SurvivalOpponentDefinition def) {
        if (def == null) {
            return 0.0D;
        }
        double resistance = 0.04D * Math.max(0, def.getTier() - 1);
        if (def.isBoss()) {
            resistance += 0.08D;
        }
        if (def.isDoubleOrNothing()) {
            resistance += 0.05D;
        }
        return Math.max(0.0D, Math.min(0.45D, resistance));
    }

    private static void applyShareToOwnStats(Object wrapped, EntityLivingBase living, SurvivalOpponentDefinition def) {
        double share = def.getStatScale();
        double health = share;
        double damage = share;
        if (def.isDoubleOrNothing()) {
            health *= DOUBLE_OR_NOTHING_HEALTH;
            damage *= DOUBLE_OR_NOTHING_DAMAGE;
        }
        if (health == 1.0D && damage == 1.0D) {
            return;
        }
        double maxHealth = clampStat(Math.max(1.0D, living.func_110138_aP() * health));
        double melee = number(invokeCompatible(wrapped, "getMeleeStrength", new Object[0]), 0.0D);
        double regen = number(invokeCompatible(wrapped, "getCombatRegen", new Object[0]), 0.0D);
        double ranged = number(invokeCompatible(wrapped, "getRangedStrength", new Object[0]), 0.0D);
        writeStats(wrapped, living, maxHealth,
                melee > 0.0D ? clampStat(Math.max(1.0D, melee * damage)) : -1.0D,
                regen > 0.0D ? clampStat(regen * damage) : -1.0D,
                ranged > 0.0D ? clampStat(Math.max(1.0D, ranged * damage)) : -1.0D);
    }

    /** Writes the stats to the CustomNPCs wrapper and the entity; negative values are left alone. */
    private static void writeStats(Object wrapped, EntityLivingBase living, double maxHealth, double melee,
                                   double regen, double ranged) {
        if (wrapped != null) {
            invokeCompatible(wrapped, "setMaxHealth", new Object[]{Double.valueOf(maxHealth)});
            if (melee >= 0.0D) {
                invokeCompatible(wrapped, "setMeleeStrength", new Object[]{Double.valueOf(melee)});
            }
            if (regen >= 0.0D) {
                invokeCompatible(wrapped, "setCombatRegen", new Object[]{Float.valueOf((float) regen)});
            }
            if (ranged >= 0.0D) {
                invokeCompatible(wrapped, "setRangedStrength", new Object[]{Double.valueOf(ranged)});
            }
        }
        try {
            IAttributeInstance attr = living.func_110148_a(SharedMonsterAttributes.field_111267_a);
            if (attr != null) {
                attr.func_111128_a(maxHealth);
            }
        } catch (Throwable ignored) {
        }
        try {
            living.func_70606_j((float) maxHealth);
        } catch (Throwable ignored) {
        }
        if (wrapped != null) {
            invokeCompatible(wrapped, "updateClient", new Object[0]);
        }
    }

    /** JRMCore's level from the six attributes (sum / 5 - 11); 1 without JRMCore attributes. */
    private static int playerLevel(EntityPlayer player) {
        String[] keys = {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI"};
        long total = 0L;
        for (int i = 0; i < keys.length; i++) {
            total += Math.max(0, HexPlayerStats.readInt(player, keys[i]));
        }
        if (total <= 0L) {
            return 1;
        }
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, total / 5L - 11L));
    }

    private static double clampStat(double value) {
        if (Double.isNaN(value) || value < 0.0D) {
            return 0.0D;
        }
        return Math.min(MAX_STAT, value);
    }

    private static double finite(double value, double fallback) {
        return Double.isNaN(value) || Double.isInfinite(value) ? fallback : value;
    }

    private static double number(Object value, double fallback) {
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    /** Calls the target's public method of that name whose parameters take args; null when none does or it throws. */
    static Object invokeCompatible(Object target, String name, Object... args) {
        if (target == null || name == null) {
            return null;
        }
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!name.equals(m.getName()) || m.getParameterTypes().length != args.length) {
                continue;
            }
            if (!compatible(m.getParameterTypes(), args)) {
                continue;
            }
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static boolean compatible(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> t = types[i];
            if (t == Double.TYPE) {
                t = Double.class;
            } else if (t == Float.TYPE) {
                t = Float.class;
            } else if (t == Integer.TYPE) {
                t = Integer.class;
            } else if (t == Boolean.TYPE) {
                t = Boolean.class;
            }
            if (!t.isAssignableFrom(args[i].getClass())) {
                return false;
            }
        }
        return true;
    }
}
