package com.example.examplemod.api;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.item.ItemGemIcons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Reads and writes the gems socketed into a host item (weapon, armor piece or accessory).
 *
 * <pre>
 * host.tag
 *   HexSockets
 *     Open                  int, sockets opened on the host (never counted below the filled ones)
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
    private static final String TAG_OPEN = "Open";

    /** Most sockets one host can have open (a socket wish unlocks "up to 3 sockets"). */
    public static final int MAX_SOCKETS = 3;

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

    /** Opened sockets on the host: its stored count, or its filled sockets when more. */
    public static int getSocketsOpen(ItemStack host) {
        NBTTagCompound tag = host == null ? null : host.func_77978_p();
        int open = tag != null && tag.func_150297_b(TAG_SOCKETS, NBT_COMPOUND) ? tag.func_74775_l(TAG_SOCKETS).func_74762_e(TAG_OPEN) : 0;
        return Math.max(open, getSocketsFilled(host));
    }

    /** Equipment that takes sockets: swords and the mod's slashing weapons. */
    public static boolean canHoldSockets(ItemStack host) {
        if (host == null || host.func_77973_b() == null || host.func_77976_d() != 1) return false;
        return host.func_77973_b() instanceof ItemSword || WeaponHakiHelper.canMultiSlashWith(host);
    }

    /** Opens one more socket on the host; false when it takes no sockets or has all of them open. */
    public static boolean openSocket(ItemStack host) {
        return canHoldSockets(host) && openSockets(host, 1) > 0;
    }

    /** Opens up to that many more sockets on the host, never past {@link #MAX_SOCKETS}; how many were opened. */
    public static int openSockets(ItemStack host, int count) {
        int open = getSocketsOpen(host);
        int opened = Math.max(0, Math.min(count, MAX_SOCKETS - open));
        if (opened > 0) sockets(host).func_74768_a(TAG_OPEN, open + opened);
        return opened;
    }

    /** Puts one of the gem into a free opened socket, stored by key and item; false when no socket is free. */
    public static boolean socketGem(ItemStack host, ItemStack gem) {
        if (gem == null || !(gem.func_77973_b() instanceof ItemGemIcons)) return false;
        int open = getSocketsOpen(host);
        if (getSocketsFilled(host) >= open) return false;
        ItemStack one = gem.func_77946_l();
        one.field_77994_a = 1;
        NBTTagCompound socket = new NBTTagCompound();
        int meta = one.func_77960_j();
        if (meta >= 0 && meta < ItemGemIcons.VARIANTS.length) socket.func_74778_a(TAG_KEY, ItemGemIcons.VARIANTS[meta]);
        socket.func_74782_a(TAG_ITEM, one.func_77955_b(new NBTTagCompound()));
        NBTTagCompound sockets = sockets(host);
        sockets.func_74768_a(TAG_OPEN, open);
        if (!sockets.func_150297_b(TAG_GEMS, NBT_LIST)) sockets.func_74782_a(TAG_GEMS, new NBTTagList());
        sockets.func_150295_c(TAG_GEMS, NBT_COMPOUND).func_74742_a(socket);
        return true;
    }

    /** Takes every gem out of the host, which keeps its opened sockets; the gems as item stacks. */
    public static List<ItemStack> removeGems(ItemStack host) {
        List<ItemStack> removed = new ArrayList<ItemStack>();
        int filled = getSocketsFilled(host);
        if (filled <= 0) return removed;
        for (int i = 0; i < filled; i++) {
            ItemStack gem = getGemAt(host, i);
            if (gem == null) {
                String key = getGemKeyAt(host, i);
                for (int meta = 0; meta < ItemGemIcons.VARIANTS.length && gem == null; meta++) {
                    if (ItemGemIcons.VARIANTS[meta].equals(key)) gem = new ItemStack(ExampleMod.GEM_ICONS, 1, meta);
                }
            }
            if (gem != null) removed.add(gem);
        }
        NBTTagCompound sockets = sockets(host);
        sockets.func_74768_a(TAG_OPEN, getSocketsOpen(host));
        sockets.func_74782_a(TAG_GEMS, new NBTTagList());
        return removed;
    }

    private static NBTTagCompound sockets(ItemStack host) {
        if (host.func_77978_p() == null) host.func_77982_d(new NBTTagCompound());
        NBTTagCompound tag = host.func_77978_p();
        if (!tag.func_150297_b(TAG_SOCKETS, NBT_COMPOUND)) tag.func_74782_a(TAG_SOCKETS, new NBTTagCompound());
        return tag.func_74775_l(TAG_SOCKETS);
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
