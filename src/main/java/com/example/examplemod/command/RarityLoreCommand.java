package com.example.examplemod.command;

import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;

/**
 * /rarity &lt;name&gt; | clear: writes the held item's rarity as a "[Rarity: Name]" lore line,
 * replacing an earlier one; with no argument it shows the current rarity.
 */
public class RarityLoreCommand extends CommandBase {

    private static final String TAG_DISPLAY = "display";
    private static final String TAG_LORE = "Lore";
    private static final int NBT_STRING = 8;
    private static final int NBT_COMPOUND = 10;
    private static final int NBT_LIST = 9;

    @Override
    public String func_71517_b() {
        return "rarity";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/rarity <name|clear>";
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
            msg(sender, "§cHold the item to change.");
            return;
        }
        NBTTagList lore = readLore(held);
        int index = findRarityLine(lore);

        if (args == null || args.length == 0) {
            msg(sender, index < 0 ? "§7" + held.func_82833_r() + " §7has no rarity line. §8" + func_71518_a(sender)
                    : "§7" + held.func_82833_r() + "§7: " + lore.func_150307_f(index));
            return;
        }

        if (args.length == 1 && ("clear".equalsIgnoreCase(args[0]) || "remove".equalsIgnoreCase(args[0]))) {
            if (index < 0) {
                msg(sender, "§7No rarity line to remove.");
                return;
            }
            writeLore(held, copyReplacing(lore, index, null));
            msg(sender, "§aRarity line removed from §f" + held.func_82833_r() + "§a.");
            return;
        }

        String name = join(args).trim();
        if (!name.matches("[A-Za-z_+\\- ]+")) {
            msg(sender, "§cRarity names use letters, spaces, '_', '+' and '-' only.");
            return;
        }
        String line = "§7[Rarity: §f" + titleCase(name) + "§7]";
        NBTTagList out = copyReplacing(lore, index, line);
        if (index < 0) out.func_74742_a(new NBTTagString(line));
        writeLore(held, out);
        msg(sender, "§aRarity of §f" + held.func_82833_r() + " §aset: " + line);
    }

    private static NBTTagList copyReplacing(NBTTagList lore, int index, String replacement) {
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < lore.func_74745_c(); i++) {
            if (i != index) out.func_74742_a(new NBTTagString(lore.func_150307_f(i)));
            else if (replacement != null) out.func_74742_a(new NBTTagString(replacement));
        }
        return out;
    }

    private static String join(String[] args) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) b.append(' ');
            b.append(args[i]);
        }
        return b.toString();
    }

    private static NBTTagList readLore(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null || !tag.func_150297_b(TAG_DISPLAY, NBT_COMPOUND)) return new NBTTagList();
        NBTTagCompound display = tag.func_74775_l(TAG_DISPLAY);
        if (!display.func_150297_b(TAG_LORE, NBT_LIST)) return new NBTTagList();
        return display.func_150295_c(TAG_LORE, NBT_STRING);
    }

    private static void writeLore(ItemStack stack, NBTTagList lore) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        NBTTagCompound display = tag.func_150297_b(TAG_DISPLAY, NBT_COMPOUND) ? tag.func_74775_l(TAG_DISPLAY) : new NBTTagCompound();
        if (lore.func_74745_c() == 0) display.func_82580_o(TAG_LORE);
        else display.func_74782_a(TAG_LORE, lore);
        if (display.func_82582_d()) tag.func_82580_o(TAG_DISPLAY);
        else tag.func_74782_a(TAG_DISPLAY, display);
    }

    private static int findRarityLine(NBTTagList lore) {
        for (int i = 0; i < lore.func_74745_c(); i++) {
            String plain = lore.func_150307_f(i).replaceAll("(?i)§[0-9A-FK-OR]", "").trim();
            if (plain.matches("(?i)^\\[\\s*rarity\\s*:.*\\]$")) return i;
        }
        return -1;
    }

    private static String titleCase(String name) {
        String[] words = name.trim().split("\\s+");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() == 0) continue;
            if (b.length() > 0) b.append(' ');
            b.append(words[i].substring(0, 1).toUpperCase(Locale.ROOT)).append(words[i].substring(1).toLowerCase(Locale.ROOT));
        }
        return b.toString();
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args != null && args.length == 1) return func_71530_a(args, new String[] {"clear"});
        return null;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
