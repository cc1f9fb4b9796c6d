// Stand-in for Forge's net.minecraftforge.fluids.FluidContainerRegistry: filled/empty container pairs per fluid, only the members the mod uses.
package net.minecraftforge.fluids;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public abstract class FluidContainerRegistry {
    private static final Map<List<Object>, FluidContainerData> containerFluidMap = new HashMap<List<Object>, FluidContainerData>();
    private static final Map<List<Object>, FluidContainerData> filledContainerMap = new HashMap<List<Object>, FluidContainerData>();
    private static final Set<List<Object>> emptyContainers = new HashSet<List<Object>>();

    public static final int BUCKET_VOLUME = 1000;
    public static final ItemStack EMPTY_BUCKET = new ItemStack(Items.field_151133_ar);

    static {
        registerFluidContainer(FluidRegistry.WATER, new ItemStack(Items.field_151131_as), EMPTY_BUCKET);
        registerFluidContainer(FluidRegistry.LAVA, new ItemStack(Items.field_151129_at), EMPTY_BUCKET);
    }

    private FluidContainerRegistry() {
    }

    private static List<Object> key(ItemStack stack) {
        return Arrays.<Object>asList(stack.func_77973_b(), Integer.valueOf(stack.func_77960_j()));
    }

    private static List<Object> key(ItemStack stack, FluidStack fluid) {
        return Arrays.<Object>asList(stack.func_77973_b(), Integer.valueOf(stack.func_77960_j()), Integer.valueOf(fluid.fluidID));
    }

    public static boolean registerFluidContainer(FluidStack stack, ItemStack filledContainer, ItemStack emptyContainer) {
        return registerFluidContainer(new FluidContainerData(stack, filledContainer, emptyContainer));
    }

    public static boolean registerFluidContainer(Fluid fluid, ItemStack filledContainer, ItemStack emptyContainer) {
        if (!FluidRegistry.isFluidRegistered(fluid)) {
            FluidRegistry.registerFluid(fluid);
        }
        return registerFluidContainer(new FluidStack(fluid, BUCKET_VOLUME), filledContainer, emptyContainer);
    }

    public static synchronized boolean registerFluidContainer(FluidContainerData data) {
        if (isFilledContainer(data.filledContainer)) {
            return false;
        }
        containerFluidMap.put(key(data.filledContainer), data);
        if (data.emptyContainer != null) {
            filledContainerMap.put(key(data.emptyContainer, data.fluid), data);
            emptyContainers.add(key(data.emptyContainer));
        }
        return true;
    }

    public static synchronized FluidStack getFluidForFilledItem(ItemStack container) {
        if (container == null) {
            return null;
        }
        FluidContainerData data = containerFluidMap.get(key(container));
        return data == null ? null : data.fluid.copy();
    }

    public static synchronized ItemStack fillFluidContainer(FluidStack fluid, ItemStack container) {
        if (container == null || fluid == null) {
            return null;
        }
        FluidContainerData data = filledContainerMap.get(key(container, fluid));
        if (data != null && fluid.amount >= data.fluid.amount) {
            return data.filledContainer.func_77946_l();
        }
        return null;
    }

    public static synchronized ItemStack drainFluidContainer(ItemStack container) {
        if (container == null) {
            return null;
        }
        FluidContainerData data = containerFluidMap.get(key(container));
        return data == null || data.emptyContainer == null ? null : data.emptyContainer.func_77946_l();
    }

    public static boolean containsFluid(ItemStack container, FluidStack fluid) {
        if (container == null || fluid == null) {
            return false;
        }
        FluidStack contained = getFluidForFilledItem(container);
        return contained != null && contained.isFluidEqual(fluid);
    }

    public static synchronized boolean isBucket(ItemStack container) {
        if (container == null) {
            return false;
        }
        if (container.func_77969_a(EMPTY_BUCKET)) {
            return true;
        }
        FluidContainerData data = containerFluidMap.get(key(container));
        return data != null && data.emptyContainer != null && data.emptyContainer.func_77969_a(EMPTY_BUCKET);
    }

    public static boolean isContainer(ItemStack container) {
        return isEmptyContainer(container) || isFilledContainer(container);
    }

    public static synchronized boolean isEmptyContainer(ItemStack container) {
        return container != null && emptyContainers.contains(key(container));
    }

    public static boolean isFilledContainer(ItemStack container) {
        return container != null && getFluidForFilledItem(container) != null;
    }

    public static synchronized FluidContainerData[] getRegisteredFluidContainerData() {
        return containerFluidMap.values().toArray(new FluidContainerData[containerFluidMap.size()]);
    }

    public static class FluidContainerData {
        public final FluidStack fluid;
        public final ItemStack filledContainer;
        public final ItemStack emptyContainer;

        public FluidContainerData(FluidStack stack, ItemStack filledContainer, ItemStack emptyContainer) {
            this(stack, filledContainer, emptyContainer, false);
        }

        public FluidContainerData(FluidStack stack, ItemStack filledContainer, ItemStack emptyContainer, boolean nullEmpty) {
            this.fluid = stack;
            this.filledContainer = filledContainer;
            this.emptyContainer = emptyContainer;
            if (stack == null || filledContainer == null || emptyContainer == null && !nullEmpty) {
                throw new RuntimeException("Invalid FluidContainerData - a parameter was null.");
            }
        }
    }
}
