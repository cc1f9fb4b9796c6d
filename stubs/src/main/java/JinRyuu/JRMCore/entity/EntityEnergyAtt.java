// Stand-in for JRMCore's JinRyuu.JRMCore.entity.EntityEnergyAtt: only the members the mod reaches (a Ki attack that flies and hits).
package JinRyuu.JRMCore.entity;

import JinRyuu.JRMCore.JRMCoreConfig;
import JinRyuu.JRMCore.server.JGMathHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.EntityDamageSourceIndirect;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class EntityEnergyAtt extends Entity {
    private static final Pattern TERM = Pattern.compile("([+*/%\\-]?)\\((\\d+)(?:([+*/%\\-])(\\d+))?\\)");
    private static final int LIFESPAN = 100;

    private EntityLivingBase shooter;
    private byte type;
    private byte speed;
    private int percent;
    private byte charged;
    private byte color;
    private byte density;
    private byte effect;
    private byte homing;
    private byte persistent;
    private byte powerAdd;
    private int damage;
    private int kiCost;
    private byte[] stats = new byte[7];
    private byte side;
    private int age;
    private final Set<Integer> hit = new HashSet<Integer>();
    public float startRotationYaw;
    public float startRotationPitch;

    public EntityEnergyAtt(World world) {
        super(world);
        this.func_70105_a(0.5F, 0.5F);
    }

    /** A Ki attack leaving the shooter's eyes along its look. */
    public EntityEnergyAtt(EntityLivingBase shooter, byte type, byte speed, int percent, byte charged, byte color,
                           byte density, byte effect, byte homing, byte persistent, byte powerAdd, int damage,
                           int kiCost, byte[] stats, byte side) {
        this(shooter.field_70170_p);
        this.shooter = shooter;
        this.type = type;
        this.speed = speed;
        this.percent = percent;
        this.charged = charged;
        this.color = color;
        this.density = density;
        this.effect = effect;
        this.homing = homing;
        this.persistent = persistent;
        this.powerAdd = powerAdd;
        this.damage = damage;
        this.kiCost = kiCost;
        if (stats != null) this.stats = stats.clone();
        this.side = side;
        float size = 0.5F + 0.01F * Math.max(0, Math.min(100, percent));
        this.func_70105_a(size, size);
        this.func_70012_b(shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D,
                shooter.field_70161_v, shooter.field_70177_z, shooter.field_70125_A);
        this.startRotationYaw = shooter.field_70177_z;
        this.startRotationPitch = shooter.field_70125_A;
        Vec3 look = shooter.func_70040_Z();
        double velocity = 0.5D + 0.25D * Math.max(0, speed);
        if (look != null) {
            this.field_70159_w = look.field_72450_a * velocity;
            this.field_70181_x = look.field_72448_b * velocity;
            this.field_70179_y = look.field_72449_c * velocity;
        }
    }

    public Entity getThrower() {
        return shooter;
    }

    public int getDamage() {
        return damage;
    }

    public byte getDen() {
        return density;
    }

    public byte getType() {
        return type;
    }

    /** The attack's power by JRMCoreConfig.KiAttackPowerFormula from its damage, speed and density. */
    public long getPower(Entity entity) {
        EntityEnergyAtt attack = entity instanceof EntityEnergyAtt ? (EntityEnergyAtt) entity : this;
        String expression = JRMCoreConfig.KiAttackPowerFormula.toLowerCase(Locale.ROOT).replaceAll("\\s+", "")
                .replace("damage", Long.toString(attack.damage))
                .replace("speed", Integer.toString(attack.speed))
                .replace("density", Integer.toString(attack.density));
        Matcher terms = TERM.matcher(expression);
        int position = 0;
        long total = 0L;
        while (terms.find()) {
            if (terms.start() != position || (position == 0) != terms.group(1).isEmpty()) {
                throw new IllegalArgumentException("KiAttackPowerFormula: " + JRMCoreConfig.KiAttackPowerFormula);
            }
            long term = Long.parseLong(terms.group(2));
            if (terms.group(3) != null) {
                term = JGMathHelper.StringMethod(terms.group(3), term, Long.parseLong(terms.group(4)));
            }
            total = position == 0 ? term : JGMathHelper.StringMethod(terms.group(1), total, term);
            position = terms.end();
        }
        if (position == 0 || position != expression.length()) {
            throw new IllegalArgumentException("KiAttackPowerFormula: " + JRMCoreConfig.KiAttackPowerFormula);
        }
        return total;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
        if (++age > LIFESPAN || shooter == null) {
            this.func_70106_y();
            return;
        }
        double mx = this.field_70159_w, my = this.field_70181_x, mz = this.field_70179_y;
        AxisAlignedBB sweep = this.field_70121_D.func_72321_a(mx, my, mz).func_72314_b(0.5D, 0.5D, 0.5D);
        List<?> nearby = this.field_70170_p.func_72839_b(this, sweep);
        for (int i = 0; i < nearby.size() && !this.field_70128_L; i++) {
            Object o = nearby.get(i);
            if (!(o instanceof EntityLivingBase) || o == shooter) continue;
            EntityLivingBase target = (EntityLivingBase) o;
            if (target.field_70128_L || !hit.add(Integer.valueOf(target.func_145782_y()))) continue;
            target.func_70097_a(new EntityDamageSourceIndirect("EnergyAttack", this, shooter), (float) damage);
            if (persistent == 0) this.func_70106_y();
        }
        if (!this.field_70128_L) {
            this.func_70107_b(this.field_70165_t + mx, this.field_70163_u + my, this.field_70161_v + mz);
        }
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        type = tag.func_74771_c("type");
        speed = tag.func_74771_c("speed");
        percent = tag.func_74762_e("percent");
        color = tag.func_74771_c("color");
        density = tag.func_74771_c("density");
        persistent = tag.func_74771_c("persistent");
        damage = tag.func_74762_e("damage");
        age = tag.func_74762_e("age");
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74774_a("type", type);
        tag.func_74774_a("speed", speed);
        tag.func_74768_a("percent", percent);
        tag.func_74774_a("color", color);
        tag.func_74774_a("density", density);
        tag.func_74774_a("persistent", persistent);
        tag.func_74768_a("damage", damage);
        tag.func_74768_a("age", age);
    }
}
