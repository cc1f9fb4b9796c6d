// Stand-in for Minecraft 1.7.10's net.minecraft.util.AxisAlignedBB: only the members the mod uses, under their SRG names.
package net.minecraft.util;

public class AxisAlignedBB {
    public double field_72340_a;
    public double field_72338_b;
    public double field_72339_c;
    public double field_72336_d;
    public double field_72337_e;
    public double field_72334_f;

    protected AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.field_72340_a = minX;
        this.field_72338_b = minY;
        this.field_72339_c = minZ;
        this.field_72336_d = maxX;
        this.field_72337_e = maxY;
        this.field_72334_f = maxZ;
    }

    public static AxisAlignedBB func_72330_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AxisAlignedBB func_72324_b(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.field_72340_a = minX;
        this.field_72338_b = minY;
        this.field_72339_c = minZ;
        this.field_72336_d = maxX;
        this.field_72337_e = maxY;
        this.field_72334_f = maxZ;
        return this;
    }

    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        double minX = this.field_72340_a;
        double minY = this.field_72338_b;
        double minZ = this.field_72339_c;
        double maxX = this.field_72336_d;
        double maxY = this.field_72337_e;
        double maxZ = this.field_72334_f;
        if (x < 0.0D) minX += x;
        if (x > 0.0D) maxX += x;
        if (y < 0.0D) minY += y;
        if (y > 0.0D) maxY += y;
        if (z < 0.0D) minZ += z;
        if (z > 0.0D) maxZ += z;
        return func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return func_72330_a(this.field_72340_a - x, this.field_72338_b - y, this.field_72339_c - z,
            this.field_72336_d + x, this.field_72337_e + y, this.field_72334_f + z);
    }

    public AxisAlignedBB func_111270_a(AxisAlignedBB other) {
        return func_72330_a(Math.min(this.field_72340_a, other.field_72340_a), Math.min(this.field_72338_b, other.field_72338_b),
            Math.min(this.field_72339_c, other.field_72339_c), Math.max(this.field_72336_d, other.field_72336_d),
            Math.max(this.field_72337_e, other.field_72337_e), Math.max(this.field_72334_f, other.field_72334_f));
    }

    public AxisAlignedBB func_72325_c(double x, double y, double z) {
        return func_72330_a(this.field_72340_a + x, this.field_72338_b + y, this.field_72339_c + z,
            this.field_72336_d + x, this.field_72337_e + y, this.field_72334_f + z);
    }

    public double func_72316_a(AxisAlignedBB other, double offset) {
        if (other.field_72337_e > this.field_72338_b && other.field_72338_b < this.field_72337_e
            && other.field_72334_f > this.field_72339_c && other.field_72339_c < this.field_72334_f) {
            if (offset > 0.0D && other.field_72336_d <= this.field_72340_a) {
                double d = this.field_72340_a - other.field_72336_d;
                if (d < offset) offset = d;
            }
            if (offset < 0.0D && other.field_72340_a >= this.field_72336_d) {
                double d = this.field_72336_d - other.field_72340_a;
                if (d > offset) offset = d;
            }
        }
        return offset;
    }

    public double func_72323_b(AxisAlignedBB other, double offset) {
        if (other.field_72336_d > this.field_72340_a && other.field_72340_a < this.field_72336_d
            && other.field_72334_f > this.field_72339_c && other.field_72339_c < this.field_72334_f) {
            if (offset > 0.0D && other.field_72337_e <= this.field_72338_b) {
                double d = this.field_72338_b - other.field_72337_e;
                if (d < offset) offset = d;
            }
            if (offset < 0.0D && other.field_72338_b >= this.field_72337_e) {
                double d = this.field_72337_e - other.field_72338_b;
                if (d > offset) offset = d;
            }
        }
        return offset;
    }

    public double func_72322_c(AxisAlignedBB other, double offset) {
        if (other.field_72336_d > this.field_72340_a && other.field_72340_a < this.field_72336_d
            && other.field_72337_e > this.field_72338_b && other.field_72338_b < this.field_72337_e) {
            if (offset > 0.0D && other.field_72334_f <= this.field_72339_c) {
                double d = this.field_72339_c - other.field_72334_f;
                if (d < offset) offset = d;
            }
            if (offset < 0.0D && other.field_72339_c >= this.field_72334_f) {
                double d = this.field_72334_f - other.field_72339_c;
                if (d > offset) offset = d;
            }
        }
        return offset;
    }

    public boolean func_72326_a(AxisAlignedBB other) {
        return other.field_72336_d > this.field_72340_a && other.field_72340_a < this.field_72336_d
            && other.field_72337_e > this.field_72338_b && other.field_72338_b < this.field_72337_e
            && other.field_72334_f > this.field_72339_c && other.field_72339_c < this.field_72334_f;
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        this.field_72340_a += x;
        this.field_72338_b += y;
        this.field_72339_c += z;
        this.field_72336_d += x;
        this.field_72337_e += y;
        this.field_72334_f += z;
        return this;
    }

    public boolean func_72318_a(Vec3 vec) {
        return vec.field_72450_a > this.field_72340_a && vec.field_72450_a < this.field_72336_d
            && vec.field_72448_b > this.field_72338_b && vec.field_72448_b < this.field_72337_e
            && vec.field_72449_c > this.field_72339_c && vec.field_72449_c < this.field_72334_f;
    }

    public double func_72320_b() {
        return (this.field_72336_d - this.field_72340_a + this.field_72337_e - this.field_72338_b + this.field_72334_f - this.field_72339_c) / 3.0D;
    }

    public AxisAlignedBB func_72331_e(double x, double y, double z) {
        return func_72330_a(this.field_72340_a + x, this.field_72338_b + y, this.field_72339_c + z,
            this.field_72336_d - x, this.field_72337_e - y, this.field_72334_f - z);
    }

    public AxisAlignedBB func_72329_c() {
        return func_72330_a(this.field_72340_a, this.field_72338_b, this.field_72339_c, this.field_72336_d, this.field_72337_e, this.field_72334_f);
    }

    public MovingObjectPosition func_72327_a(Vec3 start, Vec3 end) {
        Vec3 minXHit = start.func_72429_b(end, this.field_72340_a);
        Vec3 maxXHit = start.func_72429_b(end, this.field_72336_d);
        Vec3 minYHit = start.func_72435_c(end, this.field_72338_b);
        Vec3 maxYHit = start.func_72435_c(end, this.field_72337_e);
        Vec3 minZHit = start.func_72434_d(end, this.field_72339_c);
        Vec3 maxZHit = start.func_72434_d(end, this.field_72334_f);
        if (!this.inYZ(minXHit)) minXHit = null;
        if (!this.inYZ(maxXHit)) maxXHit = null;
        if (!this.inXZ(minYHit)) minYHit = null;
        if (!this.inXZ(maxYHit)) maxYHit = null;
        if (!this.inXY(minZHit)) minZHit = null;
        if (!this.inXY(maxZHit)) maxZHit = null;

        Vec3[] hits = new Vec3[] { minYHit, maxYHit, minZHit, maxZHit, minXHit, maxXHit };
        Vec3 best = null;
        int side = -1;
        for (int i = 0; i < hits.length; i++) {
            Vec3 hit = hits[i];
            if (hit != null && (best == null || start.func_72436_e(hit) < start.func_72436_e(best))) {
                best = hit;
                side = i;
            }
        }
        if (best == null) {
            return null;
        }
        return new MovingObjectPosition(0, 0, 0, side, best);
    }

    private boolean inYZ(Vec3 vec) {
        return vec != null && vec.field_72448_b >= this.field_72338_b && vec.field_72448_b <= this.field_72337_e
            && vec.field_72449_c >= this.field_72339_c && vec.field_72449_c <= this.field_72334_f;
    }

    private boolean inXZ(Vec3 vec) {
        return vec != null && vec.field_72450_a >= this.field_72340_a && vec.field_72450_a <= this.field_72336_d
            && vec.field_72449_c >= this.field_72339_c && vec.field_72449_c <= this.field_72334_f;
    }

    private boolean inXY(Vec3 vec) {
        return vec != null && vec.field_72450_a >= this.field_72340_a && vec.field_72450_a <= this.field_72336_d
            && vec.field_72448_b >= this.field_72338_b && vec.field_72448_b <= this.field_72337_e;
    }

    public void func_72328_c(AxisAlignedBB other) {
        this.func_72324_b(other.field_72340_a, other.field_72338_b, other.field_72339_c, other.field_72336_d, other.field_72337_e, other.field_72334_f);
    }

    @Override
    public String toString() {
        return "box[" + this.field_72340_a + ", " + this.field_72338_b + ", " + this.field_72339_c + " -> "
            + this.field_72336_d + ", " + this.field_72337_e + ", " + this.field_72334_f + "]";
    }
}
