package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Vec3;

public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, SwordRushSequence> ACTIVE_SWORD_RUSH = new WeakHashMap<EntityPlayerMP, SwordRushSequence>();
    private static final Map<EntityPlayerMP, PhantomCascadeSequence> ACTIVE_PHANTOM_CASCADE = new WeakHashMap<EntityPlayerMP, PhantomCascadeSequence>();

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

        SwordRushSequence(EntityPlayerMP player, EntityLivingBase target, int mode, float slashDamage, float finisherDamage, int primaryColor, int accentColor) {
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

    public static void trySwordRush(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "sword_rush", "Sword Rush")) return;
        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Sword Rush] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        long now = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, ModConfig.hakiTechniqueSwordRushCooldownTicks);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "sword_rush", cooldown);
        long next = cooldownEnd(data, "HexSwordRushNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int)(next - now);
            syncCooldown(player, remaining, cooldown, 26);
            sendCooldownChat(player, data, now, "Sword Rush", remaining);
            return;
        }

        if (!consumeStaminaIfPresent(player, 6, 420, true, "Sword Rush")) return;
        if (!consumeMasteryAdjustedKi(player, mode, 5, 500, "sword_rush", true, "Sword Rush")) return;

        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        float base = scythe ? computeScytheDamage(player, held, mode) : (maceOnly ? computeMaceDamage(player, held, mode) : (axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        float dashDamage = Math.min(ModConfig.hakiTechniqueSwordRushDamageCap, base * ModConfig.hakiTechniqueSwordRushDashDamageMultiplier);
        float slashDamage = Math.min(ModConfig.hakiTechniqueSwordRushDamageCap, base * ModConfig.hakiTechniqueSwordRushSlashDamageMultiplier);
        float finisherDamage = Math.min(ModConfig.hakiTechniqueSwordRushDamageCap, base * ModConfig.hakiTechniqueSwordRushFinisherDamageMultiplier);
        dashDamage = applyLevel20PlusSwordSkillDamage(player, "sword_rush", dashDamage);
        slashDamage = applyLevel20PlusSwordSkillDamage(player, "sword_rush", slashDamage);
        finisherDamage = applyLevel20PlusSwordSkillDamage(player, "sword_rush", finisherDamage);

        Vec3 look = player.func_70040_Z();
        double lx = look == null ? 0.0D : look.field_72450_a;
        double lz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 0.0001D) { lx = 0.0D; lz = 1.0D; len = 1.0D; }
        lx /= len; lz /= len;
        double range = 9.0D * TechniqueMasteryEffects.getRangeMultiplier(player, "sword_rush");
        double width = 2.0D * TechniqueMasteryEffects.getWidthMultiplier(player, "sword_rush");
        double sx = player.field_70165_t;
        double sy = player.field_70163_u + player.field_70131_O * 0.5D;
        double sz = player.field_70161_v;
        double ex = sx + lx * range;
        double ez = sz + lz * range;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(sx, ex) - width, player.field_70163_u - 1.0D, Math.min(sz, ez) - width, Math.max(sx, ex) + width, player.field_70163_u + player.field_70131_O + 2.0D, Math.max(sz, ez) + width);
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase primary = null;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase)o;
            if (target == player || target.field_70128_L) continue;
            // t is the target's position along the dash lane, 0 at the start and 1 at full range
            double px = target.field_70165_t - sx;
            double pz = target.field_70161_v - sz;
            double t = (px * lx + pz * lz) / Math.max(0.001D, range);
            if (t < -0.05D || t > 1.08D) continue;
            double cx = sx + lx * (t * range);
            double cz = sz + lz * (t * range);
            double dx = target.field_70165_t - cx;
            double dz = target.field_70161_v - cz;
            double allowed = width + Math.max(0.35D, target.field_70130_N * 0.55D);
            if (dx * dx + dz * dz > allowed * allowed) continue;
            dealDirectHakiDamage(player, target, dashDamage, "hexsword_sword_rush_dash");
            if (t < bestT) { bestT = t; primary = target; }
        }
        player.field_70159_w = lx * 1.85D;
        player.field_70179_y = lz * 1.85D;
        player.field_70181_x = 0.20D;
        player.field_70133_I = true;
        int primaryColor = riftbreakerPrimaryColor(mode);
        int accent = scythe ? 0xB84DFF : (maceOnly ? 0xFFD16A : (axeOnly ? 0xFF7A45 : 0xFF4058));
        HexCombatAnimationSync.cast(player, 5, 0.90F);
        PacketSwordSkillImpactFX.send(player.field_70170_p, player.field_70165_t, player.field_70163_u + 0.80D, player.field_70161_v, 0, 4, 72, primaryColor, accent, primary != null);
        if (primary != null) {
            synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.put(player, new SwordRushSequence(player, primary, mode, slashDamage, finisherDamage, primaryColor, accent)); }
            HakiFinisherController.queue(player, "sword_rush", 0, 34);
        }
        if (data != null) data.func_74772_a("HexSwordRushNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, 26);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.sweep", 0.95F, 1.18F);
    }

    public static void tickSwordRush(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        SwordRushSequence seq;
        synchronized (ACTIVE_SWORD_RUSH) { seq = ACTIVE_SWORD_RUSH.get(player); }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) { synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.remove(player); } return; }
        Entity e = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(e instanceof EntityLivingBase) || e.field_70128_L) { synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.remove(player); } return; }
        EntityLivingBase target = (EntityLivingBase)e;
        long age = player.field_70170_p.func_82737_E() - seq.startTick;
        int wanted = Math.min(ModConfig.hakiTechniqueSwordRushMultiHits, (int)(age / 2L));
        while (seq.completed < wanted) {
            seq.completed++;
            dealDirectHakiDamage(player, target, seq.slashDamage, "hexsword_sword_rush_multi");
            if (seq.completed == 1 || seq.completed == ModConfig.hakiTechniqueSwordRushMultiHits) {
                PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, 3, 58, seq.primaryColor, seq.accentColor, true);
            }
        }
        if (!seq.launched && age >= ModConfig.hakiTechniqueSwordRushMultiHits * 2 + 1) {
            seq.launched = true;
            player.field_70181_x = 1.05D;
            target.field_70181_x = 0.55D;
            player.field_70143_R = 0.0F; target.field_70143_R = 0.0F;
            player.field_70133_I = true; target.field_70133_I = true;
            HexCombatAnimationSync.cast(player, 26, 0.85F);
            return;
        }
        if (seq.launched && age >= 24L) {
            player.field_70181_x = -1.35D;
            player.field_70133_I = true;
            if (age < 30L) return;
            double radius = 5.0D * TechniqueMasteryEffects.getRangeMultiplier(player, "sword_rush");
            AxisAlignedBB aoe = AxisAlignedBB.func_72330_a(target.field_70165_t - radius, target.field_70163_u - 2.0D, target.field_70161_v - radius, target.field_70165_t + radius, target.field_70163_u + 3.0D, target.field_70161_v + radius);
            List nearby = player.field_70170_p.func_72872_a(EntityLivingBase.class, aoe);
            for (int i = 0; nearby != null && i < nearby.size(); i++) {
                Object o = nearby.get(i);
                if (!(o instanceof EntityLivingBase)) continue;
                EntityLivingBase v = (EntityLivingBase)o;
                if (v == player || v.field_70128_L) continue;
                double dx = v.field_70165_t - target.field_70165_t;
                double dz = v.field_70161_v - target.field_70161_v;
                if (dx * dx + dz * dz > radius * radius) continue;
                dealDirectHakiDamage(player, v, seq.finisherDamage, "hexsword_sword_rush_finisher");
                v.field_70181_x = Math.max(v.field_70181_x, 0.55D);
                v.field_70133_I = true;
            }
            PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + 0.15D, target.field_70161_v, 0, 5, 110, seq.primaryColor, seq.accentColor, true);
            try { HexModernParticleAPI.spawnAt(player.field_70170_p, "sweep_attack", target.field_70165_t, target.field_70163_u + 0.20D, target.field_70161_v, 18, 0.95D, 0.08D, 0.75D, seq.accentColor, 18, true); HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", target.field_70165_t, target.field_70163_u + 0.30D, target.field_70161_v, 10, 0.72D, 0.08D, 0.55D, seq.primaryColor, 20, true); } catch (Throwable ignored) {}
            player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.explode", 0.90F, 0.78F);
            HexCombatAnimationSync.impact(player, 26, 0.95F, true);
            synchronized (ACTIVE_SWORD_RUSH) { ACTIVE_SWORD_RUSH.remove(player); }
        }
    }

    public static void tryPhantomCascade(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "phantom_cascade", "Phantom Cascade")) return;
        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Phantom Cascade] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        long now = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, ModConfig.hakiTechniquePhantomCascadeCooldownTicks);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "phantom_cascade", cooldown);
        long next = cooldownEnd(data, "HexPhantomCascadeNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int)(next - now);
            syncCooldown(player, remaining, cooldown, 27);
            sendCooldownChat(player, data, now, "Phantom Cascade", remaining);
            return;
        }

        EntityLivingBase target = findPhantomCascadeTarget(player, 11.0D);
        if (target == null) {
            player.func_145747_a(new ChatComponentText("\u00a77[Phantom Cascade] \u00a7cNo target in the slash lane."));
            return;
        }
        if (!consumeStaminaIfPresent(player, 9, 650, true, "Phantom Cascade")) return;
        if (!consumeMasteryAdjustedKi(player, mode, 8, 900, "phantom_cascade", true, "Phantom Cascade")) return;

        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        float base = scythe ? computeScytheDamage(player, held, mode) : (maceOnly ? computeMaceDamage(player, held, mode) : (axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode)));
        float opening = Math.min(ModConfig.hakiTechniquePhantomCascadeDamageCap, base * ModConfig.hakiTechniquePhantomCascadeOpeningDamageMultiplier);
        float cloneDamage = Math.min(ModConfig.hakiTechniquePhantomCascadeDamageCap, base * ModConfig.hakiTechniquePhantomCascadeCloneDamageMultiplier);
        float finisher = Math.min(ModConfig.hakiTechniquePhantomCascadeDamageCap, base * ModConfig.hakiTechniquePhantomCascadeFinisherDamageMultiplier);
        opening = applyLevel20PlusSwordSkillDamage(player, "phantom_cascade", opening);
        cloneDamage = applyLevel20PlusSwordSkillDamage(player, "phantom_cascade", cloneDamage);
        finisher = applyLevel20PlusSwordSkillDamage(player, "phantom_cascade", finisher);
        int cfgMin = Math.max(4, Math.min(6, ModConfig.hakiTechniquePhantomCascadeMinClones));
        int cfgMax = Math.max(4, Math.min(6, ModConfig.hakiTechniquePhantomCascadeMaxClones));
        int min = Math.min(cfgMin, cfgMax);
        int max = Math.max(cfgMin, cfgMax);
        int clones = min + (max > min ? player.field_70170_p.field_73012_v.nextInt(max - min + 1) : 0);
        int primary = riftbreakerPrimaryColor(mode);
        int accent = scythe ? 0xB94DFF : (maceOnly ? 0xFFD36A : (axeOnly ? 0xFF7545 : 0x8FE8FF));
        HexCombatAnimationSync.cast(player, 1, 0.96F);
        dealDirectHakiDamage(player, target, opening, "hexsword_phantom_cascade_open");
        pinPhantomCascadeTarget(target);
        PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, 5, 96, primary, accent, true);
        try { HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 14, 0.75D, 0.08D, 0.75D, accent, 22, true); } catch (Throwable ignored) {}
        synchronized (ACTIVE_PHANTOM_CASCADE) { ACTIVE_PHANTOM_CASCADE.put(player, new PhantomCascadeSequence(player, target, mode, clones, cloneDamage, finisher, primary, accent)); }
        if (data != null) data.func_74772_a("HexPhantomCascadeNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, 27);
        HakiFinisherController.queue(player, "phantom_cascade", 0, 28 + clones * Math.max(2, ModConfig.hakiTechniquePhantomCascadeMaxSlashesPerClone) * 2);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.sweep", 1.0F, 0.72F);
    }

}
