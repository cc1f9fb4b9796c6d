package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketGrappleHudSync;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * The Grapple technique: Hold grabs the living target in front of the player and carries
 * it, Throw hurls the held target, and Slam drives a just-thrown target into the ground.
 * Each cast of the technique performs the next step.
 */
public final class HexGrappleController {

    private static final double REACH = 4.5D;
    private static final double MIN_AIM_DOT = 0.80D;
    private static final int MAX_HOLD_TICKS = 100;
    private static final int SLAM_WINDOW_TICKS = 16;
    private static final int HOLD_RELEASE_COOLDOWN_TICKS = 20;
    private static final int THROW_COOLDOWN_TICKS = 40;
    private static final int SLAM_COOLDOWN_TICKS = 60;
    private static final String KEY_NEXT_TICK = "HexGrappleNextTick";
    private static final float SLAM_MULTIPLIER = 1.8F;

    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    private static final Map<UUID, Grapple> ACTIVE = new HashMap<UUID, Grapple>();
    private static boolean registered;


    private HexGrappleController() {}

    private static final class Grapple {
        final HexTechCombatProgress.Cast mastery = HexTechCombatProgress.capture();
        final EntityPlayerMP owner;
        final EntityLivingBase target;
        final World world;
        int age;
        boolean thrown;
        int thrownAge;

        Grapple(EntityPlayerMP owner, EntityLivingBase target) {
            this.owner = owner;
            this.target = target;
            this.world = owner.field_70170_p;
        }
    }

    /** Slams the target thrown by the player's last Throw, while it is still in the slam window. */
    public static synchronized boolean trySlamAttack(EntityPlayerMP player) {
        if (!isServerPlayer(player)) return false;
        Grapple g = ACTIVE.get(player.func_110124_au());
        if (g == null || !g.thrown || g.thrownAge > SLAM_WINDOW_TICKS || !isValid(g)) return false;
        if (!HexSkillNBT.canUseGrappleSlam(player)) return false;

        EntityLivingBase target = g.target;
        float damage = computeDamage(player) * SLAM_MULTIPLIER;
        HexTechCombatProgress.deal(g.mastery, DAMAGE, player, target, damage,
                new HexSkillDamageSource("hexgrapple", player, "Grapple", "Slam"));
        target.field_70159_w *= 0.2D;
        target.field_70179_y *= 0.2D;
        target.field_70181_x = -1.8D;
        target.field_70133_I = true;

        HexCombatAnimationSync.cast(player, SwordSkillAnimationTypes.TYPE_GRAPPLE_SLAM, 1.0F);
        HexCombatAnimationSync.impact(player, SwordSkillAnimationTypes.TYPE_GRAPPLE_SLAM, 1.0F, true);
        particles(g.world, "largeexplode", target.field_70165_t, target.field_70163_u, target.field_70161_v, 2, 0.6D, 0.0D);
        particles(g.world, "cloud", target.field_70165_t, target.field_70163_u, target.field_70161_v, 18, 1.2D, 0.05D);
        g.world.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v, "random.explode", 0.9F, 1.25F);

