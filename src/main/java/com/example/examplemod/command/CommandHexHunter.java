package com.example.examplemod.command;

import com.example.examplemod.server.HexKamAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * /hex attribute [key] [value]: the special attributes of the held item, kept in its
 * {@code RPGCore.Attributes} compound and summed over held and worn gear by
 * {@link HexKamAttributes}. A value of 0 removes the attribute.
 * /hex enhance is listed with its usage only.
 */
public class CommandHexHunter extends CommandBase {

    private static final String TAG_RPG_CORE = "RPGCore";
    private static final String TAG_ATTRIBUTES = "Attributes";
    private static final int NBT_COMPOUND = 10;
    private static final int NBT_ANY_NUMBER = 99;

    private static final String[] KNOWN_KEYS = {
            HexKamAttributes.ATTR_HAKI_DAMAGE_BOOST,
            HexKamAttributes.ATTR_FINISHER_DAMAGE_BOOST,
            HexKamAttributes.ATTR_FINISHER_STR_SCALING,
            HexKamAttributes.ATTR_FINISHER_WINDOW_TICKS,
            HexKamAttributes.ATTR_SWIM_SPEED_BOOST
    };

    @Override
    public String func_71517_b() {
        return "hex";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("hexhunter");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hex attribute [key] [value] | /hex enhance";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        String action = args == null || args.length == 0 ? "" : args[0].trim().toLowerCase(Locale.ROOT);
        if ("attribute".equals(action) || "attr".equals(action)) {
            attribute(sender, args);
            return;
        }
        if ("enhance".equals(action)) {
            msg(sender, "§7Usage: §f/hex enhance");
            return;
        }
        msg(sender, "§7Usage: §f" + func_71518_a(sender));
    }

    private void attribute(ICommandSender sender, String[] args) {
        EntityPlayerMP player = func_71521_c(sender);
        ItemStack held = player.func_70694_bm();
        if (held == null) {
            msg(sender, "§cHold the item whose attributes you want to see or change.");
            return;
        }

        if (args.length == 1 || (args.length == 2 && "list".equalsIgnoreCase(args[1]))) {
            NBTTagCompound attrs = attributes(held, false);
            List<String> keys = new ArrayList<String>();
            if (attrs != null) {
                for (Object key : attrs.func_150296_c()) {
                    if (attrs.func_150297_b(String.valueOf(key), NBT_ANY_NUMBER)) keys.add(String.valueOf(key));
                }
            }
            if (keys.isEmpty()) {
                msg(sender, "§7[Hex] §f" + held.func_82833_r() + " §7has no special attributes. §8/hex attribute <key> <value>");
                return;
            }
            Collections.sort(keys);
            msg(sender, "§7[Hex] §f" + held.func_82833_r() + " §7attributes:");
            for (int i = 0; i < keys.size(); i++) {
                msg(sender, "§7- §f" + keys.get(i) + "§7: §e" + format(attrs.func_74769_h(keys.get(i))));
            }
            return;
        }

        String key = args[1].trim();
        if (args.length == 2) {
            msg(sender, "§7[Hex] §f" + key + "§7 on §f" + held.func_82833_r() + "§7: §e" + format(HexKamAttributes.read(held, key)));
            return;
        }

        double value = func_110661_a(sender, args[2], -100000.0D, 100000.0D);
        HexKamAttributes.read(held, key);
        NBTTagCompound attrs = attributes(held, value != 0.0D);
        if (value == 0.0D) {
            if (attrs != null) attrs.func_82580_o(key);
            msg(sender, "§aRemoved §f" + key + " §afrom §f" + held.func_82833_r() + "§a.");
            return;
        }
        attrs.func_74780_a(key, value);
        msg(sender, "§aSet §f" + key + " §ato §e" + format(value) + " §aon §f" + held.func_82833_r() + "§a.");
    }

    private static NBTTagCompound attributes(ItemStack stack, boolean create) {
        NBTTagCompound root = stack.func_77978_p();
        if (root == null) {
            if (!create) return null;
            root = new NBTTagCompound();
            stack.func_77982_d(root);
        }
        NBTTagCompound rpg;
        if (root.func_150297_b(TAG_RPG_CORE, NBT_COMPOUND)) {
            rpg = root.func_74775_l(TAG_RPG_CORE);
        } else {
            if (!create) return null;
            rpg = new NBTTagCompound();
            root.func_74782_a(TAG_RPG_CORE, rpg);
        }
        if (rpg.func_150297_b(TAG_ATTRIBUTES, NBT_COMPOUND)) return rpg.func_74775_l(TAG_ATTRIBUTES);
        if (!create) return null;
        NBTTagCompound attrs = new NBTTagCompound();
        rpg.func_74782_a(TAG_ATTRIBUTES, attrs);
        return attrs;
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", Double.valueOf(value));
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args == null) return null;
        if (args.length == 1) return func_71530_a(args, new String[] {"attribute", "enhance"});
        if (args.length == 2 && "attribute".equalsIgnoreCase(args[0])) {
            String[] options = new String[KNOWN_KEYS.length + 1];
            options[0] = "list";
            System.arraycopy(KNOWN_KEYS, 0, options, 1, KNOWN_KEYS.length);
            return func_71530_a(args, options);
        }
        return null;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
