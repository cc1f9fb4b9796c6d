/*
 * Prices a Hex technique from a semicolon-separated tech string, a JRMCore charge packet power and
 * the player's release, then takes the Ki, falling back to Body, out of the player's JRMCore NBT
 * before the attack fires. reserve runs calculate, which binds JRMCoreH accessors by reflection
 * once through ensureReflection, applies the per-technique floors and caps and the upgrade
 * multipliers, and scales by release and packet power. Each failing step writes a short stage tag
 * into the shared lastFailureStage, which reserve shows to the player in chat. A successful
 * reserve returns a Reservation holding the before and after values; the caller then finishes it
 * once with commit or refund. The reflection flags are volatile and the binding runs under the
 * class lock, so concurrent first calls bind only once.
 */
package com.example.examplemod.compat.jrmc;

import com.example.examplemod.server.DbcNativeMeleeKiReductionHandler;
import com.example.examplemod.server.HexDBCPlayerEnergy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Calculates damage and Ki cost for Hex techniques fired through JRMCore and
 * reserves the Ki/Body on the server before the attack fires. A reservation is
 * either committed after the attack or refunded.
 */
public final class HexJrmcNativeTechCombat {
    /**
     * NBT keys passed to the reflected JRMCoreH accessors: Ki and Body are ints, release is a byte
     * holding a percentage.
     */
    private static final String KEY_ENERGY = "jrmcEnrgy";
    private static final String KEY_BODY = "jrmcBdy";
    private static final String KEY_RELEASE = "jrmcRelease";

    // Packet power below this value is rejected and nothing is spent.
    private static final int MIN_VALID_PACKET_POWER = 25;
    // Packet power at which the full charge factor of 1.0 is reached.
    private static final int FULL_PACKET_POWER = 50;

    // Reflection state
    private static volatile boolean reflectionReady;
    /**
     * Together with lastReflectionAttemptMs, this makes ensureReflection return false without
     * retrying for 5000 ms after a failed bind.
     */
    private static volatile boolean reflectionFailed;
    private static volatile long lastReflectionAttemptMs;
    /**
     * Tag of the last failed step, or "ok" after a success; reserve puts it in its chat message.
     * It is written without a lock, so the last writer wins.
     */
    private static volatile String lastFailureStage = "not-initialized";
    /**
     * Throttles stderr reports to one per 5000 ms; the stage tag itself is still updated on every
     * failure.
     */
    private static volatile long lastFailureLogMs;
    /**
     * Of these handles, ensureReflection assigns getInt, setInt, getByte and setByte, which must
     * bind or the whole bind fails, plus getString and isCreative, which stay null when JRMCoreH
     * lacks them.
     */
    private static Method getInt;
    private static Method setInt;
    private static Method getByte;
    private static Method setByte;
    private static Method getString;
    private static Method playerAttributes;
    private static Method getPlayerAttribute;
    private static Method stat;
    private static Method techStatMods;
    private static Method techDamage;
    private static Method statusEffect;
    private static Method statusEffectNbt;
    private static Method isCreative;
    private static Constructor<?> jgPlayerCtor;
    private static Method jgConnectBaseNbt;
    private static Method jgSetNbt;
    private static Method jgGetAttribute;
    private static Method jgGetPowerType;
    private static Method jgGetRace;
    private static Method jgGetClassId;
    private static Method jgGetRelease;
    /**
     * Bound together from JRMCoreConfig; if either lookup throws, both are set to null and the
     * readers below use their fallbacks.
     */
    private static Field typeEnabled;
    private static Field typeData;
    /**
     * Read as a static int by getDbcTechCostMod; while null, that method uses a cost percentage of
     * 100.
     */
    private static Field dbcTechCostMod;

    // Cost tables used by the native Ki cost formula.
    private static final float[] TECH_TYPE_COST = {
            1.2f, 1.0f, 1.5f, 1.3f, 1.7f, 1.8f, 0.3f, 1.2f, 1.7f
    };
    /**
     * Indexed by the speed value in tech[4]; only 0 to 3 are accepted.
     */
    private static final float[] TECH_SPEED_COST = {0.9f, 1.0f, 1.2f, 1.4f};
    /**
     * Percent taken off the native cost, indexed by the cost stat modifier; index 2 removes 25%,
     * index 10 removes 48%.
     */
    private static final byte[] TECH_STAT_VALUES = {
            10, 18, 25, 31, 36, 40, 43, 45, 46, 47, 48
    };

    /**
     * Only static members are used, so no instance is ever made.
     */
    private HexJrmcNativeTechCombat() {
    }

    /**
     * Immutable snapshot: damageAttribute is attribute 3 with the player's current states and
     * status effects, while costAttribute is the same attribute with the states cleared and some
     * effects removed.
     */
    private static final class NativeContext {
        final int powerType;
        final int race;
        final int playerClass;
        final int release;
        final int damageAttribute;
        final int costAttribute;

        NativeContext(int powerType, int race, int playerClass, int release,
                      int damageAttribute, int costAttribute) {
            this.powerType = powerType;
            this.race = race;
            this.playerClass = playerClass;
            this.release = release;
            this.damageAttribute = damageAttribute;
            this.costAttribute = costAttribute;
        }
    }

    /**
     * Result of calculate. rawDamage and rawKiCost are the tuned full-charge values; damage and
     * kiCost are those values scaled by release and packet power. calculate passes 0 for
     * damageStat and costStat.
     */
    public static final class Calculation {
        public final int carrierType;
        public final int releasePercent;
        public final int packetPower;
        public final double packetPowerFactor;
        public final int damageStat;
        public final int costStat;
        public final int rawDamage;
        public final int rawKiCost;
        public final double damage;
        public final int kiCost;
        public final boolean typeEnabled;
        public final double projectileSpeedMultiplier;
        public final double effectSizeMultiplier;

