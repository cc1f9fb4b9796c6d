/*
 * Builds fixed combat kits for roster characters and picks moves from them during a fight.
 * forRoster normalizes a roster id, matches it against a table of branches and builds move arrays
 * through kit and the per-shape builders (wave, blast, laser and the rest). It then passes them
 * through load to the private constructor, which replaces nulls and applies cooldown floors. At
 * fight time a caller passes its current stage and distance to chooseSuper or chooseUltimate. Both
 * filter the pool through KiMove.available and return one match uniformly at random, or null when
 * nothing fits. Loadout fields are final, and the getters hand out array copies.
 */
package com.example.examplemod.survival;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The constructor is private, so instances come only from forRoster and its demonLoadout helper,
 * both through load.
 */
public final class SurvivalCharacterCombatLoadout {
    /**
     * Stored as specialA and specialB; the constructor substitutes NONE for null, so callers never
     * see a null special.
     */
    public enum Special {
        NONE,
        WILD_SENSE,
        POWER_BOOST,
        TIME_SKIP_SPIKE,
        TIME_BIND
    }

    /**
     * move() stamps NATIVE_KI on every wave, blast, disk, laser, spiral, big, barrage and
     * explosion entry; only custom() sets one of the other kinds.
     */
    public enum MoveKind {
        NATIVE_KI,
        TRI_BEAM,
        MULTI_FORM_ATTACK,
        DRAGON_FIST_RUSH,
        TIME_SKIP_MOLOTOV,
        TIME_SKIP_SPIKE,
        TIME_BIND
    }

    /**
     * Immutable description of one technique: projectile parameters, a melee ratio, and inclusive
     * distance and stage windows that decide when it may be picked.
     */
    public static final class KiMove {
        public final String name;
        public final MoveKind kind;
        /**
         * Shape code set by the builder that made the move: wave 0, blast 1, disk 2, laser 3,
         * spiral 4, big 5, barrage 6, explosion 8. custom() always uses 1.
         */
        public final byte type;
        public final byte speed;
        public final byte density;
        public final byte charge;
        public final byte color;
        /**
         * Kept within 0.02 to 4.00 by the constructor, so consumers can multiply by it without
         * checking for NaN, infinity or negative values.
         */
        public final double meleeRatio;
        /**
         * minRange and maxRange form an inclusive distance window; the constructor guarantees 0 <=
         * minRange <= maxRange.
         */
        public final double minRange;
        public final double maxRange;
        /**
         * Inclusive stage window; the constructor guarantees 0 <= minStage <= maxStage. Entries
         * with maxStage 99 stay usable at every higher stage the table uses.
         */
        public final int minStage;
        public final int maxStage;

        /**
         * Normalizes all inputs, so a move can never hold a null name or kind, an inverted window
         * or an out-of-range ratio.
         */
        private KiMove(String name, MoveKind kind, int type, int speed, int density, int charge, int color,
                double meleeRatio, double minRange, double maxRange, int minStage, int maxStage) {
            this.name = name == null ? "Ki Technique" : name;
            this.kind = kind == null ? MoveKind.NATIVE_KI : kind;
            // The narrowing cast keeps the low 8 bits, so an int above 127 would wrap negative
            // (200 becomes -56). The table's speed, density, charge and color arguments stay
            // within 0 to 118.
            this.type = (byte) type;
            this.speed = (byte) speed;
            this.density = (byte) density;
            this.charge = (byte) charge;
            this.color = (byte) color;
            // Example: 1.62 stays 1.62, 5.0 becomes 4.00, and 0.0 or NaN becomes 0.02.
            this.meleeRatio = clamp(meleeRatio, 0.02, 4.00);
            this.minRange = Math.max(0.0, minRange);
            // An inverted window collapses rather than failing: minRange 7 with maxRange 5 stores
            // [7, 7], so only distance 7.0 qualifies. A negative minRange is first raised to 0.
            this.maxRange = Math.max(this.minRange, maxRange);
            this.minStage = Math.max(0, minStage);
            // Same repair for stages: minStage 3 with maxStage 1 becomes [3, 3].
            this.maxStage = Math.max(this.minStage, maxStage);
        }

        /**
         * Both bounds are inclusive on both axes. For a wave with range 5 to 62 and stages 0 to
         * 99, distance 62.0 at stage 0 passes, while 62.01 or 4.99 fails.
         */
        public boolean available(int stage, double distance) {
            return stage >= minStage && stage <= maxStage && distance >= minRange && distance <= maxRange;
        }
    }

    /**
     * Pool for chooseSuper; ultimates feeds chooseUltimate. Each array is never null after
     * construction but may be empty or hold null entries, which choose skips.
     */
    private final KiMove[] supers;
    private final KiMove[] ultimates;
    private final Special specialA;
    private final Special specialB;
    /**
     * Cooldown bounds in whatever unit the caller ticks in; this class only stores them. Each max
     * is guaranteed to be at least its min.
     */
    private final int ultimateMinCooldown;
    private final int ultimateMaxCooldown;
    private final int specialMinCooldown;
    private final int specialMaxCooldown;

    private SurvivalCharacterCombatLoadout(KiMove[] supers, KiMove[] ultimates, Special specialA, Special specialB,
            int ultimateMinCooldown, int ultimateMaxCooldown, int specialMinCooldown, int specialMaxCooldown) {
        // The arrays are stored without copying. Every caller passes a fresh varargs array from
        // kit, so the loadout is the only holder.
        this.supers = supers == null ? new KiMove[0] : supers;
        this.ultimates = ultimates == null ? new KiMove[0] : ultimates;
        this.specialA = specialA == null ? Special.NONE : specialA;
        this.specialB = specialB == null ? Special.NONE : specialB;
        // Ultimate cooldowns are floored at 80 and special cooldowns at 60. Example: ultimate
        // arguments 50 and 40 become min 80, max 80. Special arguments 76 and 126 pass through
        // unchanged.
        this.ultimateMinCooldown = Math.max(80, ultimateMinCooldown);
        this.ultimateMaxCooldown = Math.max(this.ultimateMinCooldown, ultimateMaxCooldown);
        this.specialMinCooldown = Math.max(60, specialMinCooldown);
        this.specialMaxCooldown = Math.max(this.specialMinCooldown, specialMaxCooldown);
    }

    /**
     * A shallow copy: callers can reorder or null out their copy without affecting the pool. The
     * KiMove entries are shared, but they have only final fields.
     */
    public KiMove[] getSupers() { return supers.clone(); }
    public KiMove[] getUltimates() { return ultimates.clone(); }
    public Special getSpecialA() { return specialA; }
    public Special getSpecialB() { return specialB; }
    public int getUltimateMinCooldown() { return ultimateMinCooldown; }
    public int getUltimateMaxCooldown() { return ultimateMaxCooldown; }
    public int getSpecialMinCooldown() { return specialMinCooldown; }
    public int getSpecialMaxCooldown() { return specialMaxCooldown; }

