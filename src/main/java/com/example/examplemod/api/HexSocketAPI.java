package com.example.examplemod.api;

import com.example.examplemod.item.ItemGemIcons;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Reads the gems socketed into a host item (weapon, armor piece or accessory).
 *
 * <pre>
 * host.tag
 *   HexSockets
 *     Gems                  list, one compound per filled socket, in socket order
 *       Key                 the gem's key (its texture name, e.g. "void_relic"), may be absent
 *       Item                the socketed gem as an item stack compound, may be absent
 * </pre>
 *
 * <p>A socket always has a key, an item or both; entries with neither are not counted.</p>
 */
public final class HexSocketAPI {

    private static final String TAG_SOCKETS = "HexSockets";
    private static final String TAG_GEMS = "Gems";
    private static final String TAG_KEY = "Key";
    private static final String TAG_ITEM = "Item";

    private static final int NBT_STRING = 8;
    private static final int NBT_LIST = 9;
    private static final int NBT_COMPOUND = 10;

    private HexSocketAPI() {}

    /** Number of filled sockets on the host; 0 for no host or no sockets. */
    public static int getSocketsFilled(ItemStack host) {
        NBTTagList gems = gems(host);
        if (gems == null) return 0;
        int filled = 0;
        for (int i = 0; i < gems.func_74745_c(); i++) {
            if (isFilled(gems.func_150305_b(i))) filled++;
        }
        return filled;
    }

    /** The gem in the index-th filled socket as an item stack, or null when only its key is stored. */
    public static ItemStack getGemAt(ItemStack host, int index) {
        NBTTagCompound socket = filledSocket(host, index);
        if (socket == null || !socket.func_150297_b(TAG_ITEM, NBT_COMPOUND)) return null;
        try {
            ItemStack gem = ItemStack.func_77949_a(socket.func_74775_l(TAG_ITEM));
            return gem != null && gem.func_77973_b() != null ? gem : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The key of the gem in the index-th filled socket; "" when there is none. */
    public static String getGemKeyAt(ItemStack host, int index) {
        NBTTagCompound socket = filledSocket(host, index);
        if (socket == null) return "";
        if (socket.func_150297_b(TAG_KEY, NBT_STRING)) {
            String key = socket.func_74779_i(TAG_KEY);
            if (key != null && key.trim().length() > 0) return key.trim();
        }
        ItemStack gem = getGemAt(host, index);
        if (gem != null && gem.func_77973_b() instanceof ItemGemIcons) {
            int meta = gem.func_77960_j();
            if (meta >= 0 && meta < ItemGemIcons.VARIANTS.length) return ItemGemIcons.VARIANTS[meta];
        }
        return "";
    }

    private static NBTTagList gems(ItemStack host) {
        NBTTagCompound tag = host == null ? null : host.func_77978_p();
        if (tag == null || !tag.func_150297_b(TAG_SOCKETS, NBT_COMPOUND)) return null;
        NBTTagCompound sockets = tag.func_74775_l(TAG_SOCKETS);
        if (!sockets.func_150297_b(TAG_GEMS, NBT_LIST)) return null;
        return sockets.func_150295_c(TAG_GEMS, NBT_COMPOUND);
    }

    private static NBTTagCompound filledSocket(ItemStack host, int index) {
        if (index < 0) return null;
        NBTTagList gems = gems(host);
        if (gems == null) return null;
        int seen = 0;
        for (int i = 0; i < gems.func_74745_c(); i++) {
            NBTTagCompound socket = gems.func_150305_b(i);
            if (!isFilled(socket)) continue;
            if (seen == index) return socket;
            seen++;
        }
        return null;
    }

    private static boolean isFilled(NBTTagCompound socket) {
        if (socket == null) return false;
        if (socket.func_150297_b(TAG_ITEM, NBT_COMPOUND)) return true;
        String key = socket.func_150297_b(TAG_KEY, NBT_STRING) ? socket.func_74779_i(TAG_KEY) : null;
        return key != null && key.trim().length() > 0;
    }
}
