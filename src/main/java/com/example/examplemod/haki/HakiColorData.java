/*
 * Keeps per-player haki colors for three forms in a nested compound inside the player's persisted
 * data, and reads them back with a default when nothing is stored. A separate client-side cache,
 * keyed by entity id and filled by syncClient, holds the colors used on the client. The form
 * number picks the slot: 3 or more is conqueror, 2 is ryuo, and anything lower (including 0 and
 * negatives) is armament. writeSnapshot packs the server-side values with the entity id, in the
 * shape syncClient takes, and deriveAccent lightens a color toward white.
 */
package com.example.examplemod.haki;

import com.example.examplemod.util.HexUnifiedNBT;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public final class HakiColorData {
    public static final String TAG_COLORS = "HakiColors";
    public static final String TAG_ARMAMENT = "Armament";
    public static final String TAG_RYUO = "Ryuo";
    public static final String TAG_CONQUEROR = "Conqueror";

    public static final int DEFAULT_ARMAMENT = 0x75659B;
    public static final int DEFAULT_RYUO = 0x8CFFF0;
    public static final int DEFAULT_CONQUEROR = 0xFF245F;

    /**
     * Maps an entity id to {armament, ryuo, conqueror}, each already masked to 24 bits; an entry
     * stays until clearClient removes it or syncClient replaces it.
     */
    private static final Map<Integer, int[]> CLIENT_COLORS = new HashMap<Integer, int[]>();

    private HakiColorData() {
    }

    /**
     * Reads with create set to false, so a player with no stored colors gets the form's default
     * and no tags are added to their data; a stored value is masked to 24 bits on read.
     */
    public static int getColor(EntityPlayer player, int form) {
        NBTTagCompound colors = colors(player, false);
        if (form >= 3) {
            return colors != null && colors.func_150297_b(TAG_CONQUEROR, 99) ? sanitize(colors.func_74762_e(TAG_CONQUEROR)) : DEFAULT_CONQUEROR;
        }
        if (form >= 2) {
            return colors != null && colors.func_150297_b(TAG_RYUO, 99) ? sanitize(colors.func_74762_e(TAG_RYUO)) : DEFAULT_RYUO;
        }
        return colors != null && colors.func_150297_b(TAG_ARMAMENT, 99) ? sanitize(colors.func_74762_e(TAG_ARMAMENT)) : DEFAULT_ARMAMENT;
    }

    /**
     * Reads only the synced cache and never NBT, so until syncClient has run for this entity id,
     * the defaults are returned.
     */
    public static int getClientColor(EntityPlayer player, int form) {
        if (player == null) return defaultForMode(form);
        int[] colors = CLIENT_COLORS.get(Integer.valueOf(player.func_145782_y()));
        if (colors == null) return defaultForMode(form);
        if (form >= 3) return colors[2];
        if (form >= 2) return colors[1];
        return colors[0];
    }

    /**
     * Builds any missing compounds on the way; if the player is null or no persisted compound is
     * available, nothing is written.
     */
    public static void setColors(EntityPlayer player, int armament, int ryuo, int conqueror) {
        NBTTagCompound colors = colors(player, true);
        if (colors == null) return;
        colors.func_74768_a(TAG_ARMAMENT, sanitize(armament));
        colors.func_74768_a(TAG_RYUO, sanitize(ryuo));
        colors.func_74768_a(TAG_CONQUEROR, sanitize(conqueror));
    }

    public static int getArmament(EntityPlayer player) {
        return getColor(player, 1);
    }

    public static int getRyuo(EntityPlayer player) {
        return getColor(player, 2);
    }

    public static int getConqueror(EntityPlayer player) {
        return getColor(player, 3);
    }

    /**
     * A null player is written with EntityId -1, which syncClient ignores because it drops
     * negative ids; that player's colors come out as the defaults.
     */
    public static void writeSnapshot(EntityPlayer player, NBTTagCompound out) {
        if (out == null) return;
        out.func_74768_a("EntityId", player == null ? -1 : player.func_145782_y());
        out.func_74768_a("HakiColorArmament", getArmament(player));
        out.func_74768_a("HakiColorRyuo", getRyuo(player));
        out.func_74768_a("HakiColorConqueror", getConqueror(player));
    }

    public static void syncClient(int entityId, int armament, int ryuo, int conqueror) {
        if (entityId < 0) return;
        CLIENT_COLORS.put(Integer.valueOf(entityId), new int[] {
            sanitize(armament), sanitize(ryuo), sanitize(conqueror)
        });
    }

    public static void clearClient(int entityId) {
        CLIENT_COLORS.remove(Integer.valueOf(entityId));
    }

    /**
     * Lifts toward white by 28%, 38% or 48% by form; e.g. 0x75659B at form 1 gives red
     * 117+138*0.28=155.64→156, green 101+154*0.28=144.12→144 and blue 155+100*0.28=183, so
     * 0x9C90B7.
     */
    public static int deriveAccent(int chosenColor, int form) {
        chosenColor = sanitize(chosenColor);
        float lift = form >= 3 ? 0.48F : form >= 2 ? 0.38F : 0.28F;
        return blend(chosenColor, 0xFFFFFF, lift);
    }

    public static int defaultForMode(int form) {
        if (form >= 3) return DEFAULT_CONQUEROR;
        if (form >= 2) return DEFAULT_RYUO;
        return DEFAULT_ARMAMENT;
    }

    /**
     * Interpolates each 8-bit channel linearly with amount clamped to [0,1]; since both ends lie
     * in 0..255, each rounded channel does too, so the packed result fits in 24 bits.
     */
    private static int blend(int from, int to, float amount) {
        if (amount < 0F) amount = 0F;
        if (amount > 1F) amount = 1F;
        int fr = (from >> 16) & 0xFF;
        int fg = (from >> 8) & 0xFF;
        int fb = from & 0xFF;
        int tr = (to >> 16) & 0xFF;
        int tg = (to >> 8) & 0xFF;
        int tb = to & 0xFF;

        int r = Math.round(fr + (tr - fr) * amount);
        int g = Math.round(fg + (tg - fg) * amount);
        int b = Math.round(fb + (tb - fb) * amount);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Drops the top byte, so 0xFF123456 becomes 0x123456 and negative ints become valid RGB.
     */
    private static int sanitize(int rgb) {
        return rgb & 0xFFFFFF;
    }

    /**
     * Walks persisted data → "HexColorText" → TAG_COLORS; with create false it returns null at the
     * first missing level, and with create true it adds an empty compound at each missing level.
     */
    private static NBTTagCompound colors(EntityPlayer player, boolean create) {
        if (player == null) return null;
        NBTTagCompound persisted = create ? HexUnifiedNBT.ensureRawPlayerPersisted(player) : HexUnifiedNBT.peekRawPlayerPersisted(player);
        if (persisted == null) return null;
        if (!persisted.func_150297_b("HexColorText", 10)) {
            if (!create) return null;
            persisted.func_74782_a("HexColorText", new NBTTagCompound());
        }
        NBTTagCompound hexText = persisted.func_74775_l("HexColorText");
        if (!hexText.func_150297_b(TAG_COLORS, 10)) {
            if (!create) return null;
            hexText.func_74782_a(TAG_COLORS, new NBTTagCompound());
        }
        return hexText.func_74775_l(TAG_COLORS);
    }
}
