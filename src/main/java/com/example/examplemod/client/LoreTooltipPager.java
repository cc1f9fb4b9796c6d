package com.example.examplemod.client;

import com.example.examplemod.ModConfig;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * Long lore in pages. An item's stored pages (stack tag HexLorePages: Title, Lines) or a tooltip
 * longer than one page are handed to the pinned viewer; the tooltip itself keeps its first page and
 * says which key opens the item details.
 */
@SideOnly(Side.CLIENT)
public final class LoreTooltipPager {
    private static final String TAG_PAGES = "HexLorePages";
    private static final String TAG_LINES = "Lines";
    private static final int NBT_STRING = 8;
    private static final int NBT_LIST = 9;
    private static final int NBT_COMPOUND = 10;

    public LoreTooltipPager() {
    }

    /** Every stored lore page of the item, each as its lines; empty when it has none. */
    public static List<List<String>> getAllPages(ItemStack stack, EntityPlayer player) {
        List<List<String>> out = new ArrayList<List<String>>();
        NBTTagCompound tag = stack == null ? null : stack.func_77978_p();
        if (tag == null || !tag.func_150297_b(TAG_PAGES, NBT_LIST)) {
            return out;
        }
        NBTTagList pages = tag.func_150295_c(TAG_PAGES, NBT_COMPOUND);
        for (int i = 0; i < pages.func_74745_c(); i++) {
            NBTTagCompound page = pages.func_150305_b(i);
            List<String> lines = new ArrayList<String>();
            if (page != null && page.func_150297_b(TAG_LINES, NBT_LIST)) {
                NBTTagList list = page.func_150295_c(TAG_LINES, NBT_STRING);
                for (int j = 0; j < list.func_74745_c(); j++) {
                    lines.add(list.func_150307_f(j));
                }
            }
            out.add(lines);
        }
        return out;
    }

    /**
     * Splits a tooltip (its first line is the item name) into pages at its blank lines, each section
     * one page; sections longer than a page are left whole for the viewer to chunk.
     */
    public static List<List<String>> buildAutoPages(List<String> tip) {
        List<List<String>> out = new ArrayList<List<String>>();
        if (tip == null) {
            return out;
        }
        List<String> current = new ArrayList<String>();
        for (int i = 1; i < tip.size(); i++) {
            String line = tip.get(i) == null ? "" : tip.get(i);
            if (plain(line).trim().length() == 0) {
                if (!current.isEmpty()) {
                    out.add(current);
                    current = new ArrayList<String>();
                }
                continue;
            }
            current.add(line);
        }
        if (!current.isEmpty()) {
            out.add(current);
        }
        return out;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onTooltip(ItemTooltipEvent event) {
        if (event == null || event.itemStack == null || event.toolTip == null || event.toolTip.isEmpty()) {
            return;
        }
        if (!ModConfig.loreUsePinnedViewer) {
            return;
        }
        int pageLines = Math.max(3, ModConfig.lorePinnedPageLines);
        boolean hasStored = !getAllPages(event.itemStack, event.entityPlayer).isEmpty();
        boolean autoPaged = event.toolTip.size() - 1 > pageLines;
        if (!hasStored && !autoPaged && HexResonanceLore.pages(event.itemStack, event.entityPlayer).isEmpty()) {
            return;
        }
        List<String> full = new ArrayList<String>(event.toolTip);
        LorePinnedOverlay.offer(event.itemStack, event.entityPlayer, full, hasStored, autoPaged);

        if (autoPaged) {
            while (event.toolTip.size() > pageLines + 1) {
                event.toolTip.remove(event.toolTip.size() - 1);
            }
        }
        String key = keyName();
        if (LorePinnedOverlay.isOpenFor(event.itemStack)) {
            event.toolTip.add("\u00a78[" + key + "] Close item details");
        } else {
            event.toolTip.add("\u00a78Press \u00a77" + key + "\u00a78 to view pages");
        }
    }

    private static String keyName() {
        int code = LoreKeybinds.KB_LORE_VIEW.func_151463_i();
        if (code == 0) return "Unbound";
        try {
            String name = GameSettings.func_74298_c(code);
            return name == null || name.trim().length() == 0 ? "?" : name.trim();
        } catch (Throwable ignored) {
            return "?";
        }
    }

    private static String plain(String s) {
        return s == null ? "" : s.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }
}
