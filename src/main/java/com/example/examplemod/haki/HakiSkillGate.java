/*
 * Decides whether a player may use or start charging a sword or haki technique, and holds the
 * per-technique requirement tables behind that decision: Sword Style level, early-unlock EXP cost,
 * prerequisite technique, haki track with mastery level, and held-weapon mode. canUse and require
 * run canUseStaticRequirements and then the held-mode check. Each check normalizes the id through
 * HakiMasteryData, which also stores all player state read and written here. A check can itself
 * unlock a technique when the player already qualifies naturally. The same tables feed chat
 * notices, UI requirement strings and rank-based cooldown scaling.
 */
package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * Central combat/special-skill gate.
 */
public final class HakiSkillGate {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private HakiSkillGate() {}

    /**
     * Silent form of the gate: it fails for the same reasons as require but sends no chat message.
     */
    public static boolean canUse(EntityPlayer player, String technique) {
        return canUse(player, technique, false, null);
    }

    /**
     * Checks only a non-null player and a known id; setup, enabled state, unlocks, mastery and
     * held mode are not tested here.
     */
    public static boolean canBeginCharge(EntityPlayer player, String technique) {
        if (player == null) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        return HakiMasteryData.isKnownTechnique(id);
    }

    /**
     * Same checks as the silent canUse, but the first failing requirement is reported to the
     * player in chat.
     */
    public static boolean require(EntityPlayer player, String technique, String displayName) {
        return canUse(player, technique, true, displayName);
    }

    /**
     * Static requirements come first, so a player who fails several only hears about the earliest
     * one; the held-weapon mode is checked last. Because getRequiredActiveMode returns 0 for every
     * id, the branch below is never entered.
     */
    public static boolean canUse(EntityPlayer player, String technique, boolean notify, String displayName) {
        if (!canUseStaticRequirements(player, technique, notify, displayName)) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        int required = getRequiredActiveMode(id);
        if (required > 0 && !hasRequiredActiveMode(player, id)) {
            if (notify) {
                // A null or empty display name falls back to the built-in pretty name for the id.
                String name = displayName == null || displayName.length() == 0 ? prettyTechnique(id) : displayName;
                player.func_145747_a(new ChatComponentText("§7[Haki Skills] §c" + name
                        + " requires §f" + activeModeRequirementName(required)
                        + "§c on your held weapon. Current: §f"
                        + WeaponHakiHelper.getModeName(getActiveHeldMode(player)) + "§c."));
            }
            return false;
        }
        return true;
    }

    /**
     * Order of checks: player present, known id, setup complete, system enabled, unlocked (or
     * naturally eligible), prerequisite technique, haki mastery. Each failure returns false
     * immediately after its own message, if any.
     */
    private static boolean canUseStaticRequirements(EntityPlayer player, String technique, boolean notify, String displayName) {
        if (player == null) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        // An unknown id fails without any message, even when notify is true.
        if (!HakiMasteryData.isKnownTechnique(id)) return false;
        String name = displayName == null || displayName.length() == 0 ? prettyTechnique(id) : displayName;
        if (!HakiMasteryData.isSetupComplete(player)) {
            if (notify) player.func_145747_a(new ChatComponentText("§7[Haki Skills] §cComplete your Haki setup in §f/hexhaki gui§c first."));
            return false;
        }
        if (!HakiMasteryData.isSystemEnabled(player)) {
            if (notify) player.func_145747_a(new ChatComponentText("§7[Haki Skills] §cHaki and sword skills are disabled in your Haki GUI."));
            return false;
        }
        // A locked technique the player already qualifies for is unlocked and stored on the spot,
        // even in the silent form, and the checks continue.
        if (!HakiMasteryData.isTechniqueUnlocked(player, id)) {
            if (isNaturallyUnlockEligible(player, id)) {
                HakiMasteryData.setTechniqueUnlocked(player, id, true);
            } else {
                if (notify) notifyLocked(player, id, name);
                return false;
            }
        }
        // An unlocked technique must still pass the prerequisite and mastery checks below, so
        // holding the unlock alone does not grant use. An empty string means no prerequisite.
        String dep = getRequiredTechnique(id);
        if (dep.length() > 0 && !HakiMasteryData.isTechniqueUnlocked(player, dep)) {
            if (notify) player.func_145747_a(new ChatComponentText("§7[Haki Skills] §c" + name + " requires §f" + prettyTechnique(dep) + "§c first."));
            return false;
        }
        String track = getRequiredTrack(id);
        int level = getRequiredMastery(id);
        // Example: riftbreaker_crescent needs armament at level 18, so a player at armament 12 is
        // refused and shown both levels.
        if (track.length() > 0 && !HakiMasteryData.hasMastery(player, track, level)) {
            if (notify) {
                player.func_145747_a(new ChatComponentText("§7[Haki Skills] §c" + name + " requires §f"
                        + prettyTrack(track) + " Mastery Lv." + level + "§c. Current: §fLv."
                        + HakiMasteryData.getMasteryLevel(player, track) + "§c."));
            }
            return false;
        }
        return true;
    }

