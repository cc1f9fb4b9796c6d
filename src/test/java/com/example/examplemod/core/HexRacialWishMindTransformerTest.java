package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.compat.HexRacialWishMindCredit;
import com.example.examplemod.core.jrmc.HexRacialWishMindTransformer;

import JinRyuu.JRMCore.JRMCoreH;

import org.junit.Test;

public class HexRacialWishMindTransformerTest {

    @Test
    public void mindUsedIsCreditedWithTheWishedRacialSkill() throws Exception {
        Class<?> patched = Patching.patched(new HexRacialWishMindTransformer(), "JinRyuu.JRMCore.JRMCoreH");
        byte race = JRMCoreH.Race;
        String racial = JRMCoreH.PlyrSkillX;
        String[] skills = JRMCoreH.PlyrSkills;
        try {
            for (Class<?> core : new Class<?>[] { JRMCoreH.class, patched }) {
                core.getField("Race").setByte(null, (byte) 1);
                core.getField("PlyrSkillX").set(null, "TR2");
                core.getField("PlyrSkills").set(null, null);
            }
            // Without a credit the hook leaves JRMCore's count as it is.
            HexRacialWishMindCredit.setClientCredit(0, -1);
            int unpatched = JRMCoreH.skillSlot_MindUsed();
            assertEquals(45, unpatched);
            HexRacialWishMindCredit.setClientCredit(10, 1);
            assertEquals(unpatched - 10, patched.getMethod("skillSlot_MindUsed").invoke(null));
        } finally {
            HexRacialWishMindCredit.setClientCredit(0, -1);
            JRMCoreH.Race = race;
            JRMCoreH.PlyrSkillX = racial;
            JRMCoreH.PlyrSkills = skills;
        }
    }
}
