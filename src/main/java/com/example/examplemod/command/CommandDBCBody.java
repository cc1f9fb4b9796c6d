package com.example.examplemod.command;

import com.example.examplemod.server.HexDBCStatsHelper;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** /dbcbody [player]: the player's Dragon Block C Body, current and maximum. */
public class CommandDBCBody extends CommandBase {

    @Override
    public String func_71517_b() {
        return "dbcbody";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/dbcbody [player]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP target = args != null && args.length > 0 ? func_82359_c(sender, args[0]) : func_71521_c(sender);
        int current = HexDBCStatsHelper.getBodyCurrent(target);
        int max = HexDBCStatsHelper.getBodyMax(target);
        if (current < 0 && max < 0) {
            sender.func_145747_a(new ChatComponentText("§7[DBC Body] §f" + target.func_70005_c_() + " §7has no DBC Body data."));
            return;
        }
        String percent = max > 0 && current >= 0 ? " §8(" + Math.round(current * 100.0D / max) + "%)" : "";
        sender.func_145747_a(new ChatComponentText("§7[DBC Body] §f" + target.func_70005_c_() + "§7: §f"
                + CommandHexStats.pair(current, max) + percent));
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return index == 0;
    }
}
