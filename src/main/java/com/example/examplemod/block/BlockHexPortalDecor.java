package com.example.examplemod.block;

import com.example.examplemod.ExampleMod;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/** Upright portal decor block in one colour; it glows and can be walked through. */
public class BlockHexPortalDecor extends Block {

    private static final String MODID = "hexcolortext";

    /** Render type; the client proxy sets it to the id of the portal decor renderer. */
    public static int RENDER_ID = 0;

    private final String colorName;

    public BlockHexPortalDecor(String colorName) {
        super(Material.field_151567_E);
        this.colorName = colorName;
        this.func_149663_c("portal_" + colorName);
        this.func_149658_d(MODID + ":portal/portal_" + colorName);
        this.func_149711_c(0.5F);
        this.func_149715_a(0.75F);
        this.func_149672_a(field_149778_k);
        this.func_149647_a(ExampleMod.HEX_TAB);
    }

    public String getColorName() {
        return colorName;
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
        return RENDER_ID;
    }
}
