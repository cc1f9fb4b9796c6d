/*
 * Holds a fixed table of resonance sets and turns socketed gems into active sets with
 * quality-scaled stat bonuses. fromMeta maps gem metadata to a Family and Quality. resolve walks
 * the table in order, letting each set claim the best unused gems of its required families and
 * recording the weakest quality it claimed. Active.bonus scales a set's base values by that
 * quality, and total sums those across sets and caps the result. normalizeKey lets callers match
 * socket keys against variant names.
 */
package com.example.examplemod.resonance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Resonance set definitions, mapping of gem metadata to families and qualities, and resolution of
 * socketed gems into active sets.
 */
public final class HexGemResonanceRegistry {
    public enum Family {
        FROST, CHAOTIC, FRACTURED, SOLAR, NATURE, LIGHT, NEGATIVE, INFERNO, RAINBOW, SWIRLY,
        AETHER, VOID, DARK_FIRE, FIRE, PERFECT, CELESTIAL, OCEAN, GLITCH, VOID_RELIC, ASTRAL,
        DREAM, ABYSS
    }

    public enum Quality {
        /**
         * percent is the multiplier applied to every set bonus; NORMAL leaves the base value
         * unchanged.
         */
        NORMAL(100), ENHANCED(115), NEXT_GEN(130), EVOLVED(150);
        public final int percent;
        Quality(int percent) { this.percent = percent; }
    }

    public enum Stat {
        MELEE, HAKI_DAMAGE, KI_DAMAGE, HAKI_EXP, CLASH, AOE, HEALING, REGEN, ATTACK, CRIT, MOVE,
        DEFENSE, TECH_SPEED, KI_EFFICIENCY, PENETRATION, MAX_BODY, RESOURCE_EFFICIENCY,
        FIRE_PROC, PROC, ATTRIBUTES
    }

    public static final class Gem {
        public final Family family;
        public final Quality quality;
        public Gem(Family family, Quality quality) { this.family = family; this.quality = quality; }
    }

    public static final class Definition {
        public final String name;
        public final List<Family> required;
        public final Map<Stat, Double> bonuses;
        /**
         * When second is null, only the first stat is stored; if both stats are the same, the
         * second value replaces the first.
         */
        private Definition(String name, Family[] required, Stat first, double firstValue, Stat second, double secondValue) {
            this.name = name;
            List<Family> list = new ArrayList<Family>();
            Collections.addAll(list, required);
            this.required = Collections.unmodifiableList(list);
            Map<Stat, Double> values = new EnumMap<Stat, Double>(Stat.class);
            values.put(first, firstValue);
            if (second != null) values.put(second, secondValue);
            this.bonuses = Collections.unmodifiableMap(values);
        }
    }

    public static final class Active {
        public final Definition definition;
        public final Quality quality;
        private Active(Definition definition, Quality quality) { this.definition = definition; this.quality = quality; }
        /**
         * Scales the base value by the set's quality, e.g. a base of 12 at NEXT_GEN gives 12 * 130
         * / 100 = 15.6; a stat the set does not carry gives 0.
         */
        public double bonus(Stat stat) {
            Double value = definition.bonuses.get(stat);
            return value == null ? 0.0D : value.doubleValue() * quality.percent / 100.0D;
        }
    }

