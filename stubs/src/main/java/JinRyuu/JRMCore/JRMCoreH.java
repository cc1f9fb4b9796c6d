// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreH: only the members the mod reaches, with a player's data kept in its PlayerPersisted compound.
package JinRyuu.JRMCore;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

public class JRMCoreH {
    private static final int TAG_COMPOUND = 10;
    private static final int TAG_ANY_NUMBER = 99;

    public static final String[] Races = {"Human", "Saiyan", "Half-Saiyan", "Namekian", "Arcosian", "Majin"};
    public static final String[] Pwrtyps = {"None", "Ki", "Chakra"};
    public static final String[] ClassNames = {"Martial Artist", "Spiritualist", "Warrior"};
    public static final String[] ClassesDBC = {"Martial Artist", "Spiritualist", "Warrior"};

    /** Racial forms per race; the index is the player's jrmcState. */
    public static final String[][] trans = {
        {"Base", "FullRelease", "Buffed", "HumanGod", "HumanMax", "HumanGodBuffed"},
        {"Base", "Super", "SuperGrade2", "SuperGrade3", "SuperFullPower", "Super2", "Super3", "Oozaru",
            "GoldenOozaru", "SSGod", "SSBlue"},
        {"Base", "Super", "SuperGrade2", "SuperGrade3", "SuperFullPower", "Super2", "Super3", "Oozaru",
            "GoldenOozaru", "SSGod", "SSBlue"},
        {"Base", "NamekianPower", "Giant", "NamekianGod", "NamekianMax", "NamekianGodMax"},
        {"Base", "First", "Second", "Third", "Final", "Super", "Ultimate", "ArcosianGod"},
        {"Base", "Evil", "Full", "Pure", "MajinGod", "MajinMax"}
    };
    private static final float[][] TRANS_MULTI = {
        {1.0F, 1.5F, 1.8F, 2.5F, 3.0F, 3.5F},
        {1.0F, 1.5F, 1.7F, 1.9F, 2.0F, 2.5F, 3.5F, 2.0F, 4.0F, 5.0F, 6.0F},
        {1.0F, 1.5F, 1.7F, 1.9F, 2.0F, 2.5F, 3.5F, 2.0F, 4.0F, 5.0F, 6.0F},
        {1.0F, 1.5F, 1.8F, 2.5F, 3.0F, 3.5F},
        {1.0F, 1.2F, 1.4F, 1.6F, 2.0F, 2.5F, 3.5F, 5.0F},
        {1.0F, 1.5F, 1.8F, 2.5F, 3.0F, 3.5F}
    };
    /** Forms reached through a skill rather than the race; the order of the non-racial Form Mastery rows. */
    public static final String[] transNonRacial = {"Kaioken", "Mystic", "UltraInstinct", "GodOfDestruction"};

    /** Skill ids as kept in jrmcSSlts ("DS0": id, then the raw level), with their names. */
    public static final String[] DBCSkillsIDs = {"JP", "FL", "DS", "EN", "KS", "KP", "KF", "DP", "KB", "KK", "PU",
        "UI", "GD", "MY", "IT", "FZ"};
    public static final String[] DBCSkillNames = {"Jump", "Fly", "Dash", "Endurance", "KiSensing", "KiProtection",
        "KiFist", "DefensePenetration", "KiBoost", "Kaioken", "PotentialUnlock", "UltraInstinct", "GodOfDestruction",
        "Mystic", "InstantTransmission", "Fusion"};
    private static final int[] DBC_SKILL_MIND_COST = {2, 3, 3, 4, 3, 4, 5, 5, 5, 8, 8, 12, 12, 8, 6, 10};

    /** Racial skill names per race (the skill kept in jrmcSSltX). */
    public static final String[] vlblRSklsNms = {"FullRelease", "SuperSaiyan", "SuperSaiyan", "NamekianPower",
        "ArcosianTransformation", "MajinPower"};
    public static final String[] vlblCSkls = {"MA", "SP", "WA"};
    public static final String[] vlblCSklsNms = {"MartialArtsMastery", "SpiritualMastery", "WeaponMastery"};

    /** Mind each level of the racial skill takes, per race. */
    public static final int[][] DBCRacialSkillMindCost = {
        {10, 15, 20, 25, 30},
        {10, 15, 20, 25, 30, 40, 50},
        {10, 15, 20, 25, 30, 40, 50},
        {10, 15, 20, 25, 30},
        {10, 15, 20, 25, 30, 40},
        {10, 15, 20, 25, 30}
    };

