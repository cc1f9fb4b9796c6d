package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.Entity;

import org.junit.Test;

public class FinalHakiCloakTransformerTest {

    @Test
    public void bodyPartsAndTheJbraPassReachTheCloakRenderer() throws Exception {
        FinalHakiCloakTransformer transformer = new FinalHakiCloakTransformer();
        WatchedPlayer player = new WatchedPlayer();

        // Each captured part makes the cloak renderer look at the player (here: not cloaked, so nothing is drawn).
        Class<?> biped = Patching.patched(transformer, "net.minecraft.client.model.ModelBiped");
        Object model = biped.getConstructor().newInstance();
        biped.getMethod("func_78088_a", Entity.class, float.class, float.class, float.class, float.class, float.class,
                float.class).invoke(model, player, 0F, 0F, 0F, 0F, 0F, 0.0625F);
        assertEquals(6, player.invisibleChecks);

        Class<?> jrm = Patching.patched(transformer, "JinRyuu.JRMCore.entity.ModelBipedBody");
        Object body = jrm.getConstructor(float.class).newInstance(0F);
        jrm.getField("Entity").set(body, player);
        jrm.getMethod("renderBody", float.class).invoke(body, 0.0625F);
        assertEquals(6 + 5, player.invisibleChecks);

        Class<?> jbra = Patching.patched(transformer, "JinRyuu.JBRA.RenderPlayerJBRA");
        int ids = player.idReads;
        jbra.getMethod("renderEquippedItemsJBRA", AbstractClientPlayer.class, float.class)
                .invoke(jbra.getConstructor().newInstance(), player, 0F);
        assertTrue("beginJbra and flushJbra read the player", player.idReads >= ids + 2);
    }
}
