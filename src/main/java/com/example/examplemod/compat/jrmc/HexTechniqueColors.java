/*
 * Stores per-player colour choices for the technique ids listed in supported, under
 * PlayerPersisted/HexTechniqueColors, where -1 means unset and RAINBOW is a special marker. get
 * validates stored values, and save writes or clears a value for a one-based slot, then asks the
 * bridge to refresh the native colour. open sends a slot's current colour to the client.
 * nearestNative maps any RGB to an index of JRMC's 31-entry tech palette, read once by reflection
 * or taken from FALLBACK, and forStyle maps effect styles to a technique's stored colour.
 */
package com.example.examplemod.compat.jrmc;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexAttack3DFX;
import com.example.examplemod.network.PacketTechColorOpen;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/** Per-player colour settings for supported techniques, stored in persisted entity data. */
public final class HexTechniqueColors {
    /**
     * -2 lies outside 0..0xFFFFFF and differs from the unset marker -1, so it cannot be mistaken
     * for either.
     */
    public static final int RAINBOW = -2;
    private HexTechniqueColors() {}

    /** Tech colour palette used when JRMC's own cannot be read; entry 0 is unused. */
    private static final int[] FALLBACK = {
        0x000000, 0xFFFFFF, 0x00D2EF, 0xD296EE, 0xE20519, 0x050505, 0x56E65A, 0xFEED40, 0xFDB000,
        0xE9619B, 0xAF366B, 0xFF9FC0, 0x2FD6D6, 0x168B8A, 0x88EFEC, 0x505050, 0xAAAAAA, 0x004FBE,
        0x71C4FF, 0x8F3499, 0xE2BAFF, 0x800519, 0xFE7A7A, 0x408F36, 0x95FA95, 0xBAA92A, 0xFFFBA5,
        0xF9C500, 0xFFC490, 0x643009, 0xC67B1F};
    /**
     * Cached after the first nativePalette call; volatile so an array published by one thread is
     * seen by others.
     */
    private static volatile int[] palette;

    public static int[] nativePalette() {
        int[] cached = palette;
        if (cached == null) {
            int[] values = null;
            try {
                Object raw = Class.forName("JinRyuu.JRMCore.JRMCoreH").getField("techCol").get(null);
                // Only an int[] of exactly 31 entries, the same size as FALLBACK, is accepted, and
                // it is copied when read.
                if (raw instanceof int[] && ((int[]) raw).length == 31) values = ((int[]) raw).clone();
            } catch (Throwable ignored) {}
            // A failed read caches FALLBACK, so reflection is not retried on later calls.
            cached = palette = values == null ? FALLBACK : values;
        }
        // Callers get a copy, so nothing they do can alter the cache.
        return cached.clone();
    }

    public static int defaultColor(String id) {
        if ("dimensional_barrage".equals(id)) return 0xB68CFF;
        if ("celestial_lance".equals(id)) return 0xFFCC47;
        if ("void_severance".equals(id)) return 0xB052EF;
        if ("astral_cataclysm".equals(id)) return 0x75C9FF;
        if ("phantom_aegis".equals(id)) return 0x55F7D0;
        if ("singularity_reversal".equals(id)) return 0x995BFF;
        if ("blackhole".equals(id)) return 0x995BFF;
        // Stardust defaults to the RAINBOW marker rather than an RGB value.
        if ("stardust_breaker".equals(id)) return RAINBOW;
        if ("phantom_step".equals(id)) return 0x82BFFF;
        // Any other id falls back to the same violet as dimensional_barrage; this includes
        // phantom_beam_blast, which has no case above.
        return 0xB68CFF;
    }

