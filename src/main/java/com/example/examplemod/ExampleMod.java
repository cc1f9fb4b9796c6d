/*
 * Acts as the mod's entry point and fills the public static fields that the rest of the mod reads.
 * In preInit it loads the config and checks and creates four enchantments at configured IDs. It
 * then creates and registers the blocks, items and event handlers, in an order where each object
 * exists before anything that takes it. In init it registers recipes built from those fields,
 * which works because FML always runs preInit first. postInit runs optional integrations, and
 * serverStarting registers the chat commands each time a server starts. The sided proxy gets a
 * call in preInit, init and postInit.
 */
package com.example.examplemod;

import com.example.examplemod.command.BeamTestCommand;
import com.example.examplemod.command.CommandBlackCoffin;
import com.example.examplemod.command.CommandHexBlast;
import com.example.examplemod.command.CommandHexHair;
import com.example.examplemod.command.CommandHexHaki;
import com.example.examplemod.command.CommandHexHub;
import com.example.examplemod.command.CommandHexHubServer;
import com.example.examplemod.command.CommandHexHunter;
import com.example.examplemod.command.CommandHexLootOrb;
import com.example.examplemod.command.CommandHexMaster;
import com.example.examplemod.command.CommandHexRace;
import com.example.examplemod.command.CommandHexTech;
import com.example.examplemod.command.HexHelpCommand;
import com.example.examplemod.command.HexSocketCommand;
import com.example.examplemod.command.LorePagesCommand;
import com.example.examplemod.command.RarityLoreCommand;
import com.example.examplemod.command.SetDamageCommand;
import com.example.examplemod.compat.DbcHakiWishIntegration;
import com.example.examplemod.core.RegistryIntegrityGuard;
import com.example.examplemod.enchantment.EnchantmentHakiEdge;
import com.example.examplemod.enchantment.EnchantmentHexLuck;
import com.example.examplemod.enchantment.EnchantmentSweepEdge;
import com.example.examplemod.enchantment.EnchantmentSwordMastery;
import com.example.examplemod.gui.HexSocketStationGuiHandler;
import com.example.examplemod.item.ItemGemIcons;
import com.example.examplemod.item.ItemLegacyUselessTabIcon;
import com.example.examplemod.item.ItemTabIcon;
import com.example.examplemod.item.LegacyFluids;
import com.example.examplemod.server.DragonWishRewardHandler;
import com.example.examplemod.server.EvolutionCatalystHandler;
import com.example.examplemod.server.HexHubServerFeed;
import com.example.examplemod.server.HexLootOrbLoot;
import com.example.examplemod.server.HexOrbRoller;
import com.example.examplemod.server.HexVillagerTrades;
import com.example.examplemod.server.SweepEnchantmentCombatHandler;
import com.example.examplemod.survival.SurvivalBundledAuraBootstrap;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

@Mod(
    modid = "hexcolortext",
    name = "HexColorText",
    version = "1.5.9",
    guiFactory = "com.example.examplemod.client.ModGuiFactory"
)
public class ExampleMod {

    /**
     * FML injects the loaded instance of this class here. preInit also passes the instance itself,
     * as this, when registering the GUI handler.
     */
    @Mod.Instance("hexcolortext")
    public static ExampleMod INSTANCE;

    /** Main mod creative tab; icon item in {@link com.example.examplemod.item.ItemTabIcon}. */
    public static final CreativeTabHex HEX_TAB = new CreativeTabHex();

    /** Separate tab for the “useless” shell blocks and vanilla-material variants (does not share {@link #HEX_TAB}). */
    public static final CreativeTabUselessLegacy USELESS_LEGACY_TAB = new CreativeTabUselessLegacy();
    /**
     * Created and registered in preInit, then set as HEX_TAB's icon there. HEX_TAB itself already
     * exists from class load, so it has no icon until preInit runs.
     */
    public static ItemTabIcon TAB_ICON_ITEM;
    /** Icon item for {@link #USELESS_LEGACY_TAB}. */
    public static ItemLegacyUselessTabIcon USELESS_LEGACY_TAB_ICON_ITEM;

    /**
     * One item registered as "hex_gem" that covers several variants by damage value. Recipes in
     * init ask for exact values (34, 39) or any value through 32767. The orb roller, loot-orb loot
     * and villager trades are all handed this same instance.
     */
    public static ItemGemIcons GEM_ICONS;

    /** Shadow fire block, placed by the shadow igniter. */
    public static net.minecraft.block.Block SHADOW_FIRE_BLOCK;
    /** Useless vanilla material shell blocks (second set). */
    public static net.minecraft.block.Block USELESS_IRON_2;
    public static net.minecraft.block.Block USELESS_GOLD_2;
    public static net.minecraft.block.Block USELESS_DIAMOND_2;
    public static net.minecraft.block.Block USELESS_EMERALD_2;
    public static net.minecraft.block.Block USELESS_GLOW_ICE;
    public static net.minecraft.block.Block USELESS_GLOW_PACKED_ICE;
    /** Stained-glass-like “glowing” shells. */
    public static net.minecraft.block.Block USELESS_GLOW_BLUE_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_CYAN_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_GREEN_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_MAGENTA_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_ORANGE_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_PINK_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_RED_GLASS;
    public static net.minecraft.block.Block USELESS_GLOW_YELLOW_GLASS;
    public static net.minecraft.item.Item USELESS_CURSED_DIAMOND_FOOD;
    /** Portal decor blocks. */
    public static net.minecraft.block.Block HEX_PORTAL_GREEN;
    public static net.minecraft.block.Block HEX_PORTAL_YELLOW;
    public static net.minecraft.block.Block HEX_PORTAL_BLUE;
    public static net.minecraft.block.Block HEX_PORTAL_PURPLE;
    public static net.minecraft.block.Block HEX_PORTAL_RED;
    public static net.minecraft.block.Block HEX_PORTAL_ORANGE;
    public static net.minecraft.block.Block HEX_PORTAL_BLACK;
    public static net.minecraft.block.Block HEX_PORTAL_PINK;
    public static net.minecraft.block.Block HEX_PORTAL_RAINBOW;
    /**
     * Copied from LegacyFluids.PISS_BLOCK only after LegacyFluids.register() has run in preInit.
     */
    public static net.minecraft.block.Block LEGACY_PISS_FLUID;
    /** Flat variants of the portal decor blocks. */
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_GREEN;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_YELLOW;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_BLUE;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_PURPLE;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_RED;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_ORANGE;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_BLACK;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_PINK;
    public static net.minecraft.block.Block HEX_PORTAL_FLAT_RAINBOW;
    /**
     * Constructed with SHADOW_FIRE_BLOCK as its argument, so preInit must create and register the
     * fire block before this item.
     */
    public static net.minecraft.item.Item SHADOW_IGNITER;
    public static net.minecraft.item.Item HEX_HAIR_SCISSORS;

