package com.example.examplemod.api;

import com.example.examplemod.ModConfig;
import com.example.examplemod.entity.EntityHexDragon;
import com.example.examplemod.util.HexUnifiedNBT;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Central helper for sidecar skill gates.
 *
 * <p>All gated skills are stored under:</p>
 * <pre>
 * PlayerPersisted.HexColorText.CustomSkills.&lt;SkillNbtKey&gt;
 * </pre>
 *
 * <p>The value is an int power/unlock level. Missing or 0 means locked.</p>
 */
public final class HexSkillNBT {
    public static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    public static final String TAG_HEX_SKILLS = "HexSkills";

    public static final String TAG_DF_NORMAL = "DragonFistNormal";
    public static final String TAG_DF_RUSH = "DragonFistRush";
    public static final String TAG_DF_LOOP = "DragonFistLoop";
    public static final String TAG_DF_BLAST = "DragonFistBlast";

    public static final String TAG_BLACKHOLE = "Blackhole";
    public static final String TAG_STARDUST_BREAKER = "StardustBreaker";
    public static final String TAG_KI_DEFLECTION = "KiDeflection";
    public static final String TAG_PERFECT_GUARD = "PerfectGuard";

    public static final String TAG_FLASH_COUNTER = "FlashCounter";

    public static final String TAG_TRANSFORMATION_BURST = "TransformationBurst";

    public static final String TAG_AFTER_IMAGE = "AfterImage";

    public static final String TAG_AFTER_IMAGE_STRIKE = "AfterImageStrike";

    public static final String TAG_PHANTOM_BEAM = "PhantomBeamBlast";
    public static final String TAG_PHANTOM_STEP = "PhantomStep";
    public static final String TAG_DIMENSIONAL_BARRAGE = "DimensionalBarrage";
    public static final String TAG_CELESTIAL_LANCE = "CelestialLance";
    public static final String TAG_VOID_SEVERANCE = "VoidSeverance";
    public static final String TAG_ASTRAL_CATACLYSM = "AstralCataclysm";
    public static final String TAG_PHANTOM_AEGIS = "PhantomAegis";
    public static final String TAG_SINGULARITY_REVERSAL = "SingularityReversal";

    public static final String TAG_GRAPPLE_HOLD = "GrappleHold";
    public static final String TAG_GRAPPLE_THROW = "GrappleThrow";
    public static final String TAG_GRAPPLE_SLAM = "GrappleSlam";

    private static final Set<String> SESSION_LOCKED_MESSAGES = new HashSet<String>();

    private HexSkillNBT() {}

    public static boolean canUseDragonFist(EntityPlayer player, byte method) {
        if (!ModConfig.dragonBallSkillWishUnlocks
                && !ModConfig.dragonFistRequireNbtUnlock) return true;
        return getDragonFistLevel(player, method) > 0;
    }

    public static boolean requireDragonFist(EntityPlayer player,
                                            byte method,
                                            boolean notify) {
        if (canUseDragonFist(player, method)) return true;
        if (notify) sendLocked(player, "Dragon Fist " + dragonFistDisplayName(method), dragonFistKey(method));
        return false;
    }

    public static int getDragonFistLevel(EntityPlayer player, String method) {
        return getSkillLevel(player, dragonFistKey(method));
    }

    public static int getDragonFistLevel(EntityPlayer player, byte method) {
        return getSkillLevel(player, dragonFistKey(method));
    }

    public static int setDragonFistLevel(EntityPlayer player, String method, int level) {
        return setSkillLevel(player, dragonFistKey(method), level);
    }

    public static int setDragonFistLevel(EntityPlayer player, byte method, int level) {
        return setSkillLevel(player, dragonFistKey(method), level);
    }

    public static boolean canUseGrappleHold(EntityPlayer player) {
        return (!ModConfig.dragonBallSkillWishUnlocks
                && !ModConfig.grappleRequireNbtUnlock)
                || getSkillLevel(player, TAG_GRAPPLE_HOLD) > 0;
    }

    public static boolean canUseGrappleThrow(EntityPlayer player) {
        return (!ModConfig.dragonBallSkillWishUnlocks
                && !ModConfig.grappleRequireNbtUnlock)
                || getSkillLevel(player, TAG_GRAPPLE_THROW) > 0;
    }

    public static boolean canUseGrappleSlam(EntityPlayer player) {
        return (!ModConfig.dragonBallSkillWishUnlocks
                && !ModConfig.grappleRequireNbtUnlock)
                || getSkillLevel(player, TAG_GRAPPLE_SLAM) > 0;
    }

    public static boolean requireGrappleHold(EntityPlayer player, boolean notify) {
        if (canUseGrappleHold(player)) return true;
        if (notify) sendGrappleLocked(player);
        return false;
    }

    public static boolean requireGrappleThrow(EntityPlayer player, boolean notify) {
        if (canUseGrappleThrow(player)) return true;
        if (notify) sendGrappleLocked(player);
        return false;
    }

    public static boolean requireGrappleSlam(EntityPlayer player, boolean notify) {
        if (canUseGrappleSlam(player)) return true;
        if (notify) sendGrappleLocked(player);
        return false;
    }

    public static int getGrappleLevel(EntityPlayer player, String part) {
        return getSkillLevel(player, grappleKey(part));
    }

