package com.example.examplemod.command;

import com.example.examplemod.server.HexHubServerFeed;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class CommandHexHub extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexhub";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexhub";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        List<String> entries = HexHubServerFeed.entries();
        sender.func_145747_a(new ChatComponentText("§6§lHexHub §7- News & Updates"));
        if (entries.isEmpty()) sender.func_145747_a(new ChatComponentText("§7No news yet."));
        for (String entry : entries) sender.func_145747_a(new ChatComponentText("§8• §f" + entry));
    }
}
