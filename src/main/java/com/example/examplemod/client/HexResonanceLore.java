/*
 * Turns the gem set resonances that HexGemResonanceController reports for an item stack into
 * tooltip text, one list of formatted lines per set. Each page gives the set's name, its required
 * families, its quality percentage and every bonus stat with its computed value, marking stats the
 * registry does not report as live.
 */
package com.example.examplemod.client;

import com.example.examplemod.resonance.HexGemResonanceController;
import com.example.examplemod.resonance.HexGemResonanceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** Builds one lore page per gem set resonance active on the item. */
public final class HexResonanceLore {
    private HexResonanceLore() {}

    /**
     * Page order follows onItem's order, and an item with no active sets yields an empty list. The
     * count line prints the required-family count on both sides, so it always reads as complete,
     * for example 3/3.
     */
    public static List<List<String>> pages(ItemStack stack, EntityPlayer player) {
        List<List<String>> result = new ArrayList<>();
        for (HexGemResonanceRegistry.Active set : HexGemResonanceController.onItem(stack)) {
            List<String> lines = new ArrayList<>();
            lines.add("<grad #B68CFF #E5A6FF #65DFFF scroll=0.18 styles=l>GEM SET RESONANCE</grad>");
            lines.add("§d" + set.definition.name + " §a"
                    + set.definition.required.size() + "/" + set.definition.required.size());
            for (HexGemResonanceRegistry.Family family : set.definition.required) {
                lines.add("§7◆ " + label(family.name()));
            }
            lines.add("§7Set strength: §f" + set.quality.percent + "%");
            for (HexGemResonanceRegistry.Stat stat : set.definition.bonuses.keySet()) {
                // Bonuses are formatted with Locale.ROOT and two decimals so the separator is a
                // dot in every locale; stats not marked live are greyed and tagged as planned.
                lines.add((HexGemResonanceRegistry.isLive(stat) ? "§a+" : "§8+")
                        + String.format(Locale.ROOT, "%.2f", set.bonus(stat))
                        + "% " + label(stat.name())
                        + (HexGemResonanceRegistry.isLive(stat) ? "" : " (planned)"));
            }
            lines.add("§7Passive / Proc: §8N/A in foundation");
            lines.add("§8Item set preview; equip to activate.");
            lines.add("§8Other equipped sets can take priority.");
            result.add(lines);
        }
        return result;
    }

    /**
     * Turns an upper-case underscore name into title-case words, so "FIRE_RESIST" becomes "Fire
     * Resist". Empty pieces from doubled or edge underscores are skipped, so "_A__B" gives "A B".
     */
    private static String label(String value) {
        StringBuilder result = new StringBuilder();
        for (String word : value.toLowerCase(Locale.ROOT).split("_")) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }
}
