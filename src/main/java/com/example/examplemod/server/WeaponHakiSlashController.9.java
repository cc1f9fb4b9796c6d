package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.util.HexUnifiedNBT;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
public static void spawnLionsRequiemChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.canUse(player, "lions_requiem")) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held)) return;

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && cooldownRemainingTicks(data, "HexLionsRequiemNextTick", now, 1200) > 0) {
            clearLionsRequiemServerCharge(data);
            return;
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, lionsRequiemMaxChargeTicks()));
        int previousCharge = data == null ? 0 : data.func_74762_e("HexLionsRequiemChargeTicks");
        if (data != null) {
            long start = data.func_74763_f("HexLionsRequiemChargeStartTick");
            long lastFx = data.func_74763_f("HexLionsRequiemLastChargeFxTick");
            // a gap of more than 12 ticks since the last charge update starts a fresh charge
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > 12L;
            if (newCharge) {
                data.func_74772_a("HexLionsRequiemChargeStartTick", now);
                previousCharge = 0;
            }
            data.func_74772_a("HexLionsRequiemLastChargeFxTick", now);
            data.func_74768_a("HexLionsRequiemChargeTicks", safeCharge);
            HakiServerSupport.rememberChargeContext(data, "HexLionsRequiemChargeContext", player, held);
        }

        int counterReadyTicks = AsuraModeController.getLionsCounterReadyTicks(player, TechniqueMasteryEffects.getLionsCounterReadyTicks(player, lionsRequiemCounterReadyTicks()));
        if (previousCharge < counterReadyTicks && safeCharge >= counterReadyTicks) {
            world.func_72908_a(player.field_70165_t, player.field_70163_u + 0.9D, player.field_70161_v, "hexcolortext:haki.hit_light", 0.72F, 1.42F);
            HexModernParticleAPI.spawnAtAlpha(world, "flash", player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.72D, player.field_70161_v,
                    1, 0.0D, 0.0D, 0.72D, 0xFFE27A, 0.72D, 10, true);
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !WeaponHakiHelper.canSwordSlashWith(held) && !scythe;
        spawnLionsRequiemChargeParticles(player, safeCharge, mode, scythe, axe);
    }

    public static void tryLionsRequiem(EntityPlayerMP player, int chargeTicks) {
        tryLionsRequiemInternal(player, chargeTicks, true, false, null);
    }

    private static boolean tryLionsRequiemInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge, boolean counter, EntityLivingBase counterTarget) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String label = AsuraModeController.getTechniqueDisplayName(player, "lions_requiem", "Lion's Requiem");
        if (!HakiSkillGate.require(player, "lions_requiem", label)) return false;
        if (chargeTicks < lionsRequiemMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player), serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return false;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !sword && !scythe;
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            if (!counter) player.func_145747_a(new ChatComponentText("\u00a77[Lion's Requiem] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return false;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int verifiedCharge = Math.max(lionsRequiemMinChargeTicks(), Math.min(chargeTicks, lionsRequiemMaxChargeTicks()));
        if (requireServerCharge) {
            verifiedCharge = getVerifiedLionsRequiemCharge(data, now, verifiedCharge, player, held);
            if (verifiedCharge < lionsRequiemMinChargeTicks()) {
                HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
                clearLionsRequiemServerCharge(data);
                return false;
            }
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, maxLionsRequiemCooldownFor(mode, scythe, axe));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "lions_requiem", cooldown);
        long next = cooldownEnd(data, "HexLionsRequiemNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, 9);
            if (!counter) sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "lions_requiem", "Lion's Requiem"), remaining);
            clearLionsRequiemServerCharge(data);
            return false;
        }

        if (!consumeLionsRequiemResources(player, mode, scythe, axe)) {
            clearLionsRequiemServerCharge(data);
            return false;
        }

        if (data != null) data.func_74772_a("HexLionsRequiemNextTick", now + cooldown);
        clearLionsRequiemServerCharge(data);
        int hits = performLionsRequiem(player, held, mode, scythe, axe, verifiedCharge, counter, counterTarget);
        syncCooldown(player, cooldown, cooldown, 9);
        HakiFinisherController.queue(player, "lions_requiem", 4, counter ? 24 : 12);
        playLionsRequiemSound(world, player, mode, hits, counter);
        return true;
    }


    public static boolean tryLionsRequiemCounter(EntityPlayerMP player, EntityLivingBase attacker) {
        if (player == null || attacker == null || attacker == player || attacker.field_70128_L) return false;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K || attacker.field_70170_p != player.field_70170_p) return false;
        try {
            if (player.func_70068_e(attacker) > 324.0D) return false; // attacker beyond 18 blocks
        } catch (Throwable ignored) {
        }

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = serverNow(player.field_70170_p);
        int charge = getVerifiedLionsRequiemCharge(data, now, lionsRequiemMaxChargeTicks(), player, player.func_70694_bm());
        if (charge < AsuraModeController.getLionsCounterReadyTicks(player, TechniqueMasteryEffects.getLionsCounterReadyTicks(player, lionsRequiemCounterReadyTicks()))) return false;
        boolean lionsSuccess = tryLionsRequiemInternal(player, charge, false, true, attacker);
        if (lionsSuccess) {
            int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(player.func_70694_bm()));
            HakiCombatProgression.awardPerfectCounter(player, attacker, mode);
        }
        return lionsSuccess;
    }

    private static int getVerifiedLionsRequiemCharge(NBTTagCompound data, long now, int clientCharge, EntityPlayerMP player, ItemStack held) {
        if (data == null) return 0;
        if (!HakiServerSupport.matchesChargeContext(data, "HexLionsRequiemChargeContext", player, held)) return 0;
        long start = data.func_74763_f("HexLionsRequiemChargeStartTick");
        long lastFx = data.func_74763_f("HexLionsRequiemLastChargeFxTick");
        int reported = data.func_74762_e("HexLionsRequiemChargeTicks");
        if (start <= 0L || lastFx < start || now < lastFx) return 0;
        if (now - lastFx > 12L) return 0;
        int elapsed = (int) Math.max(0L, now - start + 1L);
        int safe = Math.min(Math.min(clientCharge, reported), elapsed + 3);
        return Math.max(0, Math.min(safe, lionsRequiemMaxChargeTicks()));
    }

    private static void clearLionsRequiemServerCharge(NBTTagCompound data) {
        if (data == null) return;
        data.func_74772_a("HexLionsRequiemChargeStartTick", 0L);
        data.func_74772_a("HexLionsRequiemLastChargeFxTick", 0L);
        data.func_74768_a("HexLionsRequiemChargeTicks", 0);
        HakiServerSupport.clearChargeContext(data, "HexLionsRequiemChargeContext");
    }

    public static void tryLionsRequiem(EntityPlayerMP player) {
        tryLionsRequiemInternal(player, lionsRequiemFullChargeTicks(), false, false, null);
    }

    public static void spawnSixPathsChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.canUse(player, "six_paths_severance")) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held)) return;
        int mode = WeaponHakiHelper.getMode(player, held);

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && cooldownRemainingTicks(data, "HexSixPathsNextTick", now, 1200) > 0) {
            clearSixPathsServerCharge(data);
            return;
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, sixPathsMaxChargeTicks()));
        if (data != null) {
            long start = data.func_74763_f("HexSixPathsChargeStartTick");
            long lastFx = data.func_74763_f("HexSixPathsLastChargeFxTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > 12L;
            if (newCharge) {
                data.func_74772_a("HexSixPathsChargeStartTick", now);
            }
            data.func_74772_a("HexSixPathsLastChargeFxTick", now);
            data.func_74768_a("HexSixPathsChargeTicks", safeCharge);
            HakiServerSupport.rememberChargeContext(data, "HexSixPathsChargeContext", player, held);
        }

        spawnSixPathsChargeParticles(player, safeCharge, mode);
    }

    public static void trySixPathsSeverance(EntityPlayerMP player, int chargeTicks) {
        trySixPathsSeveranceInternal(player, chargeTicks, true);
    }

    private static boolean trySixPathsSeveranceInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String label = AsuraModeController.getTechniqueDisplayName(player, "six_paths_severance", "Six Paths Severance");
        if (!HakiSkillGate.require(player, "six_paths_severance", label)) return false;
        if (chargeTicks < sixPathsMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player), serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return false;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !sword && !scythe;
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Six Paths Severance] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return false;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.getMode(player, held);
        int verifiedCharge = Math.max(sixPathsMinChargeTicks(), Math.min(chargeTicks, sixPathsMaxChargeTicks()));
        if (requireServerCharge) {
            verifiedCharge = getVerifiedSixPathsCharge(data, now, verifiedCharge, player, held);
            if (verifiedCharge < sixPathsMinChargeTicks()) {
                HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
                clearSixPathsServerCharge(data);
                return false;
            }
        }

        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, maxSixPathsCooldownFor(mode));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "six_paths_severance", cooldown);
        long next = cooldownEnd(data, "HexSixPathsNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, 10);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "six_paths_severance", "Six Paths Severance"), remaining);
            clearSixPathsServerCharge(data);
            return false;
        }

        if (!consumeSixPathsResources(player, mode, scythe, axe)) {
            clearSixPathsServerCharge(data);
            return false;
        }

        if (data != null) data.func_74772_a("HexSixPathsNextTick", now + cooldown);
        clearSixPathsServerCharge(data);
        int hits = performSixPathsSeverance(player, held, mode, scythe, axe, verifiedCharge);
        syncCooldown(player, cooldown, cooldown, 10);
        HakiFinisherController.queue(player, "six_paths_severance", 5, 28);
        playSixPathsSound(world, player, mode, hits, verifiedCharge);
        return true;
    }

    private static int getVerifiedSixPathsCharge(NBTTagCompound data, long now, int clientCharge, EntityPlayerMP player, ItemStack held) {
        if (data == null) return 0;
        if (!HakiServerSupport.matchesChargeContext(data, "HexSixPathsChargeContext", player, held)) return 0;
        long start = data.func_74763_f("HexSixPathsChargeStartTick");
        long lastFx = data.func_74763_f("HexSixPathsLastChargeFxTick");
        int reported = data.func_74762_e("HexSixPathsChargeTicks");
        if (start <= 0L || lastFx < start || now < lastFx) return 0;
        if (now - lastFx > 12L) return 0;
        int elapsed = (int) Math.max(0L, now - start + 1L);
        int safe = Math.min(Math.min(clientCharge, reported), elapsed + 4);
        return Math.max(0, Math.min(safe, sixPathsMaxChargeTicks()));
    }

    private static void clearSixPathsServerCharge(NBTTagCompound data) {
        if (data == null) return;
        data.func_74772_a("HexSixPathsChargeStartTick", 0L);
        data.func_74772_a("HexSixPathsLastChargeFxTick", 0L);
        data.func_74768_a("HexSixPathsChargeTicks", 0);
        HakiServerSupport.clearChargeContext(data, "HexSixPathsChargeContext");
    }

    public static void trySixPathsSeverance(EntityPlayerMP player) {
        trySixPathsSeveranceInternal(player, sixPathsFullChargeTicks(), false);
    }

    public static void spawnTrichiliocosmChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (!HakiSkillGate.canUse(player, "trichiliocosm")) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held)) return;

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && cooldownRemainingTicks(data, "HexTrichiliocosmNextTick", now, 1200) > 0) {
            clearTrichiliocosmServerCharge(data);
            return;
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, trichiliocosmMaxChargeTicks()));
        if (data != null) {
            long start = data.func_74763_f("HexTrichiliocosmChargeStartTick");
            long lastFx = data.func_74763_f("HexTrichiliocosmLastChargeFxTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > 12L;
            if (newCharge) {
                data.func_74772_a("HexTrichiliocosmChargeStartTick", now);
            }
            data.func_74772_a("HexTrichiliocosmLastChargeFxTick", now);
            data.func_74768_a("HexTrichiliocosmChargeTicks", safeCharge);
            HakiServerSupport.rememberChargeContext(data, "HexTrichiliocosmChargeContext", player, held);
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        int tier = getDragonRisingTier(player, held, mode, scythe);
        spawnTrichiliocosmChargeParticles(player, safeCharge, tier);
        syncTrichiliocosmWeaponOrbit(player, 1, safeCharge, 15);
    }

    public static void tryTrichiliocosm(EntityPlayerMP player, int chargeTicks) {
        tryTrichiliocosmInternal(player, chargeTicks, true);
    }

    private static boolean tryTrichiliocosmInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String label = AsuraModeController.getTechniqueDisplayName(player, "trichiliocosm", "Billion-Fold World");
        if (!HakiSkillGate.require(player, "trichiliocosm", label)) return false;
        if (chargeTicks < trichiliocosmMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player), serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return false;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held) && !sword && !scythe;
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[" + AsuraModeController.getTechniqueDisplayName(player, "trichiliocosm", "Billion-Fold World") + "] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return false;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int verifiedCharge = Math.max(trichiliocosmMinChargeTicks(), Math.min(chargeTicks, trichiliocosmMaxChargeTicks()));
        if (requireServerCharge) {
            verifiedCharge = getVerifiedTrichiliocosmCharge(data, now, verifiedCharge, player, held);
            if (verifiedCharge < trichiliocosmMinChargeTicks()) {
                HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
                clearTrichiliocosmServerCharge(data);
                return false;
            }
        }

        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, maxTrichiliocosmCooldownFor(mode));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "trichiliocosm", cooldown);
        long next = cooldownEnd(data, "HexTrichiliocosmNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, 11);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "trichiliocosm", "Billion-Fold World"), remaining);
            clearTrichiliocosmServerCharge(data);
            return false;
        }

        if (!consumeTrichiliocosmResources(player, mode, scythe, axe)) {
            clearTrichiliocosmServerCharge(data);
            return false;
        }

        if (data != null) data.func_74772_a("HexTrichiliocosmNextTick", now + cooldown);
        clearTrichiliocosmServerCharge(data);
        int hits = performTrichiliocosm(player, held, mode, scythe, axe, verifiedCharge);
        syncCooldown(player, cooldown, cooldown, 11);
        HakiFinisherController.queue(player, "trichiliocosm", 6, 34);
        playTrichiliocosmStartSound(world, player, mode, hits, verifiedCharge);
        return true;
    }

}
