package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

public final class WeaponHakiSlashController {

    // Clamps the client-reported charge to what the server has tracked since the charge started.
    private static int getVerifiedTrichiliocosmCharge(
            NBTTagCompound data,
            long now,
            int requestedChargeTicks,
            EntityPlayerMP player,
            ItemStack held
    ) {
        if (data == null) return 0;
        if (!HakiServerSupport.matchesChargeContext(data, "HexTrichiliocosmChargeContext", player, held)) return 0;
        long startTick = data.func_74763_f("HexTrichiliocosmChargeStartTick");
        long lastFxTick = data.func_74763_f("HexTrichiliocosmLastChargeFxTick");
        int storedCharge = data.func_74762_e("HexTrichiliocosmChargeTicks");
        if (startTick <= 0L || lastFxTick < startTick || now < lastFxTick) return 0;
        if (now - lastFxTick > 12L) return 0;

        int elapsedCharge = (int) Math.max(0L, now - startTick + 1L);
        int allowedCharge = Math.min(requestedChargeTicks, storedCharge);
        allowedCharge = Math.min(allowedCharge, elapsedCharge + 4);
        return Math.max(0, Math.min(allowedCharge, trichiliocosmMaxChargeTicks()));
    }

    private static void clearTrichiliocosmServerCharge(NBTTagCompound data) {
        if (data == null) return;
        data.func_74772_a("HexTrichiliocosmChargeStartTick", 0L);
        data.func_74772_a("HexTrichiliocosmLastChargeFxTick", 0L);
        data.func_74768_a("HexTrichiliocosmChargeTicks", 0);
        HakiServerSupport.clearChargeContext(data, "HexTrichiliocosmChargeContext");
    }

    public static void tryTrichiliocosm(EntityPlayerMP player) {
        tryTrichiliocosmInternal(player, trichiliocosmFullChargeTicks(), false);
    }

