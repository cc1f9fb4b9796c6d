package com.example.examplemod.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModRun;
import com.example.examplemod.api.HexSurvivalAPI;

import kamkeel.npcdbc.data.npc.DBCDisplay;
import net.minecraft.launchwrapper.Launcher;
import noppes.npcs.entity.EntityCustomNpc;

import org.junit.Test;

/** The bundled auras and forms reach the DBC addon, so a script can put them on an NPC. */
public class SurvivalBundledVisualsTest {
    @Test
    public void bundledAuraAndFormApplyToAnNpc() {
        Launcher l = ModRun.fresh();
        EntityCustomNpc npc = new EntityCustomNpc(l.world);
        npc.func_70012_b(3.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        l.world.func_72838_d(npc);
        int villainous = HexSurvivalAPI.getSurvivalAuraId("Villainous");
        assertTrue(villainous >= 0);
        assertTrue(HexSurvivalAPI.setSurvivalNpcAura(npc, "Villainous"));
        DBCDisplay display = npc.display.getDBCDisplay();
        assertEquals(villainous, display.auraID);
        assertTrue(display.auraOn);
        assertTrue(HexSurvivalAPI.setSurvivalNpcForm(npc, "Super Saiyan"));
        assertEquals(HexSurvivalAPI.getSurvivalCustomFormId("Super Saiyan"), display.formID);
    }
}
