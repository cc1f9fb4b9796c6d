// Stand-in for Minecraft 1.7.10's net.minecraft.nbt.NBTTagIntArray: only the members the mod uses, under their SRG names.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data;

    NBTTagIntArray() {
    }

    public NBTTagIntArray(int[] value) {
        this.data = value;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(this.data.length);
        for (int i = 0; i < this.data.length; i++) {
            out.writeInt(this.data[i]);
        }
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        int length = in.readInt();
        tracker.func_152450_a(32L * length);
        this.data = new int[length];
        for (int i = 0; i < length; i++) {
            this.data[i] = in.readInt();
        }
    }

    @Override
    public byte func_74732_a() {
        return (byte) 11;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < this.data.length; i++) {
            b.append(this.data[i]).append(',');
        }
        return b.append(']').toString();
    }

    @Override
    public NBTBase func_74737_b() {
        int[] copy = new int[this.data.length];
        System.arraycopy(this.data, 0, copy, 0, this.data.length);
        return new NBTTagIntArray(copy);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Arrays.equals(this.data, ((NBTTagIntArray) other).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(this.data);
    }

    public int[] func_150302_c() {
        return this.data;
    }
}
