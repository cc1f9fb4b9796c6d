// Stand-in for Minecraft 1.7.10's net.minecraft.entity.monster.EntityZombie: a hostile mob with vanilla's attributes
// (20 health, attack damage 3.0, speed 0.23, follow range 40) that walks to the nearest player it can see and strikes
// it in melee reach once per attack interval, as vanilla's attack-on-collide AI does; for the launcher's `spawn` verb.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public class EntityZombie extends EntityLiving {
    /** Ticks between two strikes. */
    public static final int ATTACK_INTERVAL = 20;

    private int attackTick;

    public EntityZombie(World world) {
        super(world);
    }

    @Override
    public String func_70005_c_() {
        return "Zombie";
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(40.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.23000000417232513D);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);
    }

    @Override
    public void func_70636_d() {
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && this.func_70089_S()) {
            this.attackTick = Math.max(0, this.attackTick - 1);
            EntityPlayer target = this.nearestTarget();
            this.func_70624_b(target);
            if (target != null) {
                this.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
                double reach = (double) (this.field_70130_N * 2.0F * this.field_70130_N * 2.0F + target.field_70130_N);
                double dx = target.field_70165_t - this.field_70165_t;
                double dz = target.field_70161_v - this.field_70161_v;
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (this.func_70092_e(target.field_70165_t, target.field_70121_D.field_72338_b, target.field_70161_v) <= reach) {
                    if (this.attackTick == 0) {
                        this.attackTick = ATTACK_INTERVAL;
                        this.func_71038_i();
                        target.func_70097_a(DamageSource.func_76358_a(this), (float) this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e());
                    }
                } else if (dist > 1.0E-4D) {
                    double step = Math.min(this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(), dist);
                    this.field_70159_w = dx / dist * step;
                    this.field_70179_y = dz / dist * step;
                    this.field_70177_z = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
                }
            }
        }
        super.func_70636_d();
    }

    /** The nearest player in follow range that can be hurt and is in sight. */
    private EntityPlayer nearestTarget() {
        double range = this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
        EntityPlayer best = null;
        for (Object o : this.field_70170_p.field_73010_i) {
            EntityPlayer player = (EntityPlayer) o;
            if (player.func_70089_S() && !player.field_71075_bZ.field_75102_a && this.func_70068_e(player) <= range * range
                    && this.func_70685_l(player) && (best == null || this.func_70068_e(player) < this.func_70068_e(best))) {
                best = player;
            }
        }
        return best;
    }
}
