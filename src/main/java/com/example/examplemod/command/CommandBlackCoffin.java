/*
 * Implements the Black Coffin command and the server-side engine behind every way of casting it.
 * Chat commands, held keybind packets, script calls and JRMC technique calls all funnel into
 * queueCast, which applies the unlock, cooldown and Ki gates and stores one CastJob per player in
 * JOBS. A server-tick handler, registered once, advances those jobs: it sends incantation lines to
 * nearby chat, places the coffin box on a target or aim point, keeps living entities inside, and
 * damages them at burst. Held keybind charges are tracked separately in HELD_JOBS and must be
 * refreshed by hold packets at least every 20 ticks, or they are dropped. Cooldown end ticks and
 * Ki live in player NBT and are resynced to clients on a timer.
 */
package com.example.examplemod.command;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexJrmcTechUpgrades;
import com.example.examplemod.compat.jrmc.HexTechCombatProgress;
import com.example.examplemod.compat.jrmc.HexTechNativeConfig;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketBlackCoffinCastRequest;
import com.example.examplemod.network.PacketBlackCoffinChargeFX;
import com.example.examplemod.network.PacketBlackCoffinCooldownSync;
import com.example.examplemod.network.PacketBlackCoffinFX;
import com.example.examplemod.server.HexCooldownReductionHelper;
import com.example.examplemod.server.HexDBCBridgeDamageApplier;
import com.example.examplemod.server.HexDBCPlayerEnergy;
import com.example.examplemod.server.HexNativeEnergyClash;
import com.example.examplemod.server.HexSkillDamageSource;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * /blackcoffin (aliases /hado90, /kurohitsugi, /bc): Hadou #90: Kurohitsugi.
 *
 * Builds a coffin volume around the target that keeps entities inside and
 * damages them when it bursts. Chant and 3rd Form recite an incantation first;
 * when the caster is close to the target, both share one coffin.
 */

public class CommandBlackCoffin extends CommandBase {

    /**
     * Shared damage applier. It is handed to the combat progress call as the primary damage path,
     * and it also deals the token hit when a player's body value reaches zero.
     */
    private static final HexDBCBridgeDamageApplier DAMAGE = new HexDBCBridgeDamageApplier();
    /**
     * Active casts, at most one per player, because queueCast removes any earlier job with the
     * same UUID before adding. Every access synchronizes on the list itself.
     */
    private static final ArrayList<CastJob> JOBS = new ArrayList<CastJob>();
    /**
     * Held keybind charges, matched by UUID plus dimension. updateHeldIncantation creates them,
     * and the tick handler drops them when no hold update arrives for over 20 ticks. Every access
     * synchronizes on the list.
     */
    private static final ArrayList<HeldCastJob> HELD_JOBS = new ArrayList<HeldCastJob>();
    /**
     * Set by ensureTicker so the tick handler goes onto the event bus only once. Either the
     * constructor or a static cast method may trigger the registration first.
     */
    private static boolean TICKER_REGISTERED = false;
    /**
     * Tick counters for the two periodic client syncs: level state every 5 server ticks and
     * remaining cooldown every 20.
     */
    private static int BLACK_COFFIN_LEVEL_SYNC_COUNTER = 0;
    private static int BLACK_COFFIN_COOLDOWN_SYNC_COUNTER = 0;

    // Coffin phase timings in ticks (20 ticks = 1s at 20 TPS).
    private static final int DEFAULT_FORM_TICKS = 20;
    private static final int DEFAULT_SEAL_TICKS = 20;
    private static final int DEFAULT_BURST_TICKS = 10;
    private static final int DEFAULT_POST_SEAL_TICKS = 6;
    /**
     * Normal casts use this shorter set: 11 + 8 + 3 = 22 ticks from placement to burst. The
     * slow/default set above takes 20 + 20 + 6 = 46.
     */
    private static final int NORMAL_FORM_TICKS = 11;
    private static final int NORMAL_SEAL_TICKS = 8;
    private static final int NORMAL_BURST_TICKS = 8;
    private static final int NORMAL_POST_SEAL_TICKS = 3;
    /**
     * Chant takes 87 + 180 + 45 = 312 ticks from placement to burst, followed by 20 burst ticks.
     */
    private static final int CHANT_FORM_TICKS = 87;
    private static final int CHANT_SEAL_TICKS = 180;
    private static final int CHANT_BURST_TICKS = 20;
    private static final int CHANT_POST_SEAL_TICKS = 45;

    /**
     * Requested cast length for chant from the command. queueCast raises every chant cast to the
     * incantation minimum of 58 + 11×58 + 43 + 34 + 16 = 789 ticks, so this value is always
     * lifted.
     */
    private static final int DEFAULT_CHANT_CAST_TICKS = 448;
    /**
     * Chant pacing in the command path. The first line comes 58 ticks after the cast starts, then
     * one line every 58 ticks. The trigger line follows the last line by one interval plus the
     * pre-trigger ticks, and the coffin launches the final-lead ticks after the trigger.
     */
    private static final int CHANT_WARMUP_TICKS = 58;
    private static final int CHANT_LINE_INTERVAL = 58;
    private static final int CHANT_PRE_TRIGGER_TICKS = 43;
    private static final int CHANT_FINAL_LEAD_TICKS = 34;
    /**
     * Default aim distance for chant casts. The command clamps chant and 3rd Form ranges to 4–18
     * blocks, against 4–48 for other modes.
     */
    private static final double DEFAULT_CHANT_RANGE = 8.0;

    /**
     * 3rd Form takes 105 + 217 + 60 = 382 ticks from placement to burst.
     */
    private static final int THIRDFORM_FORM_TICKS = 105;
    private static final int THIRDFORM_SEAL_TICKS = 217;
    private static final int THIRDFORM_BURST_TICKS = 24;
    private static final int THIRDFORM_POST_SEAL_TICKS = 60;
    /**
     * Raised by queueCast to the 3rd Form minimum of 90 + 10×86 + 66 + 52 + 16 = 1084 ticks.
     */
    private static final int DEFAULT_THIRDFORM_CAST_TICKS = 980;
    private static final int THIRDFORM_WARMUP_TICKS = 90;
    private static final int THIRDFORM_LINE_INTERVAL = 86;
    private static final int THIRDFORM_PRE_TRIGGER_TICKS = 66;
    private static final int THIRDFORM_FINAL_LEAD_TICKS = 52;
    private static final double DEFAULT_THIRDFORM_RANGE = 8.0;

    /**
     * Eleven chant lines, sent one per line interval in this order. The line count feeds both the
     * minimum cast length and the held charge window.
     */
    private static final String[] CHANT_LINES = new String[] {
            "The oozing crest of corruption.",
            "The arrogant vessel of madness.",
            "Deny the seething urge.",
            "Let things stun and flicker.",
            "Disrupt the sleep.",
            "The crawling princess of iron.",
            "The eternally self-destructing doll of mud.",
            "Unite.",
            "Repulse.",
            "Fill the earth.",
            "Know your own powerlessness."
    };

    // Third-form incantation, kept separate from the regular chant.
    private static final String[] THIRDFORM_LINES = new String[] {
            "The crest of turmoil swells.",
            "The vessel of madness grows insolent.",
            "They boil, they deny.",
            "They become numb, they blink.",
            "They impede slumber.",
            "The princess of iron crawls.",
            "The mud doll ceaselessly destroys itself.",
            "Unite! Revolt!",
            "Be filled with earth.",
            "Know your own impotence!"
    };

    /**
     * Chat prefixes and line wrappers go to clients unchanged as chat text. chantStyled joins an
     * OPEN string, the line and the matching CLOSE string.
     */
    private static final String HEX_PREFIX = "§r<shadow><grad #2a072f #6d1cff #c86dff #6d1cff #2a072f scroll=0.18 styles=l>[Black Coffin]</grad></shadow>§r ";
    private static final String HEX_CHANT_PREFIX = "§r<shadow><glow #220028 fill=nested amp=0.12 speed=0.46><grad #1a001f #5b0fff #9f2fff #f48dff #ffffff scroll=0.14 styles=lo>[Black Coffin: Chant]</grad></glow></shadow>§r ";
    private static final String HEX_THIRDFORM_PREFIX = "§r<shadow><glow #120018 fill=nested amp=0.16 speed=0.58><grad #160012 #5d0cff #b339ff #ff8cf6 #fff0ff scroll=0.14 styles=lo>[Black Coffin: 3rd Form]</grad></glow></shadow>§r ";
    private static final String HEX_CHANT_OPEN = "§r<shadow><glow #220028 fill=nested amp=0.12 speed=0.46><grad #100012 #5b0fff #9f2fff #f48dff #ffffff scroll=0.12 styles=lo>\"";
    private static final String HEX_CHANT_CLOSE = "\"</grad></glow></shadow>§r";
    private static final String HEX_THIRDFORM_OPEN = "§r<shadow><glow #16001f fill=nested amp=0.16 speed=0.58><grad #0f0014 #4600d8 #8a18ff #ff73ef #ffffff scroll=0.12 styles=lo>\"";
    private static final String HEX_THIRDFORM_CLOSE = "\"</grad></glow></shadow>§r";
    /**
     * Trigger lines are sent whole, without chantStyled wrapping. This happens when an incantation
     * completes or when a held Chant/3rd Form is released.
     */
    private static final String HEX_CHANT_TRIGGER = "§r<shadow><glow #1b001f fill=nested amp=0.16 speed=0.55><pulse amp=0.20 speed=0.68><grad #160014 #4e00ff #912dff #de6dff #fff0ff scroll=0.18 styles=lo>Hadou #90: Kurohitsugi!</grad></pulse></glow></shadow>§r";
    private static final String HEX_THIRDFORM_TRIGGER = "§r<shadow><glow #120018 fill=nested amp=0.18 speed=0.62><pulse amp=0.24 speed=0.62><grad #120010 #4300ff #8f22ff #ff6ff2 #ffffff scroll=0.18 styles=lo>Hadou #90: Kurohitsugi!</grad></pulse></glow></shadow>§r";

    /**
     * Defaults for normal and slow casts, also used as fallbacks for non-positive script
     * arguments. DEFAULT_DAMAGE additionally marks damage as formula-driven in
     * applyCasterDamageScaling.
     */
    private static final double DEFAULT_RANGE = 30.0;
    private static final int DEFAULT_CAST_TICKS = 10;
    /**
     * Box half-extent along X. The Z half-extent is derived as max(1.05, halfWidth × 0.92), which
     * is 2.944 for this default.
     */
    private static final float DEFAULT_HALF_WIDTH = 3.2f;
    private static final float DEFAULT_HEIGHT = 9.0f;
    private static final float DEFAULT_DAMAGE = 40.0f;
    /**
     * Extra margin around the coffin when searching for entities to contain or damage.
     * containEntities and damageInside enforce at least 0.35 and 0.25, which these defaults
     * exceed.
     */
    private static final float DEFAULT_HIT_PAD_XZ = 1.2f;
    private static final float DEFAULT_HIT_PAD_Y = 0.8f;
    // A caster within this distance of the target shares one coffin with it.
    private static final double SHARED_BOX_MAX_DISTANCE = 7.25;
    // Incantation lines reach players this close to the caster or to the target point.
    private static final double INCANTATION_CHAT_CASTER_RANGE = 24.0;
    private static final double INCANTATION_CHAT_TARGET_RANGE = 14.0;

    // Client hold-K packet tick thresholds. 20 ticks = 1s, so 2s = normal and 4s = full mode trigger.
    public static final int HOLD_NORMAL_THRESHOLD = 40;
    /**
     * triggerHeldCast casts nothing below 40 held ticks and a normal coffin from 40 to 79. From
     * 80, with chant unlocked, it casts a held Chant or 3rd Form. The held charge window is
     * counted from the 40-tick mark.
     */
    public static final int HOLD_CHANT_THRESHOLD = 80;

    // Held Chant / 3rd Form release damage scales from this factor up to 100% over the held charge window.
    private static final float CHANT_RELEASE_MIN_FACTOR = 0.35f;
    /**
     * Example: a 3rd Form released halfway through its window deals 0.50 + 0.50 × 0.5 = 75% of its
     * scaled damage.
     */
    private static final float THIRDFORM_RELEASE_MIN_FACTOR = 0.50f;

    private static final float DBC_DAMAGE_BASE_ADD = 60.0f;
    private static final float DBC_DAMAGE_CON_WIL_LINEAR = 0.0015f;
    private static final float DBC_DAMAGE_CON_WIL_SQRT = 0.85f;

    // Shared cooldown / Ki-cost gate for Hadou #90: Kurohitsugi.
    private static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    /**
     * Persisted long holding the overworld tick at which the shared cooldown ends. One key covers
     * all three modes, so any mode's cooldown blocks every mode.
     */
    private static final String TAG_BC_COOLDOWN_END = "HexBlackCoffinCooldownEnd";

    /**
     * Base cooldowns before HexCooldownReductionHelper. getBlackCoffinCooldownMode also compares
     * remaining ticks against the chant and normal values to infer which mode is cooling down.
     */
    private static final int BLACK_COFFIN_NORMAL_COOLDOWN_TICKS = 160;           // 8s
    private static final int BLACK_COFFIN_CHANT_COOLDOWN_TICKS = 360;            // 18s
    private static final int BLACK_COFFIN_THIRDFORM_COOLDOWN_TICKS = 600;        // 30s

    // Ki cost: share of max Ki, never below the per-mode minimum.
    private static final float BLACK_COFFIN_NORMAL_KI_COST_PCT = 0.06f;          // 6% Ki
    private static final float BLACK_COFFIN_CHANT_KI_COST_PCT = 0.13f;           // 13% Ki
    private static final float BLACK_COFFIN_THIRDFORM_KI_COST_PCT = 0.22f;       // 22% Ki

    /**
     * Floors on the Ki cost. With max Ki 10,000 the normal share is 600, above the 200 floor. With
     * max Ki 2,000 it is 120, so the floor of 200 applies.
     */
    private static final int BLACK_COFFIN_NORMAL_KI_COST_MIN = 200;
    private static final int BLACK_COFFIN_CHANT_KI_COST_MIN = 900;
    private static final int BLACK_COFFIN_THIRDFORM_KI_COST_MIN = 2200;

    // JRMC / Dragon Block C player NBT keys. If none of them is found, unknown Ki stays non-blocking.
    private static final String[] DBC_KI_CUR_KEYS = new String[] {
            "jrmcEnrgy", "jrmcEnrgyCur", "jrmcEnrgyc", "jrmcKi", "jrmcKiCur", "jrmcKiC"
    };
    /**
     * Candidate keys for max Ki, tried in this order. getKiMaxSafe accepts a value from JRMC or
     * entity data only when it is positive.
     */
    private static final String[] DBC_KI_MAX_KEYS = new String[] {
            "jrmcEnrgyF", "jrmcEnrgyMax", "jrmcEnrgyM", "jrmcKiF", "jrmcKiMax", "jrmcKiM"
    };

    /**
     * Reflection handles for JRMC's static getInt/setInt helpers, resolved once by
     * ensureJrmKiMethods. A null handle means the method was not found, and callers fall back to
     * NBT.
     */
    private static boolean JRM_KI_LOOKUP_DONE = false;
    private static java.lang.reflect.Method JRM_GET_INT = null;
    private static java.lang.reflect.Method JRM_SET_INT = null;

