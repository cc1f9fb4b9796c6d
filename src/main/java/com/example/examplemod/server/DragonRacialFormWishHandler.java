/*
 * Applies dragon wishes that advance a player's JRMCore racial transformation or add JRMCore Form
 * Mastery. Every JRMCore class, field and method is reached by reflection, and failures are caught
 * and usually turned into false, -1 or 0 with a chat or stderr note. Player data comes from
 * baseData. grantRacialForm writes a higher racial level and reads the Mind requirement through
 * racialMindRequirement before and after the write. It adds the rise to a free-credit NBT key and
 * pushes that to the client through syncFreeRacialMindCredit. grantFormMastery adds a
 * source-scaled amount to reached racial forms and to qualifying non-racial forms.
 */
package com.example.examplemod.server;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketRacialWishMindCredit;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

public final class DragonRacialFormWishHandler {

    /**
     * Dragon source codes used by the wish methods; any other value is treated like SHENRON by
     * dragonName and by the amount choices.
     */
    public static final int SHENRON = 0;
    public static final int PORUNGA = 1;
    public static final int ULTIMATE = 2;
    /**
     * NBT key in the player's base data that accumulates the free Mind credit granted by racial
     * wishes.
     */
    private static final String FREE_MIND_KEY = "HexWishFreeRacialMindCredit";

    private DragonRacialFormWishHandler() { }

    /* ----------------------------------------------------------------------
     *  Helpers
     * ---------------------------------------------------------------------- */

