package com.example.examplemod.survival;

import net.minecraft.entity.EntityLivingBase;

/** A spawned opponent body and the player-scale snapshot its stats were built from (null when unscaled). */
public final class SurvivalSpawnResult {
    private final EntityLivingBase entity;
    private final SurvivalPlayerScaleSnapshot scaling;

    public SurvivalSpawnResult(EntityLivingBase entity, SurvivalPlayerScaleSnapshot scaling) {
        this.entity = entity;
        this.scaling = scaling;
    }

    public EntityLivingBase getEntity() {
        return entity;
    }

    public SurvivalPlayerScaleSnapshot getScaling() {
        return scaling;
    }
}
