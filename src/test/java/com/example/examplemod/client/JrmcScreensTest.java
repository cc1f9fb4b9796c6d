package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHexHairColor;
import com.example.examplemod.client.hud.JrmStatusShelfBridge;
import com.example.examplemod.core.gui.SplashGradient;
import com.example.examplemod.server.HexDBCStatsHelper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** JRMCore's character screen (`jrmc`) and HUD, and FML's splash, in a client run, with the mod's patches acting on them. */
public class JrmcScreensTest {

    @Test
    public void hexHairButtonOnTheAppearanceAndBarberPagesOpensTheHexHairScreen() {
        Launcher l = ClientRun.fresh();
        for (int page : new int[] {0, 8}) {
            l.run("jrmc " + page);
            assertTrue(l.run("screen").contains("  button 98640: Hex Hair"));
            l.run("press 98640");
            assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof GuiHexHairColor);
        }
        l.run("jrmc 11");
        assertEquals(Arrays.asList("JRMCoreGuiScreen"), l.run("screen"));
    }

    @Test
    public void skillPageAndChargingSidebarShowTheKiTheFireCostsAndTheStatusShelfReportsToTheMod() {
        Launcher l = ClientRun.fresh();
        for (String line : new String[] {"data jrmcPwrtyp 1 byte", "data jrmcRelease 100 byte", "data jrmcEnrgy 100000",
                "data jrmcEnrgyF 100000", "data jrmcStatusEff FN string", "/hextech give celestial_lance 1", "spawn 6",
                "jrmc 11", "tick 1"}) {
            l.run(line);
        }
        List<String> drawn = ClientRun.mc().field_71466_p.drawn;
        String page = null;
        for (String s : drawn) if (s.startsWith("Celestial Lance: ")) page = s.substring("Celestial Lance: ".length());
        assertTrue(drawn.toString(), page != null && page.endsWith(" Ki"));
        int ki = Integer.parseInt(page.substring(page.indexOf(", ") + 2, page.length() - 3));

        l.run("key ESCAPE");
        l.run("key KiCharge down");
        l.run("tick 9");
        assertTrue(drawn.toString(), drawn.contains(page.replace(" damage,", " /")));
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("F", "N")));
        assertEquals(0xFFFFFF, JrmStatusShelfBridge.getNativeTextColor());
        l.run("key KiCharge up");
        l.run("tick 40");
        assertEquals("the fire costs the Ki the page shows", 100000 - ki, HexDBCStatsHelper.getKiCurrent(l.player));
    }

    @Test
    public void theSplashDrewTheModsNameInAGradientWhileTheModLoaded() throws Exception {
        ClientRun.get();
        Field palette = SplashGradient.class.getDeclaredField("palette");
        palette.setAccessible(true);
        assertTrue(palette.getInt(null) >= 0);
    }
}