    /**
     * Order matters: resolve gives earlier sets first claim on gems, so the three-family sets
     * listed first take gems before the two-family sets that share their families.
     */
    private static final List<Definition> SETS;
    static {
        List<Definition> sets = new ArrayList<Definition>();
        add(sets, "Cosmic Dominion", Family.VOID_RELIC, Family.ASTRAL, Family.CELESTIAL, Stat.KI_DAMAGE, 12, Stat.CLASH, 15);
        add(sets, "Soul of Eternity", Family.DREAM, Family.OCEAN, Family.CELESTIAL, Stat.HEALING, 12, Stat.MAX_BODY, 8);
        add(sets, "Dimensional Ascension", Family.VOID_RELIC, Family.GLITCH, Family.FRACTURED, Stat.PENETRATION, 10, Stat.ATTACK, 8);
        add(sets, "Will of the Sovereign", Family.ABYSS, Family.ASTRAL, Family.FRACTURED, Stat.HAKI_DAMAGE, 12, Stat.HAKI_EXP, 20);
        add(sets, "Infernal Cataclysm", Family.INFERNO, Family.FIRE, Family.DARK_FIRE, Stat.MELEE, 12, Stat.FIRE_PROC, 10);
        add(sets, "Frozen Eternity", Family.FROST, Family.OCEAN, Family.AETHER, Stat.DEFENSE, 12, Stat.RESOURCE_EFFICIENCY, 8);
        add(sets, "Reality Overwrite", Family.CHAOTIC, Family.GLITCH, Family.RAINBOW, Stat.ATTRIBUTES, 8, Stat.PROC, 10);
        add(sets, "Abyssal Oblivion", Family.NEGATIVE, Family.VOID_RELIC, Family.ABYSS, Stat.PENETRATION, 12, Stat.AOE, 10);
        add(sets, "Perfected Divinity", Family.PERFECT, Family.CELESTIAL, Family.ASTRAL, Stat.CLASH, 10, Stat.HAKI_EXP, 15);
        add(sets, "Gravitational Collapse", Family.VOID_RELIC, Family.ABYSS, null, Stat.AOE, 8, Stat.KI_DAMAGE, 5);
        add(sets, "Cosmic Resonance", Family.ASTRAL, Family.CELESTIAL, null, Stat.KI_DAMAGE, 7, Stat.CLASH, 10);
        add(sets, "Restorative Flow", Family.DREAM, Family.OCEAN, null, Stat.HEALING, 8, Stat.REGEN, 5);
        add(sets, "Dimensional Instability", Family.GLITCH, Family.FRACTURED, null, Stat.ATTACK, 5, Stat.CRIT, 5);
        add(sets, "Spatial Distortion", Family.VOID_RELIC, Family.GLITCH, null, Stat.MOVE, 5, Stat.DEFENSE, 4);
        add(sets, "Sovereign's Wrath", Family.ABYSS, Family.ASTRAL, null, Stat.HAKI_DAMAGE, 8, Stat.HAKI_EXP, 10);
        add(sets, "Thermal Paradox", Family.FROST, Family.INFERNO, null, Stat.ATTACK, 6, Stat.DEFENSE, 5);
        add(sets, "Solar Flare", Family.SOLAR, Family.LIGHT, null, Stat.KI_DAMAGE, 8, Stat.CLASH, 5);
        add(sets, "Nature's Sanctuary", Family.NATURE, Family.AETHER, null, Stat.REGEN, 8, Stat.RESOURCE_EFFICIENCY, 5);
        // This set carries a single stat, so only MELEE is stored.
        add(sets, "Infernal Ascension", Family.INFERNO, Family.FIRE, null, Stat.MELEE, 8, null, 0);
        add(sets, "Darkflame Dominion", Family.DARK_FIRE, Family.ABYSS, null, Stat.PROC, 8, Stat.MELEE, 5);
        add(sets, "Spirit Tempest", Family.SWIRLY, Family.AETHER, null, Stat.AOE, 6, Stat.TECH_SPEED, 5);
        SETS = Collections.unmodifiableList(sets);
    }

    private HexGemResonanceRegistry() { }

    private static void add(List<Definition> sets, String name, Family a, Family b, Family c, Stat first, double firstValue, Stat second, double secondValue) {
        // A null third family makes a two-family set.
        Family[] required = c == null ? new Family[] {a, b} : new Family[] {a, b, c};
        sets.add(new Definition(name, required, first, firstValue, second, secondValue));
    }

    public static List<Definition> definitions() { return SETS; }

