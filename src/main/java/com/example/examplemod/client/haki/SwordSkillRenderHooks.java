/*
 * Poses the head, body, arms and legs of a biped-style model for sword skills. After the model has
 * set its own rotations, afterSetRotationAngles reads the entity's animation state and moves a
 * blend weight toward 1 while the skill shows and toward 0 afterwards. It then builds a target
 * Pose for the phase: charge, cast, impact, or follow-through. That Pose is lerped onto the limbs,
 * which it reaches through reflection once per model class. The Pose objects are static scratch
 * buffers shared by every call, so each builder overwrites what the previous one left in them.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.haki.SwordSkillAnimationTypes;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Drives the charge/cast/impact/follow-through limb poses of sword skills on
 * biped-like models, resolving the limb fields reflectively per model class.
 */
public final class SwordSkillRenderHooks {
    /**
     * Float copy of pi, used for wrapping angles and for the sine-based phase curves.
     */
    private static final float PI = (float) Math.PI;

    /**
     * One ModelAccess per concrete model class, built on first use. Guarded by synchronizing on
     * the map itself in access().
     */
    private static final Map<Class<?>, ModelAccess> ACCESS = new HashMap<Class<?>, ModelAccess>();
    /**
     * Static scratch poses, reset and refilled on every use; buildCastPose overwrites CHARGE,
     * STRIKE and FOLLOW before reading them back.
     */
    private static final Pose CHARGE = new Pose();
    private static final Pose STRIKE = new Pose();
    private static final Pose FOLLOW = new Pose();
    /**
     * Output buffer for the cast and impact builders. It is kept separate from the inputs those
     * builders fill, so that interpolating into it does not clobber them.
     */
    private static final Pose RESULT = new Pose();
    /**
     * Set on the first successful pose so that the confirmation line below prints once per run.
     */
    private static boolean poseConfirmed;

    private SwordSkillRenderHooks() {}

    /**
     * Runs after the model's own rotation setup and overrides it partly, by the current blend. It
     * returns early, leaving the model untouched, for non-living entities, a null model, entities
     * without state, and model classes whose limbs can't be resolved. It also removes the state
     * once it is finished, as in the checks below.
     */
    public static void afterSetRotationAngles(Object modelObject, float ageInTicks, Entity entity) {
        if (!(entity instanceof EntityLivingBase) || modelObject == null) return;
        EntityLivingBase living = (EntityLivingBase) entity;
        SwordSkillAnimationController.AnimationState state = SwordSkillAnimationController.getState(living);
        if (state == null) return;

        // Frame delta in ticks since the previous render of this state. It drives the blend speed,
        // so it is sanitized first.
        float deltaTicks = ageInTicks - state.lastRenderTime;
        // A first frame (time still 0), a clock that went backwards, or a gap over 5 ticks gives
        // no blend step. For example, last 100.0 and now 107.0 gives a delta of 7, which is
        // dropped to 0 rather than jumping the blend.
        if (state.lastRenderTime == 0.0f || deltaTicks < 0.0f || deltaTicks > 5.0f) deltaTicks = 0.0f;
        // Deltas between 2 and 5 are capped at 2. A delta of 3.5 then advances the blend by at
        // most 2 × speed.
        if (deltaTicks > 2.0f) deltaTicks = 2.0f;
        state.lastRenderTime = ageInTicks;

        float age = ageInTicks - state.startTick;
        // Phases 2 and 3 are timed against duration. Phase 1 stays visible until the phase
        // changes, and phase 0 is never visible.
        boolean active = state.phase == 2 || state.phase == 3;
        boolean complete = active && age > state.duration;
        boolean visible = state.phase != 0 && !complete;
        // Non-player states are dropped as soon as they stop being visible. Players keep theirs so
        // that the follow pose can fade out through the blend below.
        if (!(living instanceof EntityPlayer) && !visible) {
            SwordSkillAnimationController.removeState(living, state);
            return;
        }

        // Type 0 has no pose, so its state is discarded without touching the model.
        if (state.type == 0) {
            SwordSkillAnimationController.removeState(living, state);
            return;
        }

        // Fading in is faster than fading out. With 1-tick frames the blend goes 0→1 in about 4.2
        // ticks (1 / 0.24) and 1→0 in about 5.6 ticks (1 / 0.18).
        float speed = visible ? 0.24f : 0.18f;
        float targetBlend = visible ? 1.0f : 0.0f;
        state.blend = approach(state.blend, targetBlend, deltaTicks * speed);
        // The state is removed only once the fade has nearly reached zero and nothing is visible
        // any more. Until then the follow pose keeps being applied with a shrinking weight.
        if (state.blend <= 0.001f && (!visible || complete)) {
            SwordSkillAnimationController.removeState(living, state);
            return;
        }

        // The reflection lookup happens once per class. Without all four limbs the model is left
        // as the model itself posed it.
        ModelAccess access = access(modelObject.getClass());
        if (!access.usable) return;

        // Any of these may be null if the field is absent or holds another type. applyPose, blend
        // and copyAngles each skip null parts.
        ModelRenderer head = access.get(access.head, modelObject);
        ModelRenderer headwear = access.get(access.headwear, modelObject);
        ModelRenderer body = access.get(access.body, modelObject);
        ModelRenderer rightArm = access.get(access.rightArm, modelObject);
        ModelRenderer leftArm = access.get(access.leftArm, modelObject);
        ModelRenderer rightLeg = access.get(access.rightLeg, modelObject);
        ModelRenderer leftLeg = access.get(access.leftLeg, modelObject);

        // Eases the linear blend: 0.5 stays 0.5, but 0.25 becomes 0.25² × (3 − 0.5) = 0.15625, so
        // the start and end of a fade are softer.
        float influence = smoothStep(state.blend);
        // Phase 1 holds the charge pose. Phases 2 and 3 run the cast and impact curves while under
        // duration. Anything else uses the follow-through pose, including a completed 2 or 3 and a
        // player's phase 0 fading out.
        if (state.phase == 1) {
            buildChargePose(CHARGE, state.type, ageInTicks, state.power);
            applyPose(CHARGE, head, body, rightArm, leftArm, rightLeg, leftLeg, influence);
        } else if (state.phase == 2 && !complete) {
            // Normalized time through the phase. Age 5 of duration 20 gives 0.25. A duration under
            // 1 is treated as 1, which avoids a divide by zero, and the clamp holds progress at 1
            // after the end.
            float progress = clamp(age / Math.max(1.0f, state.duration), 0.0f, 1.0f);
            buildCastPose(RESULT, state.type, progress, state.power, state.finisher, ageInTicks);
            applyPose(RESULT, head, body, rightArm, leftArm, rightLeg, leftLeg, influence);
        } else if (state.phase == 3 && !complete) {
            float progress = clamp(age / Math.max(1.0f, state.duration), 0.0f, 1.0f);
            buildImpactPose(RESULT, state.type, progress, state.power, state.finisher, ageInTicks);
            applyPose(RESULT, head, body, rightArm, leftArm, rightLeg, leftLeg, influence);
        } else {
            buildFollowPose(FOLLOW, state.type, state.power, state.finisher, ageInTicks);
            applyPose(FOLLOW, head, body, rightArm, leftArm, rightLeg, leftLeg, influence);
        }
        // The headwear layer mirrors the head's final angles and pivot so that the two never drift
        // apart.
        copyAngles(head, headwear);

        // A one-time diagnostic naming the first model class that actually got posed.
        if (!poseConfirmed) {
            poseConfirmed = true;
            System.out.println("[HexColorText] Native combat charge/cast pose reached " + modelObject.getClass().getName());
        }
    }

