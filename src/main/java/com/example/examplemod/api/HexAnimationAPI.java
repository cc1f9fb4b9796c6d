package com.example.examplemod.api;

import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketSwordSkillAnimationSync;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.util.Locale;

import net.minecraft.entity.EntityLivingBase;

/**
 * Plays the combat pose animations (charge, cast, impact) of a named technique on any living
 * entity, players and CustomNPCs fighters alike: clients near the entity receive the sword skill
 * animation message for its entity id. Power is 0..1.
 */
public final class HexAnimationAPI {

    private static final double RANGE = 96.0D;

    private HexAnimationAPI() {}

    public static void charge(EntityLivingBase entity, String technique, float power) {
        play(entity, SwordSkillAnimationTypes.PHASE_CHARGE, technique, power, false);
    }

    public static void cast(EntityLivingBase entity, String technique, float power, boolean finisher) {
        play(entity, SwordSkillAnimationTypes.PHASE_CAST, technique, power, finisher);
    }

    public static void impact(EntityLivingBase entity, String technique, float power, boolean finisher) {
        play(entity, SwordSkillAnimationTypes.PHASE_IMPACT, technique, power, finisher);
    }

    private static void play(EntityLivingBase entity, int phase, String technique, float power, boolean finisher) {
        if (entity == null || entity.field_70170_p == null || entity.field_70170_p.field_72995_K) return;
        int type = typeFor(technique);
        float safe = Float.isNaN(power) ? 0.0F : Math.max(0.0F, Math.min(1.0F, power));
        if (HexFracNet.CHANNEL == null) return;
        try {
            int dimension = entity.field_70170_p.field_73011_w == null ? entity.field_71093_bK
                    : entity.field_70170_p.field_73011_w.field_76574_g;
            HexFracNet.CHANNEL.sendToAllAround(
                    new PacketSwordSkillAnimationSync(entity.func_145782_y(), SwordSkillAnimationTypes.sanitizePhase(phase),
                            SwordSkillAnimationTypes.sanitizeType(type), Math.round(safe * 100.0F), finisher),
                    new NetworkRegistry.TargetPoint(dimension, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, RANGE));
        } catch (Throwable ignored) {
        }
    }

    private static int typeFor(String technique) {
        String key = technique == null ? "" : technique.trim().toLowerCase(Locale.ROOT);
        if ("ui_dodge".equals(key) || "dodge".equals(key)) return SwordSkillAnimationTypes.TYPE_UI_DODGE;
        if ("grapple_hold".equals(key) || "grapple".equals(key)) return SwordSkillAnimationTypes.TYPE_GRAPPLE_HOLD;
        if ("grapple_throw".equals(key)) return SwordSkillAnimationTypes.TYPE_GRAPPLE_THROW;
        if ("grapple_slam".equals(key)) return SwordSkillAnimationTypes.TYPE_GRAPPLE_SLAM;
        if ("dragon_fist".equals(key) || "dragon_fist_normal".equals(key)) return SwordSkillAnimationTypes.TYPE_DRAGON_FIST_NORMAL;
        if ("dragon_fist_rush".equals(key)) return SwordSkillAnimationTypes.TYPE_DRAGON_FIST_RUSH;
        if ("dragon_fist_loop".equals(key)) return SwordSkillAnimationTypes.TYPE_DRAGON_FIST_LOOP;
        if ("dragon_fist_blast".equals(key)) return SwordSkillAnimationTypes.TYPE_DRAGON_FIST_BLAST;
        if (key.startsWith("black_coffin")) {
            return SwordSkillAnimationTypes.blackCoffinTypeForMode(key.indexOf("third") >= 0 ? "thirdform"
                    : (key.indexOf("chant") >= 0 ? "chant" : "normal"));
        }
        if ("final_haki".equals(key)) return SwordSkillAnimationTypes.TYPE_FINAL_HAKI;
        return SwordSkillAnimationTypes.fromTechnique(key);
    }
}