        /**
         * Package-private so only this class builds results; every field is final.
         */
        Calculation(int carrierType, int releasePercent, int packetPower, double packetPowerFactor,
                    int damageStat, int costStat, int rawDamage, int rawKiCost,
                    double damage, int kiCost, boolean typeEnabled,
                    double projectileSpeedMultiplier, double effectSizeMultiplier) {
            this.carrierType = carrierType;
            this.releasePercent = releasePercent;
            this.packetPower = packetPower;
            this.packetPowerFactor = packetPowerFactor;
            this.damageStat = damageStat;
            this.costStat = costStat;
            this.rawDamage = rawDamage;
            this.rawKiCost = rawKiCost;
            this.damage = damage;
            this.kiCost = kiCost;
            this.typeEnabled = typeEnabled;
            this.projectileSpeedMultiplier = projectileSpeedMultiplier;
            this.effectSizeMultiplier = effectSizeMultiplier;
        }
    }

    /**
     * Records Ki, Body and release before and after the spend, so refund can put back the exact
     * earlier values. The finished flag makes commit and refund one-shot: whichever runs first
     * wins, and every later call does nothing.
     */
    public static final class Reservation {
        public final Calculation calculation;
        private final EntityPlayerMP player;
        private final int oldEnergy;
        private final int oldBody;
        private final int oldRelease;
        private final int newEnergy;
        private final int newBody;
        private final int energySpent;
        /**
         * True when the player was in creative mode at reserve time; such reservations changed
         * nothing, so there is nothing to report or restore.
         */
        private final boolean creative;
        private boolean finished;

        Reservation(EntityPlayerMP player, Calculation calculation, int oldEnergy, int oldBody,
                    int oldRelease, int newEnergy, int newBody, int energySpent, boolean creative) {
            this.player = player;
            this.calculation = calculation;
            this.oldEnergy = oldEnergy;
            this.oldBody = oldBody;
            this.oldRelease = oldRelease;
            this.newEnergy = newEnergy;
            this.newBody = newBody;
            this.energySpent = energySpent;
            this.creative = creative;
        }

        /**
         * Ki was already deducted in reserve, so commit only reports energySpent, the Ki part of
         * the cost and not any Body shortfall. For example, cost 300 with 200 Ki reports 200.
         */
        public void commit() {
            if (finished) {
                return;
            }
            finished = true;
            if (!creative && energySpent > 0) {
                try {
                    DbcNativeMeleeKiReductionHandler.recordHexSkillKiSpend(player, energySpent);
                } catch (Throwable ignored) {
                    // The Ki is already removed; a failure here must not propagate.
                }
            }
        }

        /**
         * Writes back absolute old values, so any Ki change made between reserve and refund is
         * overwritten. Body is rewritten only if reserve changed it, and the setInt results are
         * not checked.
         */
        public void refund() {
            if (finished) {
                return;
            }
            finished = true;
            if (creative) {
                return;
            }
            HexJrmcNativeTechCombat.setInt(player, KEY_ENERGY, oldEnergy);
            if (newBody != oldBody) {
                HexJrmcNativeTechCombat.setInt(player, KEY_BODY, oldBody);
            }
            // Mirrors reserve, which zeroes release whenever Ki is drained to 0; the saved release
            // is put back in that case.
            if (newEnergy <= 0) {
                HexJrmcNativeTechCombat.setByte(player, KEY_RELEASE, oldRelease);
            }
        }
    }

    /**
     * Reserves the Ki (and Body, when Ki runs short) for a technique before it fires.
     * Returns null without spending anything when the cast is rejected.
     */
    public static Reservation reserve(EntityPlayerMP player, String techString, int packetPower, String label) {
        // field_72995_K is the world's isRemote flag, so calls on the client side return null
        // without sending any message.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return null;
        }
        // A negative packet power is read as an unsigned byte, and the result is capped at 100;
        // for example, -56 becomes 200 and then 100.
        int normalizedPacketPower = normalizePacketPower(packetPower);
        // This is checked before any reflection or calculation, so a weak charge costs nothing and
        // touches no NBT.
        if (normalizedPacketPower < MIN_VALID_PACKET_POWER) {
            send(player,
                    "\u00a75[HexTech] \u00a7cHold the JRMC charge longer for \u00a7f" + safeLabel(label)
                    + "\u00a7c. \u00a77Charge packets below \u00a7f50% skill output\u00a77 are rejected. No Ki was consumed.");
            return null;
        }
        // calculate normalizes the power again; that is harmless because values from 0 to 100 pass
        // through normalizePacketPower unchanged.
        Calculation calc = calculate(player, techString, normalizedPacketPower);
        if (calc == null) {
            send(player,
                    "\u00a75[HexTech] \u00a7cJRMCore could not calculate \u00a7f" + safeLabel(label)
                    + "\u00a7c. \u00a78[\u00a77" + safeFailureStage() + "\u00a78] \u00a77No Ki was consumed.");
            return null;
        }
        // The carrier type is checked against JRMCoreConfig's enabled array, or against the 0 to 8
        // fallback when that array can't be read.
        if (!calc.typeEnabled) {
            send(player,
                    "\u00a75[HexTech] \u00a7cThe native JRMCore carrier type for \u00a7f" + safeLabel(label)
                    + "\u00a7c is disabled. \u00a77No Ki was consumed.");
            return null;
        }
        // Without this check, a 0% release would give zero damage but still cost 1 Ki whenever the
        // tuned cost is positive, because of the Math.max(1, ...) floor in calculate.
        if (calc.releasePercent <= 0) {
            send(player,
                    "\u00a75[HexTech] \u00a7cRelease must be above 0% to use \u00a7f" + safeLabel(label)
                    + "\u00a7c.");
            return null;
        }
        // The -1 fallbacks mark a failed read; a stored negative Ki or Body value is rejected the
        // same way. If release can't be read, it falls back to the calculated release.
        int oldEnergy = getInt(player, KEY_ENERGY, -1);
        int oldBody = getInt(player, KEY_BODY, -1);
        int oldRelease = getByte(player, KEY_RELEASE, calc.releasePercent);
        if (oldEnergy < 0 || oldBody < 0) {
            send(player, "\u00a75[HexTech] \u00a7cJRMCore energy/body data is unavailable. \u00a77No Ki was consumed.");
            return null;
        }

