// Stand-in for Forge's net.minecraftforge.fluids.FluidRegistry: fluids registered by name with numeric ids, only the members the mod uses.
package net.minecraftforge.fluids;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;

public abstract class FluidRegistry {
    static int maxID = 0;
    static BiMap<String, Fluid> fluids = HashBiMap.create();
    static BiMap<String, Integer> fluidIDs = HashBiMap.create();

    public static int renderIdFluid = -1;

    public static final Fluid WATER = new Fluid("water").setBlock(Blocks.field_150355_j)
        .setUnlocalizedName(Blocks.field_150355_j.func_149739_a());
    public static final Fluid LAVA = new Fluid("lava").setBlock(Blocks.field_150353_l).setLuminosity(15)
        .setDensity(3000).setViscosity(6000).setTemperature(1300).setUnlocalizedName(Blocks.field_150353_l.func_149739_a());

    static {
        registerFluid(WATER);
        registerFluid(LAVA);
    }

    private FluidRegistry() {
    }

    public static synchronized boolean registerFluid(Fluid fluid) {
        if (fluid == null || fluidIDs.containsKey(fluid.getName())) {
            return false;
        }
        fluids.put(fluid.getName(), fluid);
        fluidIDs.put(fluid.getName(), Integer.valueOf(++maxID));
        return true;
    }

    public static synchronized boolean isFluidRegistered(Fluid fluid) {
        return fluid != null && fluidIDs.containsKey(fluid.getName());
    }

    public static synchronized boolean isFluidRegistered(String fluidName) {
        return fluidIDs.containsKey(fluidName);
    }

    public static synchronized Fluid getFluid(String fluidName) {
        return fluids.get(fluidName);
    }

    public static synchronized Fluid getFluid(int fluidID) {
        String name = fluidIDs.inverse().get(Integer.valueOf(fluidID));
        return name == null ? null : fluids.get(name);
    }

    public static synchronized String getFluidName(int fluidID) {
        return fluidIDs.inverse().get(Integer.valueOf(fluidID));
    }

    public static synchronized int getFluidID(String fluidName) {
        Integer id = fluidIDs.get(fluidName);
        return id == null ? -1 : id.intValue();
    }

    public static FluidStack getFluidStack(String fluidName, int amount) {
        Fluid fluid = getFluid(fluidName);
        return fluid == null ? null : new FluidStack(fluid, amount);
    }

    public static synchronized Map<String, Fluid> getRegisteredFluids() {
        return ImmutableMap.copyOf(fluids);
    }

    public static synchronized Map<String, Integer> getRegisteredFluidIDs() {
        return ImmutableMap.copyOf(fluidIDs);
    }

    public static synchronized Fluid lookupFluidForBlock(Block block) {
        if (block == null) {
            return null;
        }
        if (block == Blocks.field_150358_i) {
            return WATER;
        }
        if (block == Blocks.field_150356_k) {
            return LAVA;
        }
        for (Fluid fluid : fluids.values()) {
            if (fluid.getBlock() == block) {
                return fluid;
            }
        }
        return null;
    }
}