    /**
     * Builds a pose that moves from charge to strike to follow over progress 0..1. It overwrites
     * the shared CHARGE, STRIKE and FOLLOW buffers, so out must not be one of them; the caller
     * passes RESULT.
     */
    private static void buildCastPose(Pose out, int type, float progress, float power, boolean finisher, float renderTime) {
        buildChargePose(CHARGE, type, renderTime, power);
        buildStrikePose(STRIKE, type, progress, power, finisher, renderTime);
        buildFollowPose(FOLLOW, type, power, finisher, renderTime);

        // Three overlapping windows: anticipation over 0–0.18, release over 0.12–0.55 and settle
        // over 0.58–1. At progress 0.3, anticipation is 1, release is cubicOut(0.18 / 0.43 ≈
        // 0.419) ≈ 0.80, and settle is 0.
        float anticipation = smoothStep(clamp(progress / 0.18f, 0.0f, 1.0f));
        float release = cubicOut(clamp((progress - 0.12f) / 0.43f, 0.0f, 1.0f));
        float settle = smoothStep(clamp((progress - 0.58f) / 0.42f, 0.0f, 1.0f));

        // Starts from the charge pose, then deepens it during anticipation. bodyY grows by up to
        // 18% and bodyX leans by 0.04.
        copy(out, CHARGE);
        out.bodyY *= 1.0f + anticipation * 0.18f;
        out.bodyX += anticipation * 0.04f;
        // Interpolating in place is fine here, because each field is read from out before that
        // same field is written back.
        interpolate(out, out, STRIKE, release);
        interpolate(out, out, FOLLOW, settle);
    }

    /**
     * Builds the hit pose. It starts from the strike's end state (progress 1) and eases into the
     * follow pose, with a jolt layered on top. It overwrites FOLLOW and STRIKE, so out must be a
     * different buffer.
     */
    private static void buildImpactPose(Pose out, int type, float progress, float power, boolean finisher, float renderTime) {
        buildFollowPose(FOLLOW, type, power, finisher, renderTime);
        buildStrikePose(STRIKE, type, 1.0f, power, finisher, renderTime);

        // The sine pulse is 0 at both ends and 1 at progress 0.5, so the jolt rises and falls
        // within the phase.
        float pulse = (float) Math.sin(progress * PI);
        float settle = smoothStep(progress);
        interpolate(out, STRIKE, FOLLOW, settle);

        // Jolt size grows with power and finisher. At power 1 with a finisher and progress 0.5:
        // (0.08 + 0.12 + 0.09) × 1 = 0.29, so rightArmX drops by 0.29 and bodyY rises by 0.522.
        float shock = (0.08f + power * 0.12f + (finisher ? 0.09f : 0.0f)) * pulse;
        out.bodyX -= shock * 0.6f;
        out.bodyY += shock * 1.8f;
        out.headX -= shock * 0.28f;
        out.rightArmX -= shock;
        out.leftArmX -= shock * 0.72f;
        out.rightLegX += shock * 0.32f;
        out.leftLegX -= shock * 0.2f;
    }

