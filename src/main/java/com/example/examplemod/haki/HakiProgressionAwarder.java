package com.example.examplemod.haki;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Hands out Haki EXP already approved by the combat progression: applies the
 * socket EXP boost, stores it through HakiMasteryData and tells the player
 * about level-ups, rank-ups, awakenings and newly unlocked sword techniques.
 */
public final class HakiProgressionAwarder {

    /** Higher tracks train the lower ones at this multiple of the base amount. */
    private static final long LOWER_TRACK_TRAINING_FACTOR = 2L;

    private HakiProgressionAwarder() {}

    /** Uncoated weapon training toward awakening Armament; ignored once Armament is unlocked. */
    public static void awardArmamentAwakeningExp(EntityPlayer player, long amount, String reason) {
        if (!canAward(player, amount) || HakiMasteryData.isTrackUnlocked(player, "armament")) return;
        long boosted = HakiSocketExpBoost.apply(player, amount, "armament_awakening");
        if (!HakiMasteryData.addArmamentAwakeningExp(player, boosted)) return;
        HakiMasteryData.tell(player, "§7[Haki] §fArmament Haki awakened! §7Coat your weapon to keep training it.");
        refreshUnlocks(player);
    }

    public static void awardSwordStyleExp(EntityPlayer player, long amount, String reason) {
        if (!canAward(player, amount)) return;
        long boosted = HakiSocketExpBoost.apply(player, amount, "sword_style");
        int gained = HakiMasteryData.addSwordStyleExp(player, boosted);
        if (gained <= 0) return;
        HakiMasteryData.tell(player, "§7[Haki Skills] §fSword Style §7reached §fLv." + HakiMasteryData.getSwordStyleLevel(player) + "§7.");
        refreshUnlocks(player);
    }

    /**
     * Track EXP for an unlocked Haki track. Ryuo also trains Armament, and
     * Conqueror's trains both Armament and Ryuo, at twice the base amount.
     */
    public static void awardTrackExp(EntityPlayer player, String track, long amount, String reason) {
        String id = trackId(track);
        if (!canAward(player, amount) || id.length() == 0) return;
        if (!HakiMasteryData.isTrackUnlocked(player, id)) return;

        boolean changed = addTrack(player, id, amount);
        if ("ryuo".equals(id) || "conqueror".equals(id)) {
            changed |= addTrack(player, "armament", HakiMasteryData.saturatingMultiply(amount, LOWER_TRACK_TRAINING_FACTOR));
        }
        if ("conqueror".equals(id)) {
            changed |= addTrack(player, "ryuo", HakiMasteryData.saturatingMultiply(amount, LOWER_TRACK_TRAINING_FACTOR));
        }
        if (changed) refreshUnlocks(player);
    }

    public static void awardTechniqueExp(EntityPlayer player, String technique, long amount, String reason) {
        if (!canAward(player, amount)) return;
        String id = HakiMasteryData.normalizeTechnique(technique);
        if (!HakiMasteryData.isTechniqueUnlocked(player, id)) return;
        long boosted = HakiSocketExpBoost.apply(player, amount, "technique_" + id);
        int gained = HakiMasteryData.addTechniqueExp(player, id, boosted);
        if (gained <= 0) return;
        int rank = HakiMasteryData.getTechniqueRank(player, id);
        HakiMasteryData.tell(player, "§7[Haki Skills] §f" + HakiSkillGate.prettyTechnique(id) + " §7reached §f"
                + HakiMasteryData.getTechniqueRankName(rank) + "§7.");
    }

    private static boolean addTrack(EntityPlayer player, String track, long amount) {
        if (amount <= 0L || !HakiMasteryData.isTrackUnlocked(player, track)) return false;
        int before = HakiMasteryData.getMasteryLevel(player, track);
        long boosted = HakiSocketExpBoost.apply(player, amount, "track_" + track);
        int gained = HakiMasteryData.addTrackExp(player, track, boosted);
        if (gained <= 0) return false;
        int after = HakiMasteryData.getMasteryLevel(player, track);
        HakiMasteryData.tell(player, "§7[Haki] §f" + HakiSkillGate.prettyTrack(track) + " Mastery §7reached §fLv." + after + "§7.");
        announceClaimReady(player, track, before, after);
        return true;
    }

    private static void announceClaimReady(EntityPlayer player, String track, int before, int after) {
        if ("armament".equals(track) && !HakiMasteryData.isTrackUnlocked(player, "ryuo")) {
            int gate = HakiMasteryData.getRyuoUnlockArmamentLevel();
            if (before < gate && after >= gate) {
                HakiMasteryData.tell(player, "§7[Haki] §eRyuo can now be claimed in §f/hexhaki gui§e.");
            }
            return;
        }
        if (HakiMasteryData.isTrackUnlocked(player, "conqueror")) return;
        if (!"armament".equals(track) && !"ryuo".equals(track)) return;
        int gate = "armament".equals(track)
                ? HakiMasteryData.getConquerorUnlockArmamentLevel()
                : HakiMasteryData.getConquerorUnlockRyuoLevel();
        if (before < gate && after >= gate
                && HakiMasteryData.hasMastery(player, "armament", HakiMasteryData.getConquerorUnlockArmamentLevel())
                && HakiMasteryData.hasMastery(player, "ryuo", HakiMasteryData.getConquerorUnlockRyuoLevel())) {
            HakiMasteryData.tell(player, "§7[Haki] §eConqueror's Haki can now be claimed in §f/hexhaki gui§e.");
        }
    }

    /** Unlocks every technique the player now qualifies for and names the new ones. */
    private static void refreshUnlocks(EntityPlayer player) {
        String[] ids = HakiMasteryData.getTechniqueIds();
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) before[i] = HakiMasteryData.isTechniqueUnlocked(player, ids[i]);
        if (HakiSkillGate.refreshNaturalUnlocks(player) <= 0) return;
        for (int i = 0; i < ids.length; i++) {
            if (!before[i] && HakiMasteryData.isTechniqueUnlocked(player, ids[i])) {
                HakiMasteryData.tell(player, "§7[Haki Skills] §aUnlocked §f" + HakiSkillGate.prettyTechnique(ids[i]) + "§a.");
            }
        }
    }

    private static boolean canAward(EntityPlayer player, long amount) {
        if (player == null || amount <= 0L) return false;
        if (player.field_70170_p != null && player.field_70170_p.field_72995_K) return false;
        return HakiMasteryData.isSystemEnabled(player);
    }

    private static String trackId(String track) {
        String id = track == null ? "" : track.trim().toLowerCase(Locale.ROOT);
        if (id.startsWith("conqueror")) return "conqueror";
        if ("ryuo".equals(id) || "armament".equals(id)) return id;
        return "";
    }
}
