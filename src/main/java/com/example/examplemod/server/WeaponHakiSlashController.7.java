package com.example.examplemod.server;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketFinalHakiFX;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Vec3;

public final class WeaponHakiSlashController {

    private static final Map<EntityPlayerMP, ConquerorsSlashSequence> ACTIVE_CONQUERORS_SLASH = new WeakHashMap<EntityPlayerMP, ConquerorsSlashSequence>();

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

    private static final Map<EntityPlayerMP, FinalHakiSequence> ACTIVE_FINAL_HAKI = new WeakHashMap<EntityPlayerMP, FinalHakiSequence>();

    private static final class FinalHakiSequence {
        final long started;
        final int dimension;
        final Item weapon;
        boolean announcedReady;
        boolean releaseRequested;
        boolean windingUp;
        long impactAt;

        FinalHakiSequence(EntityPlayerMP player, long tick) {
            this.started = tick;
            this.dimension = player.field_71093_bK;
            ItemStack held = player.func_70694_bm();
            this.weapon = held == null ? null : held.func_77973_b();
        }
    }

    private static void launchFinalHakiSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70128_L) return;
        final FinalHakiSequence source;
        synchronized (ACTIVE_FINAL_HAKI) {
            source = ACTIVE_FINAL_HAKI.get(player);
            if (source == null || !source.windingUp) return;
            if (player.field_71093_bK != source.dimension || serverNow(player.field_70170_p) < source.impactAt) return;
            ACTIVE_FINAL_HAKI.remove(player);
        }

        final long now = serverNow(player.field_70170_p);
        if (!HakiSkillGate.require(player, "final_haki_slash", "Final Haki Slash")) {
            rejectFinalHakiStart(player);
            return;
        }
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held) || player.func_70694_bm().func_77973_b() != source.weapon) {
            rejectFinalHakiStart(player);
            return;
        }

        final int currentBody = HexDBCStatsHelper.getBodyCurrent(player);
        final int currentKi = HexDBCStatsHelper.getKiCurrent(player);
        final int currentStamina = HexDBCStatsHelper.getStaminaCurrent(player);
        if (currentBody <= 1 || currentKi <= 1 || currentStamina <= 1 || player.func_110143_aJ() <= 1.0F) {
            rejectFinalHakiStart(player);
            return;
        }

        final NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int cooldownTicks = HexCooldownReductionHelper.applyCooldownReduction(player, 3600);
        cooldownTicks = HakiSkillGate.applyTechniqueCooldown(player, "final_haki_slash", cooldownTicks);
        int remaining = cooldownRemainingTicks(data, "HexFinalHakiSlashNextTick", now, 1200);
        if (remaining > 0) {
            rejectFinalHakiStart(player);
            return;
        }
        boolean perfect = player.field_70170_p.field_73012_v.nextInt(1000) < 15; // 1.5%
        if (perfect) {
            cooldownTicks = Math.max(1, (int) Math.ceil(cooldownTicks * 0.01D));
        } else {
            // Spend almost everything using existing-only setters.
            if (!HexDBCStatsHelper.setKiCurrentExisting(player, Math.max(1, (int) Math.ceil(currentKi * 0.01D)))) return;
            if (!HexDBCStatsHelper.setStaminaCurrentExisting(player, Math.max(1, (int) Math.ceil(currentStamina * 0.01D)))) return;
            if (!HexDBCStatsHelper.setBodyCurrentExisting(player, Math.max(1, (int) Math.ceil(currentBody * 0.01D)))) return;
            player.func_70606_j(Math.max(0.05F, player.func_110143_aJ() * 0.01F));
            NBTTagCompound persisted = player.getEntityData();
            if (!persisted.func_150297_b("PlayerPersisted", 10)) persisted.func_74782_a("PlayerPersisted", new NBTTagCompound());
            NBTTagCompound pain = persisted.func_74775_l("PlayerPersisted");
            pain.func_74768_a("jrmcGyJ7dp", 1);
            pain.func_74768_a("jrmcUIWasInPainDuration", 0);
            pain.func_74774_a("jrmcUIWasInPain", (byte) 1);
        }
        if (data != null) data.func_74772_a("HexFinalHakiSlashNextTick", now + cooldownTicks);

        Vec3 look = player.func_70040_Z();
        double dirX = look == null ? 0.0D : look.field_72450_a;
        double dirZ = look == null ? 1.0D : look.field_72449_c;
        double horizontal = Math.sqrt(dirX * dirX + dirZ * dirZ);
        if (horizontal < 0.00001D) { dirX = 0.0D; dirZ = 1.0D; horizontal = 1.0D; }
        dirX /= horizontal;
        dirZ /= horizontal;

        final double range = 112.0D;
        final double width = 17.0D;
        final double ex = player.field_70165_t;
        final double ey = earthsplitterGroundY(player.field_70170_p, player) + 0.04D;
        final double ez = player.field_70161_v;

        final AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(ex, ex + dirX * range) - width - 3.0D,
                ey - 5.0D,
                Math.min(ez, ez + dirZ * range) - width - 3.0D,
                Math.max(ex, ex + dirX * range) + width + 3.0D,
                ey + 35.0D,
                Math.max(ez, ez + dirZ * range) + width + 3.0D);
        List<EntityLivingBase> list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        int damaged = 0;
        int rejected = 0;
        ItemStack heldWeapon = player.func_70694_bm();
        int mode = WeaponHakiHelper.getMode(player, heldWeapon);
        int damageMode = mode > 0 ? mode : 3;
        float baseDamage = computeSwordDamage(player, heldWeapon, damageMode);
        float hugeMultiplier = mode >= 3 ? 1.28F : mode >= 2 ? 1.18F : mode >= 1 ? 1.10F : 1.0F;
        final float hugePerTarget = Math.min(120_000_000.0F, Math.max(250_000.0F, baseDamage * 29.5F * hugeMultiplier));

        for (EntityLivingBase target : list) {
            if (target == null || target == player || target.field_70128_L) continue;
            AxisAlignedBB b = target.field_70121_D;
            double tx = b == null ? target.field_70165_t : (b.field_72340_a + b.field_72336_d) * 0.5D;
            double tz = b == null ? target.field_70161_v : (b.field_72339_c + b.field_72334_f) * 0.5D;
            double dx = tx - ex;
            double dz = tz - ez;
            double along = dx * dirX + dz * dirZ;
            double side = Math.abs(dx * dirZ - dz * dirX);
            double radius = b == null ? target.field_70130_N * 0.5D : Math.max(b.field_72336_d - b.field_72340_a, b.field_72334_f - b.field_72339_c) * 0.5D;
            if (along < -radius || along > range + radius || side > width + radius) continue;
            if (b != null && (b.field_72337_e < ey - 2.0D || b.field_72338_b > ey + 34.0D)) continue;
            if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75102_a) continue;
            if (damaged >= 64) break;
            float relative = Math.min(60_000_000.0F, Math.max(0.0F, target.func_110138_aP() * 0.24F));
            float damage = Math.min(120_000_000.0F, Math.max(hugePerTarget, relative));
            if (dealDirectHakiDamage(player, target, damage, "hex_final_haki_slash")) {
                damaged++;
                target.field_70181_x = Math.max(target.field_70181_x, 0.65D);
                target.field_70133_I = true;
            } else if (++rejected <= 3) {
                System.out.println("[HexHaki FinalSlash] Hit rejected/immune: " + target.getClass().getName() + " id=" + target.func_145782_y());
            }
        }

        System.out.println("[HexHaki FinalSlash] " + player.func_70005_c_() + " hit " + damaged + " living targets; " + rejected + " rejected/immune.");
        PacketFinalHakiFX.send(player, 2, 40, ex, ey, ez, dirX, dirZ, cooldownTicks);
        syncCooldown(player, cooldownTicks, cooldownTicks, 28);
        player.field_70170_p.func_72908_a(ex, ey, ez, "hexcolortext:final_haki_mugen_impact", 1.20F, 1.00F);
        player.field_70170_p.func_72908_a(ex, ey, ez, "random.explode", 0.58F, 0.72F);
        if (perfect) {
            player.func_145747_a(new ChatComponentText("§d§l[Final Haki Slash] §b§lPERFECT LIBERATION! §fNo resource sacrifice, no new Pain, §d99% shorter cooldown!"));
            player.field_70170_p.func_72908_a(ex, ey, ez, "random.levelup", 1.0F, 1.55F);
        } else {
            player.func_145747_a(new ChatComponentText("§c[Final Haki Slash] §fEverything spent. §cPain: 5s."));
        }
    }

    public static void tryConquerorsSlash(EntityPlayerMP player, int chargedTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.require(player, "conquerors_slash", "Conqueror's Slash")) return;
        if (chargedTicks < 12) return;
        chargedTicks = Math.max(12, Math.min(60, chargedTicks));
        ItemStack held = player.func_70694_bm();
        boolean scytheRoute = WeaponHakiHelper.canScytheSlashWith(held);
        boolean swordRoute = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axeRoute = WeaponHakiHelper.canAxeSlashWith(held);
        boolean maceRoute = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("§7[Conqueror's Slash] §cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        long tick = serverNow(player.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int maxCd = HexCooldownReductionHelper.applyCooldownReduction(player, 560);
        maxCd = HakiSkillGate.applyTechniqueCooldown(player, "conquerors_slash", maxCd);
        long nextUse = cooldownEnd(data, "HexConquerorsSlashNextTick", tick, maxCd);
        if (nextUse > tick) {
            int remaining = (int) (nextUse - tick);
            syncCooldown(player, remaining, maxCd, 25);
            sendCooldownChat(player, data, tick, "Conqueror's Slash", remaining);
            return;
        }

        int kiPct = TechniqueMasteryEffects.applyPercentCost(player, "conquerors_slash", 8);
        int kiFlat = TechniqueMasteryEffects.applyFlatCost(player, "conquerors_slash", 850);
        int staminaPct = TechniqueMasteryEffects.applyPercentCost(player, "conquerors_slash", 9);
        int staminaFlat = TechniqueMasteryEffects.applyFlatCost(player, "conquerors_slash", 700);
        if (!consumeStaminaIfPresent(player, staminaPct, staminaFlat, true, "Conqueror's Slash")) return;
        if (!consumeMasteryAdjustedKi(player, mode, kiPct, kiFlat, "conquerors_slash", true, "Conqueror's Slash")) return;

        boolean pureAxe = axeRoute && !swordRoute && !scytheRoute && !maceRoute;
        boolean pureMace = maceRoute && !swordRoute && !scytheRoute && !axeRoute;
        float baseDamage = scytheRoute ? computeScytheDamage(player, held, mode)
                : pureMace ? computeMaceDamage(player, held, mode)
                : pureAxe ? computeAxeDamage(player, held, mode)
                : computeSwordDamage(player, held, mode);

        float chargeRatio = (float) (chargedTicks - 12) / (float) Math.max(1, 60 - 12);
        chargeRatio = Math.max(0.0F, Math.min(1.0F, chargeRatio));
        float dashDamage = Math.min(18_000_000.0F, baseDamage * (0.72F + chargeRatio * 0.58F));
        dashDamage = applyLevel20PlusSwordSkillDamage(player, "conquerors_slash", dashDamage);
        float perSlashDamage = Math.min(18_000_000.0F, baseDamage * (0.16F + chargeRatio * 0.10F));
        perSlashDamage = applyLevel20PlusSwordSkillDamage(player, "conquerors_slash", perSlashDamage);
        float finisherDamage = Math.min(18_000_000.0F, baseDamage * (0.92F + chargeRatio * 0.60F));
        finisherDamage = applyLevel20PlusSwordSkillDamage(player, "conquerors_slash", finisherDamage);
        int rank = HakiMasteryData.getTechniqueRank(player, "conquerors_slash");
        int slashHits = 6 + Math.round(chargeRatio * 7.0F) + (rank >= 2 ? 1 : 0) + (rank >= 3 ? 1 : 0);
        slashHits = Math.max(6, Math.min(15, slashHits));
        double dashRange = (9.5D + chargeRatio * 9.5D) * TechniqueMasteryEffects.getRangeMultiplier(player, "conquerors_slash");
        double width = (2.0D + chargeRatio * 1.30D) * TechniqueMasteryEffects.getWidthMultiplier(player, "conquerors_slash");

        Vec3 look = player.func_70040_Z();
        double dx = look == null ? 0.0D : look.field_72450_a;
        double dz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.0001D) { dx = 0.0D; dz = 1.0D; len = 1.0D; }
        dx /= len; dz /= len;
        double sx = player.field_70165_t;
        double sy = player.field_70163_u + player.field_70131_O * 0.50D;
        double sz = player.field_70161_v;
        double ex = sx + dx * dashRange;
        double ez = sz + dz * dashRange;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(Math.min(sx, ex) - width, player.field_70163_u - 1.0D, Math.min(sz, ez) - width,
                Math.max(sx, ex) + width, player.field_70163_u + player.field_70131_O + 3.0D, Math.max(sz, ez) + width);
        List list = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase primary = null;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) o;
            if (target == player || target.field_70128_L) continue;
            double tx = target.field_70165_t - sx;
            double tz = target.field_70161_v - sz;
            double along = (tx * dx + tz * dz) / Math.max(0.001D, dashRange);
            if (along < -0.04D || along > 1.08D) continue;
            double sideX = sx + dx * (along * dashRange);
            double sideZ = sz + dz * (along * dashRange);
            double side = (target.field_70165_t - sideX) * (target.field_70165_t - sideX)
                    + (target.field_70161_v - sideZ) * (target.field_70161_v - sideZ);
            double hitWidth = width + Math.max(0.35D, target.field_70130_N * 0.55D);
            if (side > hitWidth * hitWidth) continue;
            dealDirectHakiDamage(player, target, dashDamage, "hexsword_conquerors_slash_dash");
            target.field_70159_w += dx * 0.35D;
            target.field_70179_y += dz * 0.35D;
            target.field_70133_I = true;
            if (along < bestT) { bestT = along; primary = target; }
        }

        player.field_70159_w = dx * (1.55D + chargeRatio * 0.75D);
        player.field_70179_y = dz * (1.55D + chargeRatio * 0.75D);
        player.field_70181_x = Math.max(player.field_70181_x, primary == null ? 0.10D : 0.78D);
        player.field_70133_I = true;

        int primaryColor = riftbreakerPrimaryColor(mode);
        int accent = scytheRoute ? 0xB84DFF : pureMace ? 0xFFD16A : pureAxe ? 0xFF7A45 : 0xF03A5A;
        HexCombatAnimationSync.cast(player, 27, 0.70F + chargeRatio * 0.55F);
        PacketSwordSkillImpactFX.send(player.field_70170_p, player.field_70165_t, player.field_70163_u + 1.0D,
                player.field_70161_v, 0, 4, 86, primaryColor, accent, primary != null);

        if (primary != null) {
            primary.field_70181_x = Math.max(primary.field_70181_x, 0.86D + chargeRatio * 0.20D);
            primary.field_70133_I = true;
            synchronized (ACTIVE_CONQUERORS_SLASH) {
                ACTIVE_CONQUERORS_SLASH.put(player, new ConquerorsSlashSequence(player, primary, mode, slashHits, perSlashDamage, finisherDamage, primaryColor, accent));
            }
            HakiFinisherController.queue(player, "conquerors_slash", 0, slashHits * 2 + 10);
        } else {
            HexCombatAnimationSync.impact(player, 27, 0.85F, false);
        }
        if (data != null) data.func_74772_a("HexConquerorsSlashNextTick", tick + maxCd);
        syncCooldown(player, maxCd, maxCd, 25);
        player.field_70170_p.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.sweep", 1.0F, 0.62F);
    }

    public static void tickConquerorsSlash(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        ConquerorsSlashSequence seq;
        synchronized (ACTIVE_CONQUERORS_SLASH) { seq = ACTIVE_CONQUERORS_SLASH.get(player); }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) { synchronized (ACTIVE_CONQUERORS_SLASH) { ACTIVE_CONQUERORS_SLASH.remove(player); } return; }
        Entity raw = player.field_70170_p.func_73045_a(seq.targetId);
        if (!(raw instanceof EntityLivingBase) || raw.field_70128_L) { synchronized (ACTIVE_CONQUERORS_SLASH) { ACTIVE_CONQUERORS_SLASH.remove(player); } return; }
        EntityLivingBase target = (EntityLivingBase) raw;
        long tick = player.field_70170_p.func_82737_E();
        long elapsed = tick - seq.startTick;
        int desired = (int) (elapsed / 2L);
        while (seq.completed < seq.totalSlashes && seq.completed < desired) {
            seq.completed++;
            dealDirectHakiDamage(player, target, seq.slashDamage, "hexsword_conquerors_slash_multi");
            player.field_70181_x = Math.max(player.field_70181_x, 0.03D);
            target.field_70181_x = Math.max(target.field_70181_x, 0.02D);
            player.field_70143_R = 0.0F;
            target.field_70143_R = 0.0F;
            if (seq.completed == 1 || seq.completed == seq.totalSlashes / 2) {
                PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t,
                        target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                        0, 4, 68, seq.primaryColor, seq.accentColor, true);
            }
            player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v,
                    "hexcolortext:haki.sweep", 0.42F, 1.15F + (seq.completed % 3) * 0.08F);
        }
        if (seq.completed < seq.totalSlashes) return;
        if (elapsed < seq.totalSlashes * 2L + 4L) return;
        dealDirectHakiDamage(player, target, seq.finisherDamage, "hexsword_conquerors_slash_finisher");
        target.field_70181_x = Math.max(target.field_70181_x, 1.05D);
        target.field_70133_I = true;
        player.field_70181_x = Math.max(player.field_70181_x, 0.38D);
        player.field_70133_I = true;
        PacketSwordSkillImpactFX.send(player.field_70170_p, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.50D, target.field_70161_v,
                0, 5, 105, seq.primaryColor, seq.accentColor, true);
        try {
            HexModernParticleAPI.spawnAt(player.field_70170_p, "sweep_attack",
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                    18, 0.8D, 0.05D, 0.55D, seq.accentColor, 18, true);
            HexModernParticleAPI.spawnAt(player.field_70170_p, "electric_spark",
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                    14, 0.62D, 0.07D, 0.45D, seq.primaryColor, 20, true);
        }
        catch (Throwable ignored) {}
        player.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v,
                "random.explode", 0.85F, 0.78F);
        HexCombatAnimationSync.impact(player, 27, 1.0F, true);
        synchronized (ACTIVE_CONQUERORS_SLASH) { ACTIVE_CONQUERORS_SLASH.remove(player); }
    }

}
