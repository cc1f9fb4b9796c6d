package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWishBuffSync;
import com.example.examplemod.network.PacketNativeShenronUpgradeRequest;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Rewards of the dragon wishes: Haki and Sword Style EXP, JRMC Training Points, and the
 * dragon's blessing, a timed raise of the six core JRMC attributes.
 *
 * <p>The blessing is kept in PlayerPersisted.HexColorText.DragonWishBuff (Amount, Remaining
 * ticks, and the Applied amount per attribute) and counted down on the player's server tick;
 * when it runs out the applied amounts are taken back off the attributes. The player's HUD is told
 * when the blessing starts, changes and ends, and every ten seconds while it lasts (so a rejoined
 * client shows it too).</p>
 */
public final class DragonWishRewardHandler {

    private static final String SECTION_BUFF = "DragonWishBuff";
    static final String TAG_AMOUNT = "Amount";
    static final String TAG_REMAINING = "Remaining";
    private static final String TAG_APPLIED = "Applied";

    private static final String KEY_TP = "jrmcTpint";
    private static final String[] STAT_KEYS = {"jrmcStrI", "jrmcDexI", "jrmcCnsI", "jrmcWilI", "jrmcMndI", "jrmcSpiI"};
    private static final String REASON = "dragon_wish";

    private static Method jrmGetInt;
    private static Method jrmSetInt;
    private static boolean jrmScanned;

    public DragonWishRewardHandler() {}

    /** Haki EXP goes to the highest unlocked Haki track (to Armament's awakening while it is locked). */
    public static void grantHakiAndSwordExp(EntityPlayerMP player, long hakiExp, long swordExp, String dragonName) {
        if (!isServerPlayer(player)) return;
        long haki = Math.max(0L, hakiExp);
        long sword = Math.max(0L, swordExp);
        if (haki <= 0L && sword <= 0L) return;
        String dragon = dragonName(dragonName);
        if (!HakiMasteryData.isSystemEnabled(player)) {
            send(player, "§e[" + dragon + "] Your Haki training has not begun, so the mastery experience could not take hold.");
            return;
        }
        if (haki > 0L) {
            String track = HakiMasteryData.highestUnlockedTrack(player);
            if (track == null) {
                HakiProgressionAwarder.awardArmamentAwakeningExp(player, haki, REASON);
            } else {
                HakiProgressionAwarder.awardTrackExp(player, track, haki, REASON);
            }
        }
        if (sword > 0L) {
            HakiProgressionAwarder.awardSwordStyleExp(player, sword, REASON);
        }
        send(player, "§6[" + dragon + "] §a+" + haki + " Haki EXP §7and §a+" + sword + " Sword Style EXP§a.");
    }

    public static boolean grantTp(EntityPlayerMP player, int tp, String dragonName) {
        if (!isServerPlayer(player) || tp <= 0 || !ensureJrm()) return false;
        Integer current = getJrmInt(player, KEY_TP);
        if (current == null) return false;
        long next = Math.min(Integer.MAX_VALUE, Math.max(0L, current.intValue()) + tp);
        if (!setJrmInt(player, KEY_TP, (int) next)) return false;
        send(player, "§6[" + dragonName(dragonName) + "] §a+" + tp + " Training Points§a.");
        return true;
    }

    /**
     * Raises the core attributes by {@code amount} for {@code durationTicks}. With {@code stack} the
     * amount and duration add onto a running blessing; otherwise the stronger amount and the longer
     * remaining time are kept.
     */
    public static boolean grantStatBuff(EntityPlayerMP player, boolean stack, int amount, int durationTicks) {
        if (!isServerPlayer(player) || amount <= 0 || durationTicks <= 0) return false;
        if (!statsReachable(player)) {
            send(player, "§c[Dragon Wish] Your core attributes could not be reached; the blessing was not granted.");
            return false;
        }
        NBTTagCompound buff = raiseTimed(player, SECTION_BUFF, stack, amount, durationTicks);
        if (buff == null) return false;
        int newAmount = buff.func_74762_e(TAG_AMOUNT);
        int newRemaining = buff.func_74762_e(TAG_REMAINING);
        syncHud(player, newAmount, newRemaining);

        send(player, "§6[Dragon Wish] §aYour core attributes rise by §f+" + newAmount + " §afor §f"
                + formatDuration(newRemaining) + "§a.");
        return true;
    }