        ACTIVE.remove(player.func_110124_au());
        setCooldown(player, SLAM_COOLDOWN_TICKS);
        return true;
    }

    /** True while the player is holding a grappled target. */
    public static synchronized boolean isScriptGrappling(EntityPlayerMP player) {
        if (!isServerPlayer(player)) return false;
        Grapple g = ACTIVE.get(player.func_110124_au());
        return g != null && !g.thrown && isValid(g);
    }

    /** Throws the held target along the player's look; without Throw unlocked the target is let go. */
    public static synchronized boolean tryThrowGrapple(EntityPlayerMP player) {
        if (!isServerPlayer(player)) return false;
        Grapple g = ACTIVE.get(player.func_110124_au());
        if (g == null || g.thrown || !isValid(g)) return false;

        if (!HexSkillNBT.requireGrappleThrow(player, true)) {
            ACTIVE.remove(player.func_110124_au());
            setCooldown(player, HOLD_RELEASE_COOLDOWN_TICKS);
            HexCombatAnimationSync.cancel(player, SwordSkillAnimationTypes.TYPE_GRAPPLE_HOLD);
            send(player, "§7[Grapple] §fTarget released.");
            return true;
        }

        EntityLivingBase target = g.target;
        HexTechCombatProgress.deal(g.mastery, DAMAGE, player, target, computeDamage(player),
                new HexSkillDamageSource("hexgrapple", player, "Grapple", "Throw"));
        Vec3 look = player.func_70040_Z();
        double lx = look == null ? 0.0D : look.field_72450_a;
        double ly = look == null ? 0.0D : look.field_72448_b;
        double lz = look == null ? 1.0D : look.field_72449_c;
        target.field_70159_w = lx * 1.6D;
        target.field_70181_x = 0.45D + Math.max(0.0D, ly) * 0.8D;
        target.field_70179_y = lz * 1.6D;
        target.field_70133_I = true;

        g.thrown = true;
        g.thrownAge = 0;
        HexCombatAnimationSync.cast(player, SwordSkillAnimationTypes.TYPE_GRAPPLE_THROW, 1.0F);
        g.world.func_72908_a(player.field_70165_t, player.field_70163_u, player.field_70161_v, "mob.irongolem.throw", 1.0F, 0.9F);
        setCooldown(player, THROW_COOLDOWN_TICKS);
        return true;
    }

    /** Grabs the closest living target in front of the player. */
    public static synchronized boolean tryStartGrapple(EntityPlayerMP player) {
        if (!isServerPlayer(player) || !player.func_70089_S()) return false;
        Grapple current = ACTIVE.get(player.func_110124_au());
        if (current != null && isValid(current) && (!current.thrown || current.thrownAge <= SLAM_WINDOW_TICKS)) return false;
        ACTIVE.remove(player.func_110124_au());
        if (!HexSkillNBT.requireGrappleHold(player, true)) return false;

        int remaining = cooldownRemaining(player);
        if (remaining > 0) {
            send(player, "§7[Grapple] §cCooldown: §f" + String.format("%.1fs", remaining / 20.0F));
            return false;
        }

        EntityLivingBase target = findTarget(player);
        if (target == null) {
            send(player, "§7[Grapple] §cNo target within reach.");
            return false;
        }

        ACTIVE.put(player.func_110124_au(), new Grapple(player, target));
        if (!registered) {
            FMLCommonHandler.instance().bus().register(new TickHandler());
            registered = true;
        }
        HexCombatAnimationSync.cast(player, SwordSkillAnimationTypes.TYPE_GRAPPLE_HOLD, 1.0F);
        player.field_70170_p.func_72956_a(player, "random.successful_hit", 0.9F, 0.7F);
        return true;
    }

    public static final class TickHandler {
        @SubscribeEvent
        public void tick(TickEvent.WorldTickEvent event) {
            if (event.phase != TickEvent.Phase.END || event.world == null || event.world.field_72995_K) return;
            synchronized (HexGrappleController.class) {
                Iterator<Grapple> it = ACTIVE.values().iterator();
                while (it.hasNext()) {
                    Grapple g = it.next();
                    if (g.world != event.world) continue;
                    if (!isValid(g)) {
                        if (!g.thrown) setCooldown(g.owner, HOLD_RELEASE_COOLDOWN_TICKS);
                        it.remove();
                        continue;
                    }
                    if (g.thrown) {
                        if (++g.thrownAge > SLAM_WINDOW_TICKS) it.remove();
                        continue;
                    }
                    if (++g.age > MAX_HOLD_TICKS) {
                        setCooldown(g.owner, HOLD_RELEASE_COOLDOWN_TICKS);
                        send(g.owner, "§7[Grapple] §fYour grip gives out.");
                        it.remove();
                        continue;
                    }
                    carry(g);
                }
            }
        }
    }

    /** Keeps the held target in front of its holder. */
    private static void carry(Grapple g) {
        Vec3 look = g.owner.func_70040_Z();
        double lx = look == null ? 0.0D : look.field_72450_a;
        double lz = look == null ? 1.0D : look.field_72449_c;
        double len = Math.sqrt(lx * lx + lz * lz);
        if (len < 1.0E-4D) {
            lx = 0.0D;
            lz = 1.0D;
            len = 1.0D;
        }
        double distance = 1.1D + g.target.field_70130_N * 0.5D + g.owner.field_70130_N * 0.5D;
        double x = g.owner.field_70165_t + lx / len * distance;
        double y = g.owner.field_70163_u + 0.25D;
        double z = g.owner.field_70161_v + lz / len * distance;
        g.target.func_70634_a(x, y, z);
        g.target.field_70159_w = 0.0D;
        g.target.field_70181_x = 0.0D;
        g.target.field_70179_y = 0.0D;
        g.target.field_70143_R = 0.0F;
    }

    private static boolean isValid(Grapple g) {
        return g.owner != null && g.target != null
                && !g.owner.field_70128_L && !g.target.field_70128_L && g.target.func_70089_S()
                && g.owner.field_70170_p == g.world && g.target.field_70170_p == g.world
                && (g.thrown || g.owner.func_70068_e(g.target) <= 64.0D);
    }

    private static EntityLivingBase findTarget(EntityPlayerMP player) {
        Vec3 look = player.func_70040_Z();
        if (look == null) return null;
        double eyeY = player.field_70163_u + player.func_70047_e();
        List<?> candidates = player.field_70170_p.func_72872_a(EntityLivingBase.class,
                player.field_70121_D.func_72314_b(REACH, REACH, REACH));
        EntityLivingBase best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : candidates) {
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) o;
            if (!canGrab(player, target)) continue;
            double dx = target.field_70165_t - player.field_70165_t;
            double dy = target.field_70163_u + target.field_70131_O * 0.5D - eyeY;
            double dz = target.field_70161_v - player.field_70161_v;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance > REACH + target.field_70130_N * 0.5D) continue;
            if (distance > 1.0E-4D) {
                double dot = (dx * look.field_72450_a + dy * look.field_72448_b + dz * look.field_72449_c) / distance;
                if (dot < MIN_AIM_DOT && distance > target.field_70130_N) continue;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                best = target;
            }
        }
        return best;
    }

    private static boolean canGrab(EntityPlayerMP player, EntityLivingBase target) {
        if (target == null || target == player || target.field_70128_L || !target.func_70089_S()) return false;
        if (target.field_70170_p != player.field_70170_p) return false;
        if (target instanceof EntityPlayer) {
            EntityPlayer other = (EntityPlayer) target;
            if (other.field_71075_bZ.field_75102_a || !player.func_96122_a(other)) return false;
        }
        for (Grapple g : ACTIVE.values()) {
            if (g.target == target && g.owner != player) return false;
        }
        return player.func_70685_l(target);
    }

    /** Throw damage from the player's JRMC Strength; a flat hit without DBC stats. */
    private static float computeDamage(EntityPlayer player) {
        int str = HexPlayerStats.readInt(player, "jrmcStrI");
        if (str <= 0) return 6.0F;
        double damage = Math.ceil(str * 0.10D);
        return (float) Math.max(4.0D, Math.min(2000000.0D, damage));
    }

    private static int cooldownRemaining(EntityPlayerMP player) {
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data == null) return 0;
        long now = player.field_70170_p.func_82737_E();
        long next = data.func_74763_f(KEY_NEXT_TICK);
        if (next <= now) return 0;
        if (next - now > SLAM_COOLDOWN_TICKS) {
            data.func_74772_a(KEY_NEXT_TICK, now + SLAM_COOLDOWN_TICKS);
            return SLAM_COOLDOWN_TICKS;
        }
        return (int) (next - now);
    }

    private static void setCooldown(EntityPlayerMP player, int ticks) {
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data == null || player.field_70170_p == null) return;
        data.func_74772_a(KEY_NEXT_TICK, player.field_70170_p.func_82737_E() + Math.max(0, ticks));
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendTo(new PacketGrappleHudSync(ticks, ticks), player);
    }

    private static boolean isServerPlayer(EntityPlayerMP player) {
        return player != null && player.field_70170_p != null && !player.field_70170_p.field_72995_K;
    }

    private static void particles(World world, String id, double x, double y, double z, int count, double spread, double speed) {
        if (world instanceof WorldServer) {
            ((WorldServer) world).func_147487_a(id, x, y, z, count, spread, spread * 0.4D, spread, speed);
        }
    }

    private static void send(EntityPlayerMP player, String message) {
        try {
            player.func_145747_a(new ChatComponentText(message));
        } catch (Throwable ignored) {
        }
    }
}
