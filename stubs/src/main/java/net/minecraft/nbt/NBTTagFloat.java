// Stand-in for Minecraft 1.7.10's net.minecraft.nbt.NBTTagFloat: only the members the mod uses, under their SRG names.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.minecraft.util.MathHelper;

public class NBTTagFloat extends NBTBase.NBTPrimitive {
    private float data;

    NBTTagFloat() {
    }

    public NBTTagFloat(float value) {
        this.data = value;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeFloat(this.data);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        tracker.func_152450_a(32L);
        this.data = in.readFloat();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 5;
    }

    @Override
    public String toString() {
        return "" + this.data + "f";
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagFloat(this.data);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && this.data == ((NBTTagFloat) other).data;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Float.floatToIntBits(this.data);
    }

    @Override
    public long func_150291_c() {
        return (long) this.data;
    }

    @Override
    public int func_150287_d() {
        return MathHelper.func_76141_d(this.data);
    }

    @Override
    public short func_150289_e() {
        return (short) (MathHelper.func_76141_d(this.data) & 65535);
    }

    @Override
    public byte func_150290_f() {
        return (byte) (MathHelper.func_76141_d(this.data) & 255);
    }

    @Override
    public double func_150286_g() {
        return (double) this.data;
    }

    @Override
    public float func_150288_h() {
        return (float) this.data;
    }
}
