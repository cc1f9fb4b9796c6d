package com.example.examplemod.survival;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The bundled auras and forms reach the DBC addon, so a script can put them on an NPC. */
public class SurvivalBundledVisualsTest {
    private static final String API = "script com.example.examplemod.api.HexSurvivalAPI.";

    @Test
    public void bundledAuraAndFormApplyToAnNpc() {
        Launcher l = ModRun.fresh();
        assertTrue(anyContains(l.run(API + "setSurvivalNpcAura @npc Villainous"), "true"));
        assertTrue(l.run("mobs").toString(), anyContains(l.run("mobs"), "aura Villainous"));
        assertTrue(anyContains(l.run(API + "setSurvivalNpcForm @npc \"Super Saiyan\""), "true"));
    }
}
