package com.example.examplemod.survival;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexSurvivalAPI;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSurvivalGuiAction;
import com.example.examplemod.network.PacketSurvivalGuiOpen;
import com.example.examplemod.server.HexDBCStatsHelper;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.After;
import org.junit.Test;

/**
 * A survival run as a CustomNPCs script opens it (HexSurvivalAPI) and the player's survival screen drives it
 * (PacketSurvivalGuiAction), against a clone an admin saved.
 */
public class SurvivalRunTest {
    private static final int TAB = 1;
    private static final String CLONE = "Arena Fighter";
    private static final String[] JRM_DATA = {"jrmcRace 1 byte", "jrmcBdy 1000", "jrmcBdyF 1000", "jrmcEnrgy 500",
            "jrmcEnrgyF 500", "jrmcStamina 300", "jrmcStaminaF 300", "jrmcStrI 30", "jrmcDexI 30", "jrmcCnsI 30",
            "jrmcWilI 30", "jrmcMndI 30", "jrmcSpiI 30"};

    @After
    public void dropRun() {
        HexSurvivalAPI.reset();
    }

    /** A fresh player on the world's floor, with or without a JRMCore character, and the arena clone saved. */
    private static Launcher player(boolean jrmData) {
        Launcher l = ModRun.fresh();
        if (jrmData) {
            for (String d : JRM_DATA) l.run("data " + d);
        }
        l.run("clone " + TAB + " " + CLONE);
        return l;
    }

    /** What the arena's CustomNPCs script does: a new run, the player joined, the clone as seed, the READY screen. */
    private static void joinNewRun(Launcher l) {
        assertTrue(HexSurvivalAPI.create());
        assertTrue(HexSurvivalAPI.join(l.player));
        assertTrue(HexSurvivalAPI.configureTestOpponent(l.player, TAB, CLONE, 6.0D));
        assertTrue(HexSurvivalAPI.showReady(l.player, HexSurvivalAPI.PORTRAIT_RANDOM));
    }

    /** A click on the survival screen; the server runs it at its next tick. */
    private static List<String> press(int screen, int action) {
        HexFracNet.CHANNEL.sendToServer(new PacketSurvivalGuiAction(screen, action));
        return ModRun.get().run("tick 1");
    }

    private static SurvivalRun run() {
        return HexSurvivalManager.INSTANCE.getRun();
    }

