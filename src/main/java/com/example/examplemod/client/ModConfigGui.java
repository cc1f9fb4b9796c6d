/*
 * Supplies the in-game Forge configuration screen for ModConfig.cfg. The element list is built
 * statically, because it must exist before the GuiConfig constructor runs. The two false flags
 * mean no world or game restart is required for all the entries together. Each category name
 * listed becomes one entry, in the order given.
 */
package com.example.examplemod.client;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.client.config.GuiConfig;
import cpw.mods.fml.client.config.IConfigElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.common.config.ConfigElement;

/**
 * GUI de configuración in-game con una entrada por cada categoría del .cfg.
 */
public class ModConfigGui extends GuiConfig {

    public ModConfigGui(GuiScreen parent) {
        super(
            parent,
            buildElements(),
            "hexcolortext",
            false,
            false,
            "HexColorText Config"
        );
    }

    /**
     * The suppression covers ConfigElement being created as a raw type.
     */
    @SuppressWarnings("unchecked")
    private static List<IConfigElement> buildElements() {
        List<IConfigElement> list = new ArrayList<IConfigElement>();
        // When the config has not been loaded yet, the screen opens with no entries instead of
        // failing on a null reference.
        if (ModConfig.cfg == null) return list;

        // Each category becomes a tab in the GUI
        list.add(new ConfigElement(ModConfig.cfg.getCategory("general")));
        // The names must match the category names used in the .cfg, or the entry will not show
        // that category's settings.
        list.add(new ConfigElement(ModConfig.cfg.getCategory("visual")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("rainbow")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("color")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("lore_pages")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("survival")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("aura")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("wishes")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("skills")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("sockets")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("enhancement")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("legacy_totem")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("masters")));
        list.add(new ConfigElement(ModConfig.cfg.getCategory("hair")));

        return list;
    }
}
