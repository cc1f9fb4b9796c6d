// Stand-in for Minecraft 1.7.10's net.minecraft.util.RegistryNamespaced: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class RegistryNamespaced extends RegistrySimple implements IObjectIntIterable {
    protected ObjectIntIdentityMap field_148759_a = new ObjectIntIdentityMap();
    protected final Map field_148758_b = new IdentityHashMap();

    public void func_148756_a(int id, String name, Object value) {
        this.field_148759_a.func_148746_a(value, id);
        this.func_82595_a(ensureNamespaced(name), value);
    }

    @Override
    public void func_82595_a(Object key, Object value) {
        String name = ensureNamespaced(String.valueOf(key));
        super.func_82595_a(name, value);
        this.field_148758_b.put(value, name);
    }

    public Object func_82594_a(String name) {
        return super.func_82594_a(ensureNamespaced(name));
    }

    @Override
    public Object func_82594_a(Object key) {
        return key instanceof String ? this.func_82594_a((String) key) : super.func_82594_a(key);
    }

    public String func_148750_c(Object value) {
        return (String) this.field_148758_b.get(value);
    }

    public boolean func_148741_d(String name) {
        return super.func_148741_d(ensureNamespaced(name));
    }

    @Override
    public boolean func_148741_d(Object key) {
        return key instanceof String ? this.func_148741_d((String) key) : super.func_148741_d(key);
    }

    public int func_148757_b(Object value) {
        return this.field_148759_a.func_148747_b(value);
    }

    public Object func_148754_a(int id) {
        return this.field_148759_a.func_148745_a(id);
    }

    public boolean func_148753_b(int id) {
        return this.field_148759_a.func_148744_b(id);
    }

    @Override
    public Iterator iterator() {
        return this.field_148759_a.iterator();
    }

    private static String ensureNamespaced(String name) {
        return name.indexOf(':') == -1 ? "minecraft:" + name : name;
    }
}