    /**
     * Looks up JRMCoreH by name. It keeps the first public static getInt taking a player and a
     * String in either order, and the first setInt taking those plus an int. The done flag is set
     * before the lookup, so a missing class or reflection error is not retried on later calls.
     */
    private static void ensureJrmKiMethods() {
        if (JRM_KI_LOOKUP_DONE) return;
        JRM_KI_LOOKUP_DONE = true;
        try {
            Class<?> c = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            java.lang.reflect.Method[] methods = c.getMethods();
            for (int i = 0; i < methods.length; i++) {
                java.lang.reflect.Method m = methods[i];
                if (!Modifier.isStatic(m.getModifiers())) continue;
                String name = m.getName();
                Class<?>[] pt = m.getParameterTypes();
                if (JRM_GET_INT == null && "getInt".equals(name) && pt.length == 2) {
                    boolean playerFirst = EntityPlayer.class.isAssignableFrom(pt[0]) && pt[1] == String.class;
                    boolean keyFirst = pt[0] == String.class && EntityPlayer.class.isAssignableFrom(pt[1]);
                    if (playerFirst || keyFirst) JRM_GET_INT = m;
                }
                if (JRM_SET_INT == null && "setInt".equals(name) && pt.length == 3) {
                    boolean lastIsInt = pt[2] == int.class || pt[2] == Integer.class;
                    boolean playerFirst = lastIsInt && EntityPlayer.class.isAssignableFrom(pt[0]) && pt[1] == String.class;
                    boolean keyFirst = lastIsInt && pt[0] == String.class && EntityPlayer.class.isAssignableFrom(pt[1]);
                    if (playerFirst || keyFirst) JRM_SET_INT = m;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads an int through the resolved getInt, adapting to whichever argument order it declares.
     * Integer.MIN_VALUE is the sentinel for no JRMC value. It is returned for null inputs, no
     * method, a non-Integer result or any thrown exception.
     */
    private static int jrmGetIntSafe(EntityPlayer p, String key) {
        if (p == null || key == null) return Integer.MIN_VALUE;
        ensureJrmKiMethods();
        if (JRM_GET_INT == null) return Integer.MIN_VALUE;
        try {
            Class<?>[] pt = JRM_GET_INT.getParameterTypes();
            Object r;
            if (EntityPlayer.class.isAssignableFrom(pt[0])) r = JRM_GET_INT.invoke(null, p, key);
            else r = JRM_GET_INT.invoke(null, key, p);
            if (!(r instanceof Integer)) return Integer.MIN_VALUE;
            return ((Integer) r).intValue();
        } catch (Throwable ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Writes through the resolved setInt in its declared argument order, boxing the value. Returns
     * true only when the invoke did not throw.
     */
    private static boolean jrmSetIntSafe(EntityPlayer p, String key, int val) {
        if (p == null || key == null) return false;
        ensureJrmKiMethods();
        if (JRM_SET_INT == null) return false;
        try {
            Class<?>[] pt = JRM_SET_INT.getParameterTypes();
            if (EntityPlayer.class.isAssignableFrom(pt[0])) JRM_SET_INT.invoke(null, p, key, Integer.valueOf(val));
            else JRM_SET_INT.invoke(null, key, p, Integer.valueOf(val));
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the PlayerPersisted compound inside the entity data. If it is missing, an empty one
     * is created and stored first, so later writes land in the saved tree. Returns null only when
     * the player or its entity data is null.
     */
    private static NBTTagCompound getOrCreatePlayerPersisted(EntityPlayer p) {
        if (p == null) return null;
        NBTTagCompound root = HexUnifiedNBT.entityData(p);
        if (root == null) return null;
        if (!root.func_150297_b("PlayerPersisted", 10)) root.func_74782_a("PlayerPersisted", new NBTTagCompound());
        return root.func_74775_l("PlayerPersisted");
    }

    /**
     * Returns the int of the first present key in array order, skipping null keys and any read
     * that throws. Returns the fallback when nothing matches or an input is null.
     */
    private static int readFirstInt(NBTTagCompound nbt, String[] keys, int fallback) {
        if (nbt == null || keys == null) return fallback;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (key == null || !nbt.func_74764_b(key)) continue;
            try {
                return nbt.func_74762_e(key);
            } catch (Throwable ignored) {
            }
        }
        return fallback;
    }

    /**
     * Returns current Ki, or -1 when unknown. For JRMC reads, the MIN_VALUE sentinel fails the >=
     * 0 test, so each key falls through to the next. A real zero is returned as 0, not treated as
     * unknown.
     */
    private static int getKiCurSafe(EntityPlayer p) {
        if (p == null) return -1;
        // JRMC first, then the entity NBT, then the persisted player NBT.
        for (int i = 0; i < DBC_KI_CUR_KEYS.length; i++) {
            int v = jrmGetIntSafe(p, DBC_KI_CUR_KEYS[i]);
            if (v >= 0) return v;
        }
        int v = readFirstInt(HexUnifiedNBT.entityData(p), DBC_KI_CUR_KEYS, -1);
        if (v >= 0) return v;
        return readFirstInt(getOrCreatePlayerPersisted(p), DBC_KI_CUR_KEYS, -1);
    }

    /**
     * Like getKiCurSafe, but JRMC and entity-data values count only when strictly positive. The
     * persisted store's first present value is returned as is, or -1 when no key is there.
     */
    private static int getKiMaxSafe(EntityPlayer p) {
        if (p == null) return -1;
        for (int i = 0; i < DBC_KI_MAX_KEYS.length; i++) {
            int v = jrmGetIntSafe(p, DBC_KI_MAX_KEYS[i]);
            if (v > 0) return v;
        }
        int v = readFirstInt(HexUnifiedNBT.entityData(p), DBC_KI_MAX_KEYS, -1);
        if (v > 0) return v;
        return readFirstInt(getOrCreatePlayerPersisted(p), DBC_KI_MAX_KEYS, -1);
    }

    /**
     * Overwrites the first key already present, so the store keeps its existing naming. When no
     * key is present it creates keys[0]. Write errors are swallowed.
     */
    private static void writeFirstPresentInt(NBTTagCompound nbt, String[] keys, int value) {
        if (nbt == null || keys == null || keys.length <= 0) return;
        String chosen = keys[0];
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (key != null && nbt.func_74764_b(key)) {
                chosen = key;
                break;
            }
        }
        try {
            nbt.func_74768_a(chosen, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sets current Ki, flooring negatives at zero. The JRMC write uses the first key JRMC answers
     * for, defaulting to the first candidate. The same value also goes into entity data and
     * PlayerPersisted so the stores agree.
     */
    private static boolean setKiCurSafe(EntityPlayer p, int value) {
        if (p == null) return false;
        if (value < 0) value = 0;

        // Use the first key JRMC reports, then update JRMC and both NBT stores.
        String chosenKey = DBC_KI_CUR_KEYS[0];
        for (int i = 0; i < DBC_KI_CUR_KEYS.length; i++) {
            int probe = jrmGetIntSafe(p, DBC_KI_CUR_KEYS[i]);
            if (probe != Integer.MIN_VALUE) {
                chosenKey = DBC_KI_CUR_KEYS[i];
                break;
            }
        }

        // Returns true when the JRMC write succeeded or either NBT step completed without
        // throwing.
        boolean ok = jrmSetIntSafe(p, chosenKey, value);
        boolean wroteAny = false;
        try {
            writeFirstPresentInt(HexUnifiedNBT.entityData(p), DBC_KI_CUR_KEYS, value);
            wroteAny = true;
        } catch (Throwable ignored) {
        }
        try {
            writeFirstPresentInt(getOrCreatePlayerPersisted(p), DBC_KI_CUR_KEYS, value);
            wroteAny = true;
        } catch (Throwable ignored) {
        }
        return ok || wroteAny;
    }

    /**
     * Cooldowns are stored against the overworld's total world time, so an end tick stays
     * comparable when the player changes dimension. If the server or overworld cannot be read, it
     * falls back to the given world's time, then 0.
     */
    private static long getGlobalServerTick(WorldServer fallback) {
        try {
            MinecraftServer srv = MinecraftServer.func_71276_C();
            if (srv != null) {
                WorldServer overworld = srv.func_71218_a(0);
                if (overworld != null) return overworld.func_82737_E();
            }
        } catch (Throwable ignored) {
        }
        return fallback != null ? fallback.func_82737_E() : 0L;
    }

    /**
     * Any mode other than thirdform or chant, including slow, gets the normal cooldown.
     */
    private static int getBaseCooldownTicksForMode(String mode) {
        if ("thirdform".equals(mode)) return BLACK_COFFIN_THIRDFORM_COOLDOWN_TICKS;
        if ("chant".equals(mode)) return BLACK_COFFIN_CHANT_COOLDOWN_TICKS;
        return BLACK_COFFIN_NORMAL_COOLDOWN_TICKS;
    }

    /**
     * Applies the player-specific cooldown reduction. Both the stored cooldown end and the client
     * bar's maximum use this value.
     */
    private static int getCooldownTicksForMode(EntityPlayer p, String mode) {
        return HexCooldownReductionHelper.applyCooldownReduction(p, getBaseCooldownTicksForMode(mode));
    }

    private static int getCooldownTicksForMode(String mode) {
        return getBaseCooldownTicksForMode(mode);
    }

    /**
     * Cost is the larger of the mode floor and the mode's share of max Ki. A stat term can raise
     * it further: scaled damage × 0.026 normal, 0.036 chant or 0.050 3rd Form. The total is then
     * capped and passed through the DBC skill Ki reduction. Example: chant, max Ki 20,000, scaled
     * damage 5,000 gives base max(900, 2,600) = 2,600, stat 180, bounded 2,600, and the cap
     * max(2,600, 12,000) leaves it unchanged.
     */
    private static int getKiCostForMode(EntityPlayer p, String mode) {
        float pct = BLACK_COFFIN_NORMAL_KI_COST_PCT;
        int minCost = BLACK_COFFIN_NORMAL_KI_COST_MIN;
        if ("chant".equals(mode)) {
            pct = BLACK_COFFIN_CHANT_KI_COST_PCT;
            minCost = BLACK_COFFIN_CHANT_KI_COST_MIN;
        } else if ("thirdform".equals(mode)) {
            pct = BLACK_COFFIN_THIRDFORM_KI_COST_PCT;
            minCost = BLACK_COFFIN_THIRDFORM_KI_COST_MIN;
        }

        // Prefers the shared energy helper's max Ki. It falls back to this class's JRMC/NBT lookup
        // only when the helper reports no positive value.
        int maxKi = HexDBCPlayerEnergy.getKiMax(p);
        if (maxKi <= 0) maxKi = getKiMaxSafe(p);

        // Base cost is the larger of the minimum and the mode's share of max Ki.
        int baseCost = minCost;
        if (maxKi > 0) {
            int scaled = Math.round(maxKi * pct);
            if (scaled > baseCost) baseCost = scaled;
        }

        // Extra cost from the DBC CON/WIL damage scaling, capped at 60% of max Ki when known.
        int statCost = (int) Math.min(Integer.MAX_VALUE, Math.ceil(computeDbcScaledDamage(p) * ("thirdform".equals(mode) ? 0.050D : "chant".equals(mode) ? 0.036D : 0.026D)));
        // The cap is never below baseCost, so the 60% ceiling only trims the stat term. With
        // unknown max Ki, the stat term is not capped.
        int bounded = Math.max(baseCost, statCost);
        if (maxKi > 0) bounded = Math.min(bounded, Math.max(baseCost, (int) Math.ceil(maxKi * 0.60D)));
        return HexDBCPlayerEnergy.applyDbcSkillKiReduction(p, bounded);
    }


    /**
     * Ki cost for JRMC techniques, using the same policy as /blackcoffin.
     */
    public static int getJrmcTechKiCost(EntityPlayer p, String mode) {
        // Normalises the mode to normal, chant or thirdform. 'third' is accepted as an alias, and
        // any other value, including slow, prices as normal. The result is never negative.
        String safeMode = mode == null ? "normal" : mode.trim().toLowerCase();
        if ("third".equals(safeMode)) safeMode = "thirdform";
        if (!"chant".equals(safeMode) && !"thirdform".equals(safeMode)) safeMode = "normal";
        return Math.max(0, getKiCostForMode(p, safeMode));
    }

    /**
     * Reads the cooldown end tick. It returns 0 when the key is absent or unreadable, which reads
     * as no cooldown.
     */
    private static long getBlackCoffinCooldownEnd(EntityPlayer p) {
        NBTTagCompound persisted = getOrCreatePlayerPersisted(p);
        if (persisted == null || !persisted.func_74764_b(TAG_BC_COOLDOWN_END)) return 0L;
        try {
            return persisted.func_74763_f(TAG_BC_COOLDOWN_END);
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    private static boolean isBlackCoffinOnCooldown(EntityPlayer p, long now) {
        return getBlackCoffinCooldownEnd(p) > now;
    }

    /**
     * Stores the absolute end tick (now plus the reduced mode cooldown) and pushes it to the
     * client at once. Later casts of every mode check this same end tick.
     */
    private static void startBlackCoffinCooldown(EntityPlayer p, String mode, long now) {
        NBTTagCompound persisted = getOrCreatePlayerPersisted(p);
        if (persisted == null) return;
        persisted.func_74772_a(TAG_BC_COOLDOWN_END, now + getCooldownTicksForMode(p, mode));

        // Push the server-side cooldown to the client.
        if (p instanceof EntityPlayerMP) {
            syncBlackCoffinCooldownToClient((EntityPlayerMP) p, mode, now);
        }
    }

    /**
     * Sends the remaining ticks, never negative and clamped into int range, plus the mode's full
     * reduced cooldown as the bar maximum. Does nothing when the network channel is not set up.
     */
    private static void syncBlackCoffinCooldownToClient(EntityPlayerMP p, String mode, long now) {
        if (p == null || HexFracNet.CHANNEL == null) return;
        long end = getBlackCoffinCooldownEnd(p);
        long left = Math.max(0L, end - now);
        int max = getCooldownTicksForMode(p, mode);
        if (left > Integer.MAX_VALUE) left = Integer.MAX_VALUE;
        HexFracNet.CHANNEL.sendTo(new PacketBlackCoffinCooldownSync(mode, (int) left, max), p);
    }

    /**
     * Infers the mode from remaining time using base cooldowns. More than 360 ticks left reads as
     * thirdform, more than 160 as chant, otherwise normal. Example: 400 left gives thirdform, 200
     * gives chant. Returns null when no cooldown is active.
     */
    private static String getBlackCoffinCooldownMode(EntityPlayer p, long now) {
        long end = getBlackCoffinCooldownEnd(p);
        long left = Math.max(0L, end - now);
        if (left <= 0L) return null;
        if (left > BLACK_COFFIN_CHANT_COOLDOWN_TICKS) return "thirdform";
        if (left > BLACK_COFFIN_NORMAL_COOLDOWN_TICKS) return "chant";
        return "normal";
    }

    /**
     * Rounds remaining ticks up to whole seconds, so 21 ticks reports 2s.
     */
    private static void sendCooldownMessage(EntityPlayerMP p, long now) {
        if (p == null) return;
        long end = getBlackCoffinCooldownEnd(p);
        long left = Math.max(0L, end - now);
        int seconds = (int) Math.ceil(left / 20.0D);
        p.func_145747_a(new ChatComponentText(HEX_PREFIX + "§cOn cooldown§7 for §f" + seconds + "s§7."));
    }

    /**
     * A negative current Ki is shown as 0 in the message.
     */
    private static void sendKiMessage(EntityPlayerMP p, String mode, int currentKi, int cost) {
        if (p == null) return;
        String niceMode = "chant".equals(mode) ? "chant" : "thirdform".equals(mode) ? "3rd form" : "normal";
        p.func_145747_a(new ChatComponentText(HEX_PREFIX + "§cNot enough Ki§7 for §f" + niceMode + "§7. Need §f" + cost + "§7, have §f" + Math.max(0, currentKi) + "§7."));
    }

    /**
     * When known Ki is below the cost, it messages the player and returns false. Unknown Ki (-1)
     * lets the cast through without charging anything. Otherwise the cost is subtracted, and the
     * result follows setKiCurSafe.
     */
    private static boolean consumeKiForMode(EntityPlayerMP p, String mode) {
        if (p == null) return false;
        int currentKi = getKiCurSafe(p);
        int cost = getKiCostForMode(p, mode);
        if (currentKi >= 0 && currentKi < cost) {
            sendKiMessage(p, mode, currentKi, cost);
            return false;
        }
        // If DBC Ki is unavailable, let the coffin still work.
        if (currentKi < 0) return true;
        return setKiCurSafe(p, currentKi - cost);
    }

    /**
     * Returns the mode actually granted, or null for none. With the NBT requirement on, a locked
     * request steps down from 3rd Form to chant to normal. Any other token, such as slow, passes
     * through unchanged only when normal is unlocked. Example: with chant unlocked but not 3rd
     * Form, a thirdform request returns chant.
     */
    private static String getAllowedModeForPlayer(EntityPlayer player, String requestedMode) {
        String mode = requestedMode == null ? "normal" : String.valueOf(requestedMode).trim().toLowerCase();
        if (mode.length() == 0) mode = "normal";

        // Without the NBT requirement every mode is allowed; otherwise fall back
        // to the highest unlocked mode not above the requested one.
        if (!HexBlackCoffinAPI.isBlackCoffinNbtRequirementEnabled()) return mode;
        // Without a player the unlock flags cannot be read, so nothing is granted while the
        // requirement is on.
        if (player == null) return null;

        boolean allowNormal = HexBlackCoffinAPI.canUseBlackCoffinNormal(player);
        boolean allowChant = HexBlackCoffinAPI.canUseBlackCoffinChant(player);
        boolean allowThird = HexBlackCoffinAPI.canUseBlackCoffinThirdForm(player);

        if ("thirdform".equals(mode)) {
            if (allowThird) return "thirdform";
            if (allowChant) return "chant";
            return allowNormal ? "normal" : null;
        }
        if ("chant".equals(mode)) {
            if (allowChant) return "chant";
            return allowNormal ? "normal" : null;
        }
        return allowNormal ? mode : null;
    }

    /**
     * Tells the player which requirement blocks the requested mode. The text comes from
     * HexBlackCoffinAPI, and a null mode is reported as normal.
     */
    private static void sendUnlockRequirementMessage(EntityPlayerMP p, String requestedMode) {
        if (p == null) return;
        // Re-sync the live Black Coffin level before telling the player the mode is locked.
        HexBlackCoffinAPI.refreshBlackCoffinLevelSync(p);
        String mode = requestedMode == null ? "normal" : requestedMode;
        p.func_145747_a(new ChatComponentText(HexBlackCoffinAPI.getBlackCoffinUnlockRequirementMessage(mode)));
    }

    /**
     * Length of the held chant window: the minimum incantation length (789) minus the 40-tick
     * normal threshold, so 749 ticks past the threshold reach full progress. It is never below 1,
     * so callers can divide by it.
     */
    public static int getHeldChantChargeTicks() {
        return Math.max(1, minimumIncantationCastTicks(CHANT_LINES, CHANT_WARMUP_TICKS, CHANT_LINE_INTERVAL, CHANT_PRE_TRIGGER_TICKS, CHANT_FINAL_LEAD_TICKS) - HOLD_NORMAL_THRESHOLD);
    }

    /**
     * Same for 3rd Form: 1084 − 40 = 1044 ticks.
     */
    public static int getHeldThirdFormChargeTicks() {
        return Math.max(1, minimumIncantationCastTicks(THIRDFORM_LINES, THIRDFORM_WARMUP_TICKS, THIRDFORM_LINE_INTERVAL, THIRDFORM_PRE_TRIGGER_TICKS, THIRDFORM_FINAL_LEAD_TICKS) - HOLD_NORMAL_THRESHOLD);
    }

    /**
     * Creating the command registers the shared tick handler, unless a static entry point has
     * already done so.
     */
    public CommandBlackCoffin() {
        ensureTicker();
    }

    private static void ensureTicker() {
        if (TICKER_REGISTERED) return;
        TICKER_REGISTERED = true;
        FMLCommonHandler.instance().bus().register(new TickHandler());
    }

    @Override
    public String func_71517_b() {
        return "blackcoffin";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("hado90", "kurohitsugi", "bc");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/blackcoffin help";
    }

    /**
     * Suggests mode tokens in the first position, then per-position defaults for range, cast
     * ticks, half width, height and damage. Suggestions for the second and third positions depend
     * on the mode token; positions four to six are fixed.
     */
    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args == null) return null;
        if (args.length == 1) {
            return func_71530_a(args, new String[] {
                    "help", "normal", "slow", "cinematic", "anime", "thirdform", "third", "form3", "3rdform", "chant", "incantation", "fullchant"
            });
        }
        if (args.length == 2) {
            String mode = String.valueOf(args[0]).trim().toLowerCase();
            if ("help".equals(mode) || "?".equals(mode)) return null;
            // An empty first token counts as the default mode and gets the normal range hints.
            if (isModeToken(mode) || mode.length() == 0) {
                if (isThirdFormToken(mode)) return func_71530_a(args, new String[] { "8", "10", "12" });
                if (isChantToken(mode)) return func_71530_a(args, new String[] { "8", "10", "12" });
                return func_71530_a(args, new String[] { "18", "24", "30" });
            }
        }
        if (args.length == 3) {
            String mode = args.length > 1 ? String.valueOf(args[0]).trim().toLowerCase() : "";
            if (isThirdFormToken(mode)) return func_71530_a(args, new String[] { "980", "1120", "1280" });
            if (isChantToken(mode)) return func_71530_a(args, new String[] { "760", "880", "1040" });
            return func_71530_a(args, new String[] { "10", "18", "24" });
        }
        if (args.length == 4) return func_71530_a(args, new String[] { "3.2", "3.8", "4.2" });
        if (args.length == 5) return func_71530_a(args, new String[] { "9.0", "10.0", "12.0" });
        if (args.length == 6) return func_71530_a(args, new String[] { "40", "52", "80" });
        return null;
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    /**
     * Player-only entry point. An optional first token picks the mode and shifts the numeric
     * arguments by one. A first token that is not a mode is read as the range. Each numeric
     * argument is clamped to its bounds and falls back to the mode default when missing or
     * unparsable.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP)) {
            sender.func_145747_a(new ChatComponentText("§cPlayer-only command."));
            return;
        }

        EntityPlayerMP p = (EntityPlayerMP) sender;
        if (!(p.field_70170_p instanceof WorldServer)) {
            p.func_145747_a(new ChatComponentText("§cServer world unavailable."));
            return;
        }

        // With no mode token, mode stays empty. The unlock check grants it as normal, but the
        // default cast ticks below use 18 because the raw value is not 'normal'.
        String mode = "";
        int argOffset = 0;
        if (args != null && args.length > 0) {
            String first = String.valueOf(args[0]).trim().toLowerCase();
            if ("help".equals(first) || "?".equals(first)) {
                sendUsageLines(sender);
                return;
            }
            if (isSlowToken(first)) {
                mode = "slow";
                argOffset = 1;
            } else if (isNormalToken(first)) {
                mode = "normal";
                argOffset = 1;
            } else if (isThirdFormToken(first)) {
                mode = "thirdform";
                argOffset = 1;
            } else if (isChantToken(first)) {
                mode = "chant";
                argOffset = 1;
            }
        }

        String allowedMode = getAllowedModeForPlayer(p, mode);
        if (allowedMode == null) {
            sendUnlockRequirementMessage(p, mode.length() == 0 ? "normal" : mode);
            return;
        }

        // Example: '/bc chant 8 760 3.2 9.0 46' gives range 8 (inside the 4–18 chant clamp), 760
        // requested cast ticks (raised to 789 in queueCast), half width 3.2, height 9 and damage
        // 46.
        boolean ok = queueCast(
                p,
                allowedMode,
                parseDoubleSafe(args, argOffset + 0, "thirdform".equals(mode) ? DEFAULT_THIRDFORM_RANGE : "chant".equals(mode) ? DEFAULT_CHANT_RANGE : DEFAULT_RANGE, 4.0, ("thirdform".equals(mode) || "chant".equals(mode)) ? 18.0 : 48.0),
                (int) Math.round(parseDoubleSafe(args, argOffset + 1, "thirdform".equals(mode) ? DEFAULT_THIRDFORM_CAST_TICKS : "chant".equals(mode) ? DEFAULT_CHANT_CAST_TICKS : "normal".equals(mode) ? DEFAULT_CAST_TICKS : 18, 2.0, "thirdform".equals(mode) ? 1600.0 : "chant".equals(mode) ? 1400.0 : 120.0)),
                (float) parseDoubleSafe(args, argOffset + 2, DEFAULT_HALF_WIDTH, 0.8, 5.0),
                (float) parseDoubleSafe(args, argOffset + 3, DEFAULT_HEIGHT, 2.0, 12.0),
                (float) parseDoubleSafe(args, argOffset + 4, DEFAULT_DAMAGE, 1.0, 200000.0)
        );

        // queueCast already messages the player about locks, cooldowns and Ki shortfalls. This
        // generic line follows any false result.
        if (!ok) {
            p.func_145747_a(new ChatComponentText("§cUnable to cast Black Coffin."));
        }
    }

    /**
     * Handles a hold action from the client: 1 = update, 2 = cancel, anything else = release.
     */
    public static void handleHoldPacketAction(EntityPlayerMP p, byte action, int holdTicks, boolean thirdFormModifier) {
        // Packets arriving on a client-side world are ignored. For the rest, the level sync is
        // refreshed before the action is dispatched.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        HexBlackCoffinAPI.refreshBlackCoffinLevelSync(p);
        if (action == PacketBlackCoffinCastRequest.ACTION_HOLD) {
            updateHeldIncantation(p, holdTicks, thirdFormModifier);
        } else if (action == PacketBlackCoffinCastRequest.ACTION_CANCEL) {
            cancelHeldIncantation(p);
        } else {
            triggerHeldCast(p, holdTicks, thirdFormModifier);
        }
    }

    /**
     * Releases a held cast. Below the normal threshold nothing is cast; from the chant
     * threshold the held Chant / 3rd Form fires immediately with damage scaled by hold
     * progress; otherwise a normal coffin is cast.
     */
    public static boolean triggerHeldCast(EntityPlayerMP p, int holdTicks, boolean thirdFormModifier) {
        // Every release first needs the normal unlock. A release without it clears any held record
        // and shows the requirement.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return false;
        ensureTicker();

        if (!HexBlackCoffinAPI.canUseBlackCoffinNormal(p)) {
            cancelHeldIncantation(p);
            sendUnlockRequirementMessage(p, "normal");
            return false;
        }

        // Releases under 40 ticks count as a tap and only clear the held state.
        if (holdTicks < HOLD_NORMAL_THRESHOLD) {
            cancelHeldIncantation(p);
            return false;
        }

        if (holdTicks >= HOLD_CHANT_THRESHOLD && HexBlackCoffinAPI.canUseBlackCoffinChant(p)) {
            // queueCast applies the unlock, cooldown and Ki gates.
            HeldCastJob held = popHeldIncantation(p);
            // The held record already reflects the 3rd Form unlock check made while holding, so
            // its mode takes precedence over the packet flag. The flag is used only when no record
            // exists.
            boolean heldThirdForm = held != null ? held.thirdFormMode : thirdFormModifier;
            String requestedMode = heldThirdForm ? "thirdform" : "chant";
            String mode = getAllowedModeForPlayer(p, requestedMode);
            if (mode == null) {
                sendUnlockRequirementMessage(p, requestedMode);
                return false;
            }
            // Re-derived after the unlock step-down, so damage scaling uses the granted mode's
            // window.
            heldThirdForm = "thirdform".equals(mode);
            // Example: a chant held 400 ticks gives (400 − 40) / 749 ≈ 0.48 progress, so about
            // 0.35 + 0.65 × 0.48 ≈ 66% damage.
            float heldProgress = computeHeldReleaseProgress(holdTicks, heldThirdForm);
            // Zero cast ticks with immediate release: the charge ends on this tick, charge FX are
            // skipped, and queueCast sends the trigger line itself.
            return queueCast(p, mode, heldThirdForm ? DEFAULT_THIRDFORM_RANGE : DEFAULT_CHANT_RANGE, 0, DEFAULT_HALF_WIDTH, DEFAULT_HEIGHT, DEFAULT_DAMAGE, 0, true, true, heldProgress);
        }

        // Held between 40 and 79 ticks, or chant locked: any held record is dropped and a normal
        // coffin is cast.
        cancelHeldIncantation(p);
        return queueCast(p, "normal", DEFAULT_RANGE, DEFAULT_CAST_TICKS, DEFAULT_HALF_WIDTH, DEFAULT_HEIGHT, DEFAULT_DAMAGE);
    }

    /**
     * Triggers the server copy of the currently held incantation. If the server-side
     * held record was lost, this falls back to the client's reported hold time; the
     * server gates (hold time, cooldown, Ki) still make the final decision.
     */
    public static boolean triggerCurrentHeldCast(EntityPlayerMP p, boolean thirdFormModifier, int fallbackHoldTicks) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return false;
        // Does not pop the record. triggerHeldCast pops it itself when the Chant/3rd Form path
        // applies.
        HeldCastJob held = findHeldIncantation(p);
        int holdTicks = fallbackHoldTicks;
        boolean third = thirdFormModifier;
        if (held != null) {
            // A server-recorded hold time wins over the client's value whenever one has been
            // stored.
            if (held.lastHoldTicks > 0) holdTicks = held.lastHoldTicks;
            third = held.thirdFormMode;
        }
        return triggerHeldCast(p, holdTicks, third);
    }

    /**
     * JRMC technique release of the held Chant / 3rd Form with exact damage and no internal Ki cost.
     */
    public static boolean triggerCurrentHeldCastJrmc(EntityPlayerMP p, boolean thirdFormModifier, int fallbackHoldTicks, float exactDamage) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return false;
        if (exactDamage <= 0.0f) return false;
        // Unlike triggerCurrentHeldCast, this pops the record here and uses the caller's damage.
        // Ki is skipped, but the unlock and cooldown gates in queueCast still apply.
        HeldCastJob held = popHeldIncantation(p);
        int holdTicks = fallbackHoldTicks;
        boolean third = thirdFormModifier;
        if (held != null) {
            if (held.lastHoldTicks > 0) holdTicks = held.lastHoldTicks;
            third = held.thirdFormMode;
        }
        // Raising the hold to the chant threshold keeps the count valid. The resulting progress
        // only sets the cast animation strength, because exact damage skips release scaling.
        if (holdTicks < HOLD_CHANT_THRESHOLD) holdTicks = HOLD_CHANT_THRESHOLD;
        String mode = third ? "thirdform" : "chant";
        float heldProgress = computeHeldReleaseProgress(holdTicks, third);
        double range = third ? DEFAULT_THIRDFORM_RANGE : DEFAULT_CHANT_RANGE;
        int castTicks = third ? DEFAULT_THIRDFORM_CAST_TICKS : DEFAULT_CHANT_CAST_TICKS;
        // Cast ticks are passed but do not set timing, because immediate release makes the cast
        // end on the current tick.
        return queueCast(p, mode, range, castTicks, DEFAULT_HALF_WIDTH, DEFAULT_HEIGHT,
                exactDamage, 0, true, true, heldProgress, true, true);
    }

    /**
     * JRMC technique cast path: uses the exact damage passed in and skips the internal
     * Ki cost. The unlock gate and Black Coffin cooldown still apply.
     */
    public static boolean triggerJrmcTechCast(EntityPlayerMP p, String mode, float exactDamage, boolean immediateRelease) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return false;
        if (exactDamage <= 0.0f) return false;
        String safeMode = mode == null ? "normal" : mode.toLowerCase();
        if ("third".equals(safeMode)) safeMode = "thirdform";
        if (!"chant".equals(safeMode) && !"thirdform".equals(safeMode)) safeMode = "normal";
        boolean third = "thirdform".equals(safeMode);
        boolean chant = "chant".equals(safeMode);
        double range = third ? DEFAULT_THIRDFORM_RANGE : (chant ? DEFAULT_CHANT_RANGE : DEFAULT_RANGE);
        int castTicks = third ? DEFAULT_THIRDFORM_CAST_TICKS : (chant ? DEFAULT_CHANT_CAST_TICKS : DEFAULT_CAST_TICKS);
        // Chant and 3rd Form skip the charge FX. With immediateRelease false they speak the full
        // incantation before the coffin forms; with it true they fire at once with the trigger
        // line. Normal keeps its charge FX and 10-tick charge unless released immediately.
        return queueCast(p, safeMode, range, castTicks, DEFAULT_HALF_WIDTH, DEFAULT_HEIGHT,
                exactDamage, 0, chant || third, immediateRelease, 1.0f, true, true);
    }

    /**
     * Called for each hold packet. It drops the held record when chant is locked, the hold is
     * under 80 ticks, the cooldown is active, or known Ki cannot pay. Otherwise it creates or
     * refreshes the record, updates its aim, advances its spoken lines to match the hold time, and
     * throttles charge FX and animation updates.
     */
    public static void updateHeldIncantation(EntityPlayerMP p, int holdTicks, boolean thirdFormModifier) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        ensureTicker();
        if (!HexBlackCoffinAPI.canUseBlackCoffinChant(p) || holdTicks < HOLD_CHANT_THRESHOLD) {
            cancelHeldIncantation(p);
            return;
        }
        if (!(p.field_70170_p instanceof WorldServer)) return;
        WorldServer ws = (WorldServer) p.field_70170_p;
        long now = getGlobalServerTick(ws);
        boolean thirdFormMode = thirdFormModifier && HexBlackCoffinAPI.canUseBlackCoffinThirdForm(p);
        String mode = thirdFormMode ? "thirdform" : "chant";

        // Cooldown and Ki messages are sent only on the packet that reports exactly the chant
        // threshold. A player holding through a cooldown therefore gets one message rather than
        // one per packet.
        if (isBlackCoffinOnCooldown(p, now)) {
            cancelHeldIncantation(p);
            if (holdTicks == HOLD_CHANT_THRESHOLD) {
                String cdMode = getBlackCoffinCooldownMode(p, now);
                if (cdMode == null) cdMode = mode;
                syncBlackCoffinCooldownToClient(p, cdMode, now);
                sendCooldownMessage(p, now);
            }
            return;
        }

        // This is a preview only; Ki is charged later by queueCast on release.
        int previewKi = getKiCurSafe(p);
        int previewCost = getKiCostForMode(p, mode);
        if (previewKi >= 0 && previewKi < previewCost) {
            // Cancel as soon as the held mode cannot be afforded.
            cancelHeldIncantation(p);
            if (holdTicks == HOLD_CHANT_THRESHOLD) sendKiMessage(p, mode, previewKi, previewCost);
            return;
        }

        HeldCastJob job = findHeldIncantation(p);
        boolean created = false;
        boolean modeChanged = false;
        // A new record gets a created tick for lifetime limits and a minimum FX tick, so its first
        // charge FX always sends. The charge sound plays once per record.
        if (job == null) {
            job = new HeldCastJob();
            job.playerId = p.func_110124_au();
            job.dimension = p.field_71093_bK;
            job.createdTick = now;
            job.lastChargeFxTick = Long.MIN_VALUE;
            synchronized (HELD_JOBS) { HELD_JOBS.add(job); }
            created = true;
            ws.func_72908_a(p.field_70165_t, p.field_70163_u + p.func_70047_e() - 0.1, p.field_70161_v, "hexcolortext:black_coffin_charge", 1.0F, 1.0F);
        }

        // Aim follows the same rule as queueCast: the end of the look ray at mode range, or 60% up
        // a living target inside the 0.80 cone. The aim point also sets where the target-side chat
        // radius is centred.
        Vec3 look = p.func_70040_Z();
        double sx = p.field_70165_t;
        double sy = p.field_70163_u + p.func_70047_e() - 0.1;
        double sz = p.field_70161_v;
        double range = thirdFormMode ? DEFAULT_THIRDFORM_RANGE : DEFAULT_CHANT_RANGE;
        double ex = sx + look.field_72450_a * range;
        double ey = sy + look.field_72448_b * range;
        double ez = sz + look.field_72449_c * range;
        EntityLivingBase hinted = findTargetInFront(p, range, 0.80D);
        if (hinted != null) {
            ex = hinted.field_70165_t;
            ey = hinted.field_70121_D.field_72338_b + hinted.field_70131_O * 0.60D;
            ez = hinted.field_70161_v;
        }
        job.aimX = ex; job.aimY = ey; job.aimZ = ez; job.hasAim = true;

        // A new record, or a switch between chant and 3rd Form, reconfigures the lines. It then
        // jumps the spoken index to the hold position without re-sending earlier lines. Otherwise,
        // lines newly reached by the hold are broadcast.
        if (job.thirdFormMode != thirdFormMode || job.incantationLines == null) {
            modeChanged = !created;
            configureHeldMode(job, thirdFormMode);
            seedHeldProgress(job, holdTicks, modeChanged);
        } else {
            syncHeldProgress(ws, p, job, holdTicks);
        }
        // Refreshing these keeps the tick handler from expiring the record, and lets
        // triggerCurrentHeldCast use the server's hold time.
        job.lastRefreshTick = now;
        job.lastHoldTicks = holdTicks;

        byte chargeStyle = thirdFormMode ? (byte) 2 : (byte) 1;
        if (shouldSendHeldChargeFx(job, now)) {
            broadcastCharge(ws, p, ex, ey, ez, 10, chargeStyle);
            job.lastChargeFxTick = now;
        }

        // Power maps to buckets 0–4; since power is at least 0.30, the lowest bucket reached is 1.
        // A charge animation is sent only on creation, a mode change or a bucket change.
        float animationPower = heldAnimationPower(holdTicks, thirdFormMode);
        int animationBucket = Math.min(4, Math.max(0, (int) (animationPower * 4.0f)));
        if (created || modeChanged || animationBucket != job.lastAnimationBucket) {
            int animationType = thirdFormMode ? SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_THIRD_FORM : SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_CHANT;
            com.example.examplemod.server.HexCombatAnimationSync.charge(p, animationType, animationPower);
            job.lastAnimationBucket = animationBucket;
        }
    }

    /**
     * Clears every held record for the player's UUID and sends an animation cancel. The animation
     * type is 0 when no record was found.
     */
    public static void cancelHeldIncantation(EntityPlayerMP p) {
        if (p == null) return;
        HeldCastJob held = findHeldIncantation(p);
        int type = held == null ? 0 : (held.thirdFormMode ? SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_THIRD_FORM : SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_CHANT);
        removeHeldIncantation(p.func_110124_au());
        com.example.examplemod.server.HexCombatAnimationSync.cancel(p, type);
    }

    /**
     * Script entry that releases with full progress.
     */
    public static boolean triggerScriptCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage, int prechargeTicks, boolean skipCharge, boolean immediateRelease) {
        return triggerScriptCast(p, mode, range, castTicks, halfWidth, height, damage, prechargeTicks, skipCharge, immediateRelease, 1.0f);
    }

    /**
     * Normalises the mode like the JRMC paths and replaces any non-positive range, tick, size or
     * damage argument with its default. It then runs the gated queueCast with Ki cost and caster
     * damage scaling.
     */
    public static boolean triggerScriptCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage, int prechargeTicks, boolean skipCharge, boolean immediateRelease, float heldReleaseProgress) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return false;
        String safeMode = mode == null ? "normal" : mode.toLowerCase();
        if (!"chant".equals(safeMode) && !"thirdform".equals(safeMode) && !"third".equals(safeMode)) safeMode = "normal";
        if ("third".equals(safeMode)) safeMode = "thirdform";
        double safeRange = range > 0.0D ? range : DEFAULT_RANGE;
        int safeCastTicks = castTicks > 0 ? castTicks : DEFAULT_CAST_TICKS;
        float safeHalfWidth = halfWidth > 0.0f ? halfWidth : DEFAULT_HALF_WIDTH;
        float safeHeight = height > 0.0f ? height : DEFAULT_HEIGHT;
        float safeDamage = damage > 0.0f ? damage : DEFAULT_DAMAGE;
        return queueCast(p, safeMode, safeRange, safeCastTicks, safeHalfWidth, safeHeight, safeDamage, prechargeTicks, skipCharge, immediateRelease, heldReleaseProgress);
    }

    /**
     * The short overloads fill the remaining options: no precharge, charge FX on, no immediate
     * release, full progress, Ki charged and damage scaled.
     */
    private static boolean queueCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage) {
        return queueCast(p, mode, range, castTicks, halfWidth, height, damage, 0, false, false, 1.0f);
    }

    private static boolean queueCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage, int prechargeTicks) {
        return queueCast(p, mode, range, castTicks, halfWidth, height, damage, prechargeTicks, false, false, 1.0f);
    }

    private static boolean queueCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage, int prechargeTicks, boolean skipCharge, boolean immediateRelease) {
        return queueCast(p, mode, range, castTicks, halfWidth, height, damage, prechargeTicks, skipCharge, immediateRelease, 1.0f);
    }

