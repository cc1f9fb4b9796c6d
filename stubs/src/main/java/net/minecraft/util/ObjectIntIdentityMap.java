// Stand-in for Minecraft 1.7.10's net.minecraft.util.ObjectIntIdentityMap: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

public class ObjectIntIdentityMap implements IObjectIntIterable {
    protected IdentityHashMap<Object, Integer> field_148749_a = new IdentityHashMap<Object, Integer>(512);
    protected List<Object> field_148748_b = new ArrayList<Object>();

    public void func_148746_a(Object value, int id) {
        this.field_148749_a.put(value, Integer.valueOf(id));
        while (this.field_148748_b.size() <= id) {
            this.field_148748_b.add(null);
        }
        this.field_148748_b.set(id, value);
    }

    public int func_148747_b(Object value) {
        Integer id = this.field_148749_a.get(value);
        return id == null ? -1 : id.intValue();
    }

    public Object func_148745_a(int id) {
        return id >= 0 && id < this.field_148748_b.size() ? this.field_148748_b.get(id) : null;
    }

    public boolean func_148744_b(int id) {
        return this.func_148745_a(id) != null;
    }

    @Override
    public Iterator iterator() {
        List<Object> present = new ArrayList<Object>();
        for (Object o : this.field_148748_b) {
            if (o != null) present.add(o);
        }
        return present.iterator();
    }
}
