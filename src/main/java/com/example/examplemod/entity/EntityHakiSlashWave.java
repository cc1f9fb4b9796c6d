/*
 * Moves a slash wave from its owner along the owner's facing direction, damaging living entities
 * it passes and spawning trail and impact particles. Its settings (owner id, type, haki mode,
 * range, width, life, direction, variant, hakai flag, delay) live in data-watcher slots, while
 * age, damage and hit bookkeeping are plain fields saved to NBT. Each tick counts down any
 * activation delay, may re-aim once from the owner's look, then takes one of two paths. Rupture
 * variants travel to full range, linger, and re-hit in pulses along their trail; other waves move,
 * clash, hit each target once, and die at their life or range.
 */
package com.example.examplemod.entity;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.server.HexOrbRoller;
import com.example.examplemod.server.SwordKiClashResolver;
import com.example.examplemod.server.WeaponHakiEventHandler;
import com.example.examplemod.util.HexUnifiedNBT;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Two hit-tracking structures coexist: hitIds makes ordinary waves strike each entity at most
 * once, while ruptureNextHitAge lets rupture variants strike the same entity again after a
 * cooldown.
 */
public class EntityHakiSlashWave extends Entity {

    /**
     * Slash type codes stored in the DW_TYPE byte slot; speed, blade volume, knockback, particles
     * and damage-type names all branch on them.
     */
    public static final byte TYPE_SWORD = 0;
    public static final byte TYPE_SCYTHE = 1;
    public static final byte TYPE_AXE = 2;
    public static final byte TYPE_POUND_PHOENIX = 3;
    public static final byte TYPE_MACE = 4;

    /**
     * Variant codes 70 to 73 sit outside the ordinary 0..6 variant range, and setVisualVariant and
     * getVisualVariant let them through unclamped; only 70 and 71 change movement and damage.
     */
    public static final int VISUAL_RIFTBREAKER_CRESCENT = 70;
    public static final int VISUAL_DASH_RUPTURE = 71;
    public static final int VISUAL_MASTERED_CURTAIN = 72;
    public static final int VISUAL_PERFECTED_CURTAIN = 73;

    /**
     * Extra lifetime after a rupture wave has finished travelling, during which it stays at the
     * end point and keeps damaging its trail.
     */
    private static final int RIFTBREAKER_LINGER_TICKS = 56;
    private static final int DASH_RUPTURE_LINGER_TICKS = 34;

    /**
     * Ages between repeat rupture hits on one entity: the next hit is allowed once age reaches the
     * last hit age plus this value.
     */
    private static final int RIFTBREAKER_REHIT_TICKS = 7;
    private static final int DASH_RUPTURE_REHIT_TICKS = 9;

    /**
     * Data-watcher slot ids; each must match the registration in func_70088_a and the getters and
     * setters below.
     */
    private static final int DW_OWNER = 20;
    private static final int DW_TYPE = 21;
    private static final int DW_MODE = 22;
    private static final int DW_RANGE = 23;
    private static final int DW_WIDTH = 24;
    private static final int DW_LIFE = 25;
    private static final int DW_DX = 26;
    private static final int DW_DY = 27;
    private static final int DW_DZ = 28;
    private static final int DW_VARIANT = 29;
    private static final int DW_HAKAI = 30;
    private static final int DW_DELAY = 31;

    /**
     * Counts active ticks only: delay ticks return before the increment, so age 0 is the first
     * tick after the delay runs out.
     */
    private int age;
    private float damage;
    /**
     * Entity ids already damaged by an ordinary wave; filled only when the damage call reports a
     * hit, so a failed hit is retried on later ticks. Not saved to NBT.
     */
    private final Set<Integer> hitIds = new HashSet<Integer>();
    /**
     * Rupture cooldown per entity id: the age at which that entity may next be hit; a missing
     * entry means the next hit counts as a first hit.
     */
    private final Map<Integer, Integer> ruptureNextHitAge =
        new HashMap<Integer, Integer>();
    /**
     * Origin used by distanceTravelled for the range cutoff; reset by reorientFromOwnerLookNow
     * when the wave is re-aimed.
     */
    private double startX, startY, startZ;
    private boolean startSet;
    /**
     * Switches ordinary waves to combo behaviour: larger blade volume, different damage-type
     * names, reduced and capped knockback, and the prepare/finish combo adjustments.
     */
    private boolean multiHitWave;
    /**
     * When non-empty, replaces every computed damage-type name in both damage paths.
     */
    private String damageTypeOverride = "";
    /**
     * Set by setReorientOnActivation; reorientedOnActivation makes the re-aim happen at most once,
     * and the five offsets are applied to the owner's yaw, pitch and position at that moment.
     */
    private boolean reorientOnActivation;
    private boolean reorientedOnActivation;
    private double reorientYawOffset;
    private double reorientPitchOffset;
    private double reorientForwardOffset;
    private double reorientSideOffset;
    private double reorientUpOffset;

    public EntityHakiSlashWave(World world){
        super(world);
        this.field_70145_X = true;

        this.field_70158_ak = true;
        this.func_70105_a(0.85f, 1.25f);
    }

    public EntityHakiSlashWave(World world, EntityPlayer owner, byte slashType, int hakiMode, float damage, double range, double width){
        this(world, owner, slashType, hakiMode, damage, range, width, 0, false);
    }

    public EntityHakiSlashWave(World world, EntityPlayer owner, byte slashType, int hakiMode, float damage, double range, double width, int visualVariant, boolean hakaiEnabled){
        this(world, (EntityLivingBase) owner, slashType, hakiMode, damage, range, width, visualVariant, hakaiEnabled);
    }

    public EntityHakiSlashWave(World world, EntityLivingBase owner, byte slashType, int hakiMode, float damage, double range, double width){
        this(world, owner, slashType, hakiMode, damage, range, width, 0, false);
    }

    /**
     * Sets all watcher values, derives the lifetime, then places the wave at the owner and aims
     * it; owner may be null, leaving the default position and the default direction (0,0,1).
     */
    public EntityHakiSlashWave(World world, EntityLivingBase owner, byte slashType, int hakiMode, float damage, double range, double width, int visualVariant, boolean hakaiEnabled){
        this(world);
        this.damage = damage;
        setSlashType(slashType);
        setHakiMode(hakiMode);
        setRange((float) range);
        setWidth((float) width);
        setVisualVariant(visualVariant);
        setHakaiEnabled(hakaiEnabled);
        // Lifetime is travel time plus linger, at least 8. Example: sword, range 20, speed 1.62
        // gives ceil(12.35)=13, plus 3 is 16. Riftbreaker range 20 at 0.72 gives 28 plus 56 = 84.
        // Sword range 4 gives 3 plus 3 = 6, raised to 8.
        int travelTicks = Math.max(1, (int) Math.ceil(range / getSpeedForVisual(slashType, visualVariant)));
        int linger = visualVariant == VISUAL_RIFTBREAKER_CRESCENT ? RIFTBREAKER_LINGER_TICKS : (visualVariant == VISUAL_DASH_RUPTURE ? DASH_RUPTURE_LINGER_TICKS : 3);
        setLifeTicks(Math.max(8, travelTicks + linger));

        if (owner != null) {
            setOwnerId(owner.func_145782_y());
            double sx = owner.field_70165_t;
            // Starts at 0.62 of func_70047_e() above the owner's position rather than at its feet.
            double sy = owner.field_70163_u + owner.func_70047_e() * 0.62D;
            double sz = owner.field_70161_v;
            this.func_70107_b(sx, sy, sz);
            this.startX = sx;
            this.startY = sy;
            this.startZ = sz;
            this.startSet = true;

            // Converts yaw and pitch in degrees to a unit vector. Example: yaw 0, pitch 0 gives
            // (0,0,1); yaw 90 gives (-1,0,0); pitch -90 gives dirY = 1.
            double yawRadians = Math.toRadians(facingYaw(owner));
            double pitchRadians = Math.toRadians(owner.field_70125_A);
            double cosPitch = Math.cos(pitchRadians);
            double dirX = -Math.sin(yawRadians) * cosPitch;
            double dirY = -Math.sin(pitchRadians);
            double dirZ = Math.cos(yawRadians) * cosPitch;
            setDirection(dirX, dirY, dirZ);
        }
    }