    /**
     * Gets a shapeless recipe in init that yields three at a time.
     */
    public static net.minecraft.item.Item DREAM_FRACTURE_POTION;
    public static net.minecraft.item.Item HAKI_SWORD_EXP_WISH;
    public static net.minecraft.item.Item CURSED_BLADE;

    /** Sword of the Blackblaze. */
    public static net.minecraft.item.Item BLACKBLAZE_KATANA;

    /** Phoenix Nodachi. */
    public static net.minecraft.item.Item PHOENIX_NODACHI;

    /** Spiral Guard Katana. */
    public static net.minecraft.item.Item SPIRAL_GUARD_KATANA;

    /** DBC replica katanas: six materials, each with a reinforced variant. */
    public static net.minecraft.item.Item DBC_KATANA_WOOD;
    public static net.minecraft.item.Item DBC_KATANA_FORGED_IRON;
    public static net.minecraft.item.Item DBC_KATANA_GOLD;
    public static net.minecraft.item.Item DBC_KATANA_DIAMOND;
    public static net.minecraft.item.Item DBC_KATANA_OBSIDIAN;
    public static net.minecraft.item.Item DBC_KATANA_EMERALD;
    public static net.minecraft.item.Item DBC_KATANA_WOOD_REINFORCED;
    public static net.minecraft.item.Item DBC_KATANA_FORGED_IRON_REINFORCED;
    public static net.minecraft.item.Item DBC_KATANA_GOLD_REINFORCED;
    public static net.minecraft.item.Item DBC_KATANA_DIAMOND_REINFORCED;
    public static net.minecraft.item.Item DBC_KATANA_OBSIDIAN_REINFORCED;
    public static net.minecraft.item.Item DBC_KATANA_EMERALD_REINFORCED;

    /** Evolution catalyst gems: one tier per item (T2 is crafted from T1, T3 from T2). */
    public static net.minecraft.item.Item EVOLUTION_GEM_T1;
    public static net.minecraft.item.Item EVOLUTION_GEM_T2;
    public static net.minecraft.item.Item EVOLUTION_GEM_T3;

    /** Energy Scythe — evolution weapon line (tier 1–4 scale). */
    public static net.minecraft.item.Item ENERGY_SCYTHE_STAGE1;
    public static net.minecraft.item.Item ENERGY_SCYTHE_STAGE2;
    public static net.minecraft.item.Item ENERGY_SCYTHE_STAGE3;
    /** Finished Energy Scythe (tier 4). */
    public static net.minecraft.item.Item ENERGY_SCYTHE;

    /**
     * All four enchantment fields are set in preInit from ModConfig IDs clamped to 0..255. Each is
     * constructed only after its ID slot was checked and found empty.
     */
    public static net.minecraft.enchantment.Enchantment SWORD_MASTERY_ENCHANTMENT;
    public static net.minecraft.enchantment.Enchantment HEX_LUCK_ENCHANTMENT;
    public static net.minecraft.enchantment.Enchantment SWEEPING_EDGE_ENCHANTMENT;
    public static net.minecraft.enchantment.Enchantment HAKI_EDGE_ENCHANTMENT;

    /**
     * FML sets this before preInit to an instance of whichever of the two named classes matches
     * the running side. The names are strings, so renaming either class is not checked at compile
     * time. Each lifecycle handler below forwards to it.
     */
    @SidedProxy(
        clientSide = "com.example.examplemod.client.ClientProxy",
        serverSide = "com.example.examplemod.server.ServerProxy"
    )
    public static CommonProxy proxy;

    /**
     * The order of steps matters here. The config loads first because the enchantment IDs come
     * from it. Blocks come before the items built from them, and GEM_ICONS before the orb roller.
     * The integrity guard and the proxy run last, after every registration.
     */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        // Config
        ModConfig.load(e.getSuggestedConfigurationFile());
        // The feed is given the config directory right after ModConfig has read its file.
        HexHubServerFeed.preInit(e.getModConfigurationDirectory());



