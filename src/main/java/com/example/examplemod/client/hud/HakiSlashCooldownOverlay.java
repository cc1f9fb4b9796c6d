/*
 * Draws a stack of haki technique cooldown bars on the HUD, one row per technique with time left.
 * syncCooldown picks one four-key group of the player's HexUnifiedNBT data by type and writes
 * remaining ticks, maximum, type and a clientHudTick stamp into it; it also copies Final Haki into
 * static fields. After each hotbar render, onHud turns each group into a CooldownRow by
 * subtracting the ticks elapsed since the stamp. It takes the Asura mode row from
 * AsuraWeaponRenderer and draws the active rows top to bottom in a fixed order. Placement comes
 * from HexPassiveProcTray through reflection, or from a fallback layout.
 */
package com.example.examplemod.client.hud;

import com.example.examplemod.client.fxrender.HexFxTextureHelper;
import com.example.examplemod.client.haki.AsuraWeaponRenderer;
import com.example.examplemod.client.haki.HakiSystemClientState;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

/**
 * onHud is an instance method, so an instance must be registered on the Forge event bus for any
 * bar to appear. The static members, syncCooldown included, work without one.
 */
@SideOnly(Side.CLIENT)
public final class HakiSlashCooldownOverlay {

    /**
     * Bar width in pixels. It is also the width handed to the tray for x placement and the span
     * the sheen's cycle is based on, so changing it moves all three.
     */
    private static final int BAR_W = 112;
    /**
     * Bar height. The backing rectangles and the two frame rings are laid out relative to it,
     * reaching up to 3 px beyond it on each side.
     */
    private static final int BAR_H = 6;
    /**
     * Vertical pitch between rows: each bar sits 20 px below the one above it, and onHud sizes the
     * tray as 12 + rows × 20.
     */
    private static final int ROW_H = 20;

    /**
     * Background and progress texture pairs. drawRow picks one pair per slash type, and several
     * types share a pair.
     */
    private static final ResourceLocation BAR_BLUE_BG =
    new ResourceLocation(
        "hexcolortext",
        "textures/gui/hud/boss_bar_blue_background.png"
    );

