package com.example.examplemod.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/** /hexmaster: named for a HexMasters GUI that the mod does not hold; it answers with its usage. */
public class CommandHexMaster extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexmaster";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexmaster";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        sender.func_145747_a(new ChatComponentText("§7Usage: §f" + func_71518_a(sender)));
    }
}
