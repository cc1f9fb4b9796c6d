package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.ModConfig;

import cpw.mods.fml.client.IModGuiFactory;
import cpw.mods.fml.client.config.GuiConfig;
import cpw.mods.fml.client.config.IConfigElement;
import cpw.mods.fml.common.Mod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.common.config.Configuration;

import org.junit.Test;

/** The mod list's Config button: the @Mod's guiFactory gives the config screen, whose Done saves and reloads. */
public class ConfigScreenTest {

    @Test
    public void factoryOpensTheConfigScreenWithEveryCategoryAndDoneReloadsTheConfig() throws Exception {
        ClientRun.fresh();
        // What FML's mod list does with the @Mod's guiFactory.
        IModGuiFactory factory = (IModGuiFactory) Class.forName(ExampleMod.class.getAnnotation(Mod.class).guiFactory()).newInstance();
        factory.initialize(ClientRun.mc());
        GuiScreen config = factory.mainConfigGuiClass().getConstructor(GuiScreen.class).newInstance((GuiScreen) null);
        ClientRun.mc().func_147108_a(config);
        assertTrue(String.valueOf(ClientRun.screen()), ClientRun.screen() instanceof ModConfigGui);

        GuiConfig gui = (GuiConfig) config;
        assertEquals("hexcolortext", gui.modID);
        List<String> tabs = new ArrayList<String>();
        List<String> survival = new ArrayList<String>();
        for (IConfigElement e : gui.configElements) {
            tabs.add(e.getName());
            if (e.getName().equals("survival")) {
                for (Object entry : e.getChildElements()) survival.add(((IConfigElement) entry).getName());
            }
        }
        assertEquals(Arrays.asList("general", "visual", "rainbow", "color", "lore_pages", "survival", "aura", "wishes",
                "skills", "sockets", "enhancement", "legacy_totem", "masters", "hair"), tabs);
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
