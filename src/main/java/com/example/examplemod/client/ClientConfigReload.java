package com.example.examplemod.client;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.client.event.ConfigChangedEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;

/** Saves the config edited in {@link ModConfigGui} and reads its values back into {@link ModConfig}. */
@SideOnly(Side.CLIENT)
public class ClientConfigReload {

    private static final String MOD_ID = "hexcolortext";

    @SubscribeEvent
    public void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent event) {
        if (event == null || !MOD_ID.equals(event.modID) || ModConfig.cfg == null) {
            return;
        }
        File file = ModConfig.cfg.getConfigFile();
        if (ModConfig.cfg.hasChanged()) {
            ModConfig.cfg.save();
        }
        if (file != null) {
            ModConfig.load(file);
        }
    }
}
