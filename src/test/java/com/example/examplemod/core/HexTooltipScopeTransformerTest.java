package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.core.gui.HexTooltipScopeTransformer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HexTooltipScopeTransformerTest {
    private static final String PANEL = "com.example.examplemod.client.OctoberTooltipPanelRenderer";

    @Test
    public void hoveringTextOpensAndClosesTheSharedTooltipScope() throws Exception {
        // The hooks take the GuiScreen itself, so the panel renderer is defined beside the patched GuiScreen.
        Class<?> screen = Patching.patched(new HexTooltipScopeTransformer(), "net.minecraft.client.gui.GuiScreen", PANEL);
        Class<?> panel = screen.getClassLoader().loadClass(PANEL);
        assertEquals(false, Patching.get(panel, null, "reportedVanillaHook"));

        Method hover = screen.getDeclaredMethod("func_146283_a", List.class, int.class, int.class);
        hover.setAccessible(true);
        hover.invoke(screen.getConstructor().newInstance(), Arrays.asList("Blackblaze Katana"), 30, 40);

        assertTrue("beginTooltip ran", (Boolean) Patching.get(panel, null, "reportedVanillaHook"));
        Object state = ((ThreadLocal<?>) Patching.get(panel, null, "STATE")).get();
        assertEquals("endTooltip closed the scope", false, Patching.get(state.getClass(), state, "inTooltip"));
    }
}