    /**
     * Returns null when no super fits the stage and distance, so callers must handle that case.
     */
    public KiMove chooseSuper(Random rng, int stage, double distance) {
        return choose(rng, supers, stage, distance);
    }

    /**
     * Same as chooseSuper but over the ultimate pool. Several kits have stage or distance gaps
     * where this returns null.
     */
    public KiMove chooseUltimate(Random rng, int stage, double distance) {
        return choose(rng, ultimates, stage, distance);
    }

    /**
     * Filter then pick: collects every non-null move whose available() accepts the stage and
     * distance, then draws one index uniformly. Duplicate entries are not merged, so each array
     * slot counts once.
     */
    private static KiMove choose(Random rng, KiMove[] pool, int stage, double distance) {
        // Covers an empty kit before a list is allocated.
        if (pool == null || pool.length == 0) return null;
        List<KiMove> valid = new ArrayList<KiMove>();
        for (int i = 0; i < pool.length; i++) {
            KiMove move = pool[i];
            // Null slots are ignored rather than throwing, so a sparse array still works.
            if (move != null && move.available(stage, distance)) valid.add(move);
        }
        // Reached when every move is gated out; nextInt(0) below would throw, so this check must
        // stay before it.
        if (valid.isEmpty()) return null;
        // With a null rng, each call creates a new unseeded Random, so results cannot be
        // reproduced. Pass a Random to get repeatable draws.
        Random random = rng == null ? new Random() : rng;
        // Example for goku_frieza_saga supers at stage 2, distance 10: Kamehameha, Rapid Ki Volley
        // and both Kaioken waves pass, while the stage-3-only wave fails. That leaves 4 valid
        // moves and a draw of nextInt(4).
        return valid.get(random.nextInt(valid.size()));
    }

