package com.example.examplemod.haki;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

public class HakiSkillGateTest {

    @Test
    public void techniqueCooldownShrinksWithRankDownToTwentyTicks() {
        EntityPlayerMP p = ModRun.fresh().player;
        HakiMasteryData.purchase(p, "system", "begin", 1);
        assertEquals(200, HakiSkillGate.applyTechniqueCooldown(p, "sword_slash", 200));

        HakiProgressionAwarder.awardTechniqueExp(p, "sword_slash", 250L, "test");
        assertEquals(1, HakiMasteryData.getTechniqueRank(p, "sword_slash"));
        assertEquals(194, HakiSkillGate.applyTechniqueCooldown(p, "sword_slash", 200));

        HakiProgressionAwarder.awardTechniqueExp(p, "sword_slash", 750L, "test");
        assertEquals(186, HakiSkillGate.applyTechniqueCooldown(p, "sword_slash", 200));

        HakiProgressionAwarder.awardTechniqueExp(p, "sword_slash", 1800L, "test");
        assertEquals(3, HakiMasteryData.getTechniqueRank(p, "sword_slash"));
        assertEquals(176, HakiSkillGate.applyTechniqueCooldown(p, "sword_slash", 200));
        assertEquals(20, HakiSkillGate.applyTechniqueCooldown(p, "sword_slash", 21));
        assertEquals(200, HakiSkillGate.applyTechniqueCooldown(p, "multi_slash", 200));
    }

    @Test
    public void requireRefusesUntilSetupSwordLevelAndHakiMasteryAreMet() {
        Launcher l = ModRun.fresh();
        EntityPlayerMP p = l.player;
        assertFalse(HakiSkillGate.require(p, "sword_slash", null));
        assertTrue(anyContains(l.run(""), "Complete your Haki setup"));

        HakiMasteryData.purchase(p, "system", "begin", 1);
        assertTrue(HakiSkillGate.require(p, "sword_slash", null));
        assertFalse(HakiSkillGate.require(p, "multi_slash", null));
        assertTrue(anyContains(l.run(""), "Multi Slash is locked"));

        HakiProgressionAwarder.awardSwordStyleExp(p, 150L, "test");
        assertEquals(3, HakiMasteryData.getSwordStyleLevel(p));
        assertTrue(HakiSkillGate.require(p, "multi_slash", null));

        HakiProgressionAwarder.awardSwordStyleExp(p, 20000L, "test");
        assertFalse(HakiSkillGate.require(p, "riftbreaker_crescent", null));
        List<String> chat = l.run("");
        assertTrue(chat.toString(), anyContains(chat, "Armament Mastery Lv.18"));
        assertFalse(HakiSkillGate.require(p, "final_haki_slash", null));

        HakiMasteryData.purchase(p, "system", "toggle", 1);
        assertFalse(HakiSkillGate.require(p, "sword_slash", null));
        assertTrue(anyContains(l.run(""), "disabled"));
    }
}