        // A creative player spends nothing but still receives a Reservation, so the caller follows
        // the same commit or refund path.
        boolean creative = isCreative(player);
        int newEnergy = oldEnergy;
        int newBody = oldBody;
        int energySpent = 0;
        // A zero cost skips every write, and the returned Reservation then matches the current
        // values.
        if (!creative && calc.kiCost > 0) {
            if (calc.kiCost <= oldEnergy) {
                newEnergy = oldEnergy - calc.kiCost;
                energySpent = calc.kiCost;
            } else {
                // Missing Ki is taken from Body.
                int shortage = calc.kiCost - oldEnergy;
                // Example: cost 500 with Ki 120 and Body 1000 gives shortage 380, so Ki becomes 0,
                // Body 620, and energySpent 120.
                newEnergy = 0;
                newBody = oldBody - shortage;
                energySpent = oldEnergy;
                // Body reaching exactly 0 is rejected too; nothing has been written yet, so there
                // is nothing to undo.
                if (newBody <= 0) {
                    send(player,
                            "\u00a75[HexTech] \u00a7cNot enough Ki/Body for \u00a7f" + safeLabel(label)
                            + "\u00a7c. \u00a77Cost: \u00a7f" + calc.kiCost + "\u00a77, Ki: \u00a7f" + oldEnergy
                            + "\u00a77, Body: \u00a7f" + oldBody + "\u00a77.");
                    return null;
                }
            }
            // Ki is written first; if this write fails, nothing has changed yet.
            if (!setInt(player, KEY_ENERGY, newEnergy)) {
                send(player,
                        "\u00a75[HexTech] \u00a7cCould not reserve JRMCore Ki. \u00a77No attack was fired.");
                return null;
            }
            // If the Body write fails, Ki is put back so the two values stay consistent; the
            // result of that rollback write is not checked.
            if (newBody != oldBody && !setInt(player, KEY_BODY, newBody)) {
                setInt(player, KEY_ENERGY, oldEnergy);
                send(player,
                        "\u00a75[HexTech] \u00a7cCould not reserve JRMCore Body. \u00a77The Ki reservation was restored.");
                return null;
            }
            // Draining Ki to 0 also forces release to 0; refund restores oldRelease in that case.
            // The setByte result is ignored here.
            if (newEnergy <= 0) {
                setByte(player, KEY_RELEASE, 0);
            }
        }
        // From here on, the caller owns the reservation and must end it with exactly one commit or
        // refund.
        return new Reservation(player, calc, oldEnergy, oldBody, oldRelease, newEnergy, newBody,
                energySpent, creative);
    }

    /**
     * Calculates authoritative damage/cost without changing the player's stats.
     */
    public static Calculation calculate(EntityPlayer player, String techString, int packetPower) {
        // Reads player data but never writes it. It returns null on every failure, with the stage
        // left in lastFailureStage for reserve's message.
        if (player == null) {
            return failCalculation("player-null", null);
        }
        if (techString == null || techString.length() <= 0) {
            return failCalculation("tech-empty", null);
        }
        // The release read below needs the bound getByte handle; without it, nothing can be
        // priced.
        if (!ensureReflection()) {
            return failCalculation("reflection-init", null);
        }

        String[] tech;
        try {
            // String.split drops trailing empty strings, so a tech string ending in empty fields
            // can count fewer than 20 parts and be rejected below.
            tech = techString.split(";");
        } catch (Throwable t) {
            return failCalculation("tech-split-" + causeName(t), unwrap(t));
        }
        // At least 20 fields are required; this method reads tech[0] and tech[3] directly and
        // passes the whole array to HexJrmcTechUpgrades.read.
        if (tech == null || tech.length <= 19) {
            return failCalculation("tech-fields-" + (tech == null ? 0 : tech.length), null);
        }

        final int carrierType;
        final int normalizedPacketPower;
        final double powerFactor;
        try {
            // Byte.parseByte throws for non-numeric text or values outside -128 to 127, which the
            // catch turns into a tech-header stage. The result is clamped to the 0 to 8 index
            // range of TECH_TYPE_COST.
            carrierType = clamp(Byte.parseByte(tech[3]), 0, 8);
            normalizedPacketPower = normalizePacketPower(packetPower);
            // The power factor just below is linear up to FULL_PACKET_POWER: 25 gives 0.5, 35
            // gives 0.7, and anything from 50 to 100 gives 1.0.
            if (normalizedPacketPower < MIN_VALID_PACKET_POWER) {
                return failCalculation("charge-below-native-min-" + normalizedPacketPower, null);
            }
            // Damage scales linearly with packet power up to the full charge.
            powerFactor = (double) Math.min(normalizedPacketPower, FULL_PACKET_POWER) / FULL_PACKET_POWER;
        } catch (Throwable t) {
            return failCalculation("tech-header-" + causeName(t), unwrap(t));
        }
        // Release defaults to 100 when it can't be read and is stored clamped to 0 to 127; the
        // damage scaling below only uses up to 100.
        final int release = clamp(getByte(player, KEY_RELEASE, 100), 0, 127);

        // Full-charge damage and Ki cost come from the Hex's built-in technique values.
        final String hexId = HexJrmcTechBridge.normalizeTechId(tech[0]);
        // A null means the id in tech[0] matched no known Hex technique.
        if (hexId == null) {
            return failCalculation("hex-id-unresolved", null);
        }
        final float fullDamage;
        final int fullKiCost;
        try {
            fullDamage = HexJrmcSkillValues.fullChargeDamage(player, hexId);
            fullKiCost = HexJrmcSkillValues.fullChargeKiCost(player, hexId);
        } catch (Throwable t) {
            return failCalculation("hex-built-in-values-" + causeName(t), unwrap(t));
        }
        // The negated comparison also rejects NaN, as well as zero and negative damage.
        if (!(fullDamage > 0.0F) || Float.isNaN(fullDamage) || Float.isInfinite(fullDamage)) {
            return failCalculation("hex-built-in-damage-" + fullDamage, null);
        }
        // A cost of zero is allowed and makes the cast free; only negative costs fail.
        if (fullKiCost < 0) {
            return failCalculation("hex-built-in-cost-" + fullKiCost, null);
        }
        try {
            // Release above 100 is clamped here, so an over-release never raises damage or cost
            // beyond the full charge.
            double releaseFactor = clamp(release, 0, 100) * 0.01D;
            // Apply the technique upgrades, then scale by release and packet power.
            byte[] upgrades = HexJrmcTechUpgrades.read(tech);
            double tunedDamage = previewFullDamage(player, hexId, fullDamage, upgrades);
            int tunedFullCost = previewFullCost(player, hexId, fullKiCost, upgrades);
            // Example: tuned damage 2,000,000 at 50% release (0.5) and power 40 (0.8) gives
            // 800,000; a tuned cost of 10,000 gives 4,000. A positive cost is kept at least 1, so
            // 3 at 10% release and power 25 gives 0.15, which becomes 1.
            double finalDamage = tunedDamage * releaseFactor * powerFactor;
            int finalCost = tunedFullCost <= 0 ? 0 : Math.max(1,
                    safeTruncatedCost(tunedFullCost * releaseFactor * powerFactor));
            // Set before the constructor runs, so an exception below still overwrites it with a
            // hex-output stage.
            lastFailureStage = "ok";
            // The projectile speed multiplier is the upgrade speed times type column 0, and size
            // is the upgrade size; both stay 1.0 for techniques that take no upgrades.
            return new Calculation(carrierType, release, normalizedPacketPower, powerFactor,
                    0, 0, safeInt(tunedDamage), tunedFullCost, finalDamage, finalCost,
                    isTypeEnabled(carrierType),
                    HexJrmcTechUpgrades.applies(hexId)
                            ? HexJrmcTechUpgrades.speed(upgrades)
                            * HexTechNativeConfig.typeMultiplier(carrierType, 0) : 1.0D,
                    HexJrmcTechUpgrades.applies(hexId) ? HexJrmcTechUpgrades.size(upgrades) : 1.0D);
        } catch (Throwable t) {
            return failCalculation("hex-output-" + causeName(t), unwrap(t));
        }
    }

    /**
     * For the listed technique ids, the cost is raised to the largest of the base cost, a fixed
     * floor and a fraction of max Ki; it is never lowered. Example: black_coffin with base 3,000
     * and max Ki 200,000 gives ceil(12,000) = 12,000. Every other id keeps its base cost.
     */
    private static int tunedTechniqueFullCost(EntityPlayer player, String id, int baseCost) {
        int floor = 0;
        double maxKiFraction = 0.0D;
        if ("black_coffin".equals(id)) {
            floor = 5_000;
            maxKiFraction = 0.060D;
        } else if ("black_coffin_chant".equals(id)) {
            floor = 10_000;
            maxKiFraction = 0.130D;
        } else if ("black_coffin_third_form".equals(id)
                || "black_coffin_third_form_evolution".equals(id)) {
            floor = 16_000;
            maxKiFraction = 0.220D;
        } else if ("blackhole".equals(id)) {
            floor = 14_000;
            maxKiFraction = 0.180D;
        } else if ("stardust_breaker".equals(id)) {
            floor = 12_000;
            maxKiFraction = 0.160D;
        } else if ("phantom_beam_blast".equals(id)) {
            floor = 15_000;
            maxKiFraction = 0.200D;
        } else if ("phantom_step".equals(id)) {
            floor = 12_500;
            maxKiFraction = 0.170D;
        } else {
            return baseCost;
        }

        int maxKi = HexDBCPlayerEnergy.getKiMax(player);
        // A max Ki of 0 or less disables the Ki-based term, leaving the base cost and the floor.
        long fromKi = maxKi <= 0 ? 0L
                : (long) Math.ceil(maxKi * maxKiFraction);
        long tuned = Math.max(baseCost, Math.max(floor, fromKi));
        // The long result is narrowed back to int and saturates at Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, tuned);
    }

    /**
     * Tuned full-charge damage; when upgrades apply, it is multiplied by the upgrade damage factor
     * and type column 1 of the technique's carrier type. It does no release or packet-power
     * scaling.
     */
    public static double previewFullDamage(EntityPlayer player, String id, float base, byte[] upgrades) {
        double tuned = tunedTechniqueDamage(id, base);
        return HexJrmcTechUpgrades.applies(id)
                ? tuned * HexJrmcTechUpgrades.damage(upgrades)
                * HexTechNativeConfig.typeMultiplier(HexJrmcTechBridge.carrierTypeFor(id), 1) : tuned;
    }

    /**
     * Tuned full cost times the upgrade cost factor, the global cost multiplier and type column 2.
     * A product of 0 or less gives 0, and any positive fraction gives at least 1.
     */
    public static int previewFullCost(EntityPlayer player, String id, int base, byte[] upgrades) {
        int tuned = tunedTechniqueFullCost(player, id, base);
        if (!HexJrmcTechUpgrades.applies(id) || tuned <= 0) {
            return tuned;
        }
        double cost = tuned * HexJrmcTechUpgrades.cost(upgrades) * HexTechNativeConfig.costMultiplier()
                * HexTechNativeConfig.typeMultiplier(HexJrmcTechBridge.carrierTypeFor(id), 2);
        return cost <= 0.0D ? 0 : Math.max(1, safeTruncatedCost(cost));
    }

    /**
     * For the listed ids, base damage is doubled, then raised to the floor and limited by the cap,
     * with the cap applied last so it wins. Example: blackhole base 300,000 becomes 600,000, below
     * the floor, so the result is 1,000,000; base 9,000,000 becomes 18,000,000, above the cap, so
     * the result is 15,000,000.
     */
    private static double tunedTechniqueDamage(String id, float baseDamage) {
        double floor = 0.0D;
        double mult = 1.0D;
        double cap = baseDamage;
        if ("black_coffin".equals(id)) {
            floor = 600_000.0D;
            mult = 2.0D;
            cap = 30_000_000.0D;
        } else if ("black_coffin_chant".equals(id)) {
            floor = 1_800_000.0D;
            mult = 2.0D;
            cap = 30_000_000.0D;
        } else if ("black_coffin_third_form".equals(id)
                || "black_coffin_third_form_evolution".equals(id)) {
            floor = 4_000_000.0D;
            mult = 2.0D;
            cap = 30_000_000.0D;
        } else if ("blackhole".equals(id)) {
            floor = 1_000_000.0D;
            mult = 2.0D;
            cap = 15_000_000.0D;
        } else if ("stardust_breaker".equals(id)) {
            floor = 1_250_000.0D;
            mult = 2.0D;
            cap = 18_000_000.0D;
        } else if ("phantom_beam_blast".equals(id)) {
            floor = 1_400_000.0D;
            mult = 2.0D;
            cap = 18_000_000.0D;
        } else if ("phantom_step".equals(id)) {
            floor = 1_200_000.0D;
            mult = 2.0D;
            cap = 18_000_000.0D;
        } else {
            return baseDamage;
        }
        return Math.min(cap, Math.max(floor, baseDamage * mult));
    }

    /**
     * Native per-Tech ki cost (carrier type x projectile speed x effect count,
     * damage-scaled, minus the Cost stat, times DBC's cost percentage). Throws
     * when the tech fields or stat modifiers are out of range.
     */
    private static int calculateNativeKiCost(String[] tech, int costStat, byte[] statMods, int carrierType) {
        // Example: carrier 0 (1.2), speed 1 (1.0), tech[6]=0 (effect factor 1), tech[5]=100 and
        // cost stat 1000 give base 1200. Mod index 2 takes off 25% for 900, and with a DBC
        // percentage of 100, the float-derived 0.01 factor truncates the result to 899.
        if (tech == null || tech.length <= 6) {
            throw new IllegalArgumentException("tech fields");
        }
        if (statMods == null || statMods.length <= 2) {
            throw new IllegalArgumentException("stat modifiers");
        }
        if (carrierType < 0 || carrierType >= TECH_TYPE_COST.length) {
            throw new IllegalArgumentException("carrier " + carrierType);
        }
        // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException,
        // for non-numeric fields, so callers see a single exception family.
        int speed = Integer.parseInt(tech[4]);
        if (speed < 0 || speed >= TECH_SPEED_COST.length) {
            throw new IllegalArgumentException("speed " + speed);
        }
        int effectCost = Integer.parseInt(tech[6]) + 1;
        int damagePercent = Integer.parseInt(tech[5]);
        int costBaseDamage = (int) (damagePercent * 0.01D * costStat);
        double base = (double) costBaseDamage
                * TECH_TYPE_COST[carrierType]
                * TECH_SPEED_COST[speed]
                * effectCost;
        int costReductionIndex = statMods[2];
        // Bytes are signed, so a negative modifier is read as unsigned; for example, -1 becomes
        // 255, which then fails the 0 to 10 range check.
        if (costReductionIndex < 0) {
            costReductionIndex += 256;
        }
        if (costReductionIndex < 0 || costReductionIndex >= TECH_STAT_VALUES.length) {
            throw new IllegalArgumentException("cost stat mod " + costReductionIndex);
        }
        // Negated, so the table value is subtracted as a percentage of base.
        float costModifier = -TECH_STAT_VALUES[costReductionIndex] * 0.01F;
        int adjusted = (int) (base + base * costModifier);
        return (int) ((double) adjusted * getDbcTechCostMod() * 0.009999999776482582D);
    }

    /**
     * A negative configured value is clamped to 0, which makes every native cost 0; a missing
     * field or a failed read uses 100.
     */
    private static int getDbcTechCostMod() {
        try {
            if (dbcTechCostMod == null) {
                return 100;
            }
            int value = dbcTechCostMod.getInt(null);
            return value < 0 ? 0 : value;
        } catch (Throwable ignored) {
            return 100;
        }
    }

    /**
     * Builds the native context from JGPlayerMP handles. The cost attribute is
     * read from a copy of the player's NBT with both states reset and the status
     * effects 5, 13, 19 and 20 removed.
     */
    private static NativeContext buildJgPlayerContext(EntityPlayer player) throws Exception {
        if (jgPlayerCtor == null || jgConnectBaseNbt == null || jgSetNbt == null
                || jgGetAttribute == null || jgGetPowerType == null
                || jgGetRace == null || jgGetClassId == null || jgGetRelease == null
                || statusEffectNbt == null) {
            throw new IllegalStateException("JGPlayerMP reflection is incomplete");
        }
        // The live wrapper supplies identity, release and the damage attribute with the player's
        // current states and effects.
        Object live = newJgPlayer(player);
        Object nbtValue = invokeChecked(jgConnectBaseNbt, live);
        if (!(nbtValue instanceof NBTTagCompound)) {
            throw new IllegalStateException("JGPlayerMP.connectBaseNBT returned no compound");
        }
        NBTTagCompound liveNbt = (NBTTagCompound) nbtValue;
        int powerType = number(invokeChecked(jgGetPowerType, live), "powerType");
        int race = number(invokeChecked(jgGetRace, live), "race");
        int playerClass = number(invokeChecked(jgGetClassId, live), "class");
        int release = number(invokeChecked(jgGetRelease, live), "release");
        int damageAttribute = number(invokeChecked(jgGetAttribute, live, 3), "damageAttribute");

        // Edits go into a copy, so the player's own NBT stays untouched; a second wrapper is
        // pointed at that copy with jgSetNbt before attribute 3 is read again.
        NBTTagCompound costNbt = (NBTTagCompound) liveNbt.func_74737_b();
        costNbt.func_74774_a("jrmcState", (byte) 0);
        costNbt.func_74774_a("jrmcState2", (byte) 0);
        removeStatus(costNbt, 5);
        removeStatus(costNbt, 13);
        removeStatus(costNbt, 19);
        removeStatus(costNbt, 20);
        Object cost = newJgPlayer(player);
        invokeChecked(jgSetNbt, cost, costNbt);
        int costAttribute = number(invokeChecked(jgGetAttribute, cost, 3), "costAttribute");
        return new NativeContext(powerType, race, playerClass, release,
                damageAttribute, costAttribute);
    }

    /**
     * Same result as the JGPlayerMP path, built from raw NBT reads and the static attribute
     * function. The damage call passes the current states and effects, while the cost call passes
     * states 0 and 0 and clears effects 5, 13, 19 and 20.
     */
    private static NativeContext buildManualContext(EntityPlayer player) throws Exception {
        int[] attrs = (int[]) invokeChecked(playerAttributes, null, player);
        // Index 3 is the attribute read below, so the array needs at least four entries.
        if (attrs == null || attrs.length <= 3) {
            throw new IllegalStateException("PlyrAttrbts length " + (attrs == null ? 0 : attrs.length));
        }
        int powerType = getByte(player, "jrmcPwrtyp", 1);
        int race = getByte(player, "jrmcRace", 0);
        int playerClass = getByte(player, "jrmcClass", 0);
        int state = getByte(player, "jrmcState", 0);
        int state2 = getByte(player, "jrmcState2", 0);
        String stateX = getString(player, "jrmcSSltX", "");
        int release = clamp(getByte(player, KEY_RELEASE, 0), 0, 100);
        int arcReserve = getInt(player, "jrmcArcRsrv", 0);

        String majinAbsorption = getString(player, "jrmcMajinAbsorptionData", "");
        String status = getString(player, "jrmcStatusEff", "");
        // The "," fallback splits to an empty array, because String.split drops trailing empty
        // strings.
        String[] skillSlots = getString(player, "jrmcSSlts", ",").split(",");
        boolean st12 = hasStatus(12, status);
        boolean st14 = hasStatus(14, status);
        boolean st5 = hasStatus(5, status);
        boolean st13 = hasStatus(13, status);
        boolean st19 = hasStatus(19, status);
        boolean st20 = hasStatus(20, status);
        boolean st10Or11 = hasStatus(10, status) || hasStatus(11, status);
        int damageAttribute = invokePlayerAttribute(player, attrs, 3, state, state2, race, stateX,
                release, arcReserve, st14, st12, st5,
                st13, st19, st20, powerType,
                skillSlots, st10Or11, majinAbsorption);
        int costAttribute = invokePlayerAttribute(player, attrs, 3, 0, 0, race, stateX,
                release, arcReserve, st14, st12, false,
                false, false, false, powerType,
                skillSlots, st10Or11, majinAbsorption);
        return new NativeContext(powerType, race, playerClass, release,
                damageAttribute, costAttribute);
    }

    /**
     * Unwraps a constructor failure so callers see the wrapper's own exception.
     */
    private static Object newJgPlayer(EntityPlayer player) throws Exception {
        try {
            return jgPlayerCtor.newInstance(player);
        } catch (InvocationTargetException e) {
            throw asException(unwrap(e));
        }
    }

    private static void removeStatus(NBTTagCompound nbt, int id) throws Exception {
        invokeChecked(statusEffectNbt, null, id, nbt, Boolean.FALSE);
    }

    /**
     * A null handle becomes NoSuchMethodException; target exceptions are unwrapped; any other
     * Throwable is wrapped so it fits the throws Exception signature.
     */
    private static Object invokeChecked(Method method, Object target, Object... args) throws Exception {
        if (method == null) {
            throw new NoSuchMethodException("native method unavailable");
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw asException(unwrap(e));
        } catch (Throwable t) {
            throw asException(t);
        }
    }

    /**
     * Reflected results arrive boxed, so any Number subtype is accepted and narrowed with
     * intValue.
     */
    private static int number(Object value, String label) {
        if (!(value instanceof Number)) {
            throw new IllegalStateException(label + " was not numeric");
        }
        return ((Number) value).intValue();
    }

    private static Exception asException(Throwable t) {
        return t instanceof Exception ? (Exception) t : new Exception(t);
    }

    /**
     * Follows nested InvocationTargetException wrappers for up to 8 levels and stops early on a
     * null or self-referencing cause; a null input returns null.
     */
    private static Throwable unwrap(Throwable t) {
        Throwable out = t;
        int guard = 0;
        while (out instanceof InvocationTargetException && guard++ < 8) {
            Throwable cause = ((InvocationTargetException) out).getTargetException();
            if (cause == null || cause == out) {
                break;
            }
            out = cause;
        }
        return out;
    }

    /**
     * Builds a stage suffix such as "NumberFormatException-For_input_string:_"x"". Spaces become
     * underscores, square brackets become parentheses so the tag shown inside the chat message's
     * brackets holds none of its own, and the message is cut to 48 characters.
     */
    private static String causeName(Throwable t) {
        Throwable root = unwrap(t);
        if (root == null) {
            return "unknown";
        }
        String name = root.getClass().getSimpleName();
        if (name == null || name.length() <= 0) {
            name = root.getClass().getName();
        }
        String message = root.getMessage();
        if (message == null || message.trim().length() <= 0) {
            return name;
        }
        message = message.replace(' ', '_').replace('[', '(').replace(']', ')');
        if (message.length() > 48) {
            message = message.substring(0, 48);
        }
        return name + "-" + message;
    }

    /**
     * Unlike invokeChecked, this calls the handle directly, so a null handle raises
     * NullPointerException and target errors stay wrapped. A non-numeric result falls back to the
     * raw attrs entry, clamped to the last index.
     */
    private static int invokePlayerAttribute(EntityPlayer player, int[] attrs, int attribute, int state, int state2,
                                             int race, String stateX, int release, int arcReserve, boolean st14, boolean st12,
                                             boolean st5, boolean st13, boolean st19, boolean st20, int powerType,
                                             String[] skillSlots, boolean st10Or11, String majinAbsorption) throws Exception {
        Object value = getPlayerAttribute.invoke(null, player, attrs, attribute, state, state2, race, stateX,
                release, arcReserve, st14, st12, st5, st13, st19, st20, powerType, skillSlots, st10Or11, majinAbsorption);
        return value instanceof Number ? ((Number) value).intValue() : attrs[Math.min(attribute, attrs.length - 1)];
    }

    /**
     * Double-checked binding: the volatile flag gives a lock-free fast path, and the 5000 ms retry
     * throttle is checked both before and inside the lock. The attempt time is stamped before
     * trying, so a slow failure still counts toward the throttle.
     */
    private static boolean ensureReflection() {
        if (reflectionReady) {
            return true;
        }
        long now = System.currentTimeMillis();
        if (reflectionFailed && now - lastReflectionAttemptMs < 5000L) {
            return false;
        }
        synchronized (HexJrmcNativeTechCombat.class) {
            if (reflectionReady) {
                return true;
            }
            now = System.currentTimeMillis();
            if (reflectionFailed && now - lastReflectionAttemptMs < 5000L) {
                return false;
            }
            lastReflectionAttemptMs = now;
            try {
                // forName with initialize set to true runs JRMCoreH's static setup; a missing
                // class lands in the outer catch and fails the whole bind.
                Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH", true,
                        HexJrmcNativeTechCombat.class.getClassLoader());
                getInt = helper.getMethod("getInt", EntityPlayer.class, String.class);
                setInt = helper.getMethod("setInt", int.class, EntityPlayer.class, String.class);
                getByte = helper.getMethod("getByte", EntityPlayer.class, String.class);
                setByte = helper.getMethod("setByte", int.class, EntityPlayer.class, String.class);
                // Optional handles: a failed lookup leaves them null instead of failing the bind,
                // and the readers below then fall back.
                try {
                    getString = helper.getMethod("getString", EntityPlayer.class, String.class);
                } catch (Throwable ignored) {
                    getString = null;
                }
                try {
                    isCreative = helper.getMethod("isInCreativeMode", Entity.class);
                } catch (Throwable ignored) {
                    isCreative = null;
                }
                try {
                    Class<?> config = Class.forName("JinRyuu.JRMCore.JRMCoreConfig", true,
                            HexJrmcNativeTechCombat.class.getClassLoader());
                    typeEnabled = config.getField("dat5695");
                    typeData = config.getField("dat5696");
                } catch (Throwable ignored) {
                    typeEnabled = null;
                    typeData = null;
                }

                // setAccessible failures are ignored; makeAccessible also skips null handles.
                makeAccessible(getInt);
                makeAccessible(setInt);
                makeAccessible(getByte);
                makeAccessible(setByte);
                makeAccessible(getString);
                makeAccessible(isCreative);
                try {
                    if (typeEnabled != null) {
                        typeEnabled.setAccessible(true);
                    }
                } catch (Throwable ignored) {
                }
                try {
                    if (typeData != null) {
                        typeData.setAccessible(true);
                    }
                } catch (Throwable ignored) {
                }
                // Success clears the failure flag, so later calls take the fast path without
                // rechecking the throttle.
                reflectionReady = true;
                reflectionFailed = false;
                lastFailureStage = "ok";
            } catch (Throwable t) {
                reflectionFailed = true;
                reflectionReady = false;
                recordFailure("reflection-init", t);
            }
        }
        return reflectionReady;
    }

    private static void makeAccessible(Method method) {
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null so callers can write return failCalculation(...) in one step.
     */
    private static Calculation failCalculation(String stage, Throwable cause) {
        recordFailure(stage, cause);
        return null;
    }

    /**
     * The stage is updated on every call, but the stderr line and the root-cause stack trace are
     * printed at most once per 5000 ms.
     */
    private static void recordFailure(String stage, Throwable cause) {
        lastFailureStage = stage == null || stage.length() <= 0 ? "unknown" : stage;
        long now = System.currentTimeMillis();
        if (now - lastFailureLogMs < 5000L) {
            return;
        }
        lastFailureLogMs = now;
        System.err.println("[HexTech] JRMC native calculation failed at " + lastFailureStage);
        Throwable root = unwrap(cause);
        if (root != null) {
            root.printStackTrace();
        }
    }

    private static String safeFailureStage() {
        String stage = lastFailureStage;
        return stage == null || stage.length() <= 0 ? "unknown" : stage;
    }

    /**
     * Any failure, including an unbound statusEffect handle, counts as the effect being absent.
     */
    private static boolean hasStatus(int id, String status) {
        boolean out = false;
        try {
            Object value = statusEffect.invoke(null, id, status == null ? "" : status);
            out = value instanceof Boolean && ((Boolean) value).booleanValue();
        } catch (Throwable ignored) {
        }
        return out;
    }

    /**
     * Prefers JRMCore's isInCreativeMode when it returns a Boolean, then the player's capabilities
     * flag; any error there counts as not creative.
     */
    private static boolean isCreative(EntityPlayer player) {
        if (player == null) {
            return false;
        }
        try {
            if (isCreative != null) {
                Object value = isCreative.invoke(null, player);
                if (value instanceof Boolean) {
                    return ((Boolean) value).booleanValue();
                }
            }
        } catch (Throwable ignored) {
            // Fall through to vanilla's ability flag.
        }
        try {
            return player.field_71075_bZ != null && player.field_71075_bZ.field_75098_d;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The enabled array is read again on every call, so config changes take effect at once; an
     * index outside the array gives false.
     */
    private static boolean isTypeEnabled(int type) {
        try {
            boolean[] enabled = (boolean[]) typeEnabled.get(null);
            return enabled != null && type >= 0 && type < enabled.length && enabled[type];
        } catch (Throwable ignored) {
            // Fallback keeps the base carrier types usable.
            return type >= 0 && type <= 8;
        }
    }

    /**
     * Returns 1.0 for missing data, indices out of range, or a NaN or infinite entry, so a bad
     * table never changes a result.
     */
    private static double getTypeMultiplier(int type, int column) {
        try {
            double[][] data = (double[][]) typeData.get(null);
            if (data == null || type < 0 || type >= data.length
                    || data[type] == null || column < 0 || column >= data[type].length) {
                return 1.0D;
            }
            double value = data[type][column];
            return Double.isNaN(value) || Double.isInfinite(value) ? 1.0D : value;
        } catch (Throwable ignored) {
            return 1.0D;
        }
    }

    /**
     * Returns the fallback if the handle is unbound, the call throws, or the result is not a
     * Number.
     */
    private static int getInt(EntityPlayer player, String key, int fallback) {
        try {
            Object value = getInt.invoke(null, player, key);
            return value instanceof Number ? ((Number) value).intValue() : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * JRMCoreH's setter takes the value first; false reports a failed write so reserve can roll
     * back.
     */
    private static boolean setInt(EntityPlayer player, String key, int value) {
        try {
            setInt.invoke(null, Integer.valueOf(value), player, key);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static int getByte(EntityPlayer player, String key, int fallback) {
        try {
            Object value = getByte.invoke(null, player, key);
            return value instanceof Number ? ((Number) value).intValue() : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Same contract as setInt; the byte narrowing is left to JRMCoreH.
     */
    private static boolean setByte(EntityPlayer player, String key, int value) {
        try {
            setByte.invoke(null, Integer.valueOf(value), player, key);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Falls back when the handle is unbound, which ensureReflection allows, or when the result is
     * not a String.
     */
    private static String getString(EntityPlayer player, String key, String fallback) {
        try {
            Object value = getString.invoke(null, player, key);
            return value instanceof String ? (String) value : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Maps a negative packet power to its unsigned byte value and caps it at 100.
     * {@code Integer.MIN_VALUE} becomes -1, which is below the valid minimum.
     */
    private static int normalizePacketPower(int packetPower) {
        // Masking Integer.MIN_VALUE would give 0, so it is mapped to -1 instead.
        if (packetPower == Integer.MIN_VALUE) {
            return -1;
        }
        int power = packetPower;
        // Only the low byte is kept: -56 becomes 200, and -200 becomes 56.
        if (power < 0) {
            power &= 0xff;
        }
        if (power > 100) {
            power = 100;
        }
        return power;
    }

    /** Linear damage factor of the native packet power: 0 below min, 1 at full. */
    private static double packetPowerFactor(int normalizedPacketPower) {
        // Same formula that calculate applies inline: 25 gives 0.5, and 50 or more gives 1.0.
        if (normalizedPacketPower < MIN_VALID_PACKET_POWER) {
            return 0.0D;
        }
        return (double) Math.min(normalizedPacketPower, FULL_PACKET_POWER)
                / (double) FULL_PACKET_POWER;
    }

    /**
     * Truncates a cost to an int. NaN and non-positive values give 0; values at or
     * above {@code Integer.MAX_VALUE} saturate.
     */
    private static int safeTruncatedCost(double value) {
        if (Double.isNaN(value) || value <= 0.0D) {
            return 0;
        }
        // Saturates instead of letting the int cast wrap huge products.
        if (value >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) value;
    }

    /**
     * Public accessors so other code can show the same charge limits this class enforces.
     */
    public static int minimumValidPacketPower() {
        return MIN_VALID_PACKET_POWER;
    }

    public static int fullPacketPower() {
        return FULL_PACKET_POWER;
    }

    /**
     * Rounds to the nearest int, unlike safeTruncatedCost, which truncates; calculate uses it for
     * rawDamage.
     */
    private static int safeInt(double value) {
        if (Double.isNaN(value) || value <= 0.0D) {
            return 0;
        }
        if (value >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.round(value);
    }

    /**
     * Any parse failure, null input included, gives the fallback.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Assumes min is not greater than max; otherwise values below min return min.
     */
    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * A null or empty label is shown as "Hex Tech" in chat.
     */
    private static String safeLabel(String label) {
        return label == null || label.length() <= 0 ? "Hex Tech" : label;
    }

    /**
     * Chat delivery errors are swallowed, so a failed message never interrupts reserve's flow.
     */
    private static void send(EntityPlayer player, String message) {
        if (player == null || message == null) {
            return;
        }
        try {
            player.func_145747_a(new ChatComponentText(message));
        } catch (Throwable ignored) {
        }
    }

}
