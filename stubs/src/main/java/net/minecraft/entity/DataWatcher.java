// Stand-in for Minecraft 1.7.10's net.minecraft.entity.DataWatcher: only the members the mod uses, under their SRG names.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

public class DataWatcher {
    private final Entity field_151511_a;
    private final Map<Integer, Object> watchedObjects = new HashMap<Integer, Object>();
    private boolean field_151510_b = true;
    private boolean objectChanged;

    public DataWatcher(Entity owner) {
        this.field_151511_a = owner;
    }

    public void func_75682_a(int id, Object value) {
        if (id > 31) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 31)");
        }
        if (this.watchedObjects.containsKey(Integer.valueOf(id))) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        this.watchedObjects.put(Integer.valueOf(id), value);
        this.field_151510_b = false;
    }

    public void func_75692_b(int id, Object value) {
        Object old = this.watchedObjects.get(Integer.valueOf(id));
        if (old == null && !this.watchedObjects.containsKey(Integer.valueOf(id))) {
            throw new IllegalArgumentException("Unknown data value id " + id);
        }
        if (value == null ? old != null : !value.equals(old)) {
            this.watchedObjects.put(Integer.valueOf(id), value);
            this.objectChanged = true;
        }
    }

    public Object getWatchedObject(int id) {
        return this.watchedObjects.get(Integer.valueOf(id));
    }

    public byte func_75683_a(int id) {
        return ((Byte) this.watchedObjects.get(Integer.valueOf(id))).byteValue();
    }

    public short func_75693_b(int id) {
        return ((Short) this.watchedObjects.get(Integer.valueOf(id))).shortValue();
    }

    public int func_75679_c(int id) {
        return ((Integer) this.watchedObjects.get(Integer.valueOf(id))).intValue();
    }

    public float func_111145_d(int id) {
        return ((Float) this.watchedObjects.get(Integer.valueOf(id))).floatValue();
    }

    public String func_75681_e(int id) {
        return (String) this.watchedObjects.get(Integer.valueOf(id));
    }

    public boolean func_75684_a() {
        return this.objectChanged;
    }

    public boolean func_92085_d() {
        return this.field_151510_b;
    }
}
