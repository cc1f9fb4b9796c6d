/*
 * Runs a timed follow-up strike on the server after a supported haki technique. queue records a
 * Pending entry per player, tick sends the window-open packet once the delay has passed and drops
 * entries that expire or become invalid, and tryActivate checks the client's nonce and timing
 * before handing off to execute. execute works out damage, blinks the player beside the nearest
 * valid target, hits up to six entities in a forward corridor and sends effects. The PENDING map
 * is shared by all these calls, guarded by synchronizing on it, and clear must be used so the
 * client's window is closed.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiFinisherWindowSync;
import com.example.examplemod.network.PacketSwordSkillAnimationSync;
import com.example.examplemod.network.PacketSwordSkillImpactFX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * Server-side timed finisher window: queued after a haki technique, fired when the client activates it in time.
 */
public final class HakiFinisherController {

    /**
     * Window length in ticks before the player's bonus; the sum is clamped to 18..55, so a bonus
     * of -20 still gives 18.
     */
    private static final int BASE_WINDOW_TICKS = 30;
    private static final int MIN_WINDOW_TICKS = 18;
    private static final int MAX_WINDOW_TICKS = 55;
    /**
     * Activations earlier than this many ticks after the window opens cancel the finisher rather
     * than firing it.
     */
    private static final int MIN_INPUT_AGE = 3;
    /**
     * Only successful hits count toward this cap; targets that dealHakiDamageAllTypes rejects do
     * not use up a slot.
     */
    private static final int MAX_TARGETS = 6;

    /**
     * Corridor length for mode 0 or 1; mode 2 adds 2.0 and mode 3 adds 1.5 more, giving 15.5.
     */
    private static final double BASE_RANGE = 12.0D;
    private static final double BASE_HALF_WIDTH = 3.0D;
    private static final double TELEPORT_SEARCH_RANGE = 18.0D;
    /**
     * Base gap between player and target when blinking; each entity's field_70130_N value is added
     * on top in teleportNearTarget.
     */
    private static final double TELEPORT_STANDOFF = 1.35D;
    /**
     * Damage is clamped to this value both before and after
     * HexKamAttributes.applyFinisherDamageBoost.
     */
    private static final float DAMAGE_CAP = 7000000.0F;

    /**
     * At most one pending finisher per player; a later queue call replaces the earlier entry. Keys
     * are weak, so an entry can disappear along with its player object.
     */
    private static final Map<EntityPlayerMP, Pending> PENDING = new WeakHashMap<EntityPlayerMP, Pending>();
    /**
     * Nonces let the server ignore activations aimed at an older window for the same player.
     */
    private static int nextNonce = 1;

    private HakiFinisherController() {
    }

    /**
     * Does nothing unless the player is eligible for the technique and holds a weapon that passes
     * isValidWeapon. Style is clamped to 0..7 and a negative delay counts as 0. Example: now 1000,
     * delay 5, window 30 gives openTick 1005 and closeTick 1035.
     */
    public static void queue(EntityPlayerMP player, String technique, int style, int delayTicks) {
        if (!isEligible(player, technique)) return;
        ItemStack held = player.func_70694_bm();
        if (!isValidWeapon(held)) return;
        long now = now(player);
        int window = clamp(BASE_WINDOW_TICKS + HexKamAttributes.getFinisherWindowBonusTicks(player), MIN_WINDOW_TICKS, MAX_WINDOW_TICKS);
        int nonce = claimNonce();
        Pending pending = new Pending();
        pending.technique = HakiMasteryData.normalizeTechnique(technique);
        pending.displayName = displayName(pending.technique);
        pending.style = clamp(style, 0, 7);
        pending.openTick = now + Math.max(0, delayTicks);
        pending.closeTick = pending.openTick + window;
        pending.windowTicks = window;
        pending.nonce = nonce;
        // A missing inventory stores -1, but sameWeapon returns false whenever the inventory is
        // null, so such an entry is cleared on the next tick.
        pending.slot = player.field_71071_by == null ? -1 : player.field_71071_by.field_70461_c;
        // The item id and damage value are captured so that swapping to a different stack in the
        // same slot cancels the window.
        pending.itemId = Item.func_150891_b(held.func_77973_b());
        pending.itemDamage = held.func_77960_j();
        synchronized (PENDING) {
            PENDING.put(player, pending);
        }
    }