    private static boolean consumeSlashKi(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeHakiAWeapon, boolean multiSlash) {
        if (!ModConfig.hakiSlashConsumeKi) return true;
        boolean hakiVariant = hakiTier > 0;
        int percent = multiSlash
                ? (hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent)
                : (hakiVariant ? ModConfig.hakiSlashHakiKiCostPercent : ModConfig.hakiSlashBaseKiCostPercent);
        int minCost = multiSlash
                ? (hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost)
                : (hakiVariant ? ModConfig.hakiSlashHakiKiMinCost : ModConfig.hakiSlashBaseKiMinCost);

        if (scytheWeapon) {
            percent += multiSlash ? 2 : 1;
            minCost = Math.round(minCost * (multiSlash ? 1.20F : 1.12F));
        } else if (axeHakiAWeapon) {
            percent += multiSlash ? 1 : 0;
            minCost = Math.round(minCost * 1.10F);
        }

        if (hakiTier >= 2) {
            percent += multiSlash ? 2 : 1;
            minCost = Math.round(minCost * 1.12F);
        }
        if (hakiTier >= 3) {
            percent += multiSlash ? 2 : 1;
            minCost = Math.round(minCost * 1.15F);
        }

        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;
        String technique = multiSlash ? "multi_slash" : "sword_slash";
        String label = multiSlash ? "Multi Slash" : "Haki Slash";
        if (scytheWeapon) label = multiSlash ? "Multi Scythe Slash" : "Scythe Slash";
        else if (axeHakiAWeapon) label = multiSlash ? "Multi Cleave" : "Axe Cleave";
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, technique, true, label);
    }


    private static boolean consumeDragonRisingKi(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeHakiAWeapon, int chargeLevel) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? Math.max(11, ModConfig.hakiMultiSlashHakiKiCostPercent + 5) : Math.max(8, ModConfig.hakiMultiSlashBaseKiCostPercent + 4);
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        minCost = Math.max(hakiVariant ? 900 : 600, Math.round(minCost * (hakiVariant ? 1.55F : 1.40F)));

        if (scytheWeapon) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        } else if (axeHakiAWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.06F);
        }

        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.14F);
        }
        if (chargeLevel > 0) {
            percent += Math.min(6, chargeLevel);
            minCost = Math.round(minCost * (1.0F + (chargeLevel * 0.08F)));
        }
        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;

        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "dragon_rising", true, AsuraModeController.getTechniqueDisplayName(player, "dragon_rising", "Dragon Rising"));
    }


    // Prefers the overworld clock so cooldowns stay consistent across dimensions.
    private static long serverNow(World world) {
        try {
            World serverWorld = DimensionManager.getWorld(0);
            if (serverWorld != null) return serverWorld.func_82737_E();
        } catch (Throwable ignored) {
        }
        return world == null ? 0L : world.func_82737_E();
    }

    private static long cooldownEnd(NBTTagCompound data, String key, long now, int fallbackMaxRemaining) {
        int remaining = cooldownRemainingTicks(data, key, now, fallbackMaxRemaining);
        if (remaining <= 0) return 0L;
        return now + remaining;
    }

    private static int cooldownRemainingTicks(NBTTagCompound data, String key, long now, int fallbackMaxRemaining) {
        if (data == null || key == null || key.length() == 0) return 0;
        long end = 0L;
        try {
            end = data.func_74763_f(key);
        } catch (Throwable ignored) {
            return 0;
        }
        if (end <= now) return 0;

        long remaining = end - now;
        int safeFallback = fallbackMaxRemaining > 0 ? fallbackMaxRemaining : 1200;
        if (remaining > safeFallback) {
            remaining = safeFallback;
            try {
                data.func_74772_a(key, now + remaining);
            } catch (Throwable ignored) {
            }
        }
        return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(0L, remaining);
    }

    private static void sendCooldownChat(EntityPlayerMP player, NBTTagCompound data, long now, String label, int remainingTicks) {
        if (player == null) return;
        long last = 0L;
        if (data != null) {
            try {
                last = data.func_74763_f("HexHakiSwordSlashLastCooldownChatTick");
            } catch (Throwable ignored) {
            }
            if (last > now) last = 0L;
        }

        if (data == null || now - last >= 10L) {
            if (data != null) data.func_74772_a("HexHakiSwordSlashLastCooldownChatTick", now);
            player.func_145747_a(new ChatComponentText("§7[" + label + "] §cCooldown: §f" + formatSeconds(remainingTicks)));
        }
    }


    private static boolean consumePhoenixResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeHakiAWeapon) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent;
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        percent += hakiVariant ? 3 : 2;
        minCost = Math.round(minCost * (hakiVariant ? 1.32F : 1.20F));

        if (scytheWeapon) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        } else if (axeHakiAWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.06F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;

        int staminaPercent = phoenixStaminaCostPercent() + (hakiVariant ? 2 : 0) + (hakiTier >= 2 ? 1 : 0) + (hakiTier >= 3 ? 1 : 0);
        int staminaMin = phoenixStaminaMinCost();
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.12F);
        if (axeHakiAWeapon) staminaMin = Math.round(staminaMin * 1.06F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniquePhoenixKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniquePhoenixKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "phoenix_rend", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "phoenix_rend", staminaMin);

        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, "Phoenix Rend")) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "phoenix_rend", true, "Phoenix Rend");
    }


    private static boolean consumeRiftbreakerResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean heavyHakiWeapon) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? Math.max(12, ModConfig.hakiMultiSlashHakiKiCostPercent + 4) : Math.max(8, ModConfig.hakiMultiSlashBaseKiCostPercent + 3);
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        minCost = Math.max(hakiVariant ? 900 : 620, Math.round(minCost * (hakiVariant ? 1.28F : 1.14F)));
        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (heavyHakiWeapon) {
            minCost = Math.round(minCost * 1.05F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        percent = Math.min(100, TechniqueMasteryEffects.applyPercentCost(player, "riftbreaker_crescent", percent));
        minCost = TechniqueMasteryEffects.applyFlatCost(player, "riftbreaker_crescent", minCost);
        int staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "riftbreaker_crescent", 7 + (hakiVariant ? 1 : 0));
        int staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "riftbreaker_crescent", 520 + (scytheWeapon ? 55 : (heavyHakiWeapon ? 35 : 0)));
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, "Riftbreaker Crescent")) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "riftbreaker_crescent", true, "Riftbreaker Crescent");
    }


    private static boolean consumePoundPhoenixResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeHakiAWeapon, int stage, String label) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent;
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        percent += (hakiVariant ? 1 : 0) + Math.max(1, stage);
        minCost = Math.round(minCost * (0.82F + (stage * 0.10F) + (hakiVariant ? 0.10F : 0.0F)));

        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeHakiAWeapon) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (hakiTier >= 2) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        }
        if (hakiTier >= 3) {
            percent += 1;
            minCost = Math.round(minCost * 1.10F);
        }
        if (percent > 100) percent = 100;
        if (minCost < 0) minCost = 0;

        int staminaPercent = poundPhoenixStaminaCostPercent() + Math.max(0, stage - 1) + (hakiVariant ? 1 : 0);
        int staminaMin = poundPhoenixStaminaMinCost() + (stage * 35);
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.08F);
        if (axeHakiAWeapon) staminaMin = Math.round(staminaMin * 1.04F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniquePoundPhoenixKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniquePoundPhoenixKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "pound_phoenix", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "pound_phoenix", staminaMin);

        String safeLabel = label == null || label.length() == 0 ? "Pound Phoenix" : label;
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, safeLabel)) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "pound_phoenix", true, safeLabel);
    }


    private static boolean consumeTigerHuntResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeHakiAWeapon, int hits) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? ModConfig.hakiMultiSlashHakiKiCostPercent : ModConfig.hakiMultiSlashBaseKiCostPercent;
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        percent += hakiVariant ? 2 : 1;
        minCost = Math.round(minCost * (hakiVariant ? 1.18F : 1.08F));

        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeHakiAWeapon) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (hits >= 5) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (percent > 100) percent = 100;

        int staminaPercent = tigerHuntStaminaCostPercent() + (hakiVariant ? 1 : 0) + (hakiTier >= 2 ? 1 : 0);
        int staminaMin = tigerHuntStaminaMinCost();
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.08F);
        if (axeHakiAWeapon) staminaMin = Math.round(staminaMin * 1.04F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueTigerHuntKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueTigerHuntKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "tiger_hunt", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "tiger_hunt", staminaMin);

        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt"))) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        if (minCost < 0) minCost = 0;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "tiger_hunt", true, AsuraModeController.getTechniqueDisplayName(player, "tiger_hunt", "Tiger Hunt"));
    }


    private static boolean consumeDragonTwisterResources(EntityPlayerMP player, int hakiTier, boolean scytheWeapon, boolean axeHakiAWeapon, boolean asuraFinisher) {
        if (player == null) return false;
        boolean hakiVariant = hakiTier > 0;
        int percent = hakiVariant ? Math.max(13, ModConfig.hakiMultiSlashHakiKiCostPercent + 5) : Math.max(9, ModConfig.hakiMultiSlashBaseKiCostPercent + 4);
        int minCost = hakiVariant ? ModConfig.hakiMultiSlashHakiKiMinCost : ModConfig.hakiMultiSlashBaseKiMinCost;
        minCost = Math.max(hakiVariant ? 1050 : 720, Math.round(minCost * (hakiVariant ? 1.35F : 1.18F)));
        if (scytheWeapon) {
            percent += 1;
            minCost = Math.round(minCost * 1.08F);
        } else if (axeHakiAWeapon) {
            minCost = Math.round(minCost * 1.04F);
        }
        if (hakiTier >= 2) {
            percent += 2;
            minCost = Math.round(minCost * 1.10F);
        }
        if (hakiTier >= 3) {
            percent += 2;
            minCost = Math.round(minCost * 1.12F);
        }
        if (asuraFinisher) {
            percent += 4;
            minCost = Math.round(minCost * 1.25F);
        }
        if (percent > 100) percent = 100;

        int staminaPercent = dragonTwisterStaminaCostPercent() + (hakiVariant ? 1 : 0) + (hakiTier >= 2 ? 1 : 0) + (asuraFinisher ? 2 : 0);
        int staminaMin = dragonTwisterStaminaMinCost();
        if (scytheWeapon) staminaMin = Math.round(staminaMin * 1.08F);
        if (axeHakiAWeapon) staminaMin = Math.round(staminaMin * 1.04F);
        if (asuraFinisher) staminaMin = Math.round(staminaMin * 1.30F);
        percent = Math.min(100, scaleConfiguredCost(percent, ModConfig.hakiTechniqueDragonTwisterKiCostScalePercent));
        minCost = scaleConfiguredCost(minCost, ModConfig.hakiTechniqueDragonTwisterKiMinCostScalePercent);
        staminaPercent = TechniqueMasteryEffects.applyPercentCost(player, "dragon_twister", staminaPercent);
        staminaMin = TechniqueMasteryEffects.applyFlatCost(player, "dragon_twister", staminaMin);

        String label = dragonTwisterDisplayName(hakiTier, asuraFinisher);
        if (!consumeStaminaIfPresent(player, staminaPercent, staminaMin, true, label)) return false;
        if (!ModConfig.hakiSlashConsumeKi) return true;
        if (minCost < 0) minCost = 0;
        return consumeMasteryAdjustedKi(player, hakiTier, percent, minCost, "dragon_twister", true, label);
    }

}
