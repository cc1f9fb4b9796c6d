/*
 * Tracks the technique cast in progress on the current thread and awards native technique EXP when
 * that cast's damage lowers a target's health or JRMC body stat, or when clash credits it. begin
 * stores a Cast in a ThreadLocal, capture hands the current one to code that deals the damage, and
 * end clears it. deal always routes damage through the supplied applier, but adds the ki-damage
 * resonance bonus and checks for a reward only when the cast's own owner hits another entity.
 * reward applies a per-cast cap of 32, a 20-tick per-target cooldown and the configured rate
 * before calling the bridge.
 */
package com.example.examplemod.compat.jrmc;

import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;
import com.example.examplemod.server.HexDBCBridgeDamageApplier;
import com.example.examplemod.server.HexSkillDamageSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

/** Awards JRMC technique EXP (at most 32 times per cast) for each HP/body-stat decrease caused by a private cast. */
public final class HexTechCombatProgress {
    /**
     * Holds the cast between begin and end on this thread; capture returns null outside that
     * window.
     */
    private static final ThreadLocal<Cast> CURRENT = new ThreadLocal<Cast>();
    private HexTechCombatProgress() {}

    public static final class Cast {
        private final EntityPlayerMP owner;
        private final String id;
        /**
         * Target UUID mapped to the world time of its last award, used for the per-target
         * cooldown.
         */
        private final Map<UUID, Long> rewarded = new HashMap<UUID, Long>();
        /**
         * Number of awards granted by this cast; reward stops at 32.
         */
        private int awards;
        public final byte[] upgrades;
        public final int color;

        private Cast(EntityPlayerMP player, String techId) {
            owner = player;
            id = techId;
            int stored = HexTechniqueColors.get(player, techId);
            // An unset colour (-1) on a supported technique becomes its default. A stored RAINBOW
            // or RGB value is kept, and unsupported ids stay -1.
            color = HexTechniqueColors.supported(techId) && stored == -1
                    ? HexTechniqueColors.defaultColor(techId)
                    : stored;
            // Upgrade levels are snapshotted when the cast starts, so later changes do not affect
            // this cast.
            upgrades = HexJrmcTechBridge.nativeUpgradeLevels(player, techId);
        }
    }

    /**
     * Replaces any cast already on this thread. end must follow, or later deal calls on this
     * thread would still be attributed to it.
     */
    static void begin(EntityPlayerMP owner, String id) { CURRENT.set(new Cast(owner, id)); }
    static void end() { CURRENT.remove(); }
    public static Cast capture() { return CURRENT.get(); }

    public static void deal(Cast cast, HexDBCBridgeDamageApplier applier, EntityLivingBase owner,
            EntityLivingBase target, float damage, DamageSource source) {
        // The source is marked as an energy technique whenever a cast exists, even if the checks
        // below send it down the plain path.
        if (cast != null && source instanceof HexSkillDamageSource) {
            ((HexSkillDamageSource) source).asEnergyTechnique();
        }
        // The owner is compared by reference. Hits by anyone else, self-hits or hits with no cast
        // get neither the bonus nor a reward.
        if (cast == null || target == null || owner != cast.owner || target == owner) {
            applier.deal(owner, target, damage, source);
            return;
        }
        // The bonus is a percentage; for example, a bonus of 25 turns 40 damage into 50.
        // Non-positive, infinite or NaN damage passes through unchanged.
        if (damage > 0F && !Float.isInfinite(damage) && !Float.isNaN(damage)) {
            double bonus = HexGemResonanceController.bonus(cast.owner, HexGemResonanceRegistry.Stat.KI_DAMAGE);
            damage = (float) Math.min(Float.MAX_VALUE, damage * (1D + bonus / 100D));
        }
        // Health, body and aliveness are sampled before the hit so the change it caused can be
        // measured.
        float oldHealth = target.func_110143_aJ();
        double oldBody = body(target);
        boolean wasAlive = target.func_70089_S();
        applier.deal(owner, target, damage, source);
        double newBody = body(target);
        // A reward needs the target alive before the hit and either lower health or a lower body
        // stat. A NaN body reading on either side skips the body comparison.
        if (wasAlive && (target.func_110143_aJ() < oldHealth
                || !Double.isNaN(oldBody) && !Double.isNaN(newBody) && newBody < oldBody)) reward(cast, target);
    }

    /** Reads the JRMC body stat from entity data or JRMC itself; NaN when unavailable. */
    private static double body(EntityLivingBase target) {
        // Looks for a numeric (type 99) jrmcBdy tag first under PlayerPersisted and then at the
        // root. For players only, it falls back to JRMC's getInt by reflection, and any exception
        // yields NaN.
        try {
            NBTTagCompound root = target.getEntityData();
            NBTTagCompound persisted = root.func_74775_l("PlayerPersisted");
            if (persisted.func_150297_b("jrmcBdy", 99)) return persisted.func_74769_h("jrmcBdy");
            if (root.func_150297_b("jrmcBdy", 99)) return root.func_74769_h("jrmcBdy");
            if (!(target instanceof EntityPlayer)) return Double.NaN;
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            return ((Number) h.getMethod("getInt", EntityPlayer.class, String.class)
                    .invoke(null, target, "jrmcBdy")).doubleValue();
        } catch (Exception ignored) {
            return Double.NaN;
        }
    }

    /** Credits the cast for overcoming an opposing attack. */
    public static void clash(Cast cast, Entity attacker) { reward(cast, attacker); }

    private static void reward(Cast cast, Entity target) {
        // Returns early when the cap is reached, a flag in the owner's capabilities is set, the
        // owner's world is missing or has field_72995_K set, the target is in another world, or
        // the owner is not alive.
        if (cast == null || target == null || cast.awards >= 32 || cast.owner.field_71075_bZ.field_75098_d
                || cast.owner.field_70170_p == null || cast.owner.field_70170_p.field_72995_K
                || target.field_70170_p != cast.owner.field_70170_p || !cast.owner.func_70089_S()) return;
        if (target instanceof EntityPlayer) {
            EntityPlayer other = (EntityPlayer) target;
            // A player target whose capabilities flag is set, or who fails the owner's
            // func_96122_a check, earns nothing.
            if (other.field_71075_bZ.field_75102_a || !cast.owner.func_96122_a(other)) return;
        }
        // Uses world time, so after an award at tick 100 the same target can next pay out at tick
        // 120.
        long now = cast.owner.field_70170_p.func_82737_E();
        UUID uuid = target.func_110124_au();
        Long last = cast.rewarded.get(uuid);
        // at most one award per target every 20 ticks
        if (last != null && now - last < 20L) return;
        int rate = HexTechNativeConfig.expRate();
        // A rate of zero disables awards, and this is checked before recording, so no cooldown or
        // cap slot is consumed.
        if (rate <= 0) return;
        cast.rewarded.put(uuid, now);
        cast.awards++;
        HexJrmcTechBridge.awardNativeTechniqueExp(cast.owner, cast.id, rate);
    }
}