    /**
     * Always sends the natural-unlock line; the prerequisite, mastery, held-mode and cost lines
     * follow only when they apply. For final_haki_slash it shows Lv.100, Phantom Cascade if not
     * unlocked, and Conqueror's Mastery Lv.50 if unmet, and no cost line, because that cost is 0.
     */
    private static void notifyLocked(EntityPlayer player, String id, String name) {
        int needed = getRequiredSwordStyleLevel(id);
        int cur = HakiMasteryData.getSwordStyleLevel(player);
        long cost = getEarlyUnlockCost(id);
        long bank = HakiMasteryData.getSwordStyleExp(player);
        String track = getRequiredTrack(id);
        int hakiNeed = getRequiredMastery(id);
        String dep = getRequiredTechnique(id);
        int requiredActive = getRequiredActiveMode(id);

        player.func_145747_a(new ChatComponentText("§7[Haki Skills] §c" + name
                + " is locked. §7Natural unlock: §fSword Style Lv." + needed + "§7 (current §f"
                + cur + "§7)."));
        if (dep.length() > 0 && !HakiMasteryData.isTechniqueUnlocked(player, dep)) {
            player.func_145747_a(new ChatComponentText("§7[Haki Skills] §cAlso requires §f"
                    + prettyTechnique(dep) + "§c."));
        }
        if (track.length() > 0 && !HakiMasteryData.hasMastery(player, track, hakiNeed)) {
            player.func_145747_a(new ChatComponentText("§7[Haki Skills] §cAlso requires §f"
                    + prettyTrack(track) + " Mastery Lv." + hakiNeed + "§c."));
        }
        if (requiredActive > 0) {
            player.func_145747_a(new ChatComponentText("§7[Haki Skills] §eUsing this technique requires §f"
                    + activeModeRequirementName(requiredActive) + "§e on the held weapon."));
        }
        if (cost > 0L) {
            player.func_145747_a(new ChatComponentText("§7[Haki Skills] §eEarly unlock costs §f" + cost
                    + " Sword EXP§e. Bank: §f" + bank + "§e. Use the Sword Skills page in §f/hexhaki gui§e."));
        }
    }

    /**
     * Sword Style level at which each technique unlocks on its own; any id not listed needs 100.
     * Entries are not in level order, so sword_rush (18) comes after conquerors_slash (26).
     */
    public static int getRequiredSwordStyleLevel(String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        if ("conqueror_haki".equals(id)) return 6;
        if ("sword_slash".equals(id)) return 0;
        if ("multi_slash".equals(id)) return 3;

        if ("phoenix_rend".equals(id)) return 6;
        if ("pound_phoenix".equals(id)) return 8;
        if ("dragon_rising".equals(id)) return 10;
        if ("tiger_hunt".equals(id)) return 15;
        if ("dragon_twister".equals(id)) return 18;

        if ("riftbreaker_crescent".equals(id)) return 20;
        if ("earthsplitter_descent".equals(id)) return 24;
        if ("conquerors_slash".equals(id)) return 26;
        if ("sword_rush".equals(id)) return 18;
        if ("phantom_cascade".equals(id)) return 42;
        if ("final_haki_slash".equals(id)) return 100;
        if ("lions_requiem".equals(id)) return 22;
        if ("six_paths_severance".equals(id)) return 30;
        if ("trichiliocosm".equals(id)) return 38;
        if ("asura_mode".equals(id)) return 50;
        if ("asura_silver_mist".equals(id)) return 60;
        if ("asura_dead_mans_game".equals(id)) return 75;
        return 100;
    }