    /** Status effect tokens; a status string holds the tokens of its active effects. */
    public static final String[] StusEfcts = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
        "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** Technique colour palette; a technique keeps its colour index in field 10. */
    public static final int[] techCol = {
        0x000000, 0xFFFFFF, 0x00D2EF, 0xD296EE, 0xE20519, 0x050505, 0x56E65A, 0xFEED40, 0xFDB000,
        0xE9619B, 0xAF366B, 0xFF9FC0, 0x2FD6D6, 0x168B8A, 0x88EFEC, 0x505050, 0xAAAAAA, 0x004FBE,
        0x71C4FF, 0x8F3499, 0xE2BAFF, 0x800519, 0xFE7A7A, 0x408F36, 0x95FA95, 0xBAA92A, 0xFFFBA5,
        0xF9C500, 0xFFC490, 0x643009, 0xC67B1F};
    /** Technique upgrade levels a new technique starts with (speed, damage, cost, cooldown, -, density, size). */
    public static final byte[] techDBCstatsDefault = new byte[7];

    private static final float[] TECH_TYPE_COST = {1.2F, 1.0F, 1.5F, 1.3F, 1.7F, 1.8F, 0.3F, 1.2F, 1.7F};
    private static final float[] TECH_SPEED_COST = {0.9F, 1.0F, 1.2F, 1.4F};
    private static final byte[] TECH_STAT_VALUES = {10, 18, 25, 31, 36, 40, 43, 45, 46, 47, 48};
    private static final double[] TECH_TYPE_COOLDOWN = {1.5D, 1.0D, 3.0D, 2.0D, 2.5D, 4.0D, 1.0D, 1.5D, 5.0D};
    private static final int TECH_MAX_LEVEL = 10;

    // The local player's values as this client last received them.
    public static byte Race;
    public static byte Pwrtyp;
    public static byte Class;
    public static byte State;
    public static byte State2;
    public static byte curRelease;
    public static byte align;
    public static int curTP;
    public static int curExp;
    public static int maxBody;
    public static int maxEnergy;
    public static int maxStamina;
    public static int curBody;
    public static int curEnergy;
    public static int curStamina;
    public static int[] PlyrAttrbts;
    public static String[] PlyrSkills;
    public static String PlyrSkillX;
    public static String PlyrSkillY;
    public static String PlyrSkillZ;
    public static String[] tech1;
    public static String[] tech2;
    public static String[] tech3;
    public static String[] tech4;
    /** Selected technique slot (0-3) and its charge in percent. */
    public static byte EnAtSlct;
    public static byte chrgPrc;
    private static String statusMe = "";

    /* ------------------------------------------------------------------
     *  Player data (PlayerPersisted)
     * ------------------------------------------------------------------ */

