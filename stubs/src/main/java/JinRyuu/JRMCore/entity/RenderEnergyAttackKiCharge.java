// Stand-in for JRMCore's JinRyuu.JRMCore.entity.RenderEnergyAttackKiCharge: only the members the mod reaches (drawing a Ki charge in its technique colours).
package JinRyuu.JRMCore.entity;

import JinRyuu.JRMCore.JRMCoreH;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class RenderEnergyAttackKiCharge extends Render {
    private static final ResourceLocation TEXTURE = new ResourceLocation("jinryuujrmcore", "textures/charge.png");

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (entity instanceof EntityEng) renderEnergy((EntityEng) entity, x, y, z, yaw, partialTicks);
    }

    /** Draws the charge: an outer shell in the technique colour and a lighter core. */
    public void renderEnergy(EntityEng entity, double x, double y, double z, float yaw, float partialTicks) {
        float age = entity.field_70173_aa + partialTicks;
        float size = entity.field_70130_N * (1.0F + 0.05F * (float) Math.sin(age * 0.3F));
        int outer = JRMCoreH.techCol[Math.max(0, Math.min(JRMCoreH.techCol.length - 1, entity.getColor()))];
        int inner = (outer >> 1 & 0x7F7F7F) + 0x808080;
        Tessellator tessellator = Tessellator.field_78398_a;
        drawShell(tessellator, x, y + entity.field_70131_O * 0.5D, z, size * 0.5D, outer);
        drawShell(tessellator, x, y + entity.field_70131_O * 0.5D, z, size * 0.3D, inner);
    }

    private static void drawShell(Tessellator tessellator, double x, double y, double z, double half, int rgb) {
        tessellator.func_78382_b();
        tessellator.func_78378_d(rgb);
        tessellator.func_78377_a(x - half, y - half, z);
        tessellator.func_78377_a(x + half, y - half, z);
        tessellator.func_78377_a(x + half, y + half, z);
        tessellator.func_78377_a(x - half, y + half, z);
        tessellator.func_78377_a(x, y - half, z - half);
        tessellator.func_78377_a(x, y - half, z + half);
        tessellator.func_78377_a(x, y + half, z + half);
        tessellator.func_78377_a(x, y + half, z - half);
        tessellator.func_78381_a();
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return TEXTURE;
    }
}