    /**
     * Each call builds new move arrays and a new loadout; nothing is cached. An unmatched id,
     * including null or blank, falls through to the generic kit at the end.
     */
    public static SurvivalCharacterCombatLoadout forRoster(String rosterId) {
        // Trimming and Locale.ROOT lowercasing make matching insensitive to case and surrounding
        // spaces, independent of the default locale. " DB_Tien " matches "db_tien", and null
        // becomes "" and takes the default kit.
        String id = rosterId == null ? "" : rosterId.trim().toLowerCase(Locale.ROOT);
        // Builder arguments read name, speed, density, charge, color, melee ratio, minRange,
        // maxRange, minStage, maxStage. load's last four are ultimate min and max cooldown, then
        // special min and max.
        if ("db_kid_goku".equals(id)) {
            return load(kit(wave("Kamehameha", 78, 76, 78, 2, 0.66, 4, 56, 0, 99),
                            blast("Orange Ki Shot", 94, 58, 54, 8, 0.42, 3, 50, 0, 99)),
                    kit(wave("Full-Power Kamehameha", 62, 92, 96, 2, 1.04, 7, 62, 0, 99)),
                    Special.NONE, Special.NONE, 285, 370, 145, 210);
        }
        if ("db_kid_krillin".equals(id)) {
            return load(kit(wave("Kamehameha", 82, 72, 74, 2, 0.60, 4, 54, 0, 99),
                            barrage("Yellow Ki Scatter", 96, 44, 46, 7, 0.13, 4, 48, 0, 99)),
                    kit(disk("Destructo Disc", 82, 92, 92, 7, 1.02, 7, 62, 0, 99)),
                    Special.NONE, Special.NONE, 290, 380, 150, 215);
        }
        if ("db_yamcha".equals(id)) {
            return load(kit(blast("Spirit Ball", 90, 82, 82, 28, 0.72, 4, 58, 0, 99),
                            wave("Kamehameha", 80, 74, 76, 2, 0.60, 5, 58, 0, 99)),
                    kit(big("Super Spirit Ball", 54, 96, 96, 28, 1.20, 7, 66, 0, 99)),
                    Special.NONE, Special.NONE, 265, 350, 140, 205);
        }
        // Two ids share one branch and therefore get identical kits.
        if ("db_master_roshi".equals(id) || "db_jackie_chun".equals(id)) {
            return load(kit(wave("Kamehameha", 76, 84, 88, 2, 0.72, 5, 60, 0, 99),
                            laser("Thunder Shock Surprise", 92, 82, 86, 7, 0.72, 4, 56, 0, 99),
                            blast("Turtle School Ki Blast", 92, 64, 62, 7, 0.46, 3, 52, 0, 99)),
                    kit(wave("MAX Power Kamehameha", 52, 100, 100, 2, 1.32, 8, 68, 0, 99),
                            laser("20,000 Volt Thunder Shock", 70, 100, 100, 7, 1.18, 5, 62, 0, 99)),
                    Special.NONE, Special.POWER_BOOST, 245, 330, 125, 180);
        }
        if ("db_grandpa_gohan".equals(id)) {
            return load(kit(wave("Kamehameha", 80, 78, 82, 2, 0.66, 5, 58, 0, 99),
                            blast("Yellow Ki Palm", 94, 66, 62, 7, 0.50, 3, 52, 0, 99)),
                    kit(wave("Full-Power Kamehameha", 58, 96, 100, 2, 1.16, 7, 66, 0, 99)),
                    Special.NONE, Special.NONE, 260, 350, 135, 195);
        }
        if ("db_general_blue".equals(id)) {
            return load(kit(laser("Psychic Eye Ray", 108, 70, 66, 12, 0.50, 4, 58, 0, 99),
                            blast("Telekinetic Burst", 92, 76, 74, 3, 0.58, 3, 54, 0, 99)),
                    kit(laser("Psychic Paralysis Ray", 86, 96, 96, 12, 1.02, 5, 62, 0, 99)),
                    Special.NONE, Special.NONE, 275, 365, 140, 205);
        }
        if ("db_launch".equals(id)) {
            return load(kit(laser("Machine-Gun Burst", 116, 42, 40, 7, 0.20, 3, 46, 0, 99),
                            barrage("Rapid Gunfire", 110, 38, 38, 8, 0.11, 3, 46, 0, 99)),
                    kit(barrage("Full Magazine", 96, 68, 70, 8, 0.78, 4, 50, 0, 99)),
                    Special.NONE, Special.NONE, 300, 390, 155, 220);
        }
        // At distance 40 only the Dodon Ray super fits, since the custom moves end at 30 and 32.
        // Both ultimates end at 34 and 36, so chooseUltimate returns null there.
        if ("db_tien".equals(id)) {
            return load(kit(laser("Dodon Ray", 114, 82, 72, 25, 0.70, 4, 64, 0, 99),
                            custom("Tri-Beam", MoveKind.TRI_BEAM, 0.96, 3, 30, 0, 99),
                            custom("Multi-Form Attack", MoveKind.MULTI_FORM_ATTACK, 0.88, 4, 32, 0, 99)),
                    kit(custom("Full-Power Tri-Beam", MoveKind.TRI_BEAM, 1.28, 4, 34, 0, 99),
                            custom("Four-Body Tri-Beam", MoveKind.MULTI_FORM_ATTACK, 1.18, 5, 36, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 235, 320, 120, 180);
        }
        // TIME_BIND appears here as specialA, while specialB stays NONE.
        if ("db_chiaotzu".equals(id)) {
            return load(kit(laser("Dodon Ray", 116, 78, 68, 25, 0.60, 4, 60, 0, 99)),
                    kit(laser("Super Dodon Blast", 96, 100, 100, 25, 1.08, 6, 64, 0, 99)),
                    Special.TIME_BIND, Special.NONE, 270, 360, 140, 205);
        }
        if ("db_devilman".equals(id)) {
            return load(kit(laser("Devilmite Beam", 110, 82, 78, 10, 0.76, 4, 62, 0, 99),
                            blast("Devil Ki", 92, 72, 68, 4, 0.54, 3, 54, 0, 99)),
                    kit(laser("Devilmite Ray", 86, 100, 100, 10, 1.18, 5, 66, 0, 99)),
                    Special.NONE, Special.NONE, 265, 350, 135, 200);
        }
        if ("db_officer_black_mecha".equals(id) || "db_pilaf_mecha".equals(id)) {
            return load(kit(blast("Mecha Cannon", 92, 84, 80, 8, 0.70, 4, 58, 0, 99),
                            barrage("Mecha Missile Volley", 94, 56, 54, 8, 0.18, 5, 62, 0, 99)),
                    kit(big("Heavy Mecha Missile", 58, 98, 98, 8, 1.22, 7, 66, 0, 99)),
                    Special.NONE, Special.NONE, 250, 340, 130, 190);
        }
        if ("db_master_shen".equals(id)) {
            return load(kit(laser("Dodon Ray", 110, 78, 72, 25, 0.66, 4, 62, 0, 99),
                            laser("Crane School Finger Beam", 104, 74, 70, 7, 0.60, 4, 60, 0, 99)),
                    kit(laser("Full-Power Dodon Ray", 88, 100, 100, 25, 1.12, 6, 66, 0, 99)),
                    Special.NONE, Special.NONE, 255, 345, 130, 195);
        }
        if ("db_mercenary_tao".equals(id) || "db_cyborg_tao".equals(id)) {
            return load(kit(laser("Dodon Ray", 116, 80, 74, 25, 0.72, 4, 64, 0, 99),
                            blast("Assassin Ki Shot", 100, 72, 68, 7, 0.54, 3, 56, 0, 99)),
                    kit(laser("Super Dodon Ray", 92, 100, 100, 25, 1.20, 6, 68, 0, 99)),
                    Special.NONE, Special.NONE, 245, 330, 125, 185);
        }
        // These four ids use demonLoadout's template, differing only in move names, colors and
        // ratios.
        if ("db_cymbal".equals(id)) return demonLoadout("Cymbal Mouth Beam", 6, 0.60, "Cymbal Burst", 6, 1.04);
        if ("db_piano".equals(id)) return demonLoadout("Piano Demon Beam", 3, 0.58, "Piano Demon Wave", 3, 1.02);
        if ("db_drum".equals(id)) return demonLoadout("Drum Mouth Blast", 8, 0.68, "Drum Demon Cannon", 4, 1.14);
        if ("db_tambourine".equals(id)) return demonLoadout("Tambourine Energy Wave", 4, 0.66, "Tambourine Demon Blast", 4, 1.12);
        if ("db_teen_goku".equals(id)) {
            return load(kit(wave("Kamehameha", 78, 82, 84, 2, 0.76, 5, 62, 0, 99),
                            blast("Meteor Ki Shot", 96, 68, 66, 7, 0.52, 3, 54, 0, 99)),
                    kit(wave("Super Kamehameha", 58, 100, 100, 2, 1.24, 8, 68, 0, 99)),
                    Special.NONE, Special.NONE, 245, 335, 125, 185);
        }
        // The Eye Laser super has the highest speed argument in the table, 118, still within byte
        // range.
        if ("db_demon_king_piccolo".equals(id)) {
            return load(kit(laser("Eye Laser", 118, 78, 68, 4, 0.70, 3, 64, 0, 99),
                            wave("Mouth Energy Wave", 82, 86, 88, 8, 0.78, 4, 62, 0, 99),
                            blast("Explosive Demon Wave", 86, 80, 82, 4, 0.76, 3, 58, 0, 99)),
                    kit(laser("Demon King Eye Barrage", 98, 100, 100, 4, 1.16, 5, 68, 0, 99),
                            big("Demon King Mouth Cannon", 56, 100, 100, 8, 1.30, 7, 70, 0, 99)),
                    Special.NONE, Special.POWER_BOOST, 230, 315, 118, 175);
        }
        // The only ultimate is an explosion limited to distances 2 to 44; beyond 44 or under 2,
        // chooseUltimate returns null.
        if ("db_piccolo_jr".equals(id)) {
            return load(kit(wave("Explosive Demon Wave", 84, 82, 84, 8, 0.76, 4, 60, 0, 99),
                            laser("Demon Finger Beam", 110, 74, 68, 7, 0.64, 4, 62, 0, 99),
                            blast("Yellow Demon Blast", 94, 76, 74, 7, 0.62, 3, 56, 0, 99)),
                    kit(explosion("Super Explosive Wave", 62, 100, 100, 8, 1.24, 2, 44, 0, 99)),
                    Special.NONE, Special.POWER_BOOST, 240, 325, 120, 180);
        }

        if ("krillin_saiyan".equals(id)) {
            return load(kit(wave("Kamehameha", 82, 76, 78, 2, 0.66, 4, 58, 0, 99),
                            disk("Destructo Disc", 78, 90, 92, 7, 0.92, 6, 64, 0, 99),
                            barrage("Scatter Bullet", 94, 52, 58, 7, 0.20, 4, 58, 0, 99),
                            blast("Yellow Ki Blast", 98, 62, 64, 7, 0.48, 3, 54, 0, 99)),
                    kit(disk("Full-Power Destructo Disc", 72, 100, 100, 7, 1.22, 7, 68, 0, 99),
                            barrage("Full Scatter Kamehameha", 84, 82, 90, 7, 1.06, 5, 66, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 270, 355, 130, 190);
        }
        if ("gohan_saiyan".equals(id)) {
            return load(kit(wave("Masenko", 80, 82, 84, 26, 0.72, 5, 60, 0, 99),
                            blast("Rage Blast", 88, 78, 80, 7, 0.66, 3, 56, 0, 99),
                            barrage("Wild Ki Volley", 96, 46, 50, 7, 0.16, 4, 54, 0, 99)),
                    kit(wave("Full-Power Masenko", 62, 100, 100, 26, 1.18, 7, 66, 0, 99),
                            big("Rage Burst", 52, 100, 100, 7, 1.28, 6, 68, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 275, 360, 120, 180);
        }
        if ("yamcha_saiyan".equals(id)) {
            return load(kit(wave("Kamehameha", 82, 74, 76, 2, 0.64, 4, 58, 0, 99),
                            blast("Spirit Ball", 74, 84, 88, 28, 0.80, 4, 62, 0, 99),
                            barrage("Wolf Fang Ki Rush", 98, 46, 48, 2, 0.16, 3, 52, 0, 99)),
                    kit(blast("Super Spirit Ball", 66, 100, 100, 28, 1.18, 6, 66, 0, 99),
                            wave("Full-Power Kamehameha", 60, 100, 100, 2, 1.16, 7, 68, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 280, 365, 125, 185);
        }
        if ("tien_saiyan".equals(id)) {
            return load(kit(laser("Dodon Ray", 112, 78, 68, 25, 0.62, 4, 64, 0, 99),
                            custom("Tri-Beam", MoveKind.TRI_BEAM, 1.04, 5, 48, 0, 99),
                            custom("Multi-Form Attack", MoveKind.MULTI_FORM_ATTACK, 0.94, 4, 38, 0, 99)),
                    kit(custom("Full-Power Tri-Beam", MoveKind.TRI_BEAM, 1.38, 5, 52, 0, 99),
                            custom("Four-Body Tri-Beam", MoveKind.MULTI_FORM_ATTACK, 1.24, 5, 44, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 290, 380, 135, 195);
        }
        // The sole ultimate works only between 0 and 22 distance. Beyond that this kit never
        // yields an ultimate, and its ultimate cooldown floor of 320 is the highest in the table.
        if ("chiaotzu_saiyan".equals(id)) {
            return load(kit(laser("Dodon Ray", 110, 76, 66, 25, 0.56, 4, 62, 0, 99)),
                    kit(explosion("Self-Destruct", 42, 100, 100, 4, 1.34, 0, 22, 0, 99)),
                    Special.TIME_BIND, Special.NONE, 320, 420, 145, 210);
        }
        if ("raditz_saiyan".equals(id)) {
            return load(kit(wave("Double Sunday", 76, 82, 84, 3, 0.78, 5, 64, 0, 99),
                            blast("Saturday Crush", 86, 82, 84, 9, 0.74, 4, 60, 0, 99),
                            barrage("Saiyan Ki Volley", 98, 48, 52, 9, 0.17, 4, 58, 0, 99),
                            blast("Shining Friday", 104, 74, 70, 9, 0.66, 4, 62, 0, 99)),
                    kit(wave("Full-Power Double Sunday", 58, 100, 100, 3, 1.28, 8, 70, 0, 99),
                            big("Weekend", 48, 100, 100, 9, 1.38, 7, 70, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 255, 345, 120, 180);
        }
        if ("saibaman_saiyan".equals(id)) {
            return load(kit(blast("Acid Shot", 92, 66, 70, 6, 0.52, 3, 50, 0, 99),
                            barrage("Saibaman Ki Volley", 100, 44, 48, 6, 0.14, 3, 52, 0, 99)),
                    kit(explosion("Saibaman Self-Destruct", 46, 100, 100, 6, 1.32, 0, 20, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 300, 390, 135, 195);
        }
        if ("nappa_saiyan".equals(id)) {
            return load(kit(blast("Bomber DX", 82, 86, 88, 1, 0.84, 4, 62, 0, 99),
                            wave("Break Cannon", 74, 90, 92, 18, 0.92, 5, 66, 0, 99),
                            barrage("Nappa Ki Barrage", 96, 50, 54, 7, 0.18, 4, 58, 0, 99),
                            explosion("Volcano Explosion", 60, 92, 94, 8, 1.02, 0, 34, 0, 99)),
                    kit(explosion("Giant Storm", 48, 100, 100, 8, 1.48, 0, 46, 0, 99),
                            wave("Full-Power Break Cannon", 54, 100, 100, 18, 1.34, 6, 70, 0, 99)),
                    Special.POWER_BOOST, Special.WILD_SENSE, 245, 330, 110, 165);
        }
        if ("frieza_force_squad".equals(id)) {
            return load(kit(blast("Frieza Force Ki Shot", 98, 58, 62, 3, 0.42, 3, 54, 0, 99),
                            barrage("Frieza Force Volley", 102, 42, 46, 3, 0.13, 4, 56, 0, 99),
                            wave("Full-Power Energy Wave", 82, 74, 78, 3, 0.64, 5, 60, 0, 99)),
                    kit(barrage("Squad Suppression Barrage", 92, 70, 78, 3, 0.82, 5, 64, 0, 99)),
                    Special.NONE, Special.NONE, 310, 410, 150, 220);
        }
        if ("cui_frieza_saga".equals(id)) {
            return load(kit(wave("Full-Power Energy Wave", 82, 82, 84, 3, 0.76, 5, 62, 0, 99),
                            blast("Cui Energy Shot", 94, 72, 74, 3, 0.58, 3, 56, 0, 99),
                            barrage("Cui Ki Volley", 100, 46, 50, 3, 0.16, 4, 58, 0, 99)),
                    kit(wave("Full-Power Energy Cannon", 62, 100, 100, 3, 1.20, 7, 68, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 280, 370, 135, 200);
        }
        if ("dodoria_frieza_saga".equals(id)) {
            return load(kit(wave("Maximum Buster", 76, 90, 92, 28, 0.92, 5, 66, 0, 99),
                            blast("Dodoria Blast", 88, 82, 84, 28, 0.72, 4, 60, 0, 99),
                            barrage("Dodoria Energy Barrage", 96, 52, 56, 28, 0.18, 4, 58, 0, 99)),
                    kit(wave("Super Maximum Buster", 54, 100, 100, 28, 1.34, 8, 72, 0, 99),
                            explosion("Maximum Buster Impact", 50, 100, 100, 28, 1.28, 1, 40, 0, 99)),
                    Special.POWER_BOOST, Special.NONE, 250, 340, 118, 176);
        }
        // Monster Crusher Wave and Monster Form Rampage have minStage 1, so at stage 0 the supers
        // have three candidates and the ultimates one.
        if ("zarbon_frieza_saga".equals(id)) {
            return load(kit(wave("Elegant Blaster", 80, 84, 86, 8, 0.78, 5, 64, 0, 99),
                            blast("Elegant Ki Blast", 94, 74, 76, 8, 0.60, 3, 58, 0, 99),
                            barrage("Zarbon Volley", 98, 48, 52, 8, 0.17, 4, 58, 0, 99),
                            wave("Monster Crusher Wave", 74, 92, 94, 8, 0.96, 4, 64, 1, 99)),
                    kit(wave("Full-Power Elegant Blaster", 58, 100, 100, 8, 1.28, 7, 70, 0, 99),
                            explosion("Monster Form Rampage", 50, 100, 100, 8, 1.32, 0, 38, 1, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 255, 345, 120, 180);
        }
        if ("guldo_frieza_saga".equals(id)) {
            return load(kit(blast("Psychic Rock Throw", 88, 72, 76, 6, 0.58, 3, 58, 0, 99),
                            laser("Psycho Javelin", 102, 78, 74, 6, 0.66, 4, 62, 0, 99),
                            barrage("Psychic Barrage", 96, 46, 50, 6, 0.15, 3, 54, 0, 99)),
                    kit(laser("Guldo Special", 76, 100, 100, 19, 1.06, 5, 64, 0, 99)),
                    Special.TIME_BIND, Special.WILD_SENSE, 300, 390, 105, 160);
        }
        if ("recoome_frieza_saga".equals(id)) {
            return load(kit(wave("Recoome Eraser Gun", 74, 94, 96, 9, 0.98, 5, 66, 0, 99),
                            blast("Recoome Energy Ball", 88, 84, 86, 9, 0.78, 4, 60, 0, 99),
                            barrage("Recoome Bomber", 94, 56, 60, 9, 0.20, 4, 58, 0, 99)),
                    kit(wave("Ultra Fighting Miracle Bomber", 52, 100, 100, 9, 1.40, 8, 72, 0, 99),
                            explosion("Recoome Fighting Bomber", 48, 100, 100, 9, 1.34, 0, 40, 0, 99)),
                    Special.POWER_BOOST, Special.WILD_SENSE, 240, 330, 110, 168);
        }
        if ("burter_frieza_saga".equals(id)) {
            return load(kit(blast("Full-Power Energy Ball", 96, 78, 80, 12, 0.66, 3, 60, 0, 99),
                            barrage("Blue Hurricane", 112, 48, 52, 12, 0.18, 2, 46, 0, 99),
                            wave("Blue Comet Wave", 86, 82, 84, 12, 0.76, 4, 62, 0, 99)),
                    kit(barrage("Space Mach Attack", 108, 84, 90, 12, 1.16, 2, 48, 0, 99),
                            big("Blue Hurricane Finish", 58, 100, 100, 12, 1.28, 6, 68, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 245, 335, 95, 145);
        }
        if ("jeice_frieza_saga".equals(id)) {
            return load(kit(blast("Crusher Ball", 84, 92, 94, 4, 0.86, 4, 64, 0, 99),
                            barrage("Red Magma Volley", 100, 50, 54, 4, 0.18, 4, 58, 0, 99),
                            wave("Red Magma Wave", 84, 82, 84, 4, 0.76, 5, 62, 0, 99)),
                    kit(big("Super Crusher Ball", 56, 100, 100, 4, 1.32, 7, 70, 0, 99),
                            barrage("Purple Comet Attack", 92, 94, 100, 4, 1.20, 5, 64, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 250, 340, 115, 175);
        }
        if ("ginyu_frieza_saga".equals(id)) {
            return load(kit(wave("Milky Cannon", 78, 90, 92, 3, 0.92, 5, 66, 0, 99),
                            blast("Ginyu Energy Shot", 92, 82, 84, 3, 0.72, 4, 60, 0, 99),
                            barrage("Ginyu Force Barrage", 98, 52, 56, 3, 0.18, 4, 58, 0, 99)),
                    kit(wave("Full-Power Milky Cannon", 54, 100, 100, 3, 1.36, 8, 72, 0, 99),
                            big("Ginyu Dynamite Blast", 50, 100, 100, 3, 1.42, 8, 74, 0, 99)),
                    Special.POWER_BOOST, Special.WILD_SENSE, 235, 325, 110, 168);
        }
        if ("nail_frieza_saga".equals(id)) {
            return load(kit(wave("Mystic Flasher", 80, 92, 94, 26, 0.92, 5, 66, 0, 99),
                            blast("Namekian Ki Blast", 96, 72, 74, 26, 0.54, 3, 56, 0, 99)),
                    kit(wave("Full-Power Mystic Flasher", 56, 100, 100, 26, 1.34, 7, 70, 0, 99)),
                    Special.POWER_BOOST, Special.WILD_SENSE, 260, 350, 120, 180);
        }
        if ("krillin_frieza_saga".equals(id)) {
            return load(kit(wave("Kamehameha", 82, 78, 80, 2, 0.68, 4, 58, 0, 99),
                            disk("Destructo Disc", 78, 92, 94, 7, 0.94, 6, 64, 0, 99),
                            barrage("Scatter Bullet", 94, 54, 60, 7, 0.21, 4, 58, 0, 99),
                            blast("Yellow Ki Blast", 98, 64, 66, 7, 0.50, 3, 54, 0, 99)),
                    kit(disk("Full-Power Destructo Disc", 70, 100, 100, 7, 1.24, 7, 68, 0, 99),
                            barrage("Full Scatter Bullet", 84, 84, 92, 7, 1.08, 5, 66, 0, 99)),
                    Special.WILD_SENSE, Special.NONE, 265, 350, 125, 185);
        }
        if ("gohan_frieza_saga".equals(id)) {
            return load(kit(wave("Masenko", 80, 86, 88, 26, 0.78, 5, 62, 0, 99),
                            blast("Rage Blast", 88, 82, 84, 7, 0.72, 3, 58, 0, 99),
                            barrage("Wild Ki Volley", 96, 50, 54, 7, 0.18, 4, 56, 0, 99)),
                    kit(wave("Full-Power Masenko", 60, 100, 100, 26, 1.24, 7, 68, 0, 99),
                            big("Namek Rage Burst", 50, 100, 100, 7, 1.36, 6, 70, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 265, 350, 115, 175);
        }
        if ("vegeta_frieza_saga".equals(id)) {
            return load(kit(wave("Galick Cannon", 78, 86, 88, 3, 0.82, 5, 64, 0, 99),
                            explosion("Dirty Fireworks", 88, 84, 86, 27, 0.78, 4, 60, 0, 99),
                            barrage("Rapid-Fire Ki Barrage", 98, 50, 54, 3, 0.18, 4, 58, 0, 99),
                            explosion("Explosive Wave", 62, 92, 94, 3, 0.98, 1, 34, 0, 99)),
                    kit(wave("Full-Power Galick Cannon", 54, 100, 100, 3, 1.34, 8, 72, 0, 99),
                            barrage("Saiyan Prince Onslaught", 82, 94, 100, 3, 1.20, 5, 66, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 245, 335, 110, 168);
        }
        if ("piccolo_frieza_saga".equals(id)) {
            return load(kit(spiral("Special Beam Cannon", 90, 100, 100, 26, 1.04, 7, 68, 0, 99),
                            wave("Explosive Demon Wave", 80, 86, 88, 8, 0.82, 4, 62, 0, 99),
                            blast("Demon Ki Blast", 94, 76, 78, 7, 0.62, 3, 58, 0, 99),
                            barrage("Rapid Demon Wave", 96, 50, 54, 7, 0.18, 4, 56, 0, 99)),
                    kit(spiral("Full-Power Special Beam Cannon", 62, 100, 100, 26, 1.44, 8, 72, 0, 99),
                            explosion("Namekian Explosive Wave", 52, 100, 100, 8, 1.32, 2, 42, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 245, 335, 115, 175);
        }
        // Stage gates change the ultimate pool. At stage 2 and distance 10, Spirit Bomb and the
        // x20 wave qualify. At stage 3 only Angry Kamehameha does. At stage 4 or above none do and
        // chooseUltimate returns null, while the 0-to-99 supers remain.
        if ("goku_frieza_saga".equals(id)) {
            return load(kit(wave("Kamehameha", 78, 84, 86, 2, 0.78, 5, 62, 0, 99),
                            barrage("Rapid Ki Volley", 98, 48, 52, 2, 0.17, 4, 56, 0, 99),
                            wave("Kaioken x10 Kamehameha", 72, 94, 96, 4, 1.02, 6, 68, 1, 2),
                            wave("Kaioken x20 Kamehameha", 64, 100, 100, 4, 1.20, 7, 70, 2, 2),
                            wave("Super Saiyan Kamehameha", 62, 100, 100, 2, 1.22, 7, 70, 3, 3)),
                    kit(big("Spirit Bomb", 40, 100, 100, 2, 1.48, 9, 76, 0, 2),
                            wave("Kaioken x20 Full-Power Kamehameha", 52, 100, 100, 4, 1.44, 9, 74, 2, 2),
                            wave("Angry Kamehameha", 48, 100, 100, 7, 1.52, 8, 74, 3, 3)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 225, 315, 105, 160);
        }
        // Every ultimate stops at stage 4, so at stage 5 chooseUltimate returns null. At stage 1
        // only Spirit Bomb qualifies, and only between distances 8 and 74.
        if ("goku_z".equals(id)) {
            return load(kit(wave("Kamehameha", 78, 80, 82, 2, 0.72, 5, 62, 0, 99),
                            blast("Meteor Ki Shot", 94, 66, 68, 2, 0.50, 3, 56, 0, 99),
                            barrage("Rapid Ki Volley", 98, 44, 48, 2, 0.15, 4, 54, 0, 99),
                            wave("Kaioken Kamehameha", 78, 88, 90, 4, 0.88, 6, 66, 1, 4),
                            blast("Kaioken Burst", 88, 78, 82, 4, 0.70, 3, 58, 2, 4)),
                    kit(wave("Kaioken x3 Kamehameha", 60, 100, 100, 4, 1.24, 8, 70, 3, 4),
                            wave("Kaioken x4 Kamehameha", 54, 100, 100, 4, 1.40, 8, 72, 4, 4),
                            big("Spirit Bomb", 42, 100, 100, 2, 1.42, 8, 74, 0, 4)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 255, 345, 118, 176);
        }
        // Dragon Fist is a custom DRAGON_FIST_RUSH limited to distances 0 to 7. Up close it
        // competes with the other ultimates whose windows include that distance; farther out it is
        // never picked.
        if ("goku_ssj4".equals(id)) {
            return load(kit(wave("10x Kamehameha", 78, 94, 96, 4, 0.98, 6, 68, 0, 99),
                            wave("Kamehameha", 84, 80, 82, 2, 0.74, 5, 64, 0, 99),
                            barrage("Dragon Ki Volley", 98, 48, 52, 4, 0.18, 4, 58, 0, 99),
                            blast("Dragon Thunder", 90, 76, 78, 27, 0.72, 4, 60, 0, 99),
                            blast("Meteor Blast", 96, 68, 70, 4, 0.62, 3, 56, 0, 99)),
                    kit(custom("Dragon Fist", MoveKind.DRAGON_FIST_RUSH, 1.55, 0, 7, 0, 99),
                            wave("Super 10x Kamehameha", 56, 100, 100, 4, 1.48, 8, 74, 0, 99),
                            big("Spirit Bomb", 40, 100, 100, 2, 1.38, 8, 74, 0, 99),
                            wave("Dragon Hammer", 64, 100, 100, 4, 1.42, 4, 66, 0, 99),
                            big("Universal Spirit Bomb", 34, 100, 100, 18, 1.62, 10, 78, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 225, 315, 110, 165);
        }

        // Stages 0 and 1 select different moves through exact windows. At stage 2 or above no
        // ultimate qualifies and Power Ball and the mouth cannon drop out, leaving three supers.
        if ("vegeta_forms".equals(id)) {
            return load(kit(wave("Galick Gun", 76, 84, 86, 3, 0.80, 5, 64, 0, 99),
                            explosion("Dirty Fireworks", 88, 80, 82, 27, 0.76, 4, 60, 0, 99),
                            barrage("Saiyan Prince Barrage", 98, 48, 52, 3, 0.17, 4, 58, 0, 99),
                            blast("Power Ball", 70, 90, 92, 7, 0.88, 6, 66, 0, 0),
                            wave("Great Ape Mouth Cannon", 70, 94, 96, 8, 1.02, 5, 68, 1, 1)),
                    kit(wave("Earth-Breaking Galick Gun", 52, 100, 100, 3, 1.46, 8, 74, 0, 0),
                            big("Great Ape Super Mouth Blast", 44, 100, 100, 8, 1.58, 8, 76, 1, 1),
                            explosion("Great Ape Rampage", 46, 100, 100, 8, 1.44, 0, 42, 1, 1)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 238, 325, 108, 165);
        }
        if ("piccolo_forms".equals(id)) {
            return load(kit(spiral("Special Beam Cannon", 92, 100, 100, 26, 1.02, 7, 68, 0, 99),
                            wave("Explosive Demon Wave", 82, 80, 82, 8, 0.72, 4, 60, 0, 99),
                            blast("Demon Ki Blast", 94, 72, 74, 7, 0.58, 3, 56, 0, 99),
                            barrage("Rapid Demon Wave", 96, 48, 52, 7, 0.17, 4, 56, 0, 99)),
                    kit(spiral("Full-Power Special Beam Cannon", 66, 100, 100, 26, 1.42, 8, 72, 0, 99),
                            explosion("Explosive Demon Burst", 54, 100, 100, 8, 1.30, 2, 42, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 250, 340, 120, 180);
        }
        // Every ultimate needs stage 2 or more, so chooseUltimate returns null at stages 0 and 1.
        // At stage 0, distance 10, only Death Beam and Death Ball remain as supers.
        if ("frieza_forms".equals(id)) {
            return load(kit(laser("Death Beam", 108, 76, 68, 10, 0.62, 4, 66, 0, 99),
                            wave("Death Wave", 82, 86, 88, 10, 0.80, 5, 64, 1, 99),
                            disk("Death Saucer", 82, 78, 82, 10, 0.78, 5, 64, 2, 99),
                            big("Death Ball", 62, 94, 96, 19, 1.00, 6, 68, 0, 99),
                            blast("Nova Strike", 88, 90, 92, 10, 0.92, 3, 52, 3, 99)),
                    kit(big("Supernova", 46, 100, 100, 8, 1.46, 9, 74, 2, 99),
                            disk("Double Death Saucer", 74, 100, 100, 10, 1.24, 6, 68, 3, 99),
                            big("Full-Power Death Ball", 40, 100, 100, 19, 1.54, 8, 74, 4, 99),
                            wave("You Might Die This Time", 44, 100, 100, 10, 1.48, 8, 72, 4, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 230, 320, 112, 170);
        }
        if ("cell_perfect".equals(id)) {
            return load(kit(wave("Kamehameha", 80, 82, 84, 2, 0.76, 5, 64, 0, 99),
                            blast("Perfect Shot", 94, 76, 78, 2, 0.68, 4, 60, 0, 99),
                            spiral("Special Beam Cannon", 90, 96, 98, 26, 0.94, 6, 66, 0, 99),
                            laser("Death Beam", 106, 68, 62, 10, 0.60, 4, 64, 0, 99),
                            disk("Destructo Disc", 82, 78, 82, 7, 0.72, 5, 62, 0, 99)),
                    kit(wave("Perfect Kamehameha", 58, 100, 100, 2, 1.38, 8, 72, 0, 99),
                            wave("Solar Kamehameha", 50, 100, 100, 18, 1.54, 9, 76, 0, 99),
                            wave("Earth-Destroying Kamehameha", 44, 100, 100, 2, 1.60, 10, 78, 0, 99),
                            big("Supernova", 44, 100, 100, 8, 1.42, 8, 72, 0, 99),
                            big("Spirit Bomb", 40, 100, 100, 2, 1.46, 9, 74, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 235, 325, 115, 172);
        }
        if ("kid_buu".equals(id)) {
            return load(kit(blast("Vanishing Ball", 94, 72, 74, 9, 0.66, 3, 60, 0, 99),
                            wave("Majin Kamehameha", 82, 82, 84, 9, 0.78, 5, 64, 0, 99),
                            barrage("Majin Barrage", 100, 48, 50, 10, 0.17, 3, 56, 0, 99),
                            blast("Mystic Shoot", 102, 66, 66, 9, 0.58, 3, 58, 0, 99),
                            explosion("Angry Shout", 72, 72, 72, 10, 0.64, 0, 24, 0, 99)),
                    kit(big("Planet Burst", 42, 100, 100, 10, 1.52, 8, 74, 0, 99),
                            big("Super Vanishing Ball", 48, 100, 100, 9, 1.42, 7, 70, 0, 99),
                            big("Teleporting Vanishing Ball", 58, 100, 100, 9, 1.38, 3, 60, 0, 99),
                            wave("Full Power Majin Wave", 54, 100, 100, 10, 1.36, 7, 68, 0, 99),
                            explosion("Majin Planet Breaker", 44, 100, 100, 10, 1.46, 2, 44, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 220, 305, 100, 155);
        }
        if ("beerus".equals(id)) {
            return load(kit(blast("Destroyer Ki Sphere", 98, 82, 78, 3, 0.72, 4, 66, 0, 99),
                            laser("Wrath of the God of Destruction", 108, 90, 84, 7, 0.78, 5, 70, 0, 99),
                            blast("Cataclysmic Orb", 92, 90, 88, 19, 0.88, 4, 66, 0, 99),
                            barrage("Continuous Destruction Bullets", 102, 56, 58, 3, 0.20, 4, 62, 0, 99),
                            explosion("Hakai Burst", 72, 98, 96, 19, 1.02, 2, 46, 0, 99)),
                    kit(big("Sphere of Destruction", 42, 100, 100, 19, 1.58, 9, 76, 0, 99),
                            big("Beerus' Judgement", 38, 100, 100, 8, 1.62, 10, 78, 0, 99),
                            big("Super Sphere of Destruction", 34, 100, 100, 3, 1.68, 10, 80, 0, 99),
                            barrage("Multi Sphere of Destruction", 84, 100, 100, 19, 1.40, 6, 72, 0, 99),
                            explosion("Hakai", 52, 100, 100, 19, 1.54, 2, 48, 0, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 205, 285, 92, 142);
        }
        // Ultimates start at stage 2, 4, 5 or 6, so chooseUltimate returns null at stages 0 and 1.
        // The pool grows as stage rises.
        if ("broly_super_forms".equals(id)) {
            return load(kit(blast("Gigantic Shot", 92, 76, 74, 6, 0.72, 3, 62, 0, 99),
                            blast("Eraser Cannon", 78, 94, 90, 6, 0.94, 5, 66, 0, 99),
                            barrage("Eraser Shot Volley", 96, 56, 58, 24, 0.20, 4, 62, 1, 99),
                            blast("Blaster Shell", 88, 88, 84, 24, 0.86, 4, 64, 2, 99),
                            explosion("Blaster Meteor", 70, 92, 90, 24, 1.02, 2, 50, 3, 99)),
                    kit(big("Eraser Cannon Full Power", 48, 100, 100, 6, 1.40, 7, 72, 2, 99),
                            big("Gigantic Meteor", 40, 100, 100, 24, 1.58, 8, 76, 4, 99),
                            wave("Gigantic Roar", 54, 100, 100, 24, 1.48, 5, 72, 5, 99),
                            big("Omega Blaster", 36, 100, 100, 24, 1.66, 9, 78, 6, 99),
                            explosion("Legendary Ki Explosion", 42, 100, 100, 6, 1.52, 2, 48, 5, 99)),
                    Special.POWER_BOOST, Special.WILD_SENSE, 205, 285, 90, 138);
        }
        // Most entries are custom time moves with zero minimum range. At stage 0 only the first
        // Time-Skip/Molotov qualifies as an ultimate, within distance 34. The special cooldowns of
        // 76 to 126 are the table's shortest but still sit above the floor of 60.
        if ("hit".equals(id)) {
            return load(kit(laser("Assassin Ki Shot", 110, 68, 60, 19, 0.54, 4, 62, 0, 99),
                            blast("Precision Ki Burst", 88, 80, 76, 3, 0.76, 5, 60, 0, 99),
                            custom("Time-Skip Spike", MoveKind.TIME_SKIP_SPIKE, 0.58, 0, 18, 0, 99),
                            custom("Time Bind", MoveKind.TIME_BIND, 0.42, 0, 28, 0, 99),
                            barrage("Assassin Barrage", 104, 50, 50, 19, 0.17, 4, 60, 1, 99)),
                    kit(custom("Time-Skip/Molotov", MoveKind.TIME_SKIP_MOLOTOV, 1.00, 0, 34, 0, 99),
                            custom("Improved Time-Skip/Molotov", MoveKind.TIME_SKIP_MOLOTOV, 1.14, 0, 36, 1, 99),
                            custom("Pure Progression Spike", MoveKind.TIME_SKIP_SPIKE, 0.82, 0, 20, 1, 99),
                            custom("Time Cage", MoveKind.TIME_BIND, 0.78, 0, 30, 1, 99),
                            custom("Pure Progression Molotov", MoveKind.TIME_SKIP_MOLOTOV, 1.28, 0, 38, 2, 99)),
                    Special.TIME_SKIP_SPIKE, Special.TIME_BIND, 215, 300, 76, 126);
        }
        // Both pools widen with stage. At stage 0 there are three supers and one ultimate, Full
        // Power Wave. By stage 3 all five of each are eligible within their ranges.
        if ("starter_clone".equals(id)) {
            return load(kit(wave("Saiyan Ki Wave", 80, 78, 80, 2, 0.72, 5, 60, 0, 99),
                            barrage("Saiyan Ki Volley", 96, 46, 48, 2, 0.16, 4, 56, 0, 99),
                            blast("Impact Sphere", 88, 76, 78, 7, 0.68, 4, 58, 0, 99),
                            wave("Super Saiyan Wave", 76, 88, 90, 2, 0.86, 5, 64, 1, 99),
                            blast("Ascended Ki Burst", 84, 92, 94, 7, 0.92, 4, 62, 2, 99)),
                    kit(wave("Full Power Wave", 58, 98, 100, 2, 1.28, 8, 68, 0, 99),
                            big("Full Power Sphere", 48, 100, 100, 7, 1.38, 7, 70, 1, 99),
                            wave("Super Saiyan 2 Burst", 54, 100, 100, 2, 1.44, 7, 70, 2, 99),
                            big("Super Saiyan 3 Bomb", 42, 100, 100, 7, 1.52, 8, 72, 3, 99),
                            barrage("Maximum Ki Barrage", 84, 100, 100, 2, 1.30, 5, 68, 2, 99)),
                    Special.WILD_SENSE, Special.POWER_BOOST, 235, 325, 108, 168);
        }
        // Fallback for every unmatched id, including null and blank input, so forRoster never
        // returns null.
        return load(kit(blast("Ki Blast", 90, 62, 60, 2, 0.46, 3, 56, 0, 99),
                        wave("Ki Wave", 80, 76, 78, 2, 0.68, 4, 60, 0, 99),
                        barrage("Ki Volley", 96, 44, 46, 2, 0.15, 4, 54, 0, 99),
                        blast("Heavy Ki Blast", 72, 86, 88, 7, 0.82, 5, 60, 0, 99),
                        laser("Precision Beam", 104, 72, 68, 7, 0.64, 5, 62, 0, 99)),
                kit(wave("Full Power Wave", 58, 96, 100, 2, 1.20, 7, 66, 0, 99),
                        big("Full Power Blast", 48, 100, 100, 7, 1.30, 7, 68, 0, 99),
                        barrage("Maximum Barrage", 84, 100, 100, 2, 1.20, 5, 66, 0, 99),
                        explosion("Ki Explosion", 58, 100, 100, 7, 1.24, 2, 42, 0, 99),
                        laser("Finishing Beam", 86, 100, 100, 7, 1.28, 6, 68, 0, 99)),
                Special.WILD_SENSE, Special.POWER_BOOST, 255, 350, 125, 190);
    }

    /**
     * Shared template: one wave super, a derived blast super, and one big ultimate. Both specials
     * are NONE and the cooldowns are fixed.
     */
    private static SurvivalCharacterCombatLoadout demonLoadout(String superName, int superColor,
            double superRatio, String ultimateName, int ultimateColor, double ultimateRatio) {
        // The blast's ratio is the wave's minus 0.12, floored at 0.42. For db_cymbal, 0.60 gives
        // 0.48; a wave ratio of 0.50 would give 0.42 instead of 0.38.
        return load(kit(wave(superName, 84, 78, 80, superColor, superRatio, 4, 60, 0, 99),
                        blast("Demon Ki Shot", 96, 68, 66, superColor, Math.max(0.42, superRatio - 0.12),
                                3, 54, 0, 99)),
                kit(big(ultimateName, 58, 100, 100, ultimateColor, ultimateRatio, 7, 68, 0, 99)),
                Special.NONE, Special.NONE, 255, 345, 130, 195);
    }

    /**
     * Returns the varargs array itself. Each call site creates a new array, so no two loadouts
     * share one.
     */
    private static KiMove[] kit(KiMove... moves) { return moves; }

    private static SurvivalCharacterCombatLoadout load(KiMove[] supers, KiMove[] ultimates, Special specialA,
            Special specialB, int ultMin, int ultMax, int specialMin, int specialMax) {
        return new SurvivalCharacterCombatLoadout(supers, ultimates, specialA, specialB,
                ultMin, ultMax, specialMin, specialMax);
    }

    /**
     * Fixes type 1, speed 90, density 80, charge 80 and color 3, so only kind, ratio, ranges and
     * stages vary between custom moves.
     */
    private static KiMove custom(String name, MoveKind kind, double ratio, double minRange, double maxRange,
            int minStage, int maxStage) {
        return new KiMove(name, kind, 1, 90, 80, 80, 3, ratio, minRange, maxRange, minStage, maxStage);
    }

    /**
     * Each shape builder below differs only in the type code passed to move; argument order
     * matches move's after the name.
     */
    private static KiMove wave(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 0, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove blast(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 1, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove disk(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 2, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove laser(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 3, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove spiral(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 4, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove big(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 5, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove barrage(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 6, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove explosion(String name, int speed, int density, int charge, int color, double ratio,
            double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 8, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    /**
     * All non-custom moves pass through here and get MoveKind.NATIVE_KI; the constructor then
     * normalizes the values.
     */
    private static KiMove move(String name, int type, int speed, int density, int charge, int color,
            double meleeRatio, double minRange, double maxRange, int minStage, int maxStage) {
        return new KiMove(name, MoveKind.NATIVE_KI, type, speed, density, charge, color,
                meleeRatio, minRange, maxRange, minStage, maxStage);
    }

    /**
     * Bounds a value to [lo, hi], assuming lo <= hi.
     */
    private static double clamp(double v, double lo, double hi) {
        // NaN and both infinities map to lo, so even positive infinity yields the minimum rather
        // than hi.
        if (Double.isNaN(v) || Double.isInfinite(v)) return lo;
        if (v < lo) return lo;
        if (v > hi) return hi;
        return v;
    }
}
