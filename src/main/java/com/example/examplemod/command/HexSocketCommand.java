package com.example.examplemod.command;

import com.example.examplemod.api.HexSocketAPI;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/** /hexsocket: lists the gems socketed in the held item. */
public class HexSocketCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexsocket";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexsocket";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP player = func_71521_c(sender);
        ItemStack held = player.func_70694_bm();
        if (held == null) {
            msg(sender, "§cHold the item whose sockets you want to see.");
            return;
        }
        int filled = HexSocketAPI.getSocketsFilled(held);
        if (filled <= 0) {
            msg(sender, "§7[Hex Socket] §f" + held.func_82833_r() + " §7has no socketed gems.");
            return;
        }
        msg(sender, "§7[Hex Socket] §f" + held.func_82833_r() + " §7- §f" + filled + " §7socketed:");
        for (int i = 0; i < filled; i++) {
            ItemStack gem = HexSocketAPI.getGemAt(held, i);
            String key = HexSocketAPI.getGemKeyAt(held, i);
            String name = gem != null ? gem.func_82833_r() : (key == null || key.length() == 0 ? "?" : key);
            msg(sender, "§7" + (i + 1) + ". §f" + name + (key != null && key.length() > 0 && gem != null ? " §8(" + key + ")" : ""));
        }
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
