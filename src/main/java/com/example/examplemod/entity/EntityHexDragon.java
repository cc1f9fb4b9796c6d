package com.example.examplemod.entity;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.server.HexDBCBridgeDamageApplier;
import com.example.examplemod.server.HexSkillDamageSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * The golden dragon of Dragon Fist. It leaves its caster where the caster faces (homing on a
 * target when it has one) and strikes what it meets:
 * <ul>
 * <li>Normal: strikes the first entity it meets and ends.</li>
 * <li>Rush: faster, and strikes everything along its path.</li>
 * <li>Loop: coils around the first entity it meets and strikes it four times.</li>
 * <li>Blast: ends in a burst that strikes everything around the end point.</li>
 * </ul>
 * A piercing dragon (see the constructor) keeps flying through what it strikes. The server does
 * the flight and the damage; clients draw the dragon from its owner, method and scale.
 */
public class EntityHexDragon extends Entity {

    public static final byte METHOD_NORMAL = 0;
    public static final byte METHOD_RUSH = 1;
    public static final byte METHOD_LOOP = 2;
    public static final byte METHOD_BLAST = 3;

    private static final int DW_OWNER = 20;
    private static final int DW_METHOD = 21;
    private static final int DW_SCALE = 22;

    private static final double BASE_SPEED = 1.15D;
    private static final double RUSH_SPEED = 1.6D;
    private static final double HIT_RADIUS = 1.1D;
    private static final double BLAST_RADIUS = 3.5D;
    private static final int FLIGHT_TICKS = 36;
    private static final int LOOP_TICKS = 24;
    private static final int LOOP_HITS = 4;
    private static final int GOLD = 0xFFC83A;
    private static final int GOLD_GLOW = 0xFFF1A8;

    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();

    private final Set<Integer> hitIds = new HashSet<Integer>();
    private HexTechCombatProgress.Cast mastery;
    private float damage;
    private float speedMultiplier = 1.0F;
    private boolean pierce;
    private int targetId = -1;
    private int age;
    private double dirX, dirY, dirZ = 1.0D;
    private int loopTargetId = -1;
    private int loopTicks;
    private int loopHits;

    public EntityHexDragon(World world) {
        super(world);
        this.field_70145_X = true;
        this.field_70158_ak = true;
        this.func_70105_a(1.2F, 1.2F);
    }

    /**
     * A dragon leaving {@code owner}; {@code target} may be null. {@code method} is one of the
     * {@code METHOD_} constants.
     */
    public EntityHexDragon(World world, EntityLivingBase owner, EntityLivingBase target, byte method, float damage,
                           boolean pierce) {
        this(world);
        this.mastery = HexTechCombatProgress.capture();
        this.damage = damage;
        this.pierce = pierce;
        setMethod(method);
        if (target != null) this.targetId = target.func_145782_y();
        if (owner != null) {
            setOwnerId(owner.func_145782_y());
            float head = owner.field_70759_as;
            double yaw = Math.toRadians(Float.isNaN(head) || Float.isInfinite(head) ? owner.field_70177_z : head);
            double pitch = Math.toRadians(owner.field_70125_A);
            double cosPitch = Math.cos(pitch);
            setFlightDirection(-Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
            this.func_70107_b(owner.field_70165_t + this.dirX * 1.2D,
                    owner.field_70163_u + owner.func_70047_e() * 0.8D + this.dirY * 1.2D,
                    owner.field_70161_v + this.dirZ * 1.2D);
        }
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_75682_a(DW_OWNER, Integer.valueOf(-1));
        this.field_70180_af.func_75682_a(DW_METHOD, Byte.valueOf(METHOD_NORMAL));
        this.field_70180_af.func_75682_a(DW_SCALE, Float.valueOf(1.0F));
    }

    public int getOwnerId() { return this.field_70180_af.func_75679_c(DW_OWNER); }
    private void setOwnerId(int id) { this.field_70180_af.func_75692_b(DW_OWNER, Integer.valueOf(id)); }

    public byte getMethod() { return this.field_70180_af.func_75683_a(DW_METHOD); }
    private void setMethod(byte method) {
        byte safe = method < METHOD_NORMAL || method > METHOD_BLAST ? METHOD_NORMAL : method;
        this.field_70180_af.func_75692_b(DW_METHOD, Byte.valueOf(safe));
    }

    public float getDragonScale() { return this.field_70180_af.func_111145_d(DW_SCALE); }

    /** Size of the dragon and of its strike reach; 1 is the normal size. */
    public void setScale(float scale) {
        float safe = Float.isNaN(scale) || Float.isInfinite(scale) ? 1.0F : Math.max(0.25F, Math.min(8.0F, scale));
        this.field_70180_af.func_75692_b(DW_SCALE, Float.valueOf(safe));
    }

    /** Flight speed factor from the JRMC technique's speed settings; 1 is the normal speed. */
    public void setJrmcSpeedMultiplier(float multiplier) {
        this.speedMultiplier = Float.isNaN(multiplier) || Float.isInfinite(multiplier) ? 1.0F
                : Math.max(0.2F, Math.min(5.0F, multiplier));
    }

    public EntityLivingBase getOwner() {
        if (this.field_70170_p == null) return null;
        Entity e = this.field_70170_p.func_73045_a(getOwnerId());
        return e instanceof EntityLivingBase ? (EntityLivingBase) e : null;
    }

    private void setFlightDirection(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 0.0001D) { x = 0.0D; y = 0.0D; z = 1.0D; len = 1.0D; }
        this.dirX = x / len;
        this.dirY = y / len;
        this.dirZ = z / len;
        this.field_70177_z = (float) (Math.atan2(-this.dirX, this.dirZ) * 180.0D / Math.PI);
        this.field_70125_A = (float) (-Math.atan2(this.dirY, Math.sqrt(this.dirX * this.dirX + this.dirZ * this.dirZ)) * 180.0D / Math.PI);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
        EntityLivingBase owner = getOwner();
        if (owner == null || owner.field_70128_L || owner.field_70170_p != this.field_70170_p || !(this.damage > 0.0F)) {
            this.func_70106_y();
            return;
        }
        this.age++;
        if (this.loopTargetId >= 0) {
            tickLoop(owner);
            return;
        }
        steerToTarget();
        double speed = (getMethod() == METHOD_RUSH ? RUSH_SPEED : BASE_SPEED) * this.speedMultiplier;
        int steps = Math.max(1, (int) Math.ceil(speed / 0.5D));
        for (int i = 0; i < steps && !this.field_70128_L; i++) {
            double step = speed / steps;
            this.func_70107_b(this.field_70165_t + this.dirX * step, this.field_70163_u + this.dirY * step,
                    this.field_70161_v + this.dirZ * step);
            strikeAlongPath(owner);
        }
        if (this.field_70128_L) return;
        spawnTrail();
        if (this.age >= FLIGHT_TICKS) finish(owner);
    }

