package com.example.examplemod.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldSettings;

/**
 * A one-word game mode switch (/c creative, /s survival): sets the game mode of the sender,
 * or of the named player.
 */
public class CommandQuickGamemode extends CommandBase {

    private final String name;
    private final WorldSettings.GameType mode;
    private final String label;

    public CommandQuickGamemode(String name, WorldSettings.GameType mode, String label) {
        this.name = name;
        this.mode = mode;
        this.label = label == null ? String.valueOf(mode) : label;
    }

    @Override
    public String func_71517_b() {
        return name;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/" + name + " [player]";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP target = args != null && args.length > 0
                ? func_82359_c(sender, args[0])
                : func_71521_c(sender);
        target.func_71033_a(mode);
        target.field_70143_R = 0.0F;
        target.func_145747_a(new ChatComponentText("§7Game mode set to " + label + "§7."));
        if (target != sender) {
            sender.func_145747_a(new ChatComponentText("§7Set §f" + target.func_70005_c_()
                    + "§7's game mode to " + label + "§7."));
        }
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return index == 0;
    }
}