    private static int racialMindRequirement(int race, String racialSkill) {
        try {
            Class<?> core = helper();
            // Reads the static cost table and passes it, with the skill string and race, to
            // JRMCoreH's requirement calculator. A negative result is clamped to 0, and any
            // reflective failure also gives 0, so a failed lookup before and after a level write
            // yields an increase of 0.
            int[][] costs = (int[][]) core.getField("DBCRacialSkillMindCost").get(null);
            Object value = core.getMethod("skillSlot_SpentMindRequirement_X", String.class, int.class, int[][].class).invoke(null, racialSkill, race, costs);
            return Math.max(0, ((Number) value).intValue());
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static int getFreeRacialMindCredit(EntityPlayer player) {
        NBTTagCompound nbt = baseData(player);
        // Negative stored credit is reported as 0, and a player without base data has no credit.
        return nbt == null ? 0 : Math.max(0, nbt.func_74762_e(FREE_MIND_KEY));
    }

    public static void syncFreeRacialMindCredit(EntityPlayer player) {
        // Only server-side player instances can be sent the packet, so client player objects are
        // skipped.
        if (!(player instanceof EntityPlayerMP)) return;
        try {
            // The packet carries the current credit and race. Send failures are logged and not
            // rethrown, so callers such as the tick handler keep running.
            HexFracNet.requireChannel().sendTo(new PacketRacialWishMindCredit(
                    getFreeRacialMindCredit(player), getRace(player)), (EntityPlayerMP) player);
        } catch (Throwable t) {
            System.err.println("[HexWish] Mind credit sync failed: " + t);
        }
    }

    private static Object call(Class<?> type, String name, Class<?>[] sig, Object... args)
            throws Exception {
        // Invokes a public static method, so the receiver is null; checked exceptions propagate to
        // the caller's catch.
        return type.getMethod(name, sig).invoke(null, args);
    }

    private static Class<?> helper() throws Exception {
        return Class.forName("JinRyuu.JRMCore.JRMCoreH");
    }

    private static NBTTagCompound baseData(EntityPlayer p) {
        if (p == null) {
            return null;
        }
        try {
            // Builds a fresh JGPlayerMP wrapper on every call and asks it for the base compound.
            // Any failure, including the class being absent, falls to the entity-data path below.
            Class<?> wrapper = Class.forName("JinRyuu.JRMCore.server.JGPlayerMP");
            Constructor<?> ctor = wrapper.getConstructor(EntityPlayer.class);
            Object jgPlayer = ctor.newInstance(p);
            Method base = wrapper.getMethod("connectBaseNBT");
            return (NBTTagCompound) base.invoke(jgPlayer);
        } catch (Throwable ignored) {
            // Fall back to the persisted compound without creating it.
            NBTTagCompound root = p.getEntityData();
            return root.func_74764_b("PlayerPersisted")
                    ? root.func_74775_l("PlayerPersisted")
                    : null;
        }
    }

    public static int getRace(EntityPlayer player) {
        NBTTagCompound data = baseData(player);
        // Returns -1 both when no data is available and when the race key is absent.
        return data != null && data.func_74764_b("jrmcRace")
                ? data.func_74762_e("jrmcRace") : -1;
    }

    /**
     * Raw JRMC racial skill level, or -1 when it cannot be read.
     */
    public static int getRawRacialLevel(EntityPlayer player) {
        NBTTagCompound data = baseData(player);
        if (data == null) {
            return -1;
        }
        try {
            Class<?> raceHelper = Class.forName("JinRyuu.JRMCore.server.JGRaceHelper");
            // Calls the static getRacialSkillLevel(NBTTagCompound) on JGRaceHelper with the
            // player's base compound.
            Object level = call(raceHelper, "getRacialSkillLevel", new Class<?>[] { NBTTagCompound.class }, data);
            return ((Number) level).intValue();
        } catch (Throwable ignored) { return -1; }
    }

    /**
     * Unlike its neighbours this throws instead of returning a default, so each caller must catch.
     */
    private static int getRacialMaximum(NBTTagCompound data) throws Exception {
        Class<?> raceHelper = Class.forName("JinRyuu.JRMCore.server.JGRaceHelper");
        Object level = call(raceHelper, "getMaxRacialSkillLevel", new Class<?>[] { NBTTagCompound.class }, data);
        return ((Number) level).intValue();
    }

    private static String dragonName(int source) {
        return source == ULTIMATE ? "Ultimate Shenron"
                : source == PORUNGA ? "Porunga" : "Shenron";
    }

    private static void message(EntityPlayer p, String text) {
        if (p != null) {
            // Sends a chat line to the player; a null player is silently ignored.
            p.func_145747_a(new ChatComponentText(text));
        }
    }

    /* ----------------------------------------------------------------------
     *  Racial form
     * ---------------------------------------------------------------------- */

    public static boolean canGrantRacialForm(EntityPlayer player) {
        if (player == null) {
            return false;
        }

        // Prefer the player's persisted NBT when it is available.
        NBTTagCompound nbt = baseData(player);
        try {
            // When base data holds a power type, the decision is made from NBT only: power type
            // must be 1, race 0–5, and the raw level below the racial maximum. An unreadable raw
            // level of -1 counts as below any maximum of 0 or more.
            if (nbt != null && nbt.func_74764_b("jrmcPwrtyp")) {
                if (nbt.func_74762_e("jrmcPwrtyp") != 1) return false;
                int race = nbt.func_74762_e("jrmcRace");
                return race >= 0 && race <= 5
                        && getRawRacialLevel(player) < getRacialMaximum(nbt);
            }

            // Otherwise use JRMCoreH's synced globals and the flag-based maximum.
            Class<?> core = helper();
            // Fallback path with no usable NBT, using JRMCoreH's static Pwrtyp and Race bytes
            // instead.
            int power = core.getField("Pwrtyp").getByte(null);
            int race = core.getField("Race").getByte(null);
            if (power != 1 || race < 0 || race > 5) return false;

            int raw = -1;
            // The level is the integer after the first two characters of PlyrSkillX. A
            // three-character value ending in "4" gives 4; a value of two characters or fewer, or
            // a non-numeric tail, leaves raw at -1.
            String racial = (String) core.getField("PlyrSkillX").get(null);
            if (racial != null && racial.length() > 2) {
                try { raw = Integer.parseInt(racial.substring(2)); }
                catch (NumberFormatException ignored) { raw = -1; }
            }
            Class<?> raceHelper = Class.forName("JinRyuu.JRMCore.server.JGRaceHelper");
            // Uses the (boolean, boolean, byte) overload of getMaxRacialSkillLevel with true and
            // false as passed here.
            int max = ((Number) raceHelper.getMethod("getMaxRacialSkillLevel",
                    boolean.class, boolean.class, byte.class)
                    .invoke(null, Boolean.TRUE, Boolean.FALSE, (byte) race))
                    .intValue();
            // A maximum of 0 or less means there is no racial form to grant.
            return max > 0 && raw < max;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Advances the native racial skill level on the server and credits the
     * resulting Mind requirement increase as free Mind.
     */
    public static boolean grantRacialForm(EntityPlayer player, int source) {
        // Proceeds only when field_72995_K on the player's world is false, matching the
        // server-only contract in the Javadoc.
        if (player == null || player.field_70170_p == null
                || player.field_70170_p.field_72995_K) {
            return false;
        }
        NBTTagCompound nbt = baseData(player);
        // Power type 1 is the only type accepted; a missing base compound gets the same message.
        if (nbt == null || nbt.func_74762_e("jrmcPwrtyp") != 1) {
            message(player, "\u00a7c[Dragon Wish] This wish requires Dragon Block C power type.");
            return false;
        }
        int race = getRace(player);
        if (race < 0 || race > 5) {
            message(player, "\u00a7c[Dragon Wish] Could not identify a supported DBC race.");
            return false;
        }

        try {
            Class<?> raceHelper = Class.forName("JinRyuu.JRMCore.server.JGRaceHelper");
            int raw = ((Number) call(raceHelper, "getRacialSkillLevel", new Class<?>[] { NBTTagCompound.class }, nbt)).intValue();
            int maximum = getRacialMaximum(nbt);
            // Levels per wish: 3 for ULTIMATE, 2 for PORUNGA, 1 for anything else.
            int amount = source == ULTIMATE ? 3 : source == PORUNGA ? 2 : 1;
            // Stops before any write when there is no maximum or the level is already at it, so no
            // credit is given.
            if (maximum <= 0 || raw >= maximum) {
                message(player, "\u00a7e[" + dragonName(source)
                        + "] Your racial transformation is already at its maximum.");
                return false;
            }

            // Cap the new level at the racial maximum before writing it.
            int previousRequirement = racialMindRequirement(race,
                    nbt.func_74779_i("jrmcSSltX"));
            // Raw -1 is treated as -1 and raw values above it keep their value. With raw -1,
            // amount 3 and maximum 5, next is min(5, 2) = 2. With raw 4, amount 2 and maximum 5,
            // next is min(5, 6) = 5.
            int next = Math.min(maximum, Math.max(-1, raw) + amount);
            if (next < 0) next = 0;
            call(raceHelper, "setRacialSkill", new Class<?>[] { NBTTagCompound.class, byte.class }, nbt, (byte) next);
            // Passes the updated jrmcSSltX string through JRMCoreH.setString for this player under
            // the same key.
            call(helper(), "setString", new Class<?>[] { String.class, EntityPlayer.class, String.class }, nbt.func_74779_i("jrmcSSltX"), player, "jrmcSSltX");
            // The requirement is recomputed from the updated skill string after the level write.
            int requiredMind = racialMindRequirement(race, nbt.func_74779_i("jrmcSSltX"));
            // A lower requirement after the write never reduces the stored credit.
            int mindIncrease = Math.max(0, requiredMind - previousRequirement);
            int currentCredit = Math.max(0, nbt.func_74762_e(FREE_MIND_KEY));
            // Adds in long arithmetic and caps at 100,000,000, so a large stored credit cannot
            // overflow int.
            nbt.func_74768_a(FREE_MIND_KEY, (int) Math.min(100_000_000L,
                    (long) currentCredit + mindIncrease));
            // Syncs right away so the client does not wait for the periodic 200-tick sync.
            syncFreeRacialMindCredit(player);

            // A first-time unlock (raw below 0) with state 0 also sets state 1, both in the
            // compound and through JRMCoreH.setByte.
            if (raw < 0 && nbt.func_74762_e("jrmcState") == 0) {
                nbt.func_74774_a("jrmcState", (byte) 1);
                call(helper(), "setByte", new Class<?>[] { byte.class, EntityPlayer.class, String.class }, (byte) 1, player, "jrmcState");
            }
            // Levels are shown 1-based: next 2 with maximum 5 reads "3/6 (native skill index 2)".
            message(player, "\u00a7b[" + dragonName(source) + "] \u00a7aRacial form advanced \u00a7f"
                    + amount + " \u00a7alevel(s), now \u00a7f" + (next + 1) + "/" + (maximum + 1)
                    + "\u00a7a (native skill index " + next + ")."
                    + " \u00a77No TP spent; " + mindIncrease
                    + " free Mind requirement credited.");
            return true;
        } catch (Throwable t) {
            System.err.println("[HexWish] JRMC racial wish failed: " + t);
            message(player, "\u00a7c[Dragon Wish] JRMCore rejected the racial-skill update.");
            return false;
        }
    }

    /**
     * Adds Form Mastery to every reachable racial form and to non-racial
     * forms that already have mastery or a learned matching skill.
     */
    public static boolean grantFormMastery(EntityPlayer player, int source) {
        if (player == null || player.field_70170_p == null
                || player.field_70170_p.field_72995_K) {
            return false;
        }
        NBTTagCompound nbt = baseData(player);
        if (nbt == null || nbt.func_74762_e("jrmcPwrtyp") != 1) {
            return false;
        }
        int race = getRace(player);
        if (race < 0 || race > 5) {
            return false;
        }
        // Mastery added per form: 38 for ULTIMATE, 15 for PORUNGA, 5 otherwise.
        int amount = source == ULTIMATE ? 38 : source == PORUNGA ? 15 : 5;
        try {
            Class<?> config = Class.forName(
                    "JinRyuu.JRMCore.server.config.dbc.JGConfigDBCFormMastery");
            if (!config.getField("FM_Enabled").getBoolean(null)) {
                message(player, "\u00a7c[Dragon Wish] DBC Form Mastery is disabled in the server config.");
                return false;
            }

            Class<?> jrmCore = helper();
            String[][] forms = (String[][]) jrmCore.getField("trans").get(null);
            // Row of racial form names for this race; the race bounds check above keeps the index
            // in 0–5.
            String[] raceForms = forms[race];
            int raw = getRawRacialLevel(player);
            // The highest form is the largest of the state, the reached UI state, and raw+1,
            // limited to the last form index. With state 2, reach 0, raw 3 and six forms, this
            // gives min(5, 4) = 4.
            int highest = Math.min(raceForms.length - 1, Math.max(
                    nbt.func_74762_e("jrmcState"),
                    Math.max(nbt.func_74762_e("jrmcUIStateReach"), Math.max(0, raw + 1))));
            // At the racial maximum every racial form of the race is included.
            if (raw >= getRacialMaximum(nbt)) {
                highest = raceForms.length - 1;
            }
            int changed = 0;
            Method add = jrmCore.getMethod("addToFormMasteryValue", EntityPlayer.class,
                    double.class, int.class, int.class, boolean.class, int.class);
            // Each form index from 0 to highest gets one racial (flag true) mastery call. An empty
            // form list makes highest -1, so the loop does not run.
            for (int activeForm = 0; activeForm <= highest; activeForm++) {
                add.invoke(null, player, (double) amount, race, activeForm, Boolean.TRUE, -1);
                changed++;
            }

            // Non-racial forms only gain mastery if they already have some
            // or the player has learned a matching skill.
            String[] nonRacialForms = (String[]) jrmCore.getField("transNonRacial").get(null);
            String[] skillNames = (String[]) jrmCore.getField("DBCSkillNames").get(null);
            String[] skillIds = (String[]) jrmCore.getField("DBCSkillsIDs").get(null);
            String slots = nbt.func_74779_i("jrmcSSlts");
            // Mastery rows for this race are stored as a ';'-separated string under a key JRMCoreH
            // builds from (false, race).
            String raceKey = (String) call(jrmCore, "getNBTFormMasteryRacialKey",
                    new Class<?>[] { boolean.class, int.class }, Boolean.FALSE, race);
            String rows = nbt.func_74779_i(raceKey);
            String[] rawRows = rows == null ? new String[0] : rows.split(";");
            // The i-th row is paired with the i-th non-racial form, and only as many as both
            // arrays cover are visited. An empty stored string splits to one empty row, which is
            // skipped for having under two parts.
            for (int i = 0; i < nonRacialForms.length && i < rawRows.length; i++) {
                String[] parts = rawRows[i].split(",");
                if (parts.length < 2) {
                    continue;
                }
                double existing;
                try { existing = Double.parseDouble(parts[1]); }
                catch (NumberFormatException invalid) { continue; }
                // Forms with no positive stored mastery qualify only through a learned matching
                // skill.
                if (existing <= 0.0
                        && !hasLearnedFormSkill(nonRacialForms[i], slots, skillNames, skillIds)) {
                    continue;
                }
                add.invoke(null, player, (double) amount, race, i, Boolean.FALSE, -1);
                changed++;
            }
            // Reports failure when no form received mastery, so the caller can treat the wish as
            // unused.
            if (changed <= 0) {
                return false;
            }
            message(player, "\u00a7b[" + dragonName(source) + "] \u00a7a+" + amount +
                    " JRMCore Form Mastery to \u00a7f" + changed + "\u00a7a available form(s).");
            return true;
        } catch (Throwable t) {
            System.err.println("[HexWish] JRMC form-mastery wish failed: " + t);
            message(player, "\u00a7c[Dragon Wish] JRMCore could not apply form mastery.");
            return false;
        }
    }

    private static boolean hasLearnedFormSkill(String form, String slots,
                                               String[] skillNames,
                                               String[] skillIds) {
        if (form == null || slots == null || skillNames == null
                || skillIds == null) {
            return false;
        }
        // Matching uses only letters, lowercased; names with fewer than three letters never match.
        String target = form.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT);
        if (target.length() < 3) {
            return false;
        }
        String[] rows = slots.split(",");
        for (int i = 0; i < skillNames.length && i < skillIds.length; i++) {
            if (skillNames[i] == null || skillIds[i] == null) {
                continue;
            }
            String name = skillNames[i].replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT);
            // Names match when equal or when either contains the other; "Kaio-ken" and "kaioken"
            // both reduce to "kaioken" and match.
            if (name.length() < 3 || !(name.equals(target)
                    || name.contains(target) || target.contains(name))) {
                continue;
            }
            for (String row : rows) {
                // A slot row counts only when it starts with the skill id and has more characters
                // after it; a row equal to the bare id does not count.
                if (row != null && row.startsWith(skillIds[i]) && row.length() > skillIds[i].length()) {
                    return true;
                }
            }
        }
        return false;
    }

    /* ----------------------------------------------------------------------
     *  UI labels
     * ---------------------------------------------------------------------- */

    public static String getRacialWishName(EntityPlayer player) {
        int race = getRace(player);
        int raw = getRawRacialLevel(player);

        // Races 1 and 2 share labels by raw level: below 0, 0–2, 3–4, and 5 or above.
        if (race == 1 || race == 2) {
            if (raw < 0) return "I want to become a Super Saiyan";
            if (raw <= 2) return "I want to ascend Super Saiyan";
            if (raw >= 5) return "I want full power Super Saiyan";
            return "I want to surpass Super Saiyan";
        }

        switch (race) {
            case 0: return raw < 0 ? "I want to unlock Full Release"
                    : "I want to transcend as a Human";
            case 3: return raw < 0 ? "I want to unlock Namekian power"
                    : "I want greater Namekian power";
            case 4: return raw < 0 ? "I want my first Arcosian form"
                    : "I want to evolve my Arcosian form";
            case 5: return raw < 0 ? "I want to become Super"
                    : "I want greater Majin power";
            // Reached by unknown races, including -1 when the race cannot be read.
            default: return "I want to awaken my racial transformation";
        }
    }

    public static void refundNativeWish(EntityPlayer player) {
        if (player == null) return;
        try {
            Class<?> jrmCore = helper();
            // Adds one wish back, with the stored value clamped to 0–5. A value of -2 becomes 1,
            // and 5 stays 5.
            int value = ((Number) call(jrmCore, "getInt", new Class<?>[] { EntityPlayer.class, String.class },
                    player, "jrmcWishes")).intValue();
            call(jrmCore, "setInt", new Class<?>[] { int.class, EntityPlayer.class, String.class },
                    Math.min(5, Math.max(0, value) + 1), player, "jrmcWishes");
        } catch (Throwable ignored) {
            System.err.println("[HexWish] Could not refund invalid native racial wish.");
        }
    }
}
