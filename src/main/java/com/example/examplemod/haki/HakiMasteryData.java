package com.example.examplemod.haki;

import com.example.examplemod.util.HexUnifiedNBT;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Per-player Haki progression: the three Haki tracks, Sword Style and the sword
 * techniques, kept in the player's PlayerPersisted compound under "HexHaki".
 *
 * <p>Every award goes both to a spendable bank ("Exp") and to the automatic
 * progress of the track / technique / Sword Style, so levels and ranks grow on
 * their own while the bank can buy them early.</p>
 */
public final class HakiMasteryData {

    private static final String TAG_HEX_HAKI = "HexHaki";
    private static final String TAG_SETUP = "SetupComplete";
    private static final String TAG_ENABLED = "SystemEnabled";
    private static final String TAG_TRACKS = "Tracks";
    private static final String TAG_TECHNIQUES = "Techniques";
    private static final String TAG_SWORD_STYLE = "SwordStyle";

    private static final String TAG_UNLOCKED = "Unlocked";
    private static final String TAG_LEVEL = "Level";
    private static final String TAG_PROGRESS = "Progress";
    private static final String TAG_EXP = "Exp";
    private static final String TAG_TOTAL_EXP = "TotalExp";
    private static final String TAG_RANK = "Rank";
    private static final String TAG_AWAKENING = "AwakeningExp";

    private static final int MAX_MASTERY_LEVEL = 100;
    private static final int MAX_SWORD_STYLE_LEVEL = 100;
    private static final int MAX_TECHNIQUE_RANK = 3;
    private static final long ARMAMENT_AWAKENING_REQUIRED = 100L;

    private static final int HARDENING_MASTERY_LEVEL = 25;
    private static final int RYUO_UNLOCK_ARMAMENT_LEVEL = 40;
    private static final int CONQUEROR_UNLOCK_ARMAMENT_LEVEL = 50;
    private static final int CONQUEROR_UNLOCK_RYUO_LEVEL = 40;
    private static final int POUND_PHOENIX_MAX_STAGE = 6;

    private static final String[] TRACK_IDS = {"armament", "ryuo", "conqueror"};

    private static final String[] TECHNIQUE_IDS = {
        "conqueror_haki", "sword_slash", "multi_slash", "phoenix_rend", "pound_phoenix",
        "dragon_rising", "tiger_hunt", "dragon_twister", "riftbreaker_crescent",
        "earthsplitter_descent", "conquerors_slash", "sword_rush", "phantom_cascade",
        "final_haki_slash", "lions_requiem", "six_paths_severance", "trichiliocosm",
        "asura_mode", "asura_silver_mist", "asura_dead_mans_game"
    };

    private static final long[] TECHNIQUE_RANK_COSTS = {250L, 750L, 1800L};
    private static final String[] TECHNIQUE_RANK_NAMES = {"Novice", "Adept", "Mastered", "Perfected"};

    private HakiMasteryData() {}

    /* ------------------------------------------------------------------ */
    /* Ids                                                                */
    /* ------------------------------------------------------------------ */

    public static String[] getTrackIds() {
        return TRACK_IDS.clone();
    }

    public static String[] getTechniqueIds() {
        return TECHNIQUE_IDS.clone();
    }

    public static boolean isKnownTechnique(String technique) {
        String id = normalizeTechnique(technique);
        for (int i = 0; i < TECHNIQUE_IDS.length; i++) {
            if (TECHNIQUE_IDS[i].equals(id)) return true;
        }
        return false;
    }

