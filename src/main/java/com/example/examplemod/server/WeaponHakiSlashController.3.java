package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

// Server-side handling of weapon Haki slash techniques and their per-player running sequences.
public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, DragonRisingSequence> ACTIVE_DRAGON_RISING =
            new WeakHashMap<EntityPlayerMP, DragonRisingSequence>();
    private static final Map<EntityPlayerMP, DragonTwisterSequence> ACTIVE_DRAGON_TWISTER =
            new WeakHashMap<EntityPlayerMP, DragonTwisterSequence>();

    private static final Map<EntityPlayerMP, SixPathsSequence> ACTIVE_SIX_PATHS =
            new WeakHashMap<EntityPlayerMP, SixPathsSequence>();
    private static final Map<EntityPlayerMP, TrichiliocosmSequence> ACTIVE_TRICHILIOCOSM =
            new WeakHashMap<EntityPlayerMP, TrichiliocosmSequence>();
    private static final Map<EntityPlayerMP, TigerHuntReturnSequence> ACTIVE_TIGER_HUNT_RETURNS =
            new WeakHashMap<EntityPlayerMP, TigerHuntReturnSequence>();
    private static final Map<EntityPlayerMP, TigerHuntChainSequence> ACTIVE_TIGER_HUNT_CHAINS =
            new WeakHashMap<EntityPlayerMP, TigerHuntChainSequence>();
    private static final Map<EntityPlayerMP, LionsCounterSequence> ACTIVE_LIONS_COUNTERS =
            new WeakHashMap<EntityPlayerMP, LionsCounterSequence>();
    private static final Map<EntityPlayerMP, EarthsplitterSequence> ACTIVE_EARTHSPLITTER =
            new WeakHashMap<EntityPlayerMP, EarthsplitterSequence>();
    private static final Map<EntityPlayerMP, ConquerorsSlashSequence> ACTIVE_CONQUERORS_SLASH =
            new WeakHashMap<EntityPlayerMP, ConquerorsSlashSequence>();
    private static final Map<EntityPlayerMP, SwordRushSequence> ACTIVE_SWORD_RUSH =
            new WeakHashMap<EntityPlayerMP, SwordRushSequence>();
    private static final Map<EntityPlayerMP, PhantomCascadeSequence> ACTIVE_PHANTOM_CASCADE =
            new WeakHashMap<EntityPlayerMP, PhantomCascadeSequence>();

    private static final class TigerHuntReturnSequence {
        final int dimension;
        final long startTick;
        final double originX;
        final double originY;
        final double originZ;
        final double width;
        final int mode;
        final int tier;
        final double[] forwardBasis;

        TigerHuntReturnSequence(EntityPlayerMP player, double originX, double originY, double originZ,
                double width, int mode, int tier, double[] forwardBasis) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.width = width;
            this.mode = mode;
            this.tier = tier;
            this.forwardBasis = forwardBasis == null ? new double[0] : forwardBasis.clone();
        }
    }

    private static final class TigerHuntChainSequence {
        final int dimension;
        final List<Integer> targetIds;
        final Set<Integer> damaged = new HashSet<Integer>();
        final float damage;
        final double width;
        final int mode;
        final int tier;
        final boolean scythe;
        final boolean axe;
        long lastHopTick;
        int nextTarget;

        TigerHuntChainSequence(EntityPlayerMP player, List<Integer> targetIds, double width, float damage,
                int mode, boolean scythe, boolean axe, int tier) {
            this.dimension = player.field_71093_bK;
            this.targetIds = targetIds;
            this.width = width;
            this.damage = damage;
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.tier = tier;
            this.lastHopTick = player.field_70170_p.func_82737_E();
        }
    }

    private static final class LionsCounterSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final boolean scythe;
        final boolean axe;
        final int chargeTicks;
        final int tier;
        final int totalDashes;
        final double width;
        final float baseDamage;
        int nextDash = 1;

        LionsCounterSequence(EntityPlayerMP player, EntityLivingBase target, int mode, boolean scythe,
                boolean axe, int chargeTicks, int tier, double width, float baseDamage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target.func_145782_y();
            this.mode = mode;
            this.scythe = scythe;
            this.axe = axe;
            this.chargeTicks = chargeTicks;
            this.tier = tier;
            this.totalDashes = Math.max(1, Math.min(4, tier));
            this.width = width;
            this.baseDamage = baseDamage;
        }
    }

    private static final class EarthsplitterSequence {
        final int dimension;
        final long startTick;
        final ItemStack heldSnapshot;
        final int mode;
        final byte slashType;
        final int rank;
        final int casts;
        final double radius;
        final double width;
        final float damage;
        int completed;

        EarthsplitterSequence(EntityPlayerMP player, ItemStack heldSnapshot, int mode, byte slashType,
                int rank, int casts, double radius, double width, float damage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.heldSnapshot = heldSnapshot == null ? null : heldSnapshot.func_77946_l();
            this.mode = mode;
            this.slashType = slashType;
            this.rank = rank;
            this.casts = casts;
            this.radius = radius;
            this.width = width;
            this.damage = damage;
        }
    }

    private static final class ConquerorsSlashSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final int totalSlashes;
        final float slashDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        int completed;

        ConquerorsSlashSequence(EntityPlayerMP player, EntityLivingBase target, int mode, int totalSlashes,
                float slashDamage, float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.totalSlashes = totalSlashes;
            this.slashDamage = slashDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }

    private static final class SwordRushSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final float slashDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        int completed;
        boolean launched;

        SwordRushSequence(EntityPlayerMP player, EntityLivingBase target, int mode,
                float slashDamage, float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.slashDamage = slashDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }

    private static final class PhantomCascadeSequence {
        final int dimension;
        final long startTick;
        final int targetId;
        final int mode;
        final int totalClones;
        final float cloneDamage;
        final float finisherDamage;
        final int primaryColor;
        final int accentColor;
        final int[] slashQuota;
        int slashEventsDone;
        int totalSlashEvents;
        boolean dashStarted;
        long dashStartTick;
        boolean finished;

        PhantomCascadeSequence(EntityPlayerMP player, EntityLivingBase target, int mode, int totalClones,
                float cloneDamage, float finisherDamage, int primaryColor, int accentColor) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.targetId = target == null ? -1 : target.func_145782_y();
            this.mode = mode;
            this.totalClones = totalClones;
            this.cloneDamage = cloneDamage;
            this.finisherDamage = finisherDamage;
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
            final int minSlashes = Math.max(1, Math.min(ModConfig.hakiTechniquePhantomCascadeMinSlashesPerClone,
                    ModConfig.hakiTechniquePhantomCascadeMaxSlashesPerClone));
            final int maxSlashes = Math.max(minSlashes,
                    Math.max(ModConfig.hakiTechniquePhantomCascadeMinSlashesPerClone,
                            ModConfig.hakiTechniquePhantomCascadeMaxSlashesPerClone));
            this.slashQuota = new int[Math.max(1, totalClones)];
            // Each clone rolls its own slash count within [minSlashes, maxSlashes].
            for (int i = 0; i < slashQuota.length; i++) {
                int range = maxSlashes - minSlashes + 1;
                int rolled = minSlashes + (range > 1 ? player.field_70170_p.field_73012_v.nextInt(range) : 0);
                this.slashQuota[i] = rolled;
                totalSlashEvents += rolled;
            }
        }
    }

    private WeaponHakiSlashController() {
    }

    public static void clearTransientRuntime(EntityPlayerMP player) {
        if (player == null) return;
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        clearTigerHuntServerCharge(data);
        clearDragonTwisterServerCharge(data);
        clearLionsRequiemServerCharge(data);
        clearSixPathsServerCharge(data);
        clearTrichiliocosmServerCharge(data);
        synchronized (ACTIVE_DRAGON_RISING) {
            ACTIVE_DRAGON_RISING.remove(player);
        }
        synchronized (ACTIVE_DRAGON_TWISTER) {
            ACTIVE_DRAGON_TWISTER.remove(player);
        }
        synchronized (ACTIVE_SIX_PATHS) {
            ACTIVE_SIX_PATHS.remove(player);
        }
        synchronized (ACTIVE_TRICHILIOCOSM) {
            ACTIVE_TRICHILIOCOSM.remove(player);
        }
        synchronized (ACTIVE_TIGER_HUNT_RETURNS) {
            ACTIVE_TIGER_HUNT_RETURNS.remove(player);
        }
        synchronized (ACTIVE_TIGER_HUNT_CHAINS) {
            ACTIVE_TIGER_HUNT_CHAINS.remove(player);
        }
        synchronized (ACTIVE_LIONS_COUNTERS) {
            ACTIVE_LIONS_COUNTERS.remove(player);
        }
        synchronized (ACTIVE_EARTHSPLITTER) {
            ACTIVE_EARTHSPLITTER.remove(player);
        }
        synchronized (ACTIVE_CONQUERORS_SLASH) {
            ACTIVE_CONQUERORS_SLASH.remove(player);
        }
        synchronized (ACTIVE_SWORD_RUSH) {
            ACTIVE_SWORD_RUSH.remove(player);
        }
        synchronized (ACTIVE_PHANTOM_CASCADE) {
            PhantomCascadeSequence seq = ACTIVE_PHANTOM_CASCADE.remove(player);
            if (seq != null && player.field_70170_p != null) {
                Entity e = player.field_70170_p.func_73045_a(seq.targetId);
                if (e instanceof EntityLivingBase) clearPhantomCascadeFreeze((EntityLivingBase) e);
            }
        }
        HakiFinisherController.clear(player);
    }

    private static String getBasicSlashLabel(boolean scythe, boolean axe, boolean mace) {
        return scythe ? "Scythe Slash" : mace ? "Mace Slash" : axe ? "Axe Cleave" : "Sword Slash";
    }

    private static String getMultiSlashLabel(boolean scythe, boolean axe, boolean mace) {
        return scythe ? "Multi Scythe Slash" : mace ? "Multi Mace Slash" : axe ? "Multi Cleave" : "Multi Slash";
    }

    // Slash type ids sent with cooldown syncs.
    private static int basicSlashType(boolean scythe, boolean axe, boolean mace) {
        return scythe ? 1 : (mace ? 20 : (axe ? 6 : 0));
    }

    private static int multiSlashType(boolean scythe, boolean axe, boolean mace) {
        return scythe ? 3 : (mace ? 21 : (axe ? 7 : 2));
    }

    public static void trySlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "sword_slash", AsuraModeController.getTechniqueDisplayName(player, "sword_slash", "Sword Slash"))) return;

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        if (!sword && !scythe && !axe && !mace) {
            player.func_145747_a(new ChatComponentText(
                    "\u00a77[Haki Slash] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        String slashLabel = AsuraModeController.isTransformedTechnique(player)
                ? AsuraModeController.getTechniqueDisplayName(player, "sword_slash", "Sword Slash")
                : getBasicSlashLabel(scythe, axeOnly, maceOnly);
        int slashType = basicSlashType(scythe, axeOnly, maceOnly);
        int maxDuration = maxCooldownFor(mode, scythe, axeOnly, maceOnly);
        maxDuration = HexCooldownReductionHelper.applyCooldownReduction(player, maxDuration);
        maxDuration = HakiSkillGate.applyTechniqueCooldown(player, "sword_slash", maxDuration);
        long next = cooldownEnd(data, "HexHakiSwordSlashNextTick", now, maxDuration);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, maxDuration, slashType);
            sendCooldownChat(player, data, now, slashLabel, remaining);
            return;
        }
        if (!consumeSlashKi(player, mode, scythe, axeOnly || maceOnly, false)) return;

        if (data != null) {
            data.func_74772_a("HexHakiSwordSlashNextTick", now + maxDuration);
        }
        if (HakiMasteryData.getTechniqueRank(player, "sword_slash") >= 2) {
            performMasteredBasicDashStrike(player, held, mode, "sword_slash", false, scythe, axeOnly, maceOnly);
        }
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnAsuraThreeRealmSever(player, held, mode, scythe, axeOnly);
        } else {
            spawnMovingWave(player, held, mode, scythe, axeOnly, maceOnly);
        }
        syncCooldown(player, maxDuration, maxDuration, slashType);
        HakiFinisherController.queue(player, "sword_slash", 0, 8);
        playSlashSound(world, player, mode, scythe, axeOnly || maceOnly);
    }

    public static void tryMultiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "multi_slash", AsuraModeController.getTechniqueDisplayName(player, "multi_slash", "Multi Slash"))) return;

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "\u00a77[Multi Slash] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        int multiSlashType = multiSlashType(scythe, axeOnly, maceOnly);
        String multiLabel = AsuraModeController.isTransformedTechnique(player)
                ? AsuraModeController.getTechniqueDisplayName(player, "multi_slash", "Multi Slash")
                : getMultiSlashLabel(scythe, axeOnly, maceOnly);
        int maxDuration = maxMultiCooldownFor(mode, scythe, axeOnly, maceOnly);
        maxDuration = HexCooldownReductionHelper.applyCooldownReduction(player, maxDuration);
        maxDuration = HakiSkillGate.applyTechniqueCooldown(player, "multi_slash", maxDuration);
        long next = cooldownEnd(data, "HexHakiMultiSlashNextTick", now, maxDuration);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, maxDuration, multiSlashType);
            sendCooldownChat(player, data, now, multiLabel, remaining);
            return;
        }
        if (!consumeSlashKi(player, mode, scythe, axeOnly || maceOnly, true)) return;

        int hits = 6;
        if (data != null) {
            data.func_74772_a("HexHakiMultiSlashNextTick", now + maxDuration);
        }

        if (HakiMasteryData.getTechniqueRank(player, "multi_slash") >= 2) {
            performMasteredBasicDashStrike(player, held, mode, "multi_slash", true, scythe, axeOnly, maceOnly);
        }
        if (AsuraModeController.isTransformedTechnique(player)) {
            spawnAsuraNinefoldCalamity(player, held, mode, scythe, axeOnly);
        } else {
            spawnMultiSlashBarrage(player, held, mode, scythe, axeOnly, maceOnly, hits);
        }
        syncCooldown(player, maxDuration, maxDuration, multiSlashType);
        HakiFinisherController.queue(player, "multi_slash", 0, 26);
        // The transformed variant strikes nine times.
        int effectiveHits = AsuraModeController.isTransformedTechnique(player) ? 9 : hits;
        playMultiSlashSound(world, player, mode, scythe, effectiveHits);
    }

    private static void performMasteredBasicDashStrike(EntityPlayerMP player, ItemStack held, int mode,
            String technique, boolean multi, boolean scythe, boolean axeOnly, boolean maceOnly) {
        if (player == null || player.field_70170_p == null || held == null) return;
        Vec3 look = player.func_70040_Z();
        double lx = (look == null) ? 0.0D : look.field_72450_a;
        double lz = (look == null) ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 0.0001D) { lx = 0.0D; lz = 1.0D; len = 1.0D; }
        lx /= len; lz /= len;
        double range = ModConfig.hakiTechniqueMasteredBasicDashRange
                * TechniqueMasteryEffects.getRangeMultiplier(player, technique);
        double width = ModConfig.hakiTechniqueMasteredBasicDashWidth
                * TechniqueMasteryEffects.getWidthMultiplier(player, technique);
        double sx = player.field_70165_t, sz = player.field_70161_v;
        double ex = sx + lx * range, ez = sz + lz * range;
        EntityLivingBase target = null;
        double bestT = Double.MAX_VALUE;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                Math.min(sx, ex) - width, player.field_70163_u - 1.0D, Math.min(sz, ez) - width,
                Math.max(sx, ex) + width, player.field_70163_u + player.field_70131_O + 1.5D, Math.max(sz, ez) + width);
        @SuppressWarnings("unchecked") List<EntityLivingBase> list =
                player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        // Pick the nearest living entity inside the dash corridor.
        for (int i = 0; list != null && i < list.size(); i++) {
            EntityLivingBase candidate = list.get(i);
            if (candidate == null || candidate == player || candidate.field_70128_L) continue;
            double px = candidate.field_70165_t - sx, pz = candidate.field_70161_v - sz;
            double along = px * lx + pz * lz;
            if (along < 0.0D || along > range) continue;
            double cx = sx + lx * along, cz = sz + lz * along;
            double dx = candidate.field_70165_t - cx, dz = candidate.field_70161_v - cz;
            double allowed = width + Math.max(0.3D, candidate.field_70130_N * 0.5D);
            if (dx * dx + dz * dz > allowed * allowed) continue;
            if (along < bestT) { bestT = along; target = candidate; }
        }
        player.field_70159_w = lx * (multi ? 1.55D : 1.4D);
        player.field_70179_y = lz * (multi ? 1.55D : 1.4D);
        if (player.field_70122_E) player.field_70181_x = Math.max(player.field_70181_x, 0.08D);
        player.field_70133_I = true;
        int color = riftbreakerPrimaryColor(mode);
        int accent = scythe ? 0xB84DFF : (maceOnly ? 0xFFD16A : (axeOnly ? 0xFF7A45 : 0x63F7FF));
        PacketSwordSkillImpactFX.send(player.field_70170_p, player.field_70165_t, player.field_70163_u + 0.8D,
                player.field_70161_v, 0, 2, 44, color, accent, target != null);
        if (target != null) {
            float base = scythe ? computeScytheDamage(player, held, mode)
                    : (maceOnly ? computeMaceDamage(player, held, mode)
                    : (axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
            float dmg = base * (multi ? ModConfig.hakiTechniqueMasteredMultiDashDamageMultiplier
                    : ModConfig.hakiTechniqueMasteredSlashDashDamageMultiplier);
            dmg = applyLevel20PlusSwordSkillDamage(player, technique, dmg);
            dealDirectHakiDamage(player, target, dmg, multi ? "hexsword_multi_slash_dash" : "hexsword_slash_dash");
            PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t,
                    target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, multi ? 4 : 3, 52,
                    color, accent, true);
        }
    }
}
