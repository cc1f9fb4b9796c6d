// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.entity.RenderPlayer: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class RenderPlayer extends RendererLivingEntity {
    public ModelBiped field_77109_a;
    public ModelBiped field_77108_b;
    public ModelBiped field_77111_i;

    public RenderPlayer() {
        super(new ModelBiped(0.0F), 0.5F);
        this.field_77109_a = (ModelBiped) this.field_77045_g;
        this.field_77108_b = new ModelBiped(1.0F);
        this.field_77111_i = new ModelBiped(0.5F);
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        if (entity instanceof AbstractClientPlayer) {
            return ((AbstractClientPlayer) entity).func_110306_p();
        }
        return AbstractClientPlayer.field_110314_b;
    }

    protected void func_77029_c(AbstractClientPlayer player, float partialTicks) {
    }

    public void func_82441_a(net.minecraft.entity.player.EntityPlayer player) {
    }

    public void func_82440_a(net.minecraft.entity.player.EntityPlayer player) {
    }
}