    private static boolean queueCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage, int prechargeTicks, boolean skipCharge, boolean immediateRelease, float heldReleaseProgress) {
        return queueCast(p, mode, range, castTicks, halfWidth, height, damage, prechargeTicks, skipCharge, immediateRelease, heldReleaseProgress, false, false);
    }

    /**
     * Core of every cast, with a fixed order: unlock step-down, cooldown check, Ki charge, then
     * cooldown start. The cooldown starts before any job exists, so a cast that later loses an
     * energy clash or is replaced still keeps its cost and cooldown. It then fixes timings and
     * damage, picks the aim point, sends start FX and chat, and replaces any existing job for the
     * player.
     */
    private static boolean queueCast(EntityPlayerMP p, String mode, double range, int castTicks, float halfWidth, float height, float damage, int prechargeTicks, boolean skipCharge, boolean immediateRelease, float heldReleaseProgress, boolean skipInternalKiCost, boolean exactDamage) {
        if (p == null || !(p.field_70170_p instanceof WorldServer)) return false;
        ensureTicker();
        String allowedMode = getAllowedModeForPlayer(p, mode);
        if (allowedMode == null) {
            sendUnlockRequirementMessage(p, mode);
            return false;
        }
        mode = allowedMode;
        long nowCooldown = getGlobalServerTick((WorldServer) p.field_70170_p);
        if (isBlackCoffinOnCooldown(p, nowCooldown)) {
            String cdMode = getBlackCoffinCooldownMode(p, nowCooldown);
            if (cdMode == null) cdMode = mode;
            syncBlackCoffinCooldownToClient(p, cdMode, nowCooldown);
            sendCooldownMessage(p, nowCooldown);
            return false;
        }
        // Ki is taken only after the cooldown check passes, so a cast blocked by cooldown costs
        // nothing.
        if (!skipInternalKiCost && !consumeKiForMode(p, mode)) return false;
        startBlackCoffinCooldown(p, mode, nowCooldown);

        boolean chantMode = "chant".equals(mode);
        boolean thirdFormMode = "thirdform".equals(mode);
        // Incantation mode means spoken lines before the coffin; immediate Chant/3rd Form releases
        // skip them. slowMode ends up true for every mode except normal.
        boolean incantationMode = (chantMode || thirdFormMode) && !immediateRelease;
        boolean slowMode = incantationMode || !"normal".equals(mode);

        // The cast is never shorter than the full incantation (789 ticks chant, 1084 3rd Form), so
        // every line fits before the launch.
        if (chantMode) {
            castTicks = Math.max(castTicks, minimumIncantationCastTicks(CHANT_LINES, CHANT_WARMUP_TICKS, CHANT_LINE_INTERVAL, CHANT_PRE_TRIGGER_TICKS, CHANT_FINAL_LEAD_TICKS));
        }
        if (thirdFormMode) {
            castTicks = Math.max(castTicks, minimumIncantationCastTicks(THIRDFORM_LINES, THIRDFORM_WARMUP_TICKS, THIRDFORM_LINE_INTERVAL, THIRDFORM_PRE_TRIGGER_TICKS, THIRDFORM_FINAL_LEAD_TICKS));
        }

        // Exact damage only drops negatives. Otherwise the stat-scaled formula applies, and
        // immediate Chant/3rd Form releases are further scaled by hold progress.
        if (exactDamage) {
            damage = Math.max(0.0f, damage);
        } else {
            damage = applyCasterDamageScaling(p, damage, chantMode, thirdFormMode);
            if (immediateRelease && (chantMode || thirdFormMode)) {
                damage = applyHeldReleaseDamageScaling(damage, thirdFormMode, heldReleaseProgress);
            }
        }
        // Precharge applies only to incantations and is capped two ticks below the cast length.
        // castEndTick therefore stays at least two ticks ahead of now.
        int effectivePrechargeTicks = 0;
        if (incantationMode) {
            effectivePrechargeTicks = Math.max(0, prechargeTicks);
            int maxPrecharge = Math.max(0, castTicks - 2);
            if (effectivePrechargeTicks > maxPrecharge) effectivePrechargeTicks = maxPrecharge;
        }

        // JRMC casts scale the box by the technique's size upgrade, and the range by its speed
        // upgrade times the carrier type multiplier.
        if (exactDamage) {
            String id = thirdFormMode ? "black_coffin_third_form" : chantMode ? "black_coffin_chant" : "black_coffin";
            byte[] upgrades = HexJrmcTechBridge.nativeUpgradeLevels(p, id);
            float sizeMultiplier = (float) HexJrmcTechUpgrades.size(upgrades);
            halfWidth *= sizeMultiplier;
            height *= sizeMultiplier;
            range *= HexJrmcTechUpgrades.speed(upgrades) * HexTechNativeConfig.typeMultiplier(HexJrmcTechBridge.carrierTypeFor(id), 0);
        }

        // The default halfWidth of 3.2 gives halfDepth 2.944; very thin boxes still get at least
        // 1.05.
        float halfDepth = Math.max(1.05f, halfWidth * 0.92f);
        // Timing sets are chosen by priority: 3rd Form, chant, other non-normal modes (slow), then
        // normal.
        int formTicks = thirdFormMode ? THIRDFORM_FORM_TICKS : chantMode ? CHANT_FORM_TICKS : slowMode ? DEFAULT_FORM_TICKS : NORMAL_FORM_TICKS;
        int sealTicks = thirdFormMode ? THIRDFORM_SEAL_TICKS : chantMode ? CHANT_SEAL_TICKS : slowMode ? DEFAULT_SEAL_TICKS : NORMAL_SEAL_TICKS;
        int burstTicks = thirdFormMode ? THIRDFORM_BURST_TICKS : chantMode ? CHANT_BURST_TICKS : slowMode ? DEFAULT_BURST_TICKS : NORMAL_BURST_TICKS;
        int postSealTicks = thirdFormMode ? THIRDFORM_POST_SEAL_TICKS : chantMode ? CHANT_POST_SEAL_TICKS : slowMode ? DEFAULT_POST_SEAL_TICKS : NORMAL_POST_SEAL_TICKS;
        WorldServer ws = (WorldServer) p.field_70170_p;
        // Cast timing uses this world's time, while the cooldown above uses the overworld's.
        long now = ws.func_82737_E();
        // Precharge backdates the start and shortens the remaining charge. Example: a 789-tick
        // chant with 200 ticks precharge starts at now − 200 and ends at now + 589.
        long castStartTick = immediateRelease ? now : now - effectivePrechargeTicks;
        long castEndTick = immediateRelease ? now : castStartTick + castTicks;
        // Charge FX duration, at least 2 ticks even for immediate releases.
        int remainingChargeTicks = (int) Math.max(2L, castEndTick - now);

        Vec3 look = p.func_70040_Z();
        double sx = p.field_70165_t;
        double sy = p.field_70163_u + p.func_70047_e() - 0.1;
        double sz = p.field_70161_v;
        double ex = sx + look.field_72450_a * range;
        double ey = sy + look.field_72448_b * range;
        double ez = sz + look.field_72449_c * range;

        // The aim point is the end of the look ray from just below eye height. It is replaced by a
        // point 60% up a living entity found within range and the 0.80 cone. The coffin position
        // itself is chosen again when the charge ends.
        EntityLivingBase hinted = findTargetInFront(p, range, 0.80D);
        if (hinted != null) {
            ex = hinted.field_70165_t;
            ey = hinted.field_70121_D.field_72338_b + hinted.field_70131_O * 0.60D;
            ez = hinted.field_70161_v;
        }

        // Charge style is 0 for normal, 1 for chant and 2 for 3rd Form, the same values the
        // held-charge FX use.
        byte chargeStyle = 0;
        if (thirdFormMode) chargeStyle = 2;
        else if (chantMode) chargeStyle = 1;
        // Immediate releases speak the trigger line now, since no incantation will run.
        if (immediateRelease && (chantMode || thirdFormMode)) {
            broadcastTriggerLine(ws, p, thirdFormMode, ex, ey, ez);
        }
        if (!skipCharge) {
            broadcastCharge(ws, p, ex, ey, ez, remainingChargeTicks, chargeStyle);
            ws.func_72908_a(sx, sy, sz, "hexcolortext:black_coffin_charge", 1.0f, 1.0f);
        }

        // The job starts with coffinStarted false; the tick handler places the box once
        // castEndTick passes.
        CastJob job = new CastJob();
        job.playerId = p.func_110124_au();
        job.dimension = p.field_71093_bK;
        job.castStartTick = castStartTick;
        job.castEndTick = castEndTick;
        job.range = range;
        job.halfWidth = halfWidth;
        job.halfDepth = halfDepth;
        job.height = height;
        job.damage = damage;
        job.aimX = ex;
        job.aimY = ey;
        job.aimZ = ez;
        job.formTicks = formTicks;
        job.sealTicks = sealTicks;
        job.burstTicks = burstTicks;
        job.postSealTicks = postSealTicks;
        job.hitPadXZ = DEFAULT_HIT_PAD_XZ;
        job.hitPadY = DEFAULT_HIT_PAD_Y;
        job.slowMode = slowMode;
        job.chantMode = chantMode;
        job.thirdFormMode = thirdFormMode;
        job.incantationMode = incantationMode;
        job.renderCasterCoffin = false;
        job.targetOnlyDamage = false;
        job.createdTick = now;
        // Setting nextContainTick to now lets containment run on the first tick after placement.
        job.nextContainTick = now;
        // Incantation state is seeded from the precharge, so lines the precharge already covers
        // are not spoken.
        if (incantationMode) {
            job.nextChantTick = now + (thirdFormMode ? THIRDFORM_WARMUP_TICKS : CHANT_WARMUP_TICKS);
            job.chantLaunchTick = Long.MAX_VALUE;
            job.incantationLines = thirdFormMode ? THIRDFORM_LINES : CHANT_LINES;
            job.chantWarmupTicks = thirdFormMode ? THIRDFORM_WARMUP_TICKS : CHANT_WARMUP_TICKS;
            job.chantLineInterval = thirdFormMode ? THIRDFORM_LINE_INTERVAL : CHANT_LINE_INTERVAL;
            job.chantPreTriggerTicks = thirdFormMode ? THIRDFORM_PRE_TRIGGER_TICKS : CHANT_PRE_TRIGGER_TICKS;
            job.chantFinalLeadTicks = thirdFormMode ? THIRDFORM_FINAL_LEAD_TICKS : CHANT_FINAL_LEAD_TICKS;
            initializeIncantationProgress(job, now);
        }
        // Only one cast per player: any earlier job is discarded, even mid-coffin, before the new
        // one is added.
        synchronized (JOBS) {
            Iterator<CastJob> it = JOBS.iterator();
            while (it.hasNext()) {
                CastJob old = it.next();
                if (old != null && p.func_110124_au().equals(old.playerId)) it.remove();
            }
            JOBS.add(job);
        }

        // Immediate releases play the cast animation at no less than 0.45 strength; charging casts
        // start a 0.35 charge animation.
        int animationType = SwordSkillAnimationTypes.blackCoffinTypeForMode(mode);
        if (immediateRelease) {
            com.example.examplemod.server.HexCombatAnimationSync.cast(p, animationType, Math.max(0.45f, heldReleaseProgress));
        } else {
            com.example.examplemod.server.HexCombatAnimationSync.charge(p, animationType, 0.35f);
        }

        // Only charged casts send the start message, and only to the caster.
        if (!immediateRelease) {
            String startPrefix = thirdFormMode ? HEX_THIRDFORM_PREFIX : chantMode ? HEX_CHANT_PREFIX : HEX_PREFIX;
            String startSuffix = thirdFormMode ? " §5(close-range shared box / 3rd form)" : chantMode ? " §5(close-range shared box / chant)" : slowMode ? " §5(cinematic build)" : "";
            p.func_145747_a(new ChatComponentText(startPrefix + "§7Casting" + startSuffix + "§7... §8(Use §7/blackcoffin help§8 for modes)"));
        }
        return true;
    }

    /**
     * Example: a chant held 400 ticks gives (400 − 40) / 749 ≈ 0.48. Holds near the threshold
     * report at least 0.30, and anything past the window reports 1.0.
     */
    private static float heldAnimationPower(int holdTicks, boolean thirdFormMode) {
        int normal = Math.max(1, HOLD_NORMAL_THRESHOLD);
        int extra = Math.max(1, thirdFormMode ? getHeldThirdFormChargeTicks() : getHeldChantChargeTicks());
        float progress = (float) (holdTicks - normal) / (float) extra;
        return Math.max(0.30f, Math.min(1.0f, progress));
    }

    private static float clamp01(float v) {
        if (v < 0.0f) return 0.0f;
        if (v > 1.0f) return 1.0f;
        return v;
    }

    /**
     * With server optimisation off, containment runs every tick. With it on, containment uses the
     * configured interval, never below 1.
     */
    private static int getBlackCoffinContainIntervalTicks() {
        if (!ModConfig.blackCoffinServerOptimization) return 1;
        return Math.max(1, ModConfig.blackCoffinContainIntervalTicks);
    }

    /**
     * Same rule for held charge FX: every update when optimisation is off, otherwise the
     * configured interval, at least 1.
     */
    private static int getBlackCoffinChargeFxIntervalTicks() {
        if (!ModConfig.blackCoffinServerOptimization) return 1;
        return Math.max(1, ModConfig.blackCoffinChargeFxIntervalTicks);
    }

    /**
     * Zero means no lifetime cap. A positive cap can only apply with optimisation on.
     */
    private static int getBlackCoffinMaxJobLifeTicks() {
        if (!ModConfig.blackCoffinServerOptimization) return 0;
        return Math.max(0, ModConfig.blackCoffinMaxJobLifeTicks);
    }

    /**
     * Minimum life a cast job needs: the charge from creation to castEndTick, all four coffin
     * phases, and 40 ticks of slack. The tick handler never expires a job sooner than this, even
     * with a smaller configured cap. Normal default: 10 + 11 + 8 + 3 + 8 + 40 = 80.
     */
    private static long getRequiredCastJobLifeTicks(CastJob job) {
        if (job == null) return 0L;
        long chargeTicks = Math.max(0L, job.castEndTick - job.createdTick);
        long cinematicTicks = Math.max(0, job.formTicks) + Math.max(0, job.sealTicks) + Math.max(0, job.postSealTicks) + Math.max(0, job.burstTicks);
        return chargeTicks + cinematicTicks + 40L;
    }

    /**
     * Held records need the 40-tick threshold, the full charge window and 100 ticks of slack: 40 +
     * 749 + 100 = 889 for chant.
     */
    private static long getRequiredHeldJobLifeTicks(HeldCastJob job) {
        if (job == null) return 0L;
        int chargeWindow = job.thirdFormMode ? getHeldThirdFormChargeTicks() : getHeldChantChargeTicks();
        return 40L + Math.max(1, chargeWindow) + 100L;
    }

    /**
     * The first FX always sends, because new records start at Long.MIN_VALUE. Without
     * optimisation, FX goes out on every hold update.
     */
    private static boolean shouldSendHeldChargeFx(HeldCastJob job, long now) {
        if (job == null) return false;
        if (!ModConfig.blackCoffinServerOptimization) return true;
        if (job.lastChargeFxTick <= 0L) return true;
        return now - job.lastChargeFxTick >= getBlackCoffinChargeFxIntervalTicks();
    }

    /**
     * Fraction of the held window covered past the 40-tick mark, clamped to 0–1.
     */
    private static float computeHeldReleaseProgress(int holdTicks, boolean thirdFormMode) {
        int prechargeTicks = Math.max(0, holdTicks - HOLD_NORMAL_THRESHOLD);
        int window = thirdFormMode ? getHeldThirdFormChargeTicks() : getHeldChantChargeTicks();
        if (window <= 0) return 1.0f;
        return clamp01((float) prechargeTicks / (float) window);
    }

    /**
     * Linear from the mode minimum at zero progress to full damage at progress 1.
     */
    private static float applyHeldReleaseDamageScaling(float damage, boolean thirdFormMode, float progress) {
        float minFactor = thirdFormMode ? THIRDFORM_RELEASE_MIN_FACTOR : CHANT_RELEASE_MIN_FACTOR;
        float factor = minFactor + (1.0f - minFactor) * clamp01(progress);
        return damage * factor;
    }

    /**
     * NaN, infinite or negative config multipliers become 0, which zeroes formula-driven damage.
     */
    private static float getModeDamageMultiplier(boolean chantMode, boolean thirdFormMode) {
        float mult = thirdFormMode ? ModConfig.blackCoffinThirdFormDamageMultiplier : chantMode ? ModConfig.blackCoffinChantDamageMultiplier : ModConfig.blackCoffinNormalDamageMultiplier;
        if (Float.isNaN(mult) || Float.isInfinite(mult) || mult < 0.0F) return 0.0F;
        return mult;
    }

    /**
     * The default damage (40), or any damage below the DBC stat-scaled damage, is
     * replaced by the stat-scaled value and multiplied by the mode multiplier.
     * Any other explicit damage value is used unchanged.
     */
    private static float applyCasterDamageScaling(EntityPlayerMP p, float damage, boolean chantMode, boolean thirdFormMode) {
        // Example with stat damage 250 and mode multiplier m: the default 40 becomes 250 × m, and
        // an explicit 100 also becomes 250 × m. An explicit 1000 stays 1000, with no multiplier.
        boolean formulaDriven = damage == DEFAULT_DAMAGE;
        float dbcScaled = computeDbcScaledDamage(p);
        if (dbcScaled > damage) {
            damage = dbcScaled;
            formulaDriven = true;
        }
        if (formulaDriven) {
            damage *= getModeDamageMultiplier(chantMode, thirdFormMode);
        }
        return damage;
    }

    /**
     * Adds effective CON and WIL, counting negatives and failed reads as 0. It then applies base +
     * sum × linear + √sum × sqrt factor from config, capped by the configured maximum when that is
     * positive. Returns 0 when both stats are zero, so callers keep their own default. Example: a
     * sum of 10,000 gives base + 10,000 × linear + 100 × sqrt factor.
     */
    private static float computeDbcScaledDamage(EntityPlayer p) {
        if (p == null) return 0.0f;
        double con = 0.0D;
        double wil = 0.0D;
        try { con = com.example.examplemod.server.HexDBCProcDamageProvider.getConstitutionEffective(p); } catch (Throwable ignored) { }
        try { wil = com.example.examplemod.server.HexDBCProcDamageProvider.getWillPowerEffective(p); } catch (Throwable ignored) { }
        double sum = Math.max(0.0D, con) + Math.max(0.0D, wil);
        if (sum <= 0.0D) return 0.0f;
        double scaled = ModConfig.blackCoffinDamageBaseAdd
                + sum * ModConfig.blackCoffinDamageStatLinear
                + Math.sqrt(sum) * ModConfig.blackCoffinDamageStatSqrt;
        if (Double.isNaN(scaled) || Double.isInfinite(scaled)) return 0.0f;
        if (scaled < 0.0D) scaled = 0.0D;
        double cap = ModConfig.blackCoffinDamageMax;
        if (cap > 0.0D && scaled > cap) scaled = cap;
        return (float) scaled;
    }

    /**
     * Black Coffin damage for JRMC techniques. Does not include the held
     * Chant/3rd Form release scaling.
     */
    public static float getJrmcTechDamage(EntityPlayer p, String mode) {
        // Falls back to the default 40 when the stat formula gives no positive finite value, then
        // applies the mode multiplier. Slow and unknown modes price as normal.
        if (p == null) return 0.0f;
        String safeMode = mode == null ? "normal" : mode.trim().toLowerCase();
        if ("third".equals(safeMode)) safeMode = "thirdform";
        if (!"chant".equals(safeMode) && !"thirdform".equals(safeMode)) safeMode = "normal";
        float damage = computeDbcScaledDamage(p);
        if (!(damage > 0.0f) || Float.isNaN(damage) || Float.isInfinite(damage)) damage = DEFAULT_DAMAGE;
        boolean chant = "chant".equals(safeMode);
        boolean third = "thirdform".equals(safeMode);
        damage *= getModeDamageMultiplier(chant, third);
        return Math.max(0.0f, damage);
    }

    /**
     * Switches a held record between chant and 3rd Form. The scheduled ticks are parked at
     * Long.MAX_VALUE, because held lines are advanced from the reported hold time instead.
     */
    private static void configureHeldMode(HeldCastJob job, boolean thirdFormMode) {
        if (job == null) return;
        job.thirdFormMode = thirdFormMode;
        job.chantMode = !thirdFormMode;
        job.incantationLines = thirdFormMode ? THIRDFORM_LINES : CHANT_LINES;
        job.chantWarmupTicks = thirdFormMode ? THIRDFORM_WARMUP_TICKS : CHANT_WARMUP_TICKS;
        job.chantLineInterval = thirdFormMode ? THIRDFORM_LINE_INTERVAL : CHANT_LINE_INTERVAL;
        job.chantPreTriggerTicks = thirdFormMode ? THIRDFORM_PRE_TRIGGER_TICKS : CHANT_PRE_TRIGGER_TICKS;
        job.nextChantTick = Long.MAX_VALUE;
        job.triggerReadyTick = Long.MAX_VALUE;
    }

    /**
     * Sets the spoken index from the hold time without broadcasting; used when a record is new or
     * changes mode. Example for chant at 200 held ticks: precharge is 160, past the 58 warmup, so
     * the index is (160 − 58) / 58 + 1 = 2. Past all lines, the trigger counts as sent once
     * precharge reaches warmup + lines + pre-trigger.
     */
    private static void seedHeldProgress(HeldCastJob job, int holdTicks, boolean preservePercentOnly) {
        if (job == null) return;
        int prechargeTicks = Math.max(0, holdTicks - HOLD_NORMAL_THRESHOLD);
        int window = job.thirdFormMode ? getHeldThirdFormChargeTicks() : getHeldChantChargeTicks();
        if (window < 1) window = 1;
        if (prechargeTicks > window) prechargeTicks = window;
        int lineCount = job.incantationLines == null ? 0 : job.incantationLines.length;
        int warmup = Math.max(0, job.chantWarmupTicks);
        int lineInterval = Math.max(1, job.chantLineInterval);
        int preTrigger = Math.max(0, job.chantPreTriggerTicks);
        int linesTicks = lineCount * lineInterval;
        int triggerAt = warmup + linesTicks + preTrigger;
        if (prechargeTicks < warmup) {
            job.chantIndex = 0;
            job.chantTriggerSent = false;
            return;
        }
        int targetIndex = 0;
        if (prechargeTicks < warmup + linesTicks) {
            targetIndex = (prechargeTicks - warmup) / lineInterval + 1;
            if (targetIndex < 0) targetIndex = 0;
            if (targetIndex > lineCount) targetIndex = lineCount;
            job.chantIndex = targetIndex;
            job.chantTriggerSent = false;
        } else {
            job.chantIndex = lineCount;
            job.chantTriggerSent = prechargeTicks >= triggerAt;
        }
    }

    /**
     * Broadcasts every line the hold has newly passed, catching up several at once when packets
     * were sparse. It sends the trigger line once precharge reaches warmup + lines + pre-trigger,
     * which is 58 + 638 + 43 = 739 for chant. Precharge is capped at the window (749 chant, 1044
     * 3rd Form), and both trigger points fit inside it.
     */
    private static void syncHeldProgress(WorldServer ws, EntityPlayerMP caster, HeldCastJob job, int holdTicks) {
        if (ws == null || caster == null || job == null) return;
        int prechargeTicks = Math.max(0, holdTicks - HOLD_NORMAL_THRESHOLD);
        int window = job.thirdFormMode ? getHeldThirdFormChargeTicks() : getHeldChantChargeTicks();
        if (window < 1) window = 1;
        if (prechargeTicks > window) prechargeTicks = window;
        int lineCount = job.incantationLines == null ? 0 : job.incantationLines.length;
        int warmup = Math.max(0, job.chantWarmupTicks);
        int lineInterval = Math.max(1, job.chantLineInterval);
        int preTrigger = Math.max(0, job.chantPreTriggerTicks);
        int linesTicks = lineCount * lineInterval;
        int targetIndex = 0;
        if (prechargeTicks >= warmup && lineCount > 0) {
            if (prechargeTicks < warmup + linesTicks) {
                targetIndex = (prechargeTicks - warmup) / lineInterval + 1;
                if (targetIndex < 0) targetIndex = 0;
                if (targetIndex > lineCount) targetIndex = lineCount;
            } else {
                targetIndex = lineCount;
            }
        }
        if (targetIndex > job.chantIndex) {
            for (int i = job.chantIndex; i < targetIndex && i < lineCount; i++) {
                broadcastChantLine(ws, caster, job.incantationLines[i], job.thirdFormMode, job.aimX, job.aimY, job.aimZ);
            }
            job.chantIndex = targetIndex;
        }
        int triggerAt = warmup + linesTicks + preTrigger;
        if (!job.chantTriggerSent && prechargeTicks >= triggerAt) {
            broadcastTriggerLine(ws, caster, job.thirdFormMode, job.aimX, job.aimY, job.aimZ);
            job.chantTriggerSent = true;
        }
    }

    /**
     * The token checks trim and lower-case their input, so they accept raw arguments directly.
     */
    private static boolean isChantToken(String s) {
        if (s == null) return false;
        s = s.trim().toLowerCase();
        return "chant".equals(s) || "incantation".equals(s) || "fullchant".equals(s);
    }

    private static boolean isThirdFormToken(String s) {
        if (s == null) return false;
        s = s.trim().toLowerCase();
        return "thirdform".equals(s) || "third".equals(s) || "form3".equals(s) || "3rdform".equals(s);
    }

    private static boolean isSlowToken(String s) {
        if (s == null) return false;
        s = s.trim().toLowerCase();
        return "slow".equals(s) || "cinematic".equals(s) || "anime".equals(s);
    }

    private static boolean isNormalToken(String s) {
        if (s == null) return false;
        s = s.trim().toLowerCase();
        return "normal".equals(s) || "default".equals(s);
    }

    private static boolean isModeToken(String s) {
        return isNormalToken(s) || isSlowToken(s) || isChantToken(s) || isThirdFormToken(s);
    }

    private static void sendUsageLines(ICommandSender sender) {
        if (sender == null) return;
        sender.func_145747_a(new ChatComponentText(HEX_PREFIX + "§7Usage:"));
        sender.func_145747_a(new ChatComponentText("§7/blackcoffin §bnormal §7[range] [castTicks] [halfWidth] [height] [damage] §8- target coffin; shared if caster is close"));
        sender.func_145747_a(new ChatComponentText("§7/blackcoffin §5slow §7[range] [castTicks] [halfWidth] [height] [damage] §8- cinematic coffin; shared if caster is close"));
        sender.func_145747_a(new ChatComponentText("§7/blackcoffin §dchant §7[range] [castTicks] [halfWidth] [height] [damage] §8- canon chant with shared box when caster is close"));
        sender.func_145747_a(new ChatComponentText("§7/blackcoffin §5thirdform §7[range] [castTicks] [halfWidth] [height] [damage] §8- alternate incantation with shared box when caster is close"));
        sender.func_145747_a(new ChatComponentText("§7Examples: §b/blackcoffin§7, §b/blackcoffin slow§7, §b/bc chant 8 760 3.2 9.0 46§7, §b/bc thirdform 8 980 3.2 9.0 52"));
        sender.func_145747_a(new ChatComponentText("§7Keybind: hold §bBlack Coffin Charge§7 for 2s = normal; keep holding to precharge §dchant§7, or hold §5Black Coffin 3rd Form Modifier§7 to precharge 3rd form."));
        sender.func_145747_a(new ChatComponentText("§8Aliases: §7/hado90 §8| §7/kurohitsugi §8| §7/bc"));
    }

    /**
     * NaN and unparsable input give the default; infinities clamp to the bounds.
     */
    private static double parseDoubleSafe(String[] args, int idx, double def, double min, double max) {
        if (args == null || idx < 0 || idx >= args.length) return def;
        try {
            double v = Double.parseDouble(args[idx]);
            if (Double.isNaN(v)) return def;
            if (v < min) v = min;
            if (v > max) v = max;
            return v;
        } catch (Throwable ignored) {
            return def;
        }
    }

    /**
     * Charge FX reach clients within 96 blocks of the caster in the caster's dimension.
     */
    private static void broadcastCharge(WorldServer ws, EntityPlayerMP caster, double aimX, double aimY, double aimZ, int castTicks, byte chargeStyle) {
        if (HexFracNet.CHANNEL == null || ws == null || caster == null) return;
        PacketBlackCoffinChargeFX pkt = new PacketBlackCoffinChargeFX(caster.func_145782_y(), aimX, aimY, aimZ, castTicks, chargeStyle);
        HexFracNet.CHANNEL.sendToAllAround(pkt, new NetworkRegistry.TargetPoint(ws.field_73011_w.field_76574_g, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, 96.0D));
    }

    /**
     * Discharge FX use a fixed 4-tick duration. They are placed at the coffin centre but sent to
     * players around the caster.
     */
    private static void broadcastDischarge(WorldServer ws, EntityPlayerMP caster, double ex, double ey, double ez) {
        if (HexFracNet.CHANNEL == null || ws == null || caster == null) return;
        PacketBlackCoffinChargeFX pkt = new PacketBlackCoffinChargeFX(PacketBlackCoffinChargeFX.KIND_DISCHARGE, caster.func_145782_y(), ex, ey, ez, 4);
        HexFracNet.CHANNEL.sendToAllAround(pkt, new NetworkRegistry.TargetPoint(ws.field_73011_w.field_76574_g, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, 96.0D));
    }

    /**
     * Sent to players around the coffin centre. The tick handler sends formTicks −1 with zero
     * phases when the coffin breaks early.
     */
    private static void broadcastCoffin(WorldServer ws, double x, double y, double z, float halfWidth, float halfDepth, float height, int formTicks, int sealTicks, int postSealTicks, int burstTicks) {
        if (HexFracNet.CHANNEL == null || ws == null) return;
        PacketBlackCoffinFX pkt = new PacketBlackCoffinFX(x, y, z, halfWidth, halfDepth, height, formTicks, sealTicks, postSealTicks, burstTicks);
        HexFracNet.CHANNEL.sendToAllAround(pkt, new NetworkRegistry.TargetPoint(ws.field_73011_w.field_76574_g, x, y, z, 96.0D));
    }

    /**
     * Picks the living, collidable, non-caster entity best aligned with the look vector, within
     * range and inside the cone set by minDot. A minDot of 0.80 is about 37° off-axis and 0.72
     * about 44°. The candidate search box is shorter vertically, range × 0.6. The score dot × 1000
     * − distance lets alignment dominate: dot 0.95 at 10 blocks (940) beats dot 0.90 at 2 blocks
     * (898).
     */
    private static EntityLivingBase findTargetInFront(EntityPlayer caster, double range, double minDot) {
        if (caster == null || caster.field_70170_p == null) return null;
        Vec3 look = caster.func_70040_Z();
        double eyeX = caster.field_70165_t;
        double eyeY = caster.field_70163_u + caster.func_70047_e();
        double eyeZ = caster.field_70161_v;
        AxisAlignedBB box = caster.field_70121_D.func_72314_b(range, range * 0.60D, range);
        List<EntityLivingBase> list = caster.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        double bestScore = -999999.0D;
        for (int i = 0; i < list.size(); i++) {
            EntityLivingBase e = list.get(i);
            if (e == null || e == caster || e.field_70128_L || !e.func_70067_L()) continue;
            double tx = e.field_70165_t - eyeX;
            // Vertical offset is measured to the middle of the target's height.
            double ty = (e.field_70121_D.field_72338_b + e.field_70131_O * 0.5D) - eyeY;
            double tz = e.field_70161_v - eyeZ;
            double dist = Math.sqrt(tx * tx + ty * ty + tz * tz);
            if (dist < 0.001D || dist > range) continue;
            double nx = tx / dist;
            double ny = ty / dist;
            double nz = tz / dist;
            double dot = nx * look.field_72450_a + ny * look.field_72448_b + nz * look.field_72449_c;
            if (dot < minDot) continue;
            double score = dot * 1000.0D - dist;
            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    /**
     * Full incantation length plus 16 ticks of margin: chant 58 + 11×58 + 43 + 34 + 16 = 789, and
     * 3rd Form 90 + 10×86 + 66 + 52 + 16 = 1084.
     */
    private static int minimumIncantationCastTicks(String[] lines, int warmupTicks, int lineInterval, int preTriggerTicks, int finalLeadTicks) {
        int count = lines == null ? 0 : lines.length;
        return warmupTicks + count * lineInterval + preTriggerTicks + finalLeadTicks + 16;
    }

    /**
     * Places a new cast's incantation at the point its precharge has reached: warmup, mid-lines,
     * the pre-trigger gap, or past the trigger. In the last case the trigger counts as sent and
     * the launch tick is fixed. Example: a chant with 200 ticks elapsed has 3 lines done, with the
     * next line due at start + 232.
     */
    private static void initializeIncantationProgress(CastJob c, long now) {
        if (c == null || !c.incantationMode) return;
        int lineCount = c.incantationLines == null ? 0 : c.incantationLines.length;
        long elapsed = Math.max(0L, now - c.castStartTick);
        long warmup = c.chantWarmupTicks;
        long lineInterval = c.chantLineInterval;
        long linesEnd = warmup + lineCount * lineInterval;
        long triggerReady = linesEnd + c.chantPreTriggerTicks;
        long launchTime = triggerReady + c.chantFinalLeadTicks;
        c.chantIndex = 0;
        c.chantTriggerSent = false;
        c.nextChantTick = c.castStartTick + warmup;
        c.chantLaunchTick = Long.MAX_VALUE;
        if (elapsed < warmup) return;
        if (elapsed < linesEnd) {
            int linesDone = (int) ((elapsed - warmup) / lineInterval + 1L);
            if (linesDone < 0) linesDone = 0;
            if (linesDone > lineCount) linesDone = lineCount;
            c.chantIndex = linesDone;
            c.nextChantTick = c.castStartTick + warmup + linesDone * lineInterval;
            return;
        }
        c.chantIndex = lineCount;
        if (elapsed < triggerReady) {
            c.nextChantTick = c.castStartTick + linesEnd;
            return;
        }
        c.chantTriggerSent = true;
        c.nextChantTick = Long.MAX_VALUE;
        c.chantLaunchTick = c.castStartTick + launchTime;
    }

    /**
     * Matches on both dimension and UUID, so a record left in another dimension is not found.
     */
    private static HeldCastJob findHeldIncantation(EntityPlayerMP p) {
        if (p == null) return null;
        synchronized (HELD_JOBS) {
            for (int i = 0; i < HELD_JOBS.size(); i++) {
                HeldCastJob h = HELD_JOBS.get(i);
                if (h != null && p.field_71093_bK == h.dimension && p.func_110124_au().equals(h.playerId)) return h;
            }
        }
        return null;
    }

    /**
     * Removes and returns the first matching record.
     */
    private static HeldCastJob popHeldIncantation(EntityPlayerMP p) {
        if (p == null) return null;
        synchronized (HELD_JOBS) {
            for (int i = 0; i < HELD_JOBS.size(); i++) {
                HeldCastJob h = HELD_JOBS.get(i);
                if (h != null && p.field_71093_bK == h.dimension && p.func_110124_au().equals(h.playerId)) {
                    HELD_JOBS.remove(i);
                    return h;
                }
            }
        }
        return null;
    }

    /**
     * Removes every record for the UUID in any dimension, along with any null entries.
     */
    private static void removeHeldIncantation(UUID id) {
        if (id == null) return;
        synchronized (HELD_JOBS) {
            Iterator<HeldCastJob> it = HELD_JOBS.iterator();
            while (it.hasNext()) {
                HeldCastJob h = it.next();
                if (h == null || id.equals(h.playerId)) it.remove();
            }
        }
    }

    /**
     * Schedule-driven line advance for a held record. When due, it sends one line per call, then
     * the trigger once triggerReadyTick passes. It does nothing while nextChantTick is
     * Long.MAX_VALUE, the value configureHeldMode sets.
     */
    private static void tickHeldIncantation(WorldServer ws, EntityPlayerMP caster, HeldCastJob h, long now) {
        if (ws == null || caster == null || h == null) return;
        if (h.nextChantTick == Long.MAX_VALUE) return;
        if (now < h.nextChantTick) return;
        int lineCount = h.incantationLines == null ? 0 : h.incantationLines.length;
        if (h.chantIndex < lineCount) {
            broadcastChantLine(ws, caster, h.incantationLines[h.chantIndex], h.thirdFormMode, h.aimX, h.aimY, h.aimZ);
            h.chantIndex++;
            if (h.chantIndex >= lineCount) {
                h.triggerReadyTick = now + h.chantPreTriggerTicks;
                h.nextChantTick = h.triggerReadyTick;
            } else {
                h.nextChantTick = now + h.chantLineInterval;
            }
            return;
        }
        if (!h.chantTriggerSent && now >= h.triggerReadyTick) {
            broadcastTriggerLine(ws, caster, h.thirdFormMode, h.aimX, h.aimY, h.aimZ);
            h.chantTriggerSent = true;
            h.nextChantTick = Long.MAX_VALUE;
        }
    }

    /**
     * Linear scan of the world's players. Returns null if the caster has left or is in another
     * dimension.
     */
    private static EntityPlayerMP findPlayer(WorldServer ws, UUID id) {
        if (ws == null || id == null) return null;
        List<EntityPlayer> players = ws.field_73010_i;
        for (int i = 0; i < players.size(); i++) {
            EntityPlayer player = players.get(i);
            if (player instanceof EntityPlayerMP && id.equals(player.func_110124_au())) return (EntityPlayerMP) player;
        }
        return null;
    }

    private static String chantStyled(String line, boolean thirdFormMode) {
        return (thirdFormMode ? HEX_THIRDFORM_OPEN : HEX_CHANT_OPEN) + line + (thirdFormMode ? HEX_THIRDFORM_CLOSE : HEX_CHANT_CLOSE);
    }

    /**
     * Overload without a target point, so only the caster and players near the caster get the
     * line.
     */
    private static void broadcastChantLine(WorldServer ws, EntityPlayerMP caster, String line, boolean thirdFormMode) {
        broadcastChantLine(ws, caster, line, thirdFormMode, Double.NaN, Double.NaN, Double.NaN);
    }

    private static void broadcastChantLine(WorldServer ws, EntityPlayerMP caster, String line, boolean thirdFormMode, double targetX, double targetY, double targetZ) {
        if (ws == null || caster == null || line == null || line.isEmpty()) return;
        sendIncantationChatToNearby(ws, caster, chantStyled(line, thirdFormMode), targetX, targetY, targetZ);
    }

    private static void broadcastTriggerLine(WorldServer ws, EntityPlayerMP caster, boolean thirdFormMode) {
        broadcastTriggerLine(ws, caster, thirdFormMode, Double.NaN, Double.NaN, Double.NaN);
    }

    private static void broadcastTriggerLine(WorldServer ws, EntityPlayerMP caster, boolean thirdFormMode, double targetX, double targetY, double targetZ) {
        if (ws == null || caster == null) return;
        sendIncantationChatToNearby(
                ws,
                caster,
                thirdFormMode ? HEX_THIRDFORM_TRIGGER : HEX_CHANT_TRIGGER,
                targetX,
                targetY,
                targetZ);
    }

    /**
     * Incantation lines never go server-wide. Only:
     * 1) the caster,
     * 2) players near the caster, and
     * 3) players near the target point
     * receive the line.
     */
    private static void sendIncantationChatToNearby(WorldServer ws, EntityPlayerMP caster, String text,
                                                    double targetX, double targetY, double targetZ) {
        if (ws == null || caster == null || text == null || text.length() == 0) return;
        // Squared distances avoid square roots: 24² = 576 around the caster and 14² = 196 around
        // the target.
        double casterRangeSq = INCANTATION_CHAT_CASTER_RANGE * INCANTATION_CHAT_CASTER_RANGE;
        double targetRangeSq = INCANTATION_CHAT_TARGET_RANGE * INCANTATION_CHAT_TARGET_RANGE;
        // NaN aim coordinates turn off the target-range test.
        boolean hasTargetPoint = isValidPoint(targetX, targetY, targetZ);
        List<EntityPlayer> players = ws.field_73010_i;
        for (int i = 0; i < players.size(); i++) {
            EntityPlayer player = players.get(i);
            if (!(player instanceof EntityPlayerMP)) continue;
            EntityPlayerMP receiver = (EntityPlayerMP) player;
            boolean send = receiver == caster;
            if (!send) {
                send = distanceSq(
                        receiver.field_70165_t, receiver.field_70163_u, receiver.field_70161_v,
                        caster.field_70165_t, caster.field_70163_u, caster.field_70161_v) <= casterRangeSq;
            }
            if (!send && hasTargetPoint) {
                send = distanceSq(
                        receiver.field_70165_t, receiver.field_70163_u, receiver.field_70161_v,
                        targetX, targetY, targetZ) <= targetRangeSq;
            }
            if (send) receiver.func_145747_a(new ChatComponentText(text));
        }
    }

    private static boolean isValidPoint(double x, double y, double z) {
        return !Double.isNaN(x) && !Double.isNaN(y) && !Double.isNaN(z)
                && !Double.isInfinite(x) && !Double.isInfinite(y) && !Double.isInfinite(z);
    }

    private static double distanceSq(double ax, double ay, double az, double bx, double by, double bz) {
        double dx = ax - bx;
        double dy = ay - by;
        double dz = az - bz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Advances a cast's incantation by one step on each due tick. After the last line,
     * nextChantTick is one interval later, and the trigger waits a further pre-trigger span. For
     * chant, the trigger therefore follows the last line by 58 + 43 = 101 ticks. The launch tick
     * is then set the final-lead ticks after the trigger.
     */
    private static void tickChant(WorldServer ws, EntityPlayerMP caster, CastJob c, long now) {
        if (!c.incantationMode || ws == null || caster == null) return;
        if (c.coffinStarted) return;
        // A non-positive schedule is replaced by the end of the warmup.
        if (c.nextChantTick <= 0L) c.nextChantTick = c.castStartTick + c.chantWarmupTicks;
        if (now < c.nextChantTick) return;
        int lineCount = c.incantationLines == null ? 0 : c.incantationLines.length;
        if (c.chantIndex < lineCount) {
            broadcastChantLine(ws, caster, c.incantationLines[c.chantIndex], c.thirdFormMode, c.aimX, c.aimY, c.aimZ);
            c.chantIndex++;
            c.nextChantTick = now + c.chantLineInterval;
            return;
        }
        if (!c.chantTriggerSent) {
            if (now < c.nextChantTick + c.chantPreTriggerTicks) return;
            broadcastTriggerLine(ws, caster, c.thirdFormMode, c.aimX, c.aimY, c.aimZ);
            c.chantTriggerSent = true;
            // Pause between the trigger line and the launch.
            c.chantLaunchTick = now + c.chantFinalLeadTicks;
            c.nextChantTick = Long.MAX_VALUE;
        }
    }

    /**
     * Widens the coffin to cover a close caster and target. Example: caster at x 0 and target at x
     * 5 span −0.24 to 5.24, half 2.74, so the default 3.2 stays. A 7-block gap gives half 3.74,
     * inside the 3.2 + 0.95 = 4.15 cap. The centre moves to the midpoint, and the box bottom sits
     * 0.06 below the lower pair of feet.
     */
    private static void configureSharedCoffinBounds(EntityPlayerMP caster, EntityLivingBase target, CastJob c) {
        if (caster == null || target == null || c == null) return;

        // Build one server-side box around both caster and target, growing the
        // coffin by at most a small margin on each axis.
        double minX = Math.min(caster.field_70165_t, target.field_70165_t);
        double maxX = Math.max(caster.field_70165_t, target.field_70165_t);
        double minZ = Math.min(caster.field_70161_v, target.field_70161_v);
        double maxZ = Math.max(caster.field_70161_v, target.field_70161_v);

        double casterMinY = caster.field_70121_D != null ? caster.field_70121_D.field_72338_b : caster.field_70163_u;
        double casterMaxY = caster.field_70121_D != null ? caster.field_70121_D.field_72337_e : (caster.field_70163_u + caster.field_70131_O);
        double targetMinY = target.field_70121_D != null ? target.field_70121_D.field_72338_b : target.field_70163_u;
        double targetMaxY = target.field_70121_D != null ? target.field_70121_D.field_72337_e : (target.field_70163_u + target.field_70131_O);

        // Small horizontal pad around both bodies.
        double padXZ = 0.24D;

        // Small vertical pads below the feet and above the heads.
        double padYBottom = 0.06D;
        double padYTop = 0.24D;

        minX -= padXZ; maxX += padXZ;
        minZ -= padXZ; maxZ += padXZ;

        double minY = Math.min(casterMinY, targetMinY) - padYBottom;
        double maxY = Math.max(casterMaxY, targetMaxY) + padYTop;

        // Dimensions only grow, by at most 0.95 horizontally and 0.75 vertically.
        float sharedHalfWidth = Math.max(c.halfWidth, (float) ((maxX - minX) * 0.5D));
        float sharedHalfDepth = Math.max(c.halfDepth, (float) ((maxZ - minZ) * 0.5D));
        float sharedHeight = Math.max(c.height, (float) (maxY - minY));

        sharedHalfWidth = Math.min(sharedHalfWidth, c.halfWidth + 0.95F);
        sharedHalfDepth = Math.min(sharedHalfDepth, c.halfDepth + 0.95F);
        sharedHeight = Math.min(sharedHeight, c.height + 0.75F);

        c.centerX = (minX + maxX) * 0.5D;
        c.centerZ = (minZ + maxZ) * 0.5D;
        c.centerY = minY + sharedHeight * 0.5D;
        c.halfWidth = sharedHalfWidth;
        c.halfDepth = sharedHalfDepth;
        c.height = sharedHeight;
    }

    /**
     * Uses the straight-line distance between the two entities, compared against 7.25 blocks.
     */
    private static boolean shouldUseSharedCoffin(EntityPlayerMP caster, EntityLivingBase target) {
        if (caster == null || target == null) return false;
        return caster.func_70032_d(target) <= SHARED_BOX_MAX_DISTANCE;
    }

    /**
     * Zeroes motion and fall distance, then moves the entity. Players are moved through their
     * network handler, so their client receives the new position.
     */
    private static void freezeEntity(Entity entity, double x, double y, double z) {
        if (entity == null) return;
        entity.field_70159_w = 0.0D;
        entity.field_70181_x = 0.0D;
        entity.field_70179_y = 0.0D;
        entity.field_70143_R = 0.0F;
        if (entity instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) entity;
            mp.field_71135_a.func_147364_a(x, y, z, entity.field_70177_z, entity.field_70125_A);
        } else {
            entity.func_70107_b(x, y, z);
        }
    }

    /**
     * Axis-aligned box around the coffin centre, grown by non-negative pads. Returns a zero-size
     * box when no job is given.
     */
    private static AxisAlignedBB getCoffinBox(CastJob c, float padXZ, float padY) {
        if (c == null) return AxisAlignedBB.func_72330_a(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
        float xz = Math.max(0.0F, padXZ);
        float y = Math.max(0.0F, padY);
        return AxisAlignedBB.func_72330_a(
                c.centerX - c.halfWidth - xz,
                c.centerY - c.height * 0.5D - y,
                c.centerZ - c.halfDepth - xz,
                c.centerX + c.halfWidth + xz,
                c.centerY + c.height * 0.5D + y,
                c.centerZ + c.halfDepth + xz);
    }

    /**
     * Clamps the entity's feet position so its whole box stays inside. Example: for a 9-high
     * coffin centred at y 69.5 and a 1.8-tall player, the feet may sit from 65.04 to 72.2. If the
     * walls are closer than the entity is wide, the allowed range collapses to the midpoint.
     */
    private static void keepEntityInside(Entity entity, CastJob c) {
        if (entity == null || c == null) return;

        // Clamp the entity's hitbox inside the coffin walls, floor and ceiling.
        double halfH = c.height * 0.5D;
        double wallPadX = Math.max(0.14D, entity.field_70130_N * 0.5D + 0.04D);
        double wallPadZ = Math.max(0.14D, entity.field_70130_N * 0.5D + 0.04D);
        double wallPadY = Math.max(0.04D, entity.field_70131_O * 0.02D);

        double minX = c.centerX - c.halfWidth + wallPadX;
        double maxX = c.centerX + c.halfWidth - wallPadX;
        double minZ = c.centerZ - c.halfDepth + wallPadZ;
        double maxZ = c.centerZ + c.halfDepth - wallPadZ;
        double minY = c.centerY - halfH + wallPadY;

        // Keep the whole hitbox below the top of the coffin.
        double maxY = c.centerY + halfH - Math.max(0.18D, entity.field_70131_O);

        if (maxX < minX) { double mid = (minX + maxX) * 0.5D; minX = mid; maxX = mid; }
        if (maxZ < minZ) { double mid = (minZ + maxZ) * 0.5D; minZ = mid; maxZ = mid; }
        if (maxY < minY) { double mid = (minY + maxY) * 0.5D; minY = mid; maxY = mid; }

        double x = entity.field_70165_t;
        double z = entity.field_70161_v;
        double y = entity.field_70121_D != null ? entity.field_70121_D.field_72338_b : entity.field_70163_u;

        double clampedX = Math.max(minX, Math.min(maxX, x));
        double clampedY = Math.max(minY, Math.min(maxY, y));
        double clampedZ = Math.max(minZ, Math.min(maxZ, z));
        boolean moved = clampedX != x || clampedY != y || clampedZ != z;

        // Outward motion near a wall, floor or ceiling is zeroed even when no teleport is needed,
        // so the entity cannot build speed against the boundary.
        double wallStop = 0.16D;
        if (x <= minX + wallStop && entity.field_70159_w < 0.0D) entity.field_70159_w = 0.0D;
        if (x >= maxX - wallStop && entity.field_70159_w > 0.0D) entity.field_70159_w = 0.0D;
        if (z <= minZ + wallStop && entity.field_70179_y < 0.0D) entity.field_70179_y = 0.0D;
        if (z >= maxZ - wallStop && entity.field_70179_y > 0.0D) entity.field_70179_y = 0.0D;
        if (y <= minY + 0.10D && entity.field_70181_x < 0.0D) entity.field_70181_x = 0.0D;
        if (y >= maxY - 0.10D && entity.field_70181_x > 0.0D) entity.field_70181_x = 0.0D;

        // Only out-of-bounds entities are moved, which avoids a position packet every tick for
        // players already inside.
        if (moved) {
            entity.field_70143_R = 0.0F;
            if (entity instanceof EntityPlayerMP) {
                EntityPlayerMP mp = (EntityPlayerMP) entity;
                mp.field_71135_a.func_147364_a(clampedX, clampedY, clampedZ, entity.field_70177_z, entity.field_70125_A);
            } else {
                entity.func_70107_b(clampedX, clampedY, clampedZ);
            }
        }
    }

    /**
     * The search uses the padded box, at least 0.35 and 0.25 beyond the walls, so entities
     * slightly outside are pulled back in.
     */
    private static void containEntities(EntityPlayerMP caster, CastJob c) {
        if (caster == null || c == null || caster.field_70170_p == null) return;
        World w = caster.field_70170_p;
        AxisAlignedBB box = getCoffinBox(c, Math.max(c.hitPadXZ, 0.35F), Math.max(c.hitPadY, 0.25F));
        List<EntityLivingBase> hits = w.func_72872_a(EntityLivingBase.class, box);
        for (int i = 0; i < hits.size(); i++) {
            EntityLivingBase e = hits.get(i);
            if (e == null || e.field_70128_L || e == caster) continue;
            // Every living entity in the box except the caster is kept inside.
            keepEntityInside(e, c);
        }
    }

    /**
     * Damages each living non-caster entity in the padded box once. If the locked target was not
     * among them, it is then hit by id, so the chosen target is still damaged after leaving the
     * box.
     */
    private static void damageInside(EntityPlayerMP caster, CastJob c) {
        if (caster == null || c == null || caster.field_70170_p == null) return;
        World w = caster.field_70170_p;
        AxisAlignedBB box = getCoffinBox(c, Math.max(c.hitPadXZ, 0.35F), Math.max(c.hitPadY, 0.25F));
        List<EntityLivingBase> hits = w.func_72872_a(EntityLivingBase.class, box);
        Set<Integer> damaged = new HashSet<Integer>();
        for (int i = 0; i < hits.size(); i++) {
            EntityLivingBase e = hits.get(i);
            if (e == null || e.field_70128_L || e == caster) continue;
            damageBlackCoffinTarget(caster, e, c);
            damaged.add(Integer.valueOf(e.func_145782_y()));
        }
        // Extra fallback: if the locked target was not in the box,
        // still apply the impact to that exact entity id.
        if (c.lockedEntityId >= 0 && !damaged.contains(Integer.valueOf(c.lockedEntityId))) {
            Entity locked = w.func_73045_a(c.lockedEntityId);
            if (locked instanceof EntityLivingBase && locked != caster && !locked.field_70128_L) {
                damageBlackCoffinTarget(caster, (EntityLivingBase) locked, c);
            }
        }
    }

    /**
     * A successful dodge skips all damage, including the body chip. Damage goes through combat
     * progress with the captured mastery; if that throws, a plain attack of at least 1 is used
     * instead. The body chip then runs independently.
     */
    private static void damageBlackCoffinTarget(EntityPlayerMP caster, EntityLivingBase target, CastJob c) {
        if (caster == null || target == null || c == null || target.field_70128_L || target == caster) return;
        float damage = getDamageForTarget(target, c);
        if (com.example.examplemod.server.HexAfterImageController.tryDodge(target, createBlackCoffinDamageSource(caster, c), damage)) return;

        try {
            HexTechCombatProgress.deal(c.mastery, DAMAGE, caster, target, damage, createBlackCoffinDamageSource(caster, c));
        } catch (Throwable ignored) {
            // Fall back to plain entity damage if the DBC path throws.
            try { target.func_70097_a(createBlackCoffinDamageSource(caster, c), Math.max(1.0F, damage)); } catch (Throwable ignored2) { }
        }

        // Players also lose a configured share of their DBC body.
        try { applyGuaranteedPlayerBodyChip(caster, target, c); } catch (Throwable ignored) { }
    }

    /**
     * Non-players take the cast damage as is. Players take it times the per-mode config
     * multiplier, with a negative multiplier treated as 0.
     */
    private static float getDamageForTarget(EntityLivingBase target, CastJob c) {
        if (c == null) return 0.0F;
        float damage = c.damage;
        if (!(target instanceof EntityPlayer)) return damage;

        float mult = ModConfig.blackCoffinPlayerDamageMultiplier;
        if (c.thirdFormMode) {
            mult = ModConfig.blackCoffinThirdFormPlayerDamageMultiplier;
        } else if (c.chantMode) {
            mult = ModConfig.blackCoffinChantPlayerDamageMultiplier;
        }
        if (mult < 0.0F) mult = 0.0F;
        return damage * mult;
    }

    /**
     * Removes a share of a player's DBC body directly from NBT. Example: max body 10,000 at 5%
     * gives 500, clamped to the configured min/max when positive, then to the current body; with
     * 300 left, the chip is 300. Both stores are reduced, and if the body ends at zero a 1-damage
     * hit through the DBC applier follows.
     */
    private static void applyGuaranteedPlayerBodyChip(EntityPlayerMP caster, EntityLivingBase target, CastJob c) {
        if (!(target instanceof EntityPlayer) || c == null) return;

        float percent = ModConfig.blackCoffinPlayerGuaranteedBodyPercent;
        if (c.thirdFormMode) {
            percent = ModConfig.blackCoffinThirdFormPlayerGuaranteedBodyPercent;
        } else if (c.chantMode) {
            percent = ModConfig.blackCoffinChantPlayerGuaranteedBodyPercent;
        }
        if (percent <= 0.0F) return;

        NBTTagCompound entityData = HexUnifiedNBT.entityData(target);
        if (entityData == null) return;
        NBTTagCompound persisted = null;
        if (entityData.func_150297_b("PlayerPersisted", 10)) {
            persisted = entityData.func_74775_l("PlayerPersisted");
        }

        double persistedBody = readBody(persisted);
        double entityBody = readBody(entityData);
        // The persisted body is preferred when it is positive.
        double body = persistedBody > 0.0D ? persistedBody : entityBody;
        if (body <= 0.0D) return;

        double persistedMax = readBodyMax(persisted);
        double entityMax = readBodyMax(entityData);
        double maxBody = Math.max(persistedMax, entityMax);
        double basis = maxBody > 0.0D ? maxBody : body;
        double chip = basis * percent;

        double min = Math.max(0.0D, ModConfig.blackCoffinPlayerGuaranteedBodyMin);
        double max = Math.max(0.0D, ModConfig.blackCoffinPlayerGuaranteedBodyMax);
        if (min > 0.0D && chip < min) chip = min;
        if (max > 0.0D && chip > max) chip = max;
        if (chip <= 0.0D) return;

        // The chip never exceeds the current body.
        if (chip > body) chip = body;

        boolean changed = false;
        changed |= subtractBodyChip(persisted, chip);
        changed |= subtractBodyChip(entityData, chip);
        if (!changed) return;

        // Puts the edited persisted compound back into the entity data.
        if (persisted != null) entityData.func_74782_a("PlayerPersisted", persisted);
        double nextPersisted = readBody(persisted);
        double nextEntity = readBody(entityData);
        // readBody returns −1 for a missing store, so a missing persisted value falls through to
        // the entity value.
        double next = nextPersisted >= 0.0D ? nextPersisted : nextEntity;
        if (next <= 0.0D && caster != null) {
            // Body reached zero: deal a token hit through the DBC damage path.
            try {
                DAMAGE.deal(caster, target, 1.0F, createBlackCoffinDamageSource(caster, c));
            } catch (Throwable ignored) { }
        }
    }

    /**
     * Returns −1 when the key is absent, unreadable or not finite.
     */
    private static double readBody(NBTTagCompound store) {
        if (store == null || !store.func_150297_b("jrmcBdy", 99)) return -1.0D;
        try {
            double body = store.func_74769_h("jrmcBdy");
            if (Double.isNaN(body) || Double.isInfinite(body)) return -1.0D;
            return body;
        } catch (Throwable ignored) {
            return -1.0D;
        }
    }

    /**
     * Subtracts the chip, flooring at 0 and capping near Integer.MAX_VALUE, and stores the result
     * as a float. It also flags the store as damaged and records the chip, at least 1, as the last
     * damage. Returns false when the key is absent or the body is not positive.
     */
    private static boolean subtractBodyChip(NBTTagCompound store, double chip) {
        if (store == null || chip <= 0.0D || !store.func_150297_b("jrmcBdy", 99)) return false;
        try {
            double body = store.func_74769_h("jrmcBdy");
            if (Double.isNaN(body) || Double.isInfinite(body) || body <= 0.0D) return false;
            double next = body - chip;
            if (next < 0.0D) next = 0.0D;
            if (next > 2.147E9D) next = 2.147E9D;
            store.func_74776_a("jrmcBdy", (float) next);
            store.func_74757_a("jrmcDamaged", true);
            store.func_74768_a("jrmcLastDamageReceived", (int) Math.min(Integer.MAX_VALUE, Math.max(1.0D, chip)));
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The variant label follows the cast mode. Without a caster, a stock vanilla damage source is
     * used.
     */
    private static DamageSource createBlackCoffinDamageSource(EntityPlayerMP caster, CastJob c) {
        String variant = "Normal";
        if (c != null && c.thirdFormMode) variant = "3rd Form";
        else if (c != null && c.chantMode) variant = "Chant";
        if (caster == null) return DamageSource.field_76376_m;
        return new HexSkillDamageSource("blackcoffin", caster, "Black Coffin", variant);
    }

    /**
     * Reads the first present max-body key in order. Returns 0 when none is present, which makes
     * the chip use the current body instead.
     */
    private static double readBodyMax(NBTTagCompound store) {
        if (store == null) return 0.0D;
        try {
            if (store.func_150297_b("jrmcBdyF", 99)) return store.func_74769_h("jrmcBdyF");
            if (store.func_150297_b("jrmcBdyMax", 99)) return store.func_74769_h("jrmcBdyMax");
            if (store.func_150297_b("jrmcBdyM", 99)) return store.func_74769_h("jrmcBdyM");
        } catch (Throwable ignored) { }
        return 0.0D;
    }

    /**
     * State of one held keybind charge. The aim stays NaN until the first update sets it.
     * lastAnimationBucket starts at −1, so the first bucket always sends.
     */
    private static final class HeldCastJob {
        UUID playerId;
        int dimension;
        boolean chantMode;
        boolean thirdFormMode;
        String[] incantationLines;
        int chantWarmupTicks;
        int chantLineInterval;
        int chantPreTriggerTicks;
        int chantIndex;
        long nextChantTick;
        long triggerReadyTick;
        boolean chantTriggerSent;
        /**
         * Server tick of the last hold update; the tick handler expires the record once more than
         * 20 ticks pass without one.
         */
        long lastRefreshTick;
        long createdTick;
        long lastChargeFxTick;
        /**
         * Last reported hold length; triggerCurrentHeldCast prefers it over the client's fallback
         * value.
         */
        int lastHoldTicks;
        int lastAnimationBucket = -1;
        double aimX = Double.NaN;
        double aimY = Double.NaN;
        double aimZ = Double.NaN;
        boolean hasAim;
    }

    /**
     * State of one queued cast, from charge through incantation, coffin placement, containment and
     * burst. The mastery snapshot is taken when the job object is built, and is passed to the
     * clash, structure and damage calls.
     */
    private static final class CastJob {
        final HexTechCombatProgress.Cast mastery = HexTechCombatProgress.capture();
        UUID playerId;
        int dimension;
        long castStartTick;
        long castEndTick;
        /**
         * burstTick and endTick are set when the coffin is placed.
         */
        long burstTick;
        long endTick;

        double range;
        float halfWidth;
        float halfDepth;
        float height;
        float damage;
        /**
         * Remaining strength against structure damage. It starts at damage × 1.5, 2 or 3 by mode,
         * and the coffin breaks when it drops below 0.
         */
        double structureBudget;

        int formTicks;
        int sealTicks;
        int burstTicks;
        int postSealTicks;
        float hitPadXZ;
        float hitPadY;
        boolean slowMode;
        boolean chantMode;
        boolean thirdFormMode;
        boolean incantationMode;
        String[] incantationLines;
        int chantWarmupTicks;
        int chantLineInterval;
        int chantPreTriggerTicks;
        int chantFinalLeadTicks;
        int chantIndex;
        long nextChantTick;
        boolean chantTriggerSent;
        /**
         * Long.MAX_VALUE until the trigger line is sent.
         */
        long chantLaunchTick;

        double aimX;
        double aimY;
        double aimZ;

        /**
         * −1 until a target is locked at placement; damageInside uses it for its fallback hit.
         */
        int lockedEntityId = -1;
        double lockX;
        double lockY;
        double lockZ;
        double centerX;
        double centerY;
        double centerZ;
        /**
         * coffinStarted marks placement; burstDone makes sure damage is dealt only once.
         */
        boolean coffinStarted;
        boolean burstDone;
        boolean renderCasterCoffin;
        boolean targetOnlyDamage;
        long createdTick;
        long nextContainTick;
    }

    /**
     * Every 5 ticks, sends each living player in every loaded world their level state.
     */
    private static void tickBlackCoffinLevelSync() {
        BLACK_COFFIN_LEVEL_SYNC_COUNTER++;
        if (BLACK_COFFIN_LEVEL_SYNC_COUNTER < 5) return; // ~4x/sec
        BLACK_COFFIN_LEVEL_SYNC_COUNTER = 0;
        MinecraftServer srv = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (srv == null || srv.field_71305_c == null) return;
        for (int i = 0; i < srv.field_71305_c.length; i++) {
            WorldServer ws = srv.field_71305_c[i];
            if (ws == null) continue;
            List<EntityPlayer> players = ws.field_73010_i;
            if (players == null || players.isEmpty()) continue;
            for (int j = 0; j < players.size(); j++) {
                EntityPlayer player = players.get(j);
                if (!(player instanceof EntityPlayerMP) || player.field_70128_L) continue;
                com.example.examplemod.api.HexBlackCoffinAPI.syncBlackCoffinLevelToClient((EntityPlayerMP) player);
            }
        }
    }

    /**
     * Registered once on the FML bus. On each server tick's END phase it runs the level sync, a
     * cooldown resync every 20 ticks, expiry of stale held records, then advancement of cast jobs.
     */
    public static final class TickHandler {
        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent evt) {
            if (evt.phase != TickEvent.Phase.END) return;
            tickBlackCoffinLevelSync();

            // Resync the remaining server cooldown to clients once per second.
            BLACK_COFFIN_COOLDOWN_SYNC_COUNTER++;
            if (BLACK_COFFIN_COOLDOWN_SYNC_COUNTER >= 20) {
                BLACK_COFFIN_COOLDOWN_SYNC_COUNTER = 0;
                try {
                    MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
                    // Walks the online player list, so each active cooldown is re-sent to its
                    // client once per second.
                    if (server != null && server.func_71203_ab() != null && server.func_71203_ab().field_72404_b != null) {
                        List<EntityPlayerMP> players = server.func_71203_ab().field_72404_b;
                        for (int playerIndex = 0; playerIndex < players.size(); playerIndex++) {
                            EntityPlayer player = players.get(playerIndex);
                            if (!(player instanceof EntityPlayerMP)) continue;
                            EntityPlayerMP p = (EntityPlayerMP) player;
                            if (p.field_70170_p == null || p.field_70170_p.field_72995_K) continue;
                            long now = getGlobalServerTick((WorldServer) p.field_70170_p);
                            String mode = getBlackCoffinCooldownMode(p, now);
                            if (mode != null) syncBlackCoffinCooldownToClient(p, mode, now);
                        }
                    }
                } catch (Throwable ignored) {
                    // A failing sync must not stop the cast processing below.
                }
            }


            synchronized (HELD_JOBS) {
                Iterator<HeldCastJob> it = HELD_JOBS.iterator();
                while (it.hasNext()) {
                    HeldCastJob h = it.next();
                    if (h == null) { it.remove(); continue; }
                    // A record whose world is gone, or whose player is missing or dead, is
                    // dropped.
                    WorldServer ws = FMLCommonHandler.instance().getMinecraftServerInstance().func_71218_a(h.dimension);
                    if (ws == null) { it.remove(); continue; }
                    EntityPlayerMP caster = findPlayer(ws, h.playerId);
                    if (caster == null || caster.field_70128_L) { it.remove(); continue; }
                    long now = ws.func_82737_E();
                    if (h.createdTick <= 0L) h.createdTick = now;
                    int configuredHeldLife = getBlackCoffinMaxJobLifeTicks();
                    // The configured cap is raised to at least the required life, and 0 disables
                    // the age check.
                    long maxHeldLife = configuredHeldLife > 0 ? Math.max(configuredHeldLife, getRequiredHeldJobLifeTicks(h)) : 0L;
                    if (maxHeldLife > 0L && now - h.createdTick > maxHeldLife) {
                        com.example.examplemod.server.HexCombatAnimationSync.cancel(caster, h.thirdFormMode ? SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_THIRD_FORM : SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_CHANT);
                        it.remove();
                        continue;
                    }
                    // Hold packets must refresh the record within 20 ticks. Otherwise it counts as
                    // released, and its charge animation is cancelled.
                    if (now - h.lastRefreshTick > 20L) {
                        com.example.examplemod.server.HexCombatAnimationSync.cancel(caster, h.thirdFormMode ? SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_THIRD_FORM : SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_CHANT);
                        it.remove();
                    }
                }
            }

            synchronized (JOBS) {
                // Cast jobs are the last step, so an empty list ends the tick early.
                if (JOBS.isEmpty()) return;
                Iterator<CastJob> it = JOBS.iterator();
                while (it.hasNext()) {
                    CastJob c = it.next();
                    if (c == null) { it.remove(); continue; }
                    WorldServer ws = FMLCommonHandler.instance().getMinecraftServerInstance().func_71218_a(c.dimension);
                    if (ws == null) { it.remove(); continue; }
                    EntityPlayerMP caster = findPlayer(ws, c.playerId);
                    if (caster == null || caster.field_70128_L) { it.remove(); continue; }
                    long now = ws.func_82737_E();
                    if (c.createdTick <= 0L) c.createdTick = c.castStartTick > 0L ? c.castStartTick : now;
                    int configuredJobLife = getBlackCoffinMaxJobLifeTicks();
                    long maxJobLife = configuredJobLife > 0 ? Math.max(configuredJobLife, getRequiredCastJobLifeTicks(c)) : 0L;
                    // Expired jobs are dropped without any FX.
                    if (maxJobLife > 0L && now - c.createdTick > maxJobLife) { it.remove(); continue; }

                    // During an incantation nothing else runs for the job. castEndTick is kept at
                    // most 5 ticks ahead, so once the launch tick passes the coffin forms within 5
                    // ticks.
                    if (c.incantationMode && !c.coffinStarted) {
                        tickChant(ws, caster, c, now);
                        if (!c.chantTriggerSent || now < c.chantLaunchTick) {
                            if (now >= c.castEndTick) c.castEndTick = now + 5L;
                            continue;
                        }
                    }

                    // Placement locks a target in the wider 0.72 cone from the caster's current
                    // view, centring the box so its bottom is at the target's feet. With no
                    // target, the box centres on the stored aim point.
                    if (!c.coffinStarted && now >= c.castEndTick) {
                        EntityLivingBase target = findTargetInFront(caster, c.range, 0.72D);
                        if (target != null) {
                            // The lock position is recorded at the target's feet.
                            c.lockedEntityId = target.func_145782_y();
                            c.lockX = target.field_70165_t;
                            c.lockY = target.field_70121_D.field_72338_b;
                            c.lockZ = target.field_70161_v;
                            c.centerX = target.field_70165_t;
                            c.centerY = target.field_70121_D.field_72338_b + c.height * 0.5D;
                            c.centerZ = target.field_70161_v;
                            // A caster close to the target shares one coffin with it.
                            if (shouldUseSharedCoffin(caster, target)) {
                                configureSharedCoffinBounds(caster, target, c);
                            }
                        } else {
                            c.centerX = c.aimX;
                            c.centerY = c.aimY;
                            c.centerZ = c.aimZ;
                            c.lockX = c.aimX;
                            c.lockY = c.aimY - c.height * 0.5D;
                            c.lockZ = c.aimZ;
                        }
                        String clashId = c.thirdFormMode ? "black_coffin_third_form" : c.chantMode ? "black_coffin_chant" : "black_coffin";
                        // Losing the native energy clash cancels the cast silently; the cooldown
                        // and Ki were already spent.
                        if (HexNativeEnergyClash.loses(c.mastery, caster, clashId,
                                c.centerX, c.centerY, c.centerZ,
                                c.centerX, c.centerY, c.centerZ,
                                Math.max(c.halfWidth, c.halfDepth), c.damage)) {
                            it.remove();
                            continue;
                        }
                        // Example: normal damage 400 gives a structure budget of 600. The budget
                        // is never below 1.
                        c.structureBudget = Math.max(1.0D, c.damage * (c.thirdFormMode ? 3.0D : c.chantMode ? 2.0D : 1.5D));
                        c.coffinStarted = true;
                        // Normal bursts 22 ticks after placement and ends 8 + 2 ticks later. Chant
                        // bursts after 312 ticks and 3rd Form after 382.
                        c.burstTick = now + c.formTicks + c.sealTicks + c.postSealTicks;
                        c.endTick = c.burstTick + c.burstTicks + 2L;

                        com.example.examplemod.server.HexCombatAnimationSync.cast(
                                caster,
                                c.thirdFormMode ? SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_THIRD_FORM : c.chantMode ? SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_CHANT : SwordSkillAnimationTypes.TYPE_BLACK_COFFIN_NORMAL,
                                c.thirdFormMode ? 1.0f : c.chantMode ? 0.88f : 0.70f
                        );
                        broadcastDischarge(ws, caster, c.centerX, c.centerY, c.centerZ);
                        broadcastCoffin(ws, c.centerX, c.centerY, c.centerZ, c.halfWidth, c.halfDepth, c.height, c.formTicks, c.sealTicks, c.postSealTicks, c.burstTicks);
                        ws.func_72908_a(c.centerX, c.centerY, c.centerZ, "hexcolortext:black_coffin_fill", 0.95F, 1.0F);
                    }

                    // Before the burst, structure damage each tick spends the budget. If it falls
                    // below zero, the coffin breaks with break FX and sound, and no damage is
                    // dealt.
                    if (c.coffinStarted && !c.burstDone && now < c.burstTick) {
                        c.structureBudget = HexNativeEnergyClash.damageStructure(c.mastery, caster,
                                c.centerX, c.centerY, c.centerZ,
                                c.halfWidth, c.height * 0.5D, c.halfDepth, c.structureBudget);
                        if (c.structureBudget < 0.0D) {
                            broadcastCoffin(ws, c.centerX, c.centerY, c.centerZ, c.halfWidth, c.halfDepth, c.height, -1, 0, 0, 0);
                            ws.func_72908_a(c.centerX, c.centerY, c.centerZ, "random.glass", 1.0F, 0.7F);
                            it.remove();
                            continue;
                        }
                    }

                    // Containment runs every tick until endTick, or on the configured interval
                    // when optimisation is on.
                    if (c.coffinStarted && now < c.endTick && (!ModConfig.blackCoffinServerOptimization || c.nextContainTick <= 0L || now >= c.nextContainTick)) {
                        containEntities(caster, c);
                        c.nextContainTick = now + getBlackCoffinContainIntervalTicks();
                    }

                    // Damage happens once, on the first tick at or after burstTick; containment
                    // keeps running until endTick.
                    if (c.coffinStarted && !c.burstDone && now >= c.burstTick) {
                        c.burstDone = true;
                        damageInside(caster, c);
                        ws.func_72908_a(c.centerX, c.centerY, c.centerZ, "hexcolortext:black_coffin_impact", 1.0F, 1.0F);
                    }

                    if (c.coffinStarted && now >= c.endTick) it.remove();
                }
            }
        }
    }
}
