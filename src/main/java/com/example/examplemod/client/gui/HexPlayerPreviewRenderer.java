package com.example.examplemod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Draws a living entity (the player) standing in a GUI box, facing the viewer: centred in the box,
 * feet at its bottom edge moved by yOffset, at the given scale and turned by yaw degrees.
 */
@SideOnly(Side.CLIENT)
public final class HexPlayerPreviewRenderer {

    private HexPlayerPreviewRenderer() {
    }

    public static void drawPlayer(Minecraft mc, EntityLivingBase entity, int x, int y, int w, int h, int scale,
                                  float yaw, int yOffset) {
        if (mc == null || entity == null || w <= 0 || h <= 0 || scale <= 0) {
            return;
        }
        float oldBody = entity.field_70761_aq;
        float oldYaw = entity.field_70177_z;
        float oldPitch = entity.field_70125_A;
        float oldHeadPrev = entity.field_70758_at;
        float oldHead = entity.field_70759_as;
        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        try {
            GL11.glEnable(GL11.GL_COLOR_MATERIAL);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glTranslatef(x + w / 2.0F, y + h + yOffset, 50.0F);
            GL11.glScalef(-scale, scale, scale);
            GL11.glRotatef(180.0F, 0.0F, 0.0F, 1.0F);
            GL11.glRotatef(135.0F, 0.0F, 1.0F, 0.0F);
            RenderHelper.func_74519_b();
            GL11.glRotatef(-135.0F, 0.0F, 1.0F, 0.0F);
            GL11.glRotatef(yaw, 0.0F, 1.0F, 0.0F);
            entity.field_70761_aq = 0.0F;
            entity.field_70177_z = 0.0F;
            entity.field_70125_A = 0.0F;
            entity.field_70759_as = 0.0F;
            entity.field_70758_at = 0.0F;
            GL11.glTranslatef(0.0F, entity.field_70129_M, 0.0F);
            RenderManager.field_78727_a.field_78735_i = 180.0F;
            RenderManager.field_78727_a.func_147940_a(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F);
        } catch (Throwable ignored) {
            // A renderer that cannot draw the preview leaves the box empty.
        } finally {
            entity.field_70761_aq = oldBody;
            entity.field_70177_z = oldYaw;
            entity.field_70125_A = oldPitch;
            entity.field_70758_at = oldHeadPrev;
            entity.field_70759_as = oldHead;
            RenderHelper.func_74518_a();
            GL11.glDisable(GL12.GL_RESCALE_NORMAL);
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }
}
