package com.example.examplemod.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

/**
 * The mod's font renderer, standing in for the game's one. It keeps the vanilla renderer it replaced,
 * so screens that must draw plain vanilla text (JRMC's colour picker) can be handed that one.
 */
@SideOnly(Side.CLIENT)
public class HexFontRenderer extends FontRenderer {
    private final FontRenderer vanillaDelegate;

    public HexFontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager,
                           boolean unicode, FontRenderer vanillaDelegate) {
        super(settings, location, textureManager, unicode);
        this.vanillaDelegate = vanillaDelegate;
    }

    /** The vanilla font renderer this one replaced; null when there was none. */
    public FontRenderer getVanillaDelegate() {
        return vanillaDelegate;
    }
}
