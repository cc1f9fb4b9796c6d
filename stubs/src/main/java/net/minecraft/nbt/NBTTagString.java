// Stand-in for Minecraft 1.7.10's net.minecraft.nbt.NBTTagString: only the members the mod uses, under their SRG names.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String data;

    public NBTTagString() {
        this.data = "";
    }

    public NBTTagString(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Empty string not allowed");
        }
        this.data = value;
    }

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        out.writeUTF(this.data);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        this.data = in.readUTF();
        tracker.func_152450_a(16L * this.data.length());
    }

    @Override
    public byte func_74732_a() {
        return (byte) 8;
    }

    @Override
    public String toString() {
        return "\"" + this.data + "\"";
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagString(this.data);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && this.data.equals(((NBTTagString) other).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ this.data.hashCode();
    }

    @Override
    public String func_150285_a_() {
        return this.data;
    }
}