    /**
     * Fills pose with the wind-up stance for a type, in radians. The pose is reset first, so
     * fields a case does not set stay 0. Breath is added to the right arm and subtracted from the
     * left, so the arms sway in opposite directions.
     */
    private static void buildChargePose(Pose pose, int type, float renderTime, float power) {
        pose.reset();
        // An idle breathing sway with a period of 2π / 0.2 ≈ 31.4 ticks. Its amplitude runs from
        // 0.018 at power 0 to 0.030 at power 1.
        float breath = (float) Math.sin(renderTime * 0.2f) * (0.018f + power * 0.012f);
        // A fast shake with a period of about 4.65 ticks, added only when power is at least 0.98
        // (nearly full charge).
        float tremor = power >= 0.98f ? (float) Math.sin(renderTime * 1.35f) * 0.015f : 0.0f;
        // Shared defaults for the head tilt and leg spread. Several cases overwrite them; case 24,
        // for instance, zeroes headX.
        pose.headX = -0.04f - power * 0.05f;
        pose.rightLegZ = 0.10f;
        pose.leftLegZ = -0.10f;

        // Types 3 and 4 share a pose, as do 10 and 11. Any type without a case gets the default
        // stance.
        switch (type) {
            case 2:
                pose.bodyY = -0.20f;
                pose.bodyX = 0.08f;
                pose.rightArmX = -1.18f + breath;
                pose.rightArmY = -0.52f;
                pose.rightArmZ = 0.78f + tremor;
                pose.leftArmX = -1.18f - breath;
                pose.leftArmY = 0.52f;
                pose.leftArmZ = -0.78f - tremor;
                pose.rightLegX = -0.15f;
                pose.leftLegX = 0.15f;
                break;
            case 3:
            case 4:
                pose.bodyY = -0.48f;
                pose.bodyZ = -0.08f;
                pose.rightArmX = -1.86f + breath;
                pose.rightArmY = -0.28f;
                pose.rightArmZ = 0.62f + tremor;
                pose.leftArmX = -1.34f - breath;
                pose.leftArmY = 0.34f;
                pose.leftArmZ = -0.46f;
                pose.rightLegX = -0.22f;
                pose.leftLegX = 0.18f;
                break;
            case 5:
                pose.bodyX = 0.34f;
                pose.bodyY = -0.24f;
                pose.rightArmX = 0.44f + breath;
                pose.rightArmY = -0.25f;
                pose.rightArmZ = 0.28f;
                pose.leftArmX = -0.58f - breath;
                pose.leftArmY = 0.24f;
                pose.leftArmZ = -0.20f;
                pose.rightLegX = -0.48f;
                pose.leftLegX = -0.26f;
                pose.rightLegZ = 0.16f;
                pose.leftLegZ = -0.16f;
                break;
            case 6:
                pose.bodyX = 0.12f;
                pose.bodyY = -0.16f;
                pose.rightArmX = -1.48f + breath;
                pose.rightArmY = -0.10f;
                pose.rightArmZ = 0.18f;
                pose.leftArmX = -1.32f - breath;
                pose.leftArmY = 0.16f;
                pose.leftArmZ = -0.18f;
                pose.rightLegX = -0.35f;
                pose.leftLegX = 0.28f;
                break;
            case 7:
                pose.bodyX = 0.10f;
                pose.bodyY = 0.08f;
                pose.rightArmX = -1.38f + breath;
                pose.rightArmY = -0.62f;
                pose.rightArmZ = 0.82f;
                pose.leftArmX = -1.38f - breath;
                pose.leftArmY = 0.62f;
                pose.leftArmZ = -0.82f;
                pose.rightLegX = -0.30f;
                pose.leftLegX = 0.30f;
                break;
            case 8:
                pose.bodyX = 0.08f;
                pose.bodyY = -0.18f;
                pose.rightArmX = -1.55f + breath * 0.25f;
                pose.rightArmY = -0.58f;
                pose.rightArmZ = 0.30f;
                pose.leftArmX = -0.55f;
                pose.leftArmY = 0.48f;
                pose.leftArmZ = -0.18f;
                pose.rightLegX = -0.14f;
                pose.leftLegX = 0.17f;
                break;
            case 9:
                pose.bodyX = -0.10f;
                pose.bodyY = type == 9 ? -0.16f : -0.08f;
                pose.rightArmX = -2.38f + breath;
                pose.rightArmY = -0.16f;
                pose.rightArmZ = 0.34f + tremor;
                pose.leftArmX = -2.30f - breath;
                pose.leftArmY = 0.16f;
                pose.leftArmZ = -0.34f - tremor;
                pose.rightLegX = -0.20f;
                pose.leftLegX = 0.20f;
                break;
            case 10:
            case 11:
                pose.bodyX = 0.06f;
                pose.bodyY = -0.34f;
                pose.bodyZ = 0.06f;
                pose.rightArmX = -1.64f + breath;
                pose.rightArmY = -0.70f;
                pose.rightArmZ = 0.88f + tremor;
                pose.leftArmX = -1.64f - breath;
                pose.leftArmY = 0.70f;
                pose.leftArmZ = -0.88f - tremor;
                pose.rightLegX = -0.26f;
                pose.leftLegX = 0.24f;
                break;
            case 12:
                pose.bodyX = 0.08f;
                pose.bodyY = -0.82f;
                pose.rightArmX = -1.12f + breath;
                pose.rightArmY = -0.78f;
                pose.rightArmZ = 0.52f;
                pose.leftArmX = -1.02f - breath;
                pose.leftArmY = 0.66f;
                pose.leftArmZ = -0.48f;
                pose.rightLegX = -0.28f;
                pose.leftLegX = 0.24f;
                break;
            case 13:
                pose.bodyX = 0.16f;
                pose.bodyY = -0.04f;
                pose.rightArmX = -1.42f + breath;
                pose.rightArmY = -0.18f;
                pose.rightArmZ = 0.12f;
                pose.leftArmX = -1.42f - breath;
                pose.leftArmY = 0.18f;
                pose.leftArmZ = -0.12f;
                pose.rightLegX = -0.24f;
                pose.leftLegX = 0.20f;
                pose.rightLegZ = 0.14f;
                pose.leftLegZ = -0.14f;
                break;
            case 14:
                pose.bodyX = 0.08f;
                pose.headX = 0.10f;
                pose.rightArmX = -0.52f + breath * 0.35f;
                pose.rightArmY = -0.78f;
                pose.rightArmZ = 1.02f;
                pose.leftArmX = -0.52f - breath * 0.35f;
                pose.leftArmY = 0.78f;
                pose.leftArmZ = -1.02f;
                pose.rightLegX = 0.16f;
                pose.leftLegX = -0.16f;
                break;
            case 15:
                pose.bodyX = 0.10f;
                pose.bodyY = -0.72f;
                pose.rightArmX = -1.64f + breath;
                pose.rightArmY = -0.46f;
                pose.rightArmZ = 0.54f;
                pose.leftArmX = -1.48f - breath;
                pose.leftArmY = 0.42f;
                pose.leftArmZ = -0.48f;
                pose.rightLegX = -0.36f;
                pose.leftLegX = 0.30f;
                break;
            case 16:
                pose.bodyX = -0.18f;
                pose.bodyY = -0.08f;
                pose.headX = 0.08f;
                pose.rightArmX = -2.72f + breath * 0.45f;
                pose.rightArmY = -0.24f;
                pose.rightArmZ = 0.28f + tremor;
                pose.leftArmX = -2.72f - breath * 0.45f;
                pose.leftArmY = 0.24f;
                pose.leftArmZ = -0.28f - tremor;
                pose.rightLegX = -0.34f;
                pose.leftLegX = 0.28f;
                pose.rightLegZ = 0.18f;
                pose.leftLegZ = -0.18f;
                break;
            case 17:
                pose.bodyX = 0.12f;
                pose.bodyY = -0.30f;
                pose.rightArmX = -0.38f + breath;
                pose.rightArmY = -0.92f;
                pose.rightArmZ = 0.66f;
                pose.leftArmX = -1.08f - breath;
                pose.leftArmY = 0.28f;
                pose.leftArmZ = -0.22f;
                pose.rightLegX = -0.32f;
                pose.leftLegX = 0.28f;
                break;
            case 18:
                pose.bodyX = 0.28f;
                pose.bodyY = -0.12f;
                pose.rightArmX = -0.24f + breath;
                pose.rightArmY = -1.06f;
                pose.rightArmZ = 0.54f;
                pose.leftArmX = -1.30f - breath;
                pose.leftArmY = 0.18f;
                pose.leftArmZ = -0.16f;
                pose.rightLegX = -0.56f;
                pose.leftLegX = 0.34f;
                break;
            case 19:
                pose.bodyX = 0.20f;
                pose.bodyY = -0.42f;
                pose.rightArmX = -1.92f + breath;
                pose.rightArmY = -0.44f;
                pose.rightArmZ = 0.38f;
                pose.leftArmX = -0.84f - breath;
                pose.leftArmY = 0.36f;
                pose.leftArmZ = -0.28f;
                pose.rightLegX = -0.46f;
                pose.leftLegX = 0.24f;
                break;
            case 20:
                pose.bodyX = 0.14f;
                pose.rightArmX = -1.18f + breath;
                pose.rightArmY = -0.16f;
                pose.rightArmZ = 0.18f;
                pose.leftArmX = -1.18f - breath;
                pose.leftArmY = 0.16f;
                pose.leftArmZ = -0.18f;
                pose.rightLegX = -0.30f;
                pose.leftLegX = 0.26f;
                break;
            case 21:
                pose.bodyX = 0.04f;
                pose.headX = -0.08f;
                pose.rightArmX = -1.26f + breath * 0.45f;
                pose.rightArmY = -0.30f;
                pose.rightArmZ = 0.28f;
                pose.leftArmX = -0.52f - breath * 0.35f;
                pose.leftArmY = 0.42f;
                pose.leftArmZ = -0.36f;
                break;
            case 22:
                pose.bodyX = 0.02f;
                pose.headX = -0.10f;
                pose.rightArmX = -1.18f + breath * 0.60f;
                pose.rightArmY = -0.74f;
                pose.rightArmZ = 0.72f;
                pose.leftArmX = -1.18f - breath * 0.60f;
                pose.leftArmY = 0.74f;
                pose.leftArmZ = -0.72f;
                pose.rightLegX = -0.12f;
                pose.leftLegX = 0.12f;
                break;
            case 23:
                pose.bodyX = -0.04f;
                pose.headX = -0.14f;
                pose.rightArmX = -2.18f + breath * 0.50f;
                pose.rightArmY = -0.46f;
                pose.rightArmZ = 0.54f + tremor;
                pose.leftArmX = -1.62f - breath * 0.50f;
                pose.leftArmY = 0.62f;
                pose.leftArmZ = -0.62f - tremor;
                pose.rightLegX = -0.16f;
                pose.leftLegX = 0.16f;
                break;
            case 24: {
                // power doubles as the dodge side selector here
                float direction = power >= 0.5f ? -1.0f : 1.0f;
                // The dodge stance ignores the power-based head tilt set above and turns the head
                // 0.80 toward the chosen side. Power 0.7 gives direction −1, so headY is −0.80.
                pose.headX = 0.0f;
                pose.headY = 0.80f * direction;
                pose.bodyY = 0.20f * direction;
                pose.rightArmX = -0.18f;
                pose.leftArmX = 0.18f;
                pose.rightArmY = 0.10f * direction;
                pose.leftArmY = 0.10f * direction;
                pose.rightLegX = 0.10f;
                pose.leftLegX = -0.10f;
                pose.rightLegZ = 0.04f * direction;
                pose.leftLegZ = -0.04f * direction;
                break;
            }
            case 25:
                pose.bodyX = -0.18f;
                pose.bodyY = -0.10f;
                pose.headX = 0.08f;
                pose.rightArmX = -2.70f + breath * 0.40f;
                pose.rightArmY = -0.22f;
                pose.rightArmZ = 0.28f + tremor;
                pose.leftArmX = -2.70f - breath * 0.40f;
                pose.leftArmY = 0.22f;
                pose.leftArmZ = -0.28f - tremor;
                pose.rightLegX = -0.30f;
                pose.leftLegX = 0.24f;
                pose.rightLegZ = 0.17f;
                pose.leftLegZ = -0.17f;
                break;
            case 26:
                pose.bodyX = -0.24f;
                pose.bodyY = -0.18f;
                pose.headX = 0.14f;
                pose.rightArmX = -2.88f + breath * 0.35f;
                pose.rightArmY = -0.46f;
                pose.rightArmZ = 0.52f + tremor;
                pose.leftArmX = -2.52f - breath * 0.35f;
                pose.leftArmY = 0.28f;
                pose.leftArmZ = -0.38f - tremor;
                pose.rightLegX = -0.52f;
                pose.leftLegX = 0.42f;
                pose.rightLegZ = 0.20f;
                pose.leftLegZ = -0.20f;
                break;
            case 27:
                pose.bodyX = 0.18f;
                pose.bodyY = -0.38f;
                pose.headX = -0.05f;
                pose.rightArmX = -1.82f + breath * 0.30f;
                pose.rightArmY = -0.62f;
                pose.rightArmZ = 0.36f + tremor;
                pose.leftArmX = -0.88f - breath * 0.22f;
                pose.leftArmY = 0.38f;
                pose.leftArmZ = -0.20f;
                pose.rightLegX = 0.32f;
                pose.leftLegX = -0.42f;
                break;
            case 28:
                pose.bodyX = -0.06f;
                pose.bodyY = -0.20f;
                pose.headX = 0.12f;
                pose.rightArmX = -2.96f + breath * 0.18f;
                pose.rightArmY = -0.34f;
                pose.rightArmZ = 0.78f + tremor;
                pose.leftArmX = -1.36f - breath * 0.18f;
                pose.leftArmY = 0.26f;
                pose.leftArmZ = -0.24f;
                pose.rightLegX = -0.10f;
                pose.leftLegX = 0.12f;
                break;
            // Fallback wind-up for unlisted types. Only the right arm picks up the tremor.
            default:
                pose.bodyX = 0.06f;
                pose.bodyY = -0.34f;
                pose.bodyZ = -0.06f;
                pose.rightArmX = -1.28f + breath;
                pose.rightArmY = -0.38f;
                pose.rightArmZ = 0.50f + tremor;
                pose.leftArmX = -0.86f - breath;
                pose.leftArmY = 0.38f;
                pose.leftArmZ = -0.34f;
                pose.rightLegX = -0.18f;
                pose.leftLegX = 0.18f;
                break;
        }
    }

