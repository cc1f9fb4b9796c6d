// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();

    public Map field_147559_m = new HashMap();
    public TextureManager field_147553_e;

    private TileEntityRendererDispatcher() {
    }

    public TileEntitySpecialRenderer func_147546_a(Class tileEntityClass) {
        TileEntitySpecialRenderer renderer = (TileEntitySpecialRenderer) this.field_147559_m.get(tileEntityClass);
        if (renderer == null && tileEntityClass != TileEntity.class && tileEntityClass != null && tileEntityClass.getSuperclass() != null) {
            renderer = this.func_147546_a(tileEntityClass.getSuperclass());
            if (renderer != null) {
                this.field_147559_m.put(tileEntityClass, renderer);
            }
        }
        return renderer;
    }

    public TileEntitySpecialRenderer func_147547_b(TileEntity tileEntity) {
        return tileEntity == null ? null : this.func_147546_a(tileEntity.getClass());
    }

    public boolean func_147545_a(TileEntity tileEntity) {
        return this.func_147547_b(tileEntity) != null;
    }

    public FontRenderer func_147548_a() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.field_71466_p;
    }
}
