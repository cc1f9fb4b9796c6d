/*
 * Implements a chat command named "hextech" whose first argument picks an action, matched by a
 * chain of string comparisons in the execute method. Informational and player-only actions (list,
 * status, config, types, color, library, defensedebug, help) run without an op check, while cast,
 * clear, givelvl, take and give each call requireOp first. The real work goes to static helpers on
 * HexJrmcTechBridge, HexTechniqueColors, HexTechniqueLibraryAccess and HexDefensivePassives. The
 * command itself only parses arguments, picks the target player and reports the outcome as colored
 * chat text, and it also offers tab completion for action names and technique ids.
 */
package com.example.examplemod.command;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.compat.jrmc.HexTechNativeConfig;
import com.example.examplemod.compat.jrmc.HexTechniqueColors;
import com.example.examplemod.server.HexDefensivePassives;
import com.example.examplemod.server.HexTechniqueLibraryAccess;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Keeps no fields, so each call works only from its arguments and the sender.
 */
public class CommandHexTech extends CommandBase {
    /**
     * The name returned here is also passed to the permission check in requireOp.
     */
    @Override
    public String func_71517_b() { return "hextech"; }

    @Override
    public String func_71518_a(final ICommandSender sender) { return "/hextech help"; }

    @Override
    public int func_82362_a() { return 0; }