    /** Whether JRMCore's core attributes of the player can be read and written. */
    static boolean statsReachable(EntityPlayer player) {
        return ensureJrm() && getJrmInt(player, STAT_KEYS[0]) != null;
    }

    /**
     * Raises the core attributes for a timed bonus kept in the PlayerPersisted section (Amount, Remaining,
     * Applied), with the same rule as {@link #grantStatBuff}; returns the section, or null when it can't be kept.
     */
    static NBTTagCompound raiseTimed(EntityPlayer player, String section, boolean stack, int amount, int durationTicks) {
        NBTTagCompound buff = HexUnifiedNBT.persistentSectionWithLegacy(player, section, null, true);
        if (buff == null) return null;

        int remaining = Math.max(0, buff.func_74762_e(TAG_REMAINING));
        int oldAmount = remaining > 0 ? Math.max(0, buff.func_74762_e(TAG_AMOUNT)) : 0;
        int[] applied = readApplied(buff);
        long wanted = stack ? (long) oldAmount + amount : Math.max(oldAmount, amount);
        int newAmount = (int) Math.min(Integer.MAX_VALUE, wanted);
        int delta = newAmount - oldAmount;

        if (delta > 0) {
            for (int i = 0; i < STAT_KEYS.length; i++) {
                Integer value = getJrmInt(player, STAT_KEYS[i]);
                if (value == null) continue;
                long raised = Math.min(Integer.MAX_VALUE, (long) value.intValue() + delta);
                if (setJrmInt(player, STAT_KEYS[i], (int) raised)) {
                    applied[i] = (int) Math.min(Integer.MAX_VALUE, applied[i] + (raised - value.intValue()));
                }
            }
        }
        long newRemaining = stack ? (long) remaining + durationTicks : Math.max(remaining, durationTicks);
        buff.func_74768_a(TAG_AMOUNT, newAmount);
        buff.func_74768_a(TAG_REMAINING, (int) Math.min(Integer.MAX_VALUE, newRemaining));
        buff.func_74783_a(TAG_APPLIED, applied);
        return buff;
    }

    /**
     * Redeems one wish token of {@link com.example.examplemod.compat.DbcHakiWishIntegration} (even metas
     * Shenron, odd metas Porunga): skill tokens through {@link DragonSkillWishHandler#grantFallbackToken}, the
     * picker wishes (metas 14-23) by opening their picker, the rest through their grant methods.
     * @return true when the token is used up
     */
    public static boolean redeemToken(EntityPlayerMP player, int meta) {
        if (!isServerPlayer(player) || meta < 0) return false;
        if (DragonSkillWishHandler.familyForMeta(meta) != DragonSkillWishHandler.FAMILY_NONE) {
            return DragonSkillWishHandler.grantFallbackToken(player, meta);
        }
        int dragonIndex = meta & 1;
        String dragon = dragonIndex == 1 ? "Porunga" : "Shenron";
        if (meta >= 14 && meta <= 23) {
            if (!DragonSkillWishHandler.beginGuiWish(player, meta, dragonIndex)) return false;
            DragonSkillWishHandler.markConsumedFallbackGuiWish(player, meta);
            return true;
        }
        switch (meta) {
            case 0: case 1:
                grantHakiAndSwordExp(player, ModConfig.dragonBallWishPorungaHakiExp,
                        ModConfig.dragonBallWishPorungaSwordExp, dragon);
                return HakiMasteryData.isSystemEnabled(player);
            case 2: case 3:
                return grantStatBuff(player, false, ModConfig.dragonBallWishPorungaStatAmount, 8400);
            case 4: case 5:
                return grantTp(player, ModConfig.dragonBallWishPorungaTp, dragon);
            case 24: case 25:
                return HexExtraStorage.grantWish(player, dragonIndex, dragon);
            case 26: case 27:
                return DragonRacialFormWishHandler.grantRacialForm(player, dragonIndex);
            case 28: case 29:
                return DragonRacialFormWishHandler.grantFormMastery(player, dragonIndex);
            case 36: case 37:
                return DragonInventoryRepairWish.repairInventory(player) > 0;
            case 64: case 65:
                return HexTechniqueLibraryAccess.wish(player, dragonIndex);
            default:
                return false;
        }
    }