    /**
     * Sword EXP price for unlocking before the natural level. A result of 0 (conqueror_haki,
     * sword_slash, final_haki_slash and any unlisted id) suppresses the early-unlock line in
     * notifyLocked.
     */
    public static long getEarlyUnlockCost(String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        if ("conqueror_haki".equals(id)) return 0L;
        if ("sword_slash".equals(id)) return 0L;
        if ("multi_slash".equals(id)) return 150L;

        if ("phoenix_rend".equals(id)) return 300L;
        if ("pound_phoenix".equals(id)) return 375L;
        if ("dragon_rising".equals(id)) return 450L;
        if ("tiger_hunt".equals(id)) return 650L;
        if ("dragon_twister".equals(id)) return 775L;
        if ("riftbreaker_crescent".equals(id)) return 825L;
        if ("earthsplitter_descent".equals(id)) return 1000L;
        if ("conquerors_slash".equals(id)) return 1150L;
        if ("sword_rush".equals(id)) return 800L;
        if ("phantom_cascade".equals(id)) return 1450L;
        if ("lions_requiem".equals(id)) return 900L;
        if ("six_paths_severance".equals(id)) return 1300L;
        if ("trichiliocosm".equals(id)) return 1700L;
        if ("asura_mode".equals(id)) return 2500L;
        if ("asura_silver_mist".equals(id)) return 2800L;
        if ("asura_dead_mans_game".equals(id)) return 3600L;
        if ("final_haki_slash".equals(id)) return 0L;
        return 0L;
    }

    /**
     * Returns the one technique that must be unlocked first, or an empty string when none is
     * needed; both asura follow-ups depend on asura_mode.
     */
    public static String getRequiredTechnique(String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        if ("final_haki_slash".equals(id)) return "phantom_cascade";
        if ("asura_silver_mist".equals(id) || "asura_dead_mans_game".equals(id)) return "asura_mode";
        return "";
    }

    /**
     * Tests only the prerequisite and the haki mastery; Sword Style level and the technique's own
     * unlock state are ignored. A technique with no track passes the mastery part.
     */
    public static boolean hasHakiAndDependencyRequirements(EntityPlayer player, String technique) {
        if (player == null) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        String dep = getRequiredTechnique(id);
        if (dep.length() > 0 && !HakiMasteryData.isTechniqueUnlocked(player, dep)) return false;
        String track = getRequiredTrack(id);
        int level = getRequiredMastery(id);
        return track.length() <= 0 || HakiMasteryData.hasMastery(player, track, level);
    }

    /**
     * Natural eligibility requires setup complete, a known id, Sword Style level at or above the
     * table value, and the prerequisite plus mastery checks. Example: dragon_rising qualifies at
     * Sword Style 10 because it has no prerequisite or track.
     */
    public static boolean isNaturallyUnlockEligible(EntityPlayer player, String technique) {
        if (player == null || !HakiMasteryData.isSetupComplete(player)) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        if (!HakiMasteryData.isKnownTechnique(id)) return false;
        if (HakiMasteryData.getSwordStyleLevel(player) < getRequiredSwordStyleLevel(id)) return false;
        return hasHakiAndDependencyRequirements(player, id);
    }

