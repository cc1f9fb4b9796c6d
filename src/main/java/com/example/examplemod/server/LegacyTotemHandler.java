package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.item.ItemLegacyTotem;
import com.example.examplemod.item.LegacyFoodItems;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketLegacyTotemActivation;
import com.example.examplemod.network.PacketLegacyTotemBuffSync;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * The legacy Totem of Undying stops one fatal hit to a player carrying it: health back to full, bad effects
 * cleared, DBC Body back to its maximum. The totem is then used up, or (legacy_totem chance) preserves itself
 * and grants a timed all-stat bonus, kept and counted down as the dragon's blessing is, in
 * PlayerPersisted.HexColorText.LegacyTotemBuff (with the full duration and the colour profile).
 */
public final class LegacyTotemHandler {

    private static final String SECTION_BUFF = "LegacyTotemBuff";
    private static final String TAG_MAX = "Max";
    private static final String TAG_PROFILE = "Profile";
    /** Colour profiles of the empowered totem and its HUD card. */
    private static final int PROFILES = 6;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onDeath(LivingDeathEvent event) {
        if (!(event.entityLiving instanceof EntityPlayerMP) || event.entityLiving.field_70170_p.field_72995_K) return;
        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        ItemStack[] inventory = player.field_71071_by.field_70462_a;
        int slot = totemSlot(player);
        if (slot < 0) return;
        event.setCanceled(true);

        player.func_70606_j(player.func_110138_aP());
        for (PotionEffect effect : new ArrayList<PotionEffect>(player.func_70651_bq())) {
            Potion potion = Potion.field_76425_a[effect.func_76456_a()];
            if (potion != null && potion.func_76398_f()) player.func_82170_o(effect.func_76456_a());
        }
        int maxBody = HexDBCStatsHelper.getBodyMax(player);
        if (maxBody > 0) HexDBCStatsHelper.setBodyCurrentExisting(player, maxBody);

        boolean preserved = player.field_70170_p.field_73012_v.nextInt(100) < ModConfig.legacyTotemPreserveChancePercent;
        if (preserved) {
            grantBuff(player, inventory[slot], player.field_70170_p.field_73012_v.nextInt(PROFILES));
        } else if (--inventory[slot].field_77994_a <= 0) {
            inventory[slot] = null;
        }
        player.func_145747_a(new ChatComponentText(preserved
                ? "§6[Legacy Totem] §eA fatal blow was stopped, and the totem held together."
                : "§6[Legacy Totem] §eA fatal blow was stopped; the totem crumbled."));
        try {
            HexFracNet.CHANNEL.sendToAllAround(new PacketLegacyTotemActivation(player.func_145782_y(), preserved),
                    new NetworkRegistry.TargetPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v, 64.0D));
        } catch (Throwable ignored) {
        }
    }

    /** Counts the totem's bonus down and takes it back when it runs out. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP) || event.player.field_70170_p.field_72995_K) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        NBTTagCompound buff = DragonWishRewardHandler.tickTimed(player, SECTION_BUFF);
        if (buff == null) return;
        boolean any = DragonWishRewardHandler.takeBackTimed(player, SECTION_BUFF, buff);
        sync(player, buff.func_74762_e(TAG_PROFILE), 0, buff.func_74762_e(TAG_MAX), 0);
        if (any) player.func_145747_a(new ChatComponentText("§6[Legacy Totem] §7The totem's bonus fades."));
    }

    /** The selected slot when it holds a totem, else the first totem in the inventory; -1 without one. */
    private static int totemSlot(EntityPlayerMP player) {
        ItemStack[] inventory = player.field_71071_by.field_70462_a;
        int held = player.field_71071_by.field_70461_c;
        if (isTotem(inventory[held])) return held;
        for (int i = 0; i < inventory.length; i++) if (isTotem(inventory[i])) return i;
        return -1;
    }

    private static boolean isTotem(ItemStack stack) {
        return stack != null && stack.field_77994_a > 0 && stack.func_77973_b() == LegacyFoodItems.TOTEM_OF_UNDYING;
    }

    private static void grantBuff(EntityPlayerMP player, ItemStack totem, int profile) {
        int amount = ModConfig.legacyTotemBuffAmount;
        if (amount <= 0 || !DragonWishRewardHandler.statsReachable(player)) return;
        NBTTagCompound buff = DragonWishRewardHandler.raiseTimed(player, SECTION_BUFF, false, amount, ModConfig.legacyTotemBuffDurationTicks);
        if (buff == null) return;
        int remaining = buff.func_74762_e(DragonWishRewardHandler.TAG_REMAINING);
        int total = buff.func_74762_e(DragonWishRewardHandler.TAG_AMOUNT);
        buff.func_74768_a(TAG_MAX, remaining);
        buff.func_74768_a(TAG_PROFILE, profile);
        ItemLegacyTotem.markEmpowered(totem, profile, remaining);
        sync(player, profile, remaining, remaining, total);
        player.func_145747_a(new ChatComponentText("§6[Legacy Totem] §aYour core attributes rise by §f+" + total
                + " §afor §f" + DragonWishRewardHandler.formatDuration(remaining) + "§a."));
    }

    private static void sync(EntityPlayerMP player, int profile, int remaining, int max, int amount) {
        try {
            HexFracNet.CHANNEL.sendTo(new PacketLegacyTotemBuffSync(profile, remaining, max, amount), player);
        } catch (Throwable ignored) {
        }
    }
}