    public static int setGrappleLevel(EntityPlayer player, String part, int level) {
        return setSkillLevel(player, grappleKey(part), level);
    }

    public static int getSkillLevel(EntityPlayer player, String key) {
        NBTTagCompound skills = hexSkills(player, false);
        if (skills == null || key == null || key.length() <= 0) return 0;
        try {
            return skills.func_74762_e(key);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static int setSkillLevel(EntityPlayer player, String key, int level) {
        if (key == null || key.length() <= 0) return 0;
        NBTTagCompound skills = hexSkills(player, true);
        if (skills == null) return 0;
        int safe = Math.max(0, level);
        try {
            if (safe <= 0) skills.func_82580_o(key);
            else skills.func_74768_a(key, safe);
        } catch (Throwable ignored) {}
        return safe;
    }

    public static String dragonFistKey(String method) {
        String m = method == null ? "" : method.toLowerCase();
        if ("rush".equals(m) || "xeno".equals(m)
                || "xv2".equals(m) || "dragon".equals(m)) return TAG_DF_RUSH;
        if ("loop".equals(m) || "freeze".equals(m)
                || "circle".equals(m)) return TAG_DF_LOOP;
        if ("blast".equals(m) || "beam".equals(m)
                || "turn".equals(m)) return TAG_DF_BLAST;
        return TAG_DF_NORMAL;
    }

    public static String dragonFistKey(byte method) {
        if (method == EntityHexDragon.METHOD_RUSH) return TAG_DF_RUSH;
        if (method == EntityHexDragon.METHOD_LOOP) return TAG_DF_LOOP;
        if (method == EntityHexDragon.METHOD_BLAST) return TAG_DF_BLAST;
        return TAG_DF_NORMAL;
    }

    public static String dragonFistDisplayName(byte method) {
        if (method == EntityHexDragon.METHOD_RUSH) return "Rush";
        if (method == EntityHexDragon.METHOD_LOOP) return "Loop";
        if (method == EntityHexDragon.METHOD_BLAST) return "Blast";
        return "Normal";
    }

    public static String grappleKey(String part) {
        String p = part == null ? "" : part.toLowerCase();
        if ("throw".equals(p) || "release".equals(p)) return TAG_GRAPPLE_THROW;
        if ("slam".equals(p) || "smash".equals(p)
                || "followup".equals(p) || "follow-up".equals(p))
            return TAG_GRAPPLE_SLAM;
        return TAG_GRAPPLE_HOLD;
    }

    private static NBTTagCompound hexSkills(EntityPlayer player, boolean create) {
        return HexUnifiedNBT.persistentSectionWithLegacy(player,
                "CustomSkills", "HexSkills",
                create);
    }

    private static void sendLocked(EntityPlayer player,
                                   String displayName,
                                   String nbtKey) {
        if (player == null) return;
        if (hasSeenLockedThisLogin(player, "skill:" + String.valueOf(nbtKey))) return;
        try {
            if (ModConfig.dragonBallSkillWishUnlocks && nbtKey != null
                    && nbtKey.startsWith("DragonFist")) {
                player.func_145747_a(new ChatComponentText(
                        "§c[Skills] §f" + displayName
                                + " §cis locked. §7Wish to §aShenron§7 or §aPorunga§7 for Dragon Fist; repeat wishes unlock its next version."));
            } else {
                player.func_145747_a(new ChatComponentText(
                        "§c[Skills] §f" + displayName
                                + " §cis locked. §7Set §bPlayerPersisted.HexColorText.CustomSkills."
                                + nbtKey + " §7to §a1+§7."));
            }
        } catch (Throwable ignored) {}
    }

    private static void sendGrappleLocked(EntityPlayer player) {
        if (player == null) return;
        if (hasSeenLockedThisLogin(player, "skill:grapple")) return;
        try {
            if (ModConfig.dragonBallSkillWishUnlocks) {
                player.func_145747_a(new ChatComponentText(
                        "§c[Skills] §fGrapple §cis locked. §7Wish to §aShenron§7 or §aPorunga§7 for Grapple; repeat wishes unlock Hold, Throw, then Slam."));
            } else {
                player.func_145747_a(new ChatComponentText(
                        "§c[Skills] §fGrapple §cis locked. §7Set §bPlayerPersisted.HexColorText.CustomSkills.GrappleHold§7, §bGrappleThrow§7, and §bGrappleSlam §7to §a1+§7."));
            }
        } catch (Throwable ignored) {}
    }

    /** Returns true if this lock message was already shown to this player entity; records it otherwise. */
    private static boolean hasSeenLockedThisLogin(EntityPlayer player, String group) {
        if (player == null || group == null) return false;
        String uuid = safeUuid(player);
        if (uuid == null || uuid.length() <= 0) uuid = player.func_70005_c_();
        String key = uuid + "#" + player.func_145782_y() + "#" + group;
        synchronized (SESSION_LOCKED_MESSAGES) {
            if (SESSION_LOCKED_MESSAGES.contains(key)) return true;
            SESSION_LOCKED_MESSAGES.add(key);
            return false;
        }
    }

    private static String safeUuid(EntityPlayer player) {
        if (player == null) return "";
        try {
            UUID uuid = player.func_110124_au();
            return uuid == null ? "" : uuid.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }
}
