// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.entity.RenderManager: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class RenderManager {
    public static RenderManager field_78727_a = new RenderManager();
    public static double field_78725_b;
    public static double field_78726_c;
    public static double field_78723_d;

    public Map field_78729_o = new HashMap();
    public TextureManager field_78724_e;
    public ItemRenderer field_78721_f;
    public World field_78722_g;
    public EntityLivingBase field_78734_h;
    public float field_78735_i;
    public float field_78732_j;
    public GameSettings field_78733_k;
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    public FontRenderer field_78736_p;

    private RenderManager() {
        this.field_78729_o.put(EntityPlayer.class, new RenderPlayer());
        for (Object render : this.field_78729_o.values()) {
            ((Render) render).func_76976_a(this);
        }
    }

    public Render func_78715_a(Class entityClass) {
        Render render = (Render) this.field_78729_o.get(entityClass);
        if (render == null && entityClass != Entity.class && entityClass != null && entityClass.getSuperclass() != null) {
            render = this.func_78715_a(entityClass.getSuperclass());
            if (render != null) {
                this.field_78729_o.put(entityClass, render);
            }
        }
        return render;
    }

    public Render func_78713_a(Entity entity) {
        return entity == null ? null : this.func_78715_a(entity.getClass());
    }

    public void func_78717_a(World world) {
        this.field_78722_g = world;
    }

    public boolean func_147937_a(Entity entity, float partialTicks) {
        return this.func_147936_a(entity, partialTicks, false);
    }

    public boolean func_147936_a(Entity entity, float partialTicks, boolean hidden) {
        return this.func_78713_a(entity) != null;
    }

    public boolean func_147940_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        return this.func_147939_a(entity, x, y, z, yaw, partialTicks, false);
    }

    public boolean func_147939_a(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean hidden) {
        return this.func_78713_a(entity) != null;
    }

    public FontRenderer func_78716_a() {
        return this.field_78736_p;
    }
}
