// Stand-in for Minecraft 1.7.10's net.minecraft.client.particle.EffectRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EffectRenderer {
    protected World field_78878_a;
    private List[] field_78876_b = new List[4];
    private TextureManager field_78877_c;

    public EffectRenderer(World world, TextureManager textures) {
        this.field_78878_a = world;
        this.field_78877_c = textures;
        for (int i = 0; i < 4; ++i) {
            this.field_78876_b[i] = new ArrayList();
        }
    }

    public void func_78873_a(EntityFX fx) {
        if (fx == null) {
            return;
        }
        int layer = Math.max(0, Math.min(3, fx.func_70537_b()));
        List list = this.field_78876_b[layer];
        if (list.size() >= 4000) {
            list.remove(0);
        }
        list.add(fx);
    }

    public void func_78868_a() {
        for (int layer = 0; layer < 4; ++layer) {
            List list = this.field_78876_b[layer];
            for (int i = 0; i < list.size(); ++i) {
                EntityFX fx = (EntityFX) list.get(i);
                if (fx != null) {
                    fx.func_70071_h_();
                }
                if (fx == null || fx.field_70128_L) {
                    list.remove(i--);
                }
            }
        }
    }

    public void func_78874_a(Entity viewer, float partialTicks) {
    }

    public void func_78872_b(Entity viewer, float partialTicks) {
    }

    public void func_78870_a(World world) {
        this.field_78878_a = world;
        for (int i = 0; i < 4; ++i) {
            this.field_78876_b[i].clear();
        }
    }

    public List getEffects(int layer) {
        return this.field_78876_b[layer];
    }

    public String func_78869_b() {
        int total = 0;
        for (int i = 0; i < 4; ++i) {
            total += this.field_78876_b[i].size();
        }
        return "" + total;
    }
}
