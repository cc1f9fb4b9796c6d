package com.example.examplemod.command;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class CommandHexBlockScan extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexblockscan";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("hexblocks");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexblockscan";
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
