package com.example.examplemod.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Lore pages stored on an item:
 *
 * <pre>
 * stack.tag
 *   HexLorePages            list, one compound per page
 *     Title                 string, may be empty
 *     Lines                 list of strings
 * </pre>
 */
public final class LorePagesAPI {

    private static final String TAG_PAGES = "HexLorePages";
    private static final String TAG_TITLE = "Title";

    private static final int NBT_STRING = 8;
    private static final int NBT_LIST = 9;
    private static final int NBT_COMPOUND = 10;

    private LorePagesAPI() {}

    /** The title of every stored page, in page order ("" for an untitled page); empty when the item has none. */
    public static List<String> readPageTitlesFromNBT(ItemStack stack) {
        List<String> titles = new ArrayList<String>();
        NBTTagCompound tag = stack == null ? null : stack.func_77978_p();
        if (tag == null || !tag.func_150297_b(TAG_PAGES, NBT_LIST)) return titles;
        NBTTagList pages = tag.func_150295_c(TAG_PAGES, NBT_COMPOUND);
        for (int i = 0; i < pages.func_74745_c(); i++) {
            NBTTagCompound page = pages.func_150305_b(i);
            String title = page != null && page.func_150297_b(TAG_TITLE, NBT_STRING) ? page.func_74779_i(TAG_TITLE) : "";
            titles.add(title == null ? "" : title);
        }
        return titles;
    }
}