    @Override
    public void func_71515_b(final ICommandSender sender, final String[] args) throws CommandException {
        // Null or empty args, "help" in any case, or exactly "?" all show help. This test reads
        // the raw first argument, before norm is applied.
        if (args == null || args.length == 0 || "help".equalsIgnoreCase(args[0]) || "?".equals(args[0])) {
            sendHelp(sender);
            return;
        }
        // Actions below compare against the trimmed, lowercased first argument, so "LIST" and "
        // list" match the same branch. Anything unmatched falls through to sendHelp at the end.
        final String action = norm(args[0]);

        if ("list".equals(action) || "status".equals(action)) {
            // With a second argument the target is looked up by that name; otherwise it is the
            // sender, which is null for a non-player sender and triggers the error below.
            final EntityPlayer target = args.length >= 2 ? func_82359_c(sender, args[1]) : selfOrNull(sender);
            if (target == null) { msg(sender, "§c[HexTech] Console must specify a player."); return; }
            msg(sender, "§5[HexTech] §f" + target.func_70005_c_() + " §7slots: §e" + HexJrmcTechBridge.listTechs(target));
            return;
        }

        if ("color".equals(action)) {
            // Non-player senders get no reply; the branch just returns.
            if (!(sender instanceof EntityPlayerMP)) return;
            EntityPlayerMP p = (EntityPlayerMP) sender;
            if (args.length < 2) { msg(sender, "§7/hextech color <slot 1-4> [RRGGBB|rainbow|default]"); return; }
            // The slot is parsed with bounds 1 and 4. With only a slot given,
            // HexTechniqueColors.open is tried instead of saving, and a false result is reported
            // as an unsupported slot.
            int slot = func_71532_a(sender, args[1], 1, 4);
            if (args.length == 2) { if (!HexTechniqueColors.open(p, slot)) msg(sender, "§cNo supported custom technique in this slot."); return; }
            String raw = args[2];
            // A leading # is stripped, so "#FF8800" and "FF8800" are treated alike. The regex then
            // requires exactly six hex digits unless a keyword was given.
            if (raw.startsWith("#")) raw = raw.substring(1);
            if (!"default".equalsIgnoreCase(raw) && !"rainbow".equalsIgnoreCase(raw) && !raw.matches("[0-9a-fA-F]{6}")) { msg(sender, "§cInvalid RGB color."); return; }
            // -1 restores the default color, -2 selects the rainbow effect
            int color = "default".equalsIgnoreCase(raw) ? -1 : "rainbow".equalsIgnoreCase(raw) ? HexTechniqueColors.RAINBOW : Integer.parseInt(raw, 16);
            // Example: "FF8800" parses to 16746496. The boolean returned by save picks the reply.
            msg(sender, HexTechniqueColors.save(p, slot, color) ? "§aTechnique color saved." : "§cUnsupported technique slot."); return;
        }

        if ("defensedebug".equals(action)) {
            // Console senders are ignored silently; the toggle applies to the sending player.
            if (sender instanceof EntityPlayerMP) HexDefensivePassives.toggleDebug((EntityPlayerMP) sender);
            return;
        }

        if ("library".equals(action)) {
            if (!(sender instanceof EntityPlayerMP)) return;
            EntityPlayerMP player = (EntityPlayerMP) sender;
            // The whole args array is forwarded, still holding "library" at index 0, so the helper
            // parses its own subcommands.
            HexTechniqueLibraryAccess.handle(player, args);
            return;
        }

        if ("config".equals(action)) {
            // Shows the three values as HexTechNativeConfig returns them at call time.
            msg(sender, "§5[HexTech] §fNative EXP rate: " + HexTechNativeConfig.expRate()
                + " | Ki multiplier: " + HexTechNativeConfig.costMultiplier()
                + " | Clash ratio: " + HexTechNativeConfig.overpowerRatio());
            return;
        }

        if ("types".equals(action) || "type".equals(action)) {
            msg(sender, "§5[HexTech] §dStrike §7uses JRMCore's safe Ball/Blast carrier; §dUltimate §7uses Large Ball/Big Blast.");
            msg(sender, "§7These are Hex logical categories because native JRMCore type arrays are fixed to indexes 0-8.");
            return;
        }

        if ("cast".equals(action) || "fire".equals(action) || "test".equals(action)) {
            // requireOp runs before the player check, so a sender without permission hits the
            // exception before the player-only message.
            requireOp(sender);
            final EntityPlayerMP player = sender instanceof EntityPlayerMP ? (EntityPlayerMP) sender : null;
            if (player == null) { msg(sender, "§c[HexTech] Player-only cast test."); return; }
            // With no tech id the test fires dragon_fist. The id is passed as typed, and
            // displayNameFor formats it for both the success and the failure message.
            final String id = args.length >= 2 ? args[1] : "dragon_fist";
            final boolean ok = HexJrmcTechBridge.castHexTech(player, id);
            msg(sender, ok ? "§5[HexTech] §aFired §f" + HexJrmcTechBridge.displayNameFor(id) + "§a." : "§5[HexTech] §cCould not fire §f" + HexJrmcTechBridge.displayNameFor(id) + "§c.");
            return;
        }

        if ("clear".equals(action)) {
            requireOp(sender);
            final EntityPlayer target = args.length >= 2 ? func_82359_c(sender, args[1]) : selfOrNull(sender);
            if (target == null) { msg(sender, "§c[HexTech] Console must specify a player."); return; }
            // Unlike take, this branch makes no per-slot check before clearing.
            HexJrmcTechBridge.clearHexTechs(target);
            msg(sender, "§5[HexTech] §aCleared Hex tech slots from §f" + target.func_70005_c_() + "§a.");
            return;
        }

        if ("givelvl".equals(action) || "givelevel".equals(action)) {
            requireOp(sender);
            // Accepts exactly slot and level count, plus an optional player at index 3.
            if (args.length < 3 || args.length > 4) { msg(sender, "§7/hextech givelvl <slot 1-4> <levels 1-10> [player]"); return; }
            EntityPlayer target = args.length == 4 ? func_82359_c(sender, args[3]) : selfOrNull(sender);
            if (target == null) { msg(sender, "§cSpecify a player."); return; }
            // The slot is bounded 1-4 and the levels 1-10 when parsed. A negative return means the
            // slot held no Hex technique; any other value is shown out of 10.
            int level = HexJrmcTechBridge.adminGiveLevels(target, func_71532_a(sender, args[1], 1, 4), func_71532_a(sender, args[2], 1, 10));
            msg(sender, level < 0 ? "§cNo valid Hex technique in that slot." : "§aTechnique mastery level: " + level + "/10");
            return;
        }

        if ("take".equals(action) || "remove".equals(action)) {
            requireOp(sender);
            if (args.length < 2) { msg(sender, "§cUsage: /hextech take <slot 1-4> [player]"); return; }
            final int slot = func_71532_a(sender, args[1], 1, 4);
            final EntityPlayer target = args.length >= 3 ? func_82359_c(sender, args[2]) : selfOrNull(sender);
            if (target == null) { msg(sender, "§c[HexTech] Console must specify a player."); return; }
            // The lookup takes a zero-based index, hence slot - 1 (slot 1 checks index 0), while
            // takeTech receives the typed 1-4 value. A null id stops the removal, so slots without
            // a Hex id are never passed to takeTech.
            if (HexJrmcTechBridge.getHexTechIdForSlot(target, slot - 1) == null) { msg(sender, "§cNo Hex technique in that slot; native techniques are protected."); return; }
            final boolean ok = HexJrmcTechBridge.takeTech(target, slot);
            if (ok) msg(sender, "§5[HexTech] §eCleared slot §f" + slot + " §efor §f" + target.func_70005_c_() + "§e.");
            else msg(sender, "§cRemoval failed.");
            return;
        }

        if ("give".equals(action) || "add".equals(action) || "set".equals(action)) {
            requireOp(sender);
            handleGive(sender, args);
            return;
        }

        sendHelp(sender);
    }

