// Stand-in for Minecraft 1.7.10's net.minecraft.client.model.ModelRenderer: only the members the mod uses, under their SRG names.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    public float field_78801_a;
    public float field_78799_b;
    private int field_78803_o;
    private int field_78813_p;
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;
    public boolean field_78809_i;
    public boolean field_78806_j;
    public boolean field_78807_k;
    public List field_78804_l;
    public List field_78805_m;
    public final String field_78802_n;
    private ModelBase field_78810_s;
    public float field_82906_o;
    public float field_82908_p;
    public float field_82907_q;

    public ModelRenderer(ModelBase model, String name) {
        this.field_78801_a = 64.0F;
        this.field_78799_b = 32.0F;
        this.field_78806_j = true;
        this.field_78804_l = new ArrayList();
        this.field_78810_s = model;
        if (model != null) {
            model.field_78092_r.add(this);
            this.func_78787_b(model.field_78090_t, model.field_78089_u);
        }
        this.field_78802_n = name;
    }

    public ModelRenderer(ModelBase model) {
        this(model, (String) null);
    }

    public ModelRenderer(ModelBase model, int textureX, int textureY) {
        this(model);
        this.func_78784_a(textureX, textureY);
    }

    public void func_78792_a(ModelRenderer child) {
        if (this.field_78805_m == null) {
            this.field_78805_m = new ArrayList();
        }
        this.field_78805_m.add(child);
    }

    public ModelRenderer func_78784_a(int x, int y) {
        this.field_78803_o = x;
        this.field_78813_p = y;
        return this;
    }

    public ModelRenderer func_78786_a(String name, float x, float y, float z, int dx, int dy, int dz) {
        name = this.field_78802_n + "." + name;
        TextureOffset offset = this.field_78810_s == null ? null : this.field_78810_s.func_78084_a(name);
        if (offset != null) {
            this.func_78784_a(offset.field_78783_a, offset.field_78782_b);
        }
        this.field_78804_l.add(new ModelBox(this, this.field_78803_o, this.field_78813_p, x, y, z, dx, dy, dz, 0.0F).func_78244_a(name));
        return this;
    }

    public ModelRenderer func_78789_a(float x, float y, float z, int dx, int dy, int dz) {
        this.field_78804_l.add(new ModelBox(this, this.field_78803_o, this.field_78813_p, x, y, z, dx, dy, dz, 0.0F));
        return this;
    }

    public void func_78790_a(float x, float y, float z, int dx, int dy, int dz, float inflate) {
        this.field_78804_l.add(new ModelBox(this, this.field_78803_o, this.field_78813_p, x, y, z, dx, dy, dz, inflate));
    }

    public void func_78793_a(float x, float y, float z) {
        this.field_78800_c = x;
        this.field_78797_d = y;
        this.field_78798_e = z;
    }

    public void func_78785_a(float scale) {
    }

    public void func_78791_b(float scale) {
    }

    public void func_78794_c(float scale) {
    }

    public ModelRenderer func_78787_b(int width, int height) {
        this.field_78801_a = width;
        this.field_78799_b = height;
        return this;
    }
}
