package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.api.HexSurvivalAPI;
import com.example.examplemod.client.survival.GuiHexSurvival;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.launchwrapper.Launcher;

import org.junit.After;
import org.junit.Test;

/** The survival READY screen: its roster choice and its CONTINUE button reach the server's run. */
public class SurvivalScreenTest {
    private static final String[] JRM_DATA = {"jrmcRace 1", "jrmcBdy 1000", "jrmcBdyF 1000", "jrmcEnrgy 500",
            "jrmcEnrgyF 500", "jrmcStamina 300", "jrmcStaminaF 300", "jrmcStrI 30", "jrmcDexI 30", "jrmcCnsI 30",
            "jrmcWilI 30", "jrmcMndI 30", "jrmcSpiI 30"};

    @After
    public void dropRun() {
        HexSurvivalAPI.reset();
    }

    /** Clicks the screen where a point of its 724x543 design lands, once its buttons have slid in (2.3 s). */
    private static void clickDesign(GuiScreen screen, int x, int y) throws InterruptedException {
        Thread.sleep(2400L);
        float scale = Math.min(screen.field_146294_l / 724.0F, screen.field_146295_m / 543.0F);
        int left = (screen.field_146294_l - Math.round(724 * scale)) / 2;
        int top = (screen.field_146295_m - Math.round(543 * scale)) / 2;
        screen.clickMouse(left + Math.round(x * scale), top + Math.round(y * scale), 0);
        ClientRun.tick(1);
    }

    @Test
    public void rosterChoiceAndContinueStartTheChosenFight() throws InterruptedException {
        Launcher l = ClientRun.fresh();
        for (String d : JRM_DATA) l.run("data " + d);
        l.run("clone 1 Arena Fighter");
        // What the arena's CustomNPCs script does.
        assertTrue(HexSurvivalAPI.create());
        assertTrue(HexSurvivalAPI.join(l.player));
        assertTrue(HexSurvivalAPI.configureTestOpponent(l.player, 1, "Arena Fighter", 6.0D));
        assertTrue(HexSurvivalAPI.showReady(l.player, HexSurvivalAPI.PORTRAIT_RANDOM));
        ClientRun.tick(1);
        GuiScreen ready = ClientRun.screen();
        assertTrue(String.valueOf(ready), ready instanceof GuiHexSurvival);

        // DRAGON BALL, the first roster button at (24, 466) 112x22.
        clickDesign(ready, 80, 477);
        assertEquals("DRAGON_BALL", HexSurvivalAPI.getSurvivalType());
        assertSame("the server's new READY screen refreshes the open one", ready, ClientRun.screen());
        assertEquals("LOBBY", HexSurvivalAPI.getState());

        // CONTINUE at (282, 505) 128x28; the screen closes a few ticks later.
        clickDesign(ready, 346, 519);
        ClientRun.tick(4);
        assertEquals("FIGHTING", HexSurvivalAPI.getState());
        assertEquals(1, HexSurvivalAPI.getRound());
        assertNull(ClientRun.screen());
    }
}
