package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import java.util.List;

import kamkeel.npcdbc.client.gui.GuiAuraEdit;
import kamkeel.npcdbc.controllers.AuraController;
import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The addon's aura screen gets a Hex Aura button that opens the gradient editor on the aura being edited. */
public class NpcAuraEditorTest {
    @Test
    public void hexAuraButtonOpensTheEditorAndASavedGradientReadsBack() {
        Launcher l = ClientRun.fresh();
        l.run("aura Villainous");
        GuiAuraEdit screen = (GuiAuraEdit) ClientRun.screen();
        List<String> lines = l.run("screen");
        assertTrue(lines.toString(), anyContains(lines, "Hex Aura"));
        l.run("press " + 0x18151);
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof HexNpcAuraGradientEditor);
        l.run("press 1");
        l.run("press 5");
        assertSame(screen, ClientRun.screen());
        assertTrue(HexNpcAuraGradientData.get(screen.aura).enabled);
        // Save sends the aura back as NBT: the gradient travels with it (the coremod's hooks in the addon's aura NBT).
        l.run("press " + GuiAuraEdit.SAVE);
        assertTrue(HexNpcAuraGradientData.get(AuraController.getInstance().get("Villainous")).enabled);
    }
}
