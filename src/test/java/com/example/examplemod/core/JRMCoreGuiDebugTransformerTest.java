package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.client.HexFontRenderer;
import com.example.examplemod.client.JRMGuiDebugHooks;
import com.example.examplemod.client.hud.JrmStatusShelfBridge;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;

import JinRyuu.JRMCore.JRMCoreH;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

public class JRMCoreGuiDebugTransformerTest {

    @Test
    public void jrmcScreenMenuAndButtonReportTheirPhases() throws Exception {
        JRMCoreGuiDebugTransformer transformer = new JRMCoreGuiDebugTransformer();

        Class<?> screen = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGuiScreen");
        GuiScreen skills = (GuiScreen) screen.getConstructor(int.class).newInstance(11);
        try (LocalClient client = new LocalClient("Phases")) {
            skills.func_146280_a(client.mc, 427, 240);
            assertEquals("JRMCoreGuiScreen initGui.exit", JRMGuiDebugHooks.lastPhase());
            skills.func_73863_a(40, 50, 0F);
            assertEquals("JRMCoreGuiScreen drawScreen.exit", JRMGuiDebugHooks.lastPhase());
        }

        Class<?> hud = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGui");
        hud.getMethod("renderActionMenu").invoke(hud.getConstructor().newInstance());
        assertEquals("JRMCoreGui renderActionMenu.exit", JRMGuiDebugHooks.lastPhase());

        Class<?> button = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGuiButtons00");
        Object ok = button.getConstructor(int.class, int.class, int.class, int.class, int.class, String.class)
                .newInstance(1, 0, 0, 20, 20, "+");
        button.getMethod("func_146112_a", Minecraft.class, int.class, int.class).invoke(ok, null, 5, 5);
        assertEquals("JRMCoreGuiButtons00 drawButton.exit", JRMGuiDebugHooks.lastPhase());
    }

    @Test
    public void statusShelfReportsWhereJrmcsIconsEnd() throws Exception {
        Class<?> bars = Patching.patched(new JRMCoreGuiDebugTransformer(), "JinRyuu.JRMCore.JRMCoreGuiBars");
        Method showSE = bars.getMethod("showSE", int.class, int.class, int.class, int.class);
        try (LocalClient client = new LocalClient("Shelf")) {
            NBTTagCompound data = new NBTTagCompound();
            data.func_74778_a("jrmcStatusEff", "FN");
            client.mc.field_71439_g.getEntityData().func_74782_a("PlayerPersisted", data);

            // Two effects in a row: each takes its icon, at least 42 pixels of name and a gap (72), after a lead of 2.
            showSE.invoke(bars.getConstructor().newInstance(), 6, 34, 0, 0xFFFFFF);
            assertEquals(6 + 2 + 144, Patching.get(JrmStatusShelfBridge.class, null, "capturedX"));
            assertEquals(34, Patching.get(JrmStatusShelfBridge.class, null, "capturedY"));
            // In a column they take 18 pixels each, downwards.
            showSE.invoke(bars.getConstructor().newInstance(), 6, 34, 1, 0xE0E0E0);
            assertEquals(6, Patching.get(JrmStatusShelfBridge.class, null, "capturedX"));
            assertEquals(34 + 36, Patching.get(JrmStatusShelfBridge.class, null, "capturedY"));
            assertEquals(0xE0E0E0, JrmStatusShelfBridge.getNativeTextColor());
        }
    }

    @Test
    public void jrmcScreensWriteWithTheVanillaFontUnderTheHexFont() throws Exception {
        Class<?> screen = Patching.patched(new JRMCoreGuiDebugTransformer(), "JinRyuu.JRMCore.JRMCoreGuiScreen");
        try (LocalClient client = new LocalClient("Picker")) {
            client.mc.field_71466_p = new HexFontRenderer(null, null, null, false, client.font);
            GuiScreen character = (GuiScreen) screen.getConstructor(int.class).newInstance(0);
            client.mc.field_71462_r = character;
            character.func_146280_a(client.mc, 427, 240);
            character.func_73863_a(0, 0, 0F);
            assertEquals(Arrays.asList("Human", "Martial Artist", "None"), client.font.texts);
        }
    }

    @Test
    public void kiTechniqueScreenAndChargeBarShowHexValues() throws Exception {
        JRMCoreGuiDebugTransformer transformer = new JRMCoreGuiDebugTransformer();
        Class<?> screen = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGuiScreen");
        Class<?> bars = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGuiBars");
        try (LocalClient client = new LocalClient("Preview")) {
            JRMCoreH.tech1 = HexJrmcTechBridge.makeTechString("blackhole").split(";", -1);
            JRMCoreH.PlyrAttrbts = new int[] {10, 10, 10, 500, 10, 10};
            JRMCoreH.curRelease = 100;
            JRMCoreH.EnAtSlct = 0;
            JRMCoreH.chrgPrc = 100;
            GuiScreen skills = (GuiScreen) screen.getConstructor(int.class).newInstance(11);
            skills.func_146280_a(client.mc, 427, 240);
            skills.func_73863_a(0, 0, 0F);
            bars.getMethod("renderEnSideBar").invoke(bars.getConstructor().newInstance());

            // Blackhole's own full-charge damage and Ki cost for this character, not JRMCore's formula for its slot;
            // the upgrade rows show the cost its next and last cost upgrade give.
            assertEquals(Arrays.asList("Blackhole: 1000000 damage, 14000 Ki", "Damage per hit: 1000000", "Ki cost: 14000",
                    "Cost upgrade 0: 14000 Ki, next 12755, last 8088", "Damage upgrade 0: next 1072727 damage, 14000 Ki",
                    "1000000 / 14000 Ki"), client.font.texts);
        }
    }
}