    private static final ResourceLocation BAR_BLUE_FG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_blue_progress.png"
        );

    private static final ResourceLocation BAR_GREEN_BG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_green_background.png"
        );

    private static final ResourceLocation BAR_GREEN_FG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_green_progress.png"
        );

    private static final ResourceLocation BAR_PINK_BG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_pink_background.png"
        );

    private static final ResourceLocation BAR_PINK_FG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_pink_progress.png"
        );

    private static final ResourceLocation BAR_YELLOW_BG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_yellow_background.png"
        );

    private static final ResourceLocation BAR_YELLOW_FG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_yellow_progress.png"
        );

    private static final ResourceLocation BAR_RED_BG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_red_background.png"
        );

    private static final ResourceLocation BAR_RED_FG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_red_progress.png"
        );

    private static final ResourceLocation BAR_PURPLE_BG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_purple_background.png"
        );

    private static final ResourceLocation BAR_PURPLE_FG =
        new ResourceLocation(
            "hexcolortext",
            "textures/gui/hud/boss_bar_purple_progress.png"
        );

    /**
     * Per-technique icons chosen by iconForSlashType. ICON_CONQUEROR_HAKI and ICON_ASURA_MODE each
     * serve several types.
     */
    private static final ResourceLocation ICON_SWORD_SLASH =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_sword_slash.png");
    private static final ResourceLocation ICON_REAPING_WAVE =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_reaping_wave.png");
    private static final ResourceLocation ICON_MULTI_SLASH =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_multi_slash.png");
    private static final ResourceLocation ICON_MULTI_REAPING =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_multi_reaping.png");
    private static final ResourceLocation ICON_PHOENIX_REND =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_phoenix_rend.png");
    private static final ResourceLocation ICON_POUND_PHOENIX =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_pound_phoenix.png");
    private static final ResourceLocation ICON_DRAGON_RISING =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_dragon_rising.png");
    private static final ResourceLocation ICON_DRAGON_TWISTER =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_dragon_twister.png");
    private static final ResourceLocation ICON_AXE_CLEAVE =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_axe_cleave.png");
    private static final ResourceLocation ICON_MULTI_CLEAVE =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_multi_cleave.png");
    private static final ResourceLocation ICON_MACE_SLASH =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_mace_slash.png");
    private static final ResourceLocation ICON_MULTI_MACE_SLASH =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_multi_mace_slash.png");
    private static final ResourceLocation ICON_TIGER_HUNT =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_tiger_hunt.png");
    private static final ResourceLocation ICON_LIONS_REQUIEM =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_lions_requiem.png");
    private static final ResourceLocation ICON_SIX_PATHS_SEVERANCE =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_six_paths_severance.png");
    private static final ResourceLocation ICON_TRICHILIOCOSM =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_trichiliocosm.png");
    private static final ResourceLocation ICON_ASURA_MODE =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_asura_mode.png");
    private static final ResourceLocation ICON_ASURA_SILVER_MIST =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_asura_silver_mist.png");
    private static final ResourceLocation ICON_ASURA_DEAD_MANS_GAME =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_asura_dead_mans_game.png");
    private static final ResourceLocation ICON_RIFTBREAKER =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_riftbreaker_crescent.png");
    private static final ResourceLocation ICON_EARTHSPLITTER =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_earthsplitter_descent.png");
    private static final ResourceLocation ICON_CONQUEROR_HAKI =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_conqueror_haki.png");
    private static final ResourceLocation ICON_SWORD_RUSH =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_sword_rush.png");
    private static final ResourceLocation ICON_FINAL_HAKI =
        new ResourceLocation("hexcolortext", "textures/gui/hud/slash_icon_final_haki_slash.png");

    /**
     * Slash type ids, written into NBT by syncCooldown and received from callers as plain ints.
     * Since the constants are private, code elsewhere must pass the same numbers, and renumbering
     * them would make stored type values read as other techniques.
     */
    private static final int TYPE_SWORD = 0;
    private static final int TYPE_REAPING = 1;
    private static final int TYPE_MULTI_SWORD = 2;
    private static final int TYPE_MULTI_REAPING = 3;
    private static final int TYPE_PHOENIX = 4;
    private static final int TYPE_DRAGON = 5;
    private static final int TYPE_AXE = 6;
    private static final int TYPE_MULTI_AXE = 7;
    private static final int TYPE_TIGER = 8;
    private static final int TYPE_LION = 9;
    private static final int TYPE_SIX_PATHS = 10;
    private static final int TYPE_TRICHILIOCOSM = 11;
    private static final int TYPE_ASURA_SILVER_MIST = 12;
    private static final int TYPE_ASURA_DEAD_MANS_GAME = 13;
    /**
     * Types 14 to 17 are produced by readAsuraModeRow from AsuraWeaponRenderer state to pick icon,
     * texture and label; no key group here belongs to them.
     */
    private static final int TYPE_ASURA_MODE_ACTIVE = 14;
    private static final int TYPE_ASURA_MODE_COOLDOWN = 15;
    private static final int TYPE_ASURA_MODE_ACTIVATING = 16;
    private static final int TYPE_ASURA_MODE_ENDING = 17;
    private static final int TYPE_DRAGON_TWISTER = 18;
    private static final int TYPE_POUND_PHOENIX = 19;
    private static final int TYPE_MACE = 20;
    private static final int TYPE_MULTI_MACE = 21;
    private static final int TYPE_RIFTBREAKER = 22;
    private static final int TYPE_CONQUEROR_HAKI = 23;
    private static final int TYPE_EARTHSPLITTER = 24;
    private static final int TYPE_CONQUERORS_SLASH = 25;
    private static final int TYPE_SWORD_RUSH = 26;
    private static final int TYPE_PHANTOM_CASCADE = 27;
    private static final int TYPE_FINAL_HAKI = 28;

    /**
     * Each group has four keys: remaining ticks at sync time, maximum ticks, type id, and the
     * clientHudTick stamp of the write. This single-slash group also carries mace, sword rush and
     * phantom cascade cooldowns; its type key tells them apart.
     */
    private static final String KEY_SLASH_REM = "HexHakiSlashHudRem";
    private static final String KEY_SLASH_MAX = "HexHakiSlashHudMax";
    private static final String KEY_SLASH_TYPE = "HexHakiSlashHudType";
    private static final String KEY_SLASH_STAMP = "HexHakiSlashHudStamp";

    /**
     * Shared by the four multi types (sword, reaping, axe, mace). Only one multi cooldown can be
     * shown at a time, since a new sync overwrites the group.
     */
    private static final String KEY_MULTI_REM = "HexHakiMultiSlashHudRem";
    private static final String KEY_MULTI_MAX = "HexHakiMultiSlashHudMax";
    private static final String KEY_MULTI_TYPE = "HexHakiMultiSlashHudType";
    private static final String KEY_MULTI_STAMP = "HexHakiMultiSlashHudStamp";

    private static final String KEY_PHOENIX_REM = "HexPhoenixRendHudRem";
    private static final String KEY_PHOENIX_MAX = "HexPhoenixRendHudMax";
    private static final String KEY_PHOENIX_TYPE = "HexPhoenixRendHudType";
    private static final String KEY_PHOENIX_STAMP = "HexPhoenixRendHudStamp";

    private static final String KEY_POUND_PHOENIX_REM = "HexPoundPhoenixHudRem";
    private static final String KEY_POUND_PHOENIX_MAX = "HexPoundPhoenixHudMax";
    private static final String KEY_POUND_PHOENIX_TYPE = "HexPoundPhoenixHudType";
    private static final String KEY_POUND_PHOENIX_STAMP = "HexPoundPhoenixHudStamp";

    private static final String KEY_DRAGON_REM = "HexDragonRisingHudRem";
    private static final String KEY_DRAGON_MAX = "HexDragonRisingHudMax";
    private static final String KEY_DRAGON_TYPE = "HexDragonRisingHudType";
    private static final String KEY_DRAGON_STAMP = "HexDragonRisingHudStamp";

    private static final String KEY_TIGER_REM = "HexTigerHuntHudRem";
    private static final String KEY_TIGER_MAX = "HexTigerHuntHudMax";
    private static final String KEY_TIGER_TYPE = "HexTigerHuntHudType";
    private static final String KEY_TIGER_STAMP = "HexTigerHuntHudStamp";


    private static final String KEY_DRAGON_TWISTER_REM = "HexDragonTwisterHudRem";
    private static final String KEY_DRAGON_TWISTER_MAX = "HexDragonTwisterHudMax";
    private static final String KEY_DRAGON_TWISTER_TYPE = "HexDragonTwisterHudType";
    private static final String KEY_DRAGON_TWISTER_STAMP = "HexDragonTwisterHudStamp";

    private static final String KEY_LION_REM = "HexLionsRequiemHudRem";
    private static final String KEY_LION_MAX = "HexLionsRequiemHudMax";
    private static final String KEY_LION_TYPE = "HexLionsRequiemHudType";
    private static final String KEY_LION_STAMP = "HexLionsRequiemHudStamp";

    private static final String KEY_SIX_PATHS_REM = "HexSixPathsHudRem";
    private static final String KEY_SIX_PATHS_MAX = "HexSixPathsHudMax";
    private static final String KEY_SIX_PATHS_TYPE = "HexSixPathsHudType";
    private static final String KEY_SIX_PATHS_STAMP = "HexSixPathsHudStamp";

    private static final String KEY_TRICHILIOCOSM_REM = "HexTrichiliocosmHudRem";
    private static final String KEY_TRICHILIOCOSM_MAX = "HexTrichiliocosmHudMax";
    private static final String KEY_TRICHILIOCOSM_TYPE = "HexTrichiliocosmHudType";
    private static final String KEY_TRICHILIOCOSM_STAMP = "HexTrichiliocosmHudStamp";

    private static final String KEY_ASURA_SILVER_REM = "HexAsuraSilverMistHudRem";
    private static final String KEY_ASURA_SILVER_MAX = "HexAsuraSilverMistHudMax";
    private static final String KEY_ASURA_SILVER_TYPE = "HexAsuraSilverMistHudType";
    private static final String KEY_ASURA_SILVER_STAMP = "HexAsuraSilverMistHudStamp";

    private static final String KEY_ASURA_DEAD_REM = "HexAsuraDeadMansGameHudRem";
    private static final String KEY_ASURA_DEAD_MAX = "HexAsuraDeadMansGameHudMax";
    private static final String KEY_ASURA_DEAD_TYPE = "HexAsuraDeadMansGameHudType";
    private static final String KEY_ASURA_DEAD_STAMP = "HexAsuraDeadMansGameHudStamp";

    private static final String KEY_RIFTBREAKER_REM = "HexRiftbreakerHudRem";
    private static final String KEY_RIFTBREAKER_MAX = "HexRiftbreakerHudMax";
    private static final String KEY_RIFTBREAKER_TYPE = "HexRiftbreakerHudType";
    private static final String KEY_RIFTBREAKER_STAMP = "HexRiftbreakerHudStamp";

    private static final String KEY_EARTHSPLITTER_REM = "HexEarthsplitterHudRem";
    private static final String KEY_EARTHSPLITTER_MAX = "HexEarthsplitterHudMax";
    private static final String KEY_EARTHSPLITTER_TYPE = "HexEarthsplitterHudType";
    private static final String KEY_EARTHSPLITTER_STAMP = "HexEarthsplitterHudStamp";

    private static final String KEY_CONQUERORS_SLASH_REM = "HexConquerorsSlashHudRem";
    private static final String KEY_CONQUERORS_SLASH_MAX = "HexConquerorsSlashHudMax";
    private static final String KEY_CONQUERORS_SLASH_TYPE = "HexConquerorsSlashHudType";
    private static final String KEY_CONQUERORS_SLASH_STAMP = "HexConquerorsSlashHudStamp";

    /**
     * Conqueror's Haki and Conqueror's Slash keep separate groups, so both bars can show at once.
     */
    private static final String KEY_CONQUEROR_REM = "HexConquerorHakiHudRem";
    private static final String KEY_CONQUEROR_MAX = "HexConquerorHakiHudMax";
    private static final String KEY_CONQUEROR_TYPE = "HexConquerorHakiHudType";
    private static final String KEY_CONQUEROR_STAMP = "HexConquerorHakiHudStamp";

    private static final String KEY_FINAL_HAKI_REM = "HexFinalHakiHudRem";
    private static final String KEY_FINAL_HAKI_MAX = "HexFinalHakiHudMax";
    private static final String KEY_FINAL_HAKI_TYPE = "HexFinalHakiHudType";
    private static final String KEY_FINAL_HAKI_STAMP = "HexFinalHakiHudStamp";

    // Final Haki's cooldown is also kept locally, so the bar can show before the HUD NBT value is read back.
    private static volatile int finalHakiLocalRemaining;
    /**
     * Together with the remaining count, these are written only by syncCooldown for
     * TYPE_FINAL_HAKI and read only by readFinalHakiRow. volatile makes each write visible to
     * whichever thread runs onHud. The stamp is in clientHudTick units, like the NBT stamps.
     */
    private static volatile int finalHakiLocalMax;
    private static volatile long finalHakiLocalStamp;

    /**
     * Shortcut that records a plain sword slash, which lands in the single-slash key group.
     */
    public static void syncCooldown(int remTicks, int maxTicksIn) {
        syncCooldown(remTicks, maxTicksIn, TYPE_SWORD);
    }

    /**
     * Records a cooldown of remTicks out of maxTicksIn ticks. Inputs are clamped first: max
     * becomes at least 1 and remaining falls into 0..max, so (-5, 0) stores 0 of 1 and (300, 200)
     * stores 200 of 200. Storing 0 remaining clears a bar, because every reader treats it as
     * inactive.
     */
    public static void syncCooldown(int remTicks, int maxTicksIn, int slashType) {
        int safeRem = Math.max(0, remTicks);
        int safeMax = Math.max(1, maxTicksIn);
        if (safeRem > safeMax) {
            safeRem = safeMax;
        }

        // Final Haki is recorded locally before any Minecraft or NBT check, so it is kept even
        // when the player or its data cannot be reached.
        if (slashType == TYPE_FINAL_HAKI) {
            finalHakiLocalRemaining = safeRem;
            finalHakiLocalMax = safeMax;
            finalHakiLocalStamp = clientHudTick();
        }

        // The stamp stays 0 only when Minecraft is missing, and that path returns before writing.
        // So every written stamp is a positive clientHudTick value, and readers can treat 0 as
        // never written.
        long stamp = 0L;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null) {
                stamp = clientHudTick();
            }
            if (mc == null || mc.field_71439_g == null) {
                return;
            }

            // Same compound that onHud reads each frame. With no compound nothing is stored, and
            // only the local Final Haki copy, if any, survives.
            NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
            if (tag == null) {
                return;
            }

            // Picks the key group for the type. Types with no branch here that are not multi, such
            // as TYPE_MACE, TYPE_SWORD_RUSH or TYPE_PHANTOM_CASCADE, go to the single-slash group.
            // readRow later maps any type outside its allowed set to TYPE_SWORD.
            String remKey;
            String maxKey;
            String typeKey;
            String stampKey;
            if (slashType == TYPE_CONQUEROR_HAKI) {
                remKey = KEY_CONQUEROR_REM;
                maxKey = KEY_CONQUEROR_MAX;
                typeKey = KEY_CONQUEROR_TYPE;
                stampKey = KEY_CONQUEROR_STAMP;
            } else if (slashType == TYPE_CONQUERORS_SLASH) {
                remKey = KEY_CONQUERORS_SLASH_REM;
                maxKey = KEY_CONQUERORS_SLASH_MAX;
                typeKey = KEY_CONQUERORS_SLASH_TYPE;
                stampKey = KEY_CONQUERORS_SLASH_STAMP;
            } else if (slashType == TYPE_FINAL_HAKI) {
                remKey = KEY_FINAL_HAKI_REM;
                maxKey = KEY_FINAL_HAKI_MAX;
                typeKey = KEY_FINAL_HAKI_TYPE;
                stampKey = KEY_FINAL_HAKI_STAMP;
            } else if (slashType == TYPE_EARTHSPLITTER) {
                remKey = KEY_EARTHSPLITTER_REM;
                maxKey = KEY_EARTHSPLITTER_MAX;
                typeKey = KEY_EARTHSPLITTER_TYPE;
                stampKey = KEY_EARTHSPLITTER_STAMP;
            } else if (slashType == TYPE_RIFTBREAKER) {
                remKey = KEY_RIFTBREAKER_REM;
                maxKey = KEY_RIFTBREAKER_MAX;
                typeKey = KEY_RIFTBREAKER_TYPE;
                stampKey = KEY_RIFTBREAKER_STAMP;
            } else if (slashType == TYPE_DRAGON_TWISTER) {
                remKey = KEY_DRAGON_TWISTER_REM;
                maxKey = KEY_DRAGON_TWISTER_MAX;
                typeKey = KEY_DRAGON_TWISTER_TYPE;
                stampKey = KEY_DRAGON_TWISTER_STAMP;
            } else if (slashType == TYPE_TIGER) {
                remKey = KEY_TIGER_REM;
                maxKey = KEY_TIGER_MAX;
                typeKey = KEY_TIGER_TYPE;
                stampKey = KEY_TIGER_STAMP;
            } else if (slashType == TYPE_LION) {
                remKey = KEY_LION_REM;
                maxKey = KEY_LION_MAX;
                typeKey = KEY_LION_TYPE;
                stampKey = KEY_LION_STAMP;
            } else if (slashType == TYPE_SIX_PATHS) {
                remKey = KEY_SIX_PATHS_REM;
                maxKey = KEY_SIX_PATHS_MAX;
                typeKey = KEY_SIX_PATHS_TYPE;
                stampKey = KEY_SIX_PATHS_STAMP;
            } else if (slashType == TYPE_TRICHILIOCOSM) {
                remKey = KEY_TRICHILIOCOSM_REM;
                maxKey = KEY_TRICHILIOCOSM_MAX;
                typeKey = KEY_TRICHILIOCOSM_TYPE;
                stampKey = KEY_TRICHILIOCOSM_STAMP;
            } else if (slashType == TYPE_ASURA_SILVER_MIST) {
                remKey = KEY_ASURA_SILVER_REM;
                maxKey = KEY_ASURA_SILVER_MAX;
                typeKey = KEY_ASURA_SILVER_TYPE;
                stampKey = KEY_ASURA_SILVER_STAMP;
            } else if (slashType == TYPE_ASURA_DEAD_MANS_GAME) {
                remKey = KEY_ASURA_DEAD_REM;
                maxKey = KEY_ASURA_DEAD_MAX;
                typeKey = KEY_ASURA_DEAD_TYPE;
                stampKey = KEY_ASURA_DEAD_STAMP;
            } else if (slashType == TYPE_POUND_PHOENIX) {
                remKey = KEY_POUND_PHOENIX_REM;
                maxKey = KEY_POUND_PHOENIX_MAX;
                typeKey = KEY_POUND_PHOENIX_TYPE;
                stampKey = KEY_POUND_PHOENIX_STAMP;
            } else if (slashType == TYPE_DRAGON) {
                remKey = KEY_DRAGON_REM;
                maxKey = KEY_DRAGON_MAX;
                typeKey = KEY_DRAGON_TYPE;
                stampKey = KEY_DRAGON_STAMP;
            } else if (slashType == TYPE_PHOENIX) {
                remKey = KEY_PHOENIX_REM;
                maxKey = KEY_PHOENIX_MAX;
                typeKey = KEY_PHOENIX_TYPE;
                stampKey = KEY_PHOENIX_STAMP;
            } else if (isMultiType(slashType)) {
                remKey = KEY_MULTI_REM;
                maxKey = KEY_MULTI_MAX;
                typeKey = KEY_MULTI_TYPE;
                stampKey = KEY_MULTI_STAMP;
            } else {
                remKey = KEY_SLASH_REM;
                maxKey = KEY_SLASH_MAX;
                typeKey = KEY_SLASH_TYPE;
                stampKey = KEY_SLASH_STAMP;
            }

            // All four keys are overwritten, so a newer sync for the same group replaces the
            // previous cooldown rather than adding to it, and the countdown restarts from this
            // stamp. Any exception is swallowed, so callers never see a failure.
            tag.func_74768_a(remKey, safeRem);
            tag.func_74768_a(maxKey, safeMax);
            tag.func_74768_a(typeKey, slashType);
            tag.func_74772_a(stampKey, stamp);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs after each HUD element but acts only for HOTBAR, so the tray is drawn once per frame.
     * It returns without drawing when there is no world or player, while field_71462_r is set, or
     * when no row is active.
     */
    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event == null) return;
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71462_r != null) return;

        // Every NBT-backed row reads from this one compound.
        NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
        if (tag == null) return;

        // Rows are rebuilt every frame. Each reader returns an inactive row rather than null, so
        // the count and draw steps below need no null checks.
        CooldownRow slash = readRow(mc, tag, false);
        CooldownRow multi = readRow(mc, tag, true);
        CooldownRow phoenix = readPhoenixRow(mc, tag);
        CooldownRow poundPhoenix = readPoundPhoenixRow(mc, tag);
        CooldownRow dragon = readDragonRisingRow(mc, tag);
        CooldownRow tiger = readTigerHuntRow(mc, tag);
        CooldownRow dragonTwister = readDragonTwisterRow(mc, tag);
        CooldownRow lion = readLionsRequiemRow(mc, tag);
        CooldownRow sixPaths = readSixPathsRow(mc, tag);
        CooldownRow trichiliocosm = readTrichiliocosmRow(mc, tag);
        CooldownRow asuraMode = readAsuraModeRow(mc);
        CooldownRow asuraSilver = readAsuraSilverRow(mc, tag);
        CooldownRow asuraDead = readAsuraDeadRow(mc, tag);
        CooldownRow riftbreaker = readRiftbreakerRow(mc, tag);
        CooldownRow earthsplitter = readEarthsplitterRow(mc, tag);
        CooldownRow conquerorsSlash = readConquerorsSlashRow(mc, tag);
        CooldownRow conqueror = readConquerorHakiRow(mc, tag);
        CooldownRow finalHaki = readFinalHakiRow(mc, tag);

        // The count must cover the same rows the draw step draws, so that the block height given
        // to the tray matches what appears.
        int rows = 0;
        if (slash.active) rows++;
        if (multi.active) rows++;
        if (phoenix.active) rows++;
        if (poundPhoenix.active) rows++;
        if (dragon.active) rows++;
        if (tiger.active) rows++;
        if (dragonTwister.active) rows++;
        if (lion.active) rows++;
        if (sixPaths.active) rows++;
        if (trichiliocosm.active) rows++;
        if (asuraMode.active) rows++;
        if (asuraSilver.active) rows++;
        if (asuraDead.active) rows++;
        if (riftbreaker.active) rows++;
        if (earthsplitter.active) rows++;
        if (conquerorsSlash.active) rows++;
        if (conqueror.active) rows++;
        if (finalHaki.active) rows++;
        if (rows <= 0) return;

        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        // Tray height is 12 px plus 20 px per row; for example, 3 rows give 72. The first bar sits
        // 13 px below topY, so its icon (12 px up) starts at topY + 1 and its label (10 px up) at
        // topY + 3, inside the block.
        int blockH = 12 + rows * ROW_H;
        int topY = safeTrayTopY(mc, event, mc.field_71439_g, blockH);

        // baseX is the left edge of every bar. Icons go 20 px to its left, so the tray's x must
        // leave room for them.
        int baseX = safeTrayBaseX(sr, BAR_W);
        int rowY = topY + 13;

        // Save matrix mode, attributes and the modelview matrix so the HUD leaves GL state as it found it.
        int prevMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        // The finally block pops the matrix and attributes even if a draw throws, so a failing row
        // cannot leave GL state pushed for the rest of the frame.
        try {
            // Starts from a white colour with textures, alpha test and standard alpha blending on,
            // so the translucent rectangle fills and textures blend over the game view.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            // Draw order matches the count order. Each drawn row moves rowY down by ROW_H, so
            // inactive rows leave no gap; the last row needs no advance.
            if (slash.active) {
                drawCooldownRow(mc, baseX, rowY, slash);
                rowY += ROW_H;
            }
            if (multi.active) {
                drawCooldownRow(mc, baseX, rowY, multi);
                rowY += ROW_H;
            }
            if (phoenix.active) {
                drawCooldownRow(mc, baseX, rowY, phoenix);
                rowY += ROW_H;
            }
            if (poundPhoenix.active) {
                drawCooldownRow(mc, baseX, rowY, poundPhoenix);
                rowY += ROW_H;
            }
            if (dragon.active) {
                drawCooldownRow(mc, baseX, rowY, dragon);
                rowY += ROW_H;
            }
            if (tiger.active) {
                drawCooldownRow(mc, baseX, rowY, tiger);
                rowY += ROW_H;
            }
            if (dragonTwister.active) {
                drawCooldownRow(mc, baseX, rowY, dragonTwister);
                rowY += ROW_H;
            }
            if (lion.active) {
                drawCooldownRow(mc, baseX, rowY, lion);
                rowY += ROW_H;
            }
            if (sixPaths.active) {
                drawCooldownRow(mc, baseX, rowY, sixPaths);
                rowY += ROW_H;
            }
            if (trichiliocosm.active) {
                drawCooldownRow(mc, baseX, rowY, trichiliocosm);
                rowY += ROW_H;
            }
            if (asuraMode.active) {
                drawCooldownRow(mc, baseX, rowY, asuraMode);
                rowY += ROW_H;
            }
            if (asuraSilver.active) {
                drawCooldownRow(mc, baseX, rowY, asuraSilver);
                rowY += ROW_H;
            }
            if (asuraDead.active) {
                drawCooldownRow(mc, baseX, rowY, asuraDead);
                rowY += ROW_H;
            }
            if (riftbreaker.active) {
                drawCooldownRow(mc, baseX, rowY, riftbreaker);
                rowY += ROW_H;
            }
            if (earthsplitter.active) {
                drawCooldownRow(mc, baseX, rowY, earthsplitter);
                rowY += ROW_H;
            }
            if (conquerorsSlash.active) {
                drawCooldownRow(mc, baseX, rowY, conquerorsSlash);
                rowY += ROW_H;
            }
            if (conqueror.active) {
                drawCooldownRow(mc, baseX, rowY, conqueror);
                rowY += ROW_H;
            }
            if (finalHaki.active) {
                drawCooldownRow(mc, baseX, rowY, finalHaki);
            }
        } finally {
            // Colour is reset to white before popping. The saved matrix mode is restored last
            // because glPopMatrix acts on the current mode, which is still modelview here.
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glMatrixMode(prevMatrixMode);
        }
    }

    /**
     * Client clock in 50 ms units, one unit per tick at 20 ticks a second, so 1000 ms is 20 units.
     * It reads wall time and is independent of the world's tick counter. Stamps from syncCooldown
     * and elapsed times in the readers both use it, so they must stay in these units.
     */
    private static long clientHudTick() {
        return System.currentTimeMillis() / 50L;
    }

    /**
     * Builds the row for the single-slash group, or the multi group when multi is true. Time left
     * is the stored remaining minus the clientHudTick units since the stamp: 100 stored at stamp
     * 5000 and read at 5030 leaves 70. A stamp in the future counts as 0 elapsed. Missing keys
     * read as 0 and give an inactive row.
     */
    private static CooldownRow readRow(Minecraft mc, NBTTagCompound tag, boolean multi) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, multi ? KEY_MULTI_REM : KEY_SLASH_REM);
        // max is at least 1, so the fill division in drawRow never divides by zero.
        int max = Math.max(1, safeInt(tag, multi ? KEY_MULTI_MAX : KEY_SLASH_MAX));
        long stamp = safeLong(tag, multi ? KEY_MULTI_STAMP : KEY_SLASH_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        // The stored type is normalised to the group it was read from before colour, icon and
        // label are chosen.
        row.slashType = safeInt(tag, multi ? KEY_MULTI_TYPE : KEY_SLASH_TYPE);

        // A multi group holding a non-multi type shows as TYPE_MULTI_SWORD.
        if (multi && !isMultiType(row.slashType)) {
            row.slashType = TYPE_MULTI_SWORD;
        }
        // A single group holding a multi type shows its single form: 3 becomes TYPE_REAPING, 7
        // becomes TYPE_AXE, and 2 or 21 become TYPE_SWORD.
        if (!multi && isMultiType(row.slashType)) {
            row.slashType = row.slashType == TYPE_MULTI_REAPING ? TYPE_REAPING : row.slashType == TYPE_MULTI_AXE ? TYPE_AXE : TYPE_SWORD;
        }
        // Any other type outside the six allowed single types, for example 4, shows as TYPE_SWORD.
        if (!multi && row.slashType != TYPE_SWORD && row.slashType != TYPE_REAPING && row.slashType != TYPE_AXE && row.slashType != TYPE_MACE && row.slashType != TYPE_SWORD_RUSH && row.slashType != TYPE_PHANTOM_CASCADE) {
            row.slashType = TYPE_SWORD;
        }

        // Tint for the fill overlays and icon border. The first matching test wins, so
        // TYPE_MULTI_AXE takes the axe tint, and any type not named falls to the last value.
        row.color = isAxeType(row.slashType) ? 0xffd21c
            : isMaceType(row.slashType) ? 0x55ff82
            : (row.slashType == TYPE_REAPING || row.slashType == TYPE_MULTI_REAPING) ? 0xff4fe8
            : (row.slashType == TYPE_MULTI_SWORD) ? 0xffe27a
            : 0x63f7ff;
        return row;
    }

    /**
     * Same stamp-based countdown as readRow, written out inline, for the Phoenix Rend group. Type
     * and tint are fixed, because the group holds one technique.
     */
    private static CooldownRow readPhoenixRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_PHOENIX_REM);
        int max = Math.max(1, safeInt(tag, KEY_PHOENIX_MAX));
        long stamp = safeLong(tag, KEY_PHOENIX_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_PHOENIX;
        row.color = 0xff8a24;
        return row;
    }

    /**
     * Same countdown for the Pound Phoenix group. Its label is chosen later from the technique's
     * mastery stage, not from anything stored here.
     */
    private static CooldownRow readPoundPhoenixRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_POUND_PHOENIX_REM);
        int max = Math.max(1, safeInt(tag, KEY_POUND_PHOENIX_MAX));
        long stamp = safeLong(tag, KEY_POUND_PHOENIX_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_POUND_PHOENIX;
        row.color = 0xffd85a;
        return row;
    }

    /**
     * Same countdown for the Dragon Rising group, with fixed type and tint.
     */
    private static CooldownRow readDragonRisingRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_DRAGON_REM);
        int max = Math.max(1, safeInt(tag, KEY_DRAGON_MAX));
        long stamp = safeLong(tag, KEY_DRAGON_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_DRAGON;
        row.color = 0xff2038;
        return row;
    }

    /**
     * Same countdown for the Tiger Hunt group, with fixed type and tint.
     */
    private static CooldownRow readTigerHuntRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_TIGER_REM);
        int max = Math.max(1, safeInt(tag, KEY_TIGER_MAX));
        long stamp = safeLong(tag, KEY_TIGER_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_TIGER;
        row.color = 0x39e75f;
        return row;
    }

    /**
     * Same countdown for the Dragon Twister group. Its label is chosen later from the held
     * weapon's haki mode.
     */
    private static CooldownRow readDragonTwisterRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_DRAGON_TWISTER_REM);
        int max = Math.max(1, safeInt(tag, KEY_DRAGON_TWISTER_MAX));
        long stamp = safeLong(tag, KEY_DRAGON_TWISTER_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_DRAGON_TWISTER;
        row.color = 0x70dfff;
        return row;
    }

    /**
     * Same countdown for the Lion's Requiem group, with fixed type and tint.
     */
    private static CooldownRow readLionsRequiemRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_LION_REM);
        int max = Math.max(1, safeInt(tag, KEY_LION_MAX));
        long stamp = safeLong(tag, KEY_LION_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_LION;
        row.color = 0xffd54a;
        return row;
    }

    /**
     * Same countdown for the Six Paths group, with fixed type and tint.
     */
    private static CooldownRow readSixPathsRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_SIX_PATHS_REM);
        int max = Math.max(1, safeInt(tag, KEY_SIX_PATHS_MAX));
        long stamp = safeLong(tag, KEY_SIX_PATHS_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_SIX_PATHS;
        row.color = 0x8debff;
        return row;
    }


    /**
     * Same countdown for the Trichiliocosm group, with fixed type and tint.
     */
    private static CooldownRow readTrichiliocosmRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = new CooldownRow();

        int storedRemaining = safeInt(tag, KEY_TRICHILIOCOSM_REM);
        int max = Math.max(1, safeInt(tag, KEY_TRICHILIOCOSM_MAX));
        long stamp = safeLong(tag, KEY_TRICHILIOCOSM_STAMP);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;

        long now = clientHudTick();
        long elapsed = now - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;

        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = TYPE_TRICHILIOCOSM;
        row.color = 0xd9fff1;
        return row;
    }

    /**
     * Builds the Asura mode row from AsuraWeaponRenderer's local state instead of NBT, so
     * remaining ticks are shown as given, with no stamp arithmetic. States are tried in priority
     * order and the first match wins: awakening (phase 4), exhaustion (phase 5), perfected while
     * active, timed active, then cooldown. If none matches, the row stays inactive.
     */
    private static CooldownRow readAsuraModeRow(Minecraft mc) {
        CooldownRow row = new CooldownRow();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return row;

        int phase = AsuraWeaponRenderer.getLocalHudPhase(mc.field_71439_g);
        int actionRemaining = AsuraWeaponRenderer.getLocalActionRemainingTicks(mc.field_71439_g);

        // Awakening uses a fixed max of 18 ticks, so 9 ticks remaining shows a half bar.
        if (phase == 4 && actionRemaining > 0) {
            row.active = true;
            row.remaining = actionRemaining;
            row.max = 18;
            row.slashType = TYPE_ASURA_MODE_ACTIVATING;
            row.color = colorForAsuraTier(AsuraWeaponRenderer.getLocalHudTier(mc.field_71439_g));
            row.labelOverride = "Asura Awakening";
            return row;
        }
        // Exhaustion works the same way, with a fixed max of 28 ticks and a fixed tint.
        if (phase == 5 && actionRemaining > 0) {
            row.active = true;
            row.remaining = actionRemaining;
            row.max = 28;
            row.slashType = TYPE_ASURA_MODE_ENDING;
            row.color = 0x8a4a78;
            row.labelOverride = "Asura Exhaustion";
            return row;
        }

        int rank = AsuraWeaponRenderer.getLocalModeRank(mc.field_71439_g);
        // At rank 3 or higher during phases 1 to 3, the bar is drawn full with no countdown:
        // remaining 1 of max 1 fills it, and formatTime(1) appends "1s". The label shows the drain
        // instead; for example, drain 5 every 30 ticks reads "5%/1.5s".
        boolean perfectedActive = rank >= 3 && (phase == 1 || phase == 2 || phase == 3);
        if (perfectedActive) {
            row.active = true;
            row.remaining = 1L;
            row.max = 1;
            row.slashType = TYPE_ASURA_MODE_ACTIVE;
            row.color = colorForAsuraTier(AsuraWeaponRenderer.getLocalHudTier(mc.field_71439_g));
            int drain = AsuraWeaponRenderer.getLocalDrainPercent(mc.field_71439_g);
            int interval = AsuraWeaponRenderer.getLocalDrainIntervalTicks(mc.field_71439_g);
            row.labelOverride = "Asura Perfected • Ki-bound • " + drain + "%/" + formatInterval(interval);
            return row;
        }

        // Below rank 3, or outside those phases, a positive mode timer shows as a draining bar.
        // Its max is forced to at least 1 so the fill stays defined.
        int activeRemaining = AsuraWeaponRenderer.getLocalModeRemainingTicks(mc.field_71439_g);
        if (activeRemaining > 0) {
            row.active = true;
            row.remaining = activeRemaining;
            row.max = Math.max(1, AsuraWeaponRenderer.getLocalModeMaxTicks(mc.field_71439_g));
            row.slashType = TYPE_ASURA_MODE_ACTIVE;
            row.color = colorForAsuraTier(AsuraWeaponRenderer.getLocalHudTier(mc.field_71439_g));
            int drain = AsuraWeaponRenderer.getLocalDrainPercent(mc.field_71439_g);
            int interval = AsuraWeaponRenderer.getLocalDrainIntervalTicks(mc.field_71439_g);
            row.labelOverride = "Asura " + shortAsuraRank(rank) + " • " + drain + "%/" + formatInterval(interval);
            return row;
        }

        // The cooldown appears only when no mode state matched, so mode and cooldown never share
        // the row.
        int cooldownRemaining = AsuraWeaponRenderer.getLocalCooldownRemainingTicks(mc.field_71439_g);
        if (cooldownRemaining > 0) {
            row.active = true;
            row.remaining = cooldownRemaining;
            row.max = Math.max(1, AsuraWeaponRenderer.getLocalCooldownMaxTicks(mc.field_71439_g));
            row.slashType = TYPE_ASURA_MODE_COOLDOWN;
            row.color = 0xd54a66;
            row.labelOverride = "Asura CD • " + shortAsuraRank(AsuraWeaponRenderer.getLocalModeRank(mc.field_71439_g));
        }

        return row;
    }

    /**
     * The dedicated-group readers differ only in keys, type and tint, and all count down through
     * readDedicatedRow.
     */
    private static CooldownRow readAsuraSilverRow(Minecraft mc, NBTTagCompound tag) {
        return readDedicatedRow(mc, tag, KEY_ASURA_SILVER_REM, KEY_ASURA_SILVER_MAX, KEY_ASURA_SILVER_STAMP,
                TYPE_ASURA_SILVER_MIST, 0xc697ff);
    }

    private static CooldownRow readAsuraDeadRow(Minecraft mc, NBTTagCompound tag) {
        return readDedicatedRow(mc, tag, KEY_ASURA_DEAD_REM, KEY_ASURA_DEAD_MAX, KEY_ASURA_DEAD_STAMP,
                TYPE_ASURA_DEAD_MANS_GAME, 0xd31338);
    }

    private static CooldownRow readRiftbreakerRow(Minecraft mc, NBTTagCompound tag) {
        return readDedicatedRow(mc, tag, KEY_RIFTBREAKER_REM, KEY_RIFTBREAKER_MAX, KEY_RIFTBREAKER_STAMP,
                TYPE_RIFTBREAKER, 0x8edfff);
    }

    private static CooldownRow readEarthsplitterRow(Minecraft mc, NBTTagCompound tag) {
        return readDedicatedRow(mc, tag, KEY_EARTHSPLITTER_REM, KEY_EARTHSPLITTER_MAX, KEY_EARTHSPLITTER_STAMP,
                TYPE_EARTHSPLITTER, 0xb78cff);
    }

    private static CooldownRow readConquerorsSlashRow(Minecraft mc, NBTTagCompound tag) {
        return readDedicatedRow(mc, tag, KEY_CONQUERORS_SLASH_REM, KEY_CONQUERORS_SLASH_MAX,
                KEY_CONQUERORS_SLASH_STAMP, TYPE_CONQUERORS_SLASH, 0xd31338);
    }

    private static CooldownRow readConquerorHakiRow(Minecraft mc, NBTTagCompound tag) {
        return readDedicatedRow(mc, tag, KEY_CONQUEROR_REM, KEY_CONQUEROR_MAX, KEY_CONQUEROR_STAMP,
                TYPE_CONQUEROR_HAKI, 0xe02b6b);
    }

    /**
     * Starts from the NBT row, then takes over with the local copy from syncCooldown when that
     * copy has more time left. Example: the NBT row has 40 ticks left; the local copy stored 100
     * twenty units ago and has 80 left, so the row shows 80 against finalHakiLocalMax.
     */
    private static CooldownRow readFinalHakiRow(Minecraft mc, NBTTagCompound tag) {
        CooldownRow row = readDedicatedRow(mc, tag, KEY_FINAL_HAKI_REM, KEY_FINAL_HAKI_MAX,
                KEY_FINAL_HAKI_STAMP, TYPE_FINAL_HAKI, 0xc77dff);
        // The local copy is used only while a player and world exist, the same conditions the NBT
        // readers need.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return row;

        // Prefer the local value whenever it has more time left than the NBT one.
        if (finalHakiLocalRemaining > 0 && finalHakiLocalStamp > 0L) {
            // Elapsed time is floored at 0 as on the NBT path, so a stamp ahead of the clock adds
            // no time.
            long remaining = finalHakiLocalRemaining - Math.max(0L, clientHudTick() - finalHakiLocalStamp);
            if (remaining > 0L && (!row.active || remaining > row.remaining)) {
                row.active = true;
                row.remaining = remaining;
                row.max = Math.max(1, finalHakiLocalMax);
                row.slashType = TYPE_FINAL_HAKI;
                row.color = 0xc77dff;
            }
        }
        return row;
    }

    /**
     * Shared countdown for one key group. The row is inactive when the world is missing, the
     * stored remaining is 0 or less, the stamp was never written, or the elapsed units have used
     * the time up; otherwise remaining is the stored value minus elapsed. Reads go through safeInt
     * and safeLong, which turn a null tag or a failed read into 0.
     */
    private static CooldownRow readDedicatedRow(Minecraft mc, NBTTagCompound tag, String remKey,
            String maxKey, String stampKey, int type, int color) {
        CooldownRow row = new CooldownRow();
        int storedRemaining = safeInt(tag, remKey);
        int max = Math.max(1, safeInt(tag, maxKey));
        long stamp = safeLong(tag, stampKey);
        if (mc == null || mc.field_71441_e == null) return row;
        if (storedRemaining <= 0 || stamp <= 0L) return row;
        long elapsed = clientHudTick() - stamp;
        if (elapsed < 0L) elapsed = 0L;
        long rem = storedRemaining - elapsed;
        if (rem <= 0L) return row;
        row.active = true;
        row.remaining = rem;
        row.max = max;
        row.slashType = type;
        row.color = color;
        return row;
    }

    /**
     * The icon is 16 px square, 20 px left of the bar and 12 px above its top, beside the label
     * and bar. The bar itself always uses the fixed BAR_W.
     */
    private static void drawCooldownRow(Minecraft mc, int baseX, int rowY, CooldownRow row) {
        if (row == null || !row.active) return;
        drawSlashIcon(baseX - 20, rowY - 12, row.color, row.slashType);
        drawRow(mc, baseX, rowY, BAR_W, row.remaining, row.max, row.color, row.slashType, row.labelOverride);
    }

    /**
     * Draws the label, two dark backing rectangles, a texture pair chosen by type, a fill
     * proportional to rem/max with tinted overlays and a moving sheen, and finally a black frame.
     * Nothing is drawn, bar included, when field_71466_p is missing.
     */
    private static void drawRow(Minecraft mc, int x, int y, int w, long rem, int max, int rgb, int slashType, String labelOverride) {
        if (mc == null || mc.field_71466_p == null) return;

        String baseLabel = rowLabel(slashType, labelOverride);
        // §7 is the formatting code that turns the time grey. The label may run 24 px past the bar
        // width before drawFittedLabel shrinks it.
        String label = baseLabel + " §7" + formatTime(rem);
        drawFittedLabel(mc, label, x, y - 10, w + 24);

        // The backing rectangles reach 3 px and 1 px outside the bar and are drawn first, so the
        // bar and frame cover them.
        Gui.func_73734_a(x - 3, y - 3, x + w + 3, y + BAR_H + 3, 0x7A000000);
        Gui.func_73734_a(x - 1, y - 1, x + w + 1, y + BAR_H + 1, 0x42000000);

        ResourceLocation bg;
        ResourceLocation fg;

        // Texture pair by type; the first match wins. Types with no branch, among them sword,
        // multi sword, sword rush, phantom cascade, earthsplitter, conqueror's slash and the Asura
        // awakening and exhaustion states, get the blue pair.
        if (slashType == TYPE_CONQUEROR_HAKI) {
            bg = BAR_RED_BG;
            fg = BAR_RED_FG;
        } else if (slashType == TYPE_RIFTBREAKER) {
            bg = BAR_PURPLE_BG;
            fg = BAR_PURPLE_FG;
        } else if (slashType == TYPE_DRAGON) {
            bg = BAR_PURPLE_BG;
            fg = BAR_PURPLE_FG;
        } else if  (slashType == TYPE_PHOENIX) {
            bg = BAR_RED_BG;
            fg = BAR_RED_FG;
        } else if  (slashType == TYPE_POUND_PHOENIX) {
            bg = BAR_YELLOW_BG;
            fg = BAR_YELLOW_FG;
        } else if (slashType == TYPE_TIGER) {
            bg = BAR_GREEN_BG;
            fg = BAR_GREEN_FG;
        } else if (slashType == TYPE_DRAGON_TWISTER) {
            bg = BAR_PURPLE_BG;
            fg = BAR_PURPLE_FG;
        } else if (slashType == TYPE_SIX_PATHS) {
            bg = BAR_BLUE_BG;
            fg = BAR_BLUE_FG;
        } else if (slashType == TYPE_TRICHILIOCOSM
                || slashType == TYPE_ASURA_SILVER_MIST
                || slashType == TYPE_ASURA_MODE_ACTIVE) {
            bg = BAR_PURPLE_BG;
            fg = BAR_PURPLE_FG;
        } else if (slashType == TYPE_ASURA_DEAD_MANS_GAME
                || slashType == TYPE_ASURA_MODE_COOLDOWN) {
            bg = BAR_RED_BG;
            fg = BAR_RED_FG;
        } else if (slashType == TYPE_LION || isAxeType(slashType)) {
            bg = BAR_YELLOW_BG;
            fg = BAR_YELLOW_FG;
        } else if (isMaceType(slashType)) {
            bg = BAR_GREEN_BG;
            fg = BAR_GREEN_FG;
        } else if (slashType == TYPE_REAPING || slashType == TYPE_MULTI_REAPING) {
            bg = BAR_PINK_BG;
            fg = BAR_PINK_FG;
        } else {
            bg = BAR_BLUE_BG;
            fg = BAR_BLUE_FG;
        }

        // Final Haki replaces the textured bar with drawFinalRainbowBar and skips the tint
        // overlays, but gets the same frame.
        if (slashType == TYPE_FINAL_HAKI) {
            float pct = clamp01((float) rem / Math.max(1, max));
            drawFinalRainbowBar(mc, x, y, w, BAR_H, (int) (w * pct));
            drawStableBlackFrame(x, y, w, BAR_H);
            return;
        }
        HexFxTextureHelper.drawHudTexture(bg, x, y, w, BAR_H, 0.88F, 0xFFFFFF);
        // Fill width is rem/max of the bar, clamped to 0..1 and truncated. rem 45 of max 180 on a
        // 112 px bar fills 28 px, and rem above max fills exactly the bar.
        float pct = (float) rem / Math.max(1, max);
        pct = clamp01(pct);
        int fill = (int) (w * pct);
        // When the fill rounds down to 0 px, only the background texture and the frame are drawn.
        if (fill > 0) {
            HexFxTextureHelper.drawHudTexture(fg, x, y, fill, BAR_H, 0.98F, 0xFFFFFF);

            // Tint the filled part, then add a top highlight and a darker tinted bottom edge.
            Gui.func_73734_a(x, 0 + y, x + fill, y + BAR_H, color(rgb, 58));
            Gui.func_73734_a(x, y, x + fill, y + 1, color(0xFFFFFF, 155));
            Gui.func_73734_a(x, y + BAR_H - 1, x + fill, y + BAR_H, color(rgb, 118));
            // The sheen is clipped to the filled width, so the empty part stays unlit.
            drawAnimatedSheen(mc, x, y, fill, BAR_H, slashType);
        }
        drawStableBlackFrame(x, y, w, BAR_H);
    }

    /**
     * Paints a dark base over the whole bar and pulsing glow lines just above and below it. A
     * rainbow fill is then built from 2 px columns. The animation follows the world's func_82737_E
     * count, which is 0 when unavailable.
     */
    private static void drawFinalRainbowBar(Minecraft mc, int x, int y, int w, int h, int fill) {
        Gui.func_73734_a(x, y, x + w, y + h, 0xD20C0922);
        long worldTicks = 0L;
        try { if (mc != null && mc.field_71441_e != null) worldTicks = mc.field_71441_e.func_82737_E(); } catch (Throwable ignored) {}
        // phase advances 0.021 of the hue circle per tick, about 48 ticks per full cycle. pulse
        // swings between 0 and 1, making the glow alpha 22 to 50.
        float phase = worldTicks * 0.021F;
        float pulse = (float) (0.5 + 0.5 * Math.sin(worldTicks * 0.16));
        int glow = 22 + (int) (pulse * 28.0F);
        Gui.func_73734_a(x - 1, y - 2, x + w + 1, y - 1, color(0xA654FF, glow));
        Gui.func_73734_a(x - 1, y + h + 1, x + w + 1, y + h + 2, color(0x52E9FF, glow));
        if (fill <= 0) return;
        // Hue moves 1.55 cycles across the full bar width plus the time phase, wrapped by % 1.
        // HSBtoRGB returns opaque ARGB, so its alpha byte is masked off and replaced with 0xF0.
        // edge stops the last column at the fill: a fill of 27 ends with a 1 px column from 26 to
        // 27.
        for (int column = 0; column < fill; column += 2) {
            float hue = (phase + (float) column / Math.max(1, w) * 1.55F) % 1.0F;
            int rgb = Color.HSBtoRGB(hue, 0.80F, 1.0F) & 0x00FFFFFF;
            int edge = Math.min(fill, column + 2);
            Gui.func_73734_a(x + column, y, x + edge, y + h, 0xF0000000 | rgb);
            // A 1 px highlight wave in each column: 1.5 ± 1.3 rounds to 0..3, so it sits 1 to 4 px
            // below the top, clipped to the bar's bottom edge.
            int wave = y + 1 + (int) Math.round(1.5 + 1.3 * Math.sin(phase * 8.0 + column * 0.18));
            Gui.func_73734_a(x + column, wave, x + edge, Math.min(y + h, wave + 1), color(0xFFFFFF, 75 + (int) (pulse * 75.0F)));
        }
        // Top highlight and tinted bottom edge cover only the filled part, matching the textured
        // bars, before the shared sheen is added.
        Gui.func_73734_a(x, y, x + fill, y + 1, color(0xFFFFFF, 50 + (int) (pulse * 50.0F)));
        Gui.func_73734_a(x, y + h - 1, x + fill, y + h, color(0xC55AFF, 58));
        drawAnimatedSheen(mc, x, y, fill, h, TYPE_FINAL_HAKI);
    }

    /**
     * Draws two 1 px rings: the outer one 3 px out at alpha 230, the inner one 2 px out at alpha
     * 184. Each ring is four rectangles: the top and bottom span the full width, and the sides
     * fill only between them, so no corner is drawn twice.
     */
    private static void drawStableBlackFrame(int x, int y, int w, int h) {
        int outer = color(0x000000, 230); int inner = color(0x000000, 184);
        Gui.func_73734_a(x - 3, y - 3, x + w + 3, y - 2, outer);
        Gui.func_73734_a(x - 3, y + h + 2, x + w + 3, y + h + 3, outer);
        Gui.func_73734_a(x - 3, y - 2, x - 2, y + h + 2, outer);
        Gui.func_73734_a(x + w + 2, y - 2, x + w + 3, y + h + 2, outer);
        Gui.func_73734_a(x - 2, y - 2, x + w + 2, y - 1, inner);
        Gui.func_73734_a(x - 2, y + h + 1, x + w + 2, y + h + 2, inner);
        Gui.func_73734_a(x - 2, y - 1, x - 1, y + h + 1, inner);
        Gui.func_73734_a(x + w + 1, y - 1, x + w + 2, y + h + 1, inner);
    }

    /**
     * Moves a 15 px band left to right at 2 px per world tick. The position repeats every BAR_W +
     * 30 = 142 px and starts 15 px left of the bar, so the band slides in and out. slashType × 17
     * offsets each row. Example: tick 100 and type 0 give (200 % 142) - 15 = 43, lighting columns
     * 43 to 57 of the fill.
     */
    private static void drawAnimatedSheen(Minecraft mc, int x, int y, int fill, int h, int slashType) {
        if (fill <= 0 || h <= 0) return;
        long ticks = 0L;
        try { if (mc != null && mc.field_71441_e != null) ticks = mc.field_71441_e.func_82737_E(); } catch (Throwable ignored) {}
        int sheenWidth = 15;
        int phase = (int) ((ticks * 2L + slashType * 17L) % (BAR_W + sheenWidth * 2)) - sheenWidth;
        for (int band = 0; band < sheenWidth; band++) {
            int px = phase + band;
            // Columns outside the filled width are skipped, so a short fill shows only part of the
            // band, or none.
            if (px < 0 || px >= fill) continue;
            // Alpha peaks at 72 in the middle column and drops 8 per column to 16 at both ends.
            int distance = Math.abs(band - sheenWidth / 2);
            int alpha = 72 - distance * 8;
            if (alpha > 0) Gui.func_73734_a(x + px, y, x + px + 1, y + h, color(0xFFFFFF, alpha));
        }
        // Adds a small cross at the band centre: a 3 px line just above the bar and a 1 px column
        // from 2 px above to 1 px below it. It is drawn only while the centre lies at least one
        // pixel inside both ends of the fill.
        int sparkleX = phase + sheenWidth / 2;
        if (sparkleX >= 1 && sparkleX < fill - 1) {
            Gui.func_73734_a(x + sparkleX - 1, y - 1, x + sparkleX + 2, y, color(0xFFFFFF, 120));
            Gui.func_73734_a(x + sparkleX, y - 2, x + sparkleX + 1, y + h + 1, color(0xFFFFFF, 92));
        }
    }

    /**
     * Draws a pulsing border around the 16×16 icon texture. The border is four 1 px edges with the
     * corners left open, and its alpha swings between 30 and 50; slashType × 5 shifts each row's
     * pulse so rows do not pulse together.
     */
    private static void drawSlashIcon(int x, int y, int rgb, int slashType) {
        ResourceLocation icon = iconForSlashType(slashType);
        if (icon != null) {
            long tick = 0L;
            try {
                Minecraft mc = Minecraft.func_71410_x();
                if (mc != null && mc.field_71441_e != null) tick = mc.field_71441_e.func_82737_E();
            } catch (Throwable ignored) {}
            int pulse = 30 + (int) (20.0 * (0.5 + 0.5 * Math.sin((tick + slashType * 5L) * 0.28)));
            Gui.func_73734_a(x + 1, y, x + 15, y + 1, color(rgb, pulse));
            Gui.func_73734_a(x + 1, y + 15, x + 15, y + 16, color(rgb, pulse));
            Gui.func_73734_a(x, y + 1, x + 1, y + 15, color(rgb, pulse));
            Gui.func_73734_a(x + 15, y + 1, x + 16, y + 15, color(rgb, pulse));
            HexFxTextureHelper.drawHudTexture(icon, x, y, 16, 16, 0.96F, 0xFFFFFF);
            return;
        }

        // Fallback without an icon texture: two plain filled squares.
        Gui.func_73734_a(x + 2, y + 2, x + 14, y + 14, color(rgb, 120));
        Gui.func_73734_a(x + 4, y + 4, x + 12, y + 12, color(0xFFFFFF, 70));
    }

    /**
     * Maps a type to its icon; TYPE_SWORD and any unknown id fall to ICON_SWORD_SLASH. Conqueror's
     * Haki, Conqueror's Slash and Phantom Cascade share one icon, as do the four Asura mode
     * states.
     */
    private static ResourceLocation iconForSlashType(int slashType) {
        if (slashType == TYPE_CONQUEROR_HAKI) return ICON_CONQUEROR_HAKI;
        if (slashType == TYPE_CONQUERORS_SLASH) return ICON_CONQUEROR_HAKI;
        if (slashType == TYPE_SWORD_RUSH) return ICON_SWORD_RUSH;
        if (slashType == TYPE_PHANTOM_CASCADE) return ICON_CONQUEROR_HAKI;
        if (slashType == TYPE_FINAL_HAKI) return ICON_FINAL_HAKI;
        if (slashType == TYPE_EARTHSPLITTER) return ICON_EARTHSPLITTER;
        if (slashType == TYPE_RIFTBREAKER) return ICON_RIFTBREAKER;
        if (slashType == TYPE_MULTI_MACE) return ICON_MULTI_MACE_SLASH;
        if (slashType == TYPE_MACE) return ICON_MACE_SLASH;
        if (slashType == TYPE_MULTI_AXE) return ICON_MULTI_CLEAVE;
        if (slashType == TYPE_AXE) return ICON_AXE_CLEAVE;
        if (slashType == TYPE_TIGER) return ICON_TIGER_HUNT;
        if (slashType == TYPE_LION) return ICON_LIONS_REQUIEM;
        if (slashType == TYPE_SIX_PATHS) return ICON_SIX_PATHS_SEVERANCE;
        if (slashType == TYPE_TRICHILIOCOSM) return ICON_TRICHILIOCOSM;
        if (slashType == TYPE_DRAGON_TWISTER) return ICON_DRAGON_TWISTER;
        if (slashType == TYPE_POUND_PHOENIX) return ICON_POUND_PHOENIX;
        if (slashType == TYPE_ASURA_MODE_ACTIVE
                || slashType == TYPE_ASURA_MODE_COOLDOWN
                || slashType == TYPE_ASURA_MODE_ACTIVATING
                || slashType == TYPE_ASURA_MODE_ENDING) return ICON_ASURA_MODE;
        if (slashType == TYPE_ASURA_SILVER_MIST) return ICON_ASURA_SILVER_MIST;
        if (slashType == TYPE_ASURA_DEAD_MANS_GAME) return ICON_ASURA_DEAD_MANS_GAME;
        if (slashType == TYPE_DRAGON) return ICON_DRAGON_RISING;
        if (slashType == TYPE_PHOENIX) return ICON_PHOENIX_REND;
        if (slashType == TYPE_MULTI_REAPING) return ICON_MULTI_REAPING;
        if (slashType == TYPE_MULTI_SWORD) return ICON_MULTI_SLASH;
        if (slashType == TYPE_REAPING) return ICON_REAPING_WAVE;
        return ICON_SWORD_SLASH;
    }

    /**
     * Tint for Asura mode rows from AsuraWeaponRenderer's tier. Tiers 1 to 5 each have their own
     * colour, and any other tier gets the default.
     */
    private static int colorForAsuraTier(int tier) {
        switch (tier) {
            case 1: return 0x8d58b8;
            case 2: return 0xe6d8f0;
            case 3: return 0x4efff4;
            case 4: return 0xd31338;
            case 5: return 0xa12cff;
            default: return 0x9e56d8;
        }
    }

    /**
     * An override wins only when it is non-empty. readAsuraModeRow is the only code here that sets
     * one.
     */
    private static String rowLabel(int slashType, String override) {
        if (override != null && override.length() != 0) return override;
        return getLabel(slashType);
    }

    /**
     * Draws the label in white (-1) at full size if it fits maxWidth. Otherwise it scales the
     * label by maxWidth / width, but not below 0.68: a 170 px label in 136 px gets 0.8, while a
     * 250 px one stops at 0.68 and runs 170 px wide. Coordinates are divided by the scale so the
     * text starts at the same screen point.
     */
    private static void drawFittedLabel(Minecraft mc, String label, int x, int y, int maxWidth) {
        if (mc == null || mc.field_71466_p == null || label == null) return;
        int width = mc.field_71466_p.func_78256_a(label);
        if (width <= maxWidth) {
            mc.field_71466_p.func_78261_a(label, x, y, -1);
            return;
        }
        // Shrink overlong labels, but never below 68% of the normal size.
        float scale = Math.max(0.68F, maxWidth / (float) Math.max(1, width));
        GL11.glPushMatrix();
        try {
            GL11.glScalef(scale, scale, 1.0F);
            mc.field_71466_p.func_78261_a(label, Math.round(x / scale), Math.round(y / scale), -1);
        } finally {
            GL11.glPopMatrix();
        }
    }

    /**
     * Rank names for Asura labels. 0, negative ranks and ranks above 3 read as Novice.
     */
    private static String shortAsuraRank(int rank) {
        switch (rank) {
            case 1: return "Adept";
            case 2: return "Master";
            case 3: return "Perfect";
            default: return "Novice";
        }
    }

    /**
     * Formats ticks as seconds, truncated to tenths at 20 ticks a second: 30 gives "1.5s", 31 also
     * gives "1.5s", and 40 gives "2s". Values below 1 count as 1, which truncates to "0s".
     */
    private static String formatInterval(int ticks) {
        int tenths = (Math.max(1, ticks) * 10) / 20;
        return (tenths % 10 == 0) ? (tenths / 10) + "s" : (tenths / 10) + "." + (tenths % 10) + "s";
    }

    /**
     * Haki mode from WeaponHakiHelper.getMode for the stack returned by the player's
     * func_70694_bm(). Returns 0 with no player or on any failure, and the label code treats 0 as
     * the base name.
     */
    private static int localHeldHakiMode() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return 0;
            return WeaponHakiHelper.getMode(mc.field_71439_g.func_70694_bm());
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * The name steps up at held haki modes 1, 2 and 3 or more; mode 0 and failed lookups give the
     * base name.
     */
    private static String dragonTwisterHudName() {
        int mode = localHeldHakiMode();
        if (mode >= 3) return "Black Rope Great Dragon Twister";
        if (mode >= 2) return "Great Dragon Twister: Ryuo";
        if (mode >= 1) return "Great Dragon Twister";
        return "Dragon Twister";
    }

    /**
     * Passes the locally computed stage to HakiSystemClientState.getPoundPhoenixStageOr and names
     * the stage it returns. If that call throws, the local stage stands.
     */
    private static String poundPhoenixHudName() {
        int stage = localPoundPhoenixStage();
        try { stage = HakiSystemClientState.getPoundPhoenixStageOr(stage); } catch (Throwable ignored) {}
        return poundPhoenixStageName(stage);
    }

    /**
     * Returns stage 1 to 6 from the player's pound_phoenix mastery, taking the higher of two
     * estimates. Rank gives 1 to 4. Lifetime experience reaches 2 to 4 at the rank 1 to 3 floors,
     * and 5 or 6 once it passes the rank 3 floor by one or two tier costs. With a rank 3 floor of
     * 1000 and a tier cost of 200, 1250 is stage 5 and 1400 stage 6. A failure or missing player
     * gives 1.
     */
    private static int localPoundPhoenixStage() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return 1;
            int rank = HakiMasteryData.getTechniqueRank(mc.field_71439_g, "pound_phoenix");
            int rankStage = 1;
            if (rank >= 3) rankStage = 4;
            else if (rank >= 2) rankStage = 3;
            else if (rank >= 1) rankStage = 2;
            long lifetime = Math.max(0L, HakiMasteryData.getTechniqueTotalExp(mc.field_71439_g, "pound_phoenix"));
            long adeptFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(1));
            long masteredFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(2));
            long perfectedFloor = Math.max(0L, HakiMasteryData.getTechniqueLifetimeRequiredForRank(3));
            long tierCost = poundPhoenixOvermasteryTierCost();
            int lifetimeStage = 1;
            if (lifetime >= perfectedFloor + tierCost * 2L) lifetimeStage = 6;
            else if (lifetime >= perfectedFloor + tierCost) lifetimeStage = 5;
            else if (lifetime >= perfectedFloor) lifetimeStage = 4;
            else if (lifetime >= masteredFloor) lifetimeStage = 3;
            else if (lifetime >= adeptFloor) lifetimeStage = 2;
            // Taking the maximum means neither estimate can pull the stage below the other.
            return Math.max(rankStage, lifetimeStage);
        } catch (Throwable ignored) {
            return 1;
        }
    }

    /**
     * Tier cost is the average experience required for ranks 0 to 2; for example, 100, 200 and 300
     * give 200. The floor of 1 keeps the stage 5 and 6 thresholds above the stage 4 one even when
     * the requirements read 0.
     */
    private static long poundPhoenixOvermasteryTierCost() {
        long novice = HakiMasteryData.getTechniqueExpRequiredForRank(0);
        long adept = HakiMasteryData.getTechniqueExpRequiredForRank(1);
        long mastered = HakiMasteryData.getTechniqueExpRequiredForRank(2);
        return Math.max(1L, (novice + adept + mastered) / 3L);
    }

    /**
     * Stage 6 or above gets the top name, and anything below 2 the base name.
     */
    private static String poundPhoenixStageName(int stage) {
        if (stage >= 6) return "1080 Pound Phoenix";
        if (stage == 5) return "720 Pound Phoenix";
        if (stage == 4) return "360 Pound Phoenix";
        if (stage == 3) return "108 Pound Phoenix";
        if (stage == 2) return "72 Pound Phoenix";
        return "36 Pound Phoenix";
    }

    /**
     * Picks the display name. While AsuraWeaponRenderer.isLocalActive reports the player active,
     * basic and multi slashes, Phoenix, Tiger, Dragon, Lion, Six Paths, Trichiliocosm and Dragon
     * Twister take alternate names. Other types use the regular names below, and so does every
     * type when Asura is inactive or the check throws. Pound Phoenix is named by stage either way.
     */
    private static String getLabel(int slashType) {
        boolean asura = false;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            asura = mc != null && mc.field_71439_g != null && AsuraWeaponRenderer.isLocalActive(mc.field_71439_g);
        } catch (Throwable ignored) {}

        if (asura) {
            if (slashType == TYPE_SWORD || slashType == TYPE_REAPING || slashType == TYPE_AXE || slashType == TYPE_MACE) {
                return "Three-Realm Sever";
            }
            if (slashType == TYPE_MULTI_SWORD || slashType == TYPE_MULTI_REAPING || slashType == TYPE_MULTI_AXE || slashType == TYPE_MULTI_MACE) {
                return "Ninefold Calamity";
            }
            if (slashType == TYPE_PHOENIX) return "Hellfire Phoenix Funeral";
            if (slashType == TYPE_POUND_PHOENIX) return poundPhoenixHudName();
            if (slashType == TYPE_TIGER) return "Nine-Claw Hunt";
            if (slashType == TYPE_DRAGON) return "Dragon Crown Rising";
            if (slashType == TYPE_LION) return "Demonic Lion's Requiem";
            if (slashType == TYPE_SIX_PATHS) return "Nine Paths Severance";
            if (slashType == TYPE_TRICHILIOCOSM) return "Nine Worlds Collapse";
            // Under Asura, the Dragon Twister name has only two forms, switching at held mode 3,
            // instead of dragonTwisterHudName's four steps.
            if (slashType == TYPE_DRAGON_TWISTER) {
                int mode = localHeldHakiMode();
                return mode >= 3
                        ? "Asura: Black Rope Nine-Headed Dragon Twister"
                        : "Asura: Nine-Headed Dragon Twister";
            }
        }

        // Regular names. TYPE_SWORD and any unlisted id read as the final Sword Slash.
        if (slashType == TYPE_CONQUEROR_HAKI) return "Conqueror's Haki";
        if (slashType == TYPE_CONQUERORS_SLASH) return "Conqueror's Slash";
        if (slashType == TYPE_SWORD_RUSH) return "Sword Rush";
        if (slashType == TYPE_PHANTOM_CASCADE) return "Phantom Cascade";
        if (slashType == TYPE_FINAL_HAKI) return "Final Haki Slash";
        if (slashType == TYPE_EARTHSPLITTER) return "Earthsplitter Descent";
        if (slashType == TYPE_RIFTBREAKER) return "Riftbreaker Crescent";
        if (slashType == TYPE_MULTI_MACE) return "Multi Mace Slash";
        if (slashType == TYPE_MACE) return "Mace Slash";
        if (slashType == TYPE_MULTI_AXE) return "Multi Cleave";
        if (slashType == TYPE_AXE) return "Axe Cleave";
        if (slashType == TYPE_TIGER) return "Tiger Hunt";
        if (slashType == TYPE_LION) return "Lion's Requiem";
        if (slashType == TYPE_SIX_PATHS) return "Six Paths Severance";
        if (slashType == TYPE_TRICHILIOCOSM) return "Billion-Fold World";
        if (slashType == TYPE_DRAGON_TWISTER) return dragonTwisterHudName();
        if (slashType == TYPE_POUND_PHOENIX) return poundPhoenixHudName();
        if (slashType == TYPE_ASURA_MODE_ACTIVATING) return "Asura Awakening";
        if (slashType == TYPE_ASURA_MODE_ENDING) return "Asura Exhaustion";
        if (slashType == TYPE_ASURA_MODE_ACTIVE) return "Asura Mode";
        if (slashType == TYPE_ASURA_MODE_COOLDOWN) return "Asura Cooldown";
        if (slashType == TYPE_ASURA_SILVER_MIST) return "Asura: Silver Mist";
        if (slashType == TYPE_ASURA_DEAD_MANS_GAME) return "Asura: Dead Man's Game";
        if (slashType == TYPE_DRAGON) return "Dragon Rising";
        if (slashType == TYPE_PHOENIX) return "Phoenix Rend";
        if (slashType == TYPE_MULTI_REAPING) return "Multi Scythe Slash";
        if (slashType == TYPE_MULTI_SWORD) return "Multi Slash";
        if (slashType == TYPE_REAPING) return "Scythe Slash";
        return "Sword Slash";
    }

    /**
     * The four multi variants. syncCooldown routes these to the shared multi group, and readRow
     * uses this test to normalise types.
     */
    private static boolean isMultiType(int slashType) {
        return slashType == TYPE_MULTI_SWORD || slashType == TYPE_MULTI_REAPING
            || slashType == TYPE_MULTI_AXE || slashType == TYPE_MULTI_MACE;
    }

    private static boolean isAxeType(int slashType) {
        return slashType == TYPE_AXE || slashType == TYPE_MULTI_AXE;
    }

    private static boolean isMaceType(int slashType) {
        return slashType == TYPE_MACE || slashType == TYPE_MULTI_MACE;
    }

    /**
     * Packs an RGB colour and an alpha clamped to 0..255 into the ARGB int that Gui.func_73734_a
     * takes; color(0x63f7ff, 58) gives 0x3A63F7FF. Any alpha bits already in rgb are dropped.
     */
    private static int color(int rgb, int alpha) {
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    private static float clamp01(float v) {
        if (v < 0.0F) return 0.0F;
        if (v > 1.0F) return 1.0F;
        return v;
    }

    /**
     * Rounds ticks up to whole seconds at 20 a second, so 1 tick shows "1s". From 60 seconds on it
     * switches to m:ss: 1250 ticks round up to 63 s and show "1:03".
     */
    private static String formatTime(long ticks) {
        int total = (int) Math.ceil(ticks / 20.0D);
        int sec = total % 60;
        int min = total / 60;
        if (min > 0) return min + ":" + (sec < 10 ? "0" : "") + sec;
        return total + "s";
    }

    /**
     * Returns 0 for a null tag or key, a missing key or any exception, and the readers treat 0 as
     * no cooldown.
     */
    private static int safeInt(NBTTagCompound tag, String key) {
        try { return tag == null || key == null ? 0 : tag.func_74762_e(key); } catch (Throwable ignored) { return 0; }
    }

    private static long safeLong(NBTTagCompound tag, String key) {
        try { return tag == null || key == null ? 0L : tag.func_74763_f(key); } catch (Throwable ignored) { return 0L; }
    }

    /**
     * Per-frame value for one bar. A new instance is inactive with zero fields and no override,
     * and the draw code skips it. Readers fill the fields when they mark a row active: remaining
     * in ticks, max at least 1 on every active row, and color as RGB without alpha.
     */
    private static class CooldownRow {
        private boolean active;
        private long remaining;
        private int max;
        private int slashType;
        private int color;
        private String labelOverride;
    }

    // The passive proc tray is looked up reflectively; without it the fallback layout is used.
    private static int safeTrayTopY(Minecraft mc,
                                    RenderGameOverlayEvent.Post event,
                                    EntityPlayer p,
                                    int blockH) {
        // Asks HexPassiveProcTray.allocTopY, a static method looked up by name on every call, for
        // the tray's top y, passing the block height. A missing class or method, a thrown
        // exception or a non-Integer result falls back to fallbackTrayTopY.
        try {
            Class<?> tray = Class.forName("com.example.examplemod.client.hud.HexPassiveProcTray");
            Method m = tray.getMethod("allocTopY", Minecraft.class, RenderGameOverlayEvent.Post.class, EntityPlayer.class, int.class);
            Object out = m.invoke(null, mc, event, p, blockH);
            if (out instanceof Integer) return ((Integer) out).intValue();
        } catch (Throwable ignored) {}
        return fallbackTrayTopY(p);
    }

    /**
     * Same reflective lookup for baseX. The fallback right-aligns the bar 8 px in from
     * func_78326_a(): when that returns 400, the bars start at x 280. A null resolution gives 0.
     */
    private static int safeTrayBaseX(ScaledResolution sr, int w) {
        try {
            Class<?> tray = Class.forName("com.example.examplemod.client.hud.HexPassiveProcTray");
            Method m = tray.getMethod("baseX", ScaledResolution.class, int.class);
            Object out = m.invoke(null, sr, w);
            if (out instanceof Integer) return ((Integer) out).intValue();
        } catch (Throwable ignored) {}
        return sr == null ? 0 : sr.func_78326_a() - 8 - w;
    }

    /**
     * Starts 6 px down and adds 33 px (24 + 9) for each entry in the player's func_70651_bq()
     * collection, counting at most 5. Three entries give 105, and eight give 6 + 5 × 33 = 171; if
     * the read fails, the result stays 6.
     */
    private static int fallbackTrayTopY(EntityPlayer p) {
        int top = 6;
        try {
            if (p != null && p.func_70651_bq() != null) {
                int count = p.func_70651_bq().size();
                if (count > 5) count = 5;
                top += count * (24 + 9);
            }
        } catch (Throwable ignored) {}
        return top;
    }
}
