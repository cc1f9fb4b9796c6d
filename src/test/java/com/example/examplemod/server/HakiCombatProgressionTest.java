package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.haki.HakiMasteryData;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;
import net.minecraft.util.DamageSource;

import org.junit.Test;

public class HakiCombatProgressionTest {

    private static EntityZombie trainingTarget() {
        EntityZombie mob = ModRun.spawnSturdyMob();
        mob.getEntityData().func_74757_a("HexHakiAllowExp", true);
        return mob;
    }

    @Test
    public void sameTargetPaysOncePerCooldownAndLessAfterRepeats() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        HakiMasteryData.purchase(p, "system", "begin", 1);
        EntityZombie mob = trainingTarget();

        int first = HakiCombatProgression.awardSwordStyleWeaponTraining(p, mob);
        assertTrue(first > 1);
        assertEquals(0, HakiCombatProgression.awardSwordStyleWeaponTraining(p, mob));
        assertEquals(first, HakiCombatProgression.awardSwordStyleWeaponTraining(p, trainingTarget()));

        l.run("tick 36");
        assertEquals(first, HakiCombatProgression.awardSwordStyleWeaponTraining(p, mob));
        l.run("tick 36");
        assertEquals(first, HakiCombatProgression.awardSwordStyleWeaponTraining(p, mob));
        l.run("tick 36");
        int fourth = HakiCombatProgression.awardSwordStyleWeaponTraining(p, mob);
        assertTrue(fourth > 0 && fourth < first);
        assertEquals(HakiMasteryData.getSwordStyleExp(p), (long) (first * 4 + fourth));
    }

    @Test
    public void noAwardsForFlaggedTargetsPausedHakiOrAwakeningAfterArmament() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        EntityZombie mob = trainingTarget();
        assertEquals(0, HakiCombatProgression.awardSwordStyleWeaponTraining(p, mob));

        HakiMasteryData.purchase(p, "system", "begin", 1);
        EntityZombie flagged = trainingTarget();
        flagged.getEntityData().func_74757_a("HexHakiNoExp", true);
        assertEquals(0, HakiCombatProgression.awardSwordStyleWeaponTraining(p, flagged));

        assertTrue(HakiCombatProgression.awardUncoatedWeaponTraining(p, mob) > 0);
        ModRun.awakenArmament(p);
        assertEquals(0, HakiCombatProgression.awardUncoatedWeaponTraining(p, trainingTarget()));
        assertEquals(0, HakiCombatProgression.awardCoatedMeleeHit(p, trainingTarget(), 2));
        assertTrue(HakiCombatProgression.awardCoatedMeleeHit(p, trainingTarget(), 1) > 0);
    }

    @Test
    public void skillHitsPayEachTargetOncePerCastUpToFiveTargets() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        HakiMasteryData.purchase(p, "system", "begin", 1);
        EntityZombie first = trainingTarget();
        assertTrue(HakiCombatProgression.awardSkillDamage(p, first, "hexsword_slash_wave", 0) > 0);
        assertEquals(0, HakiCombatProgression.awardSkillDamage(p, first, "hexsword_slash_wave", 0));
        for (int i = 0; i < 4; i++) {
            assertTrue(HakiCombatProgression.awardSkillDamage(p, trainingTarget(), "hexsword_slash_wave", 0) > 0);
        }
        assertEquals(0, HakiCombatProgression.awardSkillDamage(p, trainingTarget(), "hexsword_slash_wave", 0));
        assertEquals(0, HakiCombatProgression.awardSkillDamage(p, trainingTarget(), "hexmulti_slash", 0));

        l.run("tick 101");
        assertTrue(HakiCombatProgression.awardSkillDamage(p, trainingTarget(), "hexsword_slash_wave", 0) > 0);
    }

    @Test
    public void killingATrainedTargetPaysItsKillBonus() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        HakiMasteryData.purchase(p, "system", "begin", 1);
        ModRun.hold("hexcolortext:blackblaze_katana");
        EntityZombie mob = trainingTarget();
        l.run("attack");
        long trained = HakiMasteryData.getSwordStyleExp(p);
        assertTrue(trained > 0);

        mob.func_70097_a(DamageSource.func_76365_a(p), 1.0E7F);
        assertTrue(mob.field_70128_L);
        assertTrue(HakiMasteryData.getSwordStyleExp(p) > trained);
    }

    @Test
    public void hexhakiDebugTurnsTheExpDebugLinesOnAndOff() {
        Launcher l = ModRun.fresh();
        HakiMasteryData.purchase(l.player, "system", "begin", 1);
        ModRun.hold("hexcolortext:blackblaze_katana");
        trainingTarget();
        assertFalse(ModRun.anyContains(l.run("attack"), "[Haki EXP Debug]"));

        l.run("/hexhaki debug");
        l.run("tick 40");
        assertTrue(ModRun.anyContains(l.run("attack"), "[Haki EXP Debug]"));

        l.run("/hexhaki debug");
        l.run("tick 40");
        assertFalse(ModRun.anyContains(l.run("attack"), "[Haki EXP Debug]"));
    }
}
