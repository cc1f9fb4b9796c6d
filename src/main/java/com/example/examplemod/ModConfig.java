package com.example.examplemod;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * Settings of HexColorText, read from the mod's .cfg file in preInit.
 * Each field keeps its default until {@link #load(File)} reads the file; every key is written
 * back with its default and comment when it is missing.
 */
public final class ModConfig {
    public static final String CATEGORY_GENERAL = "general";
    public static final String CATEGORY_VISUAL = "visual";
    public static final String CATEGORY_RAINBOW = "rainbow";
    public static final String CATEGORY_LORE_PAGES = "lore_pages";
    public static final String CATEGORY_SURVIVAL = "survival";
    public static final String CATEGORY_AURA = "aura";
    public static final String CATEGORY_WISHES = "wishes";
    public static final String CATEGORY_WISHES_EXTRA_STORAGE = "wishes.extra_storage";
    public static final String CATEGORY_SOCKETS = "sockets";
    public static final String CATEGORY_LEGACY_TOTEM = "legacy_totem";
    public static final String CATEGORY_SKILLS = "skills";
    public static final String CATEGORY_HAKI_PROGRESSION = "skills.haki_progression";
    public static final String CATEGORY_HAKI_COATING = "skills.haki_coating";
    public static final String CATEGORY_HAKI_SLASH = "skills.haki_slash";
    public static final String CATEGORY_HAKI_TECHNIQUES = "skills.haki_techniques";
    public static final String CATEGORY_DRAGON_RISING = "skills.dragon_rising";
    public static final String CATEGORY_BLACK_COFFIN = "skills.black_coffin";
    public static final String CATEGORY_DRAGON_FIST = "skills.dragon_fist";
    public static final String CATEGORY_GRAPPLE = "skills.grapple";

    private static final String INSTANT_SWORD_UPGRADES_KEY = "hakiGuiInstantSwordUpgrades";
    private static final String INSTANT_SWORD_UPGRADES_COMMENT = "Buy techniques in the Haki progress screen without a confirmation prompt.";

    public static Configuration cfg;

    // general
    public static boolean octoberHalloweenTooltips = true;
    public static boolean decemberWinterTooltips = true;
    public static boolean decemberWinterSprites = true;

    // visual
    public static boolean hexAttack3dBlackholeCharge = true;
    public static boolean hexAttack3dHideNativeCharge = true;
    public static boolean hexAttack3dStardustCharge = true;
    public static boolean hexAttack3dPhantomStep = true;
    public static boolean hexAttack3dTwister = true;
    public static boolean hexAttack3dHakiSlashes = true;
    public static boolean hexAttack3dDashTrails = true;
    public static float hexAttack3dChargeSize = 1.0F;
    public static float hexAttack3dHakiSlashThickness = 1.0F;
    public static String hexAttack3dChargeBlueHex = "#32BFFF";
    public static String hexAttack3dChargeGlowHex = "#B0EFFF";
    public static String hexAttack3dCondensedCoreHex = "#070A15";

    // rainbow
    public static boolean nonSeasonalRainbowTooltipBorders = true;
    public static float rainbowTooltipGlowIntervalSeconds = 6.0F;
    public static String tooltipGradientMode = "cycle";
    public static String tooltipCustomGradientHex = "#FF3CAC,#784BA0,#2B86C5";
    public static float tooltipGradientCycleSeconds = 24.0F;
    public static float tooltipGradientFlowSpeed = 1.0F;
    public static boolean tooltipGradientGlowEnabled = true;
    public static float tooltipGradientGlowStrength = 0.75F;

    // lore_pages
    public static boolean loreUsePinnedViewer = true;
    public static int lorePinnedPanelMaxWidth = 320;
    public static int lorePinnedPanelMaxHeight = 220;
    public static int lorePinnedPageLines = 14;
    public static int loreCandidateTtlMs = 1500;

    // survival
    public static int survivalHudSyncIntervalTicks = 10;
    public static int survivalComboTimeoutTicks = 60;
    public static int survivalMissingOpponentGraceTicks = 200;
    public static double survivalRoundBodyBaseRecovery = 0.2D;
    public static double survivalRoundBodyMissingRecovery = 0.35D;
    public static double survivalRoundKiBaseRecovery = 0.25D;
    public static double survivalRoundKiMissingRecovery = 0.4D;
    public static double survivalRoundStaminaBaseRecovery = 0.3D;
    public static double survivalRoundStaminaMissingRecovery = 0.5D;
    public static double survivalSaibamenMemberStatScale = 0.2D;
    public static double survivalFriezaForceMemberStatScale = 0.072D;
    public static double survivalRedRibbonMemberStatScale = 0.072D;
    public static int survivalAuraReassertIntervalTicks = 20;
    public static int survivalPersistentAuraReassertIntervalTicks = 40;
    public static int survivalTransformAuraReassertIntervalTicks = 10;
    public static int survivalTransformClientRefreshIntervalTicks = 10;
    public static boolean survivalUseRaceSafeGeneratedFaces = true;
    public static boolean survivalPublishBundledNpcDbcForms = true;

    // aura
    public static boolean auraEnhancementsEnabled = true;
    public static int auraDefaultMode = 0;
    public static int auraDefaultLayerMode = 2;
    public static float auraDefaultSpeed = 1.0F;
    public static float auraDefaultGradientFlow = 1.0F;
    public static float auraDefaultRainbowSpread = 0.33F;
    public static float auraDefaultRainbowSaturation = 0.85F;
    public static float auraDefaultRainbowBrightness = 1.0F;

    // wishes
    public static boolean dragonBallSkillWishUnlocks = true;
    public static int ultimateShenronUpgradeChancePercent = 10;
    public static int shenronWishCount1ChancePercent = 70;
    public static int shenronWishCount2ChancePercent = 25;
    public static int shenronWishCount3ChancePercent = 5;
    public static int dragonBallWishPorungaHakiExp = 600;
    public static int dragonBallWishPorungaSwordExp = 400;
    public static int dragonBallWishPorungaTp = 25000;
    public static int dragonBallWishPorungaStatAmount = 15;

    // wishes.extra_storage
    public static int extraStorageBaseSlots = 18;
    public static int extraStorageMaxSlots = 128;
    public static int extraStorageShenronIncrement = 9;
    public static int extraStoragePorungaIncrement = 18;
    public static int extraStorageUltimateIncrement = 27;
    public static int extraStorageShenronWishMax = 3;
    public static int extraStoragePorungaWishMax = 3;
    public static int extraStorageUltimateWishMax = 3;

    // sockets
    public static int hexLuckEnchantmentId = 181;
    public static float hakiGemExpBoostBasePercent = 2.0F;
    public static float hakiGemExpBoostEnhancedPercent = 4.0F;
    public static float hakiGemExpBoostEvolvedPercent = 7.0F;
    public static float hakiGemExpBoostNextGenPercent = 7.0F;
    public static float hakiGemExpBoostPerfectCorePercent = 10.0F;

    // legacy_totem
    public static int legacyTotemPreserveChancePercent = 25;
    public static int legacyTotemBuffAmount = 15;
    public static int legacyTotemBuffDurationTicks = 2400;
    public static boolean jrmStatusCardsExtendRight = true;
    public static int jrmStatusShelfExtraGap = 22;

    // skills.haki_progression
    public static int swordMasteryEnchantmentId = 180;
    public static int sweepingEdgeEnchantmentId = 182;
    public static int hakiEdgeEnchantmentId = 183;
    public static boolean hakiGuiInstantSwordUpgrades = false;
    public static int hakiSkillCastWindowTicks = 100;
    public static int hakiSkillMaxUniqueTargetsPerCast = 5;
    public static int hakiSkillTechniqueBudget = 15;
    public static int hakiSkillTechniqueBudgetPerExtraTarget = 5;
    public static int hakiSkillSwordBudget = 9;
    public static int hakiSkillSwordBudgetPerExtraTarget = 3;
    public static int hakiSkillHakiBudget = 10;
    public static int hakiSkillHakiBudgetPerExtraTarget = 4;
    public static int hakiRepeatTargetResetTicks = 600;
    public static boolean hakiTrainingLoadExpEnabled = true;
    public static int hakiTrainingOverloadCutoffPercent = 35;
    public static int hakiTrainingPeakEfficiencyPercent = 70;
    public static int hakiTrainingStrainMaxBonusPercent = 25;
    public static int hakiTrainingGravityMaxBonusPercent = 50;
    public static int hakiTrainingTotalMaxBonusPercent = 60;
    public static double hakiTargetExpMultiplierCap = 5.0D;
    public static double hakiCustomNpcExpMultiplier = 1.25D;
    public static double hakiDbcNpcExpMultiplier = 1.5D;
    public static double hakiStoryNpcExpMultiplier = 2.0D;
    public static double hakiStoryBossExpMultiplier = 3.0D;

    // skills.haki_coating
    public static boolean hakiCoatingToggleConsumeKi = true;
    public static int hakiCoatingArmamentToggleKiCostPercent = 3;
    public static int hakiCoatingArmamentToggleKiMinCost = 200;
    public static int hakiCoatingRyuoToggleKiCostPercent = 5;
    public static int hakiCoatingRyuoToggleKiMinCost = 400;
    public static int hakiCoatingConquerorToggleKiCostPercent = 8;
    public static int hakiCoatingConquerorToggleKiMinCost = 700;

    // skills.haki_slash
    public static boolean hakiSlashConsumeKi = true;
    public static int hakiSlashBaseKiCostPercent = 3;
    public static int hakiSlashBaseKiMinCost = 250;
    public static int hakiSlashHakiKiCostPercent = 4;
    public static int hakiSlashHakiKiMinCost = 350;
    public static int hakiMultiSlashBaseKiCostPercent = 5;
    public static int hakiMultiSlashBaseKiMinCost = 500;
    public static int hakiMultiSlashHakiKiCostPercent = 7;
    public static int hakiMultiSlashHakiKiMinCost = 650;

    // skills.haki_techniques
    public static int hakiTechniqueSwordBaseCooldownTicks = 180;
    public static int hakiTechniqueSwordHakiCooldownTicks = 210;
    public static int hakiTechniqueScytheBaseCooldownTicks = 230;
    public static int hakiTechniqueScytheHakiCooldownTicks = 260;
    public static int hakiTechniqueMultiBaseCooldownTicks = 340;
    public static int hakiTechniqueMultiHakiCooldownTicks = 400;
    public static int hakiTechniqueDragonRisingBaseCooldownTicks = 520;
    public static int hakiTechniqueDragonRisingHakiCooldownTicks = 600;
    public static int hakiTechniquePhoenixBaseCooldownTicks = 420;
    public static int hakiTechniquePhoenixHakiCooldownTicks = 480;
    public static int hakiTechniquePoundPhoenixBaseCooldownTicks = 300;
    public static int hakiTechniquePoundPhoenixHakiCooldownTicks = 350;
    public static int hakiTechniqueTigerHuntBaseCooldownTicks = 360;
    public static int hakiTechniqueTigerHuntHakiCooldownTicks = 420;
    public static int hakiTechniqueDragonTwisterBaseCooldownTicks = 480;
    public static int hakiTechniqueDragonTwisterHakiCooldownTicks = 560;
    public static int hakiTechniqueLionsRequiemBaseCooldownTicks = 390;
    public static int hakiTechniqueLionsRequiemHakiCooldownTicks = 450;
    public static int hakiTechniqueSixPathsCooldownTicks = 520;
    public static int hakiTechniqueTrichiliocosmCooldownTicks = 1100;
    public static int hakiTechniqueSwordRushCooldownTicks = 300;
    public static int hakiTechniquePhantomCascadeCooldownTicks = 640;
    public static int hakiTechniqueEarthsplitterNoviceCooldownTicks = 640;
    public static int hakiTechniqueEarthsplitterAdeptCooldownTicks = 580;
    public static int hakiTechniqueEarthsplitterMasteredCooldownTicks = 520;
    public static int hakiTechniqueEarthsplitterPerfectedCooldownTicks = 460;
    public static int hakiTechniquePhoenixStaminaCostPercent = 6;
    public static int hakiTechniquePhoenixStaminaMinCost = 450;
    public static int hakiTechniquePhoenixKiCostScalePercent = 100;
    public static int hakiTechniquePhoenixKiMinCostScalePercent = 100;
    public static int hakiTechniquePoundPhoenixStaminaCostPercent = 4;
    public static int hakiTechniquePoundPhoenixStaminaMinCost = 300;
    public static int hakiTechniquePoundPhoenixKiCostScalePercent = 100;
    public static int hakiTechniquePoundPhoenixKiMinCostScalePercent = 100;
    public static int hakiTechniqueTigerHuntStaminaCostPercent = 5;
    public static int hakiTechniqueTigerHuntStaminaMinCost = 380;
    public static int hakiTechniqueTigerHuntKiCostScalePercent = 100;
    public static int hakiTechniqueTigerHuntKiMinCostScalePercent = 100;
    public static int hakiTechniqueDragonTwisterStaminaCostPercent = 7;
    public static int hakiTechniqueDragonTwisterStaminaMinCost = 600;
    public static int hakiTechniqueDragonTwisterKiCostScalePercent = 100;
    public static int hakiTechniqueDragonTwisterKiMinCostScalePercent = 100;
    public static int hakiTechniqueLionsRequiemStaminaCostPercent = 5;
    public static int hakiTechniqueLionsRequiemStaminaMinCost = 420;
    public static int hakiTechniqueLionsRequiemKiCostScalePercent = 100;
    public static int hakiTechniqueLionsRequiemKiMinCostScalePercent = 100;
    public static int hakiTechniqueSixPathsStaminaCostPercent = 7;
    public static int hakiTechniqueSixPathsStaminaMinCost = 620;
    public static int hakiTechniqueSixPathsKiCostScalePercent = 100;
    public static int hakiTechniqueSixPathsKiMinCostScalePercent = 100;
    public static int hakiTechniqueTrichiliocosmStaminaCostPercent = 11;
    public static int hakiTechniqueTrichiliocosmStaminaMinCost = 1100;
    public static int hakiTechniqueTrichiliocosmKiCostScalePercent = 100;
    public static int hakiTechniqueTrichiliocosmKiMinCostScalePercent = 100;
    public static int hakiTechniqueTigerHuntRequiredChargeTicks = 28;
    public static int hakiTechniqueTigerHuntServerMinChargeTicks = 24;
    public static int hakiTechniqueDragonTwisterMinChargeTicks = 16;
    public static int hakiTechniqueDragonTwisterFullChargeTicks = 36;
    public static int hakiTechniqueDragonTwisterMaxChargeTicks = 60;
    public static int hakiTechniqueDragonTwisterServerMinChargeTicks = 12;
    public static int hakiTechniqueLionsRequiemMinChargeTicks = 20;
    public static int hakiTechniqueLionsRequiemFullChargeTicks = 55;
    public static int hakiTechniqueLionsRequiemMaxChargeTicks = 90;
    public static int hakiTechniqueSixPathsMinChargeTicks = 18;
    public static int hakiTechniqueSixPathsFullChargeTicks = 36;
    public static int hakiTechniqueSixPathsMaxChargeTicks = 60;
    public static int hakiTechniqueTrichiliocosmMinChargeTicks = 36;
    public static int hakiTechniqueTrichiliocosmFullChargeTicks = 72;
    public static int hakiTechniqueTrichiliocosmMaxChargeTicks = 110;
    public static int hakiTechniqueLionsRequiemCounterReadyTicks = 34;
    public static int hakiTechniqueSwordRushMultiHits = 6;
    public static float hakiTechniqueSwordRushDamageCap = 6000000.0F;
    public static float hakiTechniqueSwordRushDashDamageMultiplier = 0.85F;
    public static float hakiTechniqueSwordRushSlashDamageMultiplier = 0.45F;
    public static float hakiTechniqueSwordRushFinisherDamageMultiplier = 1.6F;
    public static float hakiTechniquePhantomCascadeDamageCap = 9000000.0F;
    public static float hakiTechniquePhantomCascadeOpeningDamageMultiplier = 1.1F;
    public static float hakiTechniquePhantomCascadeCloneDamageMultiplier = 0.5F;
    public static float hakiTechniquePhantomCascadeFinisherDamageMultiplier = 2.2F;
    public static int hakiTechniquePhantomCascadeMinClones = 4;
    public static int hakiTechniquePhantomCascadeMaxClones = 6;
    public static int hakiTechniquePhantomCascadeMinSlashesPerClone = 2;
    public static int hakiTechniquePhantomCascadeMaxSlashesPerClone = 4;
    public static int hakiTechniqueEarthsplitterHoldTicks = 22;
    public static float hakiTechniqueEarthsplitterDamageCap = 10000000.0F;
    public static double hakiTechniqueMasteredBasicDashRange = 7.0D;
    public static double hakiTechniqueMasteredBasicDashWidth = 1.6D;
    public static float hakiTechniqueMasteredSlashDashDamageMultiplier = 0.8F;
    public static float hakiTechniqueMasteredMultiDashDamageMultiplier = 0.95F;

    // skills.dragon_rising
    public static boolean dragonRisingMovePlayer = true;
    public static double dragonRisingPlayerForwardScale = 0.55D;
    public static double dragonRisingPlayerHeightScale = 0.85D;
    public static double dragonRisingPlayerMaxHorizontalSpeed = 1.35D;
    public static double dragonRisingPlayerMaxVerticalSpeed = 1.2D;

    // skills.black_coffin
    public static boolean blackCoffinRequireNbtUnlock = false;
    public static boolean blackCoffinServerOptimization = true;
    public static int blackCoffinContainIntervalTicks = 2;
    public static int blackCoffinChargeFxIntervalTicks = 4;
    public static int blackCoffinMaxJobLifeTicks = 2400;
    public static float blackCoffinNormalDamageMultiplier = 1.0F;
    public static float blackCoffinChantDamageMultiplier = 1.6F;
    public static float blackCoffinThirdFormDamageMultiplier = 2.4F;
    public static double blackCoffinDamageBaseAdd = 60.0D;
    public static double blackCoffinDamageStatLinear = 0.0015D;
    public static double blackCoffinDamageStatSqrt = 0.85D;
    public static double blackCoffinDamageMax = 0.0D;
    public static float blackCoffinPlayerDamageMultiplier = 0.5F;
    public static float blackCoffinChantPlayerDamageMultiplier = 0.6F;
    public static float blackCoffinThirdFormPlayerDamageMultiplier = 0.75F;
    public static float blackCoffinPlayerGuaranteedBodyPercent = 0.05F;
    public static float blackCoffinChantPlayerGuaranteedBodyPercent = 0.1F;
    public static float blackCoffinThirdFormPlayerGuaranteedBodyPercent = 0.15F;
    public static double blackCoffinPlayerGuaranteedBodyMin = 0.0D;
    public static double blackCoffinPlayerGuaranteedBodyMax = 0.0D;

    // skills.dragon_fist
    public static boolean dragonFistRequireNbtUnlock = false;

    // skills.grapple
    public static boolean grappleRequireNbtUnlock = false;

    private ModConfig() {}

    public static void load(File file) {
        cfg = new Configuration(file);
        try {
            cfg.load();
            cfg.addCustomCategoryComment(CATEGORY_GENERAL, "Seasonal tooltip themes.");
            cfg.addCustomCategoryComment(CATEGORY_VISUAL, "Client-side 3D attack visuals.");
            cfg.addCustomCategoryComment(CATEGORY_RAINBOW, "Rainbow tooltip borders outside the seasonal themes.");
            cfg.addCustomCategoryComment(CATEGORY_LORE_PAGES, "Pinned viewer for long item lore.");
            cfg.addCustomCategoryComment(CATEGORY_SURVIVAL, "Hex Survival runs.");
            cfg.addCustomCategoryComment(CATEGORY_AURA, "Aura gradients of DBC NPC auras.");
            cfg.addCustomCategoryComment(CATEGORY_WISHES, "Dragon Ball wishes.");
            cfg.addCustomCategoryComment(CATEGORY_WISHES_EXTRA_STORAGE, "Extra Storage granted by wishes.");
            cfg.addCustomCategoryComment(CATEGORY_SOCKETS, "Socket gems.");
            cfg.addCustomCategoryComment(CATEGORY_LEGACY_TOTEM, "Legacy Totem: its preserving all-stat bonus and the buff card on the HUD.");
            cfg.addCustomCategoryComment(CATEGORY_SKILLS, "Skills and techniques.");
            cfg.addCustomCategoryComment(CATEGORY_HAKI_PROGRESSION, "Haki and Sword Style progression.");
            cfg.addCustomCategoryComment(CATEGORY_HAKI_COATING, "Haki coating toggle costs.");
            cfg.addCustomCategoryComment(CATEGORY_HAKI_SLASH, "Ki costs of weapon slashes.");
            cfg.addCustomCategoryComment(CATEGORY_HAKI_TECHNIQUES, "Sword techniques: cooldowns, charge times, costs and damage.");
            cfg.addCustomCategoryComment(CATEGORY_DRAGON_RISING, "Dragon Rising movement.");
            cfg.addCustomCategoryComment(CATEGORY_BLACK_COFFIN, "Black Coffin (Hadou #90).");
            cfg.addCustomCategoryComment(CATEGORY_DRAGON_FIST, "Dragon Fist.");
            cfg.addCustomCategoryComment(CATEGORY_GRAPPLE, "Grapple.");

            octoberHalloweenTooltips = readBoolean(CATEGORY_GENERAL, "octoberHalloweenTooltips", true,
                    "Use the Halloween tooltip panel (animated fill and drifting sprites) during October.");
            decemberWinterTooltips = readBoolean(CATEGORY_GENERAL, "decemberWinterTooltips", true,
                    "Use the winter tooltip panel during December.");
            decemberWinterSprites = readBoolean(CATEGORY_GENERAL, "decemberWinterSprites", true,
                    "Draw the drifting winter sprites (snowflakes, trees, snowmen) on December tooltips.");

            hexAttack3dBlackholeCharge = readBoolean(CATEGORY_VISUAL, "hexAttack3dBlackholeCharge", true,
                    "Draw the 3D charge sphere while charging Blackhole.");
            hexAttack3dHideNativeCharge = readBoolean(CATEGORY_VISUAL, "hexAttack3dHideNativeCharge", true,
                    "Hide the native JRMC charge effect while the 3D Blackhole charge is drawn.");
            hexAttack3dStardustCharge = readBoolean(CATEGORY_VISUAL, "hexAttack3dStardustCharge", true,
                    "Draw the 3D charge effect while charging Stardust Breaker.");
            hexAttack3dPhantomStep = readBoolean(CATEGORY_VISUAL, "hexAttack3dPhantomStep", true,
                    "Draw the 3D effects of Phantom Step and Phantom Beam Blast.");
            hexAttack3dTwister = readBoolean(CATEGORY_VISUAL, "hexAttack3dTwister", true,
                    "Draw the 3D effect of Dragon Twister.");
            hexAttack3dHakiSlashes = readBoolean(CATEGORY_VISUAL, "hexAttack3dHakiSlashes", true,
                    "Draw Haki slashes as 3D blade ribbons.");
            hexAttack3dDashTrails = readBoolean(CATEGORY_VISUAL, "hexAttack3dDashTrails", true,
                    "Draw 3D trails behind dash sword skills.");
            hexAttack3dChargeSize = readFloat(CATEGORY_VISUAL, "hexAttack3dChargeSize", 1.0D, 0.25D, 4.0D,
                    "Size multiplier of the 3D charge spheres.");
            hexAttack3dHakiSlashThickness = readFloat(CATEGORY_VISUAL, "hexAttack3dHakiSlashThickness", 1.0D, 0.1D, 4.0D,
                    "Thickness of the 3D Haki slash ribbons.");
            hexAttack3dChargeBlueHex = readString(CATEGORY_VISUAL, "hexAttack3dChargeBlueHex", "#32BFFF",
                    "Outer colour of the 3D charge sphere (#RRGGBB).");
            hexAttack3dChargeGlowHex = readString(CATEGORY_VISUAL, "hexAttack3dChargeGlowHex", "#B0EFFF",
                    "Glow colour of the 3D charge sphere (#RRGGBB).");
            hexAttack3dCondensedCoreHex = readString(CATEGORY_VISUAL, "hexAttack3dCondensedCoreHex", "#070A15",
                    "Colour of the condensed charge core (#RRGGBB).");

            nonSeasonalRainbowTooltipBorders = readBoolean(CATEGORY_RAINBOW, "nonSeasonalRainbowTooltipBorders", true,
                    "Outside October and December, draw a flowing rainbow border on item tooltips.");
            rainbowTooltipGlowIntervalSeconds = readFloat(CATEGORY_RAINBOW, "rainbowTooltipGlowIntervalSeconds", 6.0D, 2.0D, 30.0D,
                    "Seconds between two glow pulses of the rainbow border.");
            tooltipGradientMode = readString(CATEGORY_RAINBOW, "tooltipGradientMode", "cycle",
                    "Border palette: rainbow, sunset, ocean, aurora, amethyst, ember, custom, or cycle (goes through all of them).");
            tooltipCustomGradientHex = readString(CATEGORY_RAINBOW, "tooltipCustomGradientHex", "#FF3CAC,#784BA0,#2B86C5",
                    "Colour stops of the custom palette: 2 to 12 comma-separated #RRGGBB values.");
            tooltipGradientCycleSeconds = readFloat(CATEGORY_RAINBOW, "tooltipGradientCycleSeconds", 24.0D, 4.0D, 120.0D,
                    "Seconds each palette is shown in cycle mode.");
            tooltipGradientFlowSpeed = readFloat(CATEGORY_RAINBOW, "tooltipGradientFlowSpeed", 1.0D, 0.1D, 4.0D,
                    "Speed of the colour flow along the border.");
            tooltipGradientGlowEnabled = readBoolean(CATEGORY_RAINBOW, "tooltipGradientGlowEnabled", true,
                    "Draw the pulsing halo around the rainbow border.");
            tooltipGradientGlowStrength = readFloat(CATEGORY_RAINBOW, "tooltipGradientGlowStrength", 0.75D, 0.0D, 1.0D,
                    "Strength of the halo around the rainbow border.");

            loreUsePinnedViewer = readBoolean(CATEGORY_LORE_PAGES, "loreUsePinnedViewer", true,
                    "Show long lore in a pinned, paged panel instead of one tall tooltip.");
            lorePinnedPanelMaxWidth = readInt(CATEGORY_LORE_PAGES, "lorePinnedPanelMaxWidth", 320, 180, 2000,
                    "Maximum width of the pinned lore panel, in GUI pixels.");
            lorePinnedPanelMaxHeight = readInt(CATEGORY_LORE_PAGES, "lorePinnedPanelMaxHeight", 220, 100, 2000,
                    "Maximum height of the pinned lore panel, in GUI pixels.");
            lorePinnedPageLines = readInt(CATEGORY_LORE_PAGES, "lorePinnedPageLines", 14, 3, 100,
                    "Lore lines per page in the pinned viewer.");
            loreCandidateTtlMs = readInt(CATEGORY_LORE_PAGES, "loreCandidateTtlMs", 1500, 250, 60000,
                    "Milliseconds a hovered item stays ready to be pinned after the tooltip closes.");

            survivalHudSyncIntervalTicks = readInt(CATEGORY_SURVIVAL, "survivalHudSyncIntervalTicks", 10, 1, 200,
                    "Ticks between two survival HUD syncs to the player.");
            survivalComboTimeoutTicks = readInt(CATEGORY_SURVIVAL, "survivalComboTimeoutTicks", 60, 1, 1200,
                    "Ticks without a hit after which the current combo ends.");
            survivalMissingOpponentGraceTicks = readInt(CATEGORY_SURVIVAL, "survivalMissingOpponentGraceTicks", 200, 20, 6000,
                    "Ticks an opponent may stay missing or unloaded before the run stops.");
            survivalRoundBodyBaseRecovery = readDouble(CATEGORY_SURVIVAL, "survivalRoundBodyBaseRecovery", 0.2D, 0.0D, 1.0D,
                    "Body restored between rounds, as a share of max Body.");
            survivalRoundBodyMissingRecovery = readDouble(CATEGORY_SURVIVAL, "survivalRoundBodyMissingRecovery", 0.35D, 0.0D, 1.0D,
                    "Extra Body restored between rounds, as a share of the missing Body.");
            survivalRoundKiBaseRecovery = readDouble(CATEGORY_SURVIVAL, "survivalRoundKiBaseRecovery", 0.25D, 0.0D, 1.0D,
                    "Ki restored between rounds, as a share of max Ki.");
            survivalRoundKiMissingRecovery = readDouble(CATEGORY_SURVIVAL, "survivalRoundKiMissingRecovery", 0.4D, 0.0D, 1.0D,
                    "Extra Ki restored between rounds, as a share of the missing Ki.");
            survivalRoundStaminaBaseRecovery = readDouble(CATEGORY_SURVIVAL, "survivalRoundStaminaBaseRecovery", 0.3D, 0.0D, 1.0D,
                    "Stamina restored between rounds, as a share of max Stamina.");
            survivalRoundStaminaMissingRecovery = readDouble(CATEGORY_SURVIVAL, "survivalRoundStaminaMissingRecovery", 0.5D, 0.0D, 1.0D,
                    "Extra Stamina restored between rounds, as a share of the missing Stamina.");
            survivalSaibamenMemberStatScale = readDouble(CATEGORY_SURVIVAL, "survivalSaibamenMemberStatScale", 0.2D, 0.01D, 10.0D,
                    "Stat scale of each Saibaman against the round's single opponent.");
            survivalFriezaForceMemberStatScale = readDouble(CATEGORY_SURVIVAL, "survivalFriezaForceMemberStatScale", 0.072D, 0.01D, 10.0D,
                    "Stat scale of each Frieza Force soldier against the round's single opponent.");
            survivalRedRibbonMemberStatScale = readDouble(CATEGORY_SURVIVAL, "survivalRedRibbonMemberStatScale", 0.072D, 0.01D, 10.0D,
                    "Stat scale of each Red Ribbon soldier against the round's single opponent.");
            survivalAuraReassertIntervalTicks = readInt(CATEGORY_SURVIVAL, "survivalAuraReassertIntervalTicks", 20, 5, 1200,
                    "Ticks between re-applying an opponent's aura during an aura pulse.");
            survivalPersistentAuraReassertIntervalTicks = readInt(CATEGORY_SURVIVAL, "survivalPersistentAuraReassertIntervalTicks", 40, 5, 1200,
                    "Ticks between re-applying the aura of opponents that always show one.");
            survivalTransformAuraReassertIntervalTicks = readInt(CATEGORY_SURVIVAL, "survivalTransformAuraReassertIntervalTicks", 10, 5, 1200,
                    "Ticks between re-applying the aura while an opponent transforms.");
            survivalTransformClientRefreshIntervalTicks = readInt(CATEGORY_SURVIVAL, "survivalTransformClientRefreshIntervalTicks", 10, 0, 1200,
                    "Ticks between client refreshes of a transforming opponent (0 = off).");
            survivalUseRaceSafeGeneratedFaces = readBoolean(CATEGORY_SURVIVAL, "survivalUseRaceSafeGeneratedFaces", true,
                    "Give generated fighters only faces that suit their race.");
            survivalPublishBundledNpcDbcForms = readBoolean(CATEGORY_SURVIVAL, "survivalPublishBundledNpcDbcForms", true,
                    "Let generated fighters use the bundled DBC forms; when off they fight untransformed.");

            auraEnhancementsEnabled = readBoolean(CATEGORY_AURA, "auraEnhancementsEnabled", true,
                    "Apply configured gradient or rainbow colours to NPC auras.");
            auraDefaultMode = readInt(CATEGORY_AURA, "auraDefaultMode", 0, 0, 1,
                    "Default aura colour mode: 0 = gradient, 1 = rainbow.");
            auraDefaultLayerMode = readInt(CATEGORY_AURA, "auraDefaultLayerMode", 2, 0, 2,
                    "Default aura layer: 0 = main, 1 = secondary, 2 = both.");
            auraDefaultSpeed = readFloat(CATEGORY_AURA, "auraDefaultSpeed", 1.0D, 0.05D, 8.0D,
                    "Default aura colour animation speed.");
            auraDefaultGradientFlow = readFloat(CATEGORY_AURA, "auraDefaultGradientFlow", 1.0D, 0.0D, 4.0D,
                    "Default flow of the aura gradient (0 = still).");
            auraDefaultRainbowSpread = readFloat(CATEGORY_AURA, "auraDefaultRainbowSpread", 0.33D, 0.1D, 0.5D,
                    "Default hue spread between the three rainbow aura colours.");
            auraDefaultRainbowSaturation = readFloat(CATEGORY_AURA, "auraDefaultRainbowSaturation", 0.85D, 0.25D, 1.0D,
                    "Default saturation of rainbow auras.");
            auraDefaultRainbowBrightness = readFloat(CATEGORY_AURA, "auraDefaultRainbowBrightness", 1.0D, 0.25D, 1.0D,
                    "Default brightness of rainbow auras.");

            dragonBallSkillWishUnlocks = readBoolean(CATEGORY_WISHES, "dragonBallSkillWishUnlocks", true,
                    "Skills such as Black Coffin, Grapple and Dragon Fist are unlocked by wishing to Shenron, Porunga or Ultimate Shenron.");
            ultimateShenronUpgradeChancePercent = readInt(CATEGORY_WISHES, "ultimateShenronUpgradeChancePercent", 10, 0, 100,
                    "Chance in percent that a Shenron summon becomes Ultimate Shenron.");
            shenronWishCount1ChancePercent = readInt(CATEGORY_WISHES, "shenronWishCount1ChancePercent", 70, 0, 100,
                    "Relative chance that Shenron grants 1 wish.");
            shenronWishCount2ChancePercent = readInt(CATEGORY_WISHES, "shenronWishCount2ChancePercent", 25, 0, 100,
                    "Relative chance that Shenron grants 2 wishes.");
            shenronWishCount3ChancePercent = readInt(CATEGORY_WISHES, "shenronWishCount3ChancePercent", 5, 0, 100,
                    "Relative chance that Shenron grants 3 wishes.");
            dragonBallWishPorungaHakiExp = readInt(CATEGORY_WISHES, "dragonBallWishPorungaHakiExp", 600, 0, Integer.MAX_VALUE,
                    "Haki EXP of Porunga's mastery wish; Ultimate Shenron grants multiples of it.");
            dragonBallWishPorungaSwordExp = readInt(CATEGORY_WISHES, "dragonBallWishPorungaSwordExp", 400, 0, Integer.MAX_VALUE,
                    "Sword Style EXP of Porunga's mastery wish; Ultimate Shenron grants multiples of it.");
            dragonBallWishPorungaTp = readInt(CATEGORY_WISHES, "dragonBallWishPorungaTp", 25000, 0, Integer.MAX_VALUE,
                    "Training Points of Porunga's TP wish; Ultimate Shenron grants twice as many.");
            dragonBallWishPorungaStatAmount = readInt(CATEGORY_WISHES, "dragonBallWishPorungaStatAmount", 15, 0, 100000,
                    "Stat buff of Porunga's blessing; Ultimate Shenron grants twice as much.");

            extraStorageBaseSlots = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStorageBaseSlots", 18, 9, 256,
                    "Slots of the Extra Storage when the first wish unlocks it.");
            extraStorageMaxSlots = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStorageMaxSlots", 128, 128, 256,
                    "Largest Extra Storage size.");
            extraStorageShenronIncrement = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStorageShenronIncrement", 9, 1, 256,
                    "Slots added by each later Shenron wish.");
            extraStoragePorungaIncrement = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStoragePorungaIncrement", 18, 1, 256,
                    "Slots added by each later Porunga wish.");
            extraStorageUltimateIncrement = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStorageUltimateIncrement", 27, 1, 256,
                    "Slots added by each later Ultimate Shenron wish.");
            extraStorageShenronWishMax = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStorageShenronWishMax", 3, 0, 100,
                    "How many Extra Storage wishes Shenron grants in total.");
            extraStoragePorungaWishMax = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStoragePorungaWishMax", 3, 0, 100,
                    "How many Extra Storage wishes Porunga grants in total.");
            extraStorageUltimateWishMax = readInt(CATEGORY_WISHES_EXTRA_STORAGE, "extraStorageUltimateWishMax", 3, 0, 100,
                    "How many Extra Storage wishes Ultimate Shenron grants in total.");

            hexLuckEnchantmentId = readInt(CATEGORY_SOCKETS, "hexLuckEnchantmentId", 181, 0, 255,
                    "Enchantment id of Hex Luck. Must be free and the same on client and server.");
            hakiGemExpBoostBasePercent = readFloat(CATEGORY_SOCKETS, "hakiGemExpBoostBasePercent", 2.0D, 0.0D, 1000.0D,
                    "Haki EXP bonus in percent of a socketed base gem.");
            hakiGemExpBoostEnhancedPercent = readFloat(CATEGORY_SOCKETS, "hakiGemExpBoostEnhancedPercent", 4.0D, 0.0D, 1000.0D,
                    "Haki EXP bonus in percent of a socketed enhanced (animated) gem.");
            hakiGemExpBoostEvolvedPercent = readFloat(CATEGORY_SOCKETS, "hakiGemExpBoostEvolvedPercent", 7.0D, 0.0D, 1000.0D,
                    "Haki EXP bonus in percent of a socketed evolved gem.");
            hakiGemExpBoostNextGenPercent = readFloat(CATEGORY_SOCKETS, "hakiGemExpBoostNextGenPercent", 7.0D, 0.0D, 1000.0D,
                    "Haki EXP bonus in percent of a socketed next-gen gem.");
            hakiGemExpBoostPerfectCorePercent = readFloat(CATEGORY_SOCKETS, "hakiGemExpBoostPerfectCorePercent", 10.0D, 0.0D, 1000.0D,
                    "Haki EXP bonus in percent of a socketed Perfect Core.");

            legacyTotemPreserveChancePercent = readInt(CATEGORY_LEGACY_TOTEM, "legacyTotemPreserveChancePercent", 25, 0, 100,
                    "Chance in percent that a totem which stops a fatal hit preserves itself and grants the all-stat bonus.");
            legacyTotemBuffAmount = readInt(CATEGORY_LEGACY_TOTEM, "legacyTotemBuffAmount", 15, 0, 100000,
                    "All-stat bonus of a preserved totem, added to each core JRMC attribute.");
            legacyTotemBuffDurationTicks = readInt(CATEGORY_LEGACY_TOTEM, "legacyTotemBuffDurationTicks", 2400, 20, 720000,
                    "How long the all-stat bonus of a preserved totem lasts, in ticks.");
            jrmStatusCardsExtendRight = readBoolean(CATEGORY_LEGACY_TOTEM, "jrmStatusCardsExtendRight", true,
                    "Let the buff cards open to the right of their icon when the JRMC status shelf is horizontal.");
            jrmStatusShelfExtraGap = readInt(CATEGORY_LEGACY_TOTEM, "jrmStatusShelfExtraGap", 22, 22, 400,
                    "Gap in pixels between the JRMC status shelf and the Hex status icons.");

            swordMasteryEnchantmentId = readInt(CATEGORY_HAKI_PROGRESSION, "swordMasteryEnchantmentId", 180, 0, 255,
                    "Enchantment id of Sword Mastery. Must be free and the same on client and server.");
            sweepingEdgeEnchantmentId = readInt(CATEGORY_HAKI_PROGRESSION, "sweepingEdgeEnchantmentId", 182, 0, 255,
                    "Enchantment id of Sweeping Edge. Must be free and the same on client and server.");
            hakiEdgeEnchantmentId = readInt(CATEGORY_HAKI_PROGRESSION, "hakiEdgeEnchantmentId", 183, 0, 255,
                    "Enchantment id of Haki Edge. Must be free and the same on client and server.");
            hakiGuiInstantSwordUpgrades = readBoolean(CATEGORY_HAKI_PROGRESSION, INSTANT_SWORD_UPGRADES_KEY, false, INSTANT_SWORD_UPGRADES_COMMENT);
            hakiSkillCastWindowTicks = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillCastWindowTicks", 100, 1, 1200,
                    "Ticks one skill cast counts as one cast for EXP budgets.");
            hakiSkillMaxUniqueTargetsPerCast = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillMaxUniqueTargetsPerCast", 5, 1, 64,
                    "Most different targets that give EXP within one cast.");
            hakiSkillTechniqueBudget = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillTechniqueBudget", 15, 0, Integer.MAX_VALUE,
                    "Technique EXP one cast can give for its first target.");
            hakiSkillTechniqueBudgetPerExtraTarget = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillTechniqueBudgetPerExtraTarget", 5, 0, Integer.MAX_VALUE,
                    "Technique EXP budget added per extra target of a cast.");
            hakiSkillSwordBudget = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillSwordBudget", 9, 0, Integer.MAX_VALUE,
                    "Sword Style EXP one cast can give for its first target.");
            hakiSkillSwordBudgetPerExtraTarget = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillSwordBudgetPerExtraTarget", 3, 0, Integer.MAX_VALUE,
                    "Sword Style EXP budget added per extra target of a cast.");
            hakiSkillHakiBudget = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillHakiBudget", 10, 0, Integer.MAX_VALUE,
                    "Haki track EXP one cast can give for its first target.");
            hakiSkillHakiBudgetPerExtraTarget = readInt(CATEGORY_HAKI_PROGRESSION, "hakiSkillHakiBudgetPerExtraTarget", 4, 0, Integer.MAX_VALUE,
                    "Haki track EXP budget added per extra target of a cast.");
            hakiRepeatTargetResetTicks = readInt(CATEGORY_HAKI_PROGRESSION, "hakiRepeatTargetResetTicks", 600, 20, 72000,
                    "Ticks without hitting a target after which its repeat-hit EXP decay resets.");
            hakiTrainingLoadExpEnabled = readBoolean(CATEGORY_HAKI_PROGRESSION, "hakiTrainingLoadExpEnabled", true,
                    "Give bonus EXP for fighting under JRMC training weights and gravity.");
            hakiTrainingOverloadCutoffPercent = readInt(CATEGORY_HAKI_PROGRESSION, "hakiTrainingOverloadCutoffPercent", 35, 5, 95,
                    "Below this movement efficiency in percent the player is overloaded and gets no training bonus.");
            hakiTrainingPeakEfficiencyPercent = readInt(CATEGORY_HAKI_PROGRESSION, "hakiTrainingPeakEfficiencyPercent", 70, 6, 99,
                    "Movement efficiency in percent at which the weight strain bonus peaks.");
            hakiTrainingStrainMaxBonusPercent = readInt(CATEGORY_HAKI_PROGRESSION, "hakiTrainingStrainMaxBonusPercent", 25, 0, 1000,
                    "Largest EXP bonus in percent from weight strain.");
            hakiTrainingGravityMaxBonusPercent = readInt(CATEGORY_HAKI_PROGRESSION, "hakiTrainingGravityMaxBonusPercent", 50, 0, 1000,
                    "Largest EXP bonus in percent from gravity, reached at 10x.");
            hakiTrainingTotalMaxBonusPercent = readInt(CATEGORY_HAKI_PROGRESSION, "hakiTrainingTotalMaxBonusPercent", 60, 0, 1000,
                    "Largest combined training EXP bonus in percent.");
            hakiTargetExpMultiplierCap = readDouble(CATEGORY_HAKI_PROGRESSION, "hakiTargetExpMultiplierCap", 5.0D, 1.0D, 20.0D,
                    "Highest EXP multiplier any target may give.");
            hakiCustomNpcExpMultiplier = readDouble(CATEGORY_HAKI_PROGRESSION, "hakiCustomNpcExpMultiplier", 1.25D, 0.0D, 20.0D,
                    "EXP multiplier for CustomNPCs targets.");
            hakiDbcNpcExpMultiplier = readDouble(CATEGORY_HAKI_PROGRESSION, "hakiDbcNpcExpMultiplier", 1.5D, 0.0D, 20.0D,
                    "EXP multiplier for DBC NPC targets.");
            hakiStoryNpcExpMultiplier = readDouble(CATEGORY_HAKI_PROGRESSION, "hakiStoryNpcExpMultiplier", 2.0D, 0.0D, 20.0D,
                    "EXP multiplier for story NPC targets.");
            hakiStoryBossExpMultiplier = readDouble(CATEGORY_HAKI_PROGRESSION, "hakiStoryBossExpMultiplier", 3.0D, 0.0D, 20.0D,
                    "EXP multiplier for NPC bosses.");

            hakiCoatingToggleConsumeKi = readBoolean(CATEGORY_HAKI_COATING, "hakiCoatingToggleConsumeKi", true,
                    "Turning Haki coating on costs Ki.");
            hakiCoatingArmamentToggleKiCostPercent = readInt(CATEGORY_HAKI_COATING, "hakiCoatingArmamentToggleKiCostPercent", 3, 0, 100,
                    "Ki cost in percent of max Ki to coat with Armament Haki.");
            hakiCoatingArmamentToggleKiMinCost = readInt(CATEGORY_HAKI_COATING, "hakiCoatingArmamentToggleKiMinCost", 200, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost to coat with Armament Haki.");
            hakiCoatingRyuoToggleKiCostPercent = readInt(CATEGORY_HAKI_COATING, "hakiCoatingRyuoToggleKiCostPercent", 5, 0, 100,
                    "Ki cost in percent of max Ki to coat with Ryuo.");
            hakiCoatingRyuoToggleKiMinCost = readInt(CATEGORY_HAKI_COATING, "hakiCoatingRyuoToggleKiMinCost", 400, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost to coat with Ryuo.");
            hakiCoatingConquerorToggleKiCostPercent = readInt(CATEGORY_HAKI_COATING, "hakiCoatingConquerorToggleKiCostPercent", 8, 0, 100,
                    "Ki cost in percent of max Ki to coat with Conqueror's Haki.");
            hakiCoatingConquerorToggleKiMinCost = readInt(CATEGORY_HAKI_COATING, "hakiCoatingConquerorToggleKiMinCost", 700, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost to coat with Conqueror's Haki.");

            hakiSlashConsumeKi = readBoolean(CATEGORY_HAKI_SLASH, "hakiSlashConsumeKi", true,
                    "Weapon slashes and sword techniques cost Ki.");
            hakiSlashBaseKiCostPercent = readInt(CATEGORY_HAKI_SLASH, "hakiSlashBaseKiCostPercent", 3, 0, 100,
                    "Ki cost in percent of max Ki of an uncoated slash.");
            hakiSlashBaseKiMinCost = readInt(CATEGORY_HAKI_SLASH, "hakiSlashBaseKiMinCost", 250, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost of an uncoated slash.");
            hakiSlashHakiKiCostPercent = readInt(CATEGORY_HAKI_SLASH, "hakiSlashHakiKiCostPercent", 4, 0, 100,
                    "Ki cost in percent of max Ki of a Haki-coated slash.");
            hakiSlashHakiKiMinCost = readInt(CATEGORY_HAKI_SLASH, "hakiSlashHakiKiMinCost", 350, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost of a Haki-coated slash.");
            hakiMultiSlashBaseKiCostPercent = readInt(CATEGORY_HAKI_SLASH, "hakiMultiSlashBaseKiCostPercent", 5, 0, 100,
                    "Ki cost in percent of max Ki of an uncoated multi slash; heavier techniques build on it.");
            hakiMultiSlashBaseKiMinCost = readInt(CATEGORY_HAKI_SLASH, "hakiMultiSlashBaseKiMinCost", 500, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost of an uncoated multi slash.");
            hakiMultiSlashHakiKiCostPercent = readInt(CATEGORY_HAKI_SLASH, "hakiMultiSlashHakiKiCostPercent", 7, 0, 100,
                    "Ki cost in percent of max Ki of a Haki-coated multi slash; heavier techniques build on it.");
            hakiMultiSlashHakiKiMinCost = readInt(CATEGORY_HAKI_SLASH, "hakiMultiSlashHakiKiMinCost", 650, 0, Integer.MAX_VALUE,
                    "Lowest Ki cost of a Haki-coated multi slash.");

            hakiTechniqueSwordBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordBaseCooldownTicks", 180, 0, 72000,
                    "Cooldown in ticks of the sword slash.");
            hakiTechniqueSwordHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordHakiCooldownTicks", 210, 0, 72000,
                    "Cooldown in ticks of the Haki-coated sword slash.");
            hakiTechniqueScytheBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueScytheBaseCooldownTicks", 230, 0, 72000,
                    "Cooldown in ticks of the scythe slash.");
            hakiTechniqueScytheHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueScytheHakiCooldownTicks", 260, 0, 72000,
                    "Cooldown in ticks of the Haki-coated scythe slash.");
            hakiTechniqueMultiBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueMultiBaseCooldownTicks", 340, 0, 72000,
                    "Cooldown in ticks of the multi slash.");
            hakiTechniqueMultiHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueMultiHakiCooldownTicks", 400, 0, 72000,
                    "Cooldown in ticks of the Haki-coated multi slash.");
            hakiTechniqueDragonRisingBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonRisingBaseCooldownTicks", 520, 0, 72000,
                    "Cooldown in ticks of Dragon Rising.");
            hakiTechniqueDragonRisingHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonRisingHakiCooldownTicks", 600, 0, 72000,
                    "Cooldown in ticks of Haki-coated Dragon Rising.");
            hakiTechniquePhoenixBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhoenixBaseCooldownTicks", 420, 0, 72000,
                    "Cooldown in ticks of Phoenix Rend.");
            hakiTechniquePhoenixHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhoenixHakiCooldownTicks", 480, 0, 72000,
                    "Cooldown in ticks of Haki-coated Phoenix Rend.");
            hakiTechniquePoundPhoenixBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePoundPhoenixBaseCooldownTicks", 300, 0, 72000,
                    "Cooldown in ticks of Pound Phoenix.");
            hakiTechniquePoundPhoenixHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePoundPhoenixHakiCooldownTicks", 350, 0, 72000,
                    "Cooldown in ticks of Haki-coated Pound Phoenix.");
            hakiTechniqueTigerHuntBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntBaseCooldownTicks", 360, 0, 72000,
                    "Cooldown in ticks of Tiger Hunt.");
            hakiTechniqueTigerHuntHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntHakiCooldownTicks", 420, 0, 72000,
                    "Cooldown in ticks of Haki-coated Tiger Hunt.");
            hakiTechniqueDragonTwisterBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterBaseCooldownTicks", 480, 0, 72000,
                    "Cooldown in ticks of Dragon Twister.");
            hakiTechniqueDragonTwisterHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterHakiCooldownTicks", 560, 0, 72000,
                    "Cooldown in ticks of Haki-coated Dragon Twister.");
            hakiTechniqueLionsRequiemBaseCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemBaseCooldownTicks", 390, 0, 72000,
                    "Cooldown in ticks of Lion's Requiem.");
            hakiTechniqueLionsRequiemHakiCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemHakiCooldownTicks", 450, 0, 72000,
                    "Cooldown in ticks of Haki-coated Lion's Requiem.");
            hakiTechniqueSixPathsCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsCooldownTicks", 520, 0, 72000,
                    "Cooldown in ticks of Six Paths.");
            hakiTechniqueTrichiliocosmCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmCooldownTicks", 1100, 0, 72000,
                    "Cooldown in ticks of Trichiliocosm.");
            hakiTechniqueSwordRushCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordRushCooldownTicks", 300, 0, 72000,
                    "Cooldown in ticks of Sword Rush.");
            hakiTechniquePhantomCascadeCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeCooldownTicks", 640, 0, 72000,
                    "Cooldown in ticks of Phantom Cascade.");
            hakiTechniqueEarthsplitterNoviceCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueEarthsplitterNoviceCooldownTicks", 640, 0, 72000,
                    "Cooldown in ticks of Earthsplitter Descent at Novice rank.");
            hakiTechniqueEarthsplitterAdeptCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueEarthsplitterAdeptCooldownTicks", 580, 0, 72000,
                    "Cooldown in ticks of Earthsplitter Descent at Adept rank.");
            hakiTechniqueEarthsplitterMasteredCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueEarthsplitterMasteredCooldownTicks", 520, 0, 72000,
                    "Cooldown in ticks of Earthsplitter Descent at Mastered rank.");
            hakiTechniqueEarthsplitterPerfectedCooldownTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueEarthsplitterPerfectedCooldownTicks", 460, 0, 72000,
                    "Cooldown in ticks of Earthsplitter Descent at Perfected rank.");
            hakiTechniquePhoenixStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhoenixStaminaCostPercent", 6, 0, 100,
                    "Stamina cost in percent of max Stamina of Phoenix Rend.");
            hakiTechniquePhoenixStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhoenixStaminaMinCost", 450, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Phoenix Rend.");
            hakiTechniquePhoenixKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhoenixKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Phoenix Rend.");
            hakiTechniquePhoenixKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhoenixKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Phoenix Rend.");
            hakiTechniquePoundPhoenixStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePoundPhoenixStaminaCostPercent", 4, 0, 100,
                    "Stamina cost in percent of max Stamina of Pound Phoenix.");
            hakiTechniquePoundPhoenixStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePoundPhoenixStaminaMinCost", 300, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Pound Phoenix.");
            hakiTechniquePoundPhoenixKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePoundPhoenixKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Pound Phoenix.");
            hakiTechniquePoundPhoenixKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePoundPhoenixKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Pound Phoenix.");
            hakiTechniqueTigerHuntStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntStaminaCostPercent", 5, 0, 100,
                    "Stamina cost in percent of max Stamina of Tiger Hunt.");
            hakiTechniqueTigerHuntStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntStaminaMinCost", 380, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Tiger Hunt.");
            hakiTechniqueTigerHuntKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Tiger Hunt.");
            hakiTechniqueTigerHuntKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Tiger Hunt.");
            hakiTechniqueDragonTwisterStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterStaminaCostPercent", 7, 0, 100,
                    "Stamina cost in percent of max Stamina of Dragon Twister.");
            hakiTechniqueDragonTwisterStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterStaminaMinCost", 600, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Dragon Twister.");
            hakiTechniqueDragonTwisterKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Dragon Twister.");
            hakiTechniqueDragonTwisterKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Dragon Twister.");
            hakiTechniqueLionsRequiemStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemStaminaCostPercent", 5, 0, 100,
                    "Stamina cost in percent of max Stamina of Lion's Requiem.");
            hakiTechniqueLionsRequiemStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemStaminaMinCost", 420, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Lion's Requiem.");
            hakiTechniqueLionsRequiemKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Lion's Requiem.");
            hakiTechniqueLionsRequiemKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Lion's Requiem.");
            hakiTechniqueSixPathsStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsStaminaCostPercent", 7, 0, 100,
                    "Stamina cost in percent of max Stamina of Six Paths.");
            hakiTechniqueSixPathsStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsStaminaMinCost", 620, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Six Paths.");
            hakiTechniqueSixPathsKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Six Paths.");
            hakiTechniqueSixPathsKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Six Paths.");
            hakiTechniqueTrichiliocosmStaminaCostPercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmStaminaCostPercent", 11, 0, 100,
                    "Stamina cost in percent of max Stamina of Trichiliocosm.");
            hakiTechniqueTrichiliocosmStaminaMinCost = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmStaminaMinCost", 1100, 0, Integer.MAX_VALUE,
                    "Lowest Stamina cost of Trichiliocosm.");
            hakiTechniqueTrichiliocosmKiCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmKiCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the Ki cost percent of Trichiliocosm.");
            hakiTechniqueTrichiliocosmKiMinCostScalePercent = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmKiMinCostScalePercent", 100, 0, 1000,
                    "Scale in percent applied to the lowest Ki cost of Trichiliocosm.");
            hakiTechniqueTigerHuntRequiredChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntRequiredChargeTicks", 28, 1, 127,
                    "Charge ticks Tiger Hunt needs before it can be released.");
            hakiTechniqueTigerHuntServerMinChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTigerHuntServerMinChargeTicks", 24, 1, 127,
                    "Fewest charge ticks the server accepts for Tiger Hunt.");
            hakiTechniqueDragonTwisterMinChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterMinChargeTicks", 16, 1, 127,
                    "Fewest charge ticks before Dragon Twister can be released.");
            hakiTechniqueDragonTwisterFullChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterFullChargeTicks", 36, 1, 127,
                    "Charge ticks for a full-power Dragon Twister.");
            hakiTechniqueDragonTwisterMaxChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterMaxChargeTicks", 60, 1, 127,
                    "Longest Dragon Twister charge in ticks.");
            hakiTechniqueDragonTwisterServerMinChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueDragonTwisterServerMinChargeTicks", 12, 1, 127,
                    "Fewest charge ticks the server accepts for Dragon Twister.");
            hakiTechniqueLionsRequiemMinChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemMinChargeTicks", 20, 1, 127,
                    "Fewest charge ticks before Lion's Requiem can be released.");
            hakiTechniqueLionsRequiemFullChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemFullChargeTicks", 55, 1, 127,
                    "Charge ticks for a full-power Lion's Requiem.");
            hakiTechniqueLionsRequiemMaxChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemMaxChargeTicks", 90, 1, 127,
                    "Longest Lion's Requiem charge in ticks.");
            hakiTechniqueSixPathsMinChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsMinChargeTicks", 18, 1, 127,
                    "Fewest charge ticks before Six Paths can be released.");
            hakiTechniqueSixPathsFullChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsFullChargeTicks", 36, 1, 127,
                    "Charge ticks for a full-power Six Paths.");
            hakiTechniqueSixPathsMaxChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSixPathsMaxChargeTicks", 60, 1, 127,
                    "Longest Six Paths charge in ticks.");
            hakiTechniqueTrichiliocosmMinChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmMinChargeTicks", 36, 1, 127,
                    "Fewest charge ticks before Trichiliocosm can be released.");
            hakiTechniqueTrichiliocosmFullChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmFullChargeTicks", 72, 1, 127,
                    "Charge ticks for a full-power Trichiliocosm.");
            hakiTechniqueTrichiliocosmMaxChargeTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueTrichiliocosmMaxChargeTicks", 110, 1, 127,
                    "Longest Trichiliocosm charge in ticks.");
            hakiTechniqueLionsRequiemCounterReadyTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueLionsRequiemCounterReadyTicks", 34, 1, 127,
                    "Charge ticks after which Lion's Requiem is ready to counter.");
            hakiTechniqueSwordRushMultiHits = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordRushMultiHits", 6, 1, 10,
                    "Slash hits of Sword Rush before the launch.");
            hakiTechniqueSwordRushDamageCap = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordRushDamageCap", 6000000.0D, 0.0D, 1.0E9D,
                    "Highest damage of one Sword Rush hit.");
            hakiTechniqueSwordRushDashDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordRushDashDamageMultiplier", 0.85D, 0.0D, 100.0D,
                    "Damage of the Sword Rush dash as a multiple of the weapon damage.");
            hakiTechniqueSwordRushSlashDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordRushSlashDamageMultiplier", 0.45D, 0.0D, 100.0D,
                    "Damage of each Sword Rush slash as a multiple of the weapon damage.");
            hakiTechniqueSwordRushFinisherDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueSwordRushFinisherDamageMultiplier", 1.6D, 0.0D, 100.0D,
                    "Damage of the Sword Rush finisher as a multiple of the weapon damage.");
            hakiTechniquePhantomCascadeDamageCap = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeDamageCap", 9000000.0D, 0.0D, 1.0E9D,
                    "Highest damage of one Phantom Cascade hit.");
            hakiTechniquePhantomCascadeOpeningDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeOpeningDamageMultiplier", 1.1D, 0.0D, 100.0D,
                    "Damage of the Phantom Cascade opening strike as a multiple of the weapon damage.");
            hakiTechniquePhantomCascadeCloneDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeCloneDamageMultiplier", 0.5D, 0.0D, 100.0D,
                    "Damage of each clone slash as a multiple of the weapon damage.");
            hakiTechniquePhantomCascadeFinisherDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeFinisherDamageMultiplier", 2.2D, 0.0D, 100.0D,
                    "Damage of the Phantom Cascade finisher as a multiple of the weapon damage.");
            hakiTechniquePhantomCascadeMinClones = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeMinClones", 4, 4, 6,
                    "Fewest clones of Phantom Cascade.");
            hakiTechniquePhantomCascadeMaxClones = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeMaxClones", 6, 4, 6,
                    "Most clones of Phantom Cascade.");
            hakiTechniquePhantomCascadeMinSlashesPerClone = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeMinSlashesPerClone", 2, 1, 16,
                    "Fewest slashes of each Phantom Cascade clone.");
            hakiTechniquePhantomCascadeMaxSlashesPerClone = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniquePhantomCascadeMaxSlashesPerClone", 4, 1, 16,
                    "Most slashes of each Phantom Cascade clone.");
            hakiTechniqueEarthsplitterHoldTicks = readInt(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueEarthsplitterHoldTicks", 22, 1, 200,
                    "Ticks the key is held to release Earthsplitter Descent; releasing earlier uses Sword Rush.");
            hakiTechniqueEarthsplitterDamageCap = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueEarthsplitterDamageCap", 10000000.0D, 0.0D, 1.0E9D,
                    "Highest damage of one Earthsplitter Descent impact.");
            hakiTechniqueMasteredBasicDashRange = readDouble(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueMasteredBasicDashRange", 7.0D, 1.0D, 32.0D,
                    "Reach in blocks of the dash strike mastered basic slashes gain.");
            hakiTechniqueMasteredBasicDashWidth = readDouble(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueMasteredBasicDashWidth", 1.6D, 0.25D, 8.0D,
                    "Half width in blocks of the mastered dash strike lane.");
            hakiTechniqueMasteredSlashDashDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueMasteredSlashDashDamageMultiplier", 0.8D, 0.0D, 100.0D,
                    "Damage of the mastered slash dash as a multiple of the weapon damage.");
            hakiTechniqueMasteredMultiDashDamageMultiplier = readFloat(CATEGORY_HAKI_TECHNIQUES, "hakiTechniqueMasteredMultiDashDamageMultiplier", 0.95D, 0.0D, 100.0D,
                    "Damage of the mastered multi slash dash as a multiple of the weapon damage.");

            dragonRisingMovePlayer = readBoolean(CATEGORY_DRAGON_RISING, "dragonRisingMovePlayer", true,
                    "Dragon Rising carries the player forward and up along the strike.");
            dragonRisingPlayerForwardScale = readDouble(CATEGORY_DRAGON_RISING, "dragonRisingPlayerForwardScale", 0.55D, 0.0D, 2.0D,
                    "Share of the strike range the player travels forward.");
            dragonRisingPlayerHeightScale = readDouble(CATEGORY_DRAGON_RISING, "dragonRisingPlayerHeightScale", 0.85D, 0.0D, 2.0D,
                    "Share of the strike height the player rises.");
            dragonRisingPlayerMaxHorizontalSpeed = readDouble(CATEGORY_DRAGON_RISING, "dragonRisingPlayerMaxHorizontalSpeed", 1.35D, 0.05D, 10.0D,
                    "Highest horizontal speed per tick while carried.");
            dragonRisingPlayerMaxVerticalSpeed = readDouble(CATEGORY_DRAGON_RISING, "dragonRisingPlayerMaxVerticalSpeed", 1.2D, 0.05D, 10.0D,
                    "Highest vertical speed per tick while carried.");

            blackCoffinRequireNbtUnlock = readBoolean(CATEGORY_BLACK_COFFIN, "bcNbt", false,
                    "Require Black Coffin NBT unlock: PlayerPersisted.HexColorText.CustomSkills.BlackCoffin must be 1 / 2 / 3.");
            blackCoffinServerOptimization = readBoolean(CATEGORY_BLACK_COFFIN, "blackCoffinServerOptimization", true,
                    "Run coffin containment and charge effects at the intervals below and drop stale casts.");
            blackCoffinContainIntervalTicks = readInt(CATEGORY_BLACK_COFFIN, "blackCoffinContainIntervalTicks", 2, 1, 40,
                    "Ticks between two containment passes of an active coffin.");
            blackCoffinChargeFxIntervalTicks = readInt(CATEGORY_BLACK_COFFIN, "blackCoffinChargeFxIntervalTicks", 4, 1, 40,
                    "Ticks between two charge effect packets of a held cast.");
            blackCoffinMaxJobLifeTicks = readInt(CATEGORY_BLACK_COFFIN, "blackCoffinMaxJobLifeTicks", 2400, 0, 72000,
                    "Ticks after which a cast still running is dropped (0 = never; never shorter than the cast itself).");
            blackCoffinNormalDamageMultiplier = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinNormalDamageMultiplier", 1.0D, 0.0D, 100.0D,
                    "Damage multiplier of the normal cast.");
            blackCoffinChantDamageMultiplier = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinChantDamageMultiplier", 1.6D, 0.0D, 100.0D,
                    "Damage multiplier of the full incantation.");
            blackCoffinThirdFormDamageMultiplier = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinThirdFormDamageMultiplier", 2.4D, 0.0D, 100.0D,
                    "Damage multiplier of the Third Form.");
            blackCoffinDamageBaseAdd = readDouble(CATEGORY_BLACK_COFFIN, "blackCoffinDamageBaseAdd", 60.0D, 0.0D, 1.0E9D,
                    "Flat part of the damage scaled from Constitution + Willpower.");
            blackCoffinDamageStatLinear = readDouble(CATEGORY_BLACK_COFFIN, "blackCoffinDamageStatLinear", 0.0015D, 0.0D, 1000.0D,
                    "Damage per point of Constitution + Willpower.");
            blackCoffinDamageStatSqrt = readDouble(CATEGORY_BLACK_COFFIN, "blackCoffinDamageStatSqrt", 0.85D, 0.0D, 1000.0D,
                    "Damage per square root of Constitution + Willpower.");
            blackCoffinDamageMax = readDouble(CATEGORY_BLACK_COFFIN, "blackCoffinDamageMax", 0.0D, 0.0D, 1.0E12D,
                    "Highest stat-scaled damage (0 = no cap).");
            blackCoffinPlayerDamageMultiplier = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinPlayerDamageMultiplier", 0.5D, 0.0D, 100.0D,
                    "Damage multiplier against players, normal cast.");
            blackCoffinChantPlayerDamageMultiplier = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinChantPlayerDamageMultiplier", 0.6D, 0.0D, 100.0D,
                    "Damage multiplier against players, full incantation.");
            blackCoffinThirdFormPlayerDamageMultiplier = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinThirdFormPlayerDamageMultiplier", 0.75D, 0.0D, 100.0D,
                    "Damage multiplier against players, Third Form.");
            blackCoffinPlayerGuaranteedBodyPercent = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinPlayerGuaranteedBodyPercent", 0.05D, 0.0D, 1.0D,
                    "Share of a player's max Body always removed by the normal cast (0.05 = 5%).");
            blackCoffinChantPlayerGuaranteedBodyPercent = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinChantPlayerGuaranteedBodyPercent", 0.1D, 0.0D, 1.0D,
                    "Share of a player's max Body always removed by the full incantation.");
            blackCoffinThirdFormPlayerGuaranteedBodyPercent = readFloat(CATEGORY_BLACK_COFFIN, "blackCoffinThirdFormPlayerGuaranteedBodyPercent", 0.15D, 0.0D, 1.0D,
                    "Share of a player's max Body always removed by the Third Form.");
            blackCoffinPlayerGuaranteedBodyMin = readDouble(CATEGORY_BLACK_COFFIN, "blackCoffinPlayerGuaranteedBodyMin", 0.0D, 0.0D, 1.0E12D,
                    "Lowest guaranteed Body loss of a player (0 = none).");
            blackCoffinPlayerGuaranteedBodyMax = readDouble(CATEGORY_BLACK_COFFIN, "blackCoffinPlayerGuaranteedBodyMax", 0.0D, 0.0D, 1.0E12D,
                    "Highest guaranteed Body loss of a player (0 = no cap).");

            dragonFistRequireNbtUnlock = readBoolean(CATEGORY_DRAGON_FIST, "dragonFistRequireNbtUnlock", false,
                    "Without wish unlocks, require PlayerPersisted.HexColorText.CustomSkills.DragonFist<Method> to be 1+.");

            grappleRequireNbtUnlock = readBoolean(CATEGORY_GRAPPLE, "grappleRequireNbtUnlock", false,
                    "Without wish unlocks, require PlayerPersisted.HexColorText.CustomSkills.GrappleHold / GrappleThrow / GrappleSlam to be 1+.");
        } finally {
            if (cfg.hasChanged()) cfg.save();
        }
    }

    /** Changes the instant technique purchase preference of the Haki progress screen and saves it. */
    public static void setHakiGuiInstantSwordUpgrades(boolean enabled) {
        hakiGuiInstantSwordUpgrades = enabled;
        if (cfg == null) return;
        cfg.get(CATEGORY_HAKI_PROGRESSION, INSTANT_SWORD_UPGRADES_KEY, false, INSTANT_SWORD_UPGRADES_COMMENT).set(enabled);
        cfg.save();
    }

    private static int readInt(String category, String key, int def, int min, int max, String comment) {
        int value = cfg.get(category, key, def, comment, min, max).getInt();
        return value < min ? min : (value > max ? max : value);
    }

    private static double readDouble(String category, String key, double def, double min, double max, String comment) {
        double value = cfg.get(category, key, def, comment, min, max).getDouble();
        if (Double.isNaN(value) || Double.isInfinite(value)) return def;
        return value < min ? min : (value > max ? max : value);
    }

    private static float readFloat(String category, String key, double def, double min, double max, String comment) {
        return (float) readDouble(category, key, def, min, max, comment);
    }

    private static boolean readBoolean(String category, String key, boolean def, String comment) {
        return cfg.get(category, key, def, comment).getBoolean();
    }

    private static String readString(String category, String key, String def, String comment) {
        String value = cfg.get(category, key, def, comment).getString();
        return value == null ? def : value;
    }
}
