// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.ItemRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;

public class ItemRenderer {
    protected Minecraft field_78455_a;

    public ItemRenderer(Minecraft mc) {
        this.field_78455_a = mc;
    }

    public void func_78443_a(EntityLivingBase entity, ItemStack stack, int pass) {
    }

    public void renderItem(EntityLivingBase entity, ItemStack stack, int pass, IItemRenderer.ItemRenderType type) {
    }

    public void func_78440_a(float partialTicks) {
    }

    public void func_78441_a() {
    }
}
