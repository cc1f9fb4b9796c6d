// Stand-in for Forge's net.minecraftforge.fluids.BlockFluidClassic: a fluid block with source and flowing levels, only the members the mod uses.
package net.minecraftforge.fluids;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockFluidClassic extends BlockFluidBase {
    protected FluidStack stack;

    public BlockFluidClassic(Fluid fluid, Material material) {
        super(fluid, material);
        this.stack = new FluidStack(fluid, FluidContainerRegistry.BUCKET_VOLUME);
    }

    public BlockFluidClassic setFluidStack(FluidStack stack) {
        this.stack = stack;
        return this;
    }

    public BlockFluidClassic setFluidStackTag(NBTTagCompound tag) {
        this.stack.tag = tag;
        return this;
    }

    @Override
    public int getQuantaValue(IBlockAccess world, int x, int y, int z) {
        if (world.func_147439_a(x, y, z) == Blocks.field_150350_a) {
            return 0;
        }
        if (world.func_147439_a(x, y, z) != this) {
            return -1;
        }
        return this.quantaPerBlock - world.func_72805_g(x, y, z);
    }

    @Override
    public boolean func_149678_a(int meta, boolean fullHit) {
        return fullHit && meta == 0;
    }

    @Override
    public int getMaxRenderHeightMeta() {
        return 0;
    }

    public boolean isSourceBlock(IBlockAccess world, int x, int y, int z) {
        return world.func_147439_a(x, y, z) == this && world.func_72805_g(x, y, z) == 0;
    }

    public boolean isFlowingVertically(IBlockAccess world, int x, int y, int z) {
        return world.func_147439_a(x, y + this.densityDir, z) == this
            || world.func_147439_a(x, y, z) == this && this.canFlowInto(world, x, y + this.densityDir, z);
    }

    protected boolean canFlowInto(IBlockAccess world, int x, int y, int z) {
        if (world.func_147439_a(x, y, z).isAir(world, x, y, z)) {
            return true;
        }
        if (world.func_147439_a(x, y, z) == this) {
            return true;
        }
        if (this.displacements.containsKey(world.func_147439_a(x, y, z))) {
            return this.displacements.get(world.func_147439_a(x, y, z)).booleanValue();
        }
        Material material = world.func_147439_a(x, y, z).func_149688_o();
        if (material.func_76230_c() || material == Material.field_151586_h || material == Material.field_151587_i
            || material == Material.field_151567_E) {
            return false;
        }
        int otherDensity = getDensity(world, x, y, z);
        return otherDensity == Integer.MAX_VALUE || this.density > otherDensity;
    }

    @Override
    public FluidStack drain(World world, int x, int y, int z, boolean doDrain) {
        if (!this.isSourceBlock(world, x, y, z)) {
            return null;
        }
        if (doDrain) {
            world.func_147468_f(x, y, z);
        }
        return this.stack.copy();
    }

    @Override
    public boolean canDrain(World world, int x, int y, int z) {
        return this.isSourceBlock(world, x, y, z);
    }
}