        // GUI handler for the socket station
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new HexSocketStationGuiHandler());

        // An out-of-range config value is moved to the nearest bound, not rejected: 300 becomes
        // 255, -4 becomes 0, and 70 stays 70. As a result, two IDs both set too high each become
        // 255.
        int swordMasteryId = Math.max(0, Math.min(255, ModConfig.swordMasteryEnchantmentId));
        // An occupied slot stops loading with an exception that names the current occupant and the
        // config key to change. The check runs before the constructor, so construction at a taken
        // ID is never reached.
        if (Enchantment.field_77331_b[swordMasteryId] != null) {
            throw new IllegalStateException(
                "HexColorText Sword Mastery enchantment ID " + swordMasteryId +
                " is already occupied by " + Enchantment.field_77331_b[swordMasteryId] +
                ". Change skills.haki_progression.swordMasteryEnchantmentId on both client and server."
            );
        }
        // Reached only when slot swordMasteryId was empty.
        SWORD_MASTERY_ENCHANTMENT = new EnchantmentSwordMastery(swordMasteryId);

        // Hex Luck enchantment
        int hexLuckId = Math.max(0, Math.min(255, ModConfig.hexLuckEnchantmentId));
        if (Enchantment.field_77331_b[hexLuckId] != null) {
            throw new IllegalStateException(
                "HexColorText Hex Luck enchantment ID " + hexLuckId +
                " is already occupied by " + Enchantment.field_77331_b[hexLuckId] +
                ". Change sockets.hexLuckEnchantmentId on both client and server."
            );
        }
        HEX_LUCK_ENCHANTMENT = new EnchantmentHexLuck(hexLuckId);
        // Same clamp-then-check sequence, for the Sweeping Edge ID.
        int sweepingEdgeId = Math.max(0, Math.min(255, ModConfig.sweepingEdgeEnchantmentId));
        if (Enchantment.field_77331_b[sweepingEdgeId] != null) {
            throw new IllegalStateException(
                "HexColorText Sweeping Edge enchantment ID " + sweepingEdgeId +
                " is already occupied by " + Enchantment.field_77331_b[sweepingEdgeId] +
                ". Change skills.haki_progression.sweepingEdgeEnchantmentId on both client and server."
            );
        }
        SWEEPING_EDGE_ENCHANTMENT = new EnchantmentSweepEdge(sweepingEdgeId);
        // Same clamp-then-check sequence, for the Haki Edge ID; it is the last of the four.
        int hakiEdgeId = Math.max(0, Math.min(255, ModConfig.hakiEdgeEnchantmentId));
        if (Enchantment.field_77331_b[hakiEdgeId] != null) {
            throw new IllegalStateException(
                "HexColorText Haki Edge enchantment ID " + hakiEdgeId +
                " is already occupied by " + Enchantment.field_77331_b[hakiEdgeId] +
                ". Change skills.haki_progression.hakiEdgeEnchantmentId on both client and server."
            );
        }
        HAKI_EDGE_ENCHANTMENT = new EnchantmentHakiEdge(hakiEdgeId);
        // Register tab icon item
        TAB_ICON_ITEM = new ItemTabIcon();
        // The string is the registry name and must be unique among this mod's items and blocks.
        // FML maps items and blocks in saved worlds by these names, so renaming any registerItem
        // or registerBlock name here leaves existing worlds unable to match stored stacks to the
        // object.
        GameRegistry.registerItem(TAB_ICON_ITEM, "hex_tab_icon");
        // The icon is set only after the item is registered.
        HEX_TAB.setIcon(TAB_ICON_ITEM);

        // The second tab follows the same pattern: create, register as "useless_legacy_tab_icon",
        // then set as the tab's icon.
        USELESS_LEGACY_TAB_ICON_ITEM = new ItemLegacyUselessTabIcon();
        GameRegistry.registerItem(USELESS_LEGACY_TAB_ICON_ITEM, "useless_legacy_tab_icon");
        USELESS_LEGACY_TAB.setIcon(USELESS_LEGACY_TAB_ICON_ITEM);

        // Must run before the next line reads PISS_BLOCK and before registerContainers further
        // down.
        LegacyFluids.register();
        LEGACY_PISS_FLUID = LegacyFluids.PISS_BLOCK;

        GEM_ICONS = new ItemGemIcons();
        // Registered here so that it already exists when HexOrbRoller is constructed with it near
        // the end of preInit.
        GameRegistry.registerItem(GEM_ICONS, "hex_gem");

        // Shadow fire block
        SHADOW_FIRE_BLOCK = new com.example.examplemod.block.BlockShadowFire();
        // Registered before SHADOW_IGNITER is constructed with this block.
        GameRegistry.registerBlock(SHADOW_FIRE_BLOCK, "shadow_fire");

        // Portal decor (vertical + flat)
        com.example.examplemod.block.HexPortalDecorBlocks.registerBlocks();
        // These assignments copy static fields of HexPortalDecorBlocks after its registerBlocks
        // call. Reading them before that call would copy whatever those fields held earlier.
        HEX_PORTAL_GREEN = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_GREEN;
        HEX_PORTAL_YELLOW = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_YELLOW;
        HEX_PORTAL_BLUE = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_BLUE;
        HEX_PORTAL_PURPLE = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_PURPLE;
        HEX_PORTAL_RED = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_RED;
        HEX_PORTAL_ORANGE = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_ORANGE;
        HEX_PORTAL_BLACK = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_BLACK;
        HEX_PORTAL_PINK = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_PINK;
        HEX_PORTAL_RAINBOW = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_RAINBOW;
        HEX_PORTAL_FLAT_GREEN = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_GREEN;
        HEX_PORTAL_FLAT_YELLOW = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_YELLOW;
        HEX_PORTAL_FLAT_BLUE = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_BLUE;
        HEX_PORTAL_FLAT_PURPLE = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_PURPLE;
        HEX_PORTAL_FLAT_RED = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_RED;
        HEX_PORTAL_FLAT_ORANGE = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_ORANGE;
        HEX_PORTAL_FLAT_BLACK = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_BLACK;
        HEX_PORTAL_FLAT_PINK = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_PINK;
        HEX_PORTAL_FLAT_RAINBOW = com.example.examplemod.block.HexPortalDecorBlocks.PORTAL_FLAT_RAINBOW;

        // Useless second-wave blocks + cursed diamond food
        com.example.examplemod.block.UselessMaterial2Blocks.registerBlocks();
        // The same copy-after-register pattern, for UselessMaterial2Blocks. CURSED_DIAMOND_FOOD is
        // an item but comes from the same block class.
        USELESS_IRON_2 = com.example.examplemod.block.UselessMaterial2Blocks.IRON_2;
        USELESS_GOLD_2 = com.example.examplemod.block.UselessMaterial2Blocks.GOLD_2;
        USELESS_DIAMOND_2 = com.example.examplemod.block.UselessMaterial2Blocks.DIAMOND_2;
        USELESS_EMERALD_2 = com.example.examplemod.block.UselessMaterial2Blocks.EMERALD_2;
        USELESS_GLOW_ICE = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_ICE;
        USELESS_GLOW_PACKED_ICE = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_PACKED_ICE;
        USELESS_GLOW_BLUE_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_BLUE_GLASS;
        USELESS_GLOW_CYAN_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_CYAN_GLASS;
        USELESS_GLOW_GREEN_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_GREEN_GLASS;
        USELESS_GLOW_MAGENTA_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_MAGENTA_GLASS;
        USELESS_GLOW_ORANGE_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_ORANGE_GLASS;
        USELESS_GLOW_PINK_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_PINK_GLASS;
        USELESS_GLOW_RED_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_RED_GLASS;
        USELESS_GLOW_YELLOW_GLASS = com.example.examplemod.block.UselessMaterial2Blocks.GLOW_YELLOW_GLASS;
        USELESS_CURSED_DIAMOND_FOOD = com.example.examplemod.block.UselessMaterial2Blocks.CURSED_DIAMOND_FOOD;

        // Legacy foods register here, and fluid containers follow. registerContainers comes after
        // LegacyFluids.register above.
        com.example.examplemod.item.LegacyFoodItems.registerItems();
        com.example.examplemod.item.LegacyFluids.registerContainers();

        // SHADOW_FIRE_BLOCK is already non-null at this point because it was created above.
        SHADOW_IGNITER = new com.example.examplemod.item.ItemShadowIgniter(SHADOW_FIRE_BLOCK);
        GameRegistry.registerItem(SHADOW_IGNITER, "shadow_igniter");
        // The scissors get their only recipe, a 2x2 shaped one, in init.
        HEX_HAIR_SCISSORS = new com.example.examplemod.item.ItemHexHairScissors();
        GameRegistry.registerItem(HEX_HAIR_SCISSORS, "hex_hair_scissors");

        DREAM_FRACTURE_POTION = new com.example.examplemod.item.ItemDreamFracturePotion();
        GameRegistry.registerItem(DREAM_FRACTURE_POTION, "dream_fracture_potion");

        // No recipe is registered for this item in this class.
        HAKI_SWORD_EXP_WISH = new com.example.examplemod.item.ItemHakiSwordExpWish();
        GameRegistry.registerItem(HAKI_SWORD_EXP_WISH, "haki_sword_exp_wish");

        // Two shaped recipes for this item are added in init, one of them with a GEM_ICONS
        // variant.
        CURSED_BLADE = new com.example.examplemod.item.ItemCursedBlade();
        GameRegistry.registerItem(CURSED_BLADE, "cursed_blade");

        BLACKBLAZE_KATANA = new com.example.examplemod.item.ItemBlackblazeKatana();
        GameRegistry.registerItem(BLACKBLAZE_KATANA, "blackblaze_katana");

        PHOENIX_NODACHI = new com.example.examplemod.item.ItemPhoenixNodachi();
        GameRegistry.registerItem(PHOENIX_NODACHI, "phoenix_nodachi");

        SPIRAL_GUARD_KATANA = new com.example.examplemod.item.ItemSpiralGuardKatana();
        GameRegistry.registerItem(SPIRAL_GUARD_KATANA, "spiral_guard_katana");

        // Constructor arguments, in order: a name equal to the registry name passed on the next
        // line, a material constant, a number, a display label, a reinforced flag, and then
        // inventory-texture and model paths. Across the six pairs the number is always higher for
        // the reinforced variant: wood 24 to 36, forged iron 48 to 62, gold 40 to 56, diamond 72
        // to 96, obsidian 86 to 112, emerald 80 to 104.
        DBC_KATANA_WOOD = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_wood", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_WOOD,
            24, "Wood", false,
            "weapons/dbc_replica/dbc_katana_wood_inventory",
            "weapons/dbc_replica/dbc_katana_wood_model");
        GameRegistry.registerItem(DBC_KATANA_WOOD, "dbc_katana_wood");
        DBC_KATANA_FORGED_IRON = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_forged_iron", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_FORGED_IRON,
            48, "Forged Iron", false,
            "weapons/dbc_replica/dbc_katana_forged_iron_inventory",
            "weapons/dbc_replica/dbc_katana_forged_iron_model");
        GameRegistry.registerItem(DBC_KATANA_FORGED_IRON, "dbc_katana_forged_iron");
        DBC_KATANA_GOLD = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_gold", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_GOLD,
            40, "Gold", false,
            "weapons/dbc_replica/dbc_katana_gold_inventory",
            "weapons/dbc_replica/dbc_katana_gold_model");
        GameRegistry.registerItem(DBC_KATANA_GOLD, "dbc_katana_gold");
        DBC_KATANA_DIAMOND = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_diamond", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_DIAMOND,
            72, "Diamond", false,
            "weapons/dbc_replica/dbc_katana_diamond_inventory",
            "weapons/dbc_replica/dbc_katana_diamond_model");
        GameRegistry.registerItem(DBC_KATANA_DIAMOND, "dbc_katana_diamond");
        DBC_KATANA_OBSIDIAN = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_obsidian", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_OBSIDIAN,
            86, "Obsidian", false,
            "weapons/dbc_replica/dbc_katana_obsidian_inventory",
            "weapons/dbc_replica/dbc_katana_obsidian_model");
        GameRegistry.registerItem(DBC_KATANA_OBSIDIAN, "dbc_katana_obsidian");
        DBC_KATANA_EMERALD = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_emerald", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_EMERALD,
            80, "Emerald", false,
            "weapons/dbc_replica/dbc_katana_emerald_inventory",
            "weapons/dbc_replica/dbc_katana_emerald_model");
        GameRegistry.registerItem(DBC_KATANA_EMERALD, "dbc_katana_emerald");
        // Reinforced variants keep the base variant's label ("Wood") and switch the flag to true;
        // only the material constant and number differ from the base.
        DBC_KATANA_WOOD_REINFORCED = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_wood_reinforced", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_WOOD_REINFORCED,
            36, "Wood", true,
            "weapons/dbc_replica/dbc_katana_wood_reinforced_inventory",
            "weapons/dbc_replica/dbc_katana_wood_reinforced_model");
        GameRegistry.registerItem(DBC_KATANA_WOOD_REINFORCED, "dbc_katana_wood_reinforced");
        DBC_KATANA_FORGED_IRON_REINFORCED = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_forged_iron_reinforced", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_FORGED_IRON_REINFORCED,
            62, "Forged Iron", true,
            "weapons/dbc_replica/dbc_katana_forged_iron_reinforced_inventory",
            "weapons/dbc_replica/dbc_katana_forged_iron_reinforced_model");
        GameRegistry.registerItem(DBC_KATANA_FORGED_IRON_REINFORCED, "dbc_katana_forged_iron_reinforced");
        DBC_KATANA_GOLD_REINFORCED = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_gold_reinforced", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_GOLD_REINFORCED,
            56, "Gold", true,
            "weapons/dbc_replica/dbc_katana_gold_reinforced_inventory",
            "weapons/dbc_replica/dbc_katana_gold_reinforced_model");
        GameRegistry.registerItem(DBC_KATANA_GOLD_REINFORCED, "dbc_katana_gold_reinforced");
        DBC_KATANA_DIAMOND_REINFORCED = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_diamond_reinforced", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_DIAMOND_REINFORCED,
            96, "Diamond", true,
            "weapons/dbc_replica/dbc_katana_diamond_reinforced_inventory",
            "weapons/dbc_replica/dbc_katana_diamond_reinforced_model");
        GameRegistry.registerItem(DBC_KATANA_DIAMOND_REINFORCED, "dbc_katana_diamond_reinforced");
        DBC_KATANA_OBSIDIAN_REINFORCED = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_obsidian_reinforced", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_OBSIDIAN_REINFORCED,
            112, "Obsidian", true,
            "weapons/dbc_replica/dbc_katana_obsidian_reinforced_inventory",
            "weapons/dbc_replica/dbc_katana_obsidian_reinforced_model");
        GameRegistry.registerItem(DBC_KATANA_OBSIDIAN_REINFORCED, "dbc_katana_obsidian_reinforced");
        DBC_KATANA_EMERALD_REINFORCED = new com.example.examplemod.item.ItemDbcReplicaKatana(
            "dbc_katana_emerald_reinforced", com.example.examplemod.item.ItemDbcReplicaKatana.MAT_EMERALD_REINFORCED,
            104, "Emerald", true,
            "weapons/dbc_replica/dbc_katana_emerald_reinforced_inventory",
            "weapons/dbc_replica/dbc_katana_emerald_reinforced_model");
        GameRegistry.registerItem(DBC_KATANA_EMERALD_REINFORCED, "dbc_katana_emerald_reinforced");

        // The second argument is the tier (1, 2, 3) and the third is 40, 57 or 87 for tiers 1 to
        // 3. Each tier has its own animated texture path.
        EVOLUTION_GEM_T1 = new com.example.examplemod.item.ItemEvolutionCatalystGem(
            "evolution_gem_t1", 1, 40, "gems/evolution/evolution_gem_t1_anim_8f");
        GameRegistry.registerItem(EVOLUTION_GEM_T1, "evolution_gem_t1");
        EVOLUTION_GEM_T2 = new com.example.examplemod.item.ItemEvolutionCatalystGem(
            "evolution_gem_t2", 2, 57, "gems/evolution/evolution_gem_t2_anim_8f");
        GameRegistry.registerItem(EVOLUTION_GEM_T2, "evolution_gem_t2");
        EVOLUTION_GEM_T3 = new com.example.examplemod.item.ItemEvolutionCatalystGem(
            "evolution_gem_t3", 3, 87, "gems/evolution/evolution_gem_t3_anim_8f");
        GameRegistry.registerItem(EVOLUTION_GEM_T3, "evolution_gem_t3");

        // The stage argument runs 1 to 4 across the four scythe fields, and the third argument
        // rises by 80 each stage: 160, 240, 320, 400. The final item is registered as
        // "energy_scythe" but uses the stage-4 texture path.
        ENERGY_SCYTHE_STAGE1 = new com.example.examplemod.item.ItemEnergyScythe(
            "energy_scythe_stage1", 1, 160, "weapons/energy_scythe_stage1_inventory");
        GameRegistry.registerItem(ENERGY_SCYTHE_STAGE1, "energy_scythe_stage1");
        ENERGY_SCYTHE_STAGE2 = new com.example.examplemod.item.ItemEnergyScythe(
            "energy_scythe_stage2", 2, 240, "weapons/energy_scythe_stage2_inventory");
        GameRegistry.registerItem(ENERGY_SCYTHE_STAGE2, "energy_scythe_stage2");
        ENERGY_SCYTHE_STAGE3 = new com.example.examplemod.item.ItemEnergyScythe(
            "energy_scythe_stage3", 3, 320, "weapons/energy_scythe_stage3_inventory");
        GameRegistry.registerItem(ENERGY_SCYTHE_STAGE3, "energy_scythe_stage3");
        ENERGY_SCYTHE = new com.example.examplemod.item.ItemEnergyScythe(
            "energy_scythe", 4, 400, "weapons/energy_scythe_stage4_inventory");
        GameRegistry.registerItem(ENERGY_SCYTHE, "energy_scythe");

        // Orb roller listens on both the Forge and the FML event bus
        HexOrbRoller roller = new HexOrbRoller(GEM_ICONS);
        MinecraftForge.EVENT_BUS.register(roller);
        FMLCommonHandler.instance().bus().register(roller);

        // This handler is registered on the Forge event bus only.
        SweepEnchantmentCombatHandler sweepEnchant = new SweepEnchantmentCombatHandler();
        MinecraftForge.EVENT_BUS.register(sweepEnchant);

        // Registered on both buses, like the roller.
        EvolutionCatalystHandler evolutionCatalystHandler = new EvolutionCatalystHandler();
        MinecraftForge.EVENT_BUS.register(evolutionCatalystHandler);
        FMLCommonHandler.instance().bus().register(evolutionCatalystHandler);

        // Also registered on both buses.
        DragonWishRewardHandler wishRewards = new DragonWishRewardHandler();
        MinecraftForge.EVENT_BUS.register(wishRewards);
        FMLCommonHandler.instance().bus().register(wishRewards);

        // Placed after every block, item and enchantment registration in preInit. Anything
        // registered below this call happens after the guard has already run.
        RegistryIntegrityGuard.verifyAfterPreInitRegistration();
        // The proxy runs last, so side-specific setup can read every static field assigned above.
        proxy.preInit();

    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // The proxy's init runs before any recipe is added. Every recipe below reads item fields
        // set in preInit, which FML always runs before init.
        proxy.init();
        // The enhancement and orb-upgrade recipes come from their own classes. Loot-orb loot and
        // villager trades are given the shared GEM_ICONS instance.
        com.example.examplemod.recipe.HexEquipmentEnhancementRecipe.register();
        com.example.examplemod.recipe.HexOrbUpgradeRecipes.register();
        HexLootOrbLoot.register(GEM_ICONS);
        HexVillagerTrades.register(GEM_ICONS);
        // The portal, useless-block and legacy-food recipes are registered here in init. Their
        // blocks and items were registered in preInit.
        com.example.examplemod.block.HexPortalDecorBlocks.registerRecipes();
        com.example.examplemod.block.UselessMaterial2Blocks.registerRecipes();
        com.example.examplemod.item.LegacyFoodItems.registerRecipes();
        com.example.examplemod.item.LegacyFoodItems.registerStructureLoot();

        // In a shaped recipe each string is one grid row, a space is an empty slot, and each
        // letter maps to the ingredient after it. This one is 2x2. Damage value 32767 is Forge's
        // wildcard, so any variant of that block matches.
        GameRegistry.addRecipe(
            new ItemStack(HEX_HAIR_SCISSORS),
            "DW",
            "SD",
            'D', Items.field_151045_i,
            'W', new ItemStack(Blocks.field_150344_f, 1, 32767),
            'S', Items.field_151097_aZ);

        // A shapeless recipe that yields a stack of 3 from four ingredients placed anywhere. The
        // last ingredient must be GEM_ICONS with exactly damage value 39.
        GameRegistry.addShapelessRecipe(
            new ItemStack(DREAM_FRACTURE_POTION, 3),
            Items.field_151069_bo,
            Items.field_151079_bi,
            Items.field_151071_bq,
            new ItemStack(GEM_ICONS, 1, 39));

        // A diagonal three-row pattern: O at top right, D in the centre, S at bottom left.
        GameRegistry.addRecipe(
            new ItemStack(CURSED_BLADE),
            "  O",
            " D ",
            "S  ",
            'O', Blocks.field_150343_Z,
            'D', Items.field_151048_u,
            'S', Items.field_151156_bN);

        // Same diagonal shape as the blade, with B at the top and G at the bottom.
        GameRegistry.addRecipe(
            new ItemStack(PHOENIX_NODACHI),
            "  B",
            " D ",
            "G  ",
            'B', Items.field_151072_bj,
            'D', Items.field_151048_u,
            'G', Items.field_151043_k);

        // The top row holds two ingredients, so this pattern differs from the single-top-corner
        // diagonals around it.
        GameRegistry.addRecipe(
            new ItemStack(BLACKBLAZE_KATANA),
            " BN",
            " O ",
            "S  ",
            'B', Items.field_151072_bj,
            'N', Items.field_151156_bN,
            'O', Blocks.field_150343_Z,
            'S', Items.field_151048_u);

        GameRegistry.addRecipe(
            new ItemStack(SPIRAL_GUARD_KATANA),
            "  E",
            " S ",
            "G  ",
            'E', Items.field_151061_bv,
            'S', Items.field_151048_u,
            'G', Items.field_151043_k);

        // The scythe line chains through the 'S' slot: stage 1 takes the Items.field_151048_u
        // item, and each later stage takes the previous stage item. A finished scythe therefore
        // needs four crafts, each consuming one GEM_ICONS of any variant (32767).
        GameRegistry.addRecipe(
            new ItemStack(ENERGY_SCYTHE_STAGE1),
            " OE",
            " S ",
            "Q  ",
            'O', new ItemStack(GEM_ICONS, 1, 32767),
            'E', Items.field_151061_bv,
            'S', Items.field_151048_u,
            'Q', Items.field_151128_bU);

        // Consumes a stage-1 scythe in the centre.
        GameRegistry.addRecipe(
            new ItemStack(ENERGY_SCYTHE_STAGE2),
            " OG",
            " S ",
            "N  ",
            'O', new ItemStack(GEM_ICONS, 1, 32767),
            'G', Items.field_151073_bk,
            'S', ENERGY_SCYTHE_STAGE1,
            'N', Items.field_151156_bN);

        // Consumes a stage-2 scythe in the centre.
        GameRegistry.addRecipe(
            new ItemStack(ENERGY_SCYTHE_STAGE3),
            " OP",
            " S ",
            "E  ",
            'O', new ItemStack(GEM_ICONS, 1, 32767),
            'P', Items.field_151079_bi,
            'S', ENERGY_SCYTHE_STAGE2,
            'E', Items.field_151166_bC);

        // Consumes a stage-3 scythe and yields the finished ENERGY_SCYTHE.
        GameRegistry.addRecipe(
            new ItemStack(ENERGY_SCYTHE),
            " ON",
            " S ",
            "E  ",
            'O', new ItemStack(GEM_ICONS, 1, 32767),
            'N', Items.field_151156_bN,
            'S', ENERGY_SCYTHE_STAGE3,
            'E', Items.field_151061_bv);

        // A second recipe for the same blade. It adds GEM_ICONS damage value 34 in the top-middle
        // slot, so the grid differs from the first recipe and both recipes stay usable.
        GameRegistry.addRecipe(
            new ItemStack(CURSED_BLADE),
            " CO",
            " D ",
            "S  ",
            'C', new ItemStack(GEM_ICONS, 1, 34),
            'O', Blocks.field_150343_Z,
            'D', Items.field_151048_u,
            'S', Items.field_151156_bN);

        // A second Phoenix Nodachi recipe, again adding GEM_ICONS value 34 at top middle beside
        // the first recipe's ingredients.
        GameRegistry.addRecipe(
            new ItemStack(PHOENIX_NODACHI),
            " CB",
            " D ",
            "G  ",
            'C', new ItemStack(GEM_ICONS, 1, 34),
            'B', Items.field_151072_bj,
            'D', Items.field_151048_u,
            'G', Items.field_151043_k);

        // A second Spiral Guard Katana recipe with the same value-34 addition.
        GameRegistry.addRecipe(
            new ItemStack(SPIRAL_GUARD_KATANA),
            " CE",
            " S ",
            "G  ",
            'C', new ItemStack(GEM_ICONS, 1, 34),
            'E', Items.field_151061_bv,
            'S', Items.field_151048_u,
            'G', Items.field_151043_k);

        // Each base katana uses a 2-wide, 3-tall pattern: two material slots on a diagonal above a
        // stick-like 'S' ingredient. The wood version accepts any plank variant through 32767.
        GameRegistry.addRecipe(
            new ItemStack(DBC_KATANA_WOOD),
            " W",
            "W ",
            "S ",
            'W', new ItemStack(Blocks.field_150344_f, 1, 32767),
            'S', Items.field_151055_y);

        GameRegistry.addRecipe(
            new ItemStack(DBC_KATANA_FORGED_IRON),
            " I",
            "I ",
            "S ",
            'I', Items.field_151042_j,
            'S', Items.field_151055_y);

        GameRegistry.addRecipe(
            new ItemStack(DBC_KATANA_GOLD),
            " G",
            "G ",
            "S ",
            'G', Items.field_151043_k,
            'S', Items.field_151055_y);

        GameRegistry.addRecipe(
            new ItemStack(DBC_KATANA_DIAMOND),
            " D",
            "D ",
            "S ",
            'D', Items.field_151045_i,
            'S', Items.field_151055_y);

        GameRegistry.addRecipe(
            new ItemStack(DBC_KATANA_OBSIDIAN),
            " O",
            "O ",
            "S ",
            'O', Blocks.field_150343_Z,
            'S', Items.field_151055_y);

        GameRegistry.addRecipe(
            new ItemStack(DBC_KATANA_EMERALD),
            " E",
            "E ",
            "S ",
            'E', Items.field_151166_bC,
            'S', Items.field_151055_y);

        // Each reinforced katana comes from a shapeless recipe that consumes the matching base
        // katana plus materials. The output is a fixed new stack, so this recipe type does not
        // carry data from the consumed katana into the result.
        GameRegistry.addShapelessRecipe(
            new ItemStack(DBC_KATANA_WOOD_REINFORCED),
            DBC_KATANA_WOOD, new ItemStack(Blocks.field_150344_f, 1, 32767), Items.field_151042_j);
        GameRegistry.addShapelessRecipe(
            new ItemStack(DBC_KATANA_FORGED_IRON_REINFORCED),
            DBC_KATANA_FORGED_IRON, Blocks.field_150339_S, Items.field_151045_i);
        GameRegistry.addShapelessRecipe(
            new ItemStack(DBC_KATANA_GOLD_REINFORCED),
            DBC_KATANA_GOLD, Blocks.field_150340_R, Items.field_151065_br);
        GameRegistry.addShapelessRecipe(
            new ItemStack(DBC_KATANA_DIAMOND_REINFORCED),
            DBC_KATANA_DIAMOND, Blocks.field_150484_ah, Items.field_151156_bN);
        // Blocks.field_150343_Z is listed twice, so this recipe needs two of it.
        GameRegistry.addShapelessRecipe(
            new ItemStack(DBC_KATANA_OBSIDIAN_REINFORCED),
            DBC_KATANA_OBSIDIAN, Blocks.field_150343_Z, Blocks.field_150343_Z, Items.field_151079_bi);
        GameRegistry.addShapelessRecipe(
            new ItemStack(DBC_KATANA_EMERALD_REINFORCED),
            DBC_KATANA_EMERALD, Blocks.field_150475_bE, Items.field_151073_bk);

        // Evolution gem crafting: T1 from diamonds and orbs, T2 and T3 each consume the previous tier.
        GameRegistry.addRecipe(new ItemStack(EVOLUTION_GEM_T1),
            " D ",
            "OGO",
            " B ",
            'D', Items.field_151045_i,
            'O', new ItemStack(GEM_ICONS, 1, 32767),
            'G', Items.field_151114_aO,
            'B', Items.field_151065_br);

        // Tier 2 consumes a tier-1 gem in the centre and two GEM_ICONS of any variant at its
        // sides.
        GameRegistry.addRecipe(new ItemStack(EVOLUTION_GEM_T2),
            " E ",
            "GTG",
            " P ",
            'E', Items.field_151166_bC,
            'G', new ItemStack(GEM_ICONS, 1, 32767),
            'T', EVOLUTION_GEM_T1,
            'P', Items.field_151079_bi);

        // Tier 3 consumes a tier-2 gem, again with two GEM_ICONS of any variant at its sides.
        GameRegistry.addRecipe(new ItemStack(EVOLUTION_GEM_T3),
            " N ",
            "GTG",
            " S ",
            'N', Items.field_151156_bN,
            'G', new ItemStack(GEM_ICONS, 1, 32767),
            'T', EVOLUTION_GEM_T2,
            'S', Items.field_151061_bv);

    }

    /**
     * The proxy's postInit runs before the integrations.
     */
    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) {
        proxy.postInit();
        // This call runs here and again in serverStarting, so it runs at least twice in any launch
        // that starts a server.
        DbcHakiWishIntegration.ensureRegistered();
        try {
            // Catching Throwable also absorbs errors such as NoClassDefFoundError, and nothing is
            // logged, so a failed bootstrap does not stop loading.
            SurvivalBundledAuraBootstrap.ensureLoaded();
        } catch (Throwable ignored) {
            // Bundled aura bootstrap is optional; any failure is ignored.
        }
    }

    /**
     * Runs each time a server starts, including every world opened in single player. Each run
     * registers new command instances with that server.
     */
    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
        // Repeats the postInit call at server start.
        DbcHakiWishIntegration.ensureRegistered();
        e.registerServerCommand(new RarityLoreCommand());
        e.registerServerCommand(new SetDamageCommand());
        e.registerServerCommand(new BeamTestCommand());
        e.registerServerCommand(new HexHelpCommand());
        e.registerServerCommand(new LorePagesCommand());
        e.registerServerCommand(new HexSocketCommand());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexStats());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexScale());
        e.registerServerCommand(new com.example.examplemod.command.CommandVoidSphere());
        e.registerServerCommand(new com.example.examplemod.command.CommandDragonFist());
        e.registerServerCommand(new com.example.examplemod.command.CommandOvercharge());
        // Each of the two quick-gamemode commands gets a one-letter name, the game type to switch
        // to, and a label that starts with a formatting code.
        e.registerServerCommand(new com.example.examplemod.command.CommandQuickGamemode(
            "c",
            net.minecraft.world.WorldSettings.GameType.CREATIVE,
            "\u00a7bCreative"));
        e.registerServerCommand(new com.example.examplemod.command.CommandQuickGamemode(
            "s",
            net.minecraft.world.WorldSettings.GameType.SURVIVAL,
            "\u00a7eSurvival"));
        e.registerServerCommand(new CommandHexBlast());
        e.registerServerCommand(new CommandHexHub());
        e.registerServerCommand(new CommandHexHubServer());
        e.registerServerCommand(new CommandHexLootOrb());
        e.registerServerCommand(new CommandHexMaster());
        e.registerServerCommand(new com.example.examplemod.command.CommandScanHealth());
        e.registerServerCommand(new com.example.examplemod.command.CommandDBCBody());
        e.registerServerCommand(new com.example.examplemod.command.CommandHeldGlint());
        e.registerServerCommand(new CommandBlackCoffin());
        e.registerServerCommand(new CommandHexHair());
        e.registerServerCommand(new CommandHexHaki());
        e.registerServerCommand(new CommandHexHunter());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexTail());
        e.registerServerCommand(new CommandHexTech());
        e.registerServerCommand(new CommandHexRace());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexData());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexBlockScan());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexBlockReplace());
        e.registerServerCommand(new com.example.examplemod.command.CommandHexChunk());
        // This list is a fixed string, not built from the registrations above, so it has to be
        // edited by hand whenever commands are added, removed or renamed.
        System.out.println("[HexColorText] Commands registered: /rarity, /setdamage, /dragon, /dragonloot, /hexhelp, /lorepages, /hexsocket, /hexhub, /hexhubserver, /hexmaster, /hexstats, /hexscale, /heldglint, /blackcoffin, /hexhair, /hexhaki, /hex attribute, /hex enhance, /hextail, /hexrace, /hexdata, /hexblocks, /hexblockscan, /hexblockreplace, /hexchunk, /hado90, /kurohitsugi, /bc, /dragonfist, /overcharge, /c, /s");
    }
}
