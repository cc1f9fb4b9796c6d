/*
 * Implements the After Image dodge skill on the server, with a basic mode and a Strike mode. A
 * qualifying dash (onNativeDash) arms a 4-second window with up to three charges. While the window
 * is open, attack and hurt events route through tryDodge. Each successful dodge pays ki and
 * stamina, spends a charge, cancels the event, plays an effect, sidesteps the player and, in
 * Strike mode, counter-hits the attacker. All window, charge, mode and cooldown state lives in the
 * player's "PlayerPersisted" compound, and syncHud pushes it to the client after each change.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketAfterImageHud;
import com.example.examplemod.network.PacketHexAttack3DFX;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class HexAfterImageController {
    /**
     * Armed window length; onNativeDash uses it as the deadline and syncHud uses it as the bar
     * maximum (4000 / 50 = 80 ticks).
     */
    private static final long WINDOW_MS = 4000L;
    private static final long COOLDOWN_MS = 25000L;
    /**
     * Lifetime passed to the clone effect packet for each dodge.
     */
    private static final int CLONE_TICKS = 40;

    /**
     * ARMED stores a deadline in wall-clock ms, and READY/READY_STRIKE store per-mode cooldown
     * ends. NEXT_STRIKE decides which mode arms next when both are ready, and DIMENSION pins the
     * window to the dimension where it was armed.
     */
    private static final String ARMED = "HexAfterImageArmedUntil";
    private static final String CHARGES = "HexAfterImageCharges";
    private static final String ACTIVE_STRIKE = "HexAfterImageActiveStrike";
    private static final String USED = "HexAfterImageUsed";
    private static final String NEXT_STRIKE = "HexAfterImageNextStrike";
    private static final String READY = "HexAfterImageReadyAt";
    private static final String READY_STRIKE = "HexAfterImageStrikeReadyAt";
    private static final String DIMENSION = "HexAfterImageDimension";

    /**
     * Each mode has its own cooldown timestamp, so basic and Strike recharge independently.
     */
    private static String readyKey(boolean strike) {
        return strike ? READY_STRIKE : READY;
    }

    private static final HexDBCBridgeDamageApplier STRIKE_DAMAGE = new HexDBCBridgeDamageApplier();

    private static Method jrmGetInt;
    private static boolean jrmScanned;

    /**
     * Incremented after each dodge so every effect packet carries a distinct id.
     */
    private static int effectId = 0x61000000;

    /**
     * Ensures the sub-compound exists, so callers can read keys without a null check and missing
     * numeric keys read as zero.
     */
    private static NBTTagCompound persisted(EntityPlayer p) {
        NBTTagCompound root = p.getEntityData();
        if (!root.func_150297_b("PlayerPersisted", 10)) {
            root.func_74782_a("PlayerPersisted", new NBTTagCompound());
        }
        return root.func_74775_l("PlayerPersisted");
    }

    private static boolean hasAnyAfterImageSkill(EntityPlayer p) {
        return HexSkillNBT.getSkillLevel(p, "AfterImage") > 0
                || HexSkillNBT.getSkillLevel(p, "AfterImageStrike") > 0;
    }

    private static boolean hasStrikeSkill(EntityPlayer p) {
        return HexSkillNBT.getSkillLevel(p, "AfterImageStrike") > 0;
    }

    /**
     * Clears only the window and charges; the cooldown timestamps stay, so relearning the skill
     * does not make it ready early.
     */
    public static void onSkillRemoved(EntityPlayer p) {
        persisted(p).func_82580_o(ARMED);
        persisted(p).func_82580_o(CHARGES);
    }

    /**
     * Gates every arm and dodge: it requires a living server-side player with a learned skill and
     * passing JRMCore checks. The skill check runs again after AfterImageNativeSkills.sync because
     * that sync can change the stored levels. Any reflection failure, such as the class being
     * absent, yields false.
     */
    private static boolean eligible(EntityPlayer p) {
        if (!(p instanceof EntityPlayerMP))
            return false;
        if (p.field_70170_p == null || p.field_70170_p.field_72995_K || !p.func_70089_S())
            return false;
        if (p.field_71075_bZ.field_75102_a)
            return false;
        if (!hasAnyAfterImageSkill(p))
            return false;
        AfterImageNativeSkills.sync(p);
        if (!hasAnyAfterImageSkill(p))
            return false;
        try {
            Class<?> h = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method power = h.getMethod("PlyrPwr", EntityPlayer.class);
            Method level = h.getMethod("SklLvl", new Class[] { int.class, EntityPlayer.class });
            // Both conditions must hold: PlyrPwr must equal 1, and SklLvl for index 2 must be
            // positive.
            return ((Number) power.invoke(null, new Object[] { p })).intValue() == 1
                    && ((Number) level.invoke(null, new Object[] { Integer.valueOf(2), p })).intValue() > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only type 4, sub 0 dashes in directions 0, 1 or 3 arm the skill; every other dash is
     * ignored.
     */
    public static void onNativeDash(EntityPlayer p, int type, int sub, int direction) {
        if (type != 4 || sub != 0 || (direction != 0 && direction != 1 && direction != 3) || !eligible(p))
            return;
        long now = System.currentTimeMillis();
        NBTTagCompound data = persisted(p);
        synchronized (data) {
            // A window that is still open, has charges left and is in the current dimension is not
            // re-armed, so repeated dashes cannot refill charges.
            if (now < data.func_74763_f(ARMED)
                    && data.func_74762_e(CHARGES) > 0
                    && data.func_74762_e(DIMENSION) == p.field_71093_bK)
                return;
            boolean basicReady = skillLevel(p, false) > 0 && now >= data.func_74763_f(READY);
            boolean strikeReady = skillLevel(p, true) > 0 && now >= data.func_74763_f(READY_STRIKE);
            if (!basicReady && !strikeReady)
                return;
            // When both modes are ready, NEXT_STRIKE picks one; when only one is ready, that mode
            // is used.
            boolean selected = strikeReady && (!basicReady || data.func_74767_n(NEXT_STRIKE));
            data.func_74757_a(ACTIVE_STRIKE, selected);
            data.func_74757_a(USED, false);
            // Charges equal the skill level capped at 3, so level 2 gives 2 charges and level 7
            // gives 3.
            data.func_74768_a(CHARGES, Math.min(3, skillLevel(p, selected)));
            data.func_74772_a(ARMED, now + WINDOW_MS);
            // The cooldown is counted from the end of the window; for example, level 6 becomes
            // ready again at now + 4000 + 22000 ms. tryDodge may later move this time.
            data.func_74772_a(readyKey(selected), now + WINDOW_MS + cooldown(p, selected));
            data.func_74768_a(DIMENSION, p.field_71093_bK);
        }
        syncHud((EntityPlayerMP) p);
        if (data.func_74767_n(ACTIVE_STRIKE))
            p.func_145747_a(new ChatComponentText("§6[After Image Strike] §fArmed for 4 seconds."));
        else
            p.func_145747_a(new ChatComponentText("§b[After Image] §fArmed for 4 seconds."));
    }

    /**
     * Returns true when the hit should be cancelled. The `!(amount > 0f)` test also rejects NaN.
     * HexDefensivePassives.deflect is tried first and, if it succeeds, the After Image state is
     * left untouched. A source equal to DamageSource.field_76380_i is never dodged.
     */
    public static boolean tryDodge(Entity target, DamageSource source, float amount) {
        if (!(target instanceof EntityPlayer) || !(amount > 0f) || Float.isInfinite(amount))
            return false;
        EntityPlayer p = (EntityPlayer) target;
        if (source == DamageSource.field_76380_i)
            return false;
        if (HexDefensivePassives.deflect(target, source, amount))
            return true;
        if (!eligible(p))
            return false;
        long now = System.currentTimeMillis();
        NBTTagCompound data = persisted(p);
        boolean strike;
        // The window checks, the payment and the charge update all run while holding the
        // compound's monitor.
        synchronized (data) {
            if (now >= data.func_74763_f(ARMED)
                    || data.func_74762_e(DIMENSION) != p.field_71093_bK)
                return false;
            if (data.func_74762_e(CHARGES) <= 0)
                return false;
            strike = data.func_74767_n(ACTIVE_STRIKE);
            if (skillLevel(p, strike) <= 0)
                return false;
            // If ki or stamina cannot be paid, the hit lands and no charge is spent.
            if (!payDodgeCost(p, strike))
                return false;
            // On the first dodge of a window, NEXT_STRIKE is set to the opposite mode, so the next
            // dash alternates whenever both modes are ready.
            if (!data.func_74767_n(USED)) {
                data.func_74757_a(NEXT_STRIKE, !data.func_74767_n(ACTIVE_STRIKE));
                data.func_74757_a(USED, true);
            }
            // The remaining count is re-capped by the current level in case the level dropped
            // after arming. For example, 3 charges at level 2 leave 1.
            int left = Math.min(
                    data.func_74762_e(CHARGES),
                    Math.min(3, skillLevel(p, strike))) - 1;
            data.func_74768_a(CHARGES, left);
            data.func_74757_a(ACTIVE_STRIKE, strike);
            // Using the last charge closes the window early and starts the cooldown now; otherwise
            // the cooldown runs from the window's end.
            if (left <= 0) {
                data.func_82580_o(ARMED);
                data.func_74772_a(readyKey(strike), now + cooldown(p, strike));
            } else
                data.func_74772_a(readyKey(strike), data.func_74763_f(ARMED) + cooldown(p, strike));
        }
        EntityPlayerMP player = (EntityPlayerMP) p;
        double x = p.field_70165_t, y = p.field_70121_D.field_72338_b, z = p.field_70161_v;
        PacketHexAttack3DFX.sendWithId(
                player, effectId++,
                PacketHexAttack3DFX.STYLE_AFTER_IMAGE,
                PacketHexAttack3DFX.ACTIVE,
                CLONE_TICKS, x, y, z, p.field_70761_aq, p.field_70125_A, p.field_70759_as,
                strike ? 1.18f : 1.0f);
        playTeleportSound(player);
        dodgeStep(player);
        if (strike) {
            // The chat message reads CHARGES outside the lock, after the decrement, so it shows
            // the dodges still left.
            boolean countered = doStrikeCounter(player, source);
            p.func_145747_a(new ChatComponentText("§6[After Image Strike] §a" + (countered ? "Dodged and countered!" : "Dodged!") + " §7Remaining dodges: " + data.func_74762_e(CHARGES) + "."));
        } else
            p.func_145747_a(new ChatComponentText("§b[After Image] §aDodged! §7Remaining dodges: " + data.func_74762_e(CHARGES) + "."));
        syncHud(player);
        return true;
    }

    /**
     * Clamps the stored level to 0..10 so costs, charges and cooldowns stay in their intended
     * ranges.
     */
    private static int skillLevel(EntityPlayer p, boolean strike) {
        return Math.max(0, Math.min(10, HexSkillNBT.getSkillLevel(p, strike ? "AfterImageStrike" : "AfterImage")));
    }

    /**
     * Each level above 3 removes one second, up to five. Level 3 gives 25000 ms, level 6 gives
     * 22000 ms and level 8 or higher gives 20000 ms.
     */
    private static long cooldown(EntityPlayer p, boolean strike) {
        return COOLDOWN_MS - 1000L * Math.max(0, Math.min(5, skillLevel(p, strike) - 3));
    }

    /**
     * Sends one packet per mode, basic first and then Strike. A mode shows as armed only if it is
     * the active mode of an open window in the current dimension; otherwise the packet shows its
     * cooldown.
     */
    public static void syncHud(EntityPlayerMP p) {
        if (HexFracNet.CHANNEL == null)
            return;
        NBTTagCompound data = persisted(p);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            boolean strike = i == 1;
            boolean learned = skillLevel(p, strike) > 0;
            boolean armed = learned
                    && data.func_74767_n(ACTIVE_STRIKE) == strike
                    && data.func_74763_f(ARMED) > now
                    && data.func_74762_e(CHARGES) > 0
                    && data.func_74762_e(DIMENSION) == p.field_71093_bK;
            long remaining = learned
                    ? (armed ? data.func_74763_f(ARMED) : data.func_74763_f(readyKey(strike))) - now
                    : 0L;
            // Values are converted from ms to ticks at 50 ms each. Rounding up turns 4000 ms into
            // 80 ticks and 1 ms into 1 tick, and the result is clamped to 0..max so past
            // timestamps show 0.
            int max = (int) ((armed ? WINDOW_MS : cooldown(p, strike)) / 50L);
            try {
                HexFracNet.CHANNEL.sendTo(
                        new PacketAfterImageHud(
                                (int) Math.max(0L, Math.min(max, (remaining + 49L) / 50L)),
                                max,
                                armed ? data.func_74762_e(CHARGES) : 0, strike),
                        p);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Costs a fraction of maximum ki and stamina, with at least 1 of each. The basic mode costs 1%
     * and Strike costs 2%. The fraction drops by 5% per level from 4 to 8 and by a further 10% per
     * level above 8.
     */
    private static boolean payDodgeCost(EntityPlayer p, boolean strike) {
        int kiCurrent = HexDBCStatsHelper.getKiCurrent(p);
        int staminaCurrent = HexDBCStatsHelper.getStaminaCurrent(p);
        int kiMax = HexDBCStatsHelper.getKiMax(p);
        int staminaMax = HexDBCStatsHelper.getStaminaMax(p);
        if (kiMax <= 0 || staminaMax <= 0)
            return false;
        // For example, Strike at level 10 gives 0.02 × (1 − 0.25 − 0.2) = 0.011, so 1000 max ki
        // costs 11. Basic at level 5 gives 0.009, so 1000 max ki costs 9.
        double rate = (strike ? 0.020D : 0.010D) * (1.0D
                - 0.05D * Math.max(0, Math.min(5, skillLevel(p, strike) - 3))
                - 0.10D * Math.max(0, skillLevel(p, strike) - 8));
        int kiCost = Math.max(1, (int) Math.ceil(kiMax * rate));
        int staminaCost = Math.max(1, (int) Math.ceil(staminaMax * rate));
        if (kiCurrent < kiCost || staminaCurrent < staminaCost)
            return false;
        if (!HexDBCStatsHelper.setKiCurrentExisting(p, kiCurrent - kiCost))
            return false;
        // If the stamina write fails, the earlier ki deduction is restored, so a failed payment
        // leaves both pools as they were.
        if (!HexDBCStatsHelper.setStaminaCurrentExisting(p, staminaCurrent - staminaCost)) {
            HexDBCStatsHelper.setKiCurrentExisting(p, kiCurrent);
            return false;
        }
        return true;
    }

    /**
     * Counter-hits the damage source's attacker only if it is a different, living entity within 12
     * blocks (144 is 12 squared). A player target must also pass func_96122_a and the
     * field_75102_a check.
     */
    private static boolean doStrikeCounter(EntityPlayerMP player, DamageSource source) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
            return false;
        Entity attacker = source == null ? null : source.func_76346_g();
        if (!(attacker instanceof EntityLivingBase) || attacker == player || !attacker.func_70089_S())
            return false;
        EntityLivingBase living = (EntityLivingBase) attacker;
        double dx = living.field_70165_t - player.field_70165_t;
        double dz = living.field_70161_v - player.field_70161_v;
        double distSq = dx * dx + dz * dz;
        if (distSq + (living.field_70163_u - player.field_70163_u) * (living.field_70163_u - player.field_70163_u) > 144.0D)
            return false;
        if (living instanceof EntityPlayer) {
            if (!player.func_96122_a((EntityPlayer) living)
                    || ((EntityPlayer) living).field_71075_bZ.field_75102_a)
                return false;
        }
        // Damage that is itself a counter is not countered back, which prevents two Strike users
        // from trading counters endlessly.
        if (source != null && "afterImageStrike".equals(source.field_76373_n))
            return false;
        float damage = computeStrikeDamage(player);
        if (!(damage > 0.0F))
            return false;
        try {
            // This turns the player to face the attacker. The −90 shifts atan2 into the game's yaw
            // convention; an attacker straight along +z gives atan2 = 90°, which becomes yaw 0.
            player.field_70177_z = player.field_70126_B =
                    (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            player.field_70759_as = player.field_70758_at = player.field_70177_z;
            player.field_70761_aq = player.field_70760_ar = player.field_70177_z;
        } catch (Throwable ignored) {
        }
        DamageSource strikeSource = new EntityDamageSource("afterImageStrike", player);
        STRIKE_DAMAGE.deal(player, living, damage, strikeSource);
        playTeleportSound(player);
        try {
            player.field_70170_p.func_72956_a(living, "random.successful_hit", 0.9F, 1.05F);
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * Reads strength and mind through JRMCore, falling back to the persisted compound only when
     * both are non-positive. Damage is 12% of their sum, rounded up and clamped to 1..2,000,000.
     * For example, 100 + 50 gives 18, and a sum of 5 gives 1.
     */
    private static float computeStrikeDamage(EntityPlayer player) {
        int str = getJrmInt(player, "jrmcStrI", 0);
        int mind = getJrmInt(player, "jrmcMndI", 0);
        if (str <= 0 && mind <= 0) {
            NBTTagCompound data = persisted(player);
            if (str <= 0)
                str = data.func_74762_e("jrmcStrI");
            if (mind <= 0)
                mind = data.func_74762_e("jrmcMndI");
        }
        long total = Math.max(0L, (long) str + mind);
        if (total <= 0L)
            return 1.0F;
        float damage = (float) Math.ceil(total * 0.12D);
        if (damage < 1.0F)
            damage = 1.0F;
        if (damage > 2000000.0F)
            damage = 2000000.0F;
        return damage;
    }

    /**
     * The method lookup happens once. The flag is set before the attempt, so a failed lookup is
     * not retried and every later call returns the fallback.
     */
    private static int getJrmInt(EntityPlayer player, String key, int fallback) {
        if (player == null || key == null)
            return fallback;
        if (!jrmScanned) {
            jrmScanned = true;
            try {
                Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
                jrmGetInt = helper.getMethod("getInt", EntityPlayer.class, String.class);
            } catch (Throwable ignored) {
                jrmGetInt = null;
            }
        }
        if (jrmGetInt == null)
            return fallback;
        try {
            Object value = jrmGetInt.invoke(null, player, key);
            if (!(value instanceof Number))
                return fallback;
            return ((Number) value).intValue();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static void playTeleportSound(EntityPlayer player) {
        if (player == null || player.field_70170_p == null)
            return;
        try {
            player.field_70170_p.func_72956_a(player, "jinryuudragonbc:DBC2.tp", 1.0f, 1.0f);
        } catch (Throwable ignored) {
        }
    }

    // Tries a short sidestep in one direction, then the other; a grounded player needs footing at the target.
    private static void dodgeStep(EntityPlayerMP p) {
        // Yaw 0 gives dx = 1.25 and dz = 0, which is perpendicular to the facing direction (+z).
        // The step therefore goes sideways, first to one side and then, with sign −1, to the
        // other.
        double yaw = Math.toRadians(p.field_70177_z);
        for (int sign = 1; sign >= -1; sign -= 2) {
            double dx = Math.cos(yaw) * 1.25D * sign, dz = Math.sin(yaw) * 1.25D * sign;
            AxisAlignedBB sweep = p.field_70121_D.func_72321_a(dx, 0.0D, dz);
            // A side is skipped if the target position fails func_72899_e or the swept box hits
            // anything. For a player on the ground, it is also skipped if nothing lies 0.15 below
            // the shifted box. If both sides fail, the player does not move.
            if (!p.field_70170_p.func_72899_e(
                    (int) Math.floor(p.field_70165_t + dx),
                    (int) Math.floor(p.field_70163_u),
                    (int) Math.floor(p.field_70161_v + dz))
                    || !p.field_70170_p.func_72945_a(p, sweep).isEmpty()
                    || p.field_70122_E
                            && p.field_70170_p.func_72945_a(
                                    p, p.field_70121_D.func_72329_c().func_72317_d(dx, -0.15D, dz)).isEmpty())
                continue;
            p.func_70634_a(p.field_70165_t + dx, p.field_70163_u, p.field_70161_v + dz);
            return;
        }
    }

    /**
     * Highest priority lets a successful dodge cancel the attack before lower-priority handlers
     * run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onAttack(LivingAttackEvent event) {
        if (tryDodge(event.entityLiving, event.source, event.ammount))
            event.setCanceled(true);
    }

    /**
     * The hurt stage gets the same check, so a hit that reaches this event can still be dodged
     * here.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onHurt(LivingHurtEvent event) {
        if (tryDodge(event.entityLiving, event.source, event.ammount))
            event.setCanceled(true);
    }
}
