package com.example.examplemod.command;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

/** /hexhelp: the HexColorText commands and what they do. */
public class HexHelpCommand extends CommandBase {

    private static final String[] PLAYER_LINES = {
            "§f/hexhaki gui §7- Haki Progress: setup, tracks, Sword Style and sword techniques",
            "§f/hexhair §7- HexHair colour GUI",
            "§f/hexmaster §7- usage only; the HexMasters GUI is not in the mod",
            "§f/hextech help §7- Hex techniques in JRMC tech slots",
            "§f/blackcoffin help §7- Hadou #90: Kurohitsugi §8(/hado90, /kurohitsugi, /bc)",
            "§f/dragonfist [normal|rush|loop|blast] §7- Dragon Fist",
            "§f/hexstats [player] §7- Strength, Dexterity, Willpower, Release, Body / Ki / Stamina",
            "§f/dbcbody [player] §7- DBC Body",
            "§f/hexsocket §7- gems socketed in the held item"
    };

    private static final String[] ADMIN_LINES = {
            "§f/c §7/ §f/s [player] §7- Creative / Survival",
            "§f/setdamage <amount|reset> §7- weapon damage of the held item",
            "§f/rarity <name|clear> §7- rarity line of the held item",
            "§f/lorepages §7- lore pages of the held item",
            "§f/hex attribute [key] [value] §7- special attributes of the held item"
    };

    @Override
    public String func_71517_b() {
        return "hexhelp";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/hexhelp";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        msg(sender, "§5[HexColorText] §7Commands:");
        for (int i = 0; i < PLAYER_LINES.length; i++) msg(sender, PLAYER_LINES[i]);
        msg(sender, "§5[HexColorText] §7Operator commands:");
        for (int i = 0; i < ADMIN_LINES.length; i++) msg(sender, ADMIN_LINES[i]);
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
