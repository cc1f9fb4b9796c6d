package com.example.examplemod.client.command;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

@SideOnly(Side.CLIENT)
public class CommandHexSignFps extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexsignfps";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexsignfps";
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