    /**
     * Accepts two argument layouts. If args[1] is a known tech id, the sender is the target and
     * args[2] is an optional slot. Otherwise args[1] names the player, args[2] the tech and
     * args[3] the slot. The slot stays -1 when omitted and is passed on unchanged.
     */
    private void handleGive(final ICommandSender sender, final String[] args) throws CommandException {
        if (args.length < 2) { msg(sender, "§cUsage: /hextech give [player] <tech> [slot 1-4]"); return; }
        final EntityPlayer target;
        final String skill;
        int slot = -1;
        // Example: "give dragon_fist 2" targets the sender with slot 2, while "give <player>
        // dragon_fist" targets that player with slot -1. A player whose name normalizes to a tech
        // id is always read as the tech.
        if (HexJrmcTechBridge.normalizeTechId(args[1]) != null) {
            target = selfOrNull(sender); skill = args[1]; if (args.length >= 3) slot = func_71532_a(sender, args[2], 1, 4);
        } else {
            target = func_82359_c(sender, args[1]);
            if (args.length < 3) { msg(sender, "§cUsage: /hextech give <player> <tech> [slot 1-4]"); return; }
            skill = args[2]; if (args.length >= 4) slot = func_71532_a(sender, args[3], 1, 4);
        }
        if (target == null) { msg(sender, "§c[HexTech] Console must specify a player."); return; }
        // Checked again because in the player layout args[2] has not been validated yet.
        if (HexJrmcTechBridge.normalizeTechId(skill) == null) {
            msg(sender, "§c[HexTech] Unknown tech. Try black_coffin, black_coffin_chant, black_coffin_third_form, blackhole, stardust_breaker, phantom_step, phantom_beam_blast, dimensional_barrage, celestial_lance, void_severance, astral_cataclysm, phantom_aegis, singularity_reversal, dragon_fist, dragon_fist_rush, dragon_fist_loop, dragon_fist_blast.");
            return;
        }
        if (slot > 0 && (slot < 1 || slot > 4)) { msg(sender, "§c[HexTech] Slot must be 1-4."); return; }
        // A false return covers several causes, which the message lists together since only a
        // boolean comes back.
        final boolean ok = HexJrmcTechBridge.adminGiveTech(target, skill, slot);
        if (!ok) { msg(sender, "§c[HexTech] Cannot grant: occupied slot, stored family, or unsupported technique."); return; }
        msg(sender, "§5[HexTech] §aAdded §f" + HexJrmcTechBridge.displayNameFor(skill) + " §8[§d" + HexJrmcTechBridge.logicalTypeFor(skill) + "§8]§a to §f" + target.func_70005_c_() + "§a. Select it in the JRMC tech wheel, then hold §f2nd Fn + Right Click§a.");
    }

    /**
     * Only player senders are returned; any other sender yields null, which callers report as
     * needing an explicit player.
     */
    private EntityPlayer selfOrNull(final ICommandSender sender) { return sender instanceof EntityPlayer ? (EntityPlayer) sender : null; }

    /**
     * Passes level 2 and this command's name to the sender's check. A null sender or a failed
     * check throws, so the calling branch stops without sending its own message.
     */
    private void requireOp(final ICommandSender sender) throws CommandException {
        if (sender != null && sender.func_70003_b(2, func_71517_b())) return;
        throw new CommandException("You do not have permission to use /hextech admin actions.");
    }

