// Stand-in for Minecraft 1.7.10's net.minecraft.entity.EntityLivingBase: only the members the mod uses, under their SRG names.
package net.minecraft.entity;

import JinRyuu.DragonBC.common.DBCPlayerDamage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ServersideAttributeMap;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {
    private BaseAttributeMap field_110155_d;
    private final HashMap<Integer, PotionEffect> field_70713_bf = new HashMap<Integer, PotionEffect>();
    private float health;
    private float field_110151_bq;
    public boolean field_82175_bq;
    public int field_110158_av;
    public int field_70737_aN;
    public int field_70738_aO;
    public float field_70739_aP;
    public int field_70725_aQ;
    public float field_70732_aI;
    public float field_70733_aJ;
    public float field_70722_aY;
    public float field_70721_aZ;
    public float field_70754_ba;
    public int field_70771_an = 20;
    public float field_70760_ar;
    public float field_70761_aq;
    public float field_70759_as;
    public float field_70758_at;
    public float field_70747_aH = 0.02F;
    protected EntityPlayer field_70717_bb;
    protected int field_70718_bc;
    protected float field_110153_bc;
    protected boolean field_70703_bu;
    public float field_70702_br;
    public float field_70701_bs;
    private EntityLivingBase field_70755_b;
    private int field_70756_c;
    private EntityLivingBase field_110150_bn;
    private int field_142016_bo;
    private float field_70746_aG;
    protected int field_70708_bq;

    public EntityLivingBase(World world) {
        super(world);
        this.field_110155_d = new ServersideAttributeMap();
        this.func_110147_ax();
        this.func_70606_j(this.func_110138_aP());
        this.field_70156_m = true;
        this.field_70761_aq = (float) (Math.random() * Math.PI * 2.0D);
        this.field_70759_as = this.field_70177_z;
    }

    protected void func_70088_a() {
    }

    protected void func_70037_a(NBTTagCompound tag) {
        if (tag.func_74764_b("HealF")) {
            this.func_70606_j(tag.func_74760_g("HealF"));
        }
    }

    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74776_a("HealF", this.func_110143_aJ());
    }

    protected void func_110147_ax() {
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
    }

    public BaseAttributeMap func_110140_aT() {
        if (this.field_110155_d == null) {
            this.field_110155_d = new ServersideAttributeMap();
        }
        return this.field_110155_d;
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return this.func_110140_aT().func_111151_a(attribute);
    }

    public final float func_110143_aJ() {
        return this.health;
    }

    public void func_70606_j(float value) {
        float max = this.func_110138_aP();
        this.health = value < 0.0F ? 0.0F : (value > max ? max : value);
    }

    public final float func_110138_aP() {
        IAttributeInstance max = this.func_110148_a(SharedMonsterAttributes.field_111267_a);
        return max == null ? 0.0F : (float) max.func_111126_e();
    }

    public void func_70691_i(float amount) {
        float h = this.func_110143_aJ();
        if (h > 0.0F) {
            this.func_70606_j(h + amount);
        }
    }

    public float func_110139_bj() {
        return this.field_110151_bq;
    }

    public void func_110149_m(float amount) {
        this.field_110151_bq = amount < 0.0F ? 0.0F : amount;
    }

    public boolean func_70089_S() {
        return !this.field_70128_L && this.func_110143_aJ() > 0.0F;
    }

    public boolean func_70067_L() {
        return !this.field_70128_L;
    }

    public boolean func_70104_M() {
        return !this.field_70128_L;
    }

    public float func_70047_e() {
        return this.field_70131_O * 0.85F;
    }

    public Vec3 func_70040_Z() {
        return this.func_70676_i(1.0F);
    }

    public Vec3 func_70676_i(float partialTicks) {
        float yaw;
        float pitch;
        if (partialTicks == 1.0F) {
            yaw = this.field_70177_z;
            pitch = this.field_70125_A;
        } else {
            yaw = this.field_70126_B + (this.field_70177_z - this.field_70126_B) * partialTicks;
            pitch = this.field_70127_C + (this.field_70125_A - this.field_70127_C) * partialTicks;
        }
        double cy = Math.cos(-yaw * 0.017453292F - (float) Math.PI);
        double sy = Math.sin(-yaw * 0.017453292F - (float) Math.PI);
        double cp = -Math.cos(-pitch * 0.017453292F);
        double sp = Math.sin(-pitch * 0.017453292F);
        return Vec3.func_72443_a(sy * cp, sp, cy * cp);
    }

    public MovingObjectPosition func_70614_a(double distance, float partialTicks) {
        Vec3 from = this.func_70666_h(partialTicks);
        Vec3 look = this.func_70676_i(partialTicks);
        Vec3 to = from.func_72441_c(look.field_72450_a * distance, look.field_72448_b * distance, look.field_72449_c * distance);
        return this.field_70170_p.func_147447_a(from, to, false, false, true);
    }

    public Vec3 func_70666_h(float partialTicks) {
        if (partialTicks == 1.0F) {
            return Vec3.func_72443_a(this.field_70165_t, this.field_70163_u + (double) this.func_70047_e(), this.field_70161_v);
        }
        double x = this.field_70169_q + (this.field_70165_t - this.field_70169_q) * (double) partialTicks;
        double y = this.field_70167_r + (this.field_70163_u - this.field_70167_r) * (double) partialTicks;
        double z = this.field_70166_s + (this.field_70161_v - this.field_70166_s) * (double) partialTicks;
        return Vec3.func_72443_a(x, y + (double) this.func_70047_e(), z);
    }

    public boolean func_70685_l(Entity other) {
        if (other == null || this.field_70170_p == null) {
            return false;
        }
        Vec3 from = Vec3.func_72443_a(this.field_70165_t, this.field_70163_u + (double) this.func_70047_e(), this.field_70161_v);
        Vec3 to = Vec3.func_72443_a(other.field_70165_t, other.field_70163_u + (double) other.func_70047_e(), other.field_70161_v);
        return this.field_70170_p.func_72933_a(from, to) == null;
    }

    public void func_70634_a(double x, double y, double z) {
        this.func_70012_b(x, y, z, this.field_70177_z, this.field_70125_A);
    }

    public abstract ItemStack func_70694_bm();

    public abstract ItemStack func_71124_b(int slot);

    public abstract void func_70062_b(int slot, ItemStack stack);

    public abstract ItemStack[] func_70035_c();

    public int func_70658_aO() {
        return 0;
    }

    public float func_70689_ay() {
        return this.field_70746_aG;
    }

    public void func_70659_e(float speed) {
        this.field_70746_aG = speed;
    }

    public EntityLivingBase func_70643_av() {
        return this.field_70755_b;
    }

    public int func_142015_aE() {
        return this.field_70756_c;
    }

    public void func_70604_c(EntityLivingBase target) {
        this.field_70755_b = target;
        this.field_70756_c = this.field_70173_aa;
    }

    public EntityLivingBase func_110144_aD() {
        return this.field_110150_bn;
    }

    public int func_142013_aG() {
        return this.field_142016_bo;
    }

    public void func_130011_c(Entity entity) {
        if (entity instanceof EntityLivingBase) {
            this.field_110150_bn = (EntityLivingBase) entity;
        } else {
            this.field_110150_bn = null;
        }
        this.field_142016_bo = this.field_70173_aa;
    }

    public boolean func_142014_c(EntityLivingBase other) {
        return false;
    }

    public Collection<PotionEffect> func_70651_bq() {
        return this.field_70713_bf.values();
    }

    public boolean func_82165_m(int potionId) {
        return this.field_70713_bf.containsKey(Integer.valueOf(potionId));
    }

    public void func_70690_d(PotionEffect effect) {
        if (effect == null) {
            return;
        }
        PotionEffect existing = this.field_70713_bf.get(Integer.valueOf(effect.func_76456_a()));
        if (existing != null) {
            existing.func_76452_a(effect);
        } else {
            this.field_70713_bf.put(Integer.valueOf(effect.func_76456_a()), effect);
        }
    }

    public PotionEffect func_70660_b(Potion potion) {
        return this.field_70713_bf.get(Integer.valueOf(potion.field_76415_H));
    }

    protected void func_70679_bo() {
        Iterator<Integer> ids = this.field_70713_bf.keySet().iterator();
        while (ids.hasNext()) {
            Integer id = ids.next();
            PotionEffect effect = this.field_70713_bf.get(id);
            if (!effect.func_76455_a(this) && (this.field_70170_p == null || !this.field_70170_p.field_72995_K)) {
                ids.remove();
            }
        }
    }

    public void func_82170_o(int potionId) {
        this.field_70713_bf.remove(Integer.valueOf(potionId));
    }

    public void func_70674_bp() {
        this.field_70713_bf.clear();
    }

    public void func_71038_i() {
        if (!this.field_82175_bq || this.field_110158_av >= 3 || this.field_110158_av < 0) {
            this.field_110158_av = -1;
            this.field_82175_bq = true;
        }
    }

    protected void func_82168_bl() {
        if (this.field_82175_bq) {
            ++this.field_110158_av;
            if (this.field_110158_av >= 6) {
                this.field_110158_av = 0;
                this.field_82175_bq = false;
            }
        } else {
            this.field_110158_av = 0;
        }
        this.field_70733_aJ = (float) this.field_110158_av / 6.0F;
    }

    public float func_70678_g(float partialTicks) {
        float diff = this.field_70733_aJ - this.field_70732_aI;
        if (diff < 0.0F) {
            ++diff;
        }
        return this.field_70732_aI + diff * partialTicks;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (this.func_85032_ar()) {
            return false;
        }
        if (this instanceof EntityPlayer && ((EntityPlayer) this).field_71075_bZ.field_75102_a && source != DamageSource.field_76380_i) {
            return false;
        }
        if (this.field_70170_p != null && this.field_70170_p.field_72995_K) {
            return false;
        }
        this.field_70708_bq = 0;
        if (this.func_110143_aJ() <= 0.0F) {
            return false;
        }
        this.field_70721_aZ = 1.5F;
        boolean fresh = true;
        if ((float) this.field_70172_ad > (float) this.field_70771_an / 2.0F) {
            if (amount <= this.field_110153_bc) {
                return false;
            }
            this.func_70665_d(source, amount - this.field_110153_bc);
            this.field_110153_bc = amount;
            fresh = false;
        } else {
            this.field_110153_bc = amount;
            this.field_70172_ad = this.field_70771_an;
            this.func_70665_d(source, amount);
            this.field_70737_aN = this.field_70738_aO = 10;
        }
        this.field_70739_aP = 0.0F;
        Entity attacker = source == null ? null : source.func_76346_g();
        if (attacker != null) {
            if (attacker instanceof EntityLivingBase) {
                this.func_70604_c((EntityLivingBase) attacker);
            }
            if (attacker instanceof EntityPlayer) {
                this.field_70718_bc = 100;
                this.field_70717_bb = (EntityPlayer) attacker;
            }
        }
        if (fresh) {
            this.func_70018_K();
            if (attacker != null) {
                double dx = attacker.field_70165_t - this.field_70165_t;
                double dz = attacker.field_70161_v - this.field_70161_v;
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (Math.random() - Math.random()) * 0.01D;
                    dz = (Math.random() - Math.random()) * 0.01D;
                }
                this.field_70739_aP = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - this.field_70177_z;
                this.func_70653_a(attacker, amount, dx, dz);
            }
        }
        if (this.func_110143_aJ() <= 0.0F) {
            this.func_70645_a(source);
        }
        return true;
    }

    public void func_70653_a(Entity attacker, float amount, double dx, double dz) {
        IAttributeInstance resistance = this.func_110148_a(SharedMonsterAttributes.field_111266_c);
        double resist = resistance == null ? 0.0D : resistance.func_111126_e();
        if (this.field_70146_Z.nextDouble() >= resist) {
            this.field_70160_al = true;
            float len = (float) Math.sqrt(dx * dx + dz * dz);
            float strength = 0.4F;
            this.field_70159_w /= 2.0D;
            this.field_70181_x /= 2.0D;
            this.field_70179_y /= 2.0D;
            this.field_70159_w -= dx / (double) len * (double) strength;
            this.field_70181_x += (double) strength;
            this.field_70179_y -= dz / (double) len * (double) strength;
            if (this.field_70181_x > 0.4000000059604645D) {
                this.field_70181_x = 0.4000000059604645D;
            }
        }
    }

    protected void func_70665_d(DamageSource source, float amount) {
        if (this.func_85032_ar()) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return;
        }
        amount = hurt.ammount;
        if (amount <= 0.0F) {
            return;
        }
        // Dragon Block C takes a player's hit from Body here, after the hurt listeners.
        if (this instanceof EntityPlayer && DBCPlayerDamage.takeFromBody((EntityPlayer) this, source, amount)) {
            return;
        }
        float before = amount;
        amount = Math.max(amount - this.func_110139_bj(), 0.0F);
        this.func_110149_m(this.func_110139_bj() - (before - amount));
        if (amount != 0.0F) {
            this.func_70606_j(this.func_110143_aJ() - amount);
        }
    }

    public void func_70645_a(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        Entity attacker = source == null ? null : source.func_76346_g();
        if (attacker instanceof EntityLivingBase) {
            ((EntityLivingBase) attacker).func_130011_c(this);
        }
        this.func_70106_y();
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        this.func_82168_bl();
        this.func_70636_d();
        this.field_70760_ar = this.field_70761_aq;
        this.field_70758_at = this.field_70759_as;
    }

    public void func_70030_z() {
        this.field_70732_aI = this.field_70733_aJ;
        super.func_70030_z();
        if (this.field_70737_aN > 0) {
            --this.field_70737_aN;
        }
        if (this.field_70172_ad > 0) {
            --this.field_70172_ad;
        }
        if (this.field_70755_b != null && (!this.field_70755_b.func_70089_S() || this.field_70173_aa - this.field_70756_c > 100)) {
            this.field_70755_b = null;
        }
        if (this.field_70718_bc > 0) {
            --this.field_70718_bc;
        } else {
            this.field_70717_bb = null;
        }
        if (this.field_110150_bn != null && !this.field_110150_bn.func_70089_S()) {
            this.field_110150_bn = null;
        }
        this.func_70679_bo();
        this.field_70722_aY = this.field_70721_aZ;
        this.field_70721_aZ *= 0.6F;
        if (this.field_70721_aZ < 0.01F) {
            this.field_70721_aZ = 0.0F;
        }
    }

    public void func_70636_d() {
        if (Math.abs(this.field_70159_w) < 0.005D) {
            this.field_70159_w = 0.0D;
        }
        if (Math.abs(this.field_70181_x) < 0.005D) {
            this.field_70181_x = 0.0D;
        }
        if (Math.abs(this.field_70179_y) < 0.005D) {
            this.field_70179_y = 0.0D;
        }
        // Walking or swimming: strafe and forward push the motion along the facing (less in water and in the air).
        boolean water = this.func_70090_H();
        float strafe = this.field_70702_br * 0.98F;
        float forward = this.field_70701_bs * 0.98F;
        float push = strafe * strafe + forward * forward;
        if (push >= 1.0E-4F) {
            push = (water ? 0.02F : this.field_70122_E ? this.func_70689_ay() : this.field_70747_aH) / Math.max(1.0F, (float) Math.sqrt(push));
            double yaw = Math.toRadians(this.field_70177_z);
            this.field_70159_w += (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * push;
            this.field_70179_y += (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * push;
        }
        if (this.field_70159_w != 0.0D || this.field_70179_y != 0.0D) {
            this.func_70091_d(this.field_70159_w, 0.0D, this.field_70179_y);
        }
        float friction = water ? 0.8F : 0.54600006F;
        this.field_70159_w *= (double) friction;
        this.field_70181_x *= (double) friction;
        this.field_70179_y *= (double) friction;
    }

    public boolean func_70617_f_() {
        return false;
    }

    public EntityPlayer func_94060_bK() {
        return this.field_70717_bb;
    }
}
