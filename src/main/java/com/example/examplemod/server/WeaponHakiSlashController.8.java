package com.example.examplemod.server;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

/*
 * Handles weapon haki slash techniques on the server.
 */
public final class WeaponHakiSlashController {

    public static void tryRiftbreakerCrescent(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.require(player, "riftbreaker_crescent", "Riftbreaker Crescent")) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Riftbreaker Crescent] §cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean axeOnly = axe && !sword && !scythe;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        int cooldown = mode > 0 ? 500 : 440;
        if (scythe)
            cooldown += 30;
        else if (axeOnly || maceOnly)
            cooldown += 18;
        if (mode >= 2)
            cooldown += 25;
        if (mode >= 3)
            cooldown += 35;
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "riftbreaker_crescent", cooldown);
        long next = cooldownEnd(data, "HexRiftbreakerCrescentNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) Math.min(Integer.MAX_VALUE, next - now);
            syncCooldown(player, remaining, cooldown, 22);
            sendCooldownChat(player, data, now, "Riftbreaker Crescent", remaining);
            return;
        }
        if (!consumeRiftbreakerResources(player, mode, scythe, axeOnly || maceOnly))
            return;
        if (data != null)
            data.func_74772_a("HexRiftbreakerCrescentNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, 22);

        double range = mode > 0 ? 31.0D : 27.0D;
        double width = mode > 0 ? 3.05D : 2.6D;
        if (scythe) {
            range += 1.5D;
            width += 0.35D;
        }
        if (axeOnly || maceOnly) {
            width += 0.28D;
        }
        if (mode >= 2) {
            range += 2.0D;
            width += 0.30D;
        }
        if (mode >= 3) {
            range += 2.0D;
            width += 0.35D;
        }
        range *= TechniqueMasteryEffects.getRangeMultiplier(player, "riftbreaker_crescent");
        width *= TechniqueMasteryEffects.getWidthMultiplier(player, "riftbreaker_crescent");
        float base = scythe ? computeScytheDamage(player, held, mode)
                : maceOnly ? computeMaceDamage(player, held, mode)
                        : axeOnly ? computeAxeDamage(player, held, mode) : computeSwordDamage(player, held, mode);
        float mult = scythe ? 1.47F : (axeOnly || maceOnly) ? 1.52F : 1.42F;
        if (mode >= 2)
            mult *= 1.06F;
        if (mode >= 3)
            mult *= 1.08F;
        float damage = Math.min(9_000_000.0F, base * mult);
        damage = applyLevel20PlusSwordSkillDamage(player, "riftbreaker_crescent", damage);
        byte waveType = scythe ? (byte) 1 : axeOnly ? (byte) 2 : maceOnly ? (byte) 4 : (byte) 0;
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, waveType, mode, damage, range, width, 70,
                false);
        setWaveDirectionFromLook(player, wave, 0.0D,
                Math.max(4.0D, Math.min(18.0D, player.field_70125_A * 0.35D + 8.0D)));
        offsetWaveFromLook(player, wave, 1.05D, 0.0D, -0.62D);
        wave.setDamageTypeOverride("hexsword_riftbreaker_crescent");
        wave.syncToClients();
        world.func_72838_d(wave);

        double rad = Math.toRadians(player.field_70177_z);
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);
        int primary = riftbreakerPrimaryColor(mode);
        int accent = riftbreakerAccentColor(mode);
        PacketSwordSkillImpactFX.send(world, player.field_70165_t + fx * 1.35D, player.field_70163_u + 0.18D,
                player.field_70161_v + fz * 1.35D, 1, mode >= 3 ? 3 : mode >= 2 ? 2 : 1, 86, primary, accent, true);
        HakiFinisherController.queue(player, "riftbreaker_crescent", 1, 12);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.sweep",
                0.90F, 0.66F);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v,
                "hexcolortext:haki.slash_call", 0.82F, 0.72F);
    }

    public static void tryDragonRising(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.require(player, "dragon_rising", AsuraModeController.getTechniqueDisplayName(player, "dragon_rising", "Dragon Rising"))) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Dragon Rising] §cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player,
                maxDragonRisingCooldownFor(player, held, mode, scythe, axe && !sword));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "dragon_rising", cooldown);
        long next = cooldownEnd(data, "HexDragonRisingNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, 5);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "dragon_rising", "Dragon Rising"), remaining);
            return;
        }

        int tier = getDragonRisingTier(player, held, mode, scythe);
        if (!consumeDragonRisingKi(player, mode, scythe, axe && !sword, tier))
            return;
        if (data != null)
            data.func_74772_a("HexDragonRisingNextTick", now + cooldown);
        DragonRisingSequence sequence = beginDragonRising(player, held, mode, scythe, axe && !sword, tier);
        syncCooldown(player, cooldown, cooldown, 5);
        HakiFinisherController.queue(player, "dragon_rising", 2, sequence.durationTicks + 2);
        playDragonRisingStartSound(world, player, mode, tier);
    }

    public static void spawnTigerHuntChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.canUse(player, "tiger_hunt"))
            return;

        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held))
            return;

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = serverNow(player.field_70170_p);
        if (data != null) {
            if (cooldownRemainingTicks(data, "HexTigerHuntNextTick", now, 1200) > 0)
                return;
            long lastFx = data.func_74763_f("HexTigerHuntLastChargeFxTick");
            if (lastFx == now)
                return;
            long start = data.func_74763_f("HexTigerHuntChargeStartTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > 6L;
            if (newCharge) {
                data.func_74772_a("HexTigerHuntChargeStartTick", now);
            }
            data.func_74772_a("HexTigerHuntLastChargeFxTick", now);
            HakiServerSupport.rememberChargeContext(data, "HexTigerHuntChargeContext", player, held);
        }

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        int tier = getTigerHuntTier(player, held, mode, scythe);

        spawnTigerHuntChargeParticles(player, Math.max(1, Math.min(chargeTicks, tigerHuntRequiredChargeTicks())), mode,
                tier);
    }

    public static void tryTigerHunt(EntityPlayerMP player, int chargeTicks) {
        tryTigerHuntInternal(player, chargeTicks, true);
    }

    private static void tryTigerHuntInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        String label = AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt");
        if (!HakiSkillGate.require(player, "tiger_hunt", label))
            return;
        if (chargeTicks < tigerHuntRequiredChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player),
                    serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Tiger Hunt] §cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean axeOnly = axe && !sword && !scythe;
        int tier = getTigerHuntTier(player, held, mode, scythe);
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player,
                maxTigerHuntCooldownFor(mode, scythe, axeOnly, tier));
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "tiger_hunt", cooldown);
        long next = cooldownEnd(data, "HexTigerHuntNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, 8);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt"), remaining);
            clearTigerHuntServerCharge(data);
            return;
        }

        if (requireServerCharge && !hasValidTigerHuntServerCharge(data, now, player, held)) {
            HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
            clearTigerHuntServerCharge(data);
            return;
        }
        clearTigerHuntServerCharge(data);

        if (!consumeTigerHuntResources(player, mode, scythe, axeOnly, tier))
            return;
        if (data != null)
            data.func_74772_a("HexTigerHuntNextTick", now + cooldown);
        int hits = performTigerHunt(player, held, mode, scythe, axeOnly, tier);
        syncCooldown(player, cooldown, cooldown, 8);
        HakiFinisherController.queue(player, "tiger_hunt", 3, 16);
        playTigerHuntSound(world, player, mode, tier, hits);
    }

    private static boolean hasValidTigerHuntServerCharge(NBTTagCompound data, long now, EntityPlayerMP player,
            ItemStack held) {
        if (data == null)
            return false;
        if (!HakiServerSupport.matchesChargeContext(data, "HexTigerHuntChargeContext", player, held))
            return false;
        long start = data.func_74763_f("HexTigerHuntChargeStartTick");
        long lastFx = data.func_74763_f("HexTigerHuntLastChargeFxTick");
        if (start <= 0L || lastFx < start || now < lastFx)
            return false;
        long elapsed = now - start;
        long sinceFx = now - lastFx;
        return elapsed >= tigerHuntServerMinChargeTicks() && sinceFx <= 6L;
    }

    private static void clearTigerHuntServerCharge(NBTTagCompound data) {
        if (data == null)
            return;
        data.func_74772_a("HexTigerHuntChargeStartTick", 0L);
        data.func_74772_a("HexTigerHuntLastChargeFxTick", 0L);
        HakiServerSupport.clearChargeContext(data, "HexTigerHuntChargeContext");
    }

    public static void tryTigerHunt(EntityPlayerMP player) {
        tryTigerHuntInternal(player, tigerHuntRequiredChargeTicks(), false);
    }

    public static void spawnDragonTwisterChargeFx(EntityPlayerMP player, int chargeTicks) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        if (!HakiSkillGate.canUse(player, "dragon_twister"))
            return;

        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canMultiSlashWith(held))
            return;

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = serverNow(player.field_70170_p);
        if (data != null) {
            if (cooldownRemainingTicks(data, "HexDragonTwisterNextTick", now, 1200) > 0) {
                clearDragonTwisterServerCharge(data);
                return;
            }
            long lastFx = data.func_74763_f("HexDragonTwisterLastChargeFxTick");
            if (lastFx == now)
                return;
            long start = data.func_74763_f("HexDragonTwisterChargeStartTick");
            boolean newCharge = start <= 0L || now < start || lastFx <= 0L || now - lastFx > 12L;
            if (newCharge) {
                data.func_74772_a("HexDragonTwisterChargeStartTick", now);
            }
            data.func_74772_a("HexDragonTwisterLastChargeFxTick", now);
            HakiServerSupport.rememberChargeContext(data, "HexDragonTwisterChargeContext", player, held);
        }

        int safeCharge = Math.max(1, Math.min(chargeTicks, dragonTwisterMaxChargeTicks()));
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        int tier = getDragonRisingTier(player, held, mode, scythe);

        spawnDragonTwisterChargeParticles(player, safeCharge, mode, tier, AsuraModeController.isActive(player));
    }

    public static void tryDragonTwister(EntityPlayerMP player, int chargeTicks) {
        tryDragonTwisterInternal(player, chargeTicks, true);
    }

    private static void tryDragonTwisterInternal(EntityPlayerMP player, int chargeTicks, boolean requireServerCharge) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return;
        String label = AsuraModeController.getTechniqueDisplayName(player, "dragon_twister", "Dragon Twister");
        if (!HakiSkillGate.require(player, "dragon_twister", label))
            return;
        if (chargeTicks < dragonTwisterMinChargeTicks()) {
            HakiServerSupport.sendChargeRejected(player, HexUnifiedNBT.entityData(player),
                    serverNow(player.field_70170_p), label, "Keep holding until READY.");
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText(
                    "§7[Dragon Twister] §cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int safeCharge = Math.max(dragonTwisterMinChargeTicks(),
                Math.min(chargeTicks, dragonTwisterMaxChargeTicks()));
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        boolean axeOnly = axe && !sword && !scythe;
        boolean asura = AsuraModeController.isActive(player);
        int tier = getDragonRisingTier(player, held, mode, scythe);
        label = dragonTwisterDisplayName(mode, asura);

        int cooldown = mode > 0 ? dragonTwisterHakiCooldownTicks() : dragonTwisterBaseCooldownTicks();
        if (scythe)
            cooldown += 35;
        if (axeOnly)
            cooldown += 20;
        if (asura)
            cooldown += 80;
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "dragon_twister", cooldown);
        long next = cooldownEnd(data, "HexDragonTwisterNextTick", now, cooldown);
        if (next > now) {
            int remaining = (int) (next - now);
            syncCooldown(player, remaining, cooldown, 18);
            sendCooldownChat(player, data, now, label, remaining);
            clearDragonTwisterServerCharge(data);
            return;
        }

        if (requireServerCharge && !hasValidDragonTwisterServerCharge(data, now, player, held)) {
            HakiServerSupport.sendChargeRejected(player, data, now, label, "Charge broke — keep the same weapon held.");
            clearDragonTwisterServerCharge(data);
            return;
        }
        clearDragonTwisterServerCharge(data);

        if (!consumeDragonTwisterResources(player, mode, scythe, axeOnly, asura))
            return;
        if (data != null)
            data.func_74772_a("HexDragonTwisterNextTick", now + cooldown);
        CustomNpcPlayerAnimationBridge.play(player, asura ? "asura_dragon_twister" : "dragon_twister");
        int hits = performDragonTwister(player, held, mode, scythe, axeOnly, tier, safeCharge, asura);
        syncCooldown(player, cooldown, cooldown, 18);
        playDragonTwisterSound(world, player, mode, tier, asura, hits);
    }

    private static String dragonTwisterDisplayName(int mode, boolean asura) {
        if (asura && mode >= 3)
            return "Asura: Black Rope Nine-Headed Dragon Twister";
        if (asura)
            return "Asura: Nine-Headed Dragon Twister";
        if (mode >= 3)
            return "Black Rope Great Dragon Twister";
        if (mode >= 2)
            return "Great Dragon Twister: Ryuo";
        if (mode >= 1)
            return "Great Dragon Twister";
        return "Dragon Twister";
    }

    private static boolean hasValidDragonTwisterServerCharge(NBTTagCompound data, long now, EntityPlayerMP player,
            ItemStack held) {
        if (data == null)
            return false;
        if (!HakiServerSupport.matchesChargeContext(data, "HexDragonTwisterChargeContext", player, held))
            return false;
        long start = data.func_74763_f("HexDragonTwisterChargeStartTick");
        long lastFx = data.func_74763_f("HexDragonTwisterLastChargeFxTick");
        if (start <= 0L || lastFx < start || now < lastFx)
            return false;
        return now - start >= dragonTwisterServerMinChargeTicks() && now - lastFx <= 12L;
    }

    private static void clearDragonTwisterServerCharge(NBTTagCompound data) {
        if (data == null)
            return;
        data.func_74772_a("HexDragonTwisterChargeStartTick", 0L);
        data.func_74772_a("HexDragonTwisterLastChargeFxTick", 0L);
        HakiServerSupport.clearChargeContext(data, "HexDragonTwisterChargeContext");
    }

    public static void tryDragonTwister(EntityPlayerMP player) {
        tryDragonTwisterInternal(player, dragonTwisterFullChargeTicks(), false);
    }

}
