package com.example.examplemod.survival;

import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.server.HexDBCStatsHelper;
import com.example.examplemod.util.HexUnifiedNBT;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Rank and rewards of a run, worked out from the banked score, and their payment.
 *
 * <p>Rank by total score: Z from 500,000, S from 200,000, A from 80,000, B from 30,000, C from
 * 10,000, D below. Rewards: one JRMC Training Point per 25 score, one JRMC EXP per 50, one Haki
 * EXP per 200 and one Sword Style EXP per 400.</p>
 *
 * <p>When a run ends the rewards are fixed on the run and queued in the player's
 * PlayerPersisted.HexColorText.SurvivalRewards, so they survive logouts and deaths.
 * {@link #tickPending} pays what the player can receive now: TP and EXP once JRMCore data is
 * there, Haki and Sword EXP once the Haki system is set up; the rest stays queued.</p>
 */
public final class SurvivalRewardService {
    private static final String SECTION = "SurvivalRewards";
    private static final String TAG_TP = "PendingTp";
    private static final String TAG_EXP = "PendingExp";
    private static final String TAG_HAKI = "PendingHakiExp";
    private static final String TAG_SWORD = "PendingSwordExp";
    private static final String TAG_LAST_RUN = "LastQueuedRun";
    private static final String KEY_TP = "jrmcTpint";
    private static final String KEY_EXP = "jrmcExp";
    private static final String REASON = "survival";
    private static final int TAG_ANY_NUMBER = 99;

    private static final long[] RANK_SCORES = {500000L, 200000L, 80000L, 30000L, 10000L};
    private static final String[] RANK_NAMES = {"Z", "S", "A", "B", "C"};
    private static final long SCORE_PER_TP = 25L;
    private static final long SCORE_PER_EXP = 50L;
    private static final long SCORE_PER_HAKI_EXP = 200L;
    private static final long SCORE_PER_SWORD_EXP = 400L;

    private static boolean jrmScanned;
    private static Method jrmGetInt;
    private static Method jrmSetInt;

    private SurvivalRewardService() {
    }

    public static final class RewardResult {
        public final long score;
        public final String rank;
        public final int tp;
        public final int exp;
        public final long hakiExp;
        public final long swordExp;

        public RewardResult(long score, String rank, int tp, int exp, long hakiExp, long swordExp) {
            this.score = Math.max(0L, score);
            this.rank = rank == null || rank.length() == 0 ? "D" : rank;
            this.tp = Math.max(0, tp);
            this.exp = Math.max(0, exp);
            this.hakiExp = Math.max(0L, hakiExp);
            this.swordExp = Math.max(0L, swordExp);
        }
    }

    /** Rank and rewards the player's banked score is worth now; all zero and rank D without stats. */
    public static RewardResult calculate(SurvivalPlayerStats stats) {
        long score = stats == null ? 0L : Math.max(0L, stats.getAccumulatedScore());
        return new RewardResult(score, rank(score),
                toInt(score / SCORE_PER_TP),
                toInt(score / SCORE_PER_EXP),
                score / SCORE_PER_HAKI_EXP,
                score / SCORE_PER_SWORD_EXP);
    }

    private static String rank(long score) {
        for (int i = 0; i < RANK_SCORES.length; i++) {
            if (score >= RANK_SCORES[i]) {
                return RANK_NAMES[i];
            }
        }
        return "D";
    }

    /**
     * Fixes the run's rank and rewards (once per run) and queues them for the player; later calls
     * for the same run return the fixed result without queuing again. With {@code payNow} the queue
     * is paid at once where possible instead of at the next reward poll.
     */
    public static RewardResult finalizeAndQueue(EntityPlayerMP player, SurvivalRun run, SurvivalPlayerStats stats,
                                                boolean payNow) {
        if (run == null) {
            return calculate(stats);
        }
        if (run.isRewardsFinalized()) {
            return new RewardResult(stats == null ? 0L : stats.getAccumulatedScore(), run.getFinalRank(),
                    run.getFinalTpReward(), run.getFinalExpReward(),
                    run.getFinalHakiExpReward(), run.getFinalSwordExpReward());
        }
        RewardResult result = calculate(stats);
        run.setFinalRewards(result.rank, result.tp, result.exp, result.hakiExp, result.swordExp);
        queue(player, run.getRunId(), result);
        if (payNow) {
            tickPending(player);
        }
        return result;
    }

    /** Pays whatever part of the player's queued rewards can be received now. */
    public static void tickPending(EntityPlayerMP player) {
        if (player == null || player.field_70128_L || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        NBTTagCompound pending = HexUnifiedNBT.persistentSectionWithLegacy(player, SECTION, null, false);
        if (pending == null) {
            return;
        }
        int tp = Math.max(0, pending.func_74762_e(TAG_TP));
        int exp = Math.max(0, pending.func_74762_e(TAG_EXP));
        long haki = Math.max(0L, pending.func_74763_f(TAG_HAKI));
        long sword = Math.max(0L, pending.func_74763_f(TAG_SWORD));
        if (tp <= 0 && exp <= 0 && haki <= 0L && sword <= 0L) {
            return;
        }

        int paidTp = 0;
        int paidExp = 0;
        if ((tp > 0 || exp > 0) && canReceiveJrmRewards(player)) {
            if (tp > 0 && addJrmInt(player, KEY_TP, tp)) {
                paidTp = tp;
                pending.func_74768_a(TAG_TP, 0);
            }
            if (exp > 0 && addJrmInt(player, KEY_EXP, exp)) {
                paidExp = exp;
                pending.func_74768_a(TAG_EXP, 0);
            }
        }

        long paidHaki = 0L;
        long paidSword = 0L;
        if ((haki > 0L || sword > 0L) && HakiMasteryData.isSystemEnabled(player)) {
            if (haki > 0L) {
                String track = HakiMasteryData.highestUnlockedTrack(player);
                if (track == null) {
                    HakiProgressionAwarder.awardArmamentAwakeningExp(player, haki, REASON);
                } else {
                    HakiProgressionAwarder.awardTrackExp(player, track, haki, REASON);
                }
                paidHaki = haki;
                pending.func_74772_a(TAG_HAKI, 0L);
            }
            if (sword > 0L) {
                HakiProgressionAwarder.awardSwordStyleExp(player, sword, REASON);
                paidSword = sword;
                pending.func_74772_a(TAG_SWORD, 0L);
            }
        }

        if (paidTp > 0 || paidExp > 0 || paidHaki > 0L || paidSword > 0L) {
            StringBuilder text = new StringBuilder("§b[Hex Survival] §aRewards paid:");
            if (paidTp > 0) text.append(" §e+").append(paidTp).append(" TP");
            if (paidExp > 0) text.append(" §a+").append(paidExp).append(" EXP");
            if (paidHaki > 0L) text.append(" §d+").append(paidHaki).append(" Haki EXP");
            if (paidSword > 0L) text.append(" §b+").append(paidSword).append(" Sword EXP");
            try {
                player.func_145747_a(new ChatComponentText(text.toString()));
            } catch (Throwable ignored) {
            }
        }
    }

    private static void queue(EntityPlayerMP player, long runId, RewardResult result) {
        if (player == null || result == null) {
            return;
        }
        NBTTagCompound pending = HexUnifiedNBT.persistentSectionWithLegacy(player, SECTION, null, true);
        if (pending == null) {
            return;
        }
        if (runId > 0L && pending.func_74763_f(TAG_LAST_RUN) == runId) {
            return;
        }
        pending.func_74772_a(TAG_LAST_RUN, runId);
        pending.func_74768_a(TAG_TP, toInt((long) Math.max(0, pending.func_74762_e(TAG_TP)) + result.tp));
        pending.func_74768_a(TAG_EXP, toInt((long) Math.max(0, pending.func_74762_e(TAG_EXP)) + result.exp));
        pending.func_74772_a(TAG_HAKI, SurvivalPlayerStats.add(Math.max(0L, pending.func_74763_f(TAG_HAKI)), result.hakiExp));
        pending.func_74772_a(TAG_SWORD, SurvivalPlayerStats.add(Math.max(0L, pending.func_74763_f(TAG_SWORD)), result.swordExp));
    }

    /** JRMCore is loaded, or its data sits in PlayerPersisted; and the player's Body has been written. */
    private static boolean canReceiveJrmRewards(EntityPlayerMP player) {
        if (!HexDBCStatsHelper.hasInitializedJrmData(player)) {
            return false;
        }
        if (ensureJrm()) {
            return true;
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        return persisted != null && persisted.func_150297_b("jrmcBdy", TAG_ANY_NUMBER);
    }

    private static boolean addJrmInt(EntityPlayerMP player, String key, int amount) {
        if (amount <= 0) {
            return false;
        }
        if (ensureJrm()) {
            try {
                Object value = jrmGetInt.invoke(null, player, key);
                int current = value instanceof Number ? Math.max(0, ((Number) value).intValue()) : 0;
                jrmSetInt.invoke(null, Integer.valueOf(toInt((long) current + amount)), player, key);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        if (persisted == null) {
            return false;
        }
        int current = persisted.func_150297_b(key, TAG_ANY_NUMBER) ? Math.max(0, persisted.func_74762_e(key)) : 0;
        persisted.func_74768_a(key, toInt((long) current + amount));
        return true;
    }

    private static boolean ensureJrm() {
        if (jrmScanned) return jrmGetInt != null && jrmSetInt != null;
        jrmScanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            jrmGetInt = helper.getMethod("getInt", EntityPlayer.class, String.class);
            jrmSetInt = helper.getMethod("setInt", int.class, EntityPlayer.class, String.class);
        } catch (Throwable ignored) {
            jrmGetInt = null;
            jrmSetInt = null;
        }
        return jrmGetInt != null && jrmSetInt != null;
    }

    private static int toInt(long value) {
        if (value <= 0L) return 0;
        return value >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }
}
