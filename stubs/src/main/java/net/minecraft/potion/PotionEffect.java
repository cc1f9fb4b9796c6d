// Stand-in for Minecraft 1.7.10's net.minecraft.potion.PotionEffect: only the members the mod uses, under their SRG names.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;

public class PotionEffect {
    private int field_76462_a;
    private int field_76460_b;
    private int field_76461_c;
    private boolean field_82723_d;
    private boolean field_82724_e;
    private boolean field_100013_f;

    public PotionEffect(int id, int duration) {
        this(id, duration, 0);
    }

    public PotionEffect(int id, int duration, int amplifier) {
        this(id, duration, amplifier, false);
    }

    public PotionEffect(int id, int duration, int amplifier, boolean ambient) {
        this.field_76462_a = id;
        this.field_76460_b = duration;
        this.field_76461_c = amplifier;
        this.field_82724_e = ambient;
    }

    public PotionEffect(PotionEffect other) {
        this.field_76462_a = other.field_76462_a;
        this.field_76460_b = other.field_76460_b;
        this.field_76461_c = other.field_76461_c;
        this.field_82724_e = other.field_82724_e;
        this.field_100013_f = other.field_100013_f;
    }

    public void func_76452_a(PotionEffect other) {
        if (this.field_76462_a != other.field_76462_a) {
            return;
        }
        if (other.field_76461_c > this.field_76461_c) {
            this.field_76461_c = other.field_76461_c;
            this.field_76460_b = other.field_76460_b;
        } else if (other.field_76461_c == this.field_76461_c && this.field_76460_b < other.field_76460_b) {
            this.field_76460_b = other.field_76460_b;
        } else if (!other.field_82724_e && this.field_82724_e) {
            this.field_82724_e = other.field_82724_e;
        }
    }

    public int func_76456_a() {
        return this.field_76462_a;
    }

    public int func_76459_b() {
        return this.field_76460_b;
    }

    public int func_76458_c() {
        return this.field_76461_c;
    }

    public void func_82721_a(boolean splash) {
        this.field_82723_d = splash;
    }

    public boolean func_82720_e() {
        return this.field_82724_e;
    }

    public boolean func_76455_a(EntityLivingBase entity) {
        if (this.field_76460_b > 0) {
            Potion potion = Potion.field_76425_a[this.field_76462_a];
            if (potion != null && potion.func_76397_a(this.field_76460_b, this.field_76461_c)) {
                potion.func_76394_a(entity, this.field_76461_c);
            }
            this.field_76460_b--;
        }
        return this.field_76460_b > 0;
    }

    public String func_76453_d() {
        Potion potion = this.field_76462_a >= 0 && this.field_76462_a < Potion.field_76425_a.length ? Potion.field_76425_a[this.field_76462_a] : null;
        return potion == null ? "potion.unknown" : potion.func_76393_a();
    }

    public void func_100012_b(boolean maxDuration) {
        this.field_100013_f = maxDuration;
    }

    public boolean func_100011_g() {
        return this.field_100013_f;
    }

    public NBTTagCompound func_82719_a(NBTTagCompound tag) {
        tag.func_74774_a("Id", (byte) this.field_76462_a);
        tag.func_74774_a("Amplifier", (byte) this.field_76461_c);
        tag.func_74768_a("Duration", this.field_76460_b);
        tag.func_74757_a("Ambient", this.field_82724_e);
        return tag;
    }

    public static PotionEffect func_82722_b(NBTTagCompound tag) {
        int id = tag.func_74771_c("Id");
        if (id < 0 || id >= Potion.field_76425_a.length || Potion.field_76425_a[id] == null) {
            return null;
        }
        return new PotionEffect(id, tag.func_74762_e("Duration"), tag.func_74771_c("Amplifier"), tag.func_74767_n("Ambient"));
    }

    @Override
    public int hashCode() {
        return this.field_76462_a;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PotionEffect)) return false;
        PotionEffect o = (PotionEffect) other;
        return this.field_76462_a == o.field_76462_a && this.field_76461_c == o.field_76461_c
            && this.field_76460_b == o.field_76460_b && this.field_82723_d == o.field_82723_d && this.field_82724_e == o.field_82724_e;
    }

    @Override
    public String toString() {
        String s = this.func_76458_c() > 0
            ? this.func_76453_d() + " x " + (this.func_76458_c() + 1) + ", Duration: " + this.func_76459_b()
            : this.func_76453_d() + ", Duration: " + this.func_76459_b();
        return this.field_82723_d ? s + ", Splash: true" : s;
    }
}