    private static NBTTagCompound read(EntityPlayer player) {
        if (player == null) return null;
        NBTTagCompound root = player.getEntityData();
        return root.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, TAG_COMPOUND)
                ? root.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG) : null;
    }

    private static NBTTagCompound write(EntityPlayer player) {
        if (player == null) return null;
        NBTTagCompound root = player.getEntityData();
        if (!root.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, TAG_COMPOUND)) {
            root.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        }
        return root.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
    }

    public static int getInt(EntityPlayer player, String key) {
        NBTTagCompound nbt = read(player);
        return nbt == null || key == null ? 0 : nbt.func_74762_e(key);
    }

    public static void setInt(int value, EntityPlayer player, String key) {
        NBTTagCompound nbt = write(player);
        if (nbt != null && key != null) nbt.func_74768_a(key, value);
    }

    public static byte getByte(EntityPlayer player, String key) {
        NBTTagCompound nbt = read(player);
        return nbt == null || key == null ? 0 : nbt.func_74771_c(key);
    }

    public static void setByte(int value, EntityPlayer player, String key) {
        setByte((byte) value, player, key);
    }

    public static void setByte(byte value, EntityPlayer player, String key) {
        NBTTagCompound nbt = write(player);
        if (nbt != null && key != null) nbt.func_74774_a(key, value);
    }

    public static float getFloat(EntityPlayer player, String key) {
        NBTTagCompound nbt = read(player);
        return nbt == null || key == null ? 0.0F : nbt.func_74760_g(key);
    }

    public static String getString(EntityPlayer player, String key) {
        NBTTagCompound nbt = read(player);
        return nbt == null || key == null ? "" : nbt.func_74779_i(key);
    }

    public static void setString(String value, EntityPlayer player, String key) {
        NBTTagCompound nbt = write(player);
        if (nbt != null && key != null) nbt.func_74778_a(key, value == null ? "" : value);
    }

    /* ------------------------------------------------------------------
     *  Power type, skills, status
     * ------------------------------------------------------------------ */

    public static int PlyrPwr(EntityPlayer player) {
        return getByte(player, "jrmcPwrtyp");
    }

    /** Learned level of a DBC skill (index into DBCSkillsIDs): raw level + 1, 0 when not learned. */
    public static int SklLvl(int skill, EntityPlayer player) {
        if (skill < 0 || skill >= DBCSkillsIDs.length) return 0;
        return skillLevel(DBCSkillsIDs[skill], getString(player, "jrmcSSlts").split(","));
    }

    private static int skillLevel(String id, String[] slots) {
        if (slots == null) return 0;
        for (int i = 0; i < slots.length; i++) {
            String slot = slots[i] == null ? "" : slots[i].trim();
            if (!slot.startsWith(id) || slot.length() <= id.length()) continue;
            int raw = parseInt(slot.substring(id.length()), -1);
            if (raw >= 0) return raw + 1;
        }
        return 0;
    }

    public static boolean isInCreativeMode(Entity entity) {
        return entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d;
    }

    public static boolean rSai(int race) {
        return race == 1 || race == 2;
    }

    /** Whether a status string holds the effect. */
    private static boolean hasStatus(int effect, String status) {
        return effect >= 0 && effect < StusEfcts.length && status != null && status.contains(StusEfcts[effect]);
    }

    public static String StusEfctsClient(EntityPlayer player) {
        return getString(player, "jrmcStatusEff");
    }

    public static boolean StusEfctsMe(int effect) {
        return hasStatus(effect, statusMe);
    }

    /* ------------------------------------------------------------------
     *  Training load
     * ------------------------------------------------------------------ */

    /** Weight the player carries in equipment. */
    public static float getItemWeight(EntityPlayer player) {
        return 0.0F;
    }

    /**
     * How much of Strength (type 0) or Dexterity (type 1) stays usable under the current load:
     * 1 unloaded, falling to 0 as equipment weight and gravity approach the attribute.
     */
    public static float weightPerc(int type, EntityPlayer player) {
        int attribute = Math.max(1, getInt(player, type == 1 ? "jrmcDexI" : "jrmcStrI"));
        float gravity = Math.max(1.0F, JRMCoreHDBC.gravity(player, getFloat(player, "jrmcGravForce")));
        float load = getItemWeight(player) * gravity + (gravity - 1.0F) * 10.0F;
        if (load <= 0.0F) return 1.0F;
        return Math.max(0.0F, Math.min(1.0F, 1.0F - load / attribute));
    }

    /* ------------------------------------------------------------------
     *  Attributes and forms
     * ------------------------------------------------------------------ */

    /**
     * An attribute (0 Str, 1 Dex, 2 Con, 3 Wil, 4 Mnd, 5 Spi) as it acts in the given form and release:
     * Str, Dex and Wil of a Ki user scale with the racial form and the active non-racial forms.
     */
    public static int getPlayerAttribute(EntityPlayer player, int[] attributes, int attribute, int state, int state2,
                                         int race, String racialSkill, int release, int arcReserve,
                                         boolean effect14, boolean effect12, boolean kaioken, boolean mystic,
                                         boolean ultraInstinct, boolean godOfDestruction, int powerType,
                                         String[] skills, boolean fused, String majinAbsorption) {
        if (attributes == null || attribute < 0 || attribute >= attributes.length) return 0;
        double value = attributes[attribute];
        if (powerType == 1 && (attribute == 0 || attribute == 1 || attribute == 3)) {
            value *= formMultiplier(race, state);
            if (kaioken) value *= 1.0D + 0.1D * Math.max(1, state2);
            if (mystic) value *= 1.3D;
            if (ultraInstinct) value *= 1.5D;
            if (godOfDestruction) value *= 1.5D;
        }
        value *= Math.max(0, release) / 100.0D;
        if (value >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) Math.max(0.0D, value);
    }

    private static double formMultiplier(int race, int state) {
        if (race < 0 || race >= TRANS_MULTI.length || state < 0 || state >= TRANS_MULTI[race].length) return 1.0D;
        return TRANS_MULTI[race][state];
    }

    public static String getTransformationName(int race, int state, boolean dbc, boolean nc, boolean sao,
                                               boolean cancelled) {
        if (race < 0 || race >= trans.length || state < 0 || state >= trans[race].length) return "";
        return trans[race][state];
    }

    public static String getCurrentFormName(int race, int state, int state2, boolean kaioken, boolean mystic,
                                            boolean ultraInstinct, boolean godOfDestruction) {
        if (state2 > 0) {
            if (ultraInstinct) return transNonRacial[2];
            if (godOfDestruction) return transNonRacial[3];
            if (mystic) return transNonRacial[1];
            if (kaioken) return transNonRacial[0];
        }
        return getTransformationName(race, state, true, false, false, false);
    }

    /* ------------------------------------------------------------------
     *  Mind
     * ------------------------------------------------------------------ */

    /** Mind the racial skill ("TR3": id, then the raw level) takes at its level, all levels up to it summed. */
    public static int skillSlot_SpentMindRequirement_X(String racialSkill, int race, int[][] costs) {
        if (racialSkill == null || racialSkill.length() <= 2 || costs == null || race < 0 || race >= costs.length
                || costs[race] == null) return 0;
        int level = parseInt(racialSkill.substring(2), -1);
        int total = 0;
        for (int i = 0; i <= level && i < costs[race].length; i++) total += costs[race][i];
        return total;
    }

    /** Mind taken by the local player's learned skills and racial skill. */
    public static int skillSlot_MindUsed() {
        int used = 0;
        String[] skills = PlyrSkills;
        if (skills != null) {
            for (int i = 0; i < DBCSkillsIDs.length; i++) {
                used += skillLevel(DBCSkillsIDs[i], skills) * DBC_SKILL_MIND_COST[i];
            }
        }
        used += skillSlot_SpentMindRequirement_X(PlyrSkillX, Race, DBCRacialSkillMindCost);
        return used;
    }

    /* ------------------------------------------------------------------
     *  Form Mastery ("name,value;name,value" per form list)
     * ------------------------------------------------------------------ */

    public static String getNBTFormMasteryRacialKey(boolean racial, int race) {
        if (!racial) return "jrmcFormMasteryNonRacial";
        String name = race >= 0 && race < Races.length ? Races[race].replace("-", "") : Integer.toString(race);
        return "jrmcFormMasteryRacial_" + name;
    }

    /** Adds mastery to one form of the race (racial) or of transNonRacial; a positive cap limits the value. */
    public static void addToFormMasteryValue(EntityPlayer player, double amount, int race, int form, boolean racial,
                                             int cap) {
        if (player == null || race < 0 || race >= trans.length) return;
        String[] forms = racial ? trans[race] : transNonRacial;
        if (form < 0 || form >= forms.length) return;
        String key = getNBTFormMasteryRacialKey(racial, race);
        String[] rows = getString(player, key).split(";");
        double[] values = new double[forms.length];
        for (int i = 0; i < rows.length && i < values.length; i++) {
            String[] parts = rows[i].split(",");
            if (parts.length < 2) continue;
            try {
                values[i] = Double.parseDouble(parts[1]);
            } catch (NumberFormatException ignored) {
                values[i] = 0.0D;
            }
        }
        double next = Math.max(0.0D, values[form] + amount);
        if (cap > 0) next = Math.min(cap, next);
        values[form] = next;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < forms.length; i++) {
            if (i > 0) out.append(';');
            out.append(forms[i]).append(',').append(values[i]);
        }
        setString(out.toString(), player, key);
    }

    /* ------------------------------------------------------------------
     *  Techniques (20 fields: name;..;type(3);speed(4);damage %(5);effect(6);..;colour(10);..;level(17);exp(18);upgrades(19))
     * ------------------------------------------------------------------ */

    /** The local player's technique in a slot (0-3), as this client last received it; null when empty. */
    public static String[] tech(int slot) {
        switch (slot) {
            case 0: return tech1;
            case 1: return tech2;
            case 2: return tech3;
            case 3: return tech4;
            default: return null;
        }
    }

    public static int tech_getlvl(String tech) {
        String[] fields = tech == null ? new String[0] : tech.split(";", -1);
        if (fields.length < 20) return 0;
        return Math.max(0, Math.min(TECH_MAX_LEVEL, parseInt(fields[17], 0)));
    }

    /** Adds experience to a technique; it levels up whenever its experience reaches the next level's need. */
    public static String tech_expgiv(String tech, int exp) {
        if (tech == null || exp <= 0) return tech;
        String[] fields = tech.split(";", -1);
        if (fields.length < 20) return tech;
        int level = Math.max(0, Math.min(TECH_MAX_LEVEL, parseInt(fields[17], 0)));
        long total = Math.max(0L, (long) parseInt(fields[18], 0)) + exp;
        int experience = (int) Math.min(Integer.MAX_VALUE, total);
        while (level < TECH_MAX_LEVEL && experience >= techExpNeeded(level + 1)) level++;
        fields[17] = Integer.toString(level);
        fields[18] = Integer.toString(experience);
        StringBuilder out = new StringBuilder(tech.length() + 4);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) out.append(';');
            out.append(fields[i]);
        }
        return out.toString();
    }

    private static int techExpNeeded(int level) {
        return 5 * level * (level + 1);
    }

    /** Cooldown in seconds: the carrier type's base, shortened by the cooldown upgrade. */
    public static double techDBCcd(String[] tech, byte[] upgrades) {
        int type = tech == null || tech.length <= 3 ? 0 : clamp(parseInt(tech[3], 0), 0, TECH_TYPE_COOLDOWN.length - 1);
        int level = upgrades == null || upgrades.length <= 3 ? 0 : clamp(upgrades[3] & 255, 0, 10);
        return TECH_TYPE_COOLDOWN[type] * (1.0D - 0.03D * level);
    }

    /** Damage: the technique's damage percent of the stat, raised by the damage upgrade. */
    public static int techDBCdmg(String[] tech, int stat, byte[] upgrades) {
        if (tech == null || tech.length <= 5) return 0;
        double base = parseInt(tech[5], 0) * 0.01D * stat;
        double value = base * (100 + statValue(upgrades, 1)) / 100.0D;
        return value >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(0.0D, value);
    }

    /**
     * Ki cost: carrier type x projectile speed x effect count of the damage-scaled stat, less the cost
     * upgrade, times DBC's technique cost percentage.
     */
    public static int techDBCkic(String[] tech, int stat, byte[] upgrades) {
        if (tech == null || tech.length <= 6) return 0;
        int type = clamp(parseInt(tech[3], 0), 0, TECH_TYPE_COST.length - 1);
        int speed = clamp(parseInt(tech[4], 0), 0, TECH_SPEED_COST.length - 1);
        int effects = Math.max(0, parseInt(tech[6], 0)) + 1;
        int damageBase = (int) (parseInt(tech[5], 0) * 0.01D * stat);
        double base = (double) damageBase * TECH_TYPE_COST[type] * TECH_SPEED_COST[speed] * effects;
        int adjusted = (int) (base - base * statValue(upgrades, 2) * 0.01D);
        return (int) ((double) adjusted * JRMCoreHDBC.DBCgetConfigTechCostMod() * 0.01D);
    }

    private static int statValue(byte[] upgrades, int index) {
        int level = upgrades == null || upgrades.length <= index ? 0 : clamp(upgrades[index] & 255, 0, 10);
        return TECH_STAT_VALUES[level];
    }

    /* ------------------------------------------------------------------
     *  Damage
     * ------------------------------------------------------------------ */

    /** The out-of-world blow of a character whose Body is empty (its Body death). */
    private static final float KNOCKOUT_BLOW = 1.0F;

    /**
     * JRMCore's damage entry: a player with a Body loses Body, anything else takes the damage as health. The hit that
     * leaves Body at 0 is the character's Body death: a small out-of-world blow that takes the health left.
     */
    public static int jrmcDam(Entity target, int damage, DamageSource source) {
        return applyDamage(target, damage, source);
    }

    public static int jrmcDam(Entity target, int damage, DamageSource source, byte type) {
        return applyDamage(target, damage, source);
    }

    private static int applyDamage(Entity target, int damage, DamageSource source) {
        if (target == null || damage <= 0) return 0;
        if (target instanceof EntityPlayer) {
            NBTTagCompound nbt = read((EntityPlayer) target);
            if (nbt != null && nbt.func_150297_b("jrmcBdy", TAG_ANY_NUMBER)) {
                int body = Math.max(0, nbt.func_74762_e("jrmcBdy"));
                int dealt = Math.min(body, damage);
                nbt.func_74768_a("jrmcBdy", body - dealt);
                if (body == dealt) bodyDeath((EntityPlayer) target);
                return dealt;
            }
        }
        target.func_70097_a(source == null ? DamageSource.field_76377_j : source, (float) damage);
        return damage;
    }

    /** The blow lands within this hit; where something stops it (the arena's knockout, a totem), the character lives on with the health it had. */
    private static void bodyDeath(EntityPlayer player) {
        float health = player.func_110143_aJ();
        player.field_70172_ad = 0;
        player.func_70606_j(Math.min(health, KNOCKOUT_BLOW));
        player.func_70097_a(DamageSource.field_76380_i, KNOCKOUT_BLOW);
        if (player.func_110143_aJ() > 0.0F) {
            player.func_70606_j(Math.max(player.func_110143_aJ(), health));
        }
    }

    /* ------------------------------------------------------------------ */

    private static int parseInt(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
