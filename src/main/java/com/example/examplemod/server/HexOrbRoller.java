package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Rolls the on-hit procs of socketed orbs.
 *
 * <p>Void Relic (gem meta 37): each Void Relic socketed in the held weapon gives a 12% chance
 * (at most 36%) that a hit opens a Void Rupture on the target, which collapses a few ticks later
 * for bonus damage. Plain melee hits are rolled from the hurt event; Haki skills roll their direct
 * hits themselves through {@link #applyVoidRelicDirectHit} and mark the player with
 * {@code HexVoidRelicHurtGuard} meanwhile so the same hit is not rolled twice.</p>
 */
public final class HexOrbRoller {
    private static final int META_VOID_RELIC = 37;
    private static final String KEY_VOID_RELIC = "void_relic";
    private static final String TAG_HURT_GUARD = "HexVoidRelicHurtGuard";
    private static final String TAG_NEXT_ROLL = "HexVoidRelicNextTick";

    private static final double CHANCE_PER_RELIC = 0.12D;
    private static final double MAX_CHANCE = 0.36D;
    private static final long ROLL_COOLDOWN_TICKS = 40L;
    private static final int COLLAPSE_DELAY_TICKS = 8;
    private static final float RUPTURE_DAMAGE_CAP = 250000.0F;
    private static final int RUPTURE_COLOR = 0x7A2CFF;

    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    private static final List<Rupture> PENDING = new ArrayList<Rupture>();
    private static final Random RANDOM = new Random();
    private static volatile Item gemItem;

    private static final class Rupture {
        final EntityPlayer player;
        final EntityLivingBase target;
        final World world;
        int ticksLeft = COLLAPSE_DELAY_TICKS;

        Rupture(EntityPlayer player, EntityLivingBase target) {
            this.player = player;
            this.target = target;
            this.world = target.field_70170_p;
        }
    }

    public HexOrbRoller(Item gemItem) {
        HexOrbRoller.gemItem = gemItem;
    }

    /** Rolls the Void Relic proc for a Haki skill hit that already landed on the target. */
    public static void applyVoidRelicDirectHit(EntityPlayer player, EntityLivingBase target) {
        roll(player, target);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onLivingHurt(LivingHurtEvent event) {
        if (event == null || event.isCanceled() || event.source == null || !(event.ammount > 0.0F)) return;
        Entity source = event.source.func_76346_g();
        if (!(source instanceof EntityPlayer) || event.source.func_76364_f() != source) return;
        if (!"player".equals(event.source.func_76355_l())) return;
        EntityPlayer player = (EntityPlayer) source;
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data != null && data.func_74767_n(TAG_HURT_GUARD)) return;
        roll(player, event.entityLiving);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Rupture> due = new ArrayList<Rupture>();
        synchronized (PENDING) {
            Iterator<Rupture> it = PENDING.iterator();
            while (it.hasNext()) {
                Rupture r = it.next();
                if (--r.ticksLeft > 0) continue;
                it.remove();
                due.add(r);
            }
        }
        for (int i = 0; i < due.size(); i++) collapse(due.get(i));
    }

    private static void roll(EntityPlayer player, EntityLivingBase target) {
        if (player == null || target == null || target == player || target.field_70128_L) return;
        World world = player.field_70170_p;
        if (world == null || world.field_72995_K || target.field_70170_p != world) return;
        int relics = countVoidRelics(player.func_70694_bm());
        if (relics <= 0) return;

        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        long now = world.func_82737_E();
        if (data != null && now < data.func_74763_f(TAG_NEXT_ROLL)) return;
        double chance = Math.min(MAX_CHANCE, relics * CHANCE_PER_RELIC);
        if (RANDOM.nextDouble() >= chance) return;
        if (data != null) data.func_74772_a(TAG_NEXT_ROLL, now + ROLL_COOLDOWN_TICKS);

        synchronized (PENDING) {
            PENDING.add(new Rupture(player, target));
        }
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        try {
            HexModernParticleAPI.spawnAtAlpha(world, "flash", target.field_70165_t, y, target.field_70161_v,
                    1, 0.0D, 0.0D, 0.55D, RUPTURE_COLOR, 0.60D, COLLAPSE_DELAY_TICKS + 4, true);
        } catch (Throwable ignored) {
        }
        world.func_72908_a(target.field_70165_t, y, target.field_70161_v, "mob.endermen.portal", 0.55F, 0.62F);
    }

    private static void collapse(Rupture r) {
        EntityPlayer player = r.player;
        EntityLivingBase target = r.target;
        if (player == null || target == null || target.field_70128_L || player.field_70128_L) return;
        if (target.field_70170_p != r.world || player.field_70170_p != r.world) return;

        float damage = ruptureDamage(player, target);
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        boolean hadGuard = data != null && data.func_74764_b(TAG_HURT_GUARD);
        boolean oldGuard = data != null && data.func_74767_n(TAG_HURT_GUARD);
        try {
            if (data != null) data.func_74757_a(TAG_HURT_GUARD, true);
            DAMAGE.deal(player, target, damage, new HexSkillDamageSource("hexvoidrelic", player, "Void Relic", "Void Rupture"));
        } finally {
            if (data != null) {
                if (hadGuard) data.func_74757_a(TAG_HURT_GUARD, oldGuard);
                else data.func_82580_o(TAG_HURT_GUARD);
            }
        }
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        try {
            HexModernParticleAPI.spawnAtAlpha(r.world, "sonic_boom", target.field_70165_t, y, target.field_70161_v,
                    1, 0.0D, 0.0D, 1.10D, RUPTURE_COLOR, 0.72D, 12, true);
        } catch (Throwable ignored) {
        }
        r.world.func_72908_a(target.field_70165_t, y, target.field_70161_v, "random.explode", 0.45F, 1.55F);
    }

    /** 4% of the target's maximum health plus 5% of the player's effective Willpower. */
    private static float ruptureDamage(EntityPlayer player, EntityLivingBase target) {
        double value = target.func_110138_aP() * 0.04D
                + HexDBCProcDamageProvider.getWillPowerEffective(player) * 0.05D;
        if (Double.isNaN(value) || value < 2.0D) value = 2.0D;
        return (float) Math.min(RUPTURE_DAMAGE_CAP, value);
    }

    private static int countVoidRelics(ItemStack host) {
        if (host == null) return 0;
        int filled;
        try { filled = HexSocketAPI.getSocketsFilled(host); }
        catch (Throwable ignored) { return 0; }
        int count = 0;
        for (int i = 0; i < filled; i++) {
            ItemStack gem = null;
            String key = "";
            try { gem = HexSocketAPI.getGemAt(host, i); } catch (Throwable ignored) {}
            try { key = HexSocketAPI.getGemKeyAt(host, i); } catch (Throwable ignored) {}
            Item item = gemItem;
            if (gem != null && item != null && gem.func_77973_b() == item) {
                if (gem.func_77960_j() == META_VOID_RELIC) count++;
            } else if (key != null && key.toLowerCase(Locale.ROOT).indexOf(KEY_VOID_RELIC) >= 0) {
                count++;
            }
        }
        return count;
    }
}