    /**
     * Fills pose with the strike stance. progress (0..1) animates only the cases that read it.
     * weight scales the main body twist: 0.90 at power 0, and 0.90 + 0.09 + 0.12 = 1.11 at power
     * 0.5 with a finisher.
     */
    private static void buildStrikePose(Pose pose, int type, float progress, float power, boolean finisher, float renderTime) {
        pose.reset();
        float weight = 0.90f + power * 0.18f + (finisher ? 0.12f : 0.0f);
        pose.headX = 0.04f;

        switch (type) {
            case 2: {
                // sin(5π × progress) runs through 2.5 cycles and returns to 0 at progress 1. The
                // impact pose, which samples progress 1, therefore sees this case with its arms at
                // the −0.30 base.
                float spin = (float) Math.sin(progress * PI * 5.0f);
                pose.bodyY = spin * 0.52f * weight;
                pose.bodyZ = spin * 0.08f;
                pose.rightArmX = -0.30f + spin * 0.96f;
                pose.rightArmY = 0.74f * spin;
                pose.rightArmZ = -0.50f * spin;
                pose.leftArmX = -0.30f - spin * 0.96f;
                pose.leftArmY = -0.74f * spin;
                pose.leftArmZ = 0.50f * spin;
                pose.rightLegX = -spin * 0.18f;
                pose.leftLegX = spin * 0.18f;
                break;
            }
            case 3:
            case 4:
                pose.bodyX = -0.08f;
                pose.bodyY = 0.94f * weight;
                pose.bodyZ = 0.10f;
                pose.rightArmX = 0.18f;
                pose.rightArmY = 1.02f;
                pose.rightArmZ = -0.60f;
                pose.leftArmX = -0.18f;
                pose.leftArmY = -0.78f;
                pose.leftArmZ = 0.46f;
                pose.rightLegX = 0.24f;
                pose.leftLegX = -0.18f;
                break;
            case 5:
                pose.bodyX = -0.20f;
                pose.bodyY = 0.28f;
                pose.rightArmX = -2.48f;
                pose.rightArmY = 0.24f;
                pose.rightArmZ = -0.22f;
                pose.leftArmX = -1.64f;
                pose.leftArmY = -0.18f;
                pose.leftArmZ = 0.18f;
                pose.rightLegX = 0.24f;
                pose.leftLegX = -0.18f;
                break;
            case 6:
                pose.bodyX = 0.28f;
                pose.bodyY = 0.04f;
                pose.rightArmX = -1.72f;
                pose.rightArmY = 0.02f;
                pose.rightArmZ = -0.04f;
                pose.leftArmX = -1.58f;
                pose.leftArmY = -0.04f;
                pose.leftArmZ = 0.04f;
                pose.rightLegX = 0.42f;
                pose.leftLegX = -0.38f;
                break;
            case 7:
                pose.bodyX = -0.12f;
                pose.bodyY = 1.02f * weight;
                pose.rightArmX = 0.34f;
                pose.rightArmY = 1.02f;
                pose.rightArmZ = -0.72f;
                pose.leftArmX = -0.32f;
                pose.leftArmY = -0.88f;
                pose.leftArmZ = 0.60f;
                pose.rightLegX = 0.32f;
                pose.leftLegX = -0.30f;
                break;
            case 8: {
                // Three full cycles over the phase. At progress 1, forward is 0 and side is 1,
                // which is the state the impact pose starts from.
                float angle = progress * PI * 6.0f;
                float forward = (float) Math.sin(angle);
                float side = (float) Math.cos(angle);
                pose.bodyX = -0.06f + side * 0.15f;
                pose.bodyY = forward * 0.32f;
                pose.rightArmX = -0.75f + forward * 0.92f * weight;
                pose.rightArmY = side * 0.45f;
                pose.rightArmZ = -0.34f + side * 0.38f;
                pose.leftArmX = -0.55f - forward * 0.46f * weight;
                pose.leftArmY = -side * 0.32f;
                pose.leftArmZ = 0.22f;
                pose.rightLegX = 0.14f + side * 0.12f;
                pose.leftLegX = -0.12f - side * 0.10f;
                break;
            }
            case 9: {
                float bridge = 1.18f;
                pose.bodyX = -0.10f;
                pose.bodyY = 0.84f * weight;
                pose.rightArmX = 0.42f;
                pose.rightArmY = bridge;
                pose.rightArmZ = -0.66f;
                pose.leftArmX = 0.22f;
                pose.leftArmY = -bridge;
                pose.leftArmZ = 0.66f;
                pose.rightLegX = 0.32f;
                pose.leftLegX = -0.28f;
                break;
            }
            case 10:
            case 11: {
                // sin(3π × progress) ends at 0. At progress 1 only the fixed terms remain, so
                // bodyY is 1.04 × weight.
                float tear = (float) Math.sin(progress * PI * 3.0f);
                pose.bodyY = 1.04f * weight + tear * 0.22f;
                pose.bodyZ = tear * 0.10f;
                pose.rightArmX = 0.28f + tear * 0.46f;
                pose.rightArmY = 1.12f;
                pose.rightArmZ = -0.76f;
                pose.leftArmX = 0.10f - tear * 0.46f;
                pose.leftArmY = -1.12f;
                pose.leftArmZ = 0.76f;
                pose.rightLegX = 0.30f;
                pose.leftLegX = -0.26f;
                break;
            }
            case 12: {
                // One full body turn over the phase, offset by the charge twist of −0.82. The wrap
                // keeps bodyY in [−π, π). At progress 0.75, −0.82 + 4.712 = 3.892 wraps to −2.391.
                float spin = progress * PI * 2.0f;
                pose.bodyY = wrapRadians(-0.82f + spin);
                pose.bodyZ = (float) Math.sin(spin) * 0.12f;
                pose.rightArmX = -1.22f;
                pose.rightArmY = 1.12f;
                pose.rightArmZ = -0.42f;
                pose.leftArmX = -1.12f;
                pose.leftArmY = -1.04f;
                pose.leftArmZ = 0.42f;
                pose.rightLegX = (float) Math.sin(spin) * 0.22f;
                pose.leftLegX = -(float) Math.sin(spin) * 0.22f;
                break;
            }
            case 13: {
                pose.bodyX = 0.20f;
                pose.rightArmX = -1.52f;
                pose.rightArmY = -0.12f;
                pose.leftArmX = -1.52f;
                pose.leftArmY = 0.12f;
                pose.rightLegX = -0.22f;
                pose.leftLegX = 0.18f;
                break;
            }
            case 14:
                pose.bodyX = 0.18f;
                pose.rightArmX = 0.22f;
                pose.rightArmY = -1.10f;
                pose.rightArmZ = 1.18f;
                pose.leftArmX = 0.22f;
                pose.leftArmY = 1.10f;
                pose.leftArmZ = -1.18f;
                pose.rightLegX = 0.28f;
                pose.leftLegX = -0.24f;
                break;
            case 15:
                pose.bodyX = -0.06f;
                pose.bodyY = 1.18f * weight;
                pose.bodyZ = 0.12f;
                pose.rightArmX = 0.36f;
                pose.rightArmY = 1.22f;
                pose.rightArmZ = -0.76f;
                pose.leftArmX = 0.18f;
                pose.leftArmY = -1.10f;
                pose.leftArmZ = 0.70f;
                pose.rightLegX = 0.38f;
                pose.leftLegX = -0.34f;
                break;
            case 16: {
                // Reaches 1 at progress 0.62 and holds. lerpAngle goes the short way, so −2.72 →
                // 0.92 (a gap of 3.64, which is more than π) travels through −π instead. At
                // collapse 1, rightArmX is about −5.36, the same direction as 0.92.
                float collapse = cubicOut(clamp(progress / 0.62f, 0.0f, 1.0f));
                pose.bodyX = 0.56f * collapse;
                pose.bodyY = 0.10f;
                pose.headX = 0.22f * collapse;
                pose.rightArmX = lerpAngle(-2.72f, 0.92f, collapse);
                pose.rightArmY = lerpAngle(-0.24f, 0.08f, collapse);
                pose.rightArmZ = lerpAngle(0.28f, -0.10f, collapse);
                pose.leftArmX = lerpAngle(-2.72f, 0.92f, collapse);
                pose.leftArmY = lerpAngle(0.24f, -0.08f, collapse);
                pose.leftArmZ = lerpAngle(-0.28f, 0.10f, collapse);
                pose.rightLegX = 0.44f;
                pose.leftLegX = -0.38f;
                break;
            }
            case 17:
                pose.bodyX = 0.32f;
                pose.bodyY = 0.18f;
                pose.rightArmX = -1.62f;
                pose.rightArmY = 0.02f;
                pose.rightArmZ = -0.02f;
                pose.leftArmX = 0.34f;
                pose.leftArmY = 0.36f;
                pose.leftArmZ = -0.22f;
                pose.rightLegX = 0.48f;
                pose.leftLegX = -0.42f;
                break;
            case 18:
                pose.bodyX = 0.52f;
                pose.bodyY = 0.08f;
                pose.rightArmX = -1.78f;
                pose.rightArmY = 0.0f;
                pose.rightArmZ = 0.0f;
                pose.leftArmX = 0.62f;
                pose.leftArmY = 0.48f;
                pose.leftArmZ = -0.34f;
                pose.rightLegX = 0.66f;
                pose.leftLegX = -0.56f;
                break;
            case 19: {
                float drop = (float) Math.sin(progress * PI * 2.0f);
                pose.bodyX = -0.12f;
                pose.bodyY = 0.48f + drop * 0.18f;
                pose.rightArmX = -2.52f + drop * 0.20f;
                pose.rightArmY = 0.26f;
                pose.rightArmZ = -0.18f;
                pose.leftArmX = -1.42f - drop * 0.18f;
                pose.leftArmY = -0.24f;
                pose.leftArmZ = 0.16f;
                pose.rightLegX = 0.38f;
                pose.leftLegX = -0.32f;
                break;
            }
            case 20:
                pose.bodyX = 0.34f;
                pose.rightArmX = -1.72f;
                pose.rightArmY = -0.10f;
                pose.rightArmZ = 0.06f;
                pose.leftArmX = -1.72f;
                pose.leftArmY = 0.10f;
                pose.leftArmZ = -0.06f;
                pose.rightLegX = 0.42f;
                pose.leftLegX = -0.38f;
                break;
            case 21:
                pose.bodyX = -0.06f;
                pose.bodyY = 0.22f;
                pose.rightArmX = -2.10f;
                pose.rightArmY = 0.28f;
                pose.rightArmZ = -0.18f;
                pose.leftArmX = -1.24f;
                pose.leftArmY = -0.28f;
                pose.leftArmZ = 0.18f;
                break;
            case 22:
                pose.bodyX = -0.10f;
                pose.bodyY = 0.34f;
                pose.rightArmX = -1.86f;
                pose.rightArmY = 0.92f;
                pose.rightArmZ = -0.62f;
                pose.leftArmX = -1.86f;
                pose.leftArmY = -0.92f;
                pose.leftArmZ = 0.62f;
                break;
            case 23:
                pose.bodyX = -0.16f;
                pose.bodyY = 0.52f;
                pose.headX = -0.20f;
                pose.rightArmX = -2.46f;
                pose.rightArmY = 0.74f;
                pose.rightArmZ = -0.58f;
                pose.leftArmX = -2.12f;
                pose.leftArmY = -0.74f;
                pose.leftArmZ = 0.58f;
                pose.rightLegX = 0.18f;
                pose.leftLegX = -0.18f;
                break;
            case 24: {
                float direction = power >= 0.5f ? -1.0f : 1.0f;
                pose.headX = 0.0f;
                pose.headY = 0.80f * direction;
                pose.bodyY = 0.22f * direction;
                pose.rightArmX = -0.12f;
                pose.leftArmX = 0.12f;
                pose.rightArmY = 0.08f * direction;
                pose.leftArmY = 0.08f * direction;
                pose.rightLegX = 0.08f;
                pose.leftLegX = -0.08f;
                break;
            }
            case 25: {
                // The same short-way swing as case 16, finishing by progress 0.58. For rightArmX,
                // −2.70 → 1.00 ends near −5.28.
                float hammer = cubicOut(clamp(progress / 0.58f, 0.0f, 1.0f));
                pose.bodyX = 0.62f * hammer;
                pose.bodyY = 0.12f;
                pose.headX = 0.24f * hammer;
                pose.rightArmX = lerpAngle(-2.70f, 1.00f, hammer);
                pose.rightArmY = lerpAngle(-0.22f, 0.08f, hammer);
                pose.rightArmZ = lerpAngle(0.28f, -0.10f, hammer);
                pose.leftArmX = lerpAngle(-2.70f, 0.96f, hammer);
                pose.leftArmY = lerpAngle(0.22f, -0.08f, hammer);
                pose.leftArmZ = lerpAngle(-0.28f, 0.10f, hammer);
                pose.rightLegX = 0.46f;
                pose.leftLegX = -0.40f;
                break;
            }
            case 26: {
                // The dive completes at progress 0.56, and the rebound then pulls the body and
                // arms back slightly over the remaining 0.44.
                float dive = cubicOut(clamp(progress / 0.56f, 0.0f, 1.0f));
                float rebound = cubicOut(clamp((progress - 0.56f) / 0.44f, 0.0f, 1.0f));
                pose.bodyX = lerpAngle(-0.22f, 0.94f, dive) - rebound * 0.28f;
                pose.bodyY = 0.10f;
                pose.headX = lerpAngle(0.10f, 0.34f, dive);
                pose.rightArmX = lerpAngle(-2.88f, 1.18f, dive) - rebound * 0.22f;
                pose.rightArmY = lerpAngle(-0.46f, 0.14f, dive);
                pose.rightArmZ = lerpAngle(0.52f, -0.18f, dive);
                pose.leftArmX = lerpAngle(-2.52f, 1.02f, dive) - rebound * 0.18f;
                pose.leftArmY = lerpAngle(0.28f, -0.10f, dive);
                pose.leftArmZ = lerpAngle(-0.38f, 0.16f, dive);
                pose.rightLegX = lerpAngle(-0.42f, 0.58f, dive);
                pose.leftLegX = lerpAngle(0.38f, -0.52f, dive);
                pose.rightLegZ = 0.16f * (1.0f - rebound);
                pose.leftLegZ = -0.16f * (1.0f - rebound);
                break;
            }
            case 27: {
                // The cut completes by progress 0.46. The settle then eases the right arm and body
                // partway back by progress 1.
                float cut = cubicOut(clamp(progress / 0.46f, 0.0f, 1.0f));
                float settle = cubicOut(clamp((progress - 0.46f) / 0.54f, 0.0f, 1.0f));
                pose.bodyX = 0.30f + cut * 0.34f - settle * 0.18f;
                pose.bodyY = lerpAngle(-0.42f, 0.54f, cut) - settle * 0.18f;
                pose.bodyZ = -0.10f + cut * 0.16f;
                pose.rightArmX = lerpAngle(-1.82f, 0.34f, cut) - settle * 0.24f;
                pose.rightArmY = lerpAngle(-0.62f, 1.08f, cut) - settle * 0.42f;
                pose.rightArmZ = lerpAngle(0.36f, -0.72f, cut) + settle * 0.26f;
                pose.leftArmX = lerpAngle(-0.88f, -0.26f, cut);
                pose.leftArmY = lerpAngle(0.38f, -0.52f, cut);
                pose.rightLegX = 0.52f;
                pose.leftLegX = -0.48f;
                break;
            }
            case 28: {
                // The rise completes at 0.55 and the settle runs over the last 0.45. The gap from
                // −2.96 to 0.18 is just under π, so this arm swings forward without wrapping.
                float rise = cubicOut(clamp(progress / 0.55f, 0.0f, 1.0f));
                float settle = cubicOut(clamp((progress - 0.55f) / 0.45f, 0.0f, 1.0f));
                pose.bodyX = lerpAngle(-0.06f, 0.52f, rise) - settle * 0.10f;
                pose.bodyY = -0.18f + rise * 0.14f;
                pose.bodyZ = 0.04f + settle * 0.12f;
                pose.headX = lerpAngle(0.12f, -0.02f, rise);
                pose.rightArmX = lerpAngle(-2.96f, 0.18f, rise) - settle * 0.20f;
                pose.rightArmY = lerpAngle(-0.34f, 1.20f, rise) - settle * 0.28f;
                pose.rightArmZ = lerpAngle(0.78f, -0.64f, rise) + settle * 0.20f;
                pose.leftArmX = lerpAngle(-1.36f, -0.40f, rise);
                pose.leftArmY = lerpAngle(0.26f, -0.62f, rise);
                pose.leftArmZ = lerpAngle(-0.24f, 0.12f, rise);
                pose.rightLegX = lerpAngle(-0.10f, 0.40f, rise);
                pose.leftLegX = lerpAngle(0.12f, -0.36f, rise);
                break;
            }
            default:
                pose.bodyX = -0.06f;
                pose.bodyY = 0.78f * weight;
                pose.bodyZ = 0.08f;
                pose.rightArmX = 0.48f;
                pose.rightArmY = 0.76f;
                pose.rightArmZ = -0.46f;
                pose.leftArmX = -0.32f;
                pose.leftArmY = -0.42f;
                pose.leftArmZ = 0.24f;
                pose.rightLegX = 0.28f;
                pose.leftLegX = -0.22f;
                break;
        }
        // Applied after the switch for every type, so each strike pose ends with the same slight
        // outward leg splay.
        pose.rightLegZ = 0.08f;
        pose.leftLegZ = -0.08f;
    }

