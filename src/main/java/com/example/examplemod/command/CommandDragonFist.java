package com.example.examplemod.command;

import com.example.examplemod.api.HexDragonFistAPI;
import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.entity.EntityHexDragon;
import com.example.examplemod.server.HexDBCPlayerEnergy;
import com.example.examplemod.server.HexDBCStatsHelper;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * /dragonfist [normal|rush|loop|blast]: casts Dragon Fist in the chosen form. Each form must be
 * unlocked (Dragon Ball skill wishes) and is paid for in Ki before the dragon is released.
 */
public class CommandDragonFist extends CommandBase {

    private static final String[] MODES = {"normal", "rush", "loop", "blast"};

    @Override
    public String func_71517_b() {
        return "dragonfist";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/dragonfist [normal|rush|loop|blast]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP)) {
            msg(sender, "§cPlayer-only command.");
            return;
        }
        EntityPlayerMP player = (EntityPlayerMP) sender;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        String requested = args == null || args.length == 0 ? "normal" : args[0].trim().toLowerCase();
        if ("help".equals(requested) || "?".equals(requested)) {
            msg(sender, "§7Usage: §f" + func_71518_a(sender));
            return;
        }
        byte method = methodOf(requested);
        if (method < 0) {
            msg(sender, "§7Usage: §f" + func_71518_a(sender));
            return;
        }
        String mode = MODES[method];
        String label = "Dragon Fist: " + HexSkillNBT.dragonFistDisplayName(method);

        if (!HexSkillNBT.requireDragonFist(player, method, true) || !HexDragonFistAPI.checkCooldown(player)) return;

        float damage = HexDragonFistAPI.getJrmcTechDamage(player, mode);
        if (!(damage > 0.0F) || Float.isInfinite(damage)) {
            msg(sender, "§c" + label + " has no damage to release.");
            return;
        }

        int kiBefore = HexDBCStatsHelper.getKiCurrent(player);
        int kiCost = Math.max(0, HexDragonFistAPI.getJrmcTechKiCost(player, mode));
        if (!player.field_71075_bZ.field_75098_d
                && !HexDBCPlayerEnergy.consumeKiScaled(player, 0, kiCost, 1.0D, true, label)) {
            return;
        }

        boolean pierce = method == EntityHexDragon.METHOD_RUSH || method == EntityHexDragon.METHOD_BLAST;
        EntityHexDragon dragon = HexDragonFistAPI.spawnJrmcTech(player, null, mode, damage, pierce);
        if (dragon == null) {
            if (kiBefore >= 0 && HexDBCStatsHelper.getKiCurrent(player) != kiBefore) {
                HexDBCStatsHelper.setKiCurrentExisting(player, kiBefore);
            }
            msg(sender, "§cUnable to cast " + label + ".");
        }
    }

    private static byte methodOf(String token) {
        if (token.length() == 0 || "normal".equals(token) || "0".equals(token)) return EntityHexDragon.METHOD_NORMAL;
        for (byte i = 0; i < MODES.length; i++) {
            if (MODES[i].equals(token) || String.valueOf(i).equals(token)) return i;
        }
        String key = HexSkillNBT.dragonFistKey(token);
        if (HexSkillNBT.TAG_DF_RUSH.equals(key)) return EntityHexDragon.METHOD_RUSH;
        if (HexSkillNBT.TAG_DF_LOOP.equals(key)) return EntityHexDragon.METHOD_LOOP;
        if (HexSkillNBT.TAG_DF_BLAST.equals(key)) return EntityHexDragon.METHOD_BLAST;
        return -1;
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args != null && args.length == 1) return func_71530_a(args, MODES);
        return null;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