    /** Finishes a pending native Shenron upgrade roll; applies the Durability wish's slower wear; counts the blessing down and takes it back when it runs out. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        if (!isServerPlayer(player)) return;
        PacketNativeShenronUpgradeRequest.tickPending(player);
        DragonWeaponWishHandler.tickDurability(player);
        NBTTagCompound buff = tickTimed(player, SECTION_BUFF);
        if (buff == null) return;
        boolean any = takeBackTimed(player, SECTION_BUFF, buff);
        syncHud(player, 0, 0);
        if (any) send(player, "§6[Dragon Wish] §7The dragon's blessing fades.");
    }

    /** Counts a timed bonus down by one tick; returns its section once it has run out, else null. */
    static NBTTagCompound tickTimed(EntityPlayer player, String section) {
        NBTTagCompound buff = HexUnifiedNBT.persistentSectionWithLegacy(player, section, null, false);
        if (buff == null) return null;
        int remaining = buff.func_74762_e(TAG_REMAINING) - 1;
        if (remaining > 0) {
            buff.func_74768_a(TAG_REMAINING, remaining);
            return null;
        }
        return buff;
    }

    /** Takes a timed bonus's amounts back off the attributes and removes its section; true when any were taken back. */
    static boolean takeBackTimed(EntityPlayer player, String section, NBTTagCompound buff) {
        int[] applied = readApplied(buff);
        boolean any = false;
        if (ensureJrm()) {
            for (int i = 0; i < STAT_KEYS.length; i++) {
                if (applied[i] <= 0) continue;
                Integer value = getJrmInt(player, STAT_KEYS[i]);
                if (value == null) continue;
                setJrmInt(player, STAT_KEYS[i], Math.max(0, value.intValue() - applied[i]));
                any = true;
            }
        }
        NBTTagCompound persisted = HexUnifiedNBT.peekRawPlayerPersisted(player);
        if (persisted != null && persisted.func_150297_b(HexUnifiedNBT.TAG_ROOT, 10)) {
            persisted.func_74775_l(HexUnifiedNBT.TAG_ROOT).func_82580_o(section);
        }
        return any;
    }

    private static void syncHud(EntityPlayerMP player, int amount, int remainingTicks) {
        if (HexFracNet.CHANNEL == null) return;
        try {
            HexFracNet.CHANNEL.sendTo(new PacketDragonWishBuffSync(amount, remainingTicks), player);
        } catch (Throwable ignored) {
        }
    }

    private static int[] readApplied(NBTTagCompound buff) {
        int[] out = new int[STAT_KEYS.length];
        int[] stored = buff.func_74759_k(TAG_APPLIED);
        if (stored != null) {
            for (int i = 0; i < out.length && i < stored.length; i++) out[i] = Math.max(0, stored[i]);
        }
        return out;
    }

    private static boolean ensureJrm() {
        if (jrmScanned) return jrmGetInt != null && jrmSetInt != null;
        jrmScanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            jrmGetInt = helper.getMethod("getInt", EntityPlayer.class, String.class);
            jrmSetInt = helper.getMethod("setInt", int.class, EntityPlayer.class, String.class);
        } catch (Throwable ignored) {
            jrmGetInt = null;
            jrmSetInt = null;
        }
        return jrmGetInt != null && jrmSetInt != null;
    }

    /** The JRMC integer, or null when JRMCore cannot be asked. */
    private static Integer getJrmInt(EntityPlayer player, String key) {
        if (!ensureJrm()) return null;
        try {
            Object value = jrmGetInt.invoke(null, player, key);
            return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean setJrmInt(EntityPlayer player, String key, int value) {
        if (!ensureJrm()) return false;
        try {
            jrmSetInt.invoke(null, value, player, key);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    static String formatDuration(int ticks) {
        int seconds = Math.max(0, ticks) / 20;
        int minutes = seconds / 60;
        seconds %= 60;
        if (minutes <= 0) return seconds + "s";
        return seconds == 0 ? minutes + "m" : minutes + "m " + seconds + "s";
    }

    private static String dragonName(String name) {
        return name == null || name.length() == 0 ? "Dragon Wish" : name;
    }

    private static boolean isServerPlayer(EntityPlayer player) {
        return player != null && player.field_70170_p != null && !player.field_70170_p.field_72995_K;
    }

    private static void send(EntityPlayer player, String message) {
        try {
            player.func_145747_a(new ChatComponentText(message));
        } catch (Throwable ignored) {
        }
    }
}
