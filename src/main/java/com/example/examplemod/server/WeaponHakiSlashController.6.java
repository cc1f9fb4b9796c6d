package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketFinalHakiFX;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Vec3;

public final class WeaponHakiSlashController {

    private static final Map<EntityPlayerMP, PhantomCascadeSequence> ACTIVE_PHANTOM_CASCADE = new WeakHashMap<EntityPlayerMP, PhantomCascadeSequence>();

    public static void tickPhantomCascade(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        PhantomCascadeSequence seq;
        synchronized (ACTIVE_PHANTOM_CASCADE) { seq = ACTIVE_PHANTOM_CASCADE.get(player); }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) { finishPhantomCascade(player, seq, null); return; }
        Entity raw = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(raw instanceof EntityLivingBase) || raw.field_70128_L) { finishPhantomCascade(player, seq, raw instanceof EntityLivingBase ? (EntityLivingBase) raw : null); return; }
        EntityLivingBase target = (EntityLivingBase) raw;
        pinPhantomCascadeTarget(target);
        long now = player.field_70170_p.func_82737_E();
        long age = now - seq.startTick;
        if (age < 4L) return;

        if (seq.slashEventsDone < seq.totalSlashEvents) {
            int eventIndex = seq.slashEventsDone;
            // Clone slashes land every other tick.
            if (((age - 4L) & 1L) != 0L) return;
            int remaining = eventIndex;
            int cloneIndex = 0;
            for (int i = 0; i < seq.slashQuota.length; i++) {
                if (remaining < seq.slashQuota[i]) { cloneIndex = i; break; }
                remaining -= seq.slashQuota[i];
            }
            double angle = (Math.PI * 2.0D) * cloneIndex / Math.max(1, seq.totalClones);
            double radius = 3.0D + (cloneIndex % 2) * 0.55D;
            double cx = target.field_70165_t + Math.cos(angle) * radius;
            double cz = target.field_70161_v + Math.sin(angle) * radius;
            double cy = target.field_70163_u + 0.55D + (cloneIndex % 3) * 0.45D;
            try {
                HexModernParticleAPI.spawnAt(player.field_70170_p, "sweep_attack", cx, cy, cz, 7, 0.22D, 0.08D, 0.22D, seq.accentColor, 16, true);
                HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", cx, cy + 0.18D, cz, 5, 0.24D, 0.08D, 0.24D, seq.primaryColor, 16, true);
            } catch (Throwable ignored) {}
            PacketSwordSkillImpactFX.send(player.field_70170_p, cx, cy, cz, 0, 3, 56, seq.primaryColor, seq.accentColor, true);
            dealDirectHakiDamage(player, target, seq.cloneDamage, "hexsword_phantom_cascade_clone");
            seq.slashEventsDone++;
            return;
        }

        // After every clone slash, show charging clone effects around the target, then a final dash-cut.
        if (!seq.dashStarted) {
            long chargeStart = 4L + seq.totalSlashEvents * 2L;
            if (age < chargeStart + 12L) {
                for (int i = 0; i < seq.totalClones; i++) {
                    double angle = (Math.PI * 2.0D) * i / Math.max(1, seq.totalClones);
                    double cx = target.field_70165_t + Math.cos(angle) * 3.1D;
                    double cz = target.field_70161_v + Math.sin(angle) * 3.1D;
                    try { HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark", cx, target.field_70163_u + 0.95D, cz, 2, 0.10D, 0.06D, 0.10D, seq.accentColor, 8, true); } catch (Throwable ignored) {}
                }
                return;
            }
            seq.dashStarted = true;
            seq.dashStartTick = now;
            HexCombatAnimationSync.impact(player, 5, 1.0F, true);
        }

        long dashAge = now - seq.dashStartTick;
        if (dashAge < 6L) {
            double dx = target.field_70165_t - player.field_70165_t;
            double dz = target.field_70161_v - player.field_70161_v;
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len < 0.001D) len = 1.0D;
            player.field_70159_w = (dx / len) * 2.35D;
            player.field_70179_y = (dz / len) * 2.35D;
            player.field_70181_x = 0.06D;
            player.field_70133_I = true;
            for (int i = 0; i < seq.totalClones; i++) {
                double angle = (Math.PI * 2.0D) * i / Math.max(1, seq.totalClones);
                double cx = target.field_70165_t + Math.cos(angle) * Math.max(0.3D, 3.0D - (dashAge * 0.48D));
                double cz = target.field_70161_v + Math.sin(angle) * Math.max(0.3D, 3.0D - (dashAge * 0.48D));
                PacketSwordSkillImpactFX.send(player.field_70170_p, cx, target.field_70163_u + 0.9D, cz, 0, 2, 42, seq.primaryColor, seq.accentColor, true);
            }
            return;
        }

        if (!seq.finished) {
            seq.finished = true;
            dealDirectHakiDamage(player, target, seq.finisherDamage, "hexsword_phantom_cascade_finisher");
            PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 0, 8, 138, seq.primaryColor, seq.accentColor, true);
            player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.explode", 1.0F, 0.72F);
            finishPhantomCascade(player, seq, target);
        }
    }

    private static EntityLivingBase findPhantomCascadeTarget(EntityPlayerMP player, double range) {
        if (player == null || player.field_70170_p == null) return null;
        Vec3 look = player.func_70040_Z();
        double lx = look == null ? 0.0D : look.field_72450_a;
        double lz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 0.0001D) { lx = 0.0D; lz = 1.0D; len = 1.0D; }
        lx /= len; lz /= len;
        double sx = player.field_70165_t;
        double sz = player.field_70161_v;
        double ex = sx + lx * range;
        double ez = sz + lz * range;
        double minX = Math.min(sx, ex) - 2.25D;
        double maxX = Math.max(sx, ex) + 2.25D;
        double minZ = Math.min(sz, ez) - 2.25D;
        double maxZ = Math.max(sz, ez) + 2.25D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(minX, player.field_70163_u - 2.0D, minZ, maxX, player.field_70163_u + player.field_70131_O + 3.0D, maxZ);
        List<?> list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) o;
            if (target == player || target.field_70128_L) continue;
            double px = target.field_70165_t - sx;
            double pz = target.field_70161_v - sz;
            double t = px * lx + pz * lz;
            if (t < 0.0D || t > range) continue;
            double cx = sx + lx * t;
            double cz = sz + lz * t;
            double dx = target.field_70165_t - cx;
            double dz = target.field_70161_v - cz;
            double allowed = 2.25D + target.field_70130_N * 0.5D;
            if (dx * dx + dz * dz > allowed * allowed) continue;
            if (t < bestT) { bestT = t; best = target; }
        }
        return best;
    }

    private static void pinPhantomCascadeTarget(EntityLivingBase target) {
        if (target == null) return;
        target.field_70159_w = 0.0D;
        target.field_70181_x = Math.min(0.0D, target.field_70181_x);
        target.field_70179_y = 0.0D;
        target.field_70133_I = true;
        target.field_70143_R = 0.0F;
        try { target.getEntityData().func_74757_a("HexPhantomCascadeFrozen", true); } catch (Throwable ignored) {}
    }

    private static void clearPhantomCascadeFreeze(EntityLivingBase target) {
        if (target == null) return;
        try { target.getEntityData().func_82580_o("HexPhantomCascadeFrozen"); } catch (Throwable ignored) {}
    }

    private static void finishPhantomCascade(EntityPlayerMP player, PhantomCascadeSequence seq, EntityLivingBase target) {
        if (target != null) clearPhantomCascadeFreeze(target);
        if (player != null) synchronized (ACTIVE_PHANTOM_CASCADE) { ACTIVE_PHANTOM_CASCADE.remove(player); }
    }

    private static final Map<EntityPlayerMP, FinalHakiSequence> ACTIVE_FINAL_HAKI = new WeakHashMap<EntityPlayerMP, FinalHakiSequence>();

    private static final class FinalHakiSequence {
        final long started; final int dimension; final Item weapon; boolean announcedReady; boolean releaseRequested; boolean windingUp; long impactAt;
        FinalHakiSequence(EntityPlayerMP player, long tick) { started = tick; dimension = player.field_71093_bK; ItemStack s = player.func_70694_bm(); weapon = s == null ? null : s.func_77973_b(); }
    }

    public static void beginFinalHakiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70128_L) return;
        if (!HakiSkillGate.require(player, "final_haki_slash", "Final Haki Slash")) {
            rejectFinalHakiStart(player);
            return;
        }
        if (!WeaponHakiHelper.canMultiSlashWith(player.func_70694_bm())) {
            player.func_145747_a(new ChatComponentText("§c[Final Haki Slash] Hold an eligible weapon first."));
            rejectFinalHakiStart(player);
            return;
        }
        if (HexDBCStatsHelper.getBodyCurrent(player) <= 1 || HexDBCStatsHelper.getKiCurrent(player) <= 1 || HexDBCStatsHelper.getStaminaCurrent(player) <= 1 || player.func_110143_aJ() <= 1.0F) {
            player.func_145747_a(new ChatComponentText("§c[Final Haki Slash] Not enough Body, Ki, Stamina or health."));
            rejectFinalHakiStart(player);
            return;
        }
        final long cdNow = serverNow(player.field_70170_p);
        final NBTTagCompound cdData = HexUnifiedNBT.entityData(player);
        final int cdRemaining = cooldownRemainingTicks(cdData, "HexFinalHakiSlashNextTick", cdNow, 1200);
        if (cdRemaining > 0) {
            syncCooldown(player, cdRemaining, Math.max(1, 3600), 28);
            sendCooldownChat(player, cdData, cdNow, "Final Haki Slash", cdRemaining);
            rejectFinalHakiStart(player);
            return;
        }
        synchronized (ACTIVE_FINAL_HAKI) { if (ACTIVE_FINAL_HAKI.containsKey(player)) return; ACTIVE_FINAL_HAKI.put(player, new FinalHakiSequence(player, cdNow)); }
        PacketFinalHakiFX.send(player, 0, 230, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
        player.func_145747_a(new ChatComponentText("§d[Final Haki Slash] §fCharging rainbow Haki... hold RAlt + RShift until the cloak ignites."));
    }

    private static void rejectFinalHakiStart(EntityPlayerMP player) {
        if (player == null) return;
        PacketFinalHakiFX.send(player, 3, 1, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
    }

    public static void cancelFinalHakiSlash(EntityPlayerMP player) {
        if (player == null) return;
        FinalHakiSequence removed;
        synchronized (ACTIVE_FINAL_HAKI) { removed = ACTIVE_FINAL_HAKI.remove(player); }
        if (removed != null) PacketFinalHakiFX.send(player, 3, 1, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
    }

    private static final java.util.concurrent.ConcurrentHashMap<EntityPlayerMP, java.util.concurrent.ConcurrentLinkedQueue<Byte>> FINAL_HAKI_INPUT = new java.util.concurrent.ConcurrentHashMap<EntityPlayerMP, java.util.concurrent.ConcurrentLinkedQueue<Byte>>();

    public static void queueFinalHakiInput(EntityPlayerMP player, byte action) {
        if (player == null) return;
        java.util.concurrent.ConcurrentLinkedQueue<Byte> queue = FINAL_HAKI_INPUT.get(player);
        if (queue == null) {
            java.util.concurrent.ConcurrentLinkedQueue<Byte> fresh = new java.util.concurrent.ConcurrentLinkedQueue<Byte>();
            queue = FINAL_HAKI_INPUT.putIfAbsent(player, fresh);
            if (queue == null) queue = fresh;
        }
        if (queue.size() < 4) queue.offer(Byte.valueOf(action));
    }

    private static void consumeFinalHakiInput(EntityPlayerMP player) {
        java.util.concurrent.ConcurrentLinkedQueue<Byte> queue = FINAL_HAKI_INPUT.remove(player);
        if (queue == null) return;
        Byte action;
        while ((action = queue.poll()) != null) {
            byte value = action.byteValue();
            if (value == 25) beginFinalHakiSlash(player);
            else if (value == 26) cancelFinalHakiSlash(player);
            else if (value == 27) releaseFinalHakiSlash(player);
        }
    }

    public static void tickFinalHakiSlash(EntityPlayerMP player) {
        if (player == null) return;
        consumeFinalHakiInput(player);
        FinalHakiSequence active;
        synchronized (ACTIVE_FINAL_HAKI) { active = ACTIVE_FINAL_HAKI.get(player); }
        if (active == null) return;
        if (player.field_70128_L || player.field_70170_p == null || player.field_71093_bK != active.dimension || player.func_70694_bm() == null || player.func_70694_bm().func_77973_b() != active.weapon) {
            cancelFinalHakiSlash(player);
            return;
        }
        long now = serverNow(player.field_70170_p);
        long elapsed = now - active.started;
        if (elapsed < 0L || (!active.windingUp && elapsed > 210L)) { cancelFinalHakiSlash(player); return; }
        if (active.windingUp) {
            if (now >= active.impactAt) {
                launchFinalHakiSlash(player);
            }
            return;
        }
        if (elapsed >= 60L && !active.announcedReady) {
            active.announcedReady = true;
            PacketFinalHakiFX.send(player, 1, 140, player.field_70165_t, player.field_70163_u, player.field_70161_v, 0.0D, 0.0D);
        }
        if (elapsed >= 60L && active.releaseRequested) { releaseFinalHakiSlash(player); return; }
        if (elapsed >= 200L) releaseFinalHakiSlash(player);
    }

    public static void releaseFinalHakiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70128_L) return;
        FinalHakiSequence active;
        synchronized (ACTIVE_FINAL_HAKI) { active = ACTIVE_FINAL_HAKI.get(player); }
        if (active == null || player.field_71093_bK != active.dimension) return;
        long now = serverNow(player.field_70170_p);
        if (now - active.started < 60L) {
            // A release shortly before the charge completes is remembered and applied once ready.
            if (now - active.started >= 48L) active.releaseRequested = true;
            return;
        }
        if (active.windingUp) return;

        active.windingUp = true;
        active.impactAt = now + 24L;
        PacketFinalHakiFX.send(player, 4, 24, player.field_70165_t, player.field_70121_D.field_72338_b, player.field_70161_v, 0.0D, 0.0D);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:final_haki_mugen_launch", 1.0F, 1.0F);
    }

}
