/*
 * Draws a glowing translucent blade in the held-item pass for a player whose cloak stage is 1.
 * tryRenderHeldSpirit is the gate. It returns false for non-players, null stacks, a stack other
 * than the one func_70694_bm returns, or when the field_70128_L or func_82150_aj checks hold, and
 * true otherwise. renderSpiritBlade saves all GL attributes and the matrix, draws four additive
 * layered quads, a white core triangle and seven flame quads, then restores both. rainbow turns a
 * hue and an alpha into a GL colour.
 */
package com.example.examplemod.client.haki;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class FinalHakiSpiritWeaponRenderer {
    private FinalHakiSpiritWeaponRenderer() {
    }

    public static boolean tryRenderHeldSpirit(EntityLivingBase entity, ItemStack stack, int pass) {
        if (!(entity instanceof EntityPlayer) || stack == null) {
            return false;
        }
        EntityPlayer player = (EntityPlayer) entity;
        // This is a reference comparison, so only the exact stack instance returned by
        // func_70694_bm counts, not an equal copy.
        if (player.field_70128_L || player.func_82150_aj() || player.func_70694_bm() != stack) {
            return false;
        }
        int stage = FinalHakiClientEffects.getCloakStage(player);
        if (stage != 1) {
            return false;
        }
        // Every pass returns true once the stage matches, but only pass 0 draws, so the blade
        // appears once per frame of passes.
        if (pass == 0) {
            renderSpiritBlade(player);
        }
        return true;
    }

    private static void renderSpiritBlade(EntityPlayer player) {
        // Pushing all attribute bits lets the finally block undo the texture, lighting, culling,
        // blend, depth-mask and shade changes, even if drawing throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            // SRC_ALPHA with ONE blends additively, so overlapping layers brighten. Depth writes
            // are off so translucent layers don't hide each other.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            GL11.glShadeModel(GL11.GL_SMOOTH);

            GL11.glTranslatef(0.0F, 0.12F, 0.0F);
            GL11.glRotatef(-12.0F, 0.0F, 0.0F, 1.0F);
            // field_70173_aa advanced by a 0..1 fraction taken from nanoTime within each 50 ms
            // window.
            float time = player.field_70173_aa + (System.nanoTime() % 50000000L) / 50000000.0F;
            // Pulse oscillates between 0.68 and 1.0.
            float pulse = 0.84F + 0.16F * (float) Math.sin(time * 0.27F);

            for (int layer = 0; layer < 4; layer++) {
                // Layers 0..3 get 0.21, 0.17, 0.13 and 0.09, used here as half-width times pulse.
                // Lengths run 1.9 to 2.005, and z spreads the layers at -0.03, -0.01, 0.01 and
                // 0.03.
                float alpha = 0.21F - layer * 0.04F;
                float width = alpha * pulse;
                float length = 1.9F + layer * 0.035F;
                float z = (layer - 1.5F) * 0.02F;
                float layerHue = (time * 0.018F + layer * 0.19F) % 1.0F;
                // Each quad tapers from a full-width base at y -0.18 to a top 15% as wide, with
                // the top corners at alpha 0.10 and 0.
                GL11.glBegin(GL11.GL_QUADS);
                rainbow(layerHue, 0.15F);
                GL11.glVertex3f(-width, -0.18F, z);
                rainbow(layerHue + 0.10F, 0.77F);
                GL11.glVertex3f(width, -0.18F, z);
                rainbow(layerHue + 0.28F, 0.10F);
                GL11.glVertex3f(width * 0.15F, length, z);
                rainbow(layerHue + 0.42F, 0.0F);
                GL11.glVertex3f(-width * 0.15F, length + 0.16F, z);
                GL11.glEnd();
            }

            GL11.glBegin(GL11.GL_TRIANGLES);
            // White core triangle, near-opaque at the base and faint at its apex at y 2.08.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 0.90F);
            GL11.glVertex3f(-0.035F, -0.08F, 0.045F);
            GL11.glVertex3f(0.035F, -0.08F, 0.045F);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 0.13F);
            GL11.glVertex3f(0.0F, 2.08F, 0.045F);
            GL11.glEnd();

            GL11.glBegin(GL11.GL_QUADS);
            // Seven flame tongues on the +x edge, with bases spaced 0.24 apart from y 0.08 up to
            // 1.52; each tip sways by up to ±0.065.
            for (int flame = 0; flame < 7; flame++) {
                float base = 0.08F + flame * 0.24F;
                float wobble = (float) Math.sin(time * 0.15F + flame * 1.27F) * 0.065F;
                float flameHue = (time * 0.027F + flame * 0.13F) % 1.0F;
                rainbow(flameHue, 0.36F);
                GL11.glVertex3f(0.08F, base, 0.04F);
                rainbow(flameHue + 0.07F, 0.62F);
                GL11.glVertex3f(0.17F, base + 0.07F, 0.04F);
                rainbow(flameHue + 0.18F, 0.0F);
                GL11.glVertex3f(0.20F + wobble, base + 0.40F, 0.04F);
                GL11.glVertex3f(0.05F + wobble, base + 0.24F, 0.04F);
            }
            GL11.glEnd();
        } finally {
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    private static void rainbow(float hue, float alpha) {
        // The double modulo wraps negative hues into 0..1; for example, -0.25 % 1 is -0.25, plus 1
        // gives 0.75, and % 1 leaves 0.75.
        int rgb = Color.HSBtoRGB((hue % 1.0F + 1.0F) % 1.0F, 0.90F, 1.0F);
        GL11.glColor4f(((rgb >> 16) & 255) / 255.0F, ((rgb >> 8) & 255) / 255.0F, (rgb & 255) / 255.0F, alpha);
    }
}
