package com.example.examplemod.client;

import static com.example.examplemod.ModRun.anyContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.junit.Test;

/** The client's font renderer is the mod's one: markup is drawn, its tags are not, and widths skip them. */
public class FontMarkupTest {
    @Test
    public void markupIsDrawnWithoutTagsAndMeasuredByWhatShows() {
        ClientRun.fresh();
        FontRenderer font = ClientRun.mc().field_71466_p;
        assertTrue(font.getClass().getName(), font instanceof HexFontRenderer);
        String line = "\u00a7r<shadow><grad #4FD8FF #FFE66D scroll=0.28>[Shenron]</grad></shadow> <wave amp=1.25>Your wish</wave> <#CFD8E7>is granted</#> <title>";
        String shown = "[Shenron] Your wish is granted <title>";
        font.drawn.clear();
        font.func_78261_a(line, 0, 0, 0xFFFFFFFF);
        StringBuilder drawn = new StringBuilder();
        for (String s : font.drawn) drawn.append(s);
        assertEquals(shown, drawn.toString().replaceAll("\u00a7.", ""));
        assertEquals(font.func_78256_a(shown), font.func_78256_a(line));
        // Wrapped, no tag is split and a gradient still open at the break goes on in the next line.
        List<?> wrapped = font.func_78271_c("<grad #4FD8FF #FFE66D scroll=0.28>Your wish is granted</grad>", font.func_78256_a("is granted"));
        assertEquals("[<grad #4FD8FF #FFE66D scroll=0.28>Your wish, <grad #4FD8FF #FFE66D scroll=0.28>is granted</grad>]", wrapped.toString());
        // A chat line with markup from the server reaches the client's chat and shows without its tags.
        List<String> chat = ClientRun.fresh().run("/blackcoffin help");
        assertTrue(chat.toString(), anyContains(chat, "[Black Coffin]") && !anyContains(chat, "<grad"));
    }
}