    private void steerToTarget() {
        if (this.targetId < 0) return;
        Entity target = this.field_70170_p.func_73045_a(this.targetId);
        if (!(target instanceof EntityLivingBase) || target.field_70128_L) {
            this.targetId = -1;
            return;
        }
        double tx = target.field_70165_t - this.field_70165_t;
        double ty = target.field_70163_u + target.field_70131_O * 0.5D - this.field_70163_u;
        double tz = target.field_70161_v - this.field_70161_v;
        double len = Math.sqrt(tx * tx + ty * ty + tz * tz);
        if (len < 0.0001D) return;
        double turn = 0.35D;
        setFlightDirection(this.dirX + (tx / len - this.dirX) * turn, this.dirY + (ty / len - this.dirY) * turn,
                this.dirZ + (tz / len - this.dirZ) * turn);
    }

    private void strikeAlongPath(EntityLivingBase owner) {
        double reach = HIT_RADIUS * getDragonScale();
        List<?> list = this.field_70170_p.func_72872_a(EntityLivingBase.class,
                this.field_70121_D.func_72314_b(reach, reach, reach));
        for (int i = 0; list != null && i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == owner || living.field_70128_L || this.hitIds.contains(Integer.valueOf(living.func_145782_y()))) continue;
            byte method = getMethod();
            if (method == METHOD_LOOP && !this.pierce) {
                this.loopTargetId = living.func_145782_y();
                this.hitIds.add(Integer.valueOf(living.func_145782_y()));
                return;
            }
            if (method == METHOD_BLAST && !this.pierce) {
                finish(owner);
                return;
            }
            this.hitIds.add(Integer.valueOf(living.func_145782_y()));
            strike(owner, living, method == METHOD_BLAST ? this.damage * 0.35F : this.damage);
            if (!this.pierce) {
                burst(GOLD_GLOW);
                this.func_70106_y();
                return;
            }
        }
    }

    private void tickLoop(EntityLivingBase owner) {
        Entity e = this.field_70170_p.func_73045_a(this.loopTargetId);
        if (!(e instanceof EntityLivingBase) || e.field_70128_L) {
            burst(GOLD_GLOW);
            this.func_70106_y();
            return;
        }
        EntityLivingBase target = (EntityLivingBase) e;
        this.loopTicks++;
        double angle = this.loopTicks * 0.55D;
        double radius = (0.9D + target.field_70130_N * 0.5D) * getDragonScale();
        double cy = target.field_70163_u + target.field_70131_O * 0.5D + Math.sin(angle * 0.5D) * 0.35D;
        double nx = target.field_70165_t + Math.cos(angle) * radius;
        double nz = target.field_70161_v + Math.sin(angle) * radius;
        setFlightDirection(nx - this.field_70165_t, cy - this.field_70163_u, nz - this.field_70161_v);
        this.func_70107_b(nx, cy, nz);
        target.field_70159_w = 0.0D;
        target.field_70179_y = 0.0D;
        target.field_70181_x = Math.min(target.field_70181_x, 0.0D);
        int interval = Math.max(1, LOOP_TICKS / LOOP_HITS);
        if (this.loopTicks % interval == 0 && this.loopHits < LOOP_HITS) {
            this.loopHits++;
            strike(owner, target, this.damage / LOOP_HITS);
        }
        spawnTrail();
        if (this.loopTicks >= LOOP_TICKS || this.loopHits >= LOOP_HITS) {
            burst(GOLD_GLOW);
            this.func_70106_y();
        }
    }

    /** End of the flight: a Blast dragon bursts over its surroundings, the others fade. */
    private void finish(EntityLivingBase owner) {
        if (getMethod() == METHOD_BLAST) {
            double r = BLAST_RADIUS * getDragonScale();
            AxisAlignedBB box = AxisAlignedBB.func_72330_a(this.field_70165_t - r, this.field_70163_u - r, this.field_70161_v - r,
                    this.field_70165_t + r, this.field_70163_u + r, this.field_70161_v + r);
            List<?> list = this.field_70170_p.func_72872_a(EntityLivingBase.class, box);
            for (int i = 0; list != null && i < list.size(); i++) {
                Object obj = list.get(i);
                if (!(obj instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase) obj;
                if (living == owner || living.field_70128_L) continue;
                if (living.func_70068_e(this) > r * r) continue;
                strike(owner, living, this.damage);
            }
            this.field_70170_p.func_72908_a(this.field_70165_t, this.field_70163_u, this.field_70161_v, "random.explode", 1.4F, 0.8F);
        }
        burst(GOLD);
        this.func_70106_y();
    }

    private void strike(EntityLivingBase owner, EntityLivingBase target, float amount) {
        if (!(amount > 0.0F)) return;
        HexSkillDamageSource source = new HexSkillDamageSource("dragonfist", owner, "Dragon Fist", methodName(getMethod()));
        HexTechCombatProgress.deal(this.mastery, DAMAGE, owner, target, amount, source);
        this.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.explode", 0.6F, 1.35F);
    }

    private static String methodName(byte method) {
        if (method == METHOD_RUSH) return "Rush";
        if (method == METHOD_LOOP) return "Loop";
        if (method == METHOD_BLAST) return "Blast";
        return "Normal";
    }

    private void spawnTrail() {
        try {
            HexModernParticleAPI.spawnAtAlpha(this.field_70170_p, "flame", this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    2, 0.25D * getDragonScale(), 0.01D, 0.55D * getDragonScale(), GOLD, 0.70D, 14, true);
        } catch (Throwable ignored) {
        }
    }

    private void burst(int color) {
        try {
            HexModernParticleAPI.spawnAtAlpha(this.field_70170_p, "flash", this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    1, 0.0D, 0.0D, 1.4D * getDragonScale(), color, 0.85D, 14, true);
            HexModernParticleAPI.spawnAtAlpha(this.field_70170_p, "sonic_boom", this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    1, 0.0D, 0.0D, 1.2D * getDragonScale(), GOLD, 0.65D, 12, true);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        setOwnerId(tag.func_74762_e("Owner"));
        setMethod(tag.func_74771_c("Method"));
        setScale(tag.func_74764_b("Scale") ? tag.func_74760_g("Scale") : 1.0F);
        this.damage = tag.func_74760_g("Damage");
        this.speedMultiplier = tag.func_74764_b("Speed") ? tag.func_74760_g("Speed") : 1.0F;
        this.pierce = tag.func_74767_n("Pierce");
        this.age = tag.func_74762_e("Age");
        setFlightDirection(tag.func_74769_h("DirX"), tag.func_74769_h("DirY"), tag.func_74769_h("DirZ"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74768_a("Owner", getOwnerId());
        tag.func_74774_a("Method", getMethod());
        tag.func_74776_a("Scale", getDragonScale());
        tag.func_74776_a("Damage", this.damage);
        tag.func_74776_a("Speed", this.speedMultiplier);
        tag.func_74757_a("Pierce", this.pierce);
        tag.func_74768_a("Age", this.age);
        tag.func_74780_a("DirX", this.dirX);
        tag.func_74780_a("DirY", this.dirY);
        tag.func_74780_a("DirZ", this.dirZ);
    }
}