    /**
     * Registers every DW_ slot with its default (owner -1 for no owner, range 20, width 1.6, life
     * 14, direction (0,0,1)); the setters used in the constructors write into these slots and need
     * them registered first.
     */
    @Override
    protected void func_70088_a(){
        this.field_70180_af.func_75682_a(DW_OWNER, Integer.valueOf(-1));
        this.field_70180_af.func_75682_a(DW_TYPE, Byte.valueOf(TYPE_SWORD));
        this.field_70180_af.func_75682_a(DW_MODE, Integer.valueOf(0));
        this.field_70180_af.func_75682_a(DW_RANGE, Float.valueOf(20.0f));
        this.field_70180_af.func_75682_a(DW_WIDTH, Float.valueOf(1.6f));
        this.field_70180_af.func_75682_a(DW_LIFE, Integer.valueOf(14));
        this.field_70180_af.func_75682_a(DW_DX, Float.valueOf(0.0f));
        this.field_70180_af.func_75682_a(DW_DY, Float.valueOf(0.0f));
        this.field_70180_af.func_75682_a(DW_DZ, Float.valueOf(1.0f));
        this.field_70180_af.func_75682_a(DW_VARIANT, Integer.valueOf(0));
        this.field_70180_af.func_75682_a(DW_HAKAI, Byte.valueOf((byte) 0));
        this.field_70180_af.func_75682_a(DW_DELAY, Integer.valueOf(0));
    }

    /** Writes the current wave settings back into the data watcher. */
    public void syncToClients(){
        this.field_70180_af.func_75692_b(DW_OWNER, Integer.valueOf(getOwnerId()));
        this.field_70180_af.func_75692_b(DW_TYPE, Byte.valueOf(getSlashType()));
        this.field_70180_af.func_75692_b(DW_MODE, Integer.valueOf(getHakiMode()));
        this.field_70180_af.func_75692_b(DW_RANGE, Float.valueOf(getRange()));
        this.field_70180_af.func_75692_b(DW_WIDTH, Float.valueOf(getWaveWidth()));
        this.field_70180_af.func_75692_b(DW_LIFE, Integer.valueOf(getLifeTicks()));
        this.field_70180_af.func_75692_b(DW_DX, Float.valueOf(getDirX()));
        this.field_70180_af.func_75692_b(DW_DY, Float.valueOf(getDirY()));
        this.field_70180_af.func_75692_b(DW_DZ, Float.valueOf(getDirZ()));
        this.field_70180_af.func_75692_b(DW_VARIANT, Integer.valueOf(getVisualVariant()));
        this.field_70180_af.func_75692_b(DW_HAKAI, Byte.valueOf((byte) (isHakaiEnabled() ? 1 : 0)));
        this.field_70180_af.func_75692_b(DW_DELAY, Integer.valueOf(getActivationDelayTicks()));
    }

    /**
     * Order matters: capture the start point, spend delay ticks, re-aim once, then move, clash,
     * damage and age, so a re-aimed wave both moves and measures range from its new origin.
     */
    @Override
    public void func_70071_h_(){
        super.func_70071_h_();

        // Covers waves made with the world-only constructor or loaded with StartSet false: the
        // first tick's position becomes the origin.
        if (!this.startSet) {
            this.startX = this.field_70165_t;
            this.startY = this.field_70163_u;
            this.startZ = this.field_70161_v;
            this.startSet = true;
        }

        // While the delay is positive the wave neither moves, damages nor ages. Example: delay 3
        // idles three ticks and acts on the fourth.
        int delay = getActivationDelayTicks();
        if (delay > 0) {
            setActivationDelayTicks(delay - 1);
            return;
        }

        // Re-aim runs only where field_72995_K is false and the wave is on its first active tick;
        // the result reaches the other side through syncToClients.
        if (!this.field_70170_p.field_72995_K && this.reorientOnActivation && !this.reorientedOnActivation) {
            this.reorientFromOwnerLookNow();
        }

        // Rupture path: movement stops after the travel ticks and the wave lingers at the end
        // point; it is removed only by lifetime, never by distance.
        if (isRuptureVisual()) {
            int travelTicks = getRiftbreakerTravelTicks();
            if (this.age < travelTicks) this.moveWave();
            if (!this.field_70170_p.field_72995_K) {
                com.example.examplemod.server.SwordKiClashResolver.resolveNearby(this);
                // The clash check can set field_70128_L on this wave; returning here skips damage
                // for a wave that was just removed.
                if (this.field_70128_L) return;
                this.damageRiftbreakerTrail();
            }

            this.age++;
            if (this.age >= getLifeTicks()) this.func_70106_y();
            return;
        }

        // Ordinary path: the branch where field_72995_K is false moves, clashes, damages and
        // spawns particles; the other branch only moves, so positions advance on both sides.
        if (!this.field_70170_p.field_72995_K) {
            this.moveWave();
            com.example.examplemod.server.SwordKiClashResolver.resolveNearby(this);
            if (this.field_70128_L) return;
            this.damageAlongWave();
            this.spawnTrailParticles();
        } else {
            this.moveWave();
        }

        this.age++;
        // Ends at whichever comes first. Example: sword, range 20, speed 1.62 travels 21.06 after
        // 13 moves and is removed then, before its 16-tick life.
        if (this.age >= getLifeTicks() || this.distanceTravelled() >= getRange()) {
            this.func_70106_y();
        }
    }

    /**
     * The flag is set first, so a missing owner or a thrown exception still uses up the single
     * re-aim. Direction takes the yaw and pitch offsets, while the side offset uses the owner's
     * unmodified yaw.
     */
    private void reorientFromOwnerLookNow() {
        this.reorientedOnActivation = true;
        EntityLivingBase owner = this.getOwnerLiving();
        if (owner == null) return;
        try {
            double yaw = Math.toRadians(facingYaw(owner) + this.reorientYawOffset);
            // Pitch is clamped to ±89 degrees, so the horizontal part of the direction never
            // reaches zero.
            double pitch = Math.toRadians(clampPitchForReorient(owner.field_70125_A + this.reorientPitchOffset));
            double cosPitch = Math.cos(pitch);
            double fx = -Math.sin(yaw) * cosPitch;
            double fy = -Math.sin(pitch);
            double fz = Math.cos(yaw) * cosPitch;
            double baseYaw = Math.toRadians(facingYaw(owner));
            // (cos yaw, sin yaw) is horizontal and perpendicular to the yaw-0 forward vector, so
            // reorientSideOffset moves the spawn point sideways relative to the owner's body.
            double sx = Math.cos(baseYaw);
            double sz = Math.sin(baseYaw);
            this.setDirection(fx, fy, fz);
            double x = owner.field_70165_t + fx * this.reorientForwardOffset + sx * this.reorientSideOffset;
            double y = owner.field_70163_u + owner.func_70047_e() * 0.62D + fy * this.reorientForwardOffset + this.reorientUpOffset;
            double z = owner.field_70161_v + fz * this.reorientForwardOffset + sz * this.reorientSideOffset;
            this.func_70107_b(x, y, z);
            // The new spot becomes the origin, so the range check counts only distance covered
            // after the re-aim.
            this.startX = x;
            this.startY = y;
            this.startZ = z;
            this.startSet = true;
            this.syncToClients();
        } catch (Throwable ignored) {}
    }

    /**
     * Prefers field_70759_as and falls back to field_70177_z when it is NaN or infinite; a null
     * entity yields 0.
     */
    private static float facingYaw(EntityLivingBase living) {
        if (living == null) return 0.0F;
        float head = living.field_70759_as;
        if (!Float.isNaN(head) && !Float.isInfinite(head)) return head;
        return living.field_70177_z;
    }

    private static double clampPitchForReorient(double pitch) {
        if (pitch < -89.0D) return -89.0D;
        if (pitch > 89.0D) return 89.0D;
        return pitch;
    }

    /**
     * One step per active tick at the type or variant speed along the stored unit direction.
     */
    private void moveWave(){
        double speed = getSpeedForVisual(getSlashType(), getVisualVariant());
        this.func_70107_b(this.field_70165_t + getDirX() * speed, this.field_70163_u + getDirY() * speed, this.field_70161_v + getDirZ() * speed);
    }


    private boolean isRuptureVisual() {
        int v = getVisualVariant();
        return v == VISUAL_RIFTBREAKER_CRESCENT || v == VISUAL_DASH_RUPTURE;
    }