    /**
     * Unlocks every technique the player now qualifies for. Runs two passes so that
     * techniques depending on one unlocked in the first pass are picked up as well.
     */
    public static int refreshNaturalUnlocks(EntityPlayer player) {
        // Returns how many techniques became unlocked. A technique unlocked in the first pass is
        // skipped by the unlocked test in the second, so it is counted once. Without setup,
        // nothing is unlocked and 0 is returned.
        if (player == null || !HakiMasteryData.isSetupComplete(player)) return 0;
        int changed = 0;
        String[] ids = HakiMasteryData.getTechniqueIds();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < ids.length; i++) {
                if (!HakiMasteryData.isTechniqueUnlocked(player, ids[i]) && isNaturallyUnlockEligible(player, ids[i])) {
                    HakiMasteryData.setTechniqueUnlocked(player, ids[i], true);
                    changed++;
                }
            }
        }
        return changed;
    }

    /* ------------------------------------------------------------------ */
    /* Active haki-state requirements                                     */
    /* ------------------------------------------------------------------ */

    /**
     * No technique currently requires an active haki mode on the held weapon.
     */
    public static int getRequiredActiveMode(String technique) {
        HakiMasteryData.normalizeTechnique(technique);
        return 0;
    }

    /**
     * Returns 0 for a null player; otherwise WeaponHakiHelper reads the mode from the player and
     * the item passed in.
     */
    public static int getActiveHeldMode(EntityPlayer player) {
        if (player == null) return 0;
        return WeaponHakiHelper.getMode(player, player.func_70694_bm());
    }

    public static boolean hasRequiredActiveMode(EntityPlayer player, String technique) {
        int required = getRequiredActiveMode(technique);
        // Modes are compared numerically, so a higher held mode meets a lower requirement; for
        // example, required 1 is met by held mode 2.
        return required <= 0 || getActiveHeldMode(player) >= required;
    }

    /**
     * Modes 0 and 1 map to the armament wording, 2 to Ryuo or Conqueror's, and 3 or higher to
     * Conqueror's only.
     */
    private static String activeModeRequirementName(int mode) {
        if (mode <= 1) return "Armament coating or higher active";
        if (mode <= 2) return "Ryuo or Conqueror's coating active";
        return "Conqueror's coating active";
    }

    /**
     * Track keys match the ones prettyTrack knows; an empty string means the technique needs no
     * haki mastery.
     */
    public static String getRequiredTrack(String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        if ("final_haki_slash".equals(id)) return "conqueror";
        if ("riftbreaker_crescent".equals(id)) return "armament";
        if ("earthsplitter_descent".equals(id)) return "armament";
        if ("trichiliocosm".equals(id)) return "armament";
        if ("asura_mode".equals(id) || "asura_silver_mist".equals(id) || "asura_dead_mans_game".equals(id)) return "conqueror";
        return "";
    }

    /**
     * The level is consulted only when getRequiredTrack is non-empty, so the explicit zeros and
     * the default 0 impose nothing. trichiliocosm takes its level from HakiMasteryData instead of
     * a fixed number.
     */
    public static int getRequiredMastery(String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        if ("final_haki_slash".equals(id)) return 50;
        if ("riftbreaker_crescent".equals(id)) return 18;
        if ("earthsplitter_descent".equals(id)) return 20;
        if ("conquerors_slash".equals(id)) return 0;
        if ("sword_rush".equals(id)) return 0;
        if ("phantom_cascade".equals(id)) return 0;
        if ("trichiliocosm".equals(id)) return HakiMasteryData.getHardeningMasteryLevel();
        if ("asura_mode".equals(id) || "asura_silver_mist".equals(id)) return 25;
        if ("asura_dead_mans_game".equals(id)) return 50;
        return 0;
    }

    /**
     * Player-independent summary. Example: final_haki_slash gives "Sword Style Lv.100 +
     * Conqueror's Lv.50 + Phantom Cascade".
     */
    public static String getRequirementText(String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        StringBuilder out = new StringBuilder();
        out.append("Sword Style Lv.").append(getRequiredSwordStyleLevel(id));
        String track = getRequiredTrack(id);
        int level = getRequiredMastery(id);
        if (track.length() > 0) out.append(" + ").append(prettyTrack(track)).append(" Lv.").append(level);
        String dep = getRequiredTechnique(id);
        if (dep.length() > 0) out.append(" + ").append(prettyTechnique(dep));
        int active = getRequiredActiveMode(id);
        if (active > 0) out.append(" + ").append(activeModeRequirementName(active));
        return out.toString();
    }

    /**
     * Player-specific status line. For an unlocked technique, mastery is reported before the
     * prerequisite, the reverse of canUse's order, and "Unlocked" appears only when both are met.
     * For a locked technique whose haki and prerequisite are met, both routes are shown;
     * multi_slash gives "Sword Lv.3 or 150 EXP".
     */
    public static String getRequirementText(EntityPlayer player, String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        if (player == null) return getRequirementText(id);
        if (HakiMasteryData.isTechniqueUnlocked(player, id)) {
            String track = getRequiredTrack(id);
            int level = getRequiredMastery(id);
            if (track.length() > 0 && !HakiMasteryData.hasMastery(player, track, level)) {
                return prettyTrack(track) + " Lv." + level + " required";
            }
            String dep = getRequiredTechnique(id);
            if (dep.length() > 0 && !HakiMasteryData.isTechniqueUnlocked(player, dep)) {
                return prettyTechnique(dep) + " required";
            }
            int active = getRequiredActiveMode(id);
            if (active > 0 && !hasRequiredActiveMode(player, id)) {
                return activeModeRequirementName(active);
            }
            return "Unlocked";
        }
        if (!hasHakiAndDependencyRequirements(player, id)) return getMissingHakiOrDependencyText(player, id);
        return "Sword Lv." + getRequiredSwordStyleLevel(id) + " or " + getEarlyUnlockCost(id) + " EXP";
    }

    /**
     * Reports the missing prerequisite before missing mastery. When neither is missing, it falls
     * back to the static summary.
     */
    private static String getMissingHakiOrDependencyText(EntityPlayer player, String technique) {
        String id = HakiMasteryData.normalizeTechnique(technique);
        String dep = getRequiredTechnique(id);
        if (dep.length() > 0 && !HakiMasteryData.isTechniqueUnlocked(player, dep)) {
            return "Need " + prettyTechnique(dep);
        }
        String track = getRequiredTrack(id);
        int level = getRequiredMastery(id);
        if (track.length() > 0 && !HakiMasteryData.hasMastery(player, track, level)) {
            int cur = HakiMasteryData.getMasteryLevel(player, track);
            return "Need " + prettyTrack(track) + " Lv." + level + " (current Lv." + cur + ")";
        }
        return getRequirementText(id);
    }

    /* ------------------------------------------------------------------ */
    /* Technique upgrades / scaling helpers                               */
    /* ------------------------------------------------------------------ */

    public static int applyTechniqueCooldown(EntityPlayer player, String technique, int baseTicks) {
        // A zero or negative base gives 0, and a null player gets the base unchanged. Ranks 1, 2
        // and 3 or more scale by 0.97, 0.93 and 0.88, with a floor of 20 ticks. Example: base 200
        // at rank 3 rounds to 176, while base 20 at rank 1 gives 19 and is raised to 20.
        if (baseTicks <= 0 || player == null) return Math.max(0, baseTicks);
        int rank = HakiMasteryData.getTechniqueRank(player, technique);
        float cooldownFactor = 1.0F;
        if (rank >= 3) cooldownFactor = 0.88F;
        else if (rank >= 2) cooldownFactor = 0.93F;
        else if (rank >= 1) cooldownFactor = 0.97F;
        return Math.max(20, Math.round(baseTicks * cooldownFactor));
    }

    /**
     * Range, width and resource-cost scaling are all taken from TechniqueMasteryEffects for the
     * same player and technique.
     */
    public static double getTechniqueRangeMultiplier(EntityPlayer player, String technique) {
        return TechniqueMasteryEffects.getRangeMultiplier(player, technique);
    }

    public static double getTechniqueWidthMultiplier(EntityPlayer player, String technique) {
        return TechniqueMasteryEffects.getWidthMultiplier(player, technique);
    }

    public static float getTechniqueResourceCostMultiplier(EntityPlayer player, String technique) {
        return TechniqueMasteryEffects.getResourceCostMultiplier(player, technique);
    }

    /**
     * Does not normalize its input, so callers pass ids already normalized. Ids without an entry
     * are shown with underscores turned into spaces, and a null id gives "Technique".
     */
    public static String prettyTechnique(String id) {
        if (id == null) return "Technique";
        if ("conqueror_haki".equals(id)) return "Conqueror's Haki";
        if ("sword_slash".equals(id)) return "Sword Slash";
        if ("multi_slash".equals(id)) return "Multi Slash";
        if ("phoenix_rend".equals(id)) return "Phoenix Rend";
        if ("pound_phoenix".equals(id)) return "Pound Phoenix";
        if ("dragon_rising".equals(id)) return "Dragon Rising";
        if ("tiger_hunt".equals(id)) return "Tiger Hunt";
        if ("dragon_twister".equals(id)) return "Dragon Twister";
        if ("riftbreaker_crescent".equals(id)) return "Riftbreaker Crescent";
        if ("earthsplitter_descent".equals(id)) return "Earthsplitter Descent";
        if ("conquerors_slash".equals(id)) return "Conqueror's Slash";
        if ("sword_rush".equals(id)) return "Sword Rush";
        if ("phantom_cascade".equals(id)) return "Phantom Cascade";
        if ("final_haki_slash".equals(id)) return "Final Haki Slash";
        if ("lions_requiem".equals(id)) return "Lion's Requiem";
        if ("six_paths_severance".equals(id)) return "Six Paths Severance";
        if ("trichiliocosm".equals(id)) return "Billion-Fold World";
        if ("asura_mode".equals(id)) return "Asura / Nine-Sword Style";
        if ("asura_silver_mist".equals(id)) return "Silver Mist";
        if ("asura_dead_mans_game".equals(id)) return "Dead Man's Game";
        return id.replace('_', ' ');
    }

    /**
     * Unknown tracks are returned unchanged, and null becomes an empty string.
     */
    public static String prettyTrack(String track) {
        if ("armament".equals(track)) return "Armament";
        if ("ryuo".equals(track)) return "Ryuo";
        if ("conqueror".equals(track)) return "Conqueror's";
        return track == null ? "" : track;
    }
}
