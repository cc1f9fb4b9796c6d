/*
 * Checks, once the mod's registrations should be complete, that each name in two fixed lists
 * resolves in the game registry under the mod id: as an item for one list and as a block for the
 * other. Every miss is collected rather than stopping at the first, and the location the mod class
 * was loaded from is logged. Then either a success count is printed, or the joined list of misses
 * goes to standard error and is thrown as an IllegalStateException. The class holds no mutable
 * state, and its single entry point must run after registration, or every lookup fails.
 */
package com.example.examplemod.core;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.common.registry.GameRegistry;

import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;

/**
 * Verifies that every legacy item and block is registered after preInit and
 * throws if any of them is missing.
 */
public final class RegistryIntegrityGuard {

    /**
     * Registry domain used for every lookup; it must match the id the entries were registered
     * under, or each one is reported missing.
     */
    private static final String MODID = "hexcolortext";

    /**
     * Names checked with findItem; a name listed in both arrays has to resolve both as an item and
     * as a block.
     */
    private static final String[] CRITICAL_ITEMS = {
            "black_white_log", "black_white_wood", "blackblaze_katana", "blueberry_log",
            "blueberry_wood", "budder", "cake_2", "cooked_mutton", "cursed_blade",
            "cursed_diamond_food", "darkness_log", "dbc_katana_diamond",
            "dbc_katana_diamond_reinforced", "dbc_katana_emerald", "dbc_katana_emerald_reinforced",
            "dbc_katana_forged_iron", "dbc_katana_forged_iron_reinforced", "dbc_katana_gold",
            "dbc_katana_gold_reinforced", "dbc_katana_obsidian", "dbc_katana_obsidian_reinforced",
            "dbc_katana_wood", "dbc_katana_wood_reinforced", "devil_fruit",
            "diamond_2", "diamond_log", "diamond_wood", "dorite_taco_cool_ranch",
            "dream_fracture_potion", "emerald_2", "emerald_apple", "emerald_log", "emerald_wood",
            "endi_food", "energy_scythe", "energy_scythe_stage1", "energy_scythe_stage2",
            "energy_scythe_stage3", "evolution_gem_t1", "evolution_gem_t2", "evolution_gem_t3",
            "glow_blue_glass", "glow_cyan_glass", "glow_green_glass", "glow_ice",
            "glow_magenta_glass", "glow_orange_glass", "glow_packed_ice", "glow_pink_glass",
            "glow_red_glass", "glow_yellow_glass", "gold_2", "grape_log", "gray_log",
            "gray_wood", "grayscale_wood", "haki_sword_exp_wish", "heart_food", "hex_gem",
            "hex_hair_scissors", "hex_tab_icon", "iron_2", "legacy_piss_fluid",
            "legacy_totem_of_undying", "legendary_meme_food", "magenta_log", "magenta_wood",
            "mystery_food", "no_block", "orange_log", "orange_wood", "phoenix_nodachi",
            "pink_log", "pink_plastic", "pink_wood", "piss_bucket", "plastic_garbage",
            "portal_black", "portal_blue", "portal_flat_black", "portal_flat_blue",
            "portal_flat_green", "portal_flat_orange", "portal_flat_pink", "portal_flat_purple",
            "portal_flat_rainbow", "portal_flat_red", "portal_flat_yellow", "portal_green",
            "portal_orange", "portal_pink", "portal_purple", "portal_rainbow", "portal_red",
            "portal_yellow", "potion_of_bullshit", "purple_log", "purple_wood", "red_log",
            "red_wood", "shadow_fire", "shadow_igniter", "spiral_guard_katana", "unicorn_food",
            "useless_legacy_tab_icon", "yellow_log", "yellow_wood"
    };

    /**
     * Names checked with findBlock; a miss carries a "block" prefix so it can be told apart from
     * an item miss of the same name.
     */
    private static final String[] CRITICAL_BLOCKS = {
            "black_white_log", "black_white_wood", "blueberry_log", "blueberry_wood",
            "darkness_log", "diamond_2", "diamond_log", "diamond_wood", "emerald_2",
            "emerald_log", "emerald_wood", "glow_blue_glass", "glow_cyan_glass",
            "glow_green_glass", "glow_ice", "glow_magenta_glass", "glow_orange_glass",
            "glow_packed_ice", "glow_pink_glass", "glow_red_glass", "glow_yellow_glass",
            "gold_2", "grape_log", "gray_log", "gray_wood", "grayscale_wood", "iron_2",
            "legacy_piss_fluid", "magenta_log", "magenta_wood", "no_block", "orange_log",
            "orange_wood", "pink_log", "pink_plastic", "pink_wood", "plastic_garbage",
            "portal_black", "portal_blue", "portal_flat_black", "portal_flat_blue",
            "portal_flat_green", "portal_flat_orange", "portal_flat_pink", "portal_flat_purple",
            "portal_flat_rainbow", "portal_flat_red", "portal_flat_yellow", "portal_green",
            "portal_orange", "portal_pink", "portal_purple", "portal_rainbow", "portal_red",
            "portal_yellow", "purple_log", "purple_wood", "red_log", "red_wood",
            "shadow_fire", "yellow_log", "yellow_wood"
    };

    private RegistryIntegrityGuard() {
    }

    /**
     * Calling this before preInit registration has finished reports every entry as missing and
     * throws; it returns normally only when all lookups succeed.
     */
    public static void verifyAfterPreInitRegistration() {
        List<String> missing = new ArrayList<String>();

        // Both loops run to completion so the report lists every miss, e.g. two failures yield
        // "item hexcolortext:budder, block hexcolortext:gold_2".
        for (String name : CRITICAL_ITEMS) {
            if (GameRegistry.findItem(MODID, name) == null) {
                missing.add("item " + MODID + ":" + name);
            }
        }
        for (String name : CRITICAL_BLOCKS) {
            if (GameRegistry.findBlock(MODID, name) == null) {
                missing.add("block " + MODID + ":" + name);
            }
        }

        // The load location is only diagnostic: a null code source, a null URL or any exception
        // while reading it leaves "unknown" and does not stop the check.
        String location = "unknown";
        try {
            CodeSource code = ExampleMod.class.getProtectionDomain().getCodeSource();
            URL url = code == null ? null : code.getLocation();
            if (url != null) location = String.valueOf(url);
        } catch (Throwable ignored) {
        }
        System.out.println("[HexRegistry] Running registration integrity check, source=" + location);

        if (!missing.isEmpty()) {
            StringBuilder report = new StringBuilder("[HexRegistry] MISSING LEGACY REGISTRATIONS: ");
            for (int i = 0; i < missing.size(); i++) {
                if (i != 0) report.append(", ");
                report.append(missing.get(i));
            }
            System.err.println(report.toString());
            // Throwing stops loading instead of continuing with an incomplete registry; the
            // message carries the same list that was printed to standard error.
            throw new IllegalStateException(
                    report.toString() + ". Refusing to load/save worlds with incomplete Hex "
                    + "registry. Check for duplicate/incorrect jars or failed preInit. Restore "
                    + "a working build and backup worlds.");
        }

        // The counts are the array lengths, so a name listed in both arrays counts once in each.
        System.out.println("[HexRegistry] Legacy registry integrity verified ("
                + CRITICAL_ITEMS.length + " items and " + CRITICAL_BLOCKS.length + " blocks).");
    }
}