    /**
     * Builds the follow-through stance: a shared base that selected types then overwrite. The
     * explicit type checks run before the SwordSkillAnimationTypes predicates, so a number matched
     * earlier never reaches those predicates. The finisher adjustment is applied last, on top of
     * whichever branch ran.
     */
    private static void buildFollowPose(Pose pose, int type, float power, boolean finisher, float renderTime) {
        pose.reset();
        // A slow idle sway with amplitude 0.015 and the same 31.4-tick period as the charge
        // breath. It is added to the right arm and subtracted from the left.
        float settle = (float) Math.sin(renderTime * 0.20f) * 0.015f;
        pose.headX = 0.02f;
        pose.bodyX = -0.04f;
        pose.bodyY = 0.28f;
        pose.bodyZ = 0.04f;
        pose.rightArmX = 0.64f + settle;
        pose.rightArmY = 0.48f;
        pose.rightArmZ = -0.34f;
        pose.leftArmX = -0.38f - settle;
        pose.leftArmY = -0.26f;
        pose.leftArmZ = 0.18f;
        pose.rightLegX = 0.18f;
        pose.leftLegX = -0.15f;
        pose.rightLegZ = 0.06f;
        pose.leftLegZ = -0.06f;
        if (type == 5) {
            pose.rightArmX = -2.10f;
            pose.leftArmX = -1.28f;
            pose.bodyY = 0.18f;
        } else if (type == 6) {
            pose.rightArmX = -1.34f;
            pose.leftArmX = -1.18f;
            pose.bodyX = 0.18f;
            pose.bodyY = 0.02f;
        } else if (type == 2) {
            pose.rightArmX = 0.42f;
            pose.leftArmX = -0.42f;
            pose.rightArmY = 0.52f;
            pose.leftArmY = -0.52f;
        } else if (type == 25) {
            pose.bodyX = 0.24f;
            pose.bodyY = 0.08f;
            pose.rightArmX = 0.84f;
            pose.leftArmX = 0.78f;
            pose.rightLegX = 0.28f;
            pose.leftLegX = -0.24f;
        } else if (type == 27) {
            pose.bodyX = 0.42f;
            pose.bodyY = 0.34f;
            pose.rightArmX = 0.48f;
            pose.rightArmY = 0.92f;
            pose.rightArmZ = -0.58f;
            pose.leftArmX = -0.30f;
            pose.leftArmY = -0.34f;
            pose.rightLegX = 0.34f;
            pose.leftLegX = -0.30f;
        } else if (type == 26) {
            pose.bodyX = 0.72f;
            pose.bodyY = 0.06f;
            pose.headX = 0.30f;
            pose.rightArmX = 1.02f;
            pose.leftArmX = 0.92f;
            pose.rightArmY = 0.12f;
            pose.leftArmY = -0.10f;
            pose.rightLegX = 0.56f;
            pose.leftLegX = -0.48f;
        } else if (type == 12) {
            pose.bodyY = 0.42f;
            pose.rightArmX = -0.78f;
            pose.leftArmX = -0.68f;
        } else if (type == 8
                || type == 9
                || type == 11) {
            pose.bodyY = 0.50f;
            pose.rightArmX = 0.34f;
            pose.leftArmX = 0.18f;
            pose.rightArmY = 0.76f;
            pose.leftArmY = -0.76f;
        } else if (type == 15) {
            pose.bodyY = 0.72f;
            pose.rightArmX = 0.52f;
            pose.leftArmX = 0.34f;
            pose.rightArmY = 0.82f;
            pose.leftArmY = -0.72f;
        } else if (type == 16) {
            pose.bodyX = 0.42f;
            pose.bodyY = 0.06f;
            pose.rightArmX = 0.88f;
            pose.leftArmX = 0.88f;
            pose.rightArmY = 0.06f;
            pose.leftArmY = -0.06f;
            pose.rightLegX = 0.36f;
            pose.leftLegX = -0.32f;
        } else if (SwordSkillAnimationTypes.isDragonFistType(type)) {
            pose.bodyX = 0.28f;
            pose.bodyY = 0.12f;
            pose.rightArmX = -1.42f;
            pose.leftArmX = 0.34f;
            pose.rightLegX = 0.40f;
            pose.leftLegX = -0.34f;
            // Reached only when isDragonFistType accepts 20. That type then holds both arms level
            // at −1.52.
            if (type == 20) {
                pose.rightArmX = -1.52f;
                pose.leftArmX = -1.52f;
            }
        } else if (SwordSkillAnimationTypes.isBlackCoffinType(type)) {
            pose.bodyX = -0.08f;
            pose.bodyY = 0.24f;
            pose.rightArmX = -1.62f;
            pose.leftArmX = -1.42f;
            pose.rightArmY = 0.48f;
            pose.leftArmY = -0.48f;
        } else if (SwordSkillAnimationTypes.isUiDodgeType(type)) {
            // The same side rule as the charge and strike dodge poses: power ≥ 0.5 turns toward
            // −1, anything lower toward +1.
            float direction = power >= 0.50f ? -1.0f : 1.0f;
            pose.headX = 0.0f;
            pose.headY = 0.80f * direction;
            pose.bodyX = 0.0f;
            pose.bodyY = 0.18f * direction;
            pose.bodyZ = 0.0f;
            pose.rightArmX = -0.10f;
            pose.leftArmX = 0.10f;
            pose.rightArmY = 0.08f * direction;
            pose.leftArmY = 0.08f * direction;
            pose.rightLegX = 0.06f;
            pose.leftLegX = -0.06f;
            pose.rightLegZ = 0.03f * direction;
            pose.leftLegZ = -0.03f * direction;
        }
        // Scales whatever bodyY the chosen branch left, dodge included. A bodyY of 0.28 becomes
        // 0.3304, and the body leans back by 0.06.
        if (finisher) {
            pose.bodyY *= 1.18f;
            pose.bodyX -= 0.06f;
        }
    }