    /**
     * Metadata 0 to 23 come in pairs per legacy family, with even values NORMAL and odd values
     * ENHANCED, e.g. 5 gives legacy[2], FRACTURED, ENHANCED; 28 to 33 are EVOLVED, 34 to 40 are
     * NEXT_GEN, and any other value returns null.
     */
    public static Gem fromMeta(int meta) {
        Family[] legacy = {Family.FROST, Family.CHAOTIC, Family.FRACTURED, Family.SOLAR, Family.NATURE, Family.LIGHT,
                Family.NEGATIVE, Family.INFERNO, Family.RAINBOW, Family.SWIRLY, Family.AETHER, Family.VOID};
        if (meta >= 0 && meta < 24) return new Gem(legacy[meta / 2], (meta & 1) == 0 ? Quality.NORMAL : Quality.ENHANCED);
        if (meta == 24 || meta == 25) return new Gem(Family.DARK_FIRE, meta == 25 ? Quality.ENHANCED : Quality.NORMAL);
        // Unlike the dark fire pair, the fire pair gives ENHANCED to the even value 26 and NORMAL
        // to 27.
        if (meta == 26 || meta == 27) return new Gem(Family.FIRE, meta == 26 ? Quality.ENHANCED : Quality.NORMAL);
        Family[] evolved = {Family.AETHER, Family.FROST, Family.NATURE, Family.PERFECT, Family.SOLAR, Family.INFERNO};
        if (meta >= 28 && meta <= 33) return new Gem(evolved[meta - 28], Quality.EVOLVED);
        Family[] next = {Family.CELESTIAL, Family.OCEAN, Family.GLITCH, Family.VOID_RELIC, Family.ASTRAL, Family.DREAM, Family.ABYSS};
        if (meta >= 34 && meta <= 40) return new Gem(next[meta - 34], Quality.NEXT_GEN);
        return null;
    }

    public static String normalizeKey(String key) {
        if (key == null) return "";
        // Trims, lowercases with Locale.ROOT and turns backslashes into slashes, then drops
        // everything from the first '@', keeps only the part after the last slash and strips a
        // trailing .png, e.g. " Gems\Frost.PNG@2" becomes "frost".
        String value = key.trim().toLowerCase(Locale.ROOT).replace('\\', '/');
        int at = value.indexOf('@');
        if (at >= 0) value = value.substring(0, at);
        int slash = value.lastIndexOf('/');
        if (slash >= 0) value = value.substring(slash + 1);
        if (value.endsWith(".png")) value = value.substring(0, value.length() - 4);
        return value;
    }

    public static List<Active> resolve(List<Gem> gems) {
        if (gems == null || gems.isEmpty()) return Collections.emptyList();
        boolean[] used = new boolean[gems.size()];
        List<Active> result = new ArrayList<Active>();
        for (Definition def : SETS) {
            // Each set works on a copy of the claim flags, so a set that matches only some of its
            // families releases the gems it tried; the copy is kept only on a full match.
            boolean[] trial = used.clone();
            // lowest starts at the highest quality and drops to the weakest gem claimed, which
            // becomes the set's quality.
            Quality lowest = Quality.EVOLVED;
            int matched = 0;
            for (Family required : def.required) {
                int best = -1;
                for (int i = 0; i < gems.size(); i++) {
                    Gem gem = gems.get(i);
                    // Picks the unclaimed gem of the required family with the highest percent; the
                    // strict comparison keeps the earliest gem on ties, and null gems or null
                    // qualities are passed over.
                    if (!trial[i] && gem != null && gem.family == required && gem.quality != null
                            && (best < 0 || gem.quality.percent > gems.get(best).quality.percent)) best = i;
                }
                if (best < 0) break;
                trial[best] = true;
                matched++;
                if (gems.get(best).quality.percent < lowest.percent) lowest = gems.get(best).quality;
            }
            if (matched != def.required.size()) continue;
            used = trial;
            // Each definition is checked once, so a set appears at most once. For example,
            // VOID_RELIC, ASTRAL and CELESTIAL gems activate only Cosmic Dominion, because Cosmic
            // Resonance then finds its families already claimed.
            result.add(new Active(def, lowest));
        }
        return Collections.unmodifiableList(result);
    }

    public static double total(List<Active> sets, Stat stat) {
        double total = 0.0D;
        for (Active active : sets) total += active.bonus(stat);
        // The sum is capped at 30 for HAKI_EXP and at 25 for every other stat, e.g. Will of the
        // Sovereign at EVOLVED gives 20 * 1.5 = 30, and a further set adding 15 leaves the total
        // at 30.
        return Math.min(stat == Stat.HAKI_EXP ? 30.0D : 25.0D, total);
    }

    /**
     * Only these three stats get past the controller's bonus check.
     */
    public static boolean isLive(Stat stat) { return stat == Stat.HAKI_EXP || stat == Stat.HAKI_DAMAGE || stat == Stat.KI_DAMAGE; }
}
