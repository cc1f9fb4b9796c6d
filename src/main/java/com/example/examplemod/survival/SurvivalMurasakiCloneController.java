package com.example.examplemod.survival;

import com.example.examplemod.api.HexModernParticleAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

/**
 * Ninja Murasaki's clone technique: when the real ninja is worn down he splits into look-alike
 * copies that rush the player. Copies are frail, vanish in a puff of smoke when struck down or
 * when their time runs out, and never count as the opponent's defeat.
 */
public final class SurvivalMurasakiCloneController {
    private static final String ROSTER_ID = "db_ninja_murasaki";

    private static final String TAG_CLONE = "HexSurvivalMurasakiClone";
    private static final String TAG_OWNER = "HexSurvivalMurasakiCloneOwner";
    private static final String TAG_UNTIL = "HexSurvivalMurasakiCloneUntil";
    private static final String TAG_WAVES = "HexSurvivalMurasakiCloneWaves";

    /** Health ratios of the real ninja at which a wave of clones appears, one wave each. */
    private static final double[] WAVE_HEALTH_RATIOS = {0.60D, 0.25D};
    private static final int CLONES_PER_WAVE = 4;
    private static final double CLONE_STAT_SCALE = 0.05D;
    private static final long CLONE_LIFETIME_TICKS = 400L;
    private static final int CLONE_MELEE_COOLDOWN_TICKS = 24;
    private static final int SMOKE_RGB = 0xD8D8D8;

    private SurvivalMurasakiCloneController() {
    }

    public static void tick(EntityPlayerMP player, SurvivalEncounter encounter, EntityLivingBase opponent) {
        if (player == null || encounter == null || opponent == null || encounter.isSquadEncounter()) {
            return;
        }
        World world = opponent.field_70170_p;
        if (world == null || world.field_72995_K || !isMurasaki(encounter.getOpponent())) {
            return;
        }
        List<EntityLivingBase> clones = loadedClones(world, opponent.func_145782_y());
        if (opponent.field_70128_L || opponent.func_110143_aJ() <= 0.0F) {
            vanishAll(clones);
            return;
        }
        long now = world.func_82737_E();
        int live = 0;
        for (int i = 0; i < clones.size(); i++) {
            EntityLivingBase clone = clones.get(i);
            if (clone.field_70128_L || clone.func_110143_aJ() <= 0.0F) {
                continue;
            }
            if (clone.getEntityData().func_74763_f(TAG_UNTIL) <= now) {
                vanish(clone);
                continue;
            }
            live++;
            SurvivalOpponentMobilityController.forcePlayerPursuit(clone, player, true);
            SurvivalOpponentMobilityController.tickSupportMelee(clone, player, CLONE_MELEE_COOLDOWN_TICKS);
        }
        if (live > 0) {
            return;
        }
        NBTTagCompound data = opponent.getEntityData();
        int waves = Math.max(0, data.func_74762_e(TAG_WAVES));
        if (waves >= WAVE_HEALTH_RATIOS.length) {
            return;
        }
        float max = opponent.func_110138_aP();
        double ratio = max <= 0.0F ? 1.0D : opponent.func_110143_aJ() / (double) max;
        if (ratio > WAVE_HEALTH_RATIOS[waves]) {
            return;
        }
        data.func_74768_a(TAG_WAVES, waves + 1);
        spawnWave(player, encounter, opponent, now);
    }

    /**
     * True when the dying entity is one of the ninja's clones (it only vanishes). When the real
     * ninja falls, his remaining clones vanish with him and false is returned.
     */
    public static boolean handleCloneDeath(EntityLivingBase entity, SurvivalEncounter encounter) {
        if (entity == null) {
            return false;
        }
        NBTTagCompound data;
        try {
            data = entity.getEntityData();
        } catch (Throwable ignored) {
            return false;
        }
        if (data != null && data.func_74767_n(TAG_CLONE)) {
            vanish(entity);
            return true;
        }
        if (encounter != null && isMurasaki(encounter.getOpponent())
                && entity.func_145782_y() == encounter.getOpponentEntityId() && entity.field_70170_p != null) {
            vanishAll(loadedClones(entity.field_70170_p, entity.func_145782_y()));
        }
        return false;
    }