    /**
     * Pulls each limb's angles toward the pose by influence. The head is softened: its X and Y
     * targets keep 72% and 78% of the model's own angle, and their amounts are scaled by 0.72 and
     * 0.54. Legs get 86% of the influence.
     */
    private static void applyPose(Pose pose,
                                  ModelRenderer head,
                                  ModelRenderer body,
                                  ModelRenderer rightArm,
                                  ModelRenderer leftArm,
                                  ModelRenderer rightLeg,
                                  ModelRenderer leftLeg,
                                  float influence) {
        // Keeps every downstream lerp amount within 0..1. At blend 1 the arms and body land
        // exactly on the pose.
        float blend = clamp(influence, 0.0f, 1.0f);
        if (head != null) {
            // Worked case: headX 0.5, pose.headX −0.04, blend 1. The target is 0.36 − 0.04 = 0.32,
            // so the result is 0.5 + (−0.18 × 0.72) = 0.3704.
            head.field_78795_f = lerpAngle(head.field_78795_f, head.field_78795_f * 0.72f + pose.headX, blend * 0.72f);
            head.field_78796_g = lerpAngle(head.field_78796_g, head.field_78796_g * 0.78f + pose.headY, blend * 0.54f);
            head.field_78808_h = lerpAngle(head.field_78808_h, pose.headZ, blend * 0.65f);
        }
        blend(body, pose.bodyX, pose.bodyY, pose.bodyZ, blend);
        blend(rightArm, pose.rightArmX, pose.rightArmY, pose.rightArmZ, blend);
        blend(leftArm, pose.leftArmX, pose.leftArmY, pose.leftArmZ, blend);
        blend(rightLeg, pose.rightLegX, pose.rightLegY, pose.rightLegZ, blend * 0.86f);
        blend(leftLeg, pose.leftLegX, pose.leftLegY, pose.leftLegZ, blend * 0.86f);
    }

