// Stand-in for Minecraft 1.7.10's net.minecraft.entity.Entity: only the members the mod uses, under their SRG names.
package net.minecraft.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public abstract class Entity {
    private static int nextEntityID;

    private int field_145783_c;
    public boolean field_70156_m;
    public Entity field_70153_n;
    public Entity field_70154_o;
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public final AxisAlignedBB field_70121_D;
    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public boolean field_70132_H;
    public boolean field_70133_I;
    public boolean field_70128_L;
    public float field_70129_M;
    public float field_70130_N;
    public float field_70131_O;
    public float field_70143_R;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70139_V;
    public boolean field_70145_X;
    protected Random field_70146_Z;
    public int field_70173_aa;
    public int field_70174_ab = 1;
    public int field_70172_ad;
    protected boolean field_70171_ac;
    private int field_70151_c;
    protected boolean field_70178_ae;
    protected DataWatcher field_70180_af;
    public boolean field_70160_al;
    public boolean field_70158_ak;
    public int field_71093_bK;
    private boolean field_83001_bt;
    protected UUID field_96093_i;
    private NBTTagCompound customEntityData;

    public Entity(World world) {
        this.field_145783_c = nextEntityID++;
        this.field_70130_N = 0.6F;
        this.field_70131_O = 1.8F;
        this.field_70121_D = AxisAlignedBB.func_72330_a(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
        this.field_70146_Z = new Random();
        this.field_96093_i = UUID.randomUUID();
        this.field_70170_p = world;
        this.func_70107_b(0.0D, 0.0D, 0.0D);
        if (world != null && world.field_73011_w != null) {
            this.field_71093_bK = world.field_73011_w.field_76574_g;
        }
        this.field_70180_af = new DataWatcher(this);
        this.field_70180_af.func_75682_a(0, Byte.valueOf((byte) 0));
        this.field_70180_af.func_75682_a(1, Short.valueOf((short) 300));
        this.func_70088_a();
    }

    protected abstract void func_70088_a();

    protected abstract void func_70037_a(NBTTagCompound tag);

    protected abstract void func_70014_b(NBTTagCompound tag);

    public int func_145782_y() {
        return this.field_145783_c;
    }

    public void func_145769_d(int id) {
        this.field_145783_c = id;
    }

    public UUID func_110124_au() {
        return this.field_96093_i;
    }

    public DataWatcher func_70096_w() {
        return this.field_70180_af;
    }

    public NBTTagCompound getEntityData() {
        if (this.customEntityData == null) {
            this.customEntityData = new NBTTagCompound();
        }
        return this.customEntityData;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    protected void func_70105_a(float width, float height) {
        if (width != this.field_70130_N || height != this.field_70131_O) {
            this.field_70130_N = width;
            this.field_70131_O = height;
            this.field_70121_D.field_72336_d = this.field_70121_D.field_72340_a + (double) width;
            this.field_70121_D.field_72334_f = this.field_70121_D.field_72339_c + (double) width;
            this.field_70121_D.field_72337_e = this.field_70121_D.field_72338_b + (double) height;
        }
    }

    protected void func_70101_b(float yaw, float pitch) {
        this.field_70177_z = yaw % 360.0F;
        this.field_70125_A = pitch % 360.0F;
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        double half = (double) this.field_70130_N / 2.0D;
        double minY = y - (double) this.field_70129_M + (double) this.field_70139_V;
        this.field_70121_D.field_72340_a = x - half;
        this.field_70121_D.field_72338_b = minY;
        this.field_70121_D.field_72339_c = z - half;
        this.field_70121_D.field_72336_d = x + half;
        this.field_70121_D.field_72337_e = minY + (double) this.field_70131_O;
        this.field_70121_D.field_72334_f = z + half;
    }

    public void func_70071_h_() {
        this.func_70030_z();
    }

    public void func_70030_z() {
        this.field_70169_q = this.field_70165_t;
        this.field_70167_r = this.field_70163_u;
        this.field_70166_s = this.field_70161_v;
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            this.field_70151_c = 0;
        } else if (this.field_70151_c > 0) {
            if (this.field_70178_ae) {
                this.field_70151_c = Math.max(0, this.field_70151_c - 4);
            } else {
                if (this.field_70151_c % 20 == 0) {
                    this.func_70097_a(DamageSource.field_76370_b, 1.0F);
                }
                --this.field_70151_c;
            }
        }
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.func_70052_a(0, this.field_70151_c > 0);
        }
        if (this.field_70163_u < -64.0D) {
            this.func_70076_C();
        }
        this.field_70171_ac = this.field_70170_p != null && this.field_70170_p.func_147439_a((int) Math.floor(this.field_70165_t),
                (int) Math.floor(this.field_70121_D.field_72338_b), (int) Math.floor(this.field_70161_v)).func_149688_o() == Material.field_151586_h;
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && !this.field_70128_L) {
            this.func_145775_I();
        }
    }

    /** Every block whose space the entity's box is in is told that the entity touches it. */
    protected void func_145775_I() {
        AxisAlignedBB box = this.field_70121_D;
        int minX = (int) Math.floor(box.field_72340_a + 0.001D);
        int minY = (int) Math.floor(box.field_72338_b + 0.001D);
        int minZ = (int) Math.floor(box.field_72339_c + 0.001D);
        int maxX = (int) Math.floor(box.field_72336_d - 0.001D);
        int maxY = (int) Math.floor(box.field_72337_e - 0.001D);
        int maxZ = (int) Math.floor(box.field_72334_f - 0.001D);
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    this.field_70170_p.func_147439_a(x, y, z).func_149670_a(this.field_70170_p, x, y, z, this);
                }
            }
        }
    }

    /** Whether the entity stands in water (set by its update). */
    public boolean func_70090_H() {
        return this.field_70171_ac;
    }

    protected void func_70076_C() {
        this.func_70106_y();
    }

    public void func_70091_d(double dx, double dy, double dz) {
        this.func_70107_b(this.field_70165_t + dx, this.field_70163_u + dy, this.field_70161_v + dz);
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = this.field_70165_t = x;
        this.field_70167_r = this.field_70163_u = y;
        this.field_70166_s = this.field_70161_v = z;
        this.field_70126_B = this.field_70177_z = yaw;
        this.field_70127_C = this.field_70125_A = pitch;
        this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
        this.func_70101_b(yaw, pitch);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70142_S = this.field_70169_q = this.field_70165_t = x;
        this.field_70137_T = this.field_70167_r = this.field_70163_u = y + (double) this.field_70129_M;
        this.field_70136_U = this.field_70166_s = this.field_70161_v = z;
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(this.func_70068_e(other));
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = this.field_70165_t - x;
        double dy = this.field_70163_u - y;
        double dz = this.field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70011_f(double x, double y, double z) {
        return Math.sqrt(this.func_70092_e(x, y, z));
    }

    public double func_70068_e(Entity other) {
        return this.func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public void func_70024_g(double x, double y, double z) {
        this.field_70159_w += x;
        this.field_70181_x += y;
        this.field_70179_y += z;
        this.field_70160_al = true;
    }

    protected void func_70018_K() {
        this.field_70133_I = true;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.func_85032_ar()) {
            return false;
        }
        this.func_70018_K();
        return false;
    }

    public void func_70015_d(int seconds) {
        int ticks = seconds * 20;
        if (this.field_70151_c < ticks) {
            this.field_70151_c = ticks;
        }
    }

    public void func_70066_B() {
        this.field_70151_c = 0;
    }

    public boolean func_70027_ad() {
        boolean remote = this.field_70170_p != null && this.field_70170_p.field_72995_K;
        return !this.field_70178_ae && (this.field_70151_c > 0 || remote && this.func_70083_f(0));
    }

    public final boolean func_70045_F() {
        return this.field_70178_ae;
    }

    public boolean func_70075_an() {
        return true;
    }

    public boolean func_85031_j(Entity attacker) {
        return false;
    }

    public boolean func_85032_ar() {
        return this.field_83001_bt;
    }

    public boolean func_70067_L() {
        return false;
    }

    public float func_70111_Y() {
        return 0.1F;
    }

    public boolean func_70104_M() {
        return false;
    }

    public boolean func_70089_S() {
        return !this.field_70128_L;
    }

    public float func_70047_e() {
        return 0.0F;
    }

    public Vec3 func_70040_Z() {
        return null;
    }

    public AxisAlignedBB func_70046_E() {
        return null;
    }

    public ItemStack[] func_70035_c() {
        return null;
    }

    public void func_70062_b(int slot, ItemStack stack) {
    }

    public boolean func_70115_ae() {
        return this.field_70154_o != null;
    }

    public int func_70070_b(float partialTicks) {
        return 15 << 20 | 15 << 4;
    }

    public float func_70013_c(float partialTicks) {
        return 1.0F;
    }

    protected boolean func_70083_f(int flag) {
        return (this.field_70180_af.func_75683_a(0) & 1 << flag) != 0;
    }

    protected void func_70052_a(int flag, boolean set) {
        byte b = this.field_70180_af.func_75683_a(0);
        if (set) {
            this.field_70180_af.func_75692_b(0, Byte.valueOf((byte) (b | 1 << flag)));
        } else {
            this.field_70180_af.func_75692_b(0, Byte.valueOf((byte) (b & ~(1 << flag))));
        }
    }

    public boolean func_70093_af() {
        return this.func_70083_f(1);
    }

    public void func_70095_a(boolean sneaking) {
        this.func_70052_a(1, sneaking);
    }

    public boolean func_70051_ag() {
        return this.func_70083_f(3);
    }

    public void func_70031_b(boolean sprinting) {
        this.func_70052_a(3, sprinting);
    }

    public boolean func_82150_aj() {
        return this.func_70083_f(5);
    }

    public void func_82142_c(boolean invisible) {
        this.func_70052_a(5, invisible);
    }

    public EntityItem func_70099_a(ItemStack stack, float yOffset) {
        if (stack == null || stack.field_77994_a == 0) {
            return null;
        }
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + (double) yOffset, this.field_70161_v, stack);
        item.field_145804_b = 10;
        if (this.field_70170_p != null) {
            this.field_70170_p.func_72838_d(item);
        }
        return item;
    }

    public String func_70005_c_() {
        return this.getClass().getSimpleName();
    }

    public World func_130014_f_() {
        return this.field_70170_p;
    }

    public boolean equals(Object other) {
        return other instanceof Entity && ((Entity) other).field_145783_c == this.field_145783_c;
    }

    public int hashCode() {
        return this.field_145783_c;
    }

    public String toString() {
        return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", this.getClass().getSimpleName(), this.func_70005_c_(),
                Integer.valueOf(this.field_145783_c), this.field_70170_p == null ? "~NULL~" : this.field_70170_p.func_72912_H().func_76065_j(),
                Double.valueOf(this.field_70165_t), Double.valueOf(this.field_70163_u), Double.valueOf(this.field_70161_v));
    }
}
