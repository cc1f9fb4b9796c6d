package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.PacketSwordSkillImpactFX;
import com.example.examplemod.util.HexUnifiedNBT;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public final class WeaponHakiSlashController {
    private static final Map<EntityPlayerMP, EarthsplitterSequence> ACTIVE_EARTHSPLITTER = new WeakHashMap<EntityPlayerMP, EarthsplitterSequence>();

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

        EarthsplitterSequence(EntityPlayerMP player, ItemStack held, int mode, byte slashType, int rank, int casts, double radius, double width, float damage) {
            this.dimension = player.field_71093_bK;
            this.startTick = player.field_70170_p.func_82737_E();
            this.heldSnapshot = held == null ? null : held.func_77946_l();
            this.mode = mode;
            this.slashType = slashType;
            this.rank = rank;
            this.casts = casts;
            this.radius = radius;
            this.width = width;
            this.damage = damage;
        }
    }

    public static void tryPhoenixRend(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        if (!HakiSkillGate.require(player, "phoenix_rend",
            AsuraModeController.getTechniqueDisplayName(player, "phoenix_rend", "Phoenix Rend"))) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);

        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Phoenix Rend] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);

        int cooldown = maxPhoenixCooldownFor(mode, scythe, axe && !sword);
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "phoenix_rend", cooldown);

        long nextReady = cooldownEnd(data, "HexPhoenixRendNextTick", now, cooldown);
        if (nextReady > now) {
            int remaining = (int) (nextReady - now);
            syncCooldown(player, remaining, cooldown, 4);
            sendCooldownChat(player, data, now, AsuraModeController.getTechniqueDisplayName(player, "phoenix_rend", "Phoenix Rend"), remaining);
            return;
        }

        if (!consumePhoenixResources(player, mode, scythe, axe && !sword)) return;

        if (data != null) data.func_74772_a("HexPhoenixRendNextTick", now + cooldown);
        int hits = performPhoenixRend(player, held, mode, scythe, axe && !sword);

        syncCooldown(player, cooldown, cooldown, 4);
        HakiFinisherController.queue(player, "phoenix_rend", 1, 14);
        playPhoenixRendSound(world, player, mode, hits);
    }


    public static void tryPoundPhoenix(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        int stage = getPoundPhoenixStage(player);
        String label = getPoundPhoenixStageName(stage);

        if (!HakiSkillGate.require(player, "pound_phoenix", label)) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);

        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Pound Phoenix] \u00a7cHold a sword, scythe, axe, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int rawMode = WeaponHakiHelper.getMode(held);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        boolean axeOnly = axe && !sword && !scythe;

        int cooldown = maxPoundPhoenixCooldownFor(mode, scythe, axeOnly, stage);
        cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, cooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "pound_phoenix", cooldown);

        long nextReady = cooldownEnd(data, "HexPoundPhoenixNextTick", now, cooldown);
        if (nextReady > now) {
            int remaining = (int) (nextReady - now);
            syncCooldown(player, remaining, cooldown, 19);
            sendCooldownChat(player, data, now, label, remaining);
            return;
        }

        if (!consumePoundPhoenixResources(player, mode, scythe, axeOnly, stage, label)) return;

        if (data != null) data.func_74772_a("HexPoundPhoenixNextTick", now + cooldown);
        int waves = performPoundPhoenix(player, held, mode, scythe, axeOnly, stage);

        syncCooldown(player, cooldown, cooldown, 19);
        HakiFinisherController.queue(player, "pound_phoenix", 1, 12);
        playPoundPhoenixSound(world, player, mode, stage, waves);
    }

    // ------------------------------------------------------------------
    // Earthsplitter Descent
    // ------------------------------------------------------------------
    public static void tryEarthsplitterDescent(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        if (!HakiSkillGate.require(player, "earthsplitter_descent", "Earthsplitter Descent")) {
            return;
        }

        ItemStack held = player.func_70694_bm();
        boolean scythe = WeaponHakiHelper.canScytheSlashWith(held);
        boolean sword = WeaponHakiHelper.canSwordSlashWith(held);
        boolean axe = WeaponHakiHelper.canAxeSlashWith(held);
        boolean mace = WeaponHakiHelper.canMaceSlashWith(held);

        if (!WeaponHakiHelper.canMultiSlashWith(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Earthsplitter Descent] \u00a7cHold a sword, scythe, axe, mace, or weapon-like item."));
            return;
        }

        World world = player.field_70170_p;
        long now = serverNow(world);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int rank = HakiMasteryData.getTechniqueRank(player, "earthsplitter_descent");
        rank = Math.max(0, Math.min(3, rank));

        int rawCooldown = rank >= 3 ? ModConfig.hakiTechniqueEarthsplitterPerfectedCooldownTicks
            : rank >= 2 ? ModConfig.hakiTechniqueEarthsplitterMasteredCooldownTicks
            : rank >= 1 ? ModConfig.hakiTechniqueEarthsplitterAdeptCooldownTicks
            : ModConfig.hakiTechniqueEarthsplitterNoviceCooldownTicks;
        if (mode >= 2) rawCooldown += 35;
        if (mode >= 3) rawCooldown += 45;
        int cooldown = HexCooldownReductionHelper.applyCooldownReduction(player, rawCooldown);
        cooldown = HakiSkillGate.applyTechniqueCooldown(player, "earthsplitter_descent", cooldown);

        long nextReady = cooldownEnd(data, "HexEarthsplitterDescentNextTick", now, cooldown);
        if (nextReady > now) {
            int remaining = (int) Math.min(Integer.MAX_VALUE, nextReady - now);
            syncCooldown(player, remaining, cooldown, 24);
            sendCooldownChat(player, data, now, "Earthsplitter Descent", remaining);
            return;
        }

        int kiPercent = 9 + rank * 2 + (mode >= 2 ? 1 : 0) + (mode >= 3 ? 1 : 0);
        int kiMin = 700 + rank * 180 + (scythe ? 90 : (axe || mace) ? 60 : 0);
        int staminaPercent = 4 + rank + (mode > 0 ? 1 : 0);
        int staminaMin = 420 + rank * 120 + (scythe ? 55 : (axe || mace) ? 35 : 0);
        kiPercent = Math.min(100, TechniqueMasteryEffects.applyPercentCost(player, "earthsplitter_descent", kiPercent));
        kiMin = TechniqueMasteryEffects.applyFlatCost(player, "earthsplitter_descent", kiMin);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "earthsplitter_descent", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "earthsplitter_descent", staminaMin);
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, "Earthsplitter Descent")) return;
        if (ModConfig.hakiSlashConsumeKi && !consumeMasteryAdjustedKi(player, mode, kiPercent, kiMin, "earthsplitter_descent", true, "Earthsplitter Descent")) return;

        boolean axeOnly = axe && !sword && !scythe && !mace;
        boolean maceOnly = mace && !sword && !scythe && !axe;
        byte slashType = scythe ? (byte) 1
            : axeOnly ? (byte) 2
            : maceOnly ? (byte) 4
            : (byte) 0;
        float base = scythe ? computeScytheDamage(player, held, mode)
            : maceOnly ? computeMaceDamage(player, held, mode)
            : axeOnly ? computeAxeDamage(player, held, mode)
            : computeSwordDamage(player, held, mode);
        float rankMult = new float[]{1.15F, 1.32F, 1.52F, 1.76F}[rank];
        if (mode >= 1) rankMult *= 1.05F;
        if (mode >= 2) rankMult *= 1.08F;
        if (mode >= 3) rankMult *= 1.10F;
        float damage = Math.min(ModConfig.hakiTechniqueEarthsplitterDamageCap, base * rankMult);
        damage = applyLevel20PlusSwordSkillDamage(player, "earthsplitter_descent", damage);

        double radius = (7.25D + rank * 1.55D) * TechniqueMasteryEffects.getRangeMultiplier(player, "earthsplitter_descent");
        double width = (1.20D + rank * 0.18D) * TechniqueMasteryEffects.getWidthMultiplier(player, "earthsplitter_descent");
        int casts = rank >= 3 ? 3 : rank >= 2 ? 2 : 1;

        if (data != null) data.func_74772_a("HexEarthsplitterDescentNextTick", now + cooldown);
        syncCooldown(player, cooldown, cooldown, 24);
        synchronized (ACTIVE_EARTHSPLITTER) {
            ACTIVE_EARTHSPLITTER.put(player, new EarthsplitterSequence(player, held, mode, slashType, rank, casts, radius, width, damage));
        }

        // Lift the player before the descent.
        player.field_70181_x = Math.max(player.field_70181_x, 0.82D + rank * 0.05D);
        player.field_70133_I = true;
        HexCombatAnimationSync.cast(player, 26, 1.0F);
        HakiFinisherController.queue(player, "earthsplitter_descent", 5, 10 + (casts - 1) * 16 + 8);
        world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "hexcolortext:haki.slash_call", 0.9F, 0.62F);
    }

    public static void tickEarthsplitterDescent(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        EarthsplitterSequence seq;
        synchronized (ACTIVE_EARTHSPLITTER) {
            seq = ACTIVE_EARTHSPLITTER.get(player);
        }
        if (seq == null) return;
        if (player.field_70128_L || player.field_71093_bK != seq.dimension) {
            synchronized (ACTIVE_EARTHSPLITTER) { ACTIVE_EARTHSPLITTER.remove(player); }
            return;
        }

        // Impacts land 10 ticks after the cast and then every 16 ticks.
        long age = player.field_70170_p.func_82737_E() - seq.startTick;
        int nextImpact = 10 + seq.completed * 16;
        if (age == nextImpact - 3) {
            player.field_70181_x = -1.18D - 0.08D * seq.completed;
            player.field_70133_I = true;
        }
        if (seq.completed > 0 && age == nextImpact - 9) {
            player.field_70181_x = Math.max(player.field_70181_x, 0.54D + 0.05D * seq.completed);
            player.field_70133_I = true;
            HexCombatAnimationSync.cast(player, 26, 1.0F);
        }
        if (age < nextImpact) return;

        performEarthsplitterImpact(player, seq, seq.completed);
        seq.completed++;
        if (seq.completed >= seq.casts) {
            synchronized (ACTIVE_EARTHSPLITTER) { ACTIVE_EARTHSPLITTER.remove(player); }
        }
    }

    private static double earthsplitterGroundY(World world, EntityPlayerMP player) {
        if (world == null || player == null) return player == null ? 0.0D : player.field_70163_u;
        int baseX = (int) Math.floor(player.field_70165_t);
        int baseZ = (int) Math.floor(player.field_70161_v);
        int startY = (int) Math.floor(player.field_70121_D == null ? player.field_70163_u + 0.5D : player.field_70121_D.field_72338_b + 0.5D);
        double best = Double.NEGATIVE_INFINITY;
        int[] offsets = new int[] { 0, 1, -1 };
        for (int oi = 0; oi < offsets.length; oi++) {
            for (int oj = 0; oj < offsets.length; oj++) {
                int bx = baseX + offsets[oi];
                int bz = baseZ + offsets[oj];
                for (int by = startY; by >= startY - 16 && by >= 0; by--) {
                    try {
                        Block block = world.func_147439_a(bx, by, bz);
                        if (block == null || block.isAir(world, bx, by, bz)) continue;
                        AxisAlignedBB collision = block.func_149668_a(world, bx, by, bz);
                        if (collision == null) continue;
                        double top = collision.field_72337_e;
                        if (top <= player.field_70163_u + 1.25D && top > best) best = top;
                        break;
                    } catch (Throwable ignored) {}
                }
            }
        }
        if (best == Double.NEGATIVE_INFINITY) return player.field_70163_u;
        return best;
    }

    private static void performEarthsplitterImpact(EntityPlayerMP player, EarthsplitterSequence seq, int castIndex) {
        World world = player.field_70170_p;
        boolean kingsBurial = seq.rank >= 3 && castIndex >= 2;
        int minDirs = 6 + seq.rank;
        int maxDirs = Math.min(12, 8 + seq.rank + (castIndex > 0 ? 1 : 0));
        int dirs = kingsBurial ? 12 : minDirs + world.field_73012_v.nextInt(Math.max(1, maxDirs - minDirs + 1));
        double radius = seq.radius * (1.0D + castIndex * 0.08D) * (kingsBurial ? 1.18D : 1.0D);
        double width = seq.width * (kingsBurial ? 1.22D : 1.0D);
        float damage = Math.min(ModConfig.hakiTechniqueEarthsplitterDamageCap, seq.damage * (1.0F + castIndex * 0.14F) * (kingsBurial ? 1.28F : 1.0F));
        double angleOffset = world.field_73012_v.nextDouble() * Math.PI * 2.0D;
        boolean hakai = seq.heldSnapshot != null && WeaponHakiHelper.isHakaiEnabled(seq.heldSnapshot) && seq.mode >= 3;

        double impactY = earthsplitterGroundY(world, player);
        for (int i = 0; i < dirs; i++) {
            double angle = angleOffset + (Math.PI * 2.0D) * i / dirs + (world.field_73012_v.nextDouble() - 0.5D) * 0.13D;
            EntityHakiSlashWave wave = new EntityHakiSlashWave(world, player, seq.slashType, seq.mode, damage, radius, width, 70, hakai);
            wave.func_70107_b(player.field_70165_t, impactY + 0.06D, player.field_70161_v);
            wave.setDirection(Math.cos(angle), -0.025D, Math.sin(angle));
            wave.setDamageTypeOverride(kingsBurial ? "hexsword_kings_burial" : "hexsword_earthsplitter_descent");
            wave.syncToClients();
            world.func_72838_d(wave);
        }

        int primary = riftbreakerPrimaryColor(seq.mode);
        int accent = seq.mode >= 3 ? 0xD944FF : seq.mode >= 2 ? 0x92F6FF : 0xDDE7FF;
        PacketSwordSkillImpactFX.send(world, player.field_70165_t, impactY + 0.08D, player.field_70161_v, 5, kingsBurial ? 4 : Math.min(3, seq.rank + 1), kingsBurial ? 100 : 82, primary, accent, true);
        try {
            HexModernParticleAPI.spawnAt(world, "dust_plume", player.field_70165_t, impactY + 0.04D, player.field_70161_v, kingsBurial ? 34 : 18 + seq.rank * 4, 0.85D + seq.rank * 0.14D, 0.18D, 0.75D, 0xB9A6D9, kingsBurial ? 30 : 22, false);
            HexModernParticleAPI.spawnAt(world, "sweep_attack", player.field_70165_t, impactY + 0.14D, player.field_70161_v, kingsBurial ? 18 : 8 + seq.rank * 2, 0.55D + seq.rank * 0.10D, 0.02D, 0.72D, accent, 18, true);
            if (seq.mode >= 3) HexModernParticleAPI.spawnAt(world, "electric_spark", player.field_70165_t, impactY + 0.20D, player.field_70161_v, kingsBurial ? 28 : 12, 0.70D, 0.08D, 0.52D, 0xC949FF, 20, true);
        } catch (Throwable ignored) {}
        world.func_72908_a(player.field_70165_t, impactY, player.field_70161_v, "random.explode", kingsBurial ? 1.35F : 1.0F, kingsBurial ? 0.52F : 0.66F - castIndex * 0.04F);
        world.func_72908_a(player.field_70165_t, impactY, player.field_70161_v, "hexcolortext:haki.sweep", 1.0F, kingsBurial ? 0.54F : 0.72F);
        HexCombatAnimationSync.impact(player, 26, 1.0F, kingsBurial);
        if (kingsBurial) {
            player.func_145747_a(new ChatComponentText("\u00a75[Hidden Art] \u00a7dKing's Burial \u00a77\u2014 the earth splits in twelve paths."));
        }
    }

}