    private static NBTTagCompound lastScreen() {
        NBTTagCompound last = null;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (m instanceof PacketSurvivalGuiOpen) last = ((PacketSurvivalGuiOpen) m).data;
        }
        assertNotNull("no survival screen was sent", last);
        return last;
    }

    private static List<EntityLivingBase> opponents(Launcher l) {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        for (Object o : l.world.field_72996_f) {
            if (o instanceof EntityLivingBase && !((EntityLivingBase) o).field_70128_L
                    && ((EntityLivingBase) o).getEntityData().func_74767_n("HexSurvivalOpponent")) {
                out.add((EntityLivingBase) o);
            }
        }
        return out;
    }

    private static List<String> startFight(Launcher l) {
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        return press(HexSurvivalAPI.GUI_READY, PacketSurvivalGuiAction.ACTION_PRIMARY);
    }

    /** The player strikes the nearest opponent with a katana until the round is no longer being fought. */
    private static List<String> defeatOpponents(Launcher l) {
        ModRun.hold("hexcolortext:blackblaze_katana");
        List<String> chat = new ArrayList<String>();
        for (int i = 0; i < 60 && run().getState() == SurvivalState.FIGHTING; i++) {
            chat.addAll(l.run("attack"));
            chat.addAll(l.run("tick 10"));
        }
        return chat;
    }

    @Test
    public void playerWithJrmDataJoinsANewRunAndGetsTheReadyScreen() {
        Launcher l = player(true);
        joinNewRun(l);
        assertTrue(HexSurvivalAPI.isJoined(l.player));
        assertEquals(SurvivalState.LOBBY, run().getState());
        NBTTagCompound ready = lastScreen();
        assertEquals(HexSurvivalAPI.GUI_READY, ready.func_74762_e("type"));
        assertEquals("READY!", ready.func_74779_i("title"));
        assertEquals("CONTINUE", ready.func_74779_i("buttonText"));
        assertEquals(run().getRunId(), ready.func_74763_f("runId"));
    }

    @Test
    public void continueStartsTheFightAndAnOpponentSpawnsNearThePlayer() {
        Launcher l = player(true);
        joinNewRun(l);
        List<String> chat = startFight(l);
        assertEquals(SurvivalState.FIGHTING, run().getState());
        assertEquals(1, run().getRoundNumber());
        assertTrue(chat.toString(), anyContains(chat, "Opponent registered"));
        List<EntityLivingBase> spawned = opponents(l);
        assertEquals(1, spawned.size());
        assertTrue(spawned.get(0).func_70032_d(l.player) < 12.0F);
        assertEquals(spawned.get(0).func_145782_y(), run().getCurrentRound().getEncounter().getOpponentEntityId());
    }

    @Test
    public void defeatingTheOpponentClearsTheRoundWithItsScoreBreakdown() {
        Launcher l = player(true);
        joinNewRun(l);
        startFight(l);
        defeatOpponents(l);
        assertEquals(SurvivalState.ROUND_COMPLETE, run().getState());
        assertTrue(opponents(l).isEmpty());
        NBTTagCompound clear = lastScreen();
        assertEquals(HexSurvivalAPI.GUI_CLEAR, clear.func_74762_e("type"));
        assertTrue(clear.func_74767_n("scoreBreakdownV1"));
        long lines = 0L;
        for (String key : new String[]{"baseOpponentScore", "challengeAdjustment", "levelBonus", "damageBonus",
                "bodyBonus", "comboBonus", "quickFinishBonus", "depthBonus", "transformationBonus", "bossBonus",
                "perfectBonus", "techniqueVarietyBonus", "categoryVarietyBonus", "eligibleUseBonus", "specialHitBonus",
                "specialDamageBonus", "procBonus", "finisherBonus", "playerFormBonus", "raceMasteryBonus",
                "survivalTuningBonus"}) {
            lines += clear.func_74763_f(key);
        }
        long delta = clear.func_74763_f("scoreDelta");
        assertTrue(delta > 0L);
        assertEquals(delta, lines);
        assertEquals(delta, HexSurvivalAPI.getScore(l.player));
        assertEquals(1L, clear.func_74763_f("roundsCleared"));
    }

    @Test
    public void nextRoundDoubleOrNothingAndCashOutQueueAndPayTheRewards() {
        Launcher l = player(true);
        ModRun.awakenArmament(l.player);
        joinNewRun(l);
        startFight(l);
        defeatOpponents(l);
        // CONTINUE on the clear screen readies the next round; play on until a double-or-nothing is offered.
        for (int i = 0; i < 30 && !run().isDoubleOrNothingOffered(); i++) {
            press(HexSurvivalAPI.GUI_CLEAR, PacketSurvivalGuiAction.ACTION_PRIMARY);
            assertEquals(SurvivalState.PRE_FIGHT, run().getState());
            assertEquals(HexSurvivalAPI.GUI_READY, lastScreen().func_74762_e("type"));
            List<String> chat = startFight(l);
            chat.addAll(defeatOpponents(l));
            assertEquals(chat.toString(), SurvivalState.ROUND_COMPLETE, run().getState());
        }
        assertTrue("no double-or-nothing offered in 30 rounds", run().isDoubleOrNothingOffered());
        int round = run().getRoundNumber();

        List<String> armed = press(HexSurvivalAPI.GUI_CLEAR, PacketSurvivalGuiAction.ACTION_DOUBLE_OR_NOTHING);
        assertTrue(armed.toString(), anyContains(armed, "DOUBLE OR NOTHING armed"));
        assertEquals(round + 1, run().getRoundNumber());
        assertTrue(run().isDoubleOrNothingRound());
        assertTrue(lastScreen().func_74779_i("header").startsWith("DOUBLE OR NOTHING"));
        long before = HexSurvivalAPI.getScore(l.player);
        List<String> chat = startFight(l);
        assertTrue(run().getConfiguredOpponent().isDoubleOrNothing());
        chat.addAll(defeatOpponents(l));
        NBTTagCompound clear = lastScreen();
        assertEquals(chat.toString(), "DOUBLE OR NOTHING CLEAR", clear.func_74779_i("header"));
        SurvivalScoreBreakdown breakdown = run().getCurrentRound().getEncounter().getScoreBreakdown();
        assertEquals(2L * breakdown.totalScore, HexSurvivalAPI.getScore(l.player) - before);

        // Cash out between two reward polls (every 20 server ticks), so the queue is seen before it is paid.
        while (HexSurvivalManager.INSTANCE.getServerTick() % 20 < 2 || HexSurvivalManager.INSTANCE.getServerTick() % 20 > 10) {
            l.run("tick 1");
        }
        List<String> cashOut = press(HexSurvivalAPI.GUI_CLEAR, PacketSurvivalGuiAction.ACTION_END_RUN);
        assertEquals(SurvivalState.RUN_COMPLETE, run().getState());
        assertTrue(cashOut.toString(), anyContains(cashOut, "Run ended"));
        NBTTagCompound results = lastScreen();
        assertEquals(HexSurvivalAPI.GUI_RESULTS, results.func_74762_e("type"));
        assertTrue(results.func_74767_n("rewardsFinalized"));
        int tp = run().getFinalTpReward();
        assertTrue(tp > 0 && run().getFinalHakiExpReward() > 0L && run().getFinalSwordExpReward() > 0L);
        assertEquals(tp, pendingRewards(l).func_74762_e("PendingTp"));

        List<String> paid = l.run("tick 20");
        assertTrue(paid.toString(), anyContains(paid, "Rewards paid") && anyContains(paid, "Haki EXP")
                && anyContains(paid, "Sword EXP"));
        assertEquals(tp, persisted(l).func_74762_e("jrmcTpint"));
        assertEquals(run().getFinalExpReward(), persisted(l).func_74762_e("jrmcExp"));
        assertEquals(0, pendingRewards(l).func_74762_e("PendingTp"));
        assertEquals(0L, pendingRewards(l).func_74763_f("PendingHakiExp"));
        assertEquals(0L, pendingRewards(l).func_74763_f("PendingSwordExp"));
    }

    /** A new run whose first round is the squad with that roster id, its fight started. */
    private static List<String> startSquadFight(Launcher l, String texture, String name, String rosterId) {
        joinNewRun(l);
        assertTrue(HexSurvivalAPI.start());
        run().setConfiguredOpponent(new SurvivalOpponentDefinition(TAB, CLONE, 6.0D, 5000L, 2, false,
                SurvivalScalingProfile.disabled(), SurvivalOpponentVisualProfile.singleNative(texture),
                SurvivalOpponentMobilityProfile.dragonBallFlight(), SurvivalOpponentCombatProfile.dragonBallKi(),
                name, rosterId, SurvivalOpponentDefinition.NO_GENERATED_RACE, false));
        return startFight(l);
    }

    @Test
    public void saibamenRoundSpawnsSixMembersAndClearsWhenAllAreDown() {
        Launcher l = player(true);
        List<String> deployed = startSquadFight(l, "jinryuudragonbc:npcs/Saibaiman.png", "Saibaman", SurvivalSaibamenSquad.ROSTER_ID);
        assertTrue(deployed.toString(), anyContains(deployed, "Six Saibamen deployed"));
        assertEquals(SurvivalSaibamenSquad.MEMBER_COUNT, opponents(l).size());
        for (EntityLivingBase member : opponents(l)) {
            // each member gets its share of a plain clone's 20 health
            assertEquals(20.0D * SurvivalSaibamenSquad.MEMBER_STAT_SCALE, member.func_110138_aP(), 0.001D);
        }
        assertEquals(SurvivalSaibamenSquad.MEMBER_COUNT, run().getCurrentRound().getEncounter().getSquadTotal());

        ModRun.hold("hexcolortext:blackblaze_katana");
        List<String> one = l.run("attack");
        assertTrue(one.toString(), anyContains(one, "Saibamen remaining: §f5/6"));
        assertEquals(SurvivalState.FIGHTING, run().getState());

        defeatOpponents(l);
        assertEquals(SurvivalState.ROUND_COMPLETE, run().getState());
        assertEquals(0, run().getCurrentRound().getEncounter().getSquadRemaining());
        assertEquals(HexSurvivalAPI.GUI_CLEAR, lastScreen().func_74762_e("type"));
    }

    @Test
    public void redRibbonSquadDeploysOnTheWorldsFloor() {
        Launcher l = player(true);
        List<String> deployed = startSquadFight(l, "jinryuudragonbc:npcs/redribbon_soldier.png", "Red Ribbon Soldier",
                SurvivalRedRibbonSquad.ROSTER_ID);
        assertTrue(deployed.toString(), anyContains(deployed, "Red Ribbon squad deployed"));
        assertEquals(SurvivalRedRibbonSquad.MEMBER_COUNT, opponents(l).size());
    }

    @Test
    public void opponentHitsComeOffBodyAndTheHitThatEmptiesItKnocksOut() {
        Launcher l = player(true);
        joinNewRun(l);
        startFight(l);
        for (int i = 0; i < 100 && HexDBCStatsHelper.getBodyCurrent(l.player) == 1000; i++) l.run("tick 1");
        assertTrue(HexDBCStatsHelper.getBodyCurrent(l.player) < 1000);
        assertEquals(l.player.func_110138_aP(), l.player.func_110143_aJ(), 0.0F);

        l.run("data jrmcBdy 1");
        List<String> chat = new ArrayList<String>();
        for (int i = 0; i < 100 && run().getState() == SurvivalState.FIGHTING; i++) chat.addAll(l.run("tick 1"));
        assertEquals(SurvivalState.FAILED, run().getState());
        assertTrue(chat.toString(), anyContains(chat, "KNOCKOUT"));
    }

    @Test
    public void runStartedByScriptLinesReachesItsPaidRewards() {
        Launcher l = player(true);
        String api = "script " + HexSurvivalAPI.class.getName() + ".";
        for (String call : new String[] {"create", "join @player", "configureTestOpponent @player " + TAB + " \"" + CLONE + "\" 6.0",
                "showReady @player 0", "startConfiguredFight @player"}) {
            assertEquals(call, "true", last(l.run(api + call)));
        }
        defeatOpponents(l);
        assertEquals(SurvivalState.ROUND_COMPLETE, run().getState());
        assertEquals("true", last(l.run(api + "cashOutAndShow @player")));
        List<String> paid = l.run("tick 20");
        assertTrue(paid.toString(), anyContains(paid, "Rewards paid"));
        assertEquals(run().getFinalTpReward(), persisted(l).func_74762_e("jrmcTpint"));
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    @Test
    public void knockedOutPlayerFailsTheRun() {
        Launcher l = player(true);
        joinNewRun(l);
        startFight(l);
        assertEquals(1, opponents(l).size());
        l.run("data jrmcBdy 0");
        List<String> chat = l.run("tick 1");
        assertEquals(SurvivalState.FAILED, run().getState());
        assertTrue(run().getEndReason().contains("KNOCKOUT"));
        assertTrue(chat.toString(), anyContains(chat, "KNOCKOUT"));
        NBTTagCompound results = lastScreen();
        assertEquals(HexSurvivalAPI.GUI_RESULTS, results.func_74762_e("type"));
        assertEquals("HEX SURVIVAL // KNOCKOUT", results.func_74779_i("subtitle"));
        assertTrue(opponents(l).isEmpty());
        assertTrue(HexDBCStatsHelper.getBodyCurrent(l.player) > 0);
    }

    @Test
    public void playerWithoutJrmDataIsToldToWait() {
        Launcher l = player(false);
        joinNewRun(l);
        List<String> chat = startFight(l);
        assertTrue(chat.toString(), anyContains(chat, "Waiting for DBC/JRM player data"));
        assertEquals(SurvivalState.LOBBY, run().getState());
        assertTrue(opponents(l).isEmpty());
    }

    private static NBTTagCompound persisted(Launcher l) {
        return l.player.getEntityData().func_74775_l("PlayerPersisted");
    }

    private static NBTTagCompound pendingRewards(Launcher l) {
        return persisted(l).func_74775_l("HexColorText").func_74775_l("SurvivalRewards");
    }
}
