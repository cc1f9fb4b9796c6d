// Stand-in for Minecraft 1.7.10's net.minecraft.nbt.NBTTagCompound: only the members the mod uses, under their SRG names.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    private Map<String, NBTBase> tagMap = new HashMap<String, NBTBase>();

    @Override
    void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> entry : this.tagMap.entrySet()) {
            NBTBase tag = entry.getValue();
            out.writeByte(tag.func_74732_a());
            if (tag.func_74732_a() != 0) {
                out.writeUTF(entry.getKey());
                tag.func_74734_a(out);
            }
        }
        out.writeByte(0);
    }

    @Override
    void func_152446_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        if (depth > 512) {
            throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        this.tagMap.clear();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tracker.func_152450_a(16L * key.length());
            NBTBase tag = NBTBase.func_150284_a(type);
            if (tag == null) {
                throw new IOException("Unknown NBT tag type " + type);
            }
            tag.func_152446_a(in, depth + 1, tracker);
            this.tagMap.put(key, tag);
        }
    }

    public Set<String> func_150296_c() {
        return this.tagMap.keySet();
    }

    @Override
    public byte func_74732_a() {
        return (byte) 10;
    }

    public void func_74782_a(String key, NBTBase value) {
        this.tagMap.put(key, value);
    }

    public void func_74774_a(String key, byte value) {
        this.tagMap.put(key, new NBTTagByte(value));
    }

    public void func_74777_a(String key, short value) {
        this.tagMap.put(key, new NBTTagShort(value));
    }

    public void func_74768_a(String key, int value) {
        this.tagMap.put(key, new NBTTagInt(value));
    }

    public void func_74772_a(String key, long value) {
        this.tagMap.put(key, new NBTTagLong(value));
    }

    public void func_74776_a(String key, float value) {
        this.tagMap.put(key, new NBTTagFloat(value));
    }

    public void func_74780_a(String key, double value) {
        this.tagMap.put(key, new NBTTagDouble(value));
    }

    public void func_74778_a(String key, String value) {
        this.tagMap.put(key, new NBTTagString(value));
    }

    public void func_74773_a(String key, byte[] value) {
        this.tagMap.put(key, new NBTTagByteArray(value));
    }

    public void func_74783_a(String key, int[] value) {
        this.tagMap.put(key, new NBTTagIntArray(value));
    }

    public void func_74757_a(String key, boolean value) {
        this.func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public NBTBase func_74781_a(String key) {
        return this.tagMap.get(key);
    }

    public byte func_150299_b(String key) {
        NBTBase tag = this.tagMap.get(key);
        return tag != null ? tag.func_74732_a() : 0;
    }

    public boolean func_74764_b(String key) {
        return this.tagMap.containsKey(key);
    }

    public boolean func_150297_b(String key, int type) {
        byte actual = this.func_150299_b(key);
        if (actual == type) return true;
        if (type != 99) return false;
        return actual >= 1 && actual <= 6;
    }

    private NBTBase.NBTPrimitive primitive(String key) {
        return this.func_150297_b(key, 99) ? (NBTBase.NBTPrimitive) this.tagMap.get(key) : null;
    }

    public byte func_74771_c(String key) {
        NBTBase.NBTPrimitive p = this.primitive(key);
        return p == null ? 0 : p.func_150290_f();
    }

    public short func_74765_d(String key) {
        NBTBase.NBTPrimitive p = this.primitive(key);
        return p == null ? 0 : p.func_150289_e();
    }

    public int func_74762_e(String key) {
        NBTBase.NBTPrimitive p = this.primitive(key);
        return p == null ? 0 : p.func_150287_d();
    }

    public long func_74763_f(String key) {
        NBTBase.NBTPrimitive p = this.primitive(key);
        return p == null ? 0L : p.func_150291_c();
    }

    public float func_74760_g(String key) {
        NBTBase.NBTPrimitive p = this.primitive(key);
        return p == null ? 0.0F : p.func_150288_h();
    }

    public double func_74769_h(String key) {
        NBTBase.NBTPrimitive p = this.primitive(key);
        return p == null ? 0.0D : p.func_150286_g();
    }

    public String func_74779_i(String key) {
        return this.func_150297_b(key, 8) ? this.tagMap.get(key).func_150285_a_() : "";
    }

    public byte[] func_74770_j(String key) {
        return this.func_150297_b(key, 7) ? ((NBTTagByteArray) this.tagMap.get(key)).func_150292_c() : new byte[0];
    }

    public int[] func_74759_k(String key) {
        return this.func_150297_b(key, 11) ? ((NBTTagIntArray) this.tagMap.get(key)).func_150302_c() : new int[0];
    }

    public NBTTagCompound func_74775_l(String key) {
        return this.func_150297_b(key, 10) ? (NBTTagCompound) this.tagMap.get(key) : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        if (this.func_150299_b(key) != 9) {
            return new NBTTagList();
        }
        NBTTagList list = (NBTTagList) this.tagMap.get(key);
        return list.func_74745_c() > 0 && list.func_150303_d() != type ? new NBTTagList() : list;
    }

    public boolean func_74767_n(String key) {
        return this.func_74771_c(key) != 0;
    }

    public void func_82580_o(String key) {
        this.tagMap.remove(key);
    }

    public boolean func_82582_d() {
        return this.tagMap.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        Iterator<Map.Entry<String, NBTBase>> it = this.tagMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, NBTBase> entry = it.next();
            b.append(entry.getKey()).append(':').append(entry.getValue());
            if (it.hasNext()) b.append(',');
        }
        return b.append('}').toString();
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : this.tagMap.entrySet()) {
            copy.func_74782_a(entry.getKey(), entry.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && this.tagMap.equals(((NBTTagCompound) other).tagMap);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ this.tagMap.hashCode();
    }
}
