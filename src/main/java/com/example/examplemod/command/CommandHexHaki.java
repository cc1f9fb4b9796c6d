package com.example.examplemod.command;

import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiProgressOpen;
import com.example.examplemod.server.HakiCombatProgression;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * /hexhaki gui: opens the Haki Progress GUI (setup, tracks, Sword Style and sword
 * techniques) with the player's current progress. /hexhaki debug: toggles the player's Haki EXP
 * debug lines.
 */
public class CommandHexHaki extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexhaki";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexhaki gui|debug";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        String action = args == null || args.length == 0 ? "gui" : args[0].trim().toLowerCase();
        if ("debug".equals(action) && sender instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) sender;
            HakiCombatProgression.setDebug(player, !HakiCombatProgression.isDebug(player));
            msg(sender, "§8[Haki EXP Debug] §7" + (HakiCombatProgression.isDebug(player) ? "on" : "off"));
            return;
        }
        if (!"gui".equals(action) && !"open".equals(action)) {
            msg(sender, "§7Usage: §f" + func_71518_a(sender));
            return;
        }
        if (!(sender instanceof EntityPlayerMP)) {
            msg(sender, "§cPlayer-only command.");
            return;
        }
        EntityPlayerMP player = (EntityPlayerMP) sender;
        HexFracNet.requireChannel().sendTo(new PacketHakiProgressOpen(HakiMasteryData.exportForClient(player)), player);
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args != null && args.length == 1) return func_71530_a(args, new String[] {"gui", "debug"});
        return null;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
