package com.example.examplemod.haki;

import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** A plain zombie (vanilla health and attack damage) is a worthy target for Armament training. */
public class CoatedKillTest {

    @Test
    public void coatedKatanaKillOfASpawnedZombieGivesArmamentExp() {
        Launcher l = ModRun.fresh();
        ModRun.awakenArmament(l.player);
        ModRun.hold("hexcolortext:blackblaze_katana");
        WeaponHakiHelper.setMode(ModRun.held(), 1);
        long before = HakiMasteryData.getTrackBank(l.player, "armament");
        EntityZombie mob = ModRun.spawn("spawn");
        l.run("attack");
        assertTrue(mob.field_70128_L);
        assertTrue(HakiMasteryData.getTrackBank(l.player, "armament") > before);
    }
}