    /**
     * Lerps each of the part's X, Y and Z angle fields toward the target. A null part or
     * non-positive influence leaves it unchanged.
     */
    private static void blend(ModelRenderer part, float x, float y, float z, float influence) {
        if (part == null || influence <= 0.0f) return;
        part.field_78795_f = lerpAngle(part.field_78795_f, x, influence);
        part.field_78796_g = lerpAngle(part.field_78796_g, y, influence);
        part.field_78808_h = lerpAngle(part.field_78808_h, z, influence);
    }

    private static void copy(Pose to, Pose from) {
        to.set(from);
    }

    /**
     * out may be the same object as from, since each field reads its own from value before
     * overwriting it. If out were the same object as to, the later fields would still be correct,
     * because they read only their own field.
     */
    private static void interpolate(Pose out, Pose from, Pose to, float amount) {
        out.headX = lerpAngle(from.headX, to.headX, amount);
        out.headY = lerpAngle(from.headY, to.headY, amount);
        out.headZ = lerpAngle(from.headZ, to.headZ, amount);
        out.bodyX = lerpAngle(from.bodyX, to.bodyX, amount);
        out.bodyY = lerpAngle(from.bodyY, to.bodyY, amount);
        out.bodyZ = lerpAngle(from.bodyZ, to.bodyZ, amount);
        out.rightArmX = lerpAngle(from.rightArmX, to.rightArmX, amount);
        out.rightArmY = lerpAngle(from.rightArmY, to.rightArmY, amount);
        out.rightArmZ = lerpAngle(from.rightArmZ, to.rightArmZ, amount);
        out.leftArmX = lerpAngle(from.leftArmX, to.leftArmX, amount);
        out.leftArmY = lerpAngle(from.leftArmY, to.leftArmY, amount);
        out.leftArmZ = lerpAngle(from.leftArmZ, to.leftArmZ, amount);
        out.rightLegX = lerpAngle(from.rightLegX, to.rightLegX, amount);
        out.rightLegY = lerpAngle(from.rightLegY, to.rightLegY, amount);
        out.rightLegZ = lerpAngle(from.rightLegZ, to.rightLegZ, amount);
        out.leftLegX = lerpAngle(from.leftLegX, to.leftLegX, amount);
        out.leftLegY = lerpAngle(from.leftLegY, to.leftLegY, amount);
        out.leftLegZ = lerpAngle(from.leftLegZ, to.leftLegZ, amount);
    }

