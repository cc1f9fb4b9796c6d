// Stand-in for Minecraft 1.7.10's net.minecraft.client.settings.KeyBinding: only the members the mod uses, under their SRG names.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeyBinding implements Comparable<KeyBinding> {
    private static final List<KeyBinding> field_74516_a = new ArrayList<KeyBinding>();
    private static final Map<Integer, KeyBinding> field_74514_b = new HashMap<Integer, KeyBinding>();
    private static final Set<String> field_151473_c = new HashSet<String>();

    private final String field_74515_c;
    private final int field_151472_e;
    private final String field_151471_f;
    private int field_74512_d;
    private boolean field_74513_e;
    private int field_151474_i;

    public KeyBinding(String description, int keyCode, String category) {
        this.field_74515_c = description;
        this.field_74512_d = keyCode;
        this.field_151472_e = keyCode;
        this.field_151471_f = category;
        synchronized (field_74516_a) {
            field_74516_a.add(this);
            field_74514_b.put(Integer.valueOf(keyCode), this);
            field_151473_c.add(category);
        }
    }

    public static void func_74507_a(int keyCode) {
        if (keyCode != 0) {
            KeyBinding binding = field_74514_b.get(Integer.valueOf(keyCode));
            if (binding != null) {
                ++binding.field_151474_i;
            }
        }
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode != 0) {
            KeyBinding binding = field_74514_b.get(Integer.valueOf(keyCode));
            if (binding != null) {
                binding.field_74513_e = pressed;
            }
        }
    }

    public static void func_74506_a() {
        synchronized (field_74516_a) {
            for (KeyBinding binding : field_74516_a) {
                binding.func_74505_d();
            }
        }
    }

    public static void func_74508_b() {
        synchronized (field_74516_a) {
            field_74514_b.clear();
            for (KeyBinding binding : field_74516_a) {
                field_74514_b.put(Integer.valueOf(binding.field_74512_d), binding);
            }
        }
    }

    public static Set<String> func_151467_c() {
        return field_151473_c;
    }

    public boolean func_151470_d() {
        return this.field_74513_e;
    }

    public String func_151466_e() {
        return this.field_151471_f;
    }

    public boolean func_151468_f() {
        if (this.field_151474_i == 0) {
            return false;
        }
        --this.field_151474_i;
        return true;
    }

    private void func_74505_d() {
        this.field_151474_i = 0;
        this.field_74513_e = false;
    }

    public String func_151464_g() {
        return this.field_74515_c;
    }

    public int func_151469_h() {
        return this.field_151472_e;
    }

    public int func_151463_i() {
        return this.field_74512_d;
    }

    public void func_151462_b(int keyCode) {
        this.field_74512_d = keyCode;
    }

    public void press() {
        this.field_74513_e = true;
        ++this.field_151474_i;
    }

    public void release() {
        this.field_74513_e = false;
    }

    @Override
    public int compareTo(KeyBinding other) {
        int c = this.field_151471_f.compareTo(other.field_151471_f);
        return c != 0 ? c : this.field_74515_c.compareTo(other.field_74515_c);
    }
}
