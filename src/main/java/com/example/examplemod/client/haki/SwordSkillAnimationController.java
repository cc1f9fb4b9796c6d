/*
 * Keeps a per-entity record of sword-skill animation phases on the client and keeps the local
 * player's charge in step with the server. On the END phase of each client tick, the HUD charge
 * snapshot opens or updates a charge state for the local player. A request packet goes out when
 * the charge reaches a new quarter bucket, and a cancel goes out when the charge stops without a
 * cast or impact. Static entry points move states into cast, impact or cancel, and cleanup at the
 * end of each tick drops finished or dead entries. Every map access synchronizes on STATES, and a
 * new world or a missing player clears everything.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.client.hud.SwordSkillChargeState;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSwordSkillAnimationRequest;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

@SideOnly(Side.CLIENT)
public final class SwordSkillAnimationController {

    /**
     * Single listener object handed to the FML event bus, since the constructor is private.
     */
    private static final SwordSkillAnimationController INSTANCE = new SwordSkillAnimationController();
    /**
     * Weak keys let states of entities that are no longer referenced be collected, and WeakHashMap
     * is not synchronized, so each read, write and iteration locks on this map.
     */
    private static final Map<EntityLivingBase, AnimationState> STATES = new WeakHashMap<>();
    /**
     * Makes register idempotent; registering twice would run the tick handler twice per tick.
     */
    private static boolean registered;
    /**
     * Compared by reference only, so any new world object, even one equal in content, clears all
     * states.
     */
    private static Object lastWorld;
    /**
     * Skill type of the local charge that was last seen active, with 0 meaning none; when the
     * charge ends while this is non-zero, a cancel may be sent.
     */
    private static int observedChargeType = 0;
    /**
     * A charge of this type is ignored while it is still active, so a cast does not get replaced
     * by a fresh charge pose on the next tick; it resets to 0 once no charge is active.
     */
    private static int suppressedChargeType = 0;
    /**
     * Last quarter bucket reported to the server for the current charge, with -1 meaning none
     * reported.
     */
    private static int lastChargeBucket = -1;

    private SwordSkillAnimationController() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is used, so the logic runs once per tick instead of twice.
        if (event == null || event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player == null || player.field_70170_p == null) {
            clearAll();
            return;
        }
        // A world switch drops every state, because the tracked entities belong to the old world.
        if (lastWorld != player.field_70170_p) {
            clearAll();
            lastWorld = player.field_70170_p;
        }

        SwordSkillChargeState.Snapshot charge = SwordSkillChargeState.snapshot();
        if (charge != null && charge.isActive()) {
            int type = SwordSkillAnimationTypes.sanitizeType(charge.type);
            if (suppressedChargeType != type) {
                float progress = chargeProgress(charge);
                AnimationState state = stateFor(player, true);
                // If the same type is already charging, only power is refreshed, and a packet goes
                // out when the bucket changes and is 2 or higher. For example, progress 0.55 gives
                // bucket 2; if the last sent bucket was 1, a request is sent, while a rise from
                // bucket 0 to 1 sends nothing.
                if (state.phase == SwordSkillAnimationTypes.PHASE_CHARGE && state.type == type) {
                    state.power = progress;
                    int bucket = progressBucket(progress);
                    if (bucket != lastChargeBucket && bucket >= 2) {
                        sendRequest(SwordSkillAnimationTypes.PHASE_CHARGE, type, progress, false);
                        lastChargeBucket = bucket;
                    }
                } else {
                    // This is a new charge or a different type, so the state is restarted and
                    // announced at once, and its bucket is stored so the next tick does not resend
                    // it.
                    begin(state, player, SwordSkillAnimationTypes.PHASE_CHARGE, type, progress, false);
                    sendRequest(SwordSkillAnimationTypes.PHASE_CHARGE, type, progress, false);
                    lastChargeBucket = progressBucket(progress);
                }
                observedChargeType = type;
            }
        } else {
            // The charge just ended. A cancel is sent unless the local state already moved to cast
            // or impact, which means a cast consumed the charge.
            if (observedChargeType != 0) {
                AnimationState local = stateFor(player, false);
                if (local == null || (local.phase != SwordSkillAnimationTypes.PHASE_CAST
                    && local.phase != SwordSkillAnimationTypes.PHASE_IMPACT)) {
                    sendRequest(SwordSkillAnimationTypes.PHASE_CANCEL, observedChargeType, 0.0f, false);
                    if (local != null) local.phase = SwordSkillAnimationTypes.PHASE_CANCEL;
                }
            }
            observedChargeType = 0;
            suppressedChargeType = 0;
            lastChargeBucket = -1;
        }

        cleanup(player.field_70173_aa);
    }

    /**
     * Starts the local cast pose and announces it. Power comes from the charge snapshot only when
     * its type matches, otherwise it is 1.0, and it is raised to at least 0.35. For example, 10 of
     * 40 charge ticks gives 0.25, which becomes 0.35. Marking the type as suppressed stops the
     * still-active charge from reopening a charge pose on later ticks.
     */
    public static void triggerCast(int skillType) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player == null) return;

        int type = SwordSkillAnimationTypes.sanitizeType(skillType);
        SwordSkillChargeState.Snapshot charge = SwordSkillChargeState.snapshot();
        float power = charge != null && charge.type == type ? chargeProgress(charge) : 1.0f;
        if (power < 0.35f) power = 0.35f;

        AnimationState state = stateFor(player, true);
        begin(state, player, SwordSkillAnimationTypes.PHASE_CAST, type, power, false);
        suppressedChargeType = type;
        observedChargeType = type;
        sendRequest(SwordSkillAnimationTypes.PHASE_CAST, type, power, false);
    }

    /**
     * Puts the caster into a finisher cast of final haki at full power. It does nothing if that
     * entity already has a final-haki state in any phase other than charge, so a repeated release
     * does not restart the pose.
     */
    public static void startFinalHakiRelease(int casterId) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) return;
        Entity entity = mc.field_71441_e.func_73045_a(casterId);
        if (!(entity instanceof EntityLivingBase)) return;

        EntityLivingBase living = (EntityLivingBase) entity;
        AnimationState old = stateFor(living, false);
        if (old != null && old.type == SwordSkillAnimationTypes.TYPE_FINAL_HAKI
            && old.phase != SwordSkillAnimationTypes.PHASE_CHARGE) return;

        AnimationState next = stateFor(living, true);
        begin(next, living, SwordSkillAnimationTypes.PHASE_CAST,
            SwordSkillAnimationTypes.TYPE_FINAL_HAKI, 1.0f, true);
    }

    /**
     * The check and the removal happen inside one lock, so only a final-haki state still in charge
     * is dropped. For the local player, the HUD charge is cleared, further final-haki charge is
     * suppressed, and a single cancel is sent; observed is zeroed so the tick loop does not send a
     * second one.
     */
    public static void finishFinalHakiCharge(int casterId) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) return;
        Entity entity = mc.field_71441_e.func_73045_a(casterId);
        if (!(entity instanceof EntityLivingBase)) return;

        EntityLivingBase living = (EntityLivingBase) entity;
        synchronized (STATES) {
            AnimationState state = STATES.get(living);
            if (state != null && state.type == SwordSkillAnimationTypes.TYPE_FINAL_HAKI
                && state.phase == SwordSkillAnimationTypes.PHASE_CHARGE) {
                STATES.remove(living);
            }
        }
        if (mc.field_71439_g == living) {
            SwordSkillChargeState.clear(SwordSkillChargeState.TYPE_FINAL_HAKI);
            observedChargeType = 0;
            suppressedChargeType = SwordSkillAnimationTypes.TYPE_FINAL_HAKI;
            lastChargeBucket = -1;
            sendRequest(SwordSkillAnimationTypes.PHASE_CANCEL,
                SwordSkillAnimationTypes.TYPE_FINAL_HAKI, 0.0f, false);
        }
    }

    /**
     * Resetting startTick makes cleanup's 10-tick limit for a cancelled final-haki state count
     * from this moment.
     */
    public static void cancelFinalHakiPose(int casterId) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) return;
        Entity entity = mc.field_71441_e.func_73045_a(casterId);
        if (!(entity instanceof EntityLivingBase)) return;

        EntityLivingBase living = (EntityLivingBase) entity;
        AnimationState state = stateFor(living, false);
        if (state != null && state.type == SwordSkillAnimationTypes.TYPE_FINAL_HAKI) {
            state.phase = SwordSkillAnimationTypes.PHASE_CANCEL;
            state.startTick = living.field_70173_aa;
        }
    }

    /**
     * Turns the local player's current state into an impact. A non-finisher hit is taken only
     * while the state is casting, or within castDuration plus 12 ticks of startTick, and it is
     * never taken for six paths. Power keeps the larger of its current value and strength/100
     * clamped to 0.25..1, so strength 10 counts as 0.25 and 150 as 1.0. Once set, finisher stays
     * true.
     */
    public static void triggerImpact(int style, int strength, boolean finisher) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc == null ? null : mc.field_71439_g;
        if (player == null) return;

        AnimationState state = stateFor(player, false);
        if (state == null) return;
        if (state.type == SwordSkillAnimationTypes.TYPE_SIX_PATHS && !finisher) return;
        int age = player.field_70173_aa - state.startTick;
        int grace = SwordSkillAnimationTypes.castDuration(state.type, state.finisher) + 12;
        if (!finisher && state.phase != SwordSkillAnimationTypes.PHASE_CAST && age > grace) return;

        state.phase = SwordSkillAnimationTypes.PHASE_IMPACT;
        state.startTick = player.field_70173_aa;
        state.duration = SwordSkillAnimationTypes.impactDuration(state.type, finisher);
        state.power = Math.max(state.power, clamp(strength / 100.0f, 0.25f, 1.0f));
        state.finisher = state.finisher || finisher;
        state.style = style;
    }

    /**
     * Applies a phase broadcast for any entity. If the packet echoes the local player's own
     * request with the same phase and type within 4 ticks, it only raises power. Non-finisher
     * native sword types for the local player are skipped, because the tick loop drives those.
     */
    public static void applyRemote(int entityId, int phase, int type, int powerPercent, boolean finisher) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null) return;
        Entity entity = mc.field_71441_e.func_73045_a(entityId);
        if (!(entity instanceof EntityLivingBase)) return;
        EntityLivingBase living = (EntityLivingBase) entity;

        int safePhase = SwordSkillAnimationTypes.sanitizePhase(phase);
        int safeType = SwordSkillAnimationTypes.sanitizeType(type);
        AnimationState existing = stateFor(living, false);
        if (mc.field_71439_g == living && !finisher && existing != null
            && existing.phase == safePhase
            && existing.type == safeType
            && living.field_70173_aa - existing.startTick <= 4) {
            existing.power = Math.max(existing.power, clamp(powerPercent / 100.0f, 0.0f, 1.0f));
            return;
        }
        if (mc.field_71439_g == living && !finisher
            && SwordSkillAnimationTypes.isNativeSwordType(safeType)) {
            return;
        }

        // A cancel must not create a state, so creation is requested only for other phases.
        AnimationState state = stateFor(living, safePhase != SwordSkillAnimationTypes.PHASE_CANCEL);
        if (safePhase == SwordSkillAnimationTypes.PHASE_CANCEL) {
            if (state != null) state.phase = SwordSkillAnimationTypes.PHASE_CANCEL;
            return;
        }
        begin(state, living, safePhase, safeType, clamp(powerPercent / 100.0f, 0.0f, 1.0f), finisher);
    }

    /**
     * Returns -1 when there is no UI-dodge state or it is cancelled. In cast and impact it answers
     * only while age is at most duration; other phases answer with no time limit. The answer is 1
     * when power is at least 0.5, otherwise 0.
     */
    public static int getUiDodgeAnimationId(EntityLivingBase living) {
        if (living == null) return -1;
        AnimationState state = getState(living);
        if (state == null || state.type != SwordSkillAnimationTypes.TYPE_UI_DODGE) return -1;
        if (state.phase == SwordSkillAnimationTypes.PHASE_CANCEL) return -1;

        int age = living.field_70173_aa - state.startTick;
        if ((state.phase != SwordSkillAnimationTypes.PHASE_CAST && state.phase != SwordSkillAnimationTypes.PHASE_IMPACT)
            || age <= state.duration) {
            return state.power >= 0.5f ? 1 : 0;
        }
        return -1;
    }

    static AnimationState getState(EntityLivingBase living) {
        if (living == null) return null;
        synchronized (STATES) {
            return STATES.get(living);
        }
    }

    /**
     * Appends to the caller's list without clearing it, and prunes dead or worldless entries while
     * iterating under the lock. Cancelled states and types that are not native sword types are
     * left out.
     */
    static void collectActiveSwordEntities(List<EntityLivingBase> out) {
        if (out == null) return;
        synchronized (STATES) {
            Iterator<Map.Entry<EntityLivingBase, AnimationState>> it = STATES.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<EntityLivingBase, AnimationState> entry = it.next();
                EntityLivingBase living = entry.getKey();
                AnimationState state = entry.getValue();
                if (living == null || state == null || living.field_70128_L || living.field_70170_p == null) {
                    it.remove();
                    continue;
                }
                if (state.phase == SwordSkillAnimationTypes.PHASE_CANCEL
                    || !SwordSkillAnimationTypes.isNativeSwordType(state.type)) {
                    continue;
                }
                out.add(living);
            }
        }
    }

    /**
     * Removes the entry only if it still maps to that exact instance, so a caller holding an older
     * state cannot remove a newer one.
     */
    static void removeState(EntityLivingBase living, AnimationState expected) {
        if (living == null || expected == null) return;
        synchronized (STATES) {
            if (STATES.get(living) == expected) STATES.remove(living);
        }
    }

    /**
     * Lookup and insert share one lock, so two callers cannot create two states for the same
     * entity.
     */
    private static AnimationState stateFor(EntityLivingBase living, boolean create) {
        synchronized (STATES) {
            AnimationState existing = STATES.get(living);
            if (existing == null && create) {
                existing = new AnimationState();
                STATES.put(living, existing);
            }
            return existing;
        }
    }

    /**
     * Reuses the instance and overwrites every field except blend and lastRenderTime. Phases other
     * than cast and impact get Integer.MAX_VALUE, so no duration limit ends a charge or cancel.
     */
    private static void begin(AnimationState state, EntityLivingBase living, int phase, int type,
                              float power, boolean finisher) {
        if (state == null || living == null) return;
        state.phase = SwordSkillAnimationTypes.sanitizePhase(phase);
        state.type = SwordSkillAnimationTypes.sanitizeType(type);
        state.style = SwordSkillAnimationTypes.styleForType(state.type);
        state.power = clamp(power, 0.0f, 1.0f);
        state.finisher = finisher;
        state.startTick = living.field_70173_aa;
        state.duration = phase == SwordSkillAnimationTypes.PHASE_CAST
            ? SwordSkillAnimationTypes.castDuration(state.type, finisher)
            : phase == SwordSkillAnimationTypes.PHASE_IMPACT
            ? SwordSkillAnimationTypes.impactDuration(state.type, finisher)
            : Integer.MAX_VALUE;
    }

    /**
     * Divides by at least 1, so fullTicks of 0 cannot divide by zero. For example, 30 of 40 ticks
     * gives 0.75.
     */
    private static float chargeProgress(SwordSkillChargeState.Snapshot state) {
        if (state == null) return 0.0f;
        return clamp(state.ticks / (float) Math.max(1, state.fullTicks), 0.0f, 1.0f);
    }

    /**
     * Maps progress to quarters 0..4, so 0.49 gives 1 and 1.0 gives 4.
     */
    private static int progressBucket(float progress) {
        return Math.min(4, Math.max(0, (int) (progress * 4.0f)));
    }

    /**
     * Power is sent as a whole percent, so 0.426 becomes 43. Any Throwable is swallowed, so a send
     * failure cannot break the tick.
     */
    private static void sendRequest(int phase, int type, float power, boolean finisher) {
        try {
            if (HexFracNet.CHANNEL == null) return;
            HexFracNet.CHANNEL.sendToServer(new PacketSwordSkillAnimationRequest(
                phase, type, Math.round(clamp(power, 0.0f, 1.0f) * 100.0f), finisher));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Ages are measured with each entity's own field_70173_aa. A final-haki cast or impact is
     * removed 16 ticks past its duration whatever its blend, and a final-haki cancel after 10
     * ticks. Other casts and impacts wait until 12 ticks past their duration with blend at or
     * below 0.002. Cancels go once blend reaches that level.
     */
    private static void cleanup(int localPlayerTick) {
        synchronized (STATES) {
            Iterator<Map.Entry<EntityLivingBase, AnimationState>> it = STATES.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<EntityLivingBase, AnimationState> entry = it.next();
                EntityLivingBase living = entry.getKey();
                AnimationState state = entry.getValue();
                if (living == null || state == null || living.field_70128_L || living.field_70170_p == null) {
                    it.remove();
                    continue;
                }
                int nowTick = living.field_70173_aa;
                int age = nowTick - state.startTick;
                if (state.type == SwordSkillAnimationTypes.TYPE_FINAL_HAKI) {
                    if (((state.phase == SwordSkillAnimationTypes.PHASE_CAST
                            || state.phase == SwordSkillAnimationTypes.PHASE_IMPACT)
                            && age > state.duration + 16)
                        || (state.phase == SwordSkillAnimationTypes.PHASE_CANCEL && age > 10)) {
                        it.remove();
                        continue;
                    }
                }
                if ((state.phase == SwordSkillAnimationTypes.PHASE_CAST
                    || state.phase == SwordSkillAnimationTypes.PHASE_IMPACT)
                    && age > state.duration + 12
                    && state.blend <= 0.002f) {
                    it.remove();
                    continue;
                }
                // A charge on any entity other than the local player that is older than 240 ticks
                // becomes a cancel; the local charge is governed by the snapshot instead.
                if (state.phase == SwordSkillAnimationTypes.PHASE_CHARGE
                    && living != Minecraft.func_71410_x().field_71439_g
                    && age > 240) {
                    state.phase = SwordSkillAnimationTypes.PHASE_CANCEL;
                    continue;
                }
                if (state.phase == SwordSkillAnimationTypes.PHASE_CANCEL && state.blend <= 0.002f) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Resets the map and every local charge tracker together, so no stale bucket or suppression
     * outlives the states.
     */
    private static void clearAll() {
        synchronized (STATES) {
            STATES.clear();
        }
        lastWorld = null;
        observedChargeType = 0;
        suppressedChargeType = 0;
        lastChargeBucket = -1;
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Mutable animation record for one entity. Its fields are reused across phases by begin and by
     * the phase-specific updates.
     */
    static final class AnimationState {
        // 0 idle, 1 charging, 2 casting, 3 impact
        int phase = 0;
        int type = 0;
        int style;
        /**
         * Value of the entity's field_70173_aa when the current phase began; age is measured from
         * it.
         */
        int startTick;
        /**
         * Length of a cast or impact in ticks, and Integer.MAX_VALUE for other phases.
         */
        int duration = 1;
        /**
         * Intensity from 0 to 1, sent to the server as a whole percent.
         */
        float power;
        boolean finisher;
        /**
         * Cleanup drops cancelled or expired states only once this is at or below 0.002.
         */
        float blend;
        float lastRenderTime;
    }
}
