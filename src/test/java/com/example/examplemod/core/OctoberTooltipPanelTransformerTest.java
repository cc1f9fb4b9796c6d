package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.ModConfig;
import com.example.examplemod.client.OctoberTooltipPanelRenderer;
import com.example.examplemod.core.gui.OctoberTooltipPanelTransformer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class OctoberTooltipPanelTransformerTest {
    private static final int TOOLTIP_FILL = 0xf0100010;

    @Test
    public void vanillaTooltipFillGoesToThePanelRenderer() throws Exception {
        Class<?> gui = Patching.patched(new OctoberTooltipPanelTransformer(), "net.minecraft.client.gui.Gui");
        Method gradient = gui.getDeclaredMethod("func_73733_a", int.class, int.class, int.class, int.class, int.class,
                int.class);
        gradient.setAccessible(true);
        boolean halloween = ModConfig.octoberHalloweenTooltips;
        boolean winter = ModConfig.decemberWinterTooltips;
        boolean rainbow = ModConfig.nonSeasonalRainbowTooltipBorders;
        ModConfig.octoberHalloweenTooltips = false;
        ModConfig.decemberWinterTooltips = false;
        ModConfig.nonSeasonalRainbowTooltipBorders = true;
        try {
            gradient.invoke(gui.getConstructor().newInstance(), 13, 27, 113, 67, TOOLTIP_FILL, TOOLTIP_FILL);
        } catch (InvocationTargetException drawing) {
            // The rainbow panel itself is drawn with GL11, which needs a display this run does not have.
        } finally {
            ModConfig.octoberHalloweenTooltips = halloween;
            ModConfig.decemberWinterTooltips = winter;
            ModConfig.nonSeasonalRainbowTooltipBorders = rainbow;
        }

        // The off-season hook took the tooltip's fill as its rainbow panel.
        Object state = ((ThreadLocal<?>) Patching.get(OctoberTooltipPanelRenderer.class, null, "STATE")).get();
        assertEquals(true, Patching.get(state.getClass(), state, "palettePanelCaptured"));
        assertEquals(13, Patching.get(state.getClass(), state, "paletteLeft"));
        assertEquals(27, Patching.get(state.getClass(), state, "paletteTop"));
        assertEquals(113, Patching.get(state.getClass(), state, "paletteRight"));
        assertEquals(67, Patching.get(state.getClass(), state, "paletteBottom"));
    }
}
