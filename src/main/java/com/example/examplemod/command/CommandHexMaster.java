package com.example.examplemod.command;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexMasterOpenGui;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** /hexmaster: opens the HexMasters GUI for the player. */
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
        if (!(sender instanceof EntityPlayerMP)) {
            sender.func_145747_a(new ChatComponentText("§cPlayer-only command."));
            return;
        }
        HexFracNet.requireChannel().sendTo(new PacketHexMasterOpenGui(), (EntityPlayerMP) sender);
    }
}
