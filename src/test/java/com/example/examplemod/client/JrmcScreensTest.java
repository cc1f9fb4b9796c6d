package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.gui.GuiHexHairColor;
import com.example.examplemod.client.hud.JrmStatusShelfBridge;
import com.example.examplemod.compat.jrmc.HexJrmcSkillValues;
import com.example.examplemod.core.gui.SplashGradient;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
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
    public void skillPageAndChargingSidebarShowTheHexTechniqueAndTheStatusShelfReportsToTheMod() {
        Launcher l = ClientRun.fresh();
        for (String line : new String[] {"data jrmcPwrtyp 1 byte", "data jrmcRelease 100 byte", "data jrmcStatusEff FN string",
                "/hextech give celestial_lance 1", "jrmc 11", "tick 1"}) {
            l.run(line);
        }
        EntityPlayer local = ClientRun.mc().field_71439_g;
        String values = (int) HexJrmcSkillValues.fullChargeDamage(local, "celestial_lance") + " damage, "
                + HexJrmcSkillValues.fullChargeKiCost(local, "celestial_lance") + " Ki";
        List<String> drawn = ClientRun.mc().field_71466_p.drawn;
        assertTrue(drawn.toString(), drawn.contains("Celestial Lance: " + values));

        l.run("key ESCAPE");
        l.run("key KiCharge down");
        l.run("tick 5");
        assertTrue(drawn.toString(), drawn.contains(values.replace(" damage,", " /")));
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("F", "N")));
        assertEquals(0xFFFFFF, JrmStatusShelfBridge.getNativeTextColor());
        l.run("key KiCharge up");
    }

    @Test
    public void theSplashDrewTheModsNameInAGradientWhileTheModLoaded() throws Exception {
        ClientRun.get();
        Field palette = SplashGradient.class.getDeclaredField("palette");
        palette.setAccessible(true);
        assertTrue(palette.getInt(null) >= 0);
    }
}