    /**
     * Must be called every server tick for each player with a pending entry. It sends the open
     * packet exactly once and expires the entry after closeTick.
     */
    public static void tick(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        Pending pending;
        synchronized (PENDING) {
            pending = PENDING.get(player);
        }
        if (pending == null) return;
        // Death, zero health, lost eligibility or a changed weapon cancel the window at any point,
        // and the client is told to close it if it was already open.
        if (player.field_70128_L || player.func_110143_aJ() <= 0.0F || !isEligible(player, pending.technique) || !sameWeapon(player, pending)) {
            clear(player, pending, true);
            return;
        }
        long now = now(player);
        // If the network channel is null, sentOpen stays false, so tryActivate will reject every
        // attempt for this entry until it expires.
        if (!pending.sentOpen && now >= pending.openTick && HexFracNet.CHANNEL != null) {
            pending.sentOpen = true;
            HexFracNet.CHANNEL.sendTo(new PacketHakiFinisherWindowSync(true, pending.nonce, pending.windowTicks,
                    perfectStart(pending.windowTicks), perfectEnd(pending.windowTicks), pending.style, pending.displayName), player);
        }
        if (now > pending.closeTick) clear(player, pending, true);
    }

    /**
     * Called when the client reports an activation. Mismatched nonces or unopened windows are
     * ignored silently, so stale packets leave the current window intact.
     */
    public static void tryActivate(EntityPlayerMP player, int nonce) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        Pending pending;
        synchronized (PENDING) {
            pending = PENDING.get(player);
        }
        if (pending == null || !pending.sentOpen || pending.nonce != nonce) return;
        long now = now(player);
        // Age counts from openTick, so a valid age runs from 0 to windowTicks. Example: openTick
        // 1005 and now 1020 give age 15.
        int age = (int) (now - pending.openTick);
        // Activating too early, too late or after a weapon swap uses up the window instead of
        // leaving it open for another try.
        if (age < MIN_INPUT_AGE || now > pending.closeTick || !sameWeapon(player, pending) || !isEligible(player, pending.technique)) {
            clear(player, pending, true);
            return;
        }
        float timing = timingMultiplier(age, pending.windowTicks);
        // The entry is removed before execute runs, so a repeated packet with the same nonce finds
        // nothing and cannot trigger a second strike.
        clear(player, pending, true);
        execute(player, pending, timing);
    }

    /**
     * Public clear removes whatever entry exists without checking which one it is, and closes the
     * client window only if it had been opened.
     */
    public static void clear(EntityPlayerMP player) {
        if (player == null) return;
        Pending pending;
        synchronized (PENDING) {
            pending = PENDING.remove(player);
        }
        if (pending != null && pending.sentOpen) sendClose(player, pending.nonce);
    }

    /**
     * Removes the entry only if it is still the same object, so a newer entry queued in the
     * meantime is not discarded by a check on the old one.
     */
    private static void clear(EntityPlayerMP player, Pending expected, boolean sendClose) {
        boolean removed = false;
        synchronized (PENDING) {
            if (PENDING.get(player) == expected) {
                PENDING.remove(player);
                removed = true;
            }
        }
        if (removed && sendClose && expected.sentOpen) sendClose(player, expected.nonce);
    }

    /**
     * The close packet carries only the nonce; the other fields are zero or empty.
     */
    private static void sendClose(EntityPlayerMP player, int nonce) {
        if (player != null && HexFracNet.CHANNEL != null) {
            HexFracNet.CHANNEL.sendTo(new PacketHakiFinisherWindowSync(false, nonce, 0, 0, 0, 0, ""), player);
        }
    }

    /**
     * Timing multiplier examples: the animation strength is round(78 + t*18) clamped to 80..100,
     * so t = 1.25 gives 100.5, rounded to 101, then clamped to 100. t = 0.86 gives 93.
     */
    private static void execute(EntityPlayerMP player, Pending pending, float timingMultiplier) {
        World world = player.field_70170_p;
        ItemStack held = player.func_70694_bm();
        PacketSwordSkillAnimationSync.send(player, SwordSkillAnimationTypes.PHASE_CAST,
                SwordSkillAnimationTypes.fromTechnique(pending.technique),
                clamp(Math.round(78.0F + timingMultiplier * 18.0F), 80, 100), true);

        int mode = WeaponHakiHelper.clampModeForPlayer(player, WeaponHakiHelper.getMode(held));
        int rank = HakiMasteryData.getTechniqueRank(player, pending.technique);
        // Damage is fixed before the blink, so moving the player does not change it.
        float damage = computeDamage(player, held, mode, rank, timingMultiplier);

        // Blink start is captured before teleporting so the trail can be drawn from the old
        // position to the new one.
        double blinkStartX = player.field_70165_t;
        double blinkStartY = player.field_70163_u + player.field_70131_O * 0.52D;
        double blinkStartZ = player.field_70161_v;

        EntityLivingBase primaryTarget = findNearestTarget(player, TELEPORT_SEARCH_RANGE);
        boolean teleported = primaryTarget != null && teleportNearTarget(player, primaryTarget);
        // The target is checked again because teleportNearTarget can fail or be skipped; facing
        // still happens even if no safe spot was found.
        if (primaryTarget != null && validTarget(player, primaryTarget)) faceTarget(player, primaryTarget);

        if (teleported) {
            int[] blinkColors = colors(pending.style, mode);
            // Tier is 3 for mode 3 or higher, 2 for mode 2 and 1 otherwise; the same mapping is
            // used at the final impact.
            int blinkTier = mode >= 3 ? 3 : mode >= 2 ? 2 : 1;
            spawnTeleportFx(world, blinkStartX, blinkStartY, blinkStartZ,
                    player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.52D,
                    player.field_70161_v, blinkColors[0], blinkColors[1]);
            PacketSwordSkillImpactFX.send(world, player.field_70165_t, player.field_70163_u + player.field_70131_O * 0.52D,
                    player.field_70161_v, pending.style, blinkTier,
                    clamp(Math.round(64.0F + timingMultiplier * 12.0F), 68, 80),
                    blinkColors[0], blinkColors[1], false);
        }

        Vec3 look = null;
        // The strike aims from 0.72 of the player's func_70047_e value to 0.52 of the target's
        // height. These are the same points faceTarget uses, so the corridor matches the new
        // facing.
        if (primaryTarget != null && validTarget(player, primaryTarget)) {
            look = Vec3.func_72443_a(primaryTarget.field_70165_t - player.field_70165_t,
                    (primaryTarget.field_70163_u + primaryTarget.field_70131_O * 0.52D) - (player.field_70163_u + player.func_70047_e() * 0.72D),
                    primaryTarget.field_70161_v - player.field_70161_v);
        }
        if (look == null) look = player.func_70040_Z();
        if (look == null) look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        double len = Math.sqrt(look.field_72450_a * look.field_72450_a
                + look.field_72448_b * look.field_72448_b
                + look.field_72449_c * look.field_72449_c);
        // A zero-length vector is divided by 1, leaving a zero direction. collectTargets then
        // rejects every entity, because the forward distance is 0, which is below 0.35.
        if (len < 0.00001D) len = 1.0D;
        double lx = look.field_72450_a / len;
        double ly = look.field_72448_b / len;
        double lz = look.field_72449_c / len;

        double range = BASE_RANGE + (mode >= 2 ? 2.0D : 0.0D) + (mode >= 3 ? 1.5D : 0.0D);
        double width = BASE_HALF_WIDTH + (rank >= 3 ? 0.75D : 0.0D);
        double eyeX = player.field_70165_t;
        double eyeY = player.field_70163_u + player.func_70047_e() * 0.72D;
        double eyeZ = player.field_70161_v;
        // The search box is only a coarse filter built from the scaled direction and padded by
        // width+1.5 and width+2.0. collectTargets applies the exact corridor test.
        AxisAlignedBB box = player.field_70121_D.func_72321_a(lx * range, ly * range, lz * range).func_72314_b(width + 1.5D, width + 2.0D, width + 1.5D);

        List<EntityLivingBase> targets = collectTargets(player, box, eyeX, eyeY, eyeZ, lx, ly, lz, range, width);
        int hits = 0;
        // The impact point defaults to the far end of the corridor and moves to each target that
        // is hit, so it ends on the last successful hit.
        double fxX = eyeX + lx * range;
        double fxY = eyeY + ly * range;
        double fxZ = eyeZ + lz * range;
        for (int i = 0; i < targets.size() && hits < MAX_TARGETS; i++) {
            EntityLivingBase target = targets.get(i);
            if (target == null || target.field_70128_L) continue;
            if (WeaponHakiEventHandler.dealHakiDamageAllTypes(player, target, damage, "hexfinisher_" + pending.technique)) {
                hits++;
                fxX = target.field_70165_t;
                fxY = target.field_70163_u + target.field_70131_O * 0.55D;
                fxZ = target.field_70161_v;
                spawnTargetCut(world, target, pending.style, mode, timingMultiplier);
            }
        }

        int[] colors = colors(pending.style, mode);
        int tier = mode >= 3 ? 3 : mode >= 2 ? 2 : 1;
        // Impact strength is round(78 + t*22) clamped to 80..100. A perfect 1.25 reaches 100, and
        // the worst 0.86 gives 97.
        int strength = clamp(Math.round(78.0F + timingMultiplier * 22.0F), 80, 100);
        PacketSwordSkillImpactFX.send(world, fxX, fxY, fxZ, pending.style, tier, strength, colors[0], colors[1], true);
        spawnSlashArc(world, eyeX, eyeY, eyeZ, lx, ly, lz, range, colors[0], colors[1]);
        // A pitch of 0.72 requires timing of at least 1.18. timingMultiplier caps non-perfect
        // timing at 1.16, so only a perfect activation gets it.
        world.func_72908_a(fxX, fxY, fxZ, mode >= 3 ? "hexcolortext:haki.break" : "hexcolortext:haki.hit_heavy", hits > 0 ? 1.15F : 0.90F, timingMultiplier >= 1.18F ? 0.72F : 0.86F);

        // Any exception from func_71038_i is ignored; damage and effects have already been applied
        // by this point.
        try { player.func_71038_i(); } catch (Throwable ignored) {}
    }

    /**
     * Returns the closest valid living entity within range, using func_70068_e as the distance
     * measure. Ties go to the lower func_145782_y value, so the choice is deterministic.
     */
    private static EntityLivingBase findNearestTarget(EntityPlayerMP player, double range) {
        if (player == null || player.field_70170_p == null || player.field_70121_D == null || range <= 0.0D) return null;
        // The vertical reach is 70% of the range but never less than 6. With 18 it is 12.6.
        AxisAlignedBB search = player.field_70121_D.func_72314_b(range, Math.max(6.0D, range * 0.70D), range);
        List<?> raw;
        try {
            raw = player.field_70170_p.func_72872_a(EntityLivingBase.class, search);
        } catch (Throwable ignored) {
            return null;
        }
        EntityLivingBase nearest = null;
        // Starting at range squared means candidates beyond the range are skipped; the first one
        // at or within it is accepted.
        double nearestSq = range * range;
        for (int i = 0; i < raw.size(); i++) {
            Object obj = raw.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) obj;
            if (!validTarget(player, target)) continue;
            double distanceSq = player.func_70068_e(target);
            if (distanceSq > nearestSq) continue;
            if (nearest == null || distanceSq < nearestSq
                    || (distanceSq == nearestSq && target.func_145782_y() < nearest.func_145782_y())) {
                nearest = target;
                nearestSq = distanceSq;
            }
        }
        return nearest;
    }

    /**
     * Tries candidate points around the target in a fixed order: the nearest ring first, and
     * within each ring the direction toward the player's current side first. The first spot that
     * passes isSafeTeleportPosition is used.
     */
    private static boolean teleportNearTarget(EntityPlayerMP player, EntityLivingBase target) {
        if (!validTarget(player, target) || player.field_70121_D == null) return false;
        double baseX = player.field_70165_t - target.field_70165_t;
        double baseZ = player.field_70161_v - target.field_70161_v;
        double horizontal = Math.sqrt(baseX * baseX + baseZ * baseZ);
        // When the player stands directly above or below the target, the base direction is the
        // reverse of the target's func_70040_Z vector; if that is also vertical, +X is used.
        if (horizontal < 0.00001D) {
            Vec3 targetLook = null;
            try { targetLook = target.func_70040_Z(); } catch (Throwable ignored) {}
            if (targetLook != null) {
                baseX = -targetLook.field_72450_a;
                baseZ = -targetLook.field_72449_c;
                horizontal = Math.sqrt(baseX * baseX + baseZ * baseZ);
            }
        }
        if (horizontal < 0.00001D) {
            baseX = 1.0D;
            baseZ = 0.0D;
            horizontal = 1.0D;
        }
        baseX /= horizontal;
        baseZ /= horizontal;

        // Example: with both field_70130_N values at 0.6, minimum = 1.35 + 0.33 + 0.27 = 1.95,
        // giving rings of 1.95, 2.5 and 3.0.
        double minimum = TELEPORT_STANDOFF + (target.field_70130_N * 0.55D) + (player.field_70130_N * 0.45D);
        double[] radii = new double[] { minimum, minimum + 0.55D, minimum + 1.05D };
        // The search covers 3 radii, 8 angles and 4 height offsets, for 96 candidates in total.
        double[] angles = new double[] { 0.0D, 38.0D, -38.0D, 76.0D, -76.0D, 118.0D, -118.0D, 180.0D };
        double[] yOffsets = new double[] { 0.0D, 0.5D, 1.0D, -0.5D };

        for (int radiusIndex = 0; radiusIndex < radii.length; radiusIndex++) {
            for (int angleIndex = 0; angleIndex < angles.length; angleIndex++) {
                double radians = Math.toRadians(angles[angleIndex]);
                // Standard 2D rotation of the unit base direction by the candidate angle around
                // the vertical axis.
                double rx = baseX * Math.cos(radians) - baseZ * Math.sin(radians);
                double rz = baseX * Math.sin(radians) + baseZ * Math.cos(radians);
                for (int yIndex = 0; yIndex < yOffsets.length; yIndex++) {
                    double tx = target.field_70165_t + rx * radii[radiusIndex];
                    double ty = target.field_70163_u + yOffsets[yIndex];
                    double tz = target.field_70161_v + rz * radii[radiusIndex];
                    if (!isSafeTeleportPosition(player, target, tx, ty, tz)) continue;
                    try {
                        // Fall and motion fields are zeroed before moving the player, so nothing
                        // carries over from before the blink.
                        player.field_70143_R = 0.0F;
                        player.field_70159_w = 0.0D;
                        player.field_70181_x = 0.0D;
                        player.field_70179_y = 0.0D;
                        player.func_70634_a(tx, ty, tz);
                        player.field_70133_I = true;
                        return true;
                    } catch (Throwable ignored) {
                        // An exception while moving ends the search at once and reports failure,
                        // without trying the remaining candidates.
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A spot is rejected if the moved box overlaps the target's box padded by 0.10, 0.05 and 0.10,
     * or if the world reports any collision boxes there. Any exception also counts as unsafe.
     */
    private static boolean isSafeTeleportPosition(EntityPlayerMP player, EntityLivingBase target,
                                                  double x, double y, double z) {
        if (player == null || player.field_70170_p == null || player.field_70121_D == null) return false;
        // Works on a copy from func_72329_c offset by the move, so the player's own box is not
        // changed during the test.
        AxisAlignedBB moved = player.field_70121_D.func_72329_c()
                .func_72317_d(x - player.field_70165_t, y - player.field_70163_u, z - player.field_70161_v)
                .func_72331_e(0.04D, 0.01D, 0.04D);
        try {
            if (target != null && target.field_70121_D != null
                    && moved.func_72326_a(target.field_70121_D.func_72314_b(0.10D, 0.05D, 0.10D))) return false;
            List collisions = player.field_70170_p.func_72945_a(player, moved);
            return collisions == null || collisions.isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Yaw is the horizontal angle minus 90. Example: a target straight along +Z gives atan2(1, 0)
     * = 90 degrees, so yaw is 0. Pitch is negative when the target is above the aim point. All
     * three yaw fields are set to the same value.
     */
    private static void faceTarget(EntityPlayerMP player, EntityLivingBase target) {
        if (!validTarget(player, target)) return;
        double dx = target.field_70165_t - player.field_70165_t;
        double dz = target.field_70161_v - player.field_70161_v;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dy = (target.field_70163_u + target.field_70131_O * 0.52D)
                - (player.field_70163_u + player.func_70047_e() * 0.72D);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, Math.max(0.00001D, horizontal)) * 180.0D / Math.PI);
        player.field_70177_z = yaw;
        player.field_70759_as = yaw;
        player.field_70761_aq = yaw;
        player.field_70125_A = pitch;
    }

    /**
     * Draws flashes at both ends and seven trail points at eighths between them. Colors alternate
     * and the size grows from 0.52 toward 0.78 along the path.
     */
    private static void spawnTeleportFx(World world, double sx, double sy, double sz,
                                        double ex, double ey, double ez, int primary, int accent) {
        if (world == null || world.field_72995_K) return;
        HexModernParticleAPI.spawnAtAlpha(world, "flash", sx, sy, sz, 2, 0.08D, 0.01D, 1.12D, accent, 0.82D, 11, true);
        HexModernParticleAPI.spawnAtAlpha(world, "flash", ex, ey, ez, 2, 0.08D, 0.01D, 1.30D, primary, 0.88D, 13, true);
        int steps = 8;
        for (int i = 1; i < steps; i++) {
            double t = i / (double) steps;
            HexModernParticleAPI.spawnAtAlpha(world, "trail",
                    sx + (ex - sx) * t, sy + (ey - sy) * t, sz + (ez - sz) * t,
                    1, 0.01D, 0.0D, 0.52D + t * 0.26D, ((i & 1) == 0) ? primary : accent, 0.72D, 10, true);
        }
    }

    /**
     * Keeps a target only if its point at 0.45 of its height projects onto the unit direction
     * between 0.35 and range plus its width. Its squared perpendicular distance must also be
     * within (width + 0.75 * field_70130_N) squared. Example: width 3 and field 0.6 allow 3.45;
     * forward 5 with total distance squared 36 leaves 11, about 3.32, so the target is kept.
     * Results are sorted nearest first.
     */
    private static List<EntityLivingBase> collectTargets(EntityPlayerMP player, AxisAlignedBB box,
                                                         double ox, double oy, double oz,
                                                         double lx, double ly, double lz,
                                                         double range, double width) {
        ArrayList<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        List<?> raw;
        try {
            raw = player.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        } catch (Throwable t) {
            return out;
        }
        for (int i = 0; i < raw.size(); i++) {
            Object obj = raw.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase) obj;
            if (!validTarget(player, target)) continue;
            double tx = target.field_70165_t - ox;
            double ty = (target.field_70163_u + target.field_70131_O * 0.45D) - oy;
            double tz = target.field_70161_v - oz;
            double forward = tx * lx + ty * ly + tz * lz;
            if (forward < 0.35D || forward > range + target.field_70130_N) continue;
            double distSq = tx * tx + ty * ty + tz * tz;
            // Clamped at zero because rounding can push the squared difference slightly negative.
            double sideSq = Math.max(0.0D, distSq - forward * forward);
            double allowed = width + target.field_70130_N * 0.75D;
            if (sideSq > allowed * allowed) continue;
            out.add(target);
        }
        Collections.sort(out, new Comparator<EntityLivingBase>() {
            @Override public int compare(EntityLivingBase a, EntityLivingBase b) {
                double da = player.func_70068_e(a);
                double db = player.func_70068_e(b);
                return da < db ? -1 : (da > db ? 1 : 0);
            }
        });
        return out;
    }

    /**
     * Excludes null, the player itself, entities flagged field_70128_L, entities in another world,
     * those where func_85032_ar is true, and players whose field_75098_d flag is set. An exception
     * from func_85032_ar does not exclude the target.
     */
    private static boolean validTarget(EntityPlayerMP player, EntityLivingBase target) {
        if (target == null || target == player || target.field_70128_L || target.field_70170_p != player.field_70170_p) return false;
        try { if (target.func_85032_ar()) return false; } catch (Throwable ignored) {}
        if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75098_d) return false;
        return true;
    }

    /**
     * Uses the larger of a stat-based and a weapon-based base value, then multiplies by rank, haki
     * mode and timing. Example: str 10000, scale 1, currentMulti 8 (8^0.66 ≈ 3.95) and release 127
     * (factor 1.30) give about 7180. Rank 3 (1.34), mode 3 (1.55) and perfect timing (1.25) raise
     * this to about 18640.
     */
    private static float computeDamage(EntityPlayerMP player, ItemStack held, int mode, int rank, float timing) {
        HexPlayerStats.Snapshot stats = HexPlayerStats.snapshot(player);
        double strValue = stats == null ? 0.0D : Math.max(0.0D, stats.str);
        double currentMulti = stats == null ? 1.0D : stats.currentMulti;
        if (Double.isNaN(currentMulti) || Double.isInfinite(currentMulti) || currentMulti < 1.0D) currentMulti = 1.0D;
        // The exponent flattens growth, and the factor reaches its cap of 9 once currentMulti is
        // about 28 or more.
        double cmFactor = Math.min(9.0D, Math.max(1.0D, Math.pow(currentMulti, 0.66D)));
        double release = stats == null ? 0.0D : clamp(stats.release, 0, 127);
        // Release 0..127 maps linearly to a factor of 0.68..1.30.
        double releaseFactor = 0.68D + (release / 127.0D) * 0.62D;
        double strScale = HexKamAttributes.getFinisherStrScale(player);
        double strDamage = (450.0D + strValue * 0.095D * strScale) * cmFactor * releaseFactor;
        double weaponDamage = heldWeaponDamage(player, held) * 2.15D;
        double base = Math.max(strDamage, weaponDamage);
        double rankMult = rank >= 3 ? 1.34D : 1.18D;
        double hakiMult = 1.0D;
        if (mode >= 3) hakiMult = 1.55D;
        else if (mode >= 2) hakiMult = 1.36D;
        else if (mode >= 1) hakiMult = 1.18D;
        double out = base * rankMult * hakiMult * timing;
        if (Double.isNaN(out) || Double.isInfinite(out) || out < 1.0D) out = 1.0D;
        if (out > DAMAGE_CAP) out = DAMAGE_CAP;
        float damage = (float) out;
        damage = HexKamAttributes.applyFinisherDamageBoost(player, damage);
        return Math.min(DAMAGE_CAP, Math.max(1.0F, damage));
    }

    /**
     * Starts at 8 and adds the ItemSword value from func_150931_i, or 5 for other items, then adds
     * the attribute value. A failing step is skipped, and the result is never below 6.
     */
    private static double heldWeaponDamage(EntityPlayerMP player, ItemStack held) {
        double out = 8.0D;
        try {
            if (held != null && held.func_77973_b() instanceof ItemSword) out += ((ItemSword) held.func_77973_b()).func_150931_i();
            else out += 5.0D;
        } catch (Throwable ignored) {}
        try { out += player.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e(); } catch (Throwable ignored) {}
        return Math.max(6.0D, out);
    }

    /**
     * Twelve points run from 1/12 of the range to its end and bow upward by up to 0.35 at the
     * middle. They alternate between sweep and trail particles.
     */
    private static void spawnSlashArc(World world, double x, double y, double z,
                                      double lx, double ly, double lz, double range, int primary, int accent) {
        if (world == null || world.field_72995_K) return;
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            double px = x + lx * range * t;
            double py = y + ly * range * t + Math.sin(t * Math.PI) * 0.35D;
            double pz = z + lz * range * t;
            HexModernParticleAPI.spawnAtAlpha(world, ((i & 1) == 0) ? "sweep" : "trail",
                    px, py, pz, 1, 0.01D, 0.0D, 0.56D + t * 0.42D,
                    ((i & 1) == 0) ? primary : accent, 0.78D, 14, true);
        }
    }

    private static void spawnTargetCut(World world, EntityLivingBase target, int style, int mode, float timing) {
        if (world == null || target == null || world.field_72995_K) return;
        int[] colors = colors(style, mode);
        // The larger effect needs timing of at least 1.18, which only a perfect activation
        // reaches.
        HexModernParticleAPI.spawnAtAlpha(world, timing >= 1.18F ? "sonic_boom" : "enchanted_hit",
                target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.52D, target.field_70161_v,
                timing >= 1.18F ? 2 : 1, 0.12D, 0.02D, timing >= 1.18F ? 1.65D : 1.15D,
                colors[1], 0.82D, 15, true);
    }

    /**
     * Requires a server-side world, one of the twelve supported technique ids after normalization,
     * and a technique rank of 2 or more.
     */
    private static boolean isEligible(EntityPlayerMP player, String technique) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        String id = HakiMasteryData.normalizeTechnique(technique);
        if (!supports(id)) return false;
        return HakiMasteryData.getTechniqueRank(player, id) >= 2;
    }

    private static boolean supports(String id) {
        return "sword_slash".equals(id) || "multi_slash".equals(id)
                || "phoenix_rend".equals(id) || "pound_phoenix".equals(id)
                || "dragon_rising".equals(id) || "riftbreaker_crescent".equals(id)
                || "earthsplitter_descent".equals(id) || "conquerors_slash".equals(id)
                || "tiger_hunt".equals(id) || "lions_requiem".equals(id)
                || "six_paths_severance".equals(id) || "trichiliocosm".equals(id);
    }

    private static boolean isValidWeapon(ItemStack held) {
        return held != null && (WeaponHakiHelper.canSwordSlashWith(held) || WeaponHakiHelper.canScytheSlashWith(held)
                || WeaponHakiHelper.canAxeSlashWith(held) || WeaponHakiHelper.canMaceSlashWith(held));
    }

    /**
     * Passes only if the selected slot index, the item id and the damage value all match what
     * queue recorded, and the held stack still passes isValidWeapon.
     */
    private static boolean sameWeapon(EntityPlayerMP player, Pending pending) {
        if (player == null || pending == null || player.field_71071_by == null) return false;
        if (player.field_71071_by.field_70461_c != pending.slot) return false;
        ItemStack held = player.func_70694_bm();
        if (!isValidWeapon(held)) return false;
        return Item.func_150891_b(held.func_77973_b()) == pending.itemId && held.func_77960_j() == pending.itemDamage;
    }

    /**
     * Inside the perfect band the multiplier is 1.25; elsewhere it falls off with distance from
     * the window's centre. Example for 30 ticks: the band is 12..18. Age 3 gives 1.13 - 0.8*0.28 ≈
     * 0.906. Age 30 gives 0.85, which is clamped to 0.86.
     */
    private static float timingMultiplier(int age, int total) {
        int perfectStart = perfectStart(total);
        int perfectEnd = perfectEnd(total);
        if (age >= perfectStart && age <= perfectEnd) return 1.25F;
        double center = total * 0.5D;
        double dist = Math.abs(age - center) / Math.max(1.0D, center);
        return (float) clamp(1.13D - dist * 0.28D, 0.86D, 1.16D);
    }

    /**
     * The band is at least from tick 3 onward, and its end is never earlier than its start, even
     * for very short windows.
     */
    private static int perfectStart(int total) { return Math.max(3, (int) Math.floor(total * 0.42D)); }
    private static int perfectEnd(int total) { return Math.max(perfectStart(total), (int) Math.ceil(total * 0.58D)); }

    /**
     * Unknown ids fall back to a generic label. In practice queue and isEligible only pass ids for
     * which supports returns true.
     */
    private static String displayName(String id) {
        if ("sword_slash".equals(id)) return "Sword Slash";
        if ("multi_slash".equals(id)) return "Multi Slash";
        if ("phoenix_rend".equals(id)) return "Phoenix Rend";
        if ("pound_phoenix".equals(id)) return "Pound Phoenix";
        if ("dragon_rising".equals(id)) return "Dragon Rising";
        if ("riftbreaker_crescent".equals(id)) return "Riftbreaker Crescent";
        if ("earthsplitter_descent".equals(id)) return "Earthsplitter Descent";
        if ("conquerors_slash".equals(id)) return "Conqueror's Slash";
        if ("tiger_hunt".equals(id)) return "Tiger Hunt";
        if ("lions_requiem".equals(id)) return "Lion's Requiem";
        if ("six_paths_severance".equals(id)) return "Six Paths Severance";
        if ("trichiliocosm".equals(id)) return "Billion-Fold World";
        return "Haki Technique";
    }

    /**
     * Modes 2 and 3 override the style. Styles 0 and 7 both use the default pair, since queue
     * clamps the style to 0..7.
     */
    private static int[] colors(int style, int mode) {
        if (mode >= 3) return new int[] { 0xF8F1FF, 0x8A39FF };
        if (mode >= 2) return new int[] { 0xFFF5D6, 0xFF9D22 };
        switch (style) {
            case 1: return new int[] { 0xEAF8FF, 0x4CC9FF };
            case 2: return new int[] { 0xE7FFF0, 0x43E879 };
            case 3: return new int[] { 0xF2FFE2, 0x77E63D };
            case 4: return new int[] { 0xFFF5CE, 0xFFB52E };
            case 5: return new int[] { 0xF7F7FF, 0x8D72FF };
            case 6: return new int[] { 0xFFFFFF, 0x323242 };
            default: return new int[] { 0xF4FAFF, 0x7AB8FF };
        }
    }

    /**
     * Returns 0 when there is no player or world.
     */
    private static long now(EntityPlayerMP player) { return player != null && player.field_70170_p != null ? player.field_70170_p.func_82737_E() : 0L; }
    /**
     * Synchronized so concurrent callers never receive the same value. On reaching
     * Integer.MAX_VALUE the counter restarts at 1, so nonces stay positive.
     */
    private static synchronized int claimNonce() { if (nextNonce == Integer.MAX_VALUE) nextNonce = 1; return nextNonce++; }
    private static int clamp(int value, int min, int max) { return value < min ? min : (value > max ? max : value); }
    private static double clamp(double value, double min, double max) { return value < min ? min : (value > max ? max : value); }

    /**
     * Mutable per-player state owned by PENDING. Only sentOpen changes after queue stores the
     * entry, and tick sets it.
     */
    private static final class Pending {
        String technique;
        String displayName;
        int style;
        int windowTicks;
        int nonce;
        int slot;
        int itemId;
        int itemDamage;
        /**
         * Window bounds in world ticks: openTick is inclusive for sending the open packet, and
         * closeTick is the last tick on which an activation is accepted.
         */
        long openTick;
        long closeTick;
        boolean sentOpen;
    }
}