    /**
     * Suggestions depend on the argument count. One argument completes action names; at the second
     * position give and cast complete tech ids. At the third position give completes tech ids plus
     * slot numbers, because that spot is the tech in the player layout and the slot in the self
     * layout. Every other position returns null.
     */
    @Override
    public List func_71516_a(final ICommandSender sender, final String[] args) {
        if (args != null && args.length > 1) {
            if (args.length == 2 && ("give".equalsIgnoreCase(args[0]) || "cast".equalsIgnoreCase(args[0]))) {
                return func_71530_a(args, new String[]{"blackhole", "stardust_breaker", "phantom_step", "phantom_beam_blast", "black_coffin", "black_coffin_chant", "black_coffin_third_form", "black_coffin_third_form_evolution", "grapple", "dragon_fist", "dragon_fist_blast", "dragon_fist_rush", "dragon_fist_loop", "dimensional_barrage", "celestial_lance", "void_severance", "astral_cataclysm", "phantom_aegis", "singularity_reversal"});
            }
            if (args.length == 3 && "give".equalsIgnoreCase(args[0])) {
                return func_71530_a(args, new String[]{"blackhole", "stardust_breaker", "phantom_step", "phantom_beam_blast", "black_coffin", "black_coffin_chant", "black_coffin_third_form", "black_coffin_third_form_evolution", "grapple", "dragon_fist", "dragon_fist_blast", "dragon_fist_rush", "dragon_fist_loop", "dimensional_barrage", "celestial_lance", "void_severance", "astral_cataclysm", "phantom_aegis", "singularity_reversal", "1", "2", "3", "4"});
            }
            return null;
        }
        return func_71530_a(args, new String[]{"give", "givelvl", "take", "remove", "clear", "list", "cast", "types", "library", "config", "color", "defensedebug", "help"});
    }

    /**
     * Null becomes an empty string, which matches no action and so ends at help.
     */
    private static String norm(final String s) { return s == null ? "" : s.trim().toLowerCase(); }
    /**
     * Catches any Throwable and returns the fallback for unparsable text.
     */
    private static int parseIntSafe(final String s, final int fallback) { try { return Integer.parseInt(s); } catch (Throwable ignored) { return fallback; } }
    /**
     * A null sender is skipped, so callers need no check of their own.
     */
    private static void msg(final ICommandSender sender, final String text) { if (sender != null) sender.func_145747_a(new ChatComponentText(text)); }

    /**
     * Sends a fixed series of chat lines, the same for every sender whatever their permission.
     */
    private void sendHelp(final ICommandSender sender) {
        msg(sender, "§5[HexTech] §7JRMC tech-slot bridge for Black Coffin, Blackhole, Stardust Breaker, Phantom Step, Dragon Fist, and the Pass 2C prototypes.");
        msg(sender, "§7Admin: §f/hextech give [player] <tech> [slot 1-4]");
        msg(sender, "§7Admin: §f/hextech givelvl <slot 1-4> <levels 1-10> [player]");
        msg(sender, "§7Admin: §f/hextech take <slot 1-4> [player] §7or §f/hextech clear [player]");
        msg(sender, "§7/hextech defensedebug §f(toggle your defensive skill diagnostics)");
        msg(sender, "§7Info: §f/hextech list [player] §7or §f/hextech types");
        msg(sender, "§7Techs: §fblack_coffin, black_coffin_chant, black_coffin_third_form, black_coffin_third_form_evolution");
        msg(sender, "§7Techs: §fblackhole, stardust_breaker, phantom_step, phantom_beam_blast, dragon_fist, dragon_fist_rush, dragon_fist_loop, dragon_fist_blast");
        msg(sender, "§7Techs: §fdimensional_barrage, celestial_lance, void_severance, astral_cataclysm, phantom_aegis, singularity_reversal");
        msg(sender, "§7Input: select the slot, then hold §f2nd Fn + Right Click§7.");
        msg(sender, "§7Admin: §f/hextech library list|store|retrieve §7; §f/hextech config");
        msg(sender, "§7Dev: §f/hextech cast <tech> §8(native damage/Ki test)");
    }
}
