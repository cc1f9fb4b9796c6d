package com.example.examplemod.client.fx;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

@SideOnly(Side.CLIENT)
public final class LegacyTotemClientEffects {

    private LegacyTotemClientEffects() {
    }

    public static void register() {
    }

    /** The burst of a legacy totem stopping a fatal hit: sparks around the saved entity and the totem's sound. */
    public static void onActivation(int entityId, boolean preserved) {
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc == null ? null : mc.field_71441_e;
        Entity entity = world == null ? null : world.func_73045_a(entityId);
        if (entity == null) return;
        String particle = preserved ? "fireworksSpark" : "happyVillager";
        for (int i = 0; i < 40; i++) {
            double angle = i * Math.PI / 10.0D;
            world.func_72869_a(particle, entity.field_70165_t + Math.cos(angle) * 0.8D, entity.field_70163_u + (i % 20) * 0.1D,
                    entity.field_70161_v + Math.sin(angle) * 0.8D, 0.0D, 0.15D, 0.0D);
        }
        world.func_72908_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, "random.levelup", 1.0F, preserved ? 1.2F : 0.8F);
    }
}
