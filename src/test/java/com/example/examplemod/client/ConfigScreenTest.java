package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.client.config.GuiConfig;
import cpw.mods.fml.client.config.IConfigElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.launchwrapper.Launcher;
import net.minecraftforge.common.config.Configuration;

import org.junit.Test;

/** `config`, the mod list's Config button: the @Mod's guiFactory gives the config screen, whose Done saves and reloads. */
public class ConfigScreenTest {

    @Test
    public void configOpensTheConfigScreenWithEveryCategoryAndDoneReloadsTheConfig() throws Exception {
        Launcher l = ClientRun.fresh();
        List<String> screen = l.run("config");
        screen.addAll(l.run("screen"));
        assertEquals(Arrays.asList("ModConfigGui", "  button 0: general", "  button 1: visual", "  button 2: rainbow",
                "  button 3: color", "  button 4: lore_pages", "  button 5: survival", "  button 6: aura", "  button 7: wishes",
                "  button 8: skills", "  button 9: sockets", "  button 10: enhancement", "  button 11: legacy_totem",
                "  button 12: masters", "  button 13: hair", "  button 2000: Done"), screen);
        GuiScreen config = ClientRun.screen();
        List<String> survival = new ArrayList<String>();
        for (Object entry : ((GuiConfig) config).configElements.get(5).getChildElements()) {
            survival.add(((IConfigElement) entry).getName());
        }
        assertTrue(survival.toString(), survival.contains("survivalHudSyncIntervalTicks"));

        // An entry edited on the screen; Done hands it to the mod, which saves and reads it back.
        int before = ModConfig.survivalHudSyncIntervalTicks;
        ModConfig.cfg.getCategory("survival").get("survivalHudSyncIntervalTicks").set(before + 7);
        assertTrue(config.pressButton(2000));
        assertNull("Done returns to the mod list (here: no parent)", ClientRun.screen());
        assertEquals(before + 7, ModConfig.survivalHudSyncIntervalTicks);
        Configuration saved = new Configuration(ModConfig.cfg.getConfigFile());
        saved.load();
        assertEquals(before + 7, saved.getCategory("survival").get("survivalHudSyncIntervalTicks").getInt());
    }
}
