// Stand-in for Minecraft 1.7.10's net.minecraft.util.Vec3: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public class Vec3 {
    public double field_72450_a;
    public double field_72448_b;
    public double field_72449_c;

    protected Vec3(double x, double y, double z) {
        if (x == -0.0D) x = 0.0D;
        if (y == -0.0D) y = 0.0D;
        if (z == -0.0D) z = 0.0D;
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    public static Vec3 func_72443_a(double x, double y, double z) {
        return new Vec3(x, y, z);
    }

    protected Vec3 func_72439_b(double x, double y, double z) {
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
        return this;
    }

    public Vec3 func_72444_a(Vec3 other) {
        return func_72443_a(other.field_72450_a - this.field_72450_a, other.field_72448_b - this.field_72448_b, other.field_72449_c - this.field_72449_c);
    }

    public Vec3 func_72432_b() {
        double length = Math.sqrt(this.field_72450_a * this.field_72450_a + this.field_72448_b * this.field_72448_b + this.field_72449_c * this.field_72449_c);
        return length < 1.0E-4D ? func_72443_a(0.0D, 0.0D, 0.0D) : func_72443_a(this.field_72450_a / length, this.field_72448_b / length, this.field_72449_c / length);
    }

    public double func_72430_b(Vec3 other) {
        return this.field_72450_a * other.field_72450_a + this.field_72448_b * other.field_72448_b + this.field_72449_c * other.field_72449_c;
    }

    public Vec3 func_72431_c(Vec3 other) {
        return func_72443_a(this.field_72448_b * other.field_72449_c - this.field_72449_c * other.field_72448_b,
            this.field_72449_c * other.field_72450_a - this.field_72450_a * other.field_72449_c,
            this.field_72450_a * other.field_72448_b - this.field_72448_b * other.field_72450_a);
    }

    public Vec3 func_72441_c(double x, double y, double z) {
        return func_72443_a(this.field_72450_a + x, this.field_72448_b + y, this.field_72449_c + z);
    }

    public double func_72438_d(Vec3 other) {
        return Math.sqrt(this.func_72436_e(other));
    }

    public double func_72436_e(Vec3 other) {
        double dx = other.field_72450_a - this.field_72450_a;
        double dy = other.field_72448_b - this.field_72448_b;
        double dz = other.field_72449_c - this.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_72445_d(double x, double y, double z) {
        double dx = x - this.field_72450_a;
        double dy = y - this.field_72448_b;
        double dz = z - this.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_72433_c() {
        return Math.sqrt(this.field_72450_a * this.field_72450_a + this.field_72448_b * this.field_72448_b + this.field_72449_c * this.field_72449_c);
    }

    public Vec3 func_72429_b(Vec3 end, double x) {
        double dx = end.field_72450_a - this.field_72450_a;
        double dy = end.field_72448_b - this.field_72448_b;
        double dz = end.field_72449_c - this.field_72449_c;
        if (dx * dx < 1.0E-7D) return null;
        double t = (x - this.field_72450_a) / dx;
        return t >= 0.0D && t <= 1.0D ? func_72443_a(this.field_72450_a + dx * t, this.field_72448_b + dy * t, this.field_72449_c + dz * t) : null;
    }

    public Vec3 func_72435_c(Vec3 end, double y) {
        double dx = end.field_72450_a - this.field_72450_a;
        double dy = end.field_72448_b - this.field_72448_b;
        double dz = end.field_72449_c - this.field_72449_c;
        if (dy * dy < 1.0E-7D) return null;
        double t = (y - this.field_72448_b) / dy;
        return t >= 0.0D && t <= 1.0D ? func_72443_a(this.field_72450_a + dx * t, this.field_72448_b + dy * t, this.field_72449_c + dz * t) : null;
    }

    public Vec3 func_72434_d(Vec3 end, double z) {
        double dx = end.field_72450_a - this.field_72450_a;
        double dy = end.field_72448_b - this.field_72448_b;
        double dz = end.field_72449_c - this.field_72449_c;
        if (dz * dz < 1.0E-7D) return null;
        double t = (z - this.field_72449_c) / dz;
        return t >= 0.0D && t <= 1.0D ? func_72443_a(this.field_72450_a + dx * t, this.field_72448_b + dy * t, this.field_72449_c + dz * t) : null;
    }

    public void func_72442_b(float angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double x = this.field_72450_a * c + this.field_72449_c * s;
        double z = this.field_72449_c * c - this.field_72450_a * s;
        this.field_72450_a = x;
        this.field_72449_c = z;
    }

    public void func_72440_a(float angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double y = this.field_72448_b * c + this.field_72449_c * s;
        double z = this.field_72449_c * c - this.field_72448_b * s;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    @Override
    public String toString() {
        return "(" + this.field_72450_a + ", " + this.field_72448_b + ", " + this.field_72449_c + ")";
    }
}
