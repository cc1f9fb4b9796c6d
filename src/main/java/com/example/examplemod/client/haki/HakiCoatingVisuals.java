/*
 * Keeps a client-side cache, keyed by entity id, of each player's haki mode, level and hardening
 * flag, and spawns coating particles for mode 1. register adds the singleton to the FML bus once.
 * onClientTick then works on the end phase of every second tick, updating the local player and up
 * to 11 other players round-robin. updatePlayer reads mode and level, from VanillaHakiClientState
 * for the local player and from WeaponHakiHelper for others, and raises the level to a mode-based
 * floor. In mode 1 it spawns a burst on change and periodic outline particles near the view
 * entity. The getCached readers return 0 or false for unknown players, entries unseen for over 80
 * ticks are pruned, and everything resets when the world changes or disappears.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.client.fxrender.HexModernParticleRenderer;
import com.example.examplemod.haki.HakiColorData;
import com.example.examplemod.haki.WeaponHakiHelper;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

@SideOnly(Side.CLIENT)
public final class HakiCoatingVisuals {
    private static final HakiCoatingVisuals INSTANCE = new HakiCoatingVisuals();
    /**
     * Keyed by the player's func_145782_y value and shared by the tick handler and the getCached
     * readers.
     */
    private static final Map<Integer, VisualState> STATES = new HashMap<Integer, VisualState>();

    private static boolean registered;
    /**
     * Compared by reference with the current world; a different object triggers clear.
     */
    private static Object lastWorld;
    /**
     * Index into the world's player list where the next round-robin scan starts.
     */
    private static int playerCursor;
    /**
     * Counts end-phase ticks since the last clear and drives throttling, staleness and particle
     * intervals.
     */
    private static long clientTick;

    private static final double PARTICLE_DISTANCE_SQ = 52.0D * 52.0D;
    private static final int MAX_PARTICLE_PLAYERS = 12;

    private HakiCoatingVisuals() {
    }

    /**
     * Later calls do nothing once registered.
     */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        // Without a world or local player the whole cache is reset, so entries don't outlive the
        // world.
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) {
            clear();
            return;
        }

        if (lastWorld != mc.field_71441_e) {
            clear();
            lastWorld = mc.field_71441_e;
        }

        clientTick++;
        // Only even ticks go on; odd ticks still count, so every 40-tick and 80-tick rule is
        // measured in client ticks.
        if ((clientTick & 1L) != 0L) {
            return;
        }

        @SuppressWarnings("unchecked")
        List<EntityPlayer> players = mc.field_71441_e.field_73010_i;
        if (players == null || players.isEmpty()) {
            STATES.clear();
            return;
        }

        // The local player is updated every processed tick, outside the round-robin budget.
        updatePlayer(mc, mc.field_71439_g);
        int size = players.size();
        if (playerCursor >= size) {
            playerCursor = 0;
        }

        // Round-robin over the other players, a limited number per tick.
        int scanned = 0;
        int processed = 0;
        // The budget is MAX_PARTICLE_PLAYERS - 1 = 11 others. Non-players and the local player
        // count toward scanned but not processed, and scanned < size keeps any index from being
        // visited twice in one tick.
        while (scanned < size && processed < MAX_PARTICLE_PLAYERS - 1) {
            int index = (playerCursor + scanned) % size;
            scanned++;
            Object obj = players.get(index);
            if (!(obj instanceof EntityPlayer) || obj == mc.field_71439_g) {
                continue;
            }
            updatePlayer(mc, (EntityPlayer) obj);
            processed++;
        }
        // Advancing by the number scanned resumes where this tick stopped. For example, size 20,
        // cursor 15 and 12 scanned gives (15 + 12) % 20 = 7; max(1, ...) keeps the step and
        // modulus at least 1.
        playerCursor = (playerCursor + Math.max(1, scanned)) % Math.max(1, size);

        // Because clientTick is even here, every multiple of 40 is reached.
        if (clientTick % 40L == 0L) {
            cleanupStale();
        }
    }

    /**
     * A null or uncached player reads as mode 0, and the other getters likewise return 0 or false.
     */
    public static int getCachedMode(EntityPlayer player) {
        VisualState state = player == null ? null : STATES.get(Integer.valueOf(player.func_145782_y()));
        return state == null ? 0 : state.mode;
    }

    public static int getCachedLevel(EntityPlayer player) {
        VisualState state = player == null ? null : STATES.get(Integer.valueOf(player.func_145782_y()));
        return state == null ? 0 : state.level;
    }

    public static boolean isCachedHardening(EntityPlayer player) {
        VisualState state = player == null ? null : STATES.get(Integer.valueOf(player.func_145782_y()));
        return state != null && state.hardening;
    }

    private static void updatePlayer(Minecraft mc, EntityPlayer player) {
        if (mc == null || player == null) {
            return;
        }

        int id = player.func_145782_y();
        VisualState state = STATES.get(Integer.valueOf(id));
        if (state == null) {
            state = new VisualState();
            STATES.put(Integer.valueOf(id), state);
        }
        // Marks the entry as seen so cleanupStale keeps it.
        state.lastSeenTick = clientTick;

        // A player hitting these checks (field_70128_L, health at or below zero, func_82150_aj) is
        // cached as mode 0, level 0 and not hardening.
        if (player.field_70128_L || player.func_110143_aJ() <= 0.0F || player.func_82150_aj()) {
            state.mode = 0;
            state.level = 0;
            state.hardening = false;
            return;
        }

        ItemStack held = null;
        try {
            // A thrown exception leaves held null, which makes the mode 0.
            held = player.func_70694_bm();
        } catch (Throwable ignored) {
        }

        int mode = 0;
        if (held != null && WeaponHakiHelper.canApply(held)) {
            try {
                // The local player reads the client-side state mirror.
                mode = player == mc.field_71439_g
                        ? VanillaHakiClientState.getModeForStack(held)
                        : WeaponHakiHelper.getMode(held);
            } catch (Throwable ignored) {
                mode = 0;
            }
        }
        // Mode is clamped to 0..3.
        if (mode < 0) {
            mode = 0;
        }
        if (mode > 3) {
            mode = 3;
        }

        int level = 0;
        try {
            level = player == mc.field_71439_g
                    ? VanillaHakiClientState.getSyncedLevel(player)
                    : WeaponHakiHelper.getPlayerHakiLevel(player);
        } catch (Throwable ignored) {
        }
        level = WeaponHakiHelper.clampLevel(level);

        boolean hardening = false;
        if (mode == 1) {
            try {
                // Hardening is only queried in mode 1; otherwise it stays false.
                hardening = WeaponHakiHelper.isHardeningActive(player, mode);
            } catch (Throwable ignored) {
            }
        }

        // The active mode sets a minimum visual level.
        if (mode >= 3) {
            // Floors are 4 for mode 3, 3 for mode 2, 2 for hardening and 1 for mode 1. For
            // example, mode 2 with level 1 becomes 3, and a higher level is kept.
            level = Math.max(level, 4);
        } else if (mode >= 2) {
            level = Math.max(level, 3);
        } else if (hardening) {
            level = Math.max(level, 2);
        } else if (mode >= 1) {
            level = Math.max(level, 1);
        }

        // The comparison happens before overwriting. A new entry starts at mode 0, so the first
        // time a player is seen in mode 1, or when hardening toggles, this triggers the burst.
        boolean changed = state.mode != mode || state.hardening != hardening;
        state.mode = mode;
        state.level = level;
        state.hardening = hardening;
        state.itemLength = estimateItemLength(held);

        // Particles are spawned only in mode 1; the cache is still updated for every mode.
        if (mode != 1) {
            return;
        }

        if (changed) {
            spawnActivationBurst(player, mode, hardening);
        }

        // Distance is measured from field_71451_h when set, otherwise from the local player,
        // against a squared limit of 52².
        Entity view = mc.field_71451_h != null ? mc.field_71451_h : mc.field_71439_g;
        if (view == null || player.func_70068_e(view) > PARTICLE_DISTANCE_SQ) {
            return;
        }

        spawnPassiveParticles(player, state);
    }

    /**
     * Checks run in order, so a stack matching several gets the first length. A null stack gives
     * 0.88, and no match or an exception gives 0.92.
     */
    private static float estimateItemLength(ItemStack held) {
        if (held == null) {
            return 0.88F;
        }
        try {
            if (WeaponHakiHelper.canScytheSlashWith(held)) {
                return 1.34F;
            }
            if (WeaponHakiHelper.canAxeSlashWith(held)) {
                return 1.08F;
            }
            if (WeaponHakiHelper.canSwordSlashWith(held) || WeaponHakiHelper.canMultiSlashWith(held)) {
                return 1.12F;
            }
        } catch (Throwable ignored) {
        }
        return 0.92F;
    }

    private static void spawnActivationBurst(EntityPlayer player, int mode, boolean hardening) {
        if (player == null) {
            return;
        }

        double y = player.field_70163_u + player.field_70131_O * 0.62D;
        int primary = primaryColor(player, mode, hardening);
        int accent = accentColor(player, mode, hardening);
        // Since updatePlayer calls this only in mode 1, in practice it spawns 2 sparks and a plain
        // flash.
        int count = mode >= 3 ? 5 : mode >= 2 ? 3 : 2;
        HexModernParticleRenderer.spawn(
                mode >= 3 ? "sculk_charge_pop" : "flash",
                player.field_70165_t, y, player.field_70161_v,
                1, 0.04F, 0.0F, mode >= 3 ? 0.86F : 0.58F, 0.58F, accent, 8, true);
        HexModernParticleRenderer.spawn(
                mode >= 2 ? "electric_spark" : "spark",
                player.field_70165_t, y, player.field_70161_v,
                count, 0.34F, 0.045F, mode >= 2 ? 0.24F : 0.18F, 0.62F, primary, 16, true);
    }

    private static void spawnPassiveParticles(EntityPlayer player, VisualState state) {
        if (player == null || state == null || state.mode <= 0) {
            return;
        }

        boolean sneaking = player.func_70093_af();
        if (sneaking) {
            return;
        }

        // Passing 1.0 as partialTicks makes fillHandLine use the current position and yaw without
        // interpolation.
        fillHandLine(player, 1.0F, state.itemLength, state.line);
        HandLine line = state.line;
        int mode = state.mode;
        // Adding twice the entity id shifts each player's phase. For example, id 5 at clientTick
        // 10 gives 20, and 20 % 10 == 0, so that player emits on this tick.
        long tick = clientTick + player.func_145782_y() * 2L;

        if (mode == 1) {
            int interval = state.hardening ? 6 : 10;
            if ((tick % interval) != 0L) {
                return;
            }
            spawnWeaponOutline(player, line, state, 0.05D,
                    primaryColor(player, mode, state.hardening),
                    accentColor(player, mode, state.hardening),
                    state.hardening ? 0.13F : 0.11F,
                    state.hardening ? 0.34F : 0.26F,
                    11,
                    state.hardening ? "enchanted_hit" : "spark");
            HexModernParticleRenderer.spawn(
                    state.hardening ? "enchanted_hit" : "spark",
                    line.tipX, line.tipY, line.tipZ,
                    1, 0.055F, 0.01F, state.hardening ? 0.16F : 0.12F, state.hardening ? 0.42F : 0.30F,
                    primaryColor(player, mode, state.hardening), 12, true);
            return;
        }
    }

    private static void spawnWeaponOutline(EntityPlayer player, HandLine line, VisualState state,
                                           double centerOffset, int primary, int accent,
                                           float particleSize, float alpha, int lifeTicks, String id) {
        if (player == null || line == null || state == null) {
            return;
        }

        // The right vector comes from the yaw. The two side lines are shifted ±centerOffset along
        // it and ±0.028 vertically, the lower one fainter (0.76 versus 0.86 of alpha).
        double yaw = Math.toRadians(player.field_70761_aq);
        double rx = Math.cos(yaw);
        double rz = Math.sin(yaw);
        double vertical = 0.028D;

        int segments = state.mode >= 3 ? 4 : 3;
        HexModernParticleRenderer.spawnLine(id,
                line.handX, line.handY, line.handZ,
                line.tipX, line.tipY, line.tipZ,
                segments, 0.018F, 0.008F, particleSize, alpha, primary, lifeTicks, true);
        HexModernParticleRenderer.spawnLine(id,
                line.handX + rx * centerOffset, line.handY + vertical, line.handZ + rz * centerOffset,
                line.tipX + rx * centerOffset, line.tipY + vertical, line.tipZ + rz * centerOffset,
                segments, 0.016F, 0.006F, particleSize * 0.92F, alpha * 0.86F, accent, lifeTicks, true);
        HexModernParticleRenderer.spawnLine(id,
                line.handX - rx * centerOffset, line.handY - vertical, line.handZ - rz * centerOffset,
                line.tipX - rx * centerOffset, line.tipY - vertical, line.tipZ - rz * centerOffset,
                segments, 0.016F, 0.006F, particleSize * 0.92F, alpha * 0.76F, accent, lifeTicks, true);
    }

    private static void fillHandLine(EntityPlayer player, float partialTicks, float itemLength, HandLine out) {
        if (player == null || out == null) {
            return;
        }

        // partialTicks is clamped to 0..1.
        float pt = partialTicks < 0.0F ? 0.0F : (partialTicks > 1.0F ? 1.0F : partialTicks);
        double x = lerp(player.field_70142_S, player.field_70165_t, pt);
        double y = lerp(player.field_70137_T, player.field_70163_u, pt);
        double z = lerp(player.field_70136_U, player.field_70161_v, pt);
        float yaw = player.field_70760_ar + (player.field_70761_aq - player.field_70760_ar) * pt;
        double rad = Math.toRadians(yaw);
        // Forward is (-sin, cos) of the yaw and right is (cos, sin), which are perpendicular in
        // the horizontal plane.
        double forwardX = -Math.sin(rad);
        double forwardZ = Math.cos(rad);
        double rightX = Math.cos(rad);
        double rightZ = Math.sin(rad);
        float swing = 0.0F;
        try {
            swing = player.func_70678_g(pt);
        } catch (Throwable ignored) {
        }
        // The func_70678_g value drives sin(swing·π), which peaks at 0.5: there the hand sits up
        // to 0.10 further right and 0.08 lower.
        double swingSide = Math.sin(swing * Math.PI) * 0.10D;
        double handX = x + rightX * (0.34D + swingSide) + forwardX * 0.10D;
        double handY = y + player.field_70131_O * 0.66D - Math.sin(swing * Math.PI) * 0.08D;
        double handZ = z + rightZ * (0.34D + swingSide) + forwardZ * 0.10D;
        // Length is at least 0.65; every estimateItemLength result (0.88 to 1.34) passes through
        // unchanged.
        double length = Math.max(0.65D, itemLength);
        double tipX = handX + forwardX * length + rightX * 0.10D;
        // At swing 0 the tip is 0.10 below the hand, and at swing 1 it is 0.30 below.
        double tipY = handY - 0.20D + Math.cos(swing * Math.PI) * 0.10D;
        double tipZ = handZ + forwardZ * length + rightZ * 0.10D;

        out.handX = handX;
        out.handY = handY;
        out.handZ = handZ;
        out.tipX = tipX;
        out.tipY = tipY;
        out.tipZ = tipZ;
    }

    private static int primaryColor(EntityPlayer player, int mode, boolean hardening) {
        return HakiColorData.getClientColor(player, mode);
    }

    private static int accentColor(EntityPlayer player, int mode, boolean hardening) {
        return HakiColorData.deriveAccent(HakiColorData.getClientColor(player, mode), mode);
    }

    private static double lerp(double previous, double current, float partialTicks) {
        return previous + (current - previous) * partialTicks;
    }

    private static void cleanupStale() {
        Iterator<Map.Entry<Integer, VisualState>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            VisualState state = iterator.next().getValue();
            // Entries not refreshed within the last 80 ticks are removed.
            if (state == null || clientTick - state.lastSeenTick > 80L) {
                iterator.remove();
            }
        }
    }

    private static void clear() {
        STATES.clear();
        lastWorld = null;
        playerCursor = 0;
        // Resetting clientTick restarts throttling and interval phases.
        clientTick = 0L;
    }

    private static final class VisualState {
        int mode = 0;
        int level = 0;
        boolean hardening;
        /**
         * The default matches the fallback length from estimateItemLength.
         */
        float itemLength = 0.92F;
        long lastSeenTick;
        /**
         * Reused buffer rewritten by fillHandLine on each call, so no line object is allocated per
         * tick.
         */
        final HandLine line = new HandLine();
    }

    private static final class HandLine {
        double handX;
        double handY;
        double handZ;
        double tipX;
        double tipY;
        double tipZ;
    }
}
