// Stand-in for Minecraft 1.7.10's net.minecraft.util.RegistrySimple: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistrySimple implements IRegistry {
    protected final Map field_82596_a = this.func_148740_a();

    protected Map func_148740_a() {
        return new LinkedHashMap();
    }

    @Override
    public Object func_82594_a(Object key) {
        return this.field_82596_a.get(key);
    }

    @Override
    public void func_82595_a(Object key, Object value) {
        this.field_82596_a.put(key, value);
    }

    public Set func_148742_b() {
        return Collections.unmodifiableSet(this.field_82596_a.keySet());
    }

    public boolean func_148741_d(Object key) {
        return this.field_82596_a.containsKey(key);
    }

    @Override
    public Iterator iterator() {
        return this.field_82596_a.values().iterator();
    }
}