    /** Nearest JRMC-native palette index for an RGB setting (rainbow maps to a fixed violet). */
    public static int nearestNative(int color) {
        if (color == RAINBOW) color = 0xD58AFF;
        int[] palette = nativePalette();
        // Index 0 is skipped. Ties keep the lower index because the comparison is strict.
        int best = 1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 1; i < palette.length; i++) {
            int c = palette[i];
            int rd = ((color >> 16) & 255) - ((c >> 16) & 255);
            int gd = ((color >> 8) & 255) - ((c >> 8) & 255);
            int bd = (color & 255) - (c & 255);
            // Weighted squared RGB distance. Pure red against 0xE20519 gives 2·29² + 4·5² + 3·25²
            // = 3657.
            long distance = 2L * rd * rd + 4L * gd * gd + 3L * bd * bd;
            if (distance < bestDistance) { bestDistance = distance; best = i; }
        }
        return best;
    }

    public static int nativeIndex(EntityPlayer player, String id) {
        int color = get(player, id);
        // An unset colour is replaced by the default. Unsupported ids also read as -1 and so map
        // from the fallback violet.
        return nearestNative(color == -1 ? defaultColor(id) : color);
    }

    private static NBTTagCompound data(EntityPlayer player) {
        NBTTagCompound root = player.getEntityData();
        // Type 10 is a compound tag. Missing containers are created and attached, so even a read
        // through get leaves them in place.
        if (!root.func_150297_b("PlayerPersisted", 10))
            root.func_74782_a("PlayerPersisted", new NBTTagCompound());
        NBTTagCompound persisted = root.func_74775_l("PlayerPersisted");
        if (!persisted.func_150297_b("HexTechniqueColors", 10))
            persisted.func_74782_a("HexTechniqueColors", new NBTTagCompound());
        return persisted.func_74775_l("HexTechniqueColors");
    }

    public static boolean supported(String id) {
        return "dimensional_barrage".equals(id)
                || "celestial_lance".equals(id)
                || "void_severance".equals(id)
                || "astral_cataclysm".equals(id)
                || "phantom_aegis".equals(id) || "singularity_reversal".equals(id) || "blackhole".equals(id)
                || "stardust_breaker".equals(id) || "phantom_step".equals(id) || "phantom_beam_blast".equals(id);
    }

    public static int get(EntityPlayer player, String id) {
        if (player == null || !supported(id)) return -1;
        NBTTagCompound data = data(player);
        // Type 99 matches any numeric tag.
        if (!data.func_150297_b(id, 99)) return -1;
        int color = data.func_74762_e(id);
        // A stored value outside the RGB range, other than RAINBOW, reads as unset.
        return color == RAINBOW ? color : (color >= 0 && color <= 0xFFFFFF ? color : -1);
    }

    public static boolean save(EntityPlayerMP player, int slot, int color) {
        // Slots arrive one-based, and the bridge takes a zero-based index.
        String id = HexJrmcTechBridge.getHexTechIdForSlot(player, slot - 1);
        // Only RAINBOW, -1 or an RGB value is accepted. Unsupported slots or other values return
        // false without writing anything.
        if (!supported(id) || color < RAINBOW || color > 0xFFFFFF) return false;
        // Saving -1 removes the key, which returns the technique to its default.
        if (color == -1) data(player).func_82580_o(id); else data(player).func_74768_a(id, color);
        HexJrmcTechBridge.updateNativeTechniqueColor(player, slot - 1);
        return true;
    }

    public static int forStyle(EntityPlayer player, int style) {
        switch (style) {
            case PacketHexAttack3DFX.STYLE_BLACKHOLE: return get(player, "blackhole");
            // An unset stardust colour becomes rainbow, matching defaultColor.
            case PacketHexAttack3DFX.STYLE_STARDUST: { int c = get(player, "stardust_breaker"); return c == -1 ? RAINBOW : c; }
            case PacketHexAttack3DFX.STYLE_PHANTOM: return get(player, "phantom_step");
            // The literal style 9 is handled the same way as STYLE_PHANTOM_BEAM.
            case PacketHexAttack3DFX.STYLE_PHANTOM_BEAM: case 9: return get(player, "phantom_beam_blast");
            case PacketHexAttack3DFX.STYLE_LANCE: return get(player, "celestial_lance");
            case PacketHexAttack3DFX.STYLE_SEVERANCE: case PacketHexAttack3DFX.STYLE_RIFT: return get(player, "void_severance");
            case PacketHexAttack3DFX.STYLE_PORTAL: case PacketHexAttack3DFX.STYLE_PORTAL_BEAM: return get(player, "dimensional_barrage");
            case PacketHexAttack3DFX.STYLE_AEGIS: case PacketHexAttack3DFX.STYLE_AEGIS_HIT: return get(player, "phantom_aegis");
            default: return -1;
        }
    }

    public static boolean open(EntityPlayer player, int slot) {
        // Works only for server-side players, and only once the network channel exists.
        if (!(player instanceof EntityPlayerMP) || HexFracNet.CHANNEL == null) return false;
        String id = HexJrmcTechBridge.getHexTechIdForSlot(player, slot - 1);
        if (!supported(id)) return false;
        // The packet carries the one-based slot as received, the id and the stored colour, or -1
        // when it is unset.
        HexFracNet.CHANNEL.sendTo(new PacketTechColorOpen(slot, id, get(player, id)), (EntityPlayerMP) player);
        return true;
    }
}
