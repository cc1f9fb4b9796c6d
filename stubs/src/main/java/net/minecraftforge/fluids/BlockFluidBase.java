// Stand-in for Forge's net.minecraftforge.fluids.BlockFluidBase: a block made of a registered fluid, only the members the mod uses.
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public abstract class BlockFluidBase extends Block implements IFluidBlock {
    protected Map<Block, Boolean> displacements = new HashMap<Block, Boolean>();
    protected int quantaPerBlock = 8;
    protected float quantaPerBlockFloat = 8F;
    protected int density = 1;
    protected int densityDir = -1;
    protected int temperature = 295;
    protected int tickRate = 20;
    protected int renderPass = 1;
    protected int maxScaledLight = 0;
    protected final String fluidName;
    protected final Fluid definedFluid;

    public BlockFluidBase(Fluid fluid, Material material) {
        super(material);
        this.func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
        this.func_149675_a(true);
        this.fluidName = fluid.getName();
        this.density = fluid.density;
        this.temperature = fluid.temperature;
        this.maxScaledLight = fluid.luminosity;
        this.tickRate = fluid.viscosity / 200;
        this.densityDir = fluid.density > 0 ? -1 : 1;
        fluid.setBlock(this);
        this.definedFluid = fluid;
    }

    public BlockFluidBase setQuantaPerBlock(int quantaPerBlock) {
        if (quantaPerBlock > 16 || quantaPerBlock < 1) {
            quantaPerBlock = 8;
        }
        this.quantaPerBlock = quantaPerBlock;
        this.quantaPerBlockFloat = quantaPerBlock;
        return this;
    }

    public BlockFluidBase setDensity(int density) {
        if (density == 0) {
            density = 1;
        }
        this.density = density;
        this.densityDir = density > 0 ? -1 : 1;
        return this;
    }

    public BlockFluidBase setTemperature(int temperature) {
        this.temperature = temperature;
        return this;
    }

    public BlockFluidBase setTickRate(int tickRate) {
        if (tickRate <= 0) {
            tickRate = 20;
        }
        this.tickRate = tickRate;
        return this;
    }

    public BlockFluidBase setRenderPass(int renderPass) {
        this.renderPass = renderPass;
        return this;
    }

    public BlockFluidBase setMaxScaledLight(int maxScaledLight) {
        this.maxScaledLight = maxScaledLight;
        return this;
    }

    public boolean canDisplace(IBlockAccess world, int x, int y, int z) {
        Block block = world.func_147439_a(x, y, z);
        if (block.isAir(world, x, y, z)) {
            return true;
        }
        if (block == this) {
            return false;
        }
        if (this.displacements.containsKey(block)) {
            return this.displacements.get(block).booleanValue();
        }
        Material material = block.func_149688_o();
        if (material.func_76230_c() || material == Material.field_151567_E) {
            return false;
        }
        int otherDensity = getDensity(world, x, y, z);
        return otherDensity == Integer.MAX_VALUE || this.density > otherDensity;
    }

    public boolean displaceIfPossible(World world, int x, int y, int z) {
        if (!this.canDisplace(world, x, y, z)) {
            return false;
        }
        Block block = world.func_147439_a(x, y, z);
        if (!block.isAir(world, x, y, z) && getDensity(world, x, y, z) == Integer.MAX_VALUE) {
            world.func_147468_f(x, y, z);
        }
        return true;
    }

    public abstract int getQuantaValue(IBlockAccess world, int x, int y, int z);

    public abstract boolean func_149678_a(int meta, boolean fullHit);

    public abstract int getMaxRenderHeightMeta();

    @Override
    public boolean func_149662_c() {
        return false;
    }

    @Override
    public boolean func_149686_d() {
        return false;
    }

    @Override
    public Item func_149650_a(int meta, Random random, int fortune) {
        return null;
    }

    @Override
    public int func_149745_a(Random random) {
        return 0;
    }

    @Override
    public int func_149738_a(World world) {
        return this.tickRate;
    }

    @Override
    public int func_149645_b() {
        return FluidRegistry.renderIdFluid;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        if (this.maxScaledLight == 0) {
            return super.getLightValue(world, x, y, z);
        }
        int data = this.quantaPerBlock - world.func_72805_g(x, y, z) - 1;
        return (int) (data / this.quantaPerBlockFloat * this.maxScaledLight);
    }

    public static int getDensity(IBlockAccess world, int x, int y, int z) {
        Block block = world.func_147439_a(x, y, z);
        return block instanceof BlockFluidBase ? ((BlockFluidBase) block).density : Integer.MAX_VALUE;
    }

    public static int getTemperature(IBlockAccess world, int x, int y, int z) {
        Block block = world.func_147439_a(x, y, z);
        return block instanceof BlockFluidBase ? ((BlockFluidBase) block).temperature : Integer.MAX_VALUE;
    }

    @Override
    public Fluid getFluid() {
        return FluidRegistry.getFluid(this.fluidName);
    }

    @Override
    public float getFilledPercentage(World world, int x, int y, int z) {
        int quantaRemaining = this.getQuantaValue(world, x, y, z) + 1;
        float remaining = quantaRemaining / this.quantaPerBlockFloat;
        if (remaining > 1) {
            remaining = 1.0F;
        }
        return remaining * (this.density > 0 ? 1 : -1);
    }
}
