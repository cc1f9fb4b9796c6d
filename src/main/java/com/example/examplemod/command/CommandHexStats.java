package com.example.examplemod.command;

import com.example.examplemod.server.HexDBCStatsHelper;
import com.example.examplemod.server.HexPlayerStats;

import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * /hexstats [player]: the stats Hex techniques scale from: JRMCore Strength, Dexterity and
 * Willpower, Release, the current form multiplier, and Body / Ki / Stamina.
 */
public class CommandHexStats extends CommandBase {

    @Override
    public String func_71517_b() {
        return "hexstats";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexstats [player]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP target = args != null && args.length > 0 ? func_82359_c(sender, args[0]) : func_71521_c(sender);
        HexPlayerStats.Snapshot s = HexPlayerStats.snapshot(target);
        msg(sender, "§5[HexStats] §f" + target.func_70005_c_());
        if (s != null) {
            msg(sender, "§7STR §f" + s.str + " §8| §7DEX §f" + s.dex + " §8| §7WIL §f" + s.wil
                    + " §8| §7Release §f" + s.release + "%");
            msg(sender, "§7Form multiplier §fx" + String.format(Locale.ROOT, "%.2f", Double.valueOf(s.currentMulti)));
        }
        msg(sender, "§7Body §f" + pair(HexDBCStatsHelper.getBodyCurrent(target), HexDBCStatsHelper.getBodyMax(target))
                + " §8| §7Ki §f" + pair(HexDBCStatsHelper.getKiCurrent(target), HexDBCStatsHelper.getKiMax(target))
                + " §8| §7Stamina §f" + pair(HexDBCStatsHelper.getStaminaCurrent(target), HexDBCStatsHelper.getStaminaMax(target)));
        msg(sender, "§7Health §f" + String.format(Locale.ROOT, "%.1f/%.1f",
                Float.valueOf(target.func_110143_aJ()), Float.valueOf(target.func_110138_aP())));
    }

    static String pair(int current, int max) {
        return (current < 0 ? "-" : String.valueOf(current)) + "/" + (max < 0 ? "-" : String.valueOf(max));
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return index == 0;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