    private static void spawnWave(EntityPlayerMP player, SurvivalEncounter encounter, EntityLivingBase opponent, long now) {
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        SurvivalOpponentDefinition def = encounter.getOpponent();
        if (run == null || def == null) {
            return;
        }
        String name = def.getDisplayName().length() > 0 ? def.getDisplayName() : def.getCloneName();
        SurvivalOpponentDefinition cloneDef = new SurvivalOpponentDefinition(def.getCloneTab(), def.getCloneName(),
                def.getSpawnDistance(), 0L, def.getTier(), false, def.getScalingProfile(), def.getVisualProfile(),
                SurvivalOpponentMobilityProfile.grounded(), SurvivalOpponentCombatProfile.disabled(),
                name, ROSTER_ID, SurvivalOpponentDefinition.NO_GENERATED_RACE, def.isDoubleOrNothing(),
                CLONE_STAT_SCALE);
        double distance = Math.max(4.0D, Math.min(8.0D, Math.sqrt(opponent.func_70068_e(player))));
        int spawned = 0;
        for (int i = 0; i < CLONES_PER_WAVE; i++) {
            SurvivalSpawnResult result = SurvivalCustomNpcSpawner.spawnFreshSupportBody(player, cloneDef,
                    run.getRunId(), encounter.getRoundNumber(), i, CLONES_PER_WAVE, distance);
            EntityLivingBase clone = result == null ? null : result.getEntity();
            if (clone == null) {
                continue;
            }
            NBTTagCompound data = clone.getEntityData();
            data.func_74757_a(TAG_CLONE, true);
            data.func_74768_a(TAG_OWNER, opponent.func_145782_y());
            data.func_74772_a(TAG_UNTIL, now + CLONE_LIFETIME_TICKS);
            SurvivalOpponentMobilityController.applySupportPursuitDefaults(clone, player);
            smoke(clone);
            spawned++;
        }
        if (spawned > 0) {
            smoke(opponent);
            try {
                player.func_145747_a(new ChatComponentText("§b[Hex Survival] §5" + name
                        + " §dsplits into " + (spawned + 1) + "! §7Only one of them is real."));
            } catch (Throwable ignored) {
            }
        }
    }

    private static boolean isMurasaki(SurvivalOpponentDefinition def) {
        return def != null && ROSTER_ID.equals(def.getRosterId());
    }

    private static List<EntityLivingBase> loadedClones(World world, int ownerId) {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        if (world == null || world.field_72996_f == null) {
            return out;
        }
        List<Object> copy = new ArrayList<Object>(world.field_72996_f);
        for (int i = 0; i < copy.size(); i++) {
            Object obj = copy.get(i);
            if (!(obj instanceof EntityLivingBase)) {
                continue;
            }
            EntityLivingBase living = (EntityLivingBase) obj;
            try {
                NBTTagCompound data = living.getEntityData();
                if (data.func_74767_n(TAG_CLONE) && data.func_74762_e(TAG_OWNER) == ownerId) {
                    out.add(living);
                }
            } catch (Throwable ignored) {
            }
        }
        return out;
    }

    private static void vanishAll(List<EntityLivingBase> clones) {
        for (int i = 0; i < clones.size(); i++) {
            vanish(clones.get(i));
        }
    }

    private static void vanish(EntityLivingBase clone) {
        if (clone == null) {
            return;
        }
        smoke(clone);
        SurvivalCustomNpcSpawner.remove(clone);
    }

    private static void smoke(EntityLivingBase entity) {
        try {
            HexModernParticleAPI.spawnOn(entity, "impact", 18, 0.45D, 0.03D, 0.90D, SMOKE_RGB, 14, true);
        } catch (Throwable ignored) {
        }
        try {
            entity.field_70170_p.func_72956_a(entity, "random.fizz", 0.6F, 1.2F);
        } catch (Throwable ignored) {
        }
    }
}
