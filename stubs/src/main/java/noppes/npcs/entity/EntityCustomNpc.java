// Stand-in for CustomNPCs' noppes.npcs.entity.EntityCustomNpc: only the members the mod reaches; it walks to its attack target and strikes it in melee reach.
package noppes.npcs.entity;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import noppes.npcs.DataAI;
import noppes.npcs.DataDisplay;
import noppes.npcs.DataStats;
import noppes.npcs.controllers.FactionController;
import noppes.npcs.controllers.data.Faction;

public class EntityCustomNpc extends EntityCreature {
    public DataDisplay display;
    public DataStats stats;
    public DataAI ais;
    public Faction faction;

    private int attackCooldown;
    private boolean homeSet;
    private double homeX;
    private double homeY;
    private double homeZ;

    public EntityCustomNpc(World world) {
        super(world);
        this.display = new DataDisplay(this);
        this.stats = new DataStats();
        this.ais = new DataAI();
        this.faction = FactionController.getInstance().getFaction(FactionController.NEUTRAL);
        this.applyStats();
        this.func_70606_j(this.func_110138_aP());
    }

    private void applyStats() {
        IAttributeInstance follow = this.func_110148_a(SharedMonsterAttributes.field_111265_b);
        if (follow != null) {
            follow.func_111128_a(Math.max(1, this.stats.aggroRange));
        }
        IAttributeInstance speed = this.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (speed != null) {
            speed.func_111128_a(this.ais.getWalkingSpeed());
        }
        this.applyMaxHealth();
    }

    /** Puts the stats' max health on the entity, keeping its health within it. */
    public void applyMaxHealth() {
        IAttributeInstance max = this.func_110148_a(SharedMonsterAttributes.field_111267_a);
        if (max != null) {
            max.func_111128_a(Math.max(1.0D, this.stats.maxHealth));
        }
        if (this.func_110143_aJ() > this.func_110138_aP()) {
            this.func_70606_j(this.func_110138_aP());
        }
    }

    public void setFaction(int id) {
        Faction found = FactionController.getInstance().getFaction(id);
        if (found != null) {
            this.faction = found;
        }
    }

    public void updateAI() {
    }

    public void updateClient() {
    }

    public void delete() {
        this.stats.spawnCycle = 3;
        this.func_70106_y();
    }

    public String func_70005_c_() {
        String name = this.display == null ? null : this.display.getName();
        return name == null || name.length() == 0 ? super.func_70005_c_() : name;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.stats != null && this.stats.damageDisabled) {
            return false;
        }
        return super.func_70097_a(source, amount);
    }

    public void func_70636_d() {
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && this.func_70089_S()) {
            if (!this.homeSet) {
                this.homeSet = true;
                this.homeX = this.field_70165_t;
                this.homeY = this.field_70163_u;
                this.homeZ = this.field_70161_v;
            }
            this.display.animationData.increaseTime();
            this.display.getDBCDisplay().tick();
            this.regenerate();
            this.chooseTarget();
            this.walk();
            this.strike();
        }
        super.func_70636_d();
    }

    private void regenerate() {
        if (this.field_70173_aa % 20 != 0 || this.func_110143_aJ() >= this.func_110138_aP()) {
            return;
        }
        float amount = this.func_70638_az() != null ? this.stats.combatRegen : this.stats.healthRegen;
        if (amount > 0.0F) {
            this.func_70691_i(amount);
        }
    }

    private void chooseTarget() {
        EntityLivingBase target = this.func_70638_az();
        if (target != null && (!target.func_70089_S() || target.field_70170_p != this.field_70170_p)) {
            this.func_70624_b(null);
            target = null;
        }
        if (target != null) {
            return;
        }
        EntityLivingBase revenge = this.func_70643_av();
        if (revenge != null && revenge != this && revenge.func_70089_S() && revenge.field_70170_p == this.field_70170_p) {
            this.func_70624_b(revenge);
            return;
        }
        if (this.faction == null) {
            return;
        }
        EntityPlayer player = this.field_70170_p.func_72890_a(this, (double) this.stats.aggroRange);
        if (player != null && player.func_70089_S() && !player.field_71075_bZ.field_75102_a
                && this.faction.isAggressiveToPlayer(player)) {
            this.func_70624_b(player);
        }
    }

    private double meleeReach(EntityLivingBase target) {
        return this.stats.meleeRange + (double) (this.field_70130_N + target.field_70130_N) * 0.5D;
    }

    private void walk() {
        EntityLivingBase target = this.func_70638_az();
        double tx;
        double tz;
        double stop;
        if (target != null) {
            tx = target.field_70165_t;
            tz = target.field_70161_v;
            stop = this.meleeReach(target) * 0.75D;
            this.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        } else if (this.ais.returnToStart && this.homeSet) {
            tx = this.homeX;
            tz = this.homeZ;
            stop = 1.0D;
        } else {
            return;
        }
        double dx = tx - this.field_70165_t;
        double dz = tz - this.field_70161_v;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist <= stop || dist < 1.0E-4D) {
            return;
        }
        IAttributeInstance speedAttr = this.func_110148_a(SharedMonsterAttributes.field_111263_d);
        double speed = speedAttr == null ? 0.25D : speedAttr.func_111126_e();
        double step = Math.min(speed, dist - stop);
        this.field_70159_w = dx / dist * step;
        this.field_70179_y = dz / dist * step;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        this.field_70177_z = yaw;
        this.field_70761_aq = yaw;
        if (target == null && Math.abs(this.field_70163_u - this.homeY) > 0.5D) {
            this.func_70107_b(this.field_70165_t, this.homeY, this.field_70161_v);
        }
    }

    private void strike() {
        if (this.attackCooldown > 0) {
            --this.attackCooldown;
        }
        EntityLivingBase target = this.func_70638_az();
        if (target == null || this.attackCooldown > 0) {
            return;
        }
        double reach = this.meleeReach(target);
        if (this.func_70068_e(target) > reach * reach) {
            return;
        }
        this.attackCooldown = Math.max(1, this.stats.meleeSpeed);
        this.func_71038_i();
        float damage = (float) this.stats.meleeStrength;
        if (damage > 0.0F) {
            target.func_70097_a(DamageSource.func_76358_a(this), damage);
        }
    }

    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        this.display.writeToNBT(tag);
        this.stats.writeToNBT(tag);
        this.ais.writeToNBT(tag);
        tag.func_74768_a("FactionID", this.faction == null ? FactionController.NEUTRAL : this.faction.id);
    }

    public void func_70037_a(NBTTagCompound tag) {
        this.display.readFromNBT(tag);
        this.stats.readFromNBT(tag);
        this.ais.readFromNBT(tag);
        if (tag.func_74764_b("FactionID")) {
            this.setFaction(tag.func_74762_e("FactionID"));
        }
        this.applyStats();
        if (tag.func_74764_b("HealF")) {
            super.func_70037_a(tag);
        } else {
            this.func_70606_j(this.func_110138_aP());
        }
    }
}
