package com.example.examplemod.command;

import com.example.examplemod.api.LorePagesAPI;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;

/**
 * /lorepages: edits the lore pages stored on the held item, which the pinned lore viewer
 * shows after the tooltip overview. Pages live in the item's {@code HexLorePages} list, one
 * compound per page with a {@code Title} and its {@code Lines}.
 */
public class LorePagesCommand extends CommandBase {

    private static final String TAG_PAGES = "HexLorePages";
    private static final String TAG_TITLE = "Title";
    private static final String TAG_LINES = "Lines";
    private static final int NBT_STRING = 8;
    private static final int NBT_LIST = 9;
    private static final int NBT_COMPOUND = 10;

    @Override
    public String func_71517_b() {
        return "lorepages";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/lorepages list|add <title>|line <page> <text>|title <page> <title>|remove <page>|clear";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP player = func_71521_c(sender);
        ItemStack held = player.func_70694_bm();
        if (held == null) {
            msg(sender, "§cHold the item whose lore pages you want to edit.");
            return;
        }
        String action = args == null || args.length == 0 ? "list" : args[0].trim().toLowerCase();

        if ("list".equals(action)) {
            list(sender, held);
            return;
        }

        if ("add".equals(action)) {
            NBTTagList pages = readPages(held);
            NBTTagCompound page = new NBTTagCompound();
            page.func_74778_a(TAG_TITLE, join(args, 1));
            page.func_74782_a(TAG_LINES, new NBTTagList());
            pages.func_74742_a(page);
            writePages(held, pages);
            msg(sender, "§aAdded lore page §f" + pages.func_74745_c() + "§a. Add lines with §f/lorepages line "
                    + pages.func_74745_c() + " <text>§a.");
            return;
        }

        if ("line".equals(action) || "title".equals(action)) {
            if (args.length < 3) {
                msg(sender, "§7Usage: §f/lorepages " + action + " <page> <" + ("line".equals(action) ? "text" : "title") + ">");
                return;
            }
            NBTTagList pages = readPages(held);
            if (pages.func_74745_c() == 0) {
                msg(sender, "§cThis item has no lore pages yet. §7Start one with §f/lorepages add <title>§7.");
                return;
            }
            int index = func_71532_a(sender, args[1], 1, pages.func_74745_c()) - 1;
            NBTTagCompound page = pages.func_150305_b(index);
            String text = join(args, 2);
            if ("title".equals(action)) {
                page.func_74778_a(TAG_TITLE, text);
                msg(sender, "§aPage §f" + (index + 1) + " §atitle set.");
            } else {
                NBTTagList lines = page.func_150297_b(TAG_LINES, NBT_LIST) ? page.func_150295_c(TAG_LINES, NBT_STRING) : new NBTTagList();
                lines.func_74742_a(new NBTTagString(text));
                page.func_74782_a(TAG_LINES, lines);
                msg(sender, "§aPage §f" + (index + 1) + " §anow has §f" + lines.func_74745_c() + " §alines.");
            }
            writePages(held, pages);
            return;
        }

        if ("remove".equals(action)) {
            NBTTagList pages = readPages(held);
            if (args.length < 2 || pages.func_74745_c() == 0) {
                msg(sender, pages.func_74745_c() == 0 ? "§7This item has no lore pages." : "§7Usage: §f/lorepages remove <page>");
                return;
            }
            int index = func_71532_a(sender, args[1], 1, pages.func_74745_c()) - 1;
            NBTTagList kept = new NBTTagList();
            for (int i = 0; i < pages.func_74745_c(); i++) {
                if (i != index) kept.func_74742_a(pages.func_150305_b(i));
            }
            writePages(held, kept);
            msg(sender, "§aRemoved lore page §f" + (index + 1) + "§a.");
            return;
        }

        if ("clear".equals(action)) {
            writePages(held, new NBTTagList());
            msg(sender, "§aLore pages cleared from §f" + held.func_82833_r() + "§a.");
            return;
        }

        msg(sender, "§7Usage: §f" + func_71518_a(sender));
    }

    private void list(ICommandSender sender, ItemStack held) {
        List<String> titles = LorePagesAPI.readPageTitlesFromNBT(held);
        if (titles.isEmpty()) {
            msg(sender, "§7" + held.func_82833_r() + " §7has no lore pages. §8" + func_71518_a(sender));
            return;
        }
        NBTTagList pages = readPages(held);
        msg(sender, "§d[Lore Pages] §f" + held.func_82833_r() + " §7- " + titles.size() + " page(s)");
        for (int i = 0; i < titles.size(); i++) {
            NBTTagCompound page = i < pages.func_74745_c() ? pages.func_150305_b(i) : null;
            int lines = page != null && page.func_150297_b(TAG_LINES, NBT_LIST) ? page.func_150295_c(TAG_LINES, NBT_STRING).func_74745_c() : 0;
            String title = titles.get(i);
            msg(sender, "§7" + (i + 1) + ". §f" + (title.length() == 0 ? "§8(untitled)" : title) + " §8(" + lines + " lines)");
        }
    }

    private static NBTTagList readPages(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null || !tag.func_150297_b(TAG_PAGES, NBT_LIST)) return new NBTTagList();
        return tag.func_150295_c(TAG_PAGES, NBT_COMPOUND);
    }

    private static void writePages(ItemStack stack, NBTTagList pages) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            if (pages.func_74745_c() == 0) return;
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        if (pages.func_74745_c() == 0) tag.func_82580_o(TAG_PAGES);
        else tag.func_74782_a(TAG_PAGES, pages);
    }

    private static String join(String[] args, int from) {
        StringBuilder b = new StringBuilder();
        for (int i = from; args != null && i < args.length; i++) {
            if (b.length() > 0) b.append(' ');
            b.append(args[i]);
        }
        return b.toString();
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args != null && args.length == 1) {
            return func_71530_a(args, new String[] {"list", "add", "line", "title", "remove", "clear"});
        }
        return null;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
