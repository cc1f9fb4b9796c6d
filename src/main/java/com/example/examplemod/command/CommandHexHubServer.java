package com.example.examplemod.command;

import com.example.examplemod.server.HexHubServerFeed;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class CommandHexHubServer extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexhubserver";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexhubserver";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        sender.func_145747_a(new ChatComponentText("§aHexHub feed reloaded: §f" + HexHubServerFeed.reload() + "§a entries."));
    }
}