    public static String normalizeTechnique(String technique) {
        if (technique == null) return "";
        String raw = technique.trim().toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) out.append(c);
            else if (c == '_' || c == ' ' || c == '-' || c == '.' || c == '/' || c == ':') {
                if (out.length() > 0 && out.charAt(out.length() - 1) != '_') out.append('_');
            }
        }
        while (out.length() > 0 && out.charAt(out.length() - 1) == '_') out.setLength(out.length() - 1);
        String id = out.toString();

        if ("conquerors_haki".equals(id) || "haoshoku".equals(id) || "haoshoku_haki".equals(id)) return "conqueror_haki";
        if ("swordslash".equals(id)) return "sword_slash";
        if ("multislash".equals(id)) return "multi_slash";
        if ("poundphoenix".equals(id)) return "pound_phoenix";
        if ("riftbreaker".equals(id)) return "riftbreaker_crescent";
        if ("earthsplitter".equals(id)) return "earthsplitter_descent";
        if ("conqueror_slash".equals(id)) return "conquerors_slash";
        if ("final_haki".equals(id)) return "final_haki_slash";
        if ("lion_requiem".equals(id)) return "lions_requiem";
        if ("six_paths".equals(id) || "sixpaths".equals(id)) return "six_paths_severance";
        if ("billion_fold_world".equals(id) || "billion_fold_world_trichiliocosm".equals(id)) return "trichiliocosm";
        if ("asura".equals(id) || "nine_sword_style".equals(id)) return "asura_mode";
        if ("silver_mist".equals(id)) return "asura_silver_mist";
        if ("dead_mans_game".equals(id)) return "asura_dead_mans_game";
        return id;
    }

    private static String normalizeTrack(String track) {
        if (track == null) return "";
        String id = track.trim().toLowerCase(Locale.ROOT);
        if ("armament".equals(id) || "busoshoku".equals(id)) return "armament";
        if ("ryuo".equals(id) || "ryou".equals(id)) return "ryuo";
        if ("conqueror".equals(id) || "conquerors".equals(id) || "conqueror's".equals(id) || "haoshoku".equals(id)) return "conqueror";
        return id;
    }

    private static boolean isKnownTrack(String track) {
        return "armament".equals(track) || "ryuo".equals(track) || "conqueror".equals(track);
    }

    /* ------------------------------------------------------------------ */
    /* Setup / system switch                                              */
    /* ------------------------------------------------------------------ */

    public static boolean isSetupComplete(EntityPlayer player) {
        NBTTagCompound root = root(player, false);
        return root != null && root.func_74767_n(TAG_SETUP);
    }

    public static boolean isSystemEnabled(EntityPlayer player) {
        NBTTagCompound root = root(player, false);
        if (root == null || !root.func_74767_n(TAG_SETUP)) return false;
        return !root.func_74764_b(TAG_ENABLED) || root.func_74767_n(TAG_ENABLED);
    }

    /* ------------------------------------------------------------------ */
    /* Tracks                                                             */
    /* ------------------------------------------------------------------ */

    public static boolean isTrackUnlocked(EntityPlayer player, String track) {
        String id = normalizeTrack(track);
        if (!isKnownTrack(id)) return false;
        NBTTagCompound tag = trackTag(player, id, false);
        return tag != null && tag.func_74767_n(TAG_UNLOCKED);
    }

    /** The first unlocked of Conqueror, Ryuo and Armament, in that order; null when none is unlocked. */
    public static String highestUnlockedTrack(EntityPlayer player) {
        String[] tracks = {"conqueror", "ryuo", "armament"};
        for (int i = 0; i < tracks.length; i++) {
            if (isTrackUnlocked(player, tracks[i])) return tracks[i];
        }
        return null;
    }

    public static int getMasteryLevel(EntityPlayer player, String track) {
        String id = normalizeTrack(track);
        if (!isKnownTrack(id)) return 0;
        NBTTagCompound tag = trackTag(player, id, false);
        if (tag == null || !tag.func_74767_n(TAG_UNLOCKED)) return 0;
        return clamp(tag.func_74762_e(TAG_LEVEL), 0, MAX_MASTERY_LEVEL);
    }

    public static boolean hasMastery(EntityPlayer player, String track, int level) {
        if (!isTrackUnlocked(player, track)) return false;
        return getMasteryLevel(player, track) >= level;
    }

    /** EXP needed to go from {@code level} to the next one; 0 at the cap. */
    public static long getMasteryExpRequiredForLevel(int level) {
        if (level < 0) level = 0;
        if (level >= MAX_MASTERY_LEVEL) return 0L;
        long l = level;
        return 30L + l * 8L + (l * l) / 6L;
    }

    public static int getHardeningMasteryLevel() {
        return HARDENING_MASTERY_LEVEL;
    }

    public static int getConquerorUnlockArmamentLevel() {
        return CONQUEROR_UNLOCK_ARMAMENT_LEVEL;
    }

    public static int getConquerorUnlockRyuoLevel() {
        return CONQUEROR_UNLOCK_RYUO_LEVEL;
    }

    static int getRyuoUnlockArmamentLevel() {
        return RYUO_UNLOCK_ARMAMENT_LEVEL;
    }

    /** True when the track is still locked but its claim requirements are met. */
    private static boolean isTrackUnlockReady(EntityPlayer player, String track) {
        String id = normalizeTrack(track);
        if (!isSetupComplete(player) || isTrackUnlocked(player, id)) return false;
        if ("ryuo".equals(id)) return hasMastery(player, "armament", RYUO_UNLOCK_ARMAMENT_LEVEL);
        if ("conqueror".equals(id)) {
            return hasMastery(player, "armament", CONQUEROR_UNLOCK_ARMAMENT_LEVEL)
                    && hasMastery(player, "ryuo", CONQUEROR_UNLOCK_RYUO_LEVEL);
        }
        return false;
    }

    static long getTrackBank(EntityPlayer player, String track) {
        NBTTagCompound tag = trackTag(player, normalizeTrack(track), false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_EXP));
    }

    static long getTrackProgress(EntityPlayer player, String track) {
        NBTTagCompound tag = trackTag(player, normalizeTrack(track), false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_PROGRESS));
    }

    static long getArmamentAwakeningExp(EntityPlayer player) {
        NBTTagCompound tag = trackTag(player, "armament", false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_AWAKENING));
    }

    /**
     * Adds EXP to an unlocked track's bank and automatic progress.
     *
     * @return the number of levels gained
     */
    static int addTrackExp(EntityPlayer player, String track, long amount) {
        String id = normalizeTrack(track);
        if (amount <= 0L || !isKnownTrack(id) || !isTrackUnlocked(player, id)) return 0;
        NBTTagCompound tag = trackTag(player, id, true);
        if (tag == null) return 0;
        tag.func_74772_a(TAG_EXP, saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_EXP)), amount));
        return advanceLevels(tag, amount, MAX_MASTERY_LEVEL, false);
    }

    /**
     * Adds awakening EXP to a still-locked Armament track; unlocks it once the
     * awakening requirement is reached.
     *
     * @return true when this call unlocked Armament
     */
    static boolean addArmamentAwakeningExp(EntityPlayer player, long amount) {
        if (amount <= 0L || isTrackUnlocked(player, "armament")) return false;
        NBTTagCompound tag = trackTag(player, "armament", true);
        if (tag == null) return false;
        long awakening = saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_AWAKENING)), amount);
        tag.func_74772_a(TAG_AWAKENING, awakening);
        tag.func_74772_a(TAG_EXP, saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_EXP)), amount));
        if (awakening < ARMAMENT_AWAKENING_REQUIRED) return false;
        tag.func_74757_a(TAG_UNLOCKED, true);
        if (!tag.func_74764_b(TAG_LEVEL)) tag.func_74768_a(TAG_LEVEL, 0);
        tag.func_74772_a(TAG_PROGRESS, 0L);
        return true;
    }

    /* ------------------------------------------------------------------ */
    /* Sword Style                                                        */
    /* ------------------------------------------------------------------ */

    public static int getSwordStyleLevel(EntityPlayer player) {
        NBTTagCompound tag = swordTag(player, false);
        return tag == null ? 0 : clamp(tag.func_74762_e(TAG_LEVEL), 0, MAX_SWORD_STYLE_LEVEL);
    }

    /** Banked (spendable) Sword Style EXP. */
    public static long getSwordStyleExp(EntityPlayer player) {
        NBTTagCompound tag = swordTag(player, false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_EXP));
    }

    static long getSwordStyleProgress(EntityPlayer player) {
        NBTTagCompound tag = swordTag(player, false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_PROGRESS));
    }

    static long getSwordStyleTotalExp(EntityPlayer player) {
        NBTTagCompound tag = swordTag(player, false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_TOTAL_EXP));
    }

    static long getSwordStyleExpRequiredForLevel(int level) {
        if (level < 0) level = 0;
        if (level >= MAX_SWORD_STYLE_LEVEL) return 0L;
        long l = level;
        return 40L + l * 10L + (l * l) / 5L;
    }

    /** @return the number of Sword Style levels gained */
    static int addSwordStyleExp(EntityPlayer player, long amount) {
        if (amount <= 0L) return 0;
        NBTTagCompound tag = swordTag(player, true);
        if (tag == null) return 0;
        tag.func_74772_a(TAG_EXP, saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_EXP)), amount));
        tag.func_74772_a(TAG_TOTAL_EXP, saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_TOTAL_EXP)), amount));
        return advanceLevels(tag, amount, MAX_SWORD_STYLE_LEVEL, true);
    }

    /**
     * Adds amount to the tag's level progress and levels up while the progress covers the next
     * level (Sword Style or mastery cost curve); progress is cleared at maxLevel.
     *
     * @return the number of levels gained
     */
    private static int advanceLevels(NBTTagCompound tag, long amount, int maxLevel, boolean swordStyle) {
        int level = clamp(tag.func_74762_e(TAG_LEVEL), 0, maxLevel);
        long progress = saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_PROGRESS)), amount);
        int gained = 0;
        while (level < maxLevel) {
            long need = swordStyle ? getSwordStyleExpRequiredForLevel(level) : getMasteryExpRequiredForLevel(level);
            if (progress < need) break;
            progress -= need;
            level++;
            gained++;
        }
        if (level >= maxLevel) progress = 0L;
        tag.func_74768_a(TAG_LEVEL, level);
        tag.func_74772_a(TAG_PROGRESS, progress);
        return gained;
    }

    /* ------------------------------------------------------------------ */
    /* Techniques                                                         */
    /* ------------------------------------------------------------------ */

    public static boolean isTechniqueUnlocked(EntityPlayer player, String technique) {
        String id = normalizeTechnique(technique);
        if (!isKnownTechnique(id)) return false;
        NBTTagCompound tag = techniqueTag(player, id, false);
        return tag != null && tag.func_74767_n(TAG_UNLOCKED);
    }

    public static void setTechniqueUnlocked(EntityPlayer player, String technique, boolean unlocked) {
        String id = normalizeTechnique(technique);
        if (!isKnownTechnique(id)) return;
        NBTTagCompound tag = techniqueTag(player, id, unlocked);
        if (tag == null) return;
        tag.func_74757_a(TAG_UNLOCKED, unlocked);
    }

    public static int getTechniqueRank(EntityPlayer player, String technique) {
        String id = normalizeTechnique(technique);
        if (!isKnownTechnique(id)) return 0;
        NBTTagCompound tag = techniqueTag(player, id, false);
        return tag == null ? 0 : clamp(tag.func_74762_e(TAG_RANK), 0, MAX_TECHNIQUE_RANK);
    }

    /** Lifetime EXP ever earned by the technique (never spent). */
    public static long getTechniqueTotalExp(EntityPlayer player, String technique) {
        String id = normalizeTechnique(technique);
        if (!isKnownTechnique(id)) return 0L;
        NBTTagCompound tag = techniqueTag(player, id, false);
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_TOTAL_EXP));
    }

    static long getTechniqueBank(EntityPlayer player, String technique) {
        String id = normalizeTechnique(technique);
        NBTTagCompound tag = isKnownTechnique(id) ? techniqueTag(player, id, false) : null;
        return tag == null ? 0L : Math.max(0L, tag.func_74763_f(TAG_EXP));
    }

    /** EXP needed to go from {@code rank} to the next rank; 0 at Perfected. */
    public static long getTechniqueExpRequiredForRank(int rank) {
        if (rank < 0) rank = 0;
        if (rank >= MAX_TECHNIQUE_RANK) return 0L;
        return TECHNIQUE_RANK_COSTS[rank];
    }

    /** Lifetime technique EXP at which {@code rank} is reached on its own. */
    public static long getTechniqueLifetimeRequiredForRank(int rank) {
        long total = 0L;
        int capped = Math.min(Math.max(0, rank), MAX_TECHNIQUE_RANK);
        for (int r = 0; r < capped; r++) total += getTechniqueExpRequiredForRank(r);
        return total;
    }

    public static String getTechniqueRankName(int rank) {
        return TECHNIQUE_RANK_NAMES[clamp(rank, 0, MAX_TECHNIQUE_RANK)];
    }

    /**
     * Adds EXP to an unlocked technique's bank and lifetime total, raising its
     * rank when the lifetime total passes the next rank's threshold.
     *
     * @return the number of ranks gained
     */
    static int addTechniqueExp(EntityPlayer player, String technique, long amount) {
        String id = normalizeTechnique(technique);
        if (amount <= 0L || !isTechniqueUnlocked(player, id)) return 0;
        NBTTagCompound tag = techniqueTag(player, id, true);
        if (tag == null) return 0;
        tag.func_74772_a(TAG_EXP, saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_EXP)), amount));
        long total = saturatingAdd(Math.max(0L, tag.func_74763_f(TAG_TOTAL_EXP)), amount);
        tag.func_74772_a(TAG_TOTAL_EXP, total);
        int rank = clamp(tag.func_74762_e(TAG_RANK), 0, MAX_TECHNIQUE_RANK);
        int gained = 0;
        while (rank < MAX_TECHNIQUE_RANK && total >= getTechniqueLifetimeRequiredForRank(rank + 1)) {
            rank++;
            gained++;
        }
        tag.func_74768_a(TAG_RANK, rank);
        return gained;
    }

    /* ------------------------------------------------------------------ */
    /* Purchases from the Haki GUI                                        */
    /* ------------------------------------------------------------------ */

    /**
     * Serves a Haki GUI request. Categories: "system" (id "begin" completes the
     * setup, "toggle" pauses/resumes), "track" (buy up to {@code amount} levels,
     * track bank first, then shared Sword EXP), "track_unlock" (claim Ryuo or
     * Conqueror's, resetting the track below it to Lv.0), "technique" (next rank,
     * or the next Pound Phoenix stage once Perfected) and "technique_unlock"
     * (natural unlock, or early unlock paid with Sword EXP).
     *
     * @return true when something changed
     */
    public static boolean purchase(EntityPlayer player, String category, String id, int amount) {
        if (player == null || category == null) return false;
        String cat = category.trim().toLowerCase(Locale.ROOT);
        if ("system".equals(cat)) return purchaseSystem(player, id);
        if (!isSetupComplete(player)) {
            tell(player, "§7[Haki] §cComplete your Haki setup first.");
            return false;
        }
        if (!isSystemEnabled(player)) {
            tell(player, "§7[Haki] §cHaki and sword skills are paused; turn them back on first.");
            return false;
        }
        if ("track".equals(cat)) return purchaseTrackLevels(player, normalizeTrack(id), Math.max(1, amount));
        if ("track_unlock".equals(cat)) return claimTrack(player, normalizeTrack(id));
        if ("technique".equals(cat)) return purchaseTechniqueRank(player, normalizeTechnique(id), Math.max(1, amount));
        if ("technique_unlock".equals(cat)) return unlockTechniqueEarly(player, normalizeTechnique(id));
        return false;
    }

    private static boolean purchaseSystem(EntityPlayer player, String action) {
        NBTTagCompound root = root(player, true);
        if (root == null) return false;
        String act = action == null ? "" : action.trim().toLowerCase(Locale.ROOT);
        if (!root.func_74767_n(TAG_SETUP)) {
            if (!"begin".equals(act)) return false;
            root.func_74757_a(TAG_SETUP, true);
            root.func_74757_a(TAG_ENABLED, true);
            HakiSkillGate.refreshNaturalUnlocks(player);
            tell(player, "§7[Haki] §aHaki training begins. §7Train with an uncoated weapon to awaken Armament.");
            return true;
        }
        if (!"toggle".equals(act)) return false;
        boolean enabled = !isSystemEnabled(player);
        root.func_74757_a(TAG_ENABLED, enabled);
        tell(player, enabled ? "§7[Haki] §aHaki and sword skills enabled."
                : "§7[Haki] §eHaki and sword skills paused. §7Progress is kept.");
        return true;
    }

    private static boolean purchaseTrackLevels(EntityPlayer player, String track, int amount) {
        if (!isKnownTrack(track) || !isTrackUnlocked(player, track)) return false;
        NBTTagCompound tag = trackTag(player, track, true);
        NBTTagCompound sword = swordTag(player, true);
        if (tag == null || sword == null) return false;
        int rate = sharedSwordRatePercent(track);
        int start = clamp(tag.func_74762_e(TAG_LEVEL), 0, MAX_MASTERY_LEVEL);
        long trackBank = Math.max(0L, tag.func_74763_f(TAG_EXP));
        long swordBank = Math.max(0L, sword.func_74763_f(TAG_EXP));
        long trackStart = trackBank;
        long swordStart = swordBank;
        int level = start;
        while (level < MAX_MASTERY_LEVEL && level - start < amount) {
            long cost = getMasteryExpRequiredForLevel(level);
            long fromTrack = Math.min(trackBank, cost);
            long remainder = cost - fromTrack;
            if (remainder > 0L) {
                long swordCost = swordCostForHakiValue(remainder, rate);
                if (swordCost > swordBank) break;
                swordBank -= swordCost;
            }
            trackBank -= fromTrack;
            level++;
        }
        if (level == start) {
            tell(player, "§7[Haki] §cNot enough EXP for the next " + HakiSkillGate.prettyTrack(track) + " level.");
            return false;
        }
        tag.func_74768_a(TAG_LEVEL, level);
        tag.func_74772_a(TAG_EXP, trackBank);
        if (level >= MAX_MASTERY_LEVEL) tag.func_74772_a(TAG_PROGRESS, 0L);
        sword.func_74772_a(TAG_EXP, swordBank);
        tell(player, "§7[Haki] §f" + HakiSkillGate.prettyTrack(track) + " Mastery §7Lv." + start + " -> §fLv." + level
                + " §8(" + (trackStart - trackBank) + " track EXP"
                + (swordStart > swordBank ? ", " + (swordStart - swordBank) + " Sword EXP" : "") + ")");
        HakiSkillGate.refreshNaturalUnlocks(player);
        return true;
    }

    private static boolean claimTrack(EntityPlayer player, String track) {
        if (!isTrackUnlockReady(player, track)) {
            tell(player, "§7[Haki] §c" + HakiSkillGate.prettyTrack(track) + " cannot be claimed yet.");
            return false;
        }
        NBTTagCompound tag = trackTag(player, track, true);
        if (tag == null) return false;
        tag.func_74757_a(TAG_UNLOCKED, true);
        tag.func_74768_a(TAG_LEVEL, 0);
        tag.func_74772_a(TAG_PROGRESS, 0L);
        String lower = "conqueror".equals(track) ? "ryuo" : "armament";
        NBTTagCompound lowerTag = trackTag(player, lower, true);
        if (lowerTag != null) {
            lowerTag.func_74768_a(TAG_LEVEL, 0);
            lowerTag.func_74772_a(TAG_PROGRESS, 0L);
        }
        tell(player, "§7[Haki] §a" + HakiSkillGate.prettyTrack(track) + " Haki unlocked. §7"
                + HakiSkillGate.prettyTrack(lower) + " returns to Lv.0 and now trains at 2x.");
        HakiSkillGate.refreshNaturalUnlocks(player);
        return true;
    }

    private static boolean purchaseTechniqueRank(EntityPlayer player, String id, int amount) {
        if (!isTechniqueUnlocked(player, id) || !HakiSkillGate.hasHakiAndDependencyRequirements(player, id)) return false;
        NBTTagCompound tag = techniqueTag(player, id, true);
        if (tag == null) return false;
        boolean changed = false;
        boolean maxed = false;
        for (int i = 0; i < amount; i++) {
            int rank = clamp(tag.func_74762_e(TAG_RANK), 0, MAX_TECHNIQUE_RANK);
            long bank = Math.max(0L, tag.func_74763_f(TAG_EXP));
            if (rank < MAX_TECHNIQUE_RANK) {
                long cost = getTechniqueExpRequiredForRank(rank);
                if (bank < cost) break;
                tag.func_74772_a(TAG_EXP, bank - cost);
                tag.func_74768_a(TAG_RANK, rank + 1);
                tell(player, "§7[Haki Skills] §f" + HakiSkillGate.prettyTechnique(id) + " §7-> §f" + getTechniqueRankName(rank + 1));
                changed = true;
                continue;
            }
            long total = Math.max(0L, tag.func_74763_f(TAG_TOTAL_EXP));
            int stage = poundPhoenixStage(rank, total);
            if (!"pound_phoenix".equals(id) || stage >= POUND_PHOENIX_MAX_STAGE) {
                maxed = true;
                break;
            }
            long cost = Math.max(1L, poundPhoenixStageStart(stage + 1) - total);
            if (bank < cost) break;
            tag.func_74772_a(TAG_EXP, bank - cost);
            tag.func_74772_a(TAG_TOTAL_EXP, saturatingAdd(total, cost));
            tell(player, "§7[Haki Skills] §f" + poundPhoenixStageName(stage) + " §7-> §f" + poundPhoenixStageName(stage + 1));
            changed = true;
        }
        if (!changed) {
            tell(player, maxed ? "§7[Haki Skills] §e" + HakiSkillGate.prettyTechnique(id) + " is already at its highest rank."
                    : "§7[Haki Skills] §cNot enough technique EXP to upgrade " + HakiSkillGate.prettyTechnique(id) + ".");
        }
        return changed;
    }

    private static boolean unlockTechniqueEarly(EntityPlayer player, String id) {
        if (!isKnownTechnique(id) || isTechniqueUnlocked(player, id)) return false;
        if (!HakiSkillGate.hasHakiAndDependencyRequirements(player, id)) {
            tell(player, "§7[Haki Skills] §c" + HakiSkillGate.prettyTechnique(id) + ": " + HakiSkillGate.getRequirementText(player, id));
            return false;
        }
        if (!HakiSkillGate.isNaturallyUnlockEligible(player, id)) {
            long cost = HakiSkillGate.getEarlyUnlockCost(id);
            NBTTagCompound sword = swordTag(player, true);
            long bank = sword == null ? 0L : Math.max(0L, sword.func_74763_f(TAG_EXP));
            if (cost <= 0L || sword == null || bank < cost) {
                tell(player, "§7[Haki Skills] §c" + HakiSkillGate.prettyTechnique(id) + " needs "
                        + HakiSkillGate.getRequirementText(player, id) + ".");
                return false;
            }
            sword.func_74772_a(TAG_EXP, bank - cost);
        }
        setTechniqueUnlocked(player, id, true);
        tell(player, "§7[Haki Skills] §aUnlocked §f" + HakiSkillGate.prettyTechnique(id) + "§a.");
        HakiSkillGate.refreshNaturalUnlocks(player);
        return true;
    }

    /* ------------------------------------------------------------------ */
    /* Client export                                                      */
    /* ------------------------------------------------------------------ */

    /**
     * Snapshot read by the Haki GUI (client/gui/GuiHakiProgress) and the client
     * Haki state: flags, colours, tracks, Sword Style and every technique.
     */
    public static NBTTagCompound exportForClient(EntityPlayer player) {
        NBTTagCompound out = new NBTTagCompound();
        if (player == null) return out;
        boolean setup = isSetupComplete(player);
        boolean enabled = isSystemEnabled(player);

        HakiColorData.writeSnapshot(player, out);
        out.func_74778_a("PlayerName", safeName(player));
        out.func_74757_a(TAG_SETUP, setup);
        out.func_74757_a(TAG_ENABLED, enabled);
        out.func_74757_a("Hardening", hasMastery(player, "armament", HARDENING_MASTERY_LEVEL));
        out.func_74768_a("HardeningLevel", HARDENING_MASTERY_LEVEL);

        long swordBank = getSwordStyleExp(player);

        NBTTagCompound tracks = new NBTTagCompound();
        for (int i = 0; i < TRACK_IDS.length; i++) {
            tracks.func_74782_a(TRACK_IDS[i], exportTrack(player, TRACK_IDS[i], setup, enabled, swordBank));
        }
        out.func_74782_a(TAG_TRACKS, tracks);

        NBTTagCompound sword = new NBTTagCompound();
        int swordLevel = getSwordStyleLevel(player);
        long swordRequired = getSwordStyleExpRequiredForLevel(swordLevel);
        sword.func_74768_a(TAG_LEVEL, swordLevel);
        sword.func_74772_a(TAG_EXP, swordBank);
        sword.func_74772_a(TAG_TOTAL_EXP, getSwordStyleTotalExp(player));
        sword.func_74772_a("AutoProgress", swordRequired <= 0L ? 0L : Math.min(swordRequired, getSwordStyleProgress(player)));
        sword.func_74772_a("AutoRequired", swordRequired);
        out.func_74782_a(TAG_SWORD_STYLE, sword);

        NBTTagCompound techniques = new NBTTagCompound();
        for (int i = 0; i < TECHNIQUE_IDS.length; i++) {
            NBTTagCompound tag = exportTechnique(player, TECHNIQUE_IDS[i], setup, enabled, swordBank);
            techniques.func_74782_a(TECHNIQUE_IDS[i], tag);
            if ("pound_phoenix".equals(TECHNIQUE_IDS[i])) {
                out.func_74768_a("PoundPhoenixStage", tag.func_74762_e("PoundPhoenixStage"));
            }
        }
        out.func_74782_a(TAG_TECHNIQUES, techniques);
        return out;
    }

    private static NBTTagCompound exportTrack(EntityPlayer player, String id, boolean setup, boolean enabled, long swordBank) {
        NBTTagCompound tag = new NBTTagCompound();
        boolean unlocked = isTrackUnlocked(player, id);
        boolean unlockReady = !unlocked && isTrackUnlockReady(player, id);
        int level = getMasteryLevel(player, id);
        long bank = getTrackBank(player, id);
        int rate = sharedSwordRatePercent(id);

        tag.func_74757_a(TAG_UNLOCKED, unlocked);
        tag.func_74757_a("UnlockReady", unlockReady);
        tag.func_74768_a(TAG_LEVEL, level);
        tag.func_74772_a(TAG_EXP, bank);
        tag.func_74772_a("SharedSwordExp", swordBank);
        tag.func_74768_a("SharedSwordRatePercent", rate);
        tag.func_74772_a("SharedSwordValue", saturatingMultiply(swordBank, rate) / 100L);
        tag.func_74776_a("KiMultiplier", HakiMasteryBenefits.getKiCostMultiplier(player, id));

        if ("armament".equals(id) && !unlocked) {
            long awakening = Math.min(ARMAMENT_AWAKENING_REQUIRED, getArmamentAwakeningExp(player));
            tag.func_74772_a("AwakeningProgress", awakening);
            tag.func_74772_a("AwakeningRequired", ARMAMENT_AWAKENING_REQUIRED);
            tag.func_74772_a("AutoProgress", awakening);
            tag.func_74772_a("AutoRequired", ARMAMENT_AWAKENING_REQUIRED);
        } else {
            long required = unlocked ? getMasteryExpRequiredForLevel(level) : getMasteryExpRequiredForLevel(0);
            long progress = unlocked ? getTrackProgress(player, id) : 0L;
            tag.func_74772_a("AutoProgress", required <= 0L ? 0L : Math.min(required, progress));
            tag.func_74772_a("AutoRequired", required);
        }

        int purchasable = unlocked ? purchasableLevels(level, bank, swordBank, rate) : 0;
        tag.func_74768_a("Purchasable", purchasable);
        tag.func_74757_a("CanPurchase", setup && enabled && unlocked && purchasable > 0);
        if (!unlocked) tag.func_74778_a("UnlockRequirement", unlockRequirement(player, id));
        return tag;
    }

    private static String unlockRequirement(EntityPlayer player, String id) {
        if ("armament".equals(id)) {
            return "Train with an uncoated weapon: " + Math.min(ARMAMENT_AWAKENING_REQUIRED, getArmamentAwakeningExp(player))
                    + "/" + ARMAMENT_AWAKENING_REQUIRED;
        }
        if ("ryuo".equals(id)) {
            return "Armament Lv." + RYUO_UNLOCK_ARMAMENT_LEVEL + " (current Lv." + getMasteryLevel(player, "armament") + ")";
        }
        return "Armament Lv." + CONQUEROR_UNLOCK_ARMAMENT_LEVEL + " + Ryuo Lv." + CONQUEROR_UNLOCK_RYUO_LEVEL
                + " (current Lv." + getMasteryLevel(player, "armament") + " / Lv." + getMasteryLevel(player, "ryuo") + ")";
    }

    /** Sword EXP converts into Haki upgrade value at this rate for the track. */
    private static int sharedSwordRatePercent(String track) {
        if ("conqueror".equals(track)) return 50;
        if ("ryuo".equals(track)) return 75;
        return 100;
    }

    private static int purchasableLevels(int level, long trackBank, long swordBank, int rate) {
        int result = Math.max(0, level);
        while (result < MAX_MASTERY_LEVEL) {
            long cost = getMasteryExpRequiredForLevel(result);
            long fromTrack = Math.min(trackBank, cost);
            long remainder = cost - fromTrack;
            if (remainder > 0L) {
                long swordCost = swordCostForHakiValue(remainder, rate);
                if (swordCost > swordBank) break;
                swordBank -= swordCost;
            }
            trackBank -= fromTrack;
            result++;
        }
        return result - Math.max(0, level);
    }

    private static long swordCostForHakiValue(long hakiValue, int percent) {
        if (hakiValue <= 0L) return 0L;
        if (percent <= 0) return Long.MAX_VALUE;
        long quotient = hakiValue / percent;
        long remainder = hakiValue % percent;
        long whole = saturatingMultiply(quotient, 100L);
        long partial = remainder <= 0L ? 0L : (remainder * 100L + percent - 1L) / percent;
        return saturatingAdd(whole, partial);
    }

    private static NBTTagCompound exportTechnique(EntityPlayer player, String id, boolean setup, boolean enabled, long swordBank) {
        NBTTagCompound tag = new NBTTagCompound();
        boolean unlocked = isTechniqueUnlocked(player, id);
        boolean gateMet = HakiSkillGate.hasHakiAndDependencyRequirements(player, id);
        int rank = getTechniqueRank(player, id);
        long bank = getTechniqueBank(player, id);
        long total = getTechniqueTotalExp(player, id);
        long required = getTechniqueExpRequiredForRank(rank);
        long floor = getTechniqueLifetimeRequiredForRank(rank);
        long unlockCost = HakiSkillGate.getEarlyUnlockCost(id);
        boolean ready = setup && enabled && unlocked && gateMet;

        tag.func_74757_a(TAG_UNLOCKED, unlocked);
        tag.func_74757_a("Ready", ready);
        tag.func_74757_a("HakiGateMet", gateMet);
        tag.func_74768_a(TAG_RANK, rank);
        tag.func_74772_a(TAG_EXP, bank);
        tag.func_74772_a("Required", required);
        tag.func_74772_a("AutoProgress", required <= 0L ? 0L : Math.max(0L, Math.min(required, total - floor)));
        tag.func_74772_a("AutoRequired", required);
        tag.func_74772_a(TAG_TOTAL_EXP, total);
        tag.func_74778_a("Requirement", HakiSkillGate.getRequirementText(player, id));
        tag.func_74768_a("RequiredSwordLevel", HakiSkillGate.getRequiredSwordStyleLevel(id));
        tag.func_74772_a("UnlockCost", unlockCost);
        tag.func_74757_a("CanUnlockEarly", setup && enabled && !unlocked && gateMet && unlockCost > 0L && swordBank >= unlockCost);

        boolean canPurchase = ready && rank < MAX_TECHNIQUE_RANK && bank >= required;
        if ("pound_phoenix".equals(id)) {
            int stage = poundPhoenixStage(rank, total);
            long nextCost = stage >= POUND_PHOENIX_MAX_STAGE ? 0L
                    : Math.max(1L, poundPhoenixStageStart(stage + 1) - total);
            tag.func_74768_a("PoundPhoenixStage", stage);
            tag.func_74768_a("PoundPhoenixMaxStage", POUND_PHOENIX_MAX_STAGE);
            tag.func_74772_a("PoundPhoenixNextStageCost", nextCost);
            tag.func_74778_a("PoundPhoenixStageName", poundPhoenixStageName(stage));
            tag.func_74778_a("PoundPhoenixNextStageName", poundPhoenixStageName(Math.min(POUND_PHOENIX_MAX_STAGE, stage + 1)));
            if (rank >= MAX_TECHNIQUE_RANK) {
                canPurchase = ready && stage < POUND_PHOENIX_MAX_STAGE && bank >= nextCost;
            }
        }
        tag.func_74757_a("CanPurchase", canPurchase);
        return tag;
    }

    private static long poundPhoenixTierCost() {
        long sum = getTechniqueExpRequiredForRank(0) + getTechniqueExpRequiredForRank(1) + getTechniqueExpRequiredForRank(2);
        return Math.max(1L, sum / 3L);
    }

    private static long poundPhoenixStageStart(int stage) {
        if (stage <= 1) return 0L;
        if (stage == 2) return getTechniqueLifetimeRequiredForRank(1);
        if (stage == 3) return getTechniqueLifetimeRequiredForRank(2);
        long perfected = getTechniqueLifetimeRequiredForRank(MAX_TECHNIQUE_RANK);
        if (stage == 4) return perfected;
        if (stage == 5) return perfected + poundPhoenixTierCost();
        return perfected + poundPhoenixTierCost() * 2L;
    }

    private static int poundPhoenixStage(int rank, long total) {
        int rankStage = rank >= MAX_TECHNIQUE_RANK ? 4 : (rank >= 2 ? 3 : (rank >= 1 ? 2 : 1));
        int lifetimeStage = 1;
        for (int stage = POUND_PHOENIX_MAX_STAGE; stage >= 2; stage--) {
            if (total >= poundPhoenixStageStart(stage)) {
                lifetimeStage = stage;
                break;
            }
        }
        return Math.max(rankStage, lifetimeStage);
    }

    private static String poundPhoenixStageName(int stage) {
        if (stage >= POUND_PHOENIX_MAX_STAGE) return "1080 Pound Phoenix";
        if (stage == 5) return "720 Pound Phoenix";
        if (stage == 4) return "360 Pound Phoenix";
        if (stage == 3) return "108 Pound Phoenix";
        if (stage == 2) return "72 Pound Phoenix";
        return "36 Pound Phoenix";
    }

    /* ------------------------------------------------------------------ */
    /* NBT                                                                */
    /* ------------------------------------------------------------------ */

    private static NBTTagCompound root(EntityPlayer player, boolean create) {
        if (player == null) return null;
        NBTTagCompound persisted;
        try {
            persisted = create ? HexUnifiedNBT.ensureRawPlayerPersisted(player) : HexUnifiedNBT.peekRawPlayerPersisted(player);
        } catch (Throwable ignored) {
            return null;
        }
        return child(persisted, TAG_HEX_HAKI, create);
    }

    private static NBTTagCompound trackTag(EntityPlayer player, String track, boolean create) {
        if (!isKnownTrack(track)) return null;
        return child(child(root(player, create), TAG_TRACKS, create), track, create);
    }

    private static NBTTagCompound techniqueTag(EntityPlayer player, String technique, boolean create) {
        return child(child(root(player, create), TAG_TECHNIQUES, create), technique, create);
    }

    private static NBTTagCompound swordTag(EntityPlayer player, boolean create) {
        return child(root(player, create), TAG_SWORD_STYLE, create);
    }

    private static NBTTagCompound child(NBTTagCompound parent, String key, boolean create) {
        if (parent == null || key == null) return null;
        if (parent.func_150297_b(key, 10)) return parent.func_74775_l(key);
        if (!create) return null;
        NBTTagCompound made = new NBTTagCompound();
        parent.func_74782_a(key, made);
        return made;
    }

    private static String safeName(EntityPlayer player) {
        try {
            String name = player.func_70005_c_();
            return name == null ? "" : name;
        } catch (Throwable ignored) {
            return "";
        }
    }

    static void tell(EntityPlayer player, String message) {
        try {
            player.func_145747_a(new ChatComponentText(message));
        } catch (Throwable ignored) {
        }
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    static long saturatingAdd(long a, long b) {
        if (b > 0L && a > Long.MAX_VALUE - b) return Long.MAX_VALUE;
        return a + b;
    }

    static long saturatingMultiply(long a, long b) {
        if (a <= 0L || b <= 0L) return 0L;
        return a > Long.MAX_VALUE / b ? Long.MAX_VALUE : a * b;
    }
}
