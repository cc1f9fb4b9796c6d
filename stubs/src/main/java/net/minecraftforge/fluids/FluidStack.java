// Stand-in for Forge's net.minecraftforge.fluids.FluidStack: an amount of a registered fluid, only the members the mod uses.
package net.minecraftforge.fluids;

import net.minecraft.nbt.NBTTagCompound;

public class FluidStack {
    public int fluidID;
    public int amount;
    public NBTTagCompound tag;

    public FluidStack(Fluid fluid, int amount) {
        this.fluidID = fluid.getID();
        this.amount = amount;
    }

    public FluidStack(int fluidID, int amount) {
        this.fluidID = fluidID;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, NBTTagCompound nbt) {
        this(fluid, amount);
        if (nbt != null) {
            this.tag = (NBTTagCompound) nbt.func_74737_b();
        }
    }

    public FluidStack(FluidStack stack, int amount) {
        this.fluidID = stack.fluidID;
        this.amount = amount;
        if (stack.tag != null) {
            this.tag = (NBTTagCompound) stack.tag.func_74737_b();
        }
    }

    public static FluidStack loadFluidStackFromNBT(NBTTagCompound nbt) {
        if (nbt == null) {
            return null;
        }
        String name = nbt.func_74779_i("FluidName");
        if (name == null || FluidRegistry.getFluid(name) == null) {
            return null;
        }
        FluidStack stack = new FluidStack(FluidRegistry.getFluid(name), nbt.func_74762_e("Amount"));
        if (nbt.func_74764_b("Tag")) {
            stack.tag = nbt.func_74775_l("Tag");
        }
        return stack;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound nbt) {
        nbt.func_74778_a("FluidName", FluidRegistry.getFluidName(this.fluidID));
        nbt.func_74768_a("Amount", this.amount);
        if (this.tag != null) {
            nbt.func_74782_a("Tag", this.tag);
        }
        return nbt;
    }

    public final Fluid getFluid() {
        return FluidRegistry.getFluid(this.fluidID);
    }

    public final int getFluidID() {
        return this.fluidID;
    }

    public String getLocalizedName() {
        Fluid fluid = this.getFluid();
        return fluid == null ? "" : fluid.getLocalizedName(this);
    }

    public String getUnlocalizedName() {
        Fluid fluid = this.getFluid();
        return fluid == null ? "" : fluid.getUnlocalizedName(this);
    }

    public FluidStack copy() {
        return new FluidStack(this, this.amount);
    }

    public boolean isFluidEqual(FluidStack other) {
        return other != null && this.fluidID == other.fluidID && isFluidStackTagEqual(other);
    }

    private boolean isFluidStackTagEqual(FluidStack other) {
        return this.tag == null ? other.tag == null : this.tag.equals(other.tag);
    }

    public boolean containsFluid(FluidStack other) {
        return this.isFluidEqual(other) && this.amount >= other.amount;
    }

    public boolean isFluidStackIdentical(FluidStack other) {
        return this.isFluidEqual(other) && this.amount == other.amount;
    }

    @Override
    public final int hashCode() {
        return this.fluidID;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof FluidStack && this.isFluidEqual((FluidStack) o);
    }
}
