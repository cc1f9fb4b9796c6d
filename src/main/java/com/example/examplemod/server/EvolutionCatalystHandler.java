package com.example.examplemod.server;

import com.example.examplemod.item.ItemEvolutionCatalystGem;
import com.example.examplemod.item.ItemGemIcons;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketGemUpgradeResult;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/**
 * Evolution catalyst gems: an orb of a family that has an evolved form (either its plain or its enhanced form),
 * crafted with a catalyst of any tier, becomes that family's evolved gem (the rainbow orb's is the Perfect Core).
 * Registered on both event buses in preInit; tells the crafting player of each evolved gem or catalyst made.
 */
public class EvolutionCatalystHandler {

    /** Plain orb meta of each family with an evolved form, and its evolved gem's meta (28-33). */
    private static final int[][] EVOLUTIONS = {
            {20, 28}, // teal aether
            {0, 29},  // blue frost
            {8, 30},  // green nature
            {16, 31}, // rainbow energized: the Perfect Core
            {6, 32},  // gold solar
            {14, 33}, // orange inferno
    };

    /** The evolved gem meta of an orb's meta (plain or enhanced form), or -1 when its family has none. */
    public static int evolvedMeta(int orbMeta) {
        for (int[] evolution : EVOLUTIONS) {
            if (orbMeta == evolution[0] || orbMeta == evolution[0] + 1) return evolution[1];
        }
        return -1;
    }

    @SubscribeEvent
    public void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack made = event.crafting;
        if (!(event.player instanceof EntityPlayerMP) || made == null || !hasCatalyst(event.craftMatrix)) return;
        boolean evolved = made.func_77973_b() instanceof ItemGemIcons && made.func_77960_j() >= 28 && made.func_77960_j() <= 33;
        if (!evolved && !(made.func_77973_b() instanceof ItemEvolutionCatalystGem)) return;
        HexFracNet.requireChannel().sendTo(new PacketGemUpgradeResult(made.func_82833_r()), (EntityPlayerMP) event.player);
    }

    private static boolean hasCatalyst(IInventory grid) {
        if (grid == null) return false;
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack stack = grid.func_70301_a(i);
            if (stack != null && stack.func_77973_b() instanceof ItemEvolutionCatalystGem) return true;
        }
        return false;
    }
}