    /**
     * Eases out, steep at first and flat near 1. 0.5 gives 1 − 0.5³ = 0.875; input is clamped to
     * 0..1.
     */
    private static float cubicOut(float value) {
        float inverse = 1.0f - clamp(value, 0.0f, 1.0f);
        return 1.0f - inverse * inverse * inverse;
    }

    /**
     * The classic 3v² − 2v³ curve, with zero slope at 0 and 1. It maps 0.25 to 0.15625 and 0.5 to
     * 0.5.
     */
    private static float smoothStep(float value) {
        float v = clamp(value, 0.0f, 1.0f);
        return v * v * (3.0f - 2.0f * v);
    }

    /**
     * Steps toward target by at most maxChange without overshooting. From 0.9 toward 1 with step
     * 0.24 it returns 1, not 1.14.
     */
    private static float approach(float value, float target, float maxChange) {
        if (value < target) return Math.min(target, value + maxChange);
        if (value > target) return Math.max(target, value - maxChange);
        return value;
    }

    /**
     * Moves by the wrapped difference, so it takes the shorter way around the circle. The result
     * itself is not wrapped and can lie outside ±π; −2.72 → 0.92 at amount 1 gives about −5.36.
     */
    private static float lerpAngle(float from, float to, float amount) {
        return from + wrapRadians(to - from) * clamp(amount, 0.0f, 1.0f);
    }

    /**
     * Brings the angle into [−π, π) by whole turns. 4.0 becomes 4.0 − 6.283 = −2.283.
     */
    private static float wrapRadians(float angle) {
        while (angle >= PI) angle -= PI * 2.0f;
        while (angle < -PI) angle += PI * 2.0f;
        return angle;
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Copies all six of the three angle fields and the three further fields of ModelRenderer, so
     * the target matches the source in both rotation and placement.
     */
    private static void copyAngles(ModelRenderer source, ModelRenderer target) {
        if (source == null || target == null) return;
        target.field_78795_f = source.field_78795_f;
        target.field_78796_g = source.field_78796_g;
        target.field_78808_h = source.field_78808_h;
        target.field_78800_c = source.field_78800_c;
        target.field_78797_d = source.field_78797_d;
        target.field_78798_e = source.field_78798_e;
    }

    /**
     * Builds each class's ModelAccess once under a lock. Classes with missing limbs are cached
     * too, so their error prints once and later frames return straight after the usable check.
     */
    private static ModelAccess access(Class<?> type) {
        synchronized (ACCESS) {
            ModelAccess cached = ACCESS.get(type);
            if (cached == null) {
                cached = new ModelAccess(type);
                ACCESS.put(type, cached);
            }
            return cached;
        }
    }

    /**
     * Tries each name in order. For each, it walks from the class up through its superclasses and
     * returns the first declared field found, made accessible. Any failure moves to the
     * superclass. It returns null if no name matches at any level.
     */
    private static Field findField(Class<?> type, String... names) {
        for (String name : names) {
            Class<?> current = type;
            while (current != null) {
                try {
                    Field field = current.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (Throwable ignored) {
                    current = current.getSuperclass();
                }
            }
        }
        return null;
    }

    /**
     * Resolved reflective handles to one model class's limb fields. It is immutable after
     * construction, and shared across frames through ACCESS.
     */
    private static final class ModelAccess {
        final Field head;
        final Field headwear;
        final Field body;
        final Field rightArm;
        final Field leftArm;
        final Field rightLeg;
        final Field leftLeg;
        /**
         * Only the four limbs are required. Head, headwear and body may be null, and those parts
         * are simply skipped when posing.
         */
        final boolean usable;

        ModelAccess(Class<?> type) {
            head = findField(type, "field_78116_c", "bipedHead");
            headwear = findField(type, "field_78114_d", "bipedHeadwear");
            // Candidate names are tried in list order, and the first one found anywhere in the
            // hierarchy wins.
            body = findField(type, "B1", "field_78115_e", "bipedBody", "body");
            rightArm = findField(type, "RA", "field_78112_f", "bipedRightArm", "rightarm");
            leftArm = findField(type, "LA", "field_78113_g", "bipedLeftArm", "leftarm");
            rightLeg = findField(type, "RL", "field_78123_h", "bipedRightLeg", "rightleg");
            leftLeg = findField(type, "LL", "field_78124_i", "bipedLeftLeg", "leftleg");
            usable = rightArm != null && leftArm != null && rightLeg != null && leftLeg != null;
            if (!usable) {
                System.err.println("[HexColorText] Sword animation could not resolve active limbs for " + type.getName());
            }
        }

        /**
         * Reads a limb from the model. It returns null when the field or model is null, when the
         * value is not a ModelRenderer, or when the read throws.
         */
        ModelRenderer get(Field field, Object object) {
            if (field == null || object == null) return null;
            try {
                Object value = field.get(object);
                return value instanceof ModelRenderer ? (ModelRenderer) value : null;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Target angles in radians for six parts. The builders never assign the leg Y fields, so those
     * stay 0 after reset, and applyPose pulls leg Y toward 0 by the leg influence.
     */
    private static final class Pose {
        float headX, headY, headZ;
        float bodyX, bodyY, bodyZ;
        float rightArmX, rightArmY, rightArmZ;
        float leftArmX, leftArmY, leftArmZ;
        float rightLegX, rightLegY, rightLegZ;
        float leftLegX, leftLegY, leftLegZ;

        void reset() {
            headX = headY = headZ = 0.0f;
            bodyX = bodyY = bodyZ = 0.0f;
            rightArmX = rightArmY = rightArmZ = 0.0f;
            leftArmX = leftArmY = leftArmZ = 0.0f;
            rightLegX = rightLegY = rightLegZ = 0.0f;
            leftLegX = leftLegY = leftLegZ = 0.0f;
        }

        /**
         * A field-by-field copy; the two poses share no state afterwards.
         */
        void set(Pose other) {
            headX = other.headX; headY = other.headY; headZ = other.headZ;
            bodyX = other.bodyX; bodyY = other.bodyY; bodyZ = other.bodyZ;
            rightArmX = other.rightArmX; rightArmY = other.rightArmY; rightArmZ = other.rightArmZ;
            leftArmX = other.leftArmX; leftArmY = other.leftArmY; leftArmZ = other.leftArmZ;
            rightLegX = other.rightLegX; rightLegY = other.rightLegY; rightLegZ = other.rightLegZ;
            leftLegX = other.leftLegX; leftLegY = other.leftLegY; leftLegZ = other.leftLegZ;
        }
    }
}
