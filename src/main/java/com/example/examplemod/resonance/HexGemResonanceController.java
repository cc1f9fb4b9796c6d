/*
 * Gathers resonance gems from a player's equipment or from a single stack and hands them to
 * HexGemResonanceRegistry to be resolved into sets. Both active and onItem build a gem list
 * through scan. scan reads each host's filled sockets and turns each socket into a Gem, either
 * from the stored stack's metadata or by matching the socket's stored key to an ItemGemIcons
 * variant name. bonus builds on active, adding the registry's live-stat check and its capped
 * total.
 */
package com.example.examplemod.resonance;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.item.ItemGemIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** Collects the gems socketed in the held item and worn armor and resolves them into active resonance sets. */
public final class HexGemResonanceController {
    private HexGemResonanceController() { }

    /**
     * Returns an empty list for a null player, a null inventory or a failed func_70089_S check.
     * Otherwise it scans the func_70694_bm stack and then every armor slot, sharing one seen list
     * so the same stack instance is never counted twice.
     */
    public static List<HexGemResonanceRegistry.Active> active(EntityPlayer player) {
        if (player == null || player.field_71071_by == null || !player.func_70089_S()) return Collections.emptyList();
        List<HexGemResonanceRegistry.Gem> gems = new ArrayList<HexGemResonanceRegistry.Gem>();
        List<ItemStack> seen = new ArrayList<ItemStack>();
        scan(player.func_70694_bm(), seen, gems);
        ItemStack[] armor = player.field_71071_by.field_70460_b;
        if (armor != null) for (ItemStack host : armor) scan(host, seen, gems);
        return HexGemResonanceRegistry.resolve(gems);
    }

    public static List<HexGemResonanceRegistry.Active> onItem(ItemStack host) {
        List<HexGemResonanceRegistry.Gem> gems = new ArrayList<HexGemResonanceRegistry.Gem>();
        scan(host, new ArrayList<ItemStack>(), gems);
        return HexGemResonanceRegistry.resolve(gems);
    }

    /**
     * Skips null hosts and hosts that are gem items themselves, and compares seen entries by
     * identity rather than equals.
     */
    private static void scan(ItemStack host, List<ItemStack> seen, List<HexGemResonanceRegistry.Gem> gems) {
        if (host == null || host.func_77973_b() instanceof ItemGemIcons) return;
        for (ItemStack previous : seen) if (previous == host) return;
        seen.add(host);
        int filled = HexSocketAPI.getSocketsFilled(host);
        for (int i = 0; i < filled; i++) {
            ItemStack stored = HexSocketAPI.getGemAt(host, i);
            HexGemResonanceRegistry.Gem gem = null;
            // With no stored stack, the socket key is compared with each variant name, both
            // normalized; the matching index serves as metadata, and an unmatched key adds no gem.
            if (stored == null) {
                String key = HexGemResonanceRegistry.normalizeKey(HexSocketAPI.getGemKeyAt(host, i));
                for (int meta = 0; meta < ItemGemIcons.VARIANTS.length; meta++) {
                    if (key.equals(HexGemResonanceRegistry.normalizeKey(ItemGemIcons.VARIANTS[meta]))) {
                        gem = HexGemResonanceRegistry.fromMeta(meta);
                        break;
                    }
                }
            } else if (stored.func_77973_b() instanceof ItemGemIcons) {
                // A stored stack that is not a gem item adds nothing.
                gem = HexGemResonanceRegistry.fromMeta(stored.func_77960_j());
            }
            if (gem != null) gems.add(gem);
        }
    }

    /**
     * Stats outside isLive return 0 before any scanning happens.
     */
    public static double bonus(EntityPlayer player, HexGemResonanceRegistry.Stat stat) {
        if (!HexGemResonanceRegistry.isLive(stat)) return 0.0D;
        return HexGemResonanceRegistry.total(active(player), stat);
    }
}
