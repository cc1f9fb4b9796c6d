// Stand-in for Minecraft 1.7.10's net.minecraft.util.DamageSource: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public static DamageSource field_76372_a = (new DamageSource("inFire")).func_76361_j();
    public static DamageSource field_76370_b = (new DamageSource("onFire")).func_76348_h().func_76361_j();
    public static DamageSource field_76371_c = (new DamageSource("lava")).func_76361_j();
    public static DamageSource field_76368_d = (new DamageSource("inWall")).func_76348_h();
    public static DamageSource field_76369_e = (new DamageSource("drown")).func_76348_h();
    public static DamageSource field_76366_f = (new DamageSource("starve")).func_76348_h().func_151518_m();
    public static DamageSource field_76367_g = new DamageSource("cactus");
    public static DamageSource field_76379_h = (new DamageSource("fall")).func_76348_h();
    public static DamageSource field_76380_i = (new DamageSource("outOfWorld")).func_76348_h().func_76359_i();
    public static DamageSource field_76377_j = (new DamageSource("generic")).func_76348_h();
    public static DamageSource field_76376_m = (new DamageSource("magic")).func_76348_h().func_82726_p();
    public static DamageSource field_82727_n = (new DamageSource("wither")).func_76348_h();
    public static DamageSource field_82728_o = new DamageSource("anvil");
    public static DamageSource field_82729_p = new DamageSource("fallingBlock");

    private boolean isUnblockable;
    private boolean isDamageAllowedInCreativeMode;
    private boolean damageIsAbsolute;
    private float hungerDamage = 0.3F;
    private boolean fireDamage;
    private boolean projectile;
    private boolean difficultyScaled;
    private boolean magicDamage;
    private boolean explosion;
    public String field_76373_n;

    public DamageSource(String damageType) {
        this.field_76373_n = damageType;
    }

    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new EntityDamageSource("mob", mob);
    }

    public static DamageSource func_76365_a(EntityPlayer player) {
        return new EntityDamageSource("player", player);
    }

    public static DamageSource func_76354_b(Entity source, Entity indirect) {
        return (new EntityDamageSourceIndirect("indirectMagic", source, indirect)).func_76348_h().func_82726_p();
    }

    public static DamageSource func_92087_a(Entity entity) {
        return (new EntityDamageSource("thorns", entity)).func_82726_p();
    }

    public boolean func_76352_a() {
        return this.projectile;
    }

    public DamageSource func_76349_b() {
        this.projectile = true;
        return this;
    }

    public boolean func_94541_c() {
        return this.explosion;
    }

    public DamageSource func_94540_d() {
        this.explosion = true;
        return this;
    }

    public boolean func_76363_c() {
        return this.isUnblockable;
    }

    public float func_76345_d() {
        return this.hungerDamage;
    }

    public boolean func_76357_e() {
        return this.isDamageAllowedInCreativeMode;
    }

    public boolean func_151517_h() {
        return this.damageIsAbsolute;
    }

    public Entity func_76364_f() {
        return this.func_76346_g();
    }

    public Entity func_76346_g() {
        return null;
    }

    protected DamageSource func_76348_h() {
        this.isUnblockable = true;
        this.hungerDamage = 0.0F;
        return this;
    }

    protected DamageSource func_76359_i() {
        this.isDamageAllowedInCreativeMode = true;
        return this;
    }

    protected DamageSource func_151518_m() {
        this.damageIsAbsolute = true;
        this.hungerDamage = 0.0F;
        return this;
    }

    protected DamageSource func_76361_j() {
        this.fireDamage = true;
        return this;
    }

    public IChatComponent func_151519_b(EntityLivingBase victim) {
        String name = victim == null ? "?" : victim.func_70005_c_();
        return new ChatComponentTranslation("death.attack." + this.field_76373_n, new ChatComponentText(name));
    }

    public boolean func_76347_k() {
        return this.fireDamage;
    }

    public String func_76355_l() {
        return this.field_76373_n;
    }

    public DamageSource func_76351_m() {
        this.difficultyScaled = true;
        return this;
    }

    public boolean func_76350_n() {
        return this.difficultyScaled;
    }

    public boolean func_82725_o() {
        return this.magicDamage;
    }

    public DamageSource func_82726_p() {
        this.magicDamage = true;
        return this;
    }

    @Override
    public String toString() {
        return "DamageSource[" + this.field_76373_n + "]";
    }
}
