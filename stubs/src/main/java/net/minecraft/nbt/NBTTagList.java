// Stand-in for Minecraft 1.7.10's net.minecraft.nbt.NBTTagList: only the members the mod uses, under their SRG names.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private List<NBTBase> tagList = new ArrayList<NBTBase>();
    private byte tagType = 0;

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        this.tagType = this.tagList.isEmpty() ? 0 : this.tagList.get(0).func_74732_a();
        out.writeByte(this.tagType);
        out.writeInt(this.tagList.size());
        for (int i = 0; i < this.tagList.size(); i++) {
            this.tagList.get(i).func_74734_a(out);
        }
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        if (depth > 512) {
            throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        this.tagType = in.readByte();
        int count = in.readInt();
        this.tagList = new ArrayList<NBTBase>();
        for (int i = 0; i < count; i++) {
            NBTBase tag = NBTBase.func_150284_a(this.tagType);
            if (tag == null) {
                throw new IOException("Unknown NBT tag type " + this.tagType);
            }
            tag.func_152446_a(in, depth + 1, tracker);
            this.tagList.add(tag);
        }
    }

    @Override
    public byte func_74732_a() {
        return (byte) 9;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < this.tagList.size(); i++) {
            b.append(i).append(':').append(this.tagList.get(i)).append(',');
        }
        return b.append(']').toString();
    }

    public void func_74742_a(NBTBase tag) {
        if (this.tagType == 0) {
            this.tagType = tag.func_74732_a();
        } else if (this.tagType != tag.func_74732_a()) {
            System.err.println("WARNING: Adding mismatching tag types to tag list");
            return;
        }
        this.tagList.add(tag);
    }

    public void func_150304_a(int index, NBTBase tag) {
        if (index >= 0 && index < this.tagList.size()) {
            if (this.tagType == 0) {
                this.tagType = tag.func_74732_a();
            } else if (this.tagType != tag.func_74732_a()) {
                System.err.println("WARNING: Adding mismatching tag types to tag list");
                return;
            }
            this.tagList.set(index, tag);
        } else {
            System.err.println("WARNING: index out of bounds to set tag in tag list");
        }
    }

    public NBTBase func_74744_a(int index) {
        return this.tagList.remove(index);
    }

    public NBTTagCompound func_150305_b(int index) {
        if (index >= 0 && index < this.tagList.size()) {
            NBTBase tag = this.tagList.get(index);
            return tag.func_74732_a() == 10 ? (NBTTagCompound) tag : new NBTTagCompound();
        }
        return new NBTTagCompound();
    }

    public int[] func_150306_c(int index) {
        if (index >= 0 && index < this.tagList.size()) {
            NBTBase tag = this.tagList.get(index);
            return tag.func_74732_a() == 11 ? ((NBTTagIntArray) tag).func_150302_c() : new int[0];
        }
        return new int[0];
    }

    public double func_150309_d(int index) {
        if (index >= 0 && index < this.tagList.size()) {
            NBTBase tag = this.tagList.get(index);
            return tag.func_74732_a() == 6 ? ((NBTTagDouble) tag).func_150286_g() : 0.0D;
        }
        return 0.0D;
    }

    public float func_150308_e(int index) {
        if (index >= 0 && index < this.tagList.size()) {
            NBTBase tag = this.tagList.get(index);
            return tag.func_74732_a() == 5 ? ((NBTTagFloat) tag).func_150288_h() : 0.0F;
        }
        return 0.0F;
    }

    public String func_150307_f(int index) {
        if (index >= 0 && index < this.tagList.size()) {
            NBTBase tag = this.tagList.get(index);
            return tag.func_74732_a() == 8 ? tag.func_150285_a_() : tag.toString();
        }
        return "";
    }

    public int func_74745_c() {
        return this.tagList.size();
    }

    public int func_150303_d() {
        return this.tagType;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = this.tagType;
        for (NBTBase tag : this.tagList) {
            copy.tagList.add(tag.func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) return false;
        NBTTagList list = (NBTTagList) other;
        return this.tagType == list.tagType && this.tagList.equals(list.tagList);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ this.tagList.hashCode();
    }
}
