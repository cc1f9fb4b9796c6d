package com.example.examplemod.block;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Shadow fire, placed by the shadow igniter. It has no collision box and drops nothing;
 * items inside it burn away at once and living entities standing in it catch fire.
 */
public class BlockShadowFire extends Block {

    private static final String MODID = "hexcolortext";

    public BlockShadowFire() {
        super(Material.field_151581_o);
        this.func_149663_c("shadow_fire");
        this.func_149658_d(MODID + ":shadow_fire");
        this.func_149711_c(0.0F);
        this.func_149715_a(1.0F);
        this.func_149672_a(field_149766_f);
    }

    /** Destroys every dropped item inside the block space at x, y, z. */
    public static void burnItemsInBlock(World world, int x, int y, int z) {
        if (world == null || world.field_72995_K) return;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(x, y, z, x + 1, y + 1, z + 1);
        List items = world.func_72872_a(EntityItem.class, box);
        for (int i = 0; i < items.size(); i++) {
            EntityItem item = (EntityItem) items.get(i);
            if (!item.field_70128_L) item.func_70106_y();
        }
    }

    @Override
    public void func_149670_a(World world, int x, int y, int z, Entity entity) {
        if (world == null || world.field_72995_K || entity == null || entity.field_70128_L) return;
        if (entity instanceof EntityItem) {
            entity.func_70106_y();
        } else if (entity instanceof EntityLivingBase) {
            entity.func_70015_d(8);
            entity.func_70097_a(DamageSource.field_76372_a, 1.0F);
        }
    }

    @Override
    public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
        return null;
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }

    @Override
    public boolean func_149686_d() {
        return false;
    }

    @Override
    public int func_149645_b() {
        return 3;
    }

    @Override
    public int func_149745_a(Random random) {
        return 0;
    }
}