    /**
     * Samples the path behind the wave every second step. travelled is age+1 capped at travel
     * ticks, since age is incremented only after this call. Example: riftbreaker at age 5 samples
     * i=0,2,4, at 0, 1.44 and 2.88 blocks back.
     */
    private void damageRiftbreakerTrail() {
        EntityLivingBase owner = this.getOwnerLiving();
        if (owner == null) return;
        int travelTicks = getRiftbreakerTravelTicks();
        int travelled = Math.min(this.age + 1, travelTicks);
        if (travelled <= 0) return;

        double speed = getSpeedForVisual(getSlashType(), getVisualVariant());
        // Box half-width is at least 1.15. Example: width 1.6 gives 0.768, raised to 1.15; width 4
        // gives 1.92.
        double baseWidth = Math.max(1.15D, getWaveWidth() * 0.48D);
        boolean dashRupture = getVisualVariant() == VISUAL_DASH_RUPTURE;
        int rehitTicks = dashRupture ? DASH_RUPTURE_REHIT_TICKS : RIFTBREAKER_REHIT_TICKS;
        for (int i = 0; i < travelled; i += 2) {
            // Jitter and column height come only from the sample index and owner id, so each
            // column keeps the same place and size every tick instead of flickering.
            double seed = (i + 1) * 12.9898D + getOwnerId() * 3.731D;
            double jitter = Math.sin(seed) * getWaveWidth() * 0.24D;
            // Column height runs 1.65 to 3.50 for dash rupture and 2.80 to 6.30 for riftbreaker,
            // as the sine term spans 0 to 1.
            double height = dashRupture
                    ? 1.65D + (0.5D + 0.5D * Math.sin(seed * 1.73D)) * 1.85D
                    : 2.80D + (0.5D + 0.5D * Math.sin(seed * 1.73D)) * 3.50D;
            // (dirZ, -dirX) is horizontal and perpendicular to the direction; it is not
            // normalised, so the jitter shrinks when the wave points steeply up or down.
            double rightX = getDirZ();
            double rightZ = -getDirX();
            double back = i * speed;
            double px = this.field_70165_t - getDirX() * back + rightX * jitter;
            // Each column starts 0.70 below the trail line and its box extends 0.35 further down,
            // so targets standing below the wave's height are still caught.
            double py = this.field_70163_u - getDirY() * back - 0.70D;
            double pz = this.field_70161_v - getDirZ() * back + rightZ * jitter;
            AxisAlignedBB bb = AxisAlignedBB.func_72330_a(px - baseWidth, py - 0.35D, pz - baseWidth, px + baseWidth, py + height, pz + baseWidth);
            List list = this.field_70170_p.func_72872_a(EntityLivingBase.class, bb);
            for (int n = 0; n < list.size(); n++) {
                Object obj = list.get(n);
                if (!(obj instanceof EntityLivingBase)) continue;
                EntityLivingBase living = (EntityLivingBase) obj;
                if (living == owner || living.field_70128_L) continue;
                Integer id = Integer.valueOf(living.func_145782_y());
                Integer nextAge = this.ruptureNextHitAge.get(id);
                // Still on cooldown. After a hit in this tick nextAge exceeds age, so an entity
                // inside several overlapping columns is hit at most once per tick.
                if (nextAge != null && this.age < nextAge.intValue()) continue;
                boolean firstHit = nextAge == null;
                // Example with damage 10: a riftbreaker hits first for 7.8, then 2.4 every 7
                // ticks; a dash rupture hits first for 4.8, then 1.7 every 9 ticks.
                float pulseDamage = this.damage * (firstHit ? (dashRupture ? 0.48F : 0.78F) : (dashRupture ? 0.17F : 0.24F));
                // field_70172_ad is zeroed before the damage call and capped at 1 afterwards, with
                // field_70737_aN capped at 4, for every rupture pulse.
                try { living.field_70172_ad = 0; } catch (Throwable ignored) {}
                // The damage-type name uses the override when it is non-empty, otherwise a name
                // per rupture variant.
                if (dealSlashDamage(owner, living, pulseDamage, getDamageTypeOverride().length() > 0 ? getDamageTypeOverride() : (dashRupture ? "hexhaki_dash_rupture" : "hexsword_riftbreaker_crescent"))) {
                    // The cooldown is stored only when the damage call reports a hit; a failed hit
                    // leaves no entry, so the next try again uses the first-hit multiplier.
                    this.ruptureNextHitAge.put(id, Integer.valueOf(this.age + rehitTicks));
                    try {
                        if (living.field_70172_ad > 1) living.field_70172_ad = 1;
                        if (living.field_70737_aN > 4) living.field_70737_aN = 4;
                    } catch (Throwable ignored) {}

                    // The first hit adds 0.16 upward and 0.18 horizontally along the direction;
                    // later pulses add 0.035 each.
                    living.field_70181_x += firstHit ? 0.16D : 0.035D;
                    living.field_70159_w += getDirX() * (firstHit ? 0.18D : 0.035D);
                    living.field_70179_y += getDirZ() * (firstHit ? 0.18D : 0.035D);
                    living.field_70133_I = true;
                    this.spawnImpactParticles(living);
                }
            }
        }
    }


    /**
     * Shared with the constructor's lifetime formula; at least 1 even when the range is 0.
     */
    public int getRiftbreakerTravelTicks() {
        return Math.max(1, (int) Math.ceil(getRange() / getSpeedForVisual(getSlashType(), getVisualVariant())));
    }

    public int getRiftbreakerLingerTicks() {
        return getVisualVariant() == VISUAL_DASH_RUPTURE ? DASH_RUPTURE_LINGER_TICKS : RIFTBREAKER_LINGER_TICKS;
    }

    public double getTravelSpeed() {
        return getSpeedForVisual(getSlashType(), getVisualVariant());
    }

    /**
     * Broad box query followed by the exact cylinder test in isInsideBladeVolume; the enlarged
     * width is used for both.
     */
    private void damageAlongWave(){
        EntityLivingBase owner = this.getOwnerLiving();
        if (owner == null) return;

        double width = getWaveWidth();
        if (getSlashType() == TYPE_SCYTHE) width += 0.55D;
        else if (getSlashType() == TYPE_AXE) width += 0.30D;

        // Grows the wave's box by width+0.75 sideways and 1.90 vertically; this only narrows the
        // candidates, and isInsideBladeVolume makes the final decision.
        AxisAlignedBB bb = this.field_70121_D.func_72314_b(width + 0.75D, 1.90D, width + 0.75D);
        List list = this.field_70170_p.func_72872_a(EntityLivingBase.class, bb);
        for(int i = 0; i < list.size(); i++){
            Object obj = list.get(i);
            if(!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase)obj;
            if(living == owner || living.field_70128_L) continue;
            if(hitIds.contains(Integer.valueOf(living.func_145782_y()))) continue;
            if(!isInsideBladeVolume(living, width)) continue;

            boolean axe = getSlashType() == TYPE_AXE;
            String type;
            // Name priority: non-empty override, then multi-hit names, then single-wave names;
            // haki mode above 0 picks the haki names. Only scythe and axe get distinct names, so
            // mace and pound-phoenix use the sword names.
            if (damageTypeOverride != null && damageTypeOverride.length() > 0) {
                type = damageTypeOverride;
            } else if (multiHitWave) {
                type = getHakiMode() > 0
                        ? (getSlashType() == TYPE_SCYTHE ? "hexhaki_multi_reaping" : (axe ? "hexhaki_multi_cleave" : "hexhaki_multi_slash"))
                        : (getSlashType() == TYPE_SCYTHE ? "hexmulti_reaping" : (axe ? "hexmulti_cleave" : "hexmulti_slash"));
            } else {
                type = getHakiMode() > 0
                        ? (getSlashType() == TYPE_SCYTHE ? "hexhaki_reaping_wave" : (axe ? "hexhaki_axe_cleave_wave" : "hexhaki_sword_slash_wave"))
                        : (getSlashType() == TYPE_SCYTHE ? "hexscythe_reaping_wave" : (axe ? "hexaxe_cleave_wave" : "hexsword_slash_wave"));
            }

            // prepareComboHit and finishComboHit act only on multi-hit waves; the other steps run
            // only when the damage call reports a hit.
            this.prepareComboHit(living);
            if (dealSlashDamage(owner, living, this.damage, type)) {
                hitIds.add(Integer.valueOf(living.func_145782_y()));
                this.finishComboHit(living);
                this.pushTarget(living);
                this.spawnImpactParticles(living);
            }
        }
    }

