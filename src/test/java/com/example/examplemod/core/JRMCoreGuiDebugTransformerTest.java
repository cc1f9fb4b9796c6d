package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.client.JRMGuiDebugHooks;

import net.minecraft.client.Minecraft;

import org.junit.Test;

public class JRMCoreGuiDebugTransformerTest {

    @Test
    public void jrmcScreenMenuAndButtonReportTheirPhases() throws Exception {
        JRMCoreGuiDebugTransformer transformer = new JRMCoreGuiDebugTransformer();

        Class<?> screen = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGuiScreen");
        Object skills = screen.getConstructor(int.class).newInstance(11);
        screen.getMethod("func_73866_w_").invoke(skills);
        assertEquals("JRMCoreGuiScreen initGui.exit", JRMGuiDebugHooks.lastPhase());
        screen.getMethod("func_73863_a", int.class, int.class, float.class).invoke(skills, 40, 50, 0F);
        assertEquals("JRMCoreGuiScreen drawScreen.exit", JRMGuiDebugHooks.lastPhase());

        Class<?> hud = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGui");
        hud.getMethod("renderActionMenu").invoke(hud.getConstructor().newInstance());
        assertEquals("JRMCoreGui renderActionMenu.exit", JRMGuiDebugHooks.lastPhase());

        Class<?> button = Patching.patched(transformer, "JinRyuu.JRMCore.JRMCoreGuiButtons00");
        Object ok = button.getConstructor(int.class, int.class, int.class, int.class, int.class, String.class)
                .newInstance(1, 0, 0, 20, 20, "+");
        button.getMethod("func_146112_a", Minecraft.class, int.class, int.class).invoke(ok, null, 5, 5);
        assertEquals("JRMCoreGuiButtons00 drawButton.exit", JRMGuiDebugHooks.lastPhase());
    }
}
