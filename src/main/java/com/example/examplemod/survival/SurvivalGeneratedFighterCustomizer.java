/*
 * Dresses NPCs built from generated roster definitions. Each one gets a race-specific look through
 * a display object reached by reflection, then a random armour set drawn from item classes looked
 * up by name. A Random seeded from the entity's id, UUID and roster id drives every random choice,
 * so the same entity and definition reproduce the same look. Outside APIs are reached through
 * Class.forName, public-field lookups and name-and-arity method matching. Failures there are
 * swallowed, leaving that step a no-op.
 */
package com.example.examplemod.survival;

import com.example.examplemod.ModConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class SurvivalGeneratedFighterCustomizer {

    private SurvivalGeneratedFighterCustomizer() {}

    /**
     * Acts only on roster ids starting with "generated_"; any other definition leaves the NPC
     * untouched.
     */
    public static void apply(EntityLivingBase npc, SurvivalOpponentDefinition def) {
        if (npc == null || def == null) return;
        String id = def.getRosterId();
        if (id == null || !id.startsWith("generated_")) return;
        int race = def.getGeneratedRace();
        Random rng = new Random(seed(npc, def));
        // Both lookups return null when their API classes are absent, in which case only the
        // armour step below still runs.
        Object wrapper = scriptWrapper(npc);
        Object display = dbcDisplay(wrapper);
        if (display != null) {
            invokeCompatible(display, "setEnabled", new Object[] { Boolean.TRUE });
            // Race is set before the default colours and hair so those defaults are chosen for the
            // new race, and randomizeAppearance then overwrites them.
            invokeCompatible(display, "setRace", new Object[] { (byte) race });
            invokeCompatible(display, "setDefaultColors", new Object[0]);
            invokeCompatible(display, "setDefaultHair", new Object[0]);
            randomizeAppearance(display, race, rng);
            invokeCompatible(display, "setRacialExtras", new Object[0]);
            // Runs again after setRacialExtras, so the race-safe face values are the last ones
            // written.
            if (ModConfig.survivalUseRaceSafeGeneratedFaces) applyRaceSafeFace(display, race);
            setPublicBoolean(display, "useSkin", true);
        }
        equipRandomSet(npc, race, rng);
        // Invoked last, after every display and equipment change has been made.
        if (wrapper != null) invokeCompatible(wrapper, "updateClient", new Object[0]);
    }

    /**
     * Body type is drawn from 0 to 2 and the female flag is true with probability 0.28; races
     * outside the listed branches get only those two draws.
     */
    private static void randomizeAppearance(Object display, int race, Random rng) {
        if (display == null || rng == null) return;
        invokeCompatible(display, "setBodyType", new Object[] { rng.nextInt(3) });
        invokeCompatible(display, "setFemale", new Object[] { rng.nextDouble() < 0.28D });
        if (ModConfig.survivalUseRaceSafeGeneratedFaces) applyRaceSafeFace(display, race);
        // Races 0-2 get hair styling; 3-5 get body colours instead
        if (race == SurvivalGeneratedFormCatalog.RACE_HUMAN || race == SurvivalGeneratedFormCatalog.RACE_SAIYAN || race == SurvivalGeneratedFormCatalog.RACE_HALF_SAIYAN) {
            // Three of the four entries are "base", so base hair is chosen with probability 3/4.
            String[] hair = { "base", "base", "base", "raditz" };
            invokeCompatible(display, "setHairType", new Object[] { hair[rng.nextInt(hair.length)] });
            setPublicInt(display, "hairColor", pick(rng, 592137, 2168079, 3416084, 1512223));
            setPublicInt(display, "eyeColor", pick(rng, 1381653, 2835567, 5058336, 3365693));
            // Saiyan and half-Saiyan draw a tail state from 0 to 2; humans always get 0.
            if (race == SurvivalGeneratedFormCatalog.RACE_SAIYAN || race == SurvivalGeneratedFormCatalog.RACE_HALF_SAIYAN) invokeCompatible(display, "setTailState", new Object[] { (byte) rng.nextInt(3) });
            else invokeCompatible(display, "setTailState", new Object[] { (byte) 0 });
        } else if (race == SurvivalGeneratedFormCatalog.RACE_NAMEKIAN) {
            // Namekian and Arcosian clear the hair type with an empty string, while the Majin
            // branch leaves hair untouched and only sets colours.
            invokeCompatible(display, "setHairType", new Object[] { "" });
            setPublicInt(display, "bodyCM", pick(rng, 4955461, 6203979, 4162618, 7517786));
            setPublicInt(display, "bodyC1", pick(rng, 14136682, 14862200, 13081186, 11105878));
            setPublicInt(display, "bodyC2", pick(rng, 11947093, 13068904, 9322578, 14322281));
            setPublicInt(display, "bodyC3", pick(rng, 2505250, 3361322, 1584410));
            setPublicInt(display, "eyeColor", pick(rng, 1118481, 5644842, 2636127));
        } else if (race == SurvivalGeneratedFormCatalog.RACE_ARCOSIAN) {
            invokeCompatible(display, "setHairType", new Object[] { "" });
            setPublicInt(display, "bodyCM", pick(rng, 15131109, 12103881, 13420501, 8089995));
            setPublicInt(display, "bodyC1", pick(rng, 8143528, 6172049, 11030696, 4534638));
            setPublicInt(display, "bodyC2", pick(rng, 15723249, 12568532, 14275803));
            setPublicInt(display, "bodyC3", pick(rng, 4924778, 2169138, 7289469));
            setPublicInt(display, "eyeColor", pick(rng, 13840453, 11013414, 4397671));
        } else if (race == SurvivalGeneratedFormCatalog.RACE_MAJIN) {
            setPublicInt(display, "bodyCM", pick(rng, 15309236, 14183578, 12740507, 10182322));
            setPublicInt(display, "bodyC1", pick(rng, 7026007, 5056845, 9126749));
            setPublicInt(display, "bodyC2", pick(rng, 15971529, 14521011, 12155044));
            setPublicInt(display, "bodyC3", pick(rng, 2758704, 4398141, 5512771));
            setPublicInt(display, "eyeColor", pick(rng, 1447446, 6036258, 3425886));
        }
    }

    /**
     * Resets eye, nose and mouth types to 0 and turns pupils on; eyebrows are off for Namekian,
     * Arcosian and Majin and on for every other race. Each eyebrow or mask setting is written both
     * through a setter and through the public field, so it lands whichever of the two the display
     * exposes.
     */
    private static void applyRaceSafeFace(Object display, int race) {
        if (display == null) return;
        setPublicInt(display, "eyeType", 0);
        setPublicInt(display, "noseType", 0);
        setPublicInt(display, "mouthType", 0);
        setPublicBoolean(display, "hasPupils", true);
        if (race == SurvivalGeneratedFormCatalog.RACE_NAMEKIAN) {
            invokeCompatible(display, "setHasEyebrows", new Object[] { Boolean.FALSE });
            setPublicBoolean(display, "hasEyebrows", false);
        } else if (race == SurvivalGeneratedFormCatalog.RACE_ARCOSIAN) {
            invokeCompatible(display, "setHasEyebrows", new Object[] { Boolean.FALSE });
            setPublicBoolean(display, "hasEyebrows", false);
            invokeCompatible(display, "setHasCoolerMask", new Object[] { Boolean.FALSE });
            setPublicBoolean(display, "hasArcoMask", false);
            // Arcosians additionally lose the mask and have their state zeroed.
            setPublicInt(display, "arcoState", 0);
        } else if (race == SurvivalGeneratedFormCatalog.RACE_MAJIN) {
            invokeCompatible(display, "setHasEyebrows", new Object[] { Boolean.FALSE });
            setPublicBoolean(display, "hasEyebrows", false);
        } else {
            invokeCompatible(display, "setHasEyebrows", new Object[] { Boolean.TRUE });
            setPublicBoolean(display, "hasEyebrows", true);
        }
    }

    /**
     * Returns 0 when there is nothing to pick from.
     */
    private static int pick(Random rng, int... values) {
        if (rng == null || values == null || values.length == 0) return 0;
        return values[rng.nextInt(values.length)];
    }

    /**
     * Two gi sets are always candidates, and race adds more: Saiyan or half-Saiyan has seven,
     * Namekian and Arcosian four each. Sets whose class or fields cannot be resolved are dropped,
     * and if none survive the NPC keeps its equipment.
     */
    private static void equipRandomSet(EntityLivingBase npc, int race, Random rng) {
        List<ArmorSet> sets = new ArrayList<ArmorSet>();
        sets.add(dbcSet("JinRyuu.DragonBC.common.Items.ItemsDBC", "GiFighter1Torso", "GiFighter1Leg", "GiFighter1Boots"));
        sets.add(dbcSet("JinRyuu.DragonBC.common.Items.ItemsDBC", "GiFighter2Torso", "GiFighter2Leg", "GiFighter2Boots"));
        if (race == SurvivalGeneratedFormCatalog.RACE_NAMEKIAN) {
            sets.add(dbcSet("JinRyuu.DragonBC.common.Items.ItemsDBC", "GiNamekTorso", "GiNamekLeg", "GiNamekBoots"));
            sets.add(nbSet("me.NBArmors.armors.dbz", "nail_chest", "nail_legs", "nail_boots"));
        } else if (race == SurvivalGeneratedFormCatalog.RACE_ARCOSIAN) {
            sets.add(nbSet("me.NBArmors.armors.dbz", "freeza_chest", "freeza_legs", "freeza_boots"));
            sets.add(nbSet("me.NBArmors.armors.dbz", "ginyuf0_chest", "ginyuf0_legs", "ginyuf0_boots"));
        } else if (race == SurvivalGeneratedFormCatalog.RACE_SAIYAN || race == SurvivalGeneratedFormCatalog.RACE_HALF_SAIYAN) {
            sets.add(dbcSet("JinRyuu.DragonBC.common.Items.ItemsDBC", "BattleArmorChest00", "BattleArmorLegs00", "BattleArmorBoots00"));
            sets.add(dbcSet("JinRyuu.DragonBC.common.Items.ItemsDBC", "BattleArmorChest03", "BattleArmorLegs03", "BattleArmorBoots03"));
            sets.add(nbSet("me.NBArmors.armors.dbz", "bardockz_chest", "bardockz_legs", "bardockz_boots"));
            sets.add(nbSet("me.NBArmors.armors.dbs", "bardockdbs_chest", "bardockdbs_legs", "bardockdbs_boots"));
            sets.add(nbSet("me.NBArmors.armors.origin", "fsaiyan_chest", "fsaiyan_legs", "fsaiyan_boots"));
        }
        List<ArmorSet> valid = new ArrayList<ArmorSet>();
        for (int i = 0; i < sets.size(); i++) if (sets.get(i) != null && sets.get(i).isValid()) valid.add(sets.get(i));
        if (valid.isEmpty()) return;
        ArmorSet pick = valid.get(rng.nextInt(valid.size()));
        // Slots 1 to 3 take boots, legs and chest, each in its own try so one failing slot does
        // not stop the others.
        try { npc.func_70062_b(1, new ItemStack(pick.boots)); } catch (Throwable ignored) {}
        try { npc.func_70062_b(2, new ItemStack(pick.legs)); } catch (Throwable ignored) {}
        try { npc.func_70062_b(3, new ItemStack(pick.chest)); } catch (Throwable ignored) {}
        // Every set here is built with a null head, so this slot is never written by the shown
        // callers.
        if (pick.head != null) try { npc.func_70062_b(4, new ItemStack(pick.head)); } catch (Throwable ignored) {}
    }

    private static ArmorSet dbcSet(String className, String chest, String legs, String boots) {
        return reflectedSet(className, null, chest, legs, boots);
    }

    private static ArmorSet nbSet(String className, String chest, String legs, String boots) {
        return reflectedSet(className, null, chest, legs, boots);
    }

    /**
     * Returns null if the class cannot be loaded; a missing field becomes a null item, which
     * isValid then rejects.
     */
    private static ArmorSet reflectedSet(String className, String head, String chest, String legs, String boots) {
        try {
            Class<?> c = Class.forName(className);
            return new ArmorSet(itemField(c, head), itemField(c, chest), itemField(c, legs), itemField(c, boots));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads a public static field by name and returns it only if it holds an Item; a null or empty
     * name returns null without a lookup.
     */
    private static Item itemField(Class<?> c, String name) {
        if (c == null || name == null || name.length() == 0) return null;
        try {
            Field f = c.getField(name);
            Object value = f.get(null);
            return value instanceof Item ? (Item) value : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static final class ArmorSet {
        final Item head;
        final Item chest;
        final Item legs;
        final Item boots;

        ArmorSet(Item head, Item chest, Item legs, Item boots) {
            this.head = head;
            this.chest = chest;
            this.legs = legs;
            this.boots = boots;
        }

        /**
         * The head piece is optional; chest, legs and boots are all required.
         */
        boolean isValid() {
            return chest != null && legs != null && boots != null;
        }
    }

    /**
     * Multiplies the entity id by a large constant, XORs in the UUID's low 64 bits and XORs the
     * roster id's hash shifted into the high 32 bits, so different entities and rosters get
     * different streams.
     */
    private static long seed(EntityLivingBase npc, SurvivalOpponentDefinition def) {
        long s = npc.func_145782_y() * 341873128712L;
        // A failing UUID lookup is ignored and the seed simply omits that term.
        try { if (npc.func_110124_au() != null) s ^= npc.func_110124_au().getLeastSignificantBits(); } catch (Throwable ignored) {}
        if (def.getRosterId() != null) s ^= (long) def.getRosterId().hashCode() << 32;
        return s;
    }

    /**
     * Fetches the scripting API singleton through its static Instance method and asks it to wrap
     * the NPC; returns null when the class or call is unavailable.
     */
    private static Object scriptWrapper(EntityLivingBase npc) {
        try {
            Class<?> apiClass = Class.forName("noppes.npcs.scripted.NpcAPI");
            Object api = apiClass.getMethod("Instance").invoke(null);
            return invokeCompatible(api, "getIEntity", new Object[] { npc });
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Same singleton pattern for the display API, which turns the wrapper into the display object;
     * a null wrapper short-circuits to null.
     */
    private static Object dbcDisplay(Object wrapper) {
        if (wrapper == null) return null;
        try {
            Class<?> apiClass = Class.forName("kamkeel.npcdbc.scripted.DBCAPI");
            Object api = apiClass.getMethod("Instance").invoke(null);
            return invokeCompatible(api, "getDBCDisplay", new Object[] { wrapper });
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * getField only finds public fields, including inherited ones; a missing field or wrong type
     * is silently ignored.
     */
    private static void setPublicInt(Object target, String fieldName, int value) {
        if (target == null) return;
        try {
            Field f = target.getClass().getField(fieldName);
            f.setAccessible(true);
            f.setInt(target, value);
        } catch (Throwable ignored) {
        }
    }

    private static void setPublicBoolean(Object target, String fieldName, boolean value) {
        if (target == null) return;
        try {
            Field f = target.getClass().getField(fieldName);
            f.setAccessible(true);
            f.setBoolean(target, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Matches by name and argument count only, not parameter types, and tries each match in
     * getMethods order until one invokes without throwing. Boxed arguments such as Integer or Byte
     * are unboxed by reflection. It returns the result, or null both for void methods and when
     * nothing succeeds.
     */
    private static Object invokeCompatible(Object target, String name, Object[] args) {
        if (target == null || name == null) return null;
        Object[] actual = args == null ? new Object[0] : args;
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!name.equals(m.getName()) || m.getParameterTypes().length != actual.length) continue;
            try {
                return m.invoke(target, actual);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
