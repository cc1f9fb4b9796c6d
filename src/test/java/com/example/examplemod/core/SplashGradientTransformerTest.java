package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.core.gui.SplashGradientTransformer;

import cpw.mods.fml.common.ProgressManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.FontRenderer;

import org.junit.Test;

public class SplashGradientTransformerTest {

    @Test
    public void theModNameOnTheSplashBarIsDrawnLetterByLetterInGradientColours() throws Exception {
        Class<?> bars = Patching.patched(new SplashGradientTransformer(), "cpw.mods.fml.client.SplashProgress$BarRenderer");
        RecordingFont font = new RecordingFont();
        Constructor<?> make = bars.getDeclaredConstructor(FontRenderer.class, int.class);
        make.setAccessible(true);
        Method drawBar = bars.getDeclaredMethod("drawBar", ProgressManager.ProgressBar.class);
        drawBar.setAccessible(true);
        ProgressManager.ProgressBar bar = ProgressManager.push("Loading", 1);
        bar.step("HexColorText");
        try {
            drawBar.invoke(make.newInstance(font, 0xFF000000), bar);
        } finally {
            ProgressManager.pop(bar);
        }

        assertEquals(14, font.texts.size());
        StringBuilder whole = new StringBuilder();
        for (String text : font.texts) whole.append(text);
        assertEquals("Loading - HexColorText", whole.toString());
        assertEquals("H", font.texts.get(1));
        assertEquals(0xFF000000, (int) font.colors.get(0));
        Set<Integer> letterColors = new HashSet<Integer>(font.colors.subList(1, 13));
        assertTrue("letters in several colours: " + letterColors, letterColors.size() > 1);
        assertEquals("each part starts where the last one ended", 6 * "Loading - H".length(), (int) font.xs.get(2));
    }

    static final class RecordingFont extends FontRenderer {
        final List<String> texts = new ArrayList<String>();
        final List<Integer> colors = new ArrayList<Integer>();
        final List<Integer> xs = new ArrayList<Integer>();

        RecordingFont() {
            super(null, null, null, false);
        }

        @Override
        public int func_78276_b(String text, int x, int y, int color) {
            texts.add(text);
            colors.add(color);
            xs.add(x);
            return x + 6 * text.length();
        }
    }
}
