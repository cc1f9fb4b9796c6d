package com.example.examplemod.client.fxrender;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Draws whole textures as HUD quads, tinted and faded. */
@SideOnly(Side.CLIENT)
public final class HexFxTextureHelper {

    private HexFxTextureHelper() {
    }

    /** Draws the full texture stretched over x, y, w, h with the given alpha and RGB tint. */
    public static void drawHudTexture(ResourceLocation texture, int x, int y, int w, int h, float alpha, int rgb) {
        if (texture == null || w <= 0 || h <= 0 || alpha <= 0.0F) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.func_110434_K() == null) {
            return;
        }
        float a = Math.min(1.0F, alpha);
        float r = ((rgb >> 16) & 255) / 255.0F;
        float g = ((rgb >> 8) & 255) / 255.0F;
        float b = (rgb & 255) / 255.0F;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            mc.func_110434_K().func_110577_a(texture);
            GL11.glColor4f(r, g, b, a);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
            t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
            t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
            t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }
}
