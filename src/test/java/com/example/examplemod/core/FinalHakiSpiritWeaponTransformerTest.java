package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;

import org.junit.Test;

public class FinalHakiSpiritWeaponTransformerTest {

    @Test
    public void bothItemRenderOverloadsAskTheSpiritWeaponRendererFirst() throws Exception {
        String name = "net.minecraft.client.renderer.ItemRenderer";
        Class<?> c = Patching.patched(new FinalHakiSpiritWeaponTransformer(), name,
                Patching.asJava6(Patching.classBytes(name)));
        Object renderer = c.getConstructor(Minecraft.class).newInstance((Object) null);
        WatchedPlayer player = new WatchedPlayer();
        ItemStack stack = new ItemStack(new Item());

        c.getMethod("func_78443_a", EntityLivingBase.class, ItemStack.class, int.class).invoke(renderer, player, stack, 0);
        c.getMethod("renderItem", EntityLivingBase.class, ItemStack.class, int.class, IItemRenderer.ItemRenderType.class)
                .invoke(renderer, player, stack, 0, null);

        // tryRenderHeldSpirit looked at the player each time (and, with no spirit weapon active, let the item draw).
        assertEquals(2, player.invisibleChecks);
    }
}