    /**
     * Returns whether the damage landed. Player owners go through WeaponHakiEventHandler; other
     * owners deal direct damage and fall back to the field_76377_j source if building the
     * owner-based source throws, returning false if that throws too.
     */
    private boolean dealSlashDamage(EntityLivingBase owner, EntityLivingBase target, float amount, String type) {
        if (owner == null || target == null || target.field_70128_L) return false;
        if (owner instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) owner;
            // Remembers whether HexVoidRelicHurtGuard existed and its value, so the finally block
            // can restore the player's data exactly: old value back, or the key removed.
            boolean hadGuard = false;
            boolean oldGuard = false;
            try {
                NBTTagCompound data = com.example.examplemod.util.HexUnifiedNBT.entityData(player);
                if (data != null) {
                    hadGuard = data.func_74764_b("HexVoidRelicHurtGuard");
                    oldGuard = data.func_74767_n("HexVoidRelicHurtGuard");
                    // The guard flag is true only for the duration of dealHakiDamageAllTypes; the
                    // finally block clears it even when that call throws.
                    data.func_74757_a("HexVoidRelicHurtGuard", true);
                }
            } catch (Throwable ignored) {}

            boolean hit = false;
            try {
                hit = com.example.examplemod.server.WeaponHakiEventHandler.dealHakiDamageAllTypes(player, target, amount, type);
            } finally {
                try {
                    NBTTagCompound data = com.example.examplemod.util.HexUnifiedNBT.entityData(player);
                    if (data != null) {
                        if (hadGuard) data.func_74757_a("HexVoidRelicHurtGuard", oldGuard);
                        else data.func_82580_o("HexVoidRelicHurtGuard");
                    }
                } catch (Throwable ignored) {}
            }
            // Runs only after a hit, and after the guard has been restored.
            if (hit) com.example.examplemod.server.HexOrbRoller.applyVoidRelicDirectHit(player, target);
            return hit;
        }

