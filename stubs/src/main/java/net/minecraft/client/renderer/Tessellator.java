// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.Tessellator: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

public class Tessellator {
    public static Tessellator field_78398_a = new Tessellator(2097152);

    private final int field_78388_E;
    private int field_78406_i;
    private int field_78405_h;
    private boolean field_78415_z;
    private double field_78408_v;
    private double field_78407_w;
    private double field_78417_x;
    private int field_78402_m;
    private boolean field_78414_p;
    private int field_78401_l;
    private boolean field_78400_o;
    private double field_78403_k;
    private double field_78399_n;

    public Tessellator(int bufferSize) {
        this.field_78388_E = bufferSize;
    }

    public int func_78381_a() {
        int count = this.field_78406_i;
        this.field_78415_z = false;
        this.field_78406_i = 0;
        this.field_78414_p = false;
        this.field_78400_o = false;
        return count * 32;
    }

    public void func_78382_b() {
        this.func_78371_b(7);
    }

    public void func_78371_b(int mode) {
        this.field_78415_z = true;
        this.field_78405_h = mode;
        this.field_78406_i = 0;
        this.field_78414_p = false;
        this.field_78400_o = false;
    }

    public boolean isDrawing() {
        return this.field_78415_z;
    }

    public int getVertexCount() {
        return this.field_78406_i;
    }

    public void func_78385_a(double u, double v) {
        this.field_78403_k = u;
        this.field_78399_n = v;
    }

    public void func_78380_c(int brightness) {
        this.field_78401_l = brightness;
    }

    public void func_78386_a(float r, float g, float b) {
        this.func_78370_a((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), 255);
    }

    public void func_78369_a(float r, float g, float b, float a) {
        this.func_78370_a((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    public void func_78376_a(int r, int g, int b) {
        this.func_78370_a(r, g, b, 255);
    }

    public void func_78370_a(int r, int g, int b, int a) {
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        a = Math.max(0, Math.min(255, a));
        this.field_78402_m = a << 24 | b << 16 | g << 8 | r;
        this.field_78414_p = true;
    }

    public void func_78378_d(int rgb) {
        this.func_78376_a(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255);
    }

    public void func_78384_a(int rgb, int alpha) {
        this.func_78370_a(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, alpha);
    }

    public void func_78383_c() {
    }

    public void func_78375_b(float x, float y, float z) {
    }

    public void func_78374_a(double x, double y, double z, double u, double v) {
        this.func_78385_a(u, v);
        this.func_78377_a(x, y, z);
    }

    public void func_78377_a(double x, double y, double z) {
        ++this.field_78406_i;
    }

    public void func_78373_b(double x, double y, double z) {
        this.field_78408_v = x;
        this.field_78407_w = y;
        this.field_78417_x = z;
    }

    public void func_78372_c(float x, float y, float z) {
        this.field_78408_v += x;
        this.field_78407_w += y;
        this.field_78417_x += z;
    }
}
