package com.example.examplemod.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.example.examplemod.client.haki.SwordSkillAnimationController;

import java.lang.reflect.Method;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;

import org.junit.Test;

/** After ModelBiped poses a model, an entity casting a sword skill is posed by the sword skill animation. */
public class SwordSkillPoseHookTest {

    private static float rightArmAfterPosing(Class<?> model, Entity entity) throws Exception {
        Object biped = model.newInstance();
        Method pose = model.getMethod("func_78087_a", float.class, float.class, float.class, float.class, float.class, float.class, Entity.class);
        for (int i = 1; i <= 6; i++) pose.invoke(biped, 0.0F, 0.0F, entity.field_70173_aa + i, 0.0F, 0.0F, 0.0625F, entity);
        return ((ModelRenderer) model.getField("field_78112_f").get(biped)).field_78795_f;
    }

    @Test
    public void castingEntityIsPosedAfterTheVanillaAngles() throws Exception {
        ClientRun.fresh();
        EntityZombie idle = new EntityZombie(ClientRun.mc().field_71441_e);
        EntityZombie caster = new EntityZombie(ClientRun.mc().field_71441_e);
        ClientRun.mc().field_71441_e.func_72838_d(idle);
        ClientRun.mc().field_71441_e.func_72838_d(caster);
        SwordSkillAnimationController.applyRemote(caster.func_145782_y(), 2, 1, 100, false);
        // ModelBiped as the game loads it, through the coremod's transformers.
        assertEquals(0.0F, rightArmAfterPosing(ModelBiped.class, idle), 1.0E-6F);
        assertNotEquals(0.0F, rightArmAfterPosing(ModelBiped.class, caster), 1.0E-3F);
    }
}