        try { return target.func_70097_a(DamageSource.func_76358_a(owner), amount); }
        catch (Throwable ignored) {
            try { return target.func_70097_a(DamageSource.field_76377_j, amount); } catch (Throwable ignored2) { return false; }
        }
    }

    /**
     * Treats the blade as a cylinder on the wave's axis. The target point is 55% up its
     * field_70131_O; along is its signed distance along the unit direction and radial its distance
     * from the axis.
     */
    private boolean isInsideBladeVolume(EntityLivingBase living, double width) {
        double dx = living.field_70165_t - this.field_70165_t;
        double dy = living.field_70163_u + living.field_70131_O * 0.55D - this.field_70163_u;
        double dz = living.field_70161_v - this.field_70161_v;
        double fx = getDirX();
        double fy = getDirY();
        double fz = getDirZ();

        double along = dx * fx + dy * fy + dz * fz;
        // Example: sword, not multi-hit: along must be within ±1.35; multi-hit adds 0.80, giving
        // ±2.15.
        double alongLimit = (getSlashType() == TYPE_SCYTHE ? 1.80D
                : getSlashType() == TYPE_AXE ? 1.55D
                : getSlashType() == TYPE_MACE ? 1.50D
                : getSlashType() == TYPE_POUND_PHOENIX ? 1.85D : 1.35D);
        if (multiHitWave) {
            alongLimit += getSlashType() == TYPE_SCYTHE ? 0.95D : (getSlashType() == TYPE_AXE ? 0.88D : (getSlashType() == TYPE_MACE ? 0.76D : (getSlashType() == TYPE_POUND_PHOENIX ? 0.70D : 0.80D)));
        }
        if (Math.abs(along) > alongLimit) return false;

        double px = dx - fx * along;
        double py = dy - fy * along;
        double pz = dz - fz * along;
        double radial = Math.sqrt(px * px + py * py + pz * pz);
        // The width passed in already includes the type bonus from damageAlongWave, so scythe
        // width 1.6 becomes 2.15 there and 2.70 here.
        double bladeWidth = width + (getSlashType() == TYPE_SCYTHE ? 0.55D
                : getSlashType() == TYPE_AXE ? 0.38D
                : getSlashType() == TYPE_MACE ? 0.42D
                : getSlashType() == TYPE_POUND_PHOENIX ? 0.34D : 0.15D);
        if (multiHitWave) {
            bladeWidth += getSlashType() == TYPE_SCYTHE ? 0.78D : (getSlashType() == TYPE_AXE ? 0.68D : (getSlashType() == TYPE_MACE ? 0.62D : (getSlashType() == TYPE_POUND_PHOENIX ? 0.46D : 0.58D)));
        }
        // Adds half the target's field_70130_N, at least 0.35. Example: sword width 1.6 gives a
        // blade width of 1.75; with field_70130_N 0.6 the tolerance is 0.35, so radial must be at
        // most 2.10.
        return radial <= bladeWidth + Math.max(0.35D, living.field_70130_N * 0.5D);
    }

    /**
     * For multi-hit waves, zeroes field_70172_ad right before the damage call.
     */
    private void prepareComboHit(EntityLivingBase living) {
        if (!multiHitWave || living == null) return;
        try { living.field_70172_ad = 0; } catch (Throwable ignored) {}
    }

    /**
     * After a landed multi-hit, caps field_70172_ad at 1 and field_70737_aN at 4, matching the
     * rupture path.
     */
    private void finishComboHit(EntityLivingBase living) {
        if (!multiHitWave || living == null) return;
        try {
            if (living.field_70172_ad > 1) living.field_70172_ad = 1;
            if (living.field_70737_aN > 4) living.field_70737_aN = 4;
        } catch (Throwable ignored) {}
    }

    private void pushTarget(EntityLivingBase living) {
        // Multi-hit skill waves stay as light combo hits instead of knockback bursts.
        double knock;
        double lift;
        // Example: multi-hit sword with haki mode 3 gives knock 0.025+0.012=0.037 and lift 0.006.
        // Non-multi scythe with mode 3 gives knock 0.72+0.18=0.90 and lift 0.11.
        if (multiHitWave) {
            knock = getSlashType() == TYPE_SCYTHE ? 0.035D : (getSlashType() == TYPE_AXE ? 0.030D : (getSlashType() == TYPE_MACE ? 0.033D : (getSlashType() == TYPE_POUND_PHOENIX ? 0.032D : 0.025D)));
            lift = getSlashType() == TYPE_SCYTHE ? 0.010D : (getSlashType() == TYPE_AXE ? 0.008D : (getSlashType() == TYPE_MACE ? 0.009D : (getSlashType() == TYPE_POUND_PHOENIX ? 0.010D : 0.006D)));
            if (getHakiMode() > 0) knock += 0.004D;
            if (getHakiMode() >= 2) knock += 0.004D;
            if (getHakiMode() >= 3) knock += 0.004D;
        } else {
            knock = getSlashType() == TYPE_SCYTHE ? 0.72D : (getSlashType() == TYPE_AXE ? 0.58D : (getSlashType() == TYPE_MACE ? 0.60D : (getSlashType() == TYPE_POUND_PHOENIX ? 0.54D : 0.46D)));
            if (getHakiMode() >= 3) knock += 0.18D;
            lift = getSlashType() == TYPE_SCYTHE ? 0.11D : (getSlashType() == TYPE_AXE ? 0.08D : (getSlashType() == TYPE_MACE ? 0.09D : (getSlashType() == TYPE_POUND_PHOENIX ? 0.085D : 0.065D)));
        }
        // Multi-hit damps existing motion first (×0.58, vertical at most 0.08), so repeated combo
        // hits do not pile up speed.
        if (multiHitWave) {
            living.field_70159_w *= 0.58D;
            living.field_70179_y *= 0.58D;
            if (living.field_70181_x > 0.08D) living.field_70181_x = 0.08D;
        }
        // Push uses only the X and Z parts of the unit direction, so a wave aimed steeply up or
        // down pushes only weakly sideways.
        living.field_70159_w += getDirX() * knock;
        living.field_70179_y += getDirZ() * knock;
        living.field_70181_x += lift;
        if (multiHitWave) {
            // Caps horizontal speed while keeping its heading. Example: sword cap 0.085, current
            // speed 0.2, scale 0.425.
            double horiz = Math.sqrt(living.field_70159_w * living.field_70159_w + living.field_70179_y * living.field_70179_y);
            double maxHoriz = getSlashType() == TYPE_SCYTHE ? 0.105D : (getSlashType() == TYPE_AXE ? 0.095D : (getSlashType() == TYPE_MACE ? 0.098D : 0.085D));
            if (horiz > maxHoriz && horiz > 0.0001D) {
                double scale = maxHoriz / horiz;
                living.field_70159_w *= scale;
                living.field_70179_y *= scale;
            }
            if (living.field_70181_x > 0.055D) living.field_70181_x = 0.055D;
        }
    }

    /**
     * Returns early unless the world is a WorldServer; spawnParticles relies on that check for its
     * cast.
     */
    private void spawnTrailParticles(){
        if(!(this.field_70170_p instanceof WorldServer)) return;
        int mode = getHakiMode();
        boolean scythe = getSlashType() == TYPE_SCYTHE;
        boolean axe = getSlashType() == TYPE_AXE;
        boolean mace = getSlashType() == TYPE_MACE;
        boolean poundPhoenix = getSlashType() == TYPE_POUND_PHOENIX;
        int variant = getVisualVariant();
        boolean hakai = isHakaiEnabled();

        if (poundPhoenix) {
            // Variant 0 is raised to stage 1 for the phoenix palette and sizes.
            spawnPoundPhoenixTrailParticles(mode, Math.max(1, variant), hakai);
            return;
        }

        String particle;
        // Base particle priority: hakai, then mode 2 and up, then mode 1 by type, then no haki.
        if (hakai) particle = "portal";
        else if (mode >= 2) particle = "magicCrit";
        else if (mode > 0) particle = scythe ? "portal" : (axe ? "fireworksSpark" : "reddust");
        else particle = axe ? "fireworksSpark" : "crit";

        double fx = getDirX();
        double fz = getDirZ();
        double rightX = fz;
        double rightZ = -fx;
        // Horizontal right vector, normalised; a wave pointing straight up or down has none, so
        // (1,0) is used instead.
        double rLen = Math.sqrt(rightX * rightX + rightZ * rightZ);
        if (rLen < 0.0001D) { rightX = 1.0D; rightZ = 0.0D; }
        else { rightX /= rLen; rightZ /= rLen; }

        // Ribs span -ribs..ribs. Example: scythe with variant 3 gives 7 ribs, 15 points; sword
        // gives 3 ribs, 7 points spread ±0.88 at width 1.6 (0.55 × 1.6).
        int ribs = scythe ? (4 + Math.max(1, variant)) : (axe ? 4 : (mace ? 4 : 3));
        for(int i = -ribs; i <= ribs; i++){
            double t = ribs == 0 ? 0.0D : (double)i / (double)ribs;
            double side = t * getWaveWidth() * (scythe ? 0.82D : (axe ? 0.68D : (mace ? 0.64D : 0.55D)));
            double y = this.field_70163_u + Math.sin((this.age + i) * 0.34D) * (scythe ? 0.32D : (axe ? 0.22D : (mace ? 0.20D : 0.18D)));
            double x = this.field_70165_t + rightX * side;
            double z = this.field_70161_v + rightZ * side;
            int count = scythe ? (2 + Math.max(1, variant) / 2) : (axe ? 3 : (mace ? 3 : 2));
            spawnParticles(particle, x, y, z, count, 0.05D, 0.06D, 0.05D, 0.012D);
            // (i & 1) is 0 for even negative indices too (-2 & 1 = 0), so the accent particles
            // fall on every other rib on both sides.
            if ((i & 1) == 0) spawnParticles(mode > 0 ? "magicCrit" : "crit", x, y, z, 1, 0.03D, 0.04D, 0.03D, 0.010D);
            if (mode > 0 && (i & 1) == 0) spawnParticles("smoke", x, y, z, 1, 0.04D, 0.05D, 0.04D, 0.006D);
        }

        // The mace and axe layers, the hakai burst and the mode 3 burst fire on even ages only;
        // the modern layer below fires every fourth age.
        if (mace && this.age % 2 == 0) {
            int maceColor = maceWaveColor(mode, variant, false);
            int maceAccent = maceWaveColor(mode, variant, true);
            HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 2 ? "gust" : "sweep",
                    this.field_70165_t, this.field_70163_u, this.field_70161_v, 2, getWaveWidth() * 0.17D, 0.016D,
                    0.78D, maceColor, 20, true);
            if (mode > 0) {
                HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 3 ? "flash" : "trail",
                        this.field_70165_t, this.field_70163_u, this.field_70161_v, 1, getWaveWidth() * 0.10D, 0.010D,
                        0.66D, maceAccent, 18, true);
            }
        }

        if (axe && this.age % 2 == 0) {
            int axeColor = axeWaveColor(mode, variant, false);
            int axeAccent = axeWaveColor(mode, variant, true);
            HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 2 ? "gust" : "trail",
                    this.field_70165_t, this.field_70163_u, this.field_70161_v, 2, getWaveWidth() * 0.18D, 0.018D,
                    0.82D, axeColor, 20, true);
            if (mode > 0) {
                HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 3 ? "flash" : "sweep",
                        this.field_70165_t, this.field_70163_u, this.field_70161_v, 1, getWaveWidth() * 0.10D, 0.010D,
                        0.68D, axeAccent, 18, true);
            }
        }

        if (hakai && this.age % 2 == 0) {
            spawnParticles("portal", this.field_70165_t, this.field_70163_u, this.field_70161_v, scythe ? 4 + variant : 4, getWaveWidth() * 0.18D, 0.24D, getWaveWidth() * 0.18D, 0.020D);
            spawnParticles("witchMagic", this.field_70165_t, this.field_70163_u, this.field_70161_v, scythe ? 4 + variant : 3, getWaveWidth() * 0.16D, 0.20D, getWaveWidth() * 0.16D, 0.012D);
            spawnParticles("largesmoke", this.field_70165_t, this.field_70163_u, this.field_70161_v, scythe ? 3 : 2, 0.14D, 0.18D, 0.14D, 0.010D);
        }

        if (mode >= 3 && this.age % 2 == 0) {
            spawnParticles("reddust", this.field_70165_t, this.field_70163_u, this.field_70161_v, scythe ? 12 : 8, getWaveWidth() * 0.26D, 0.34D, getWaveWidth() * 0.26D, 0.0D);
            spawnParticles("fireworksSpark", this.field_70165_t, this.field_70163_u, this.field_70161_v, scythe ? 5 : 3, getWaveWidth() * 0.18D, 0.24D, getWaveWidth() * 0.18D, 0.030D);
            spawnParticles("largesmoke", this.field_70165_t, this.field_70163_u, this.field_70161_v, scythe ? 4 : 3, 0.18D, 0.22D, 0.18D, 0.012D);
        }

        // Modern particle layer, every fourth tick.
        if (this.age % 4 == 0) {
            // Hardening means mode 1 at variant 2 or more on a non-scythe wave, the same test the
            // axe and mace colour helpers use.
            boolean hardening = (!scythe && mode == 1 && variant >= 2);
            if (mode > 0) {
                int effectColor = axe ? axeWaveColor(mode, variant, hardening) : (mace ? maceWaveColor(mode, variant, hardening) : (hardening ? 0xD8D8FF : (mode >= 3 ? 0xFF245F : 0xB8FFF0)));
                HexModernParticleAPI.spawnAt(this.field_70170_p, hardening ? "spark" : (mode >= 2 ? "gust" : "sweep"), this.field_70165_t, this.field_70163_u, this.field_70161_v, hardening ? 2 : 1, getWaveWidth() * 0.12D, 0.010D, hardening ? 0.62D : 0.78D, effectColor, 16, true);
            }
            if (mode >= 2 || hakai) {
                HexModernParticleAPI.spawnAt(this.field_70170_p, hakai ? "sculk_charge" : "sonic_boom", this.field_70165_t, this.field_70163_u, this.field_70161_v, hakai ? 2 : 1, hakai ? getWaveWidth() * 0.16D : 0.0D, hakai ? 0.025D : 0.0D, hakai ? 0.78D : 1.15D, hakai ? 0x8E00FF : (axe ? axeWaveColor(mode, variant, true) : (mace ? maceWaveColor(mode, variant, true) : 0xD9FFF0)), 18, true);
            }
        }
    }

    /**
     * Draws a wing shape: side spread grows toward the tips, the tips are swept back along the
     * direction, and the middle sits slightly higher; curl sways the whole shape over age.
     */
    private void spawnPoundPhoenixTrailParticles(int mode, int stage, boolean hakai) {
        double fx = getDirX();
        double fy = getDirY();
        double fz = getDirZ();
        double rightX = fz;
        double rightZ = -fx;
        double rLen = Math.sqrt(rightX * rightX + rightZ * rightZ);
        if (rLen < 0.0001D) { rightX = 1.0D; rightZ = 0.0D; }
        else { rightX /= rLen; rightZ /= rLen; }

        int core = poundPhoenixWaveColor(mode, stage, false);
        int accent = poundPhoenixWaveColor(mode, stage, true);
        double width = getWaveWidth();
        // Example: stage 1 gives 4 ribs (9 points); stage 4 and above reach the cap of 7 ribs (15
        // points).
        int ribs = Math.min(7, 3 + stage);
        for (int i = -ribs; i <= ribs; i++) {
            double t = ribs == 0 ? 0.0D : (double) i / (double) ribs;
            double wing = Math.abs(t);
            // At t=±1 the spread is 0.90 of the width; at the centre it is 0, so points cluster
            // toward the middle.
            double side = t * width * (0.26D + wing * 0.64D);
            double curl = Math.sin(this.age * 0.62D + t * Math.PI * 1.75D) * (0.10D + stage * 0.018D);
            double y = this.field_70163_u + curl + (1.0D - wing) * 0.10D;
            double x = this.field_70165_t + rightX * side - fx * wing * 0.28D;
            double z = this.field_70161_v + rightZ * side - fz * wing * 0.28D;
            // Outer points (|t| above 0.64) use one trail particle and inner points two sweep
            // particles; the accent colour starts past |t| 0.42.
            HexModernParticleAPI.spawnAtAlpha(this.field_70170_p, wing > 0.64D ? "trail" : "sweep",
                    x, y, z, wing > 0.64D ? 1 : 2, 0.025D + width * 0.018D, 0.008D,
                    0.54D + stage * 0.055D, wing > 0.42D ? accent : core, wing > 0.42D ? 0.42D : 0.56D,
                    14 + stage * 2, true);
        }

        if (this.age % 2 == 0) {
            HexModernParticleAPI.spawnAtAlpha(this.field_70170_p, mode >= 2 ? "sonic_boom" : "gust",
                    this.field_70165_t + fx * 0.16D, this.field_70163_u + fy * 0.16D, this.field_70161_v + fz * 0.16D,
                    1, width * 0.10D, 0.006D, 0.92D + stage * 0.08D, core, 0.46D, 12 + stage * 2, true);
            spawnParticles(mode >= 3 ? "reddust" : "fireworksSpark", this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    2 + stage / 2, width * 0.11D, 0.08D, width * 0.11D, 0.020D);
        }

        if (mode >= 3 || hakai) {
            spawnParticles("largesmoke", this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    2 + stage / 2, width * 0.13D, 0.12D, width * 0.13D, 0.012D);
            spawnParticles("magicCrit", this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    3 + stage, width * 0.15D, 0.14D, width * 0.15D, 0.040D);
        }
    }

    private static int poundPhoenixWaveColor(int mode, int stage, boolean accent) {
        // Fixed palette per haki mode; without haki the colour follows the stage.
        if (mode >= 3) return accent ? 0x130010 : 0xFF2448;
        if (mode >= 2) return accent ? 0xFFFFFF : 0x9CFFFF;
        if (mode >= 1) return accent ? 0xD8F7FF : 0x111826;
        // Without haki, stages above 6 reuse the stage-6 colours, and stage 1 or below uses the
        // last colour.
        if (accent) {
            if (stage >= 6) return 0x061A46;
            if (stage == 5) return 0x0B2F73;
            if (stage == 4) return 0x2A7CDA;
            if (stage == 3) return 0x6BCBFF;
            if (stage == 2) return 0x5CBFFF;
            return 0xE8FFFF;
        }
        if (stage >= 6) return 0xEFFFFF;
        if (stage == 5) return 0x71D6FF;
        if (stage == 4) return 0xA7F4FF;
        if (stage == 3) return 0xDFFFFF;
        if (stage == 2) return 0x8FE6FF;
        return 0xCFFFFF;
    }

    /**
     * Impact effects for one hit target, centred at 58% of its field_70131_O; also reached from
     * the rupture path on each landed pulse.
     */
    private void spawnImpactParticles(EntityLivingBase target){
        if(!(this.field_70170_p instanceof WorldServer) || target == null) return;
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.58D;
        double z = target.field_70161_v;
        boolean scythe = getSlashType() == TYPE_SCYTHE;
        boolean axe = getSlashType() == TYPE_AXE;
        boolean mace = getSlashType() == TYPE_MACE;
        boolean poundPhoenix = getSlashType() == TYPE_POUND_PHOENIX;
        int mode = getHakiMode();
        int variant = getVisualVariant();
        boolean hakai = isHakaiEnabled();

        if (poundPhoenix) {
            spawnPoundPhoenixImpactParticles(target, mode, Math.max(1, variant), hakai);
            return;
        }

        spawnParticles("crit", x, y, z, scythe ? 10 : 8, 0.30D, 0.34D, 0.30D, 0.12D);
        spawnParticles("explode", x, y, z, 1, 0.10D, 0.10D, 0.10D, 0.03D);
        spawnParticles("fireworksSpark", x, y + 0.05D, z, scythe ? 5 : ((axe || mace) ? 6 : 4), 0.24D, 0.26D, 0.24D, 0.03D);
        if (mace) {
            HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 2 ? "flash" : "sweep",
                    x, y, z, mode >= 2 ? 1 : 3, 0.18D, 0.025D, mode >= 2 ? 1.28D : 0.88D,
                    maceWaveColor(mode, variant, false), 18, true);
            if (mode > 0) {
                HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 3 ? "sonic_boom" : "trail",
                        x, y + 0.08D, z, 1, 0.08D, 0.010D, 1.00D, maceWaveColor(mode, variant, true),
                        16, true);
            }
        }
        if (axe) {
            HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 2 ? "flash" : "sweep", x, y, z, mode >= 2 ? 1 : 3, 0.18D, 0.025D, mode >= 2 ? 1.38D : 0.92D, axeWaveColor(mode, variant, false), 18, true);
            if (mode > 0) HexModernParticleAPI.spawnAt(this.field_70170_p, mode >= 3 ? "sonic_boom" : "trail", x, y + 0.08D, z, 1, 0.08D, 0.010D, 1.05D, axeWaveColor(mode, variant, true), 16, true);
        }
        if (mode > 0) {
            spawnParticles("magicCrit", x, y, z, scythe ? 12 : 9, 0.34D, 0.40D, 0.34D, 0.12D);
            spawnParticles("reddust", x, y, z, scythe ? 10 : 7, 0.26D, 0.24D, 0.26D, 0.0D);
            spawnParticles(scythe ? "portal" : "smoke", x, y, z, scythe ? 7 : 3, 0.30D, 0.30D, 0.30D, 0.035D);
        }
        if (mode >= 2) spawnParticles("portal", x, y, z, scythe ? 9 : 6, 0.28D, 0.34D, 0.28D, 0.045D);
        if (mode >= 3) {
            spawnParticles("largesmoke", x, y, z, scythe ? 8 : 6, 0.40D, 0.46D, 0.40D, 0.045D);
            spawnParticles("fireworksSpark", x, y + 0.10D, z, scythe ? 7 : 5, 0.42D, 0.42D, 0.42D, 0.055D);
            spawnParticles("reddust", x, y + 0.18D, z, scythe ? 14 : 10, 0.52D, 0.52D, 0.52D, 0.0D);
        }
        if (hakai) {
            spawnParticles("portal", x, y, z, scythe ? 6 + variant : 6, 0.44D, 0.48D, 0.44D, 0.060D);
            spawnParticles("witchMagic", x, y + 0.10D, z, scythe ? 5 + variant : 4, 0.38D, 0.40D, 0.38D, 0.035D);
            spawnParticles("largesmoke", x, y, z, scythe ? 6 : 4, 0.34D, 0.40D, 0.34D, 0.035D);
        }

        boolean hardening = (!scythe && mode == 1 && variant >= 2);
        // Tier runs 0 to 5: hakai 5, mode 3 and up 4, mode 2 3, hardening 2, mode 1 1, otherwise
        // 0.
        int impactTier = hakai ? 5 : (mode >= 3 ? 4 : (mode >= 2 ? 3 : (hardening ? 2 : (mode > 0 ? 1 : 0))));
        int impactPrimary = axe ? axeWaveColor(mode, variant, false) : (mace ? maceWaveColor(mode, variant, false) : (scythe ? (hakai ? 0xA914E8 : (mode >= 3 ? 0xFF245F : 0xB8FFF0)) : (mode >= 3 ? 0xFF1834 : (mode >= 2 ? 0x8DEBFF : (hardening ? 0xD8D8FF : 0xF4F4FF)))));
        int impactAccent = axe ? axeWaveColor(mode, variant, true) : (mace ? maceWaveColor(mode, variant, true) : (hakai ? 0xF4D8FF : (mode >= 3 ? 0xFFF4F8 : (mode >= 2 ? 0xD9FFFF : 0xFFFFFF))));
        // The size argument is 64 for multi-hit waves, otherwise 62 scythe, 58 axe, 56 mace, 52
        // sword.
        PacketSwordSkillImpactFX.send(this.field_70170_p, x, y, z, 0, impactTier, multiHitWave ? 64 : (scythe ? 62 : (axe ? 58 : (mace ? 56 : 52))), impactPrimary, impactAccent, false);
        if (mode > 0) {
            HexModernParticleAPI.spawnAt(this.field_70170_p, hardening ? "spark" : (mode >= 2 ? "sonic_boom" : "sweep"), x, y, z, hardening ? 8 : 1, hardening ? 0.38D : 0.0D, hardening ? 0.035D : 0.0D, mode >= 2 ? 1.35D : 0.82D, axe ? axeWaveColor(mode, variant, hardening) : (mace ? maceWaveColor(mode, variant, hardening) : (hardening ? 0xD8D8FF : (mode >= 3 ? 0xFF245F : 0xB8FFF0))), 18, true);
        }
        if (mode >= 3 || hakai) {
            HexModernParticleAPI.spawnAt(this.field_70170_p, hakai ? "sculk_charge_pop" : "flash", x, y + 0.05D, z, hakai ? 6 : 1, hakai ? 0.42D : 0.0D, hakai ? 0.045D : 0.0D, hakai ? 1.10D : 1.65D, hakai ? 0x8E00FF : (axe ? axeWaveColor(mode, variant, true) : (mace ? maceWaveColor(mode, variant, true) : 0xFFF4F8)), 14, true);
        }
        try {
            // Limits the hit sound to the first few targets of a wave. hitIds is filled only by
            // damageAlongWave, so rupture impacts never count toward this limit.
            if (this.hitIds.size() <= 3) {
                this.field_70170_p.func_72908_a(x, y, z, mode > 0 ? "hexcolortext:haki.hit_heavy" : "random.anvil_land", scythe ? 0.62F : (axe ? 0.58F : (mace ? 0.56F : 0.48F)), scythe ? 0.76F + this.field_70170_p.field_73012_v.nextFloat() * 0.08F : (axe ? 0.88F + this.field_70170_p.field_73012_v.nextFloat() * 0.08F : (mace ? 0.74F + this.field_70170_p.field_73012_v.nextFloat() * 0.08F : 1.18F + this.field_70170_p.field_73012_v.nextFloat() * 0.12F)));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Reached only from spawnImpactParticles after its WorldServer check; stage is at least 1.
     */
    private void spawnPoundPhoenixImpactParticles(EntityLivingBase target, int mode, int stage, boolean hakai) {
        double x = target.field_70165_t;
        double y = target.field_70163_u + target.field_70131_O * 0.58D;
        double z = target.field_70161_v;
        int core = poundPhoenixWaveColor(mode, stage, false);
        int accent = poundPhoenixWaveColor(mode, stage, true);

        spawnParticles("crit", x, y, z, 10 + stage, 0.34D, 0.36D, 0.34D, 0.13D);
        spawnParticles(mode >= 3 ? "reddust" : "fireworksSpark", x, y, z, 6 + stage, 0.30D, 0.30D, 0.30D, 0.040D);
        spawnParticles(mode >= 2 ? "magicCrit" : "explode", x, y + 0.04D, z, mode >= 2 ? 8 : 1, 0.16D, 0.18D, 0.16D, 0.030D);
        if (mode >= 3 || hakai) {
            spawnParticles("largesmoke", x, y, z, 5 + stage, 0.38D, 0.40D, 0.38D, 0.045D);
            spawnParticles("portal", x, y + 0.05D, z, 4 + stage, 0.28D, 0.32D, 0.28D, 0.050D);
        }

        // Tier 1 to 4 by haki mode; size grows 5 per stage. Example: stage 4 gives 78.
        PacketSwordSkillImpactFX.send(this.field_70170_p, x, y, z, 0, mode >= 3 ? 4 : (mode >= 2 ? 3 : (mode > 0 ? 2 : 1)), 58 + stage * 5, core, accent, false);
        HexModernParticleAPI.spawnAtAlpha(this.field_70170_p, mode >= 2 ? "sonic_boom" : "flash",
                x, y + 0.05D, z, mode >= 2 ? 1 : 2, 0.16D + stage * 0.025D, 0.018D,
                1.05D + stage * 0.10D, core, 0.72D, 14 + stage * 2, true);
        try {
            if (this.hitIds.size() <= 3) {
                this.field_70170_p.func_72908_a(x, y, z, mode > 0 ? "hexcolortext:haki.hit_heavy" : "random.explode",
                        0.54F + stage * 0.035F, 1.06F + this.field_70170_p.field_73012_v.nextFloat() * 0.10F);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Checks run from the highest mode down; hardening only matters at mode 1, since modes 2 and 3
     * return before it.
     */
    private static int axeWaveColor(int mode, int variant, boolean accent) {
        boolean hardening = (mode == 1 && variant >= 2);
        if (mode >= 3) return accent ? 0xFF315F : 0xFFD21C;
        if (mode >= 2) return accent ? 0xB8FFF0 : 0xFFD927;
        if (hardening) return accent ? 0xFFFFFF : 0xFFBE00;
        if (mode > 0) return accent ? 0x171100 : 0xFFD21F;
        return accent ? 0x8A4B00 : 0xFFD42A;
    }

    private static int maceWaveColor(int mode, int variant, boolean accent) {
        boolean hardening = (mode == 1 && variant >= 2);
        if (mode >= 3) return accent ? 0xFF315F : 0x55FF82;
        if (mode >= 2) return accent ? 0xDFFFFF : 0x70FFB8;
        if (hardening) return accent ? 0xFFFFFF : 0x43D66D;
        if (mode > 0) return accent ? 0x07170A : 0x4CFF75;
        return accent ? 0xC8FFD8 : 0x55FF82;
    }

    /**
     * Failures are swallowed, so a failed particle call never interrupts damage handling.
     */
    private void spawnParticles(String particle, double x, double y, double z, int count, double ox, double oy, double oz, double speed){
        try {
            ((WorldServer)this.field_70170_p).func_147487_a(particle, x, y, z, count, ox, oy, oz, speed);
        } catch (Throwable ignored) {}
    }

    /**
     * Straight-line distance from the origin, not the length of the path taken.
     */
    private double distanceTravelled(){
        double dx = this.field_70165_t - this.startX;
        double dy = this.field_70163_u - this.startY;
        double dz = this.field_70161_v - this.startZ;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Looks the owner up by id on every call; the -1 sentinel, an id missing from the world, or a
     * non-living entity all yield null, and damage code then returns early.
     */
    public EntityLivingBase getOwnerLiving(){
        Entity e = getOwnerId() == -1 ? null : this.field_70170_p.func_73045_a(getOwnerId());
        return e instanceof EntityLivingBase ? (EntityLivingBase) e : null;
    }

    public EntityPlayer getOwner(){
        Entity e = getOwnerLiving();
        return e instanceof EntityPlayer ? (EntityPlayer) e : null;
    }

    /**
     * Each accessor reads or writes its watcher slot directly, so values set after construction
     * are shared the same way.
     */
    public int getOwnerId(){ return this.field_70180_af.func_75679_c(DW_OWNER); }
    public void setOwnerId(int id){ this.field_70180_af.func_75692_b(DW_OWNER, Integer.valueOf(id)); }

    public byte getSlashType(){ return this.field_70180_af.func_75683_a(DW_TYPE); }
    public void setSlashType(byte type){ this.field_70180_af.func_75692_b(DW_TYPE, Byte.valueOf(type)); }

    public int getHakiMode(){ return this.field_70180_af.func_75679_c(DW_MODE); }
    public void setHakiMode(int mode){ this.field_70180_af.func_75692_b(DW_MODE, Integer.valueOf(mode)); }

    public float getRange(){ return this.field_70180_af.func_111145_d(DW_RANGE); }
    public void setRange(float range){ this.field_70180_af.func_75692_b(DW_RANGE, Float.valueOf(range)); }

    public float getWaveWidth(){ return this.field_70180_af.func_111145_d(DW_WIDTH); }
    public void setWidth(float width){ this.field_70180_af.func_75692_b(DW_WIDTH, Float.valueOf(width)); }

    public int getLifeTicks(){ return this.field_70180_af.func_75679_c(DW_LIFE); }
    public void setLifeTicks(int ticks){ this.field_70180_af.func_75692_b(DW_LIFE, Integer.valueOf(ticks)); }

    public float getDirX(){ return this.field_70180_af.func_111145_d(DW_DX); }
    public float getDirY(){ return this.field_70180_af.func_111145_d(DW_DY); }
    public float getDirZ(){ return this.field_70180_af.func_111145_d(DW_DZ); }

    /**
     * Normalises the vector; one shorter than 0.0001 becomes (0,0,1). Also sets field_70177_z and
     * field_70125_A from it. Example: (1,0,1) becomes (0.707,0,0.707), giving 45 and 0.
     */
    public void setDirection(double x, double y, double z){
        double len = Math.sqrt(x * x + y * y + z * z);
        if(len < 0.0001D){ x = 0.0D; y = 0.0D; z = 1.0D; len = 1.0D; }
        x /= len; y /= len; z /= len;
        this.field_70180_af.func_75692_b(DW_DX, Float.valueOf((float)x));
        this.field_70180_af.func_75692_b(DW_DY, Float.valueOf((float)y));
        this.field_70180_af.func_75692_b(DW_DZ, Float.valueOf((float)z));
        this.field_70177_z = (float)(Math.atan2(x, z) * 180.0D / Math.PI);
        this.field_70125_A = (float)(-Math.atan2(y, Math.sqrt(x * x + z * z)) * 180.0D / Math.PI);
    }

    /**
     * The two rupture variants have fixed speeds whatever the slash type; all other variants use
     * the type's speed.
     */
    private static double getSpeedForVisual(byte type, int visualVariant) {
        if (visualVariant == VISUAL_RIFTBREAKER_CRESCENT) return 0.72D;
        if (visualVariant == VISUAL_DASH_RUPTURE) return 1.28D;
        return getSpeedForType(type);
    }

    private static double getSpeedForType(byte type){
        if (type == TYPE_SCYTHE) return 1.12D;
        if (type == TYPE_AXE) return 1.34D;
        if (type == TYPE_MACE) return 1.42D;
        if (type == TYPE_POUND_PHOENIX) return 1.92D;
        return 1.62D;
    }

    /**
     * Loads fields, then watcher values through the setters, so direction is renormalised and the
     * variant and delay clamped on load. The pending re-aim state is restored; hitIds and
     * ruptureNextHitAge are not, so a reloaded wave can hit earlier targets again.
     */
    @Override
    protected void func_70037_a(NBTTagCompound tag){
        this.age = tag.func_74762_e("Age");
        this.damage = tag.func_74760_g("Damage");
        this.startX = tag.func_74769_h("StartX");
        this.startY = tag.func_74769_h("StartY");
        this.startZ = tag.func_74769_h("StartZ");
        this.startSet = tag.func_74767_n("StartSet");
        setOwnerId(tag.func_74762_e("Owner"));
        setSlashType(tag.func_74771_c("SlashType"));
        setHakiMode(tag.func_74762_e("HakiMode"));
        setRange(tag.func_74760_g("Range"));
        setWidth(tag.func_74760_g("Width"));
        setLifeTicks(tag.func_74762_e("Life"));
        setDirection(tag.func_74760_g("DirX"), tag.func_74760_g("DirY"), tag.func_74760_g("DirZ"));
        setVisualVariant(tag.func_74762_e("VisualVariant"));
        setHakaiEnabled(tag.func_74767_n("HakaiEnabled"));
        setActivationDelayTicks(tag.func_74762_e("ActivationDelay"));
        setMultiHitWave(tag.func_74767_n("MultiHitWave"));
        setDamageTypeOverride(tag.func_74779_i("DamageTypeOverride"));
        this.reorientOnActivation = tag.func_74767_n("ReorientOnActivation");
        this.reorientedOnActivation = tag.func_74767_n("ReorientedOnActivation");
        this.reorientYawOffset = tag.func_74769_h("ReorientYawOffset");
        this.reorientPitchOffset = tag.func_74769_h("ReorientPitchOffset");
        this.reorientForwardOffset = tag.func_74769_h("ReorientForwardOffset");
        this.reorientSideOffset = tag.func_74769_h("ReorientSideOffset");
        this.reorientUpOffset = tag.func_74769_h("ReorientUpOffset");
    }

    /**
     * Example: 72 stays 72, 9 becomes 6, 74 becomes 6, -3 becomes 0.
     */
    public int getVisualVariant() {
        int v = this.field_70180_af.func_75679_c(DW_VARIANT);
        if (v >= VISUAL_RIFTBREAKER_CRESCENT && v <= VISUAL_PERFECTED_CURTAIN) return v;
        if (v < 0) v = 0;
        if (v > 6) v = 6;
        return v;
    }

    public void setVisualVariant(int variant) {
        if (variant < VISUAL_RIFTBREAKER_CRESCENT || variant > VISUAL_PERFECTED_CURTAIN) {
            if (variant < 0) variant = 0;
            if (variant > 6) variant = 6;
        }
        this.field_70180_af.func_75692_b(DW_VARIANT, Integer.valueOf(variant));
    }


    public int getActivationDelayTicks() {
        int ticks = this.field_70180_af.func_75679_c(DW_DELAY);
        return ticks < 0 ? 0 : ticks;
    }

    /**
     * Delay is kept within 0..80.
     */
    public void setActivationDelayTicks(int ticks) {
        if (ticks < 0) ticks = 0;
        if (ticks > 80) ticks = 80;
        this.field_70180_af.func_75692_b(DW_DELAY, Integer.valueOf(ticks));
    }

    public int getWaveAgeTicks() { return this.age; }

    public float getClashDamage() { return this.damage; }

    public boolean isMultiHitWave() { return this.multiHitWave; }

    public void setMultiHitWave(boolean multiHitWave) { this.multiHitWave = multiHitWave; }

    public void setDamageTypeOverride(String type) { this.damageTypeOverride = type == null ? "" : type; }

    public String getDamageTypeOverride() { return this.damageTypeOverride == null ? "" : this.damageTypeOverride; }

    /**
     * Arms a single re-aim for the first active tick and clears the done flag, so a later call
     * arms it again.
     */
    public void setReorientOnActivation(double yawOffset, double pitchOffset, double forwardOffset, double sideOffset, double upOffset) {
        this.reorientOnActivation = true;
        this.reorientedOnActivation = false;
        this.reorientYawOffset = yawOffset;
        this.reorientPitchOffset = pitchOffset;
        this.reorientForwardOffset = forwardOffset;
        this.reorientSideOffset = sideOffset;
        this.reorientUpOffset = upOffset;
    }

    public boolean isHakaiEnabled() { return this.field_70180_af.func_75683_a(DW_HAKAI) != 0; }
    public void setHakaiEnabled(boolean enabled) { this.field_70180_af.func_75692_b(DW_HAKAI, Byte.valueOf((byte) (enabled ? 1 : 0))); }

    /**
     * Writes every key that func_70037_a reads, with the same names and types.
     */
    @Override
    protected void func_70014_b(NBTTagCompound tag){
        tag.func_74768_a("Age", this.age);
        tag.func_74776_a("Damage", this.damage);
        tag.func_74780_a("StartX", this.startX);
        tag.func_74780_a("StartY", this.startY);
        tag.func_74780_a("StartZ", this.startZ);
        tag.func_74757_a("StartSet", this.startSet);
        tag.func_74768_a("Owner", getOwnerId());
        tag.func_74774_a("SlashType", getSlashType());
        tag.func_74768_a("HakiMode", getHakiMode());
        tag.func_74776_a("Range", getRange());
        tag.func_74776_a("Width", getWaveWidth());
        tag.func_74768_a("Life", getLifeTicks());
        tag.func_74776_a("DirX", getDirX());
        tag.func_74776_a("DirY", getDirY());
        tag.func_74776_a("DirZ", getDirZ());
        tag.func_74768_a("VisualVariant", getVisualVariant());
        tag.func_74757_a("HakaiEnabled", isHakaiEnabled());
        tag.func_74768_a("ActivationDelay", getActivationDelayTicks());
        tag.func_74757_a("MultiHitWave", isMultiHitWave());
        tag.func_74778_a("DamageTypeOverride", getDamageTypeOverride());
        tag.func_74757_a("ReorientOnActivation", this.reorientOnActivation);
        tag.func_74757_a("ReorientedOnActivation", this.reorientedOnActivation);
        tag.func_74780_a("ReorientYawOffset", this.reorientYawOffset);
        tag.func_74780_a("ReorientPitchOffset", this.reorientPitchOffset);
        tag.func_74780_a("ReorientForwardOffset", this.reorientForwardOffset);
        tag.func_74780_a("ReorientSideOffset", this.reorientSideOffset);
        tag.func_74780_a("ReorientUpOffset", this.reorientUpOffset);
    }
}
