package com.example.examplemod.command;

import com.example.examplemod.api.HexDamageAPI;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentText;

/**
 * /setdamage &lt;amount&gt; | reset: sets the weapon damage of the held item as its own
 * {@code generic.attackDamage} attribute modifier (additive), which replaces the item's default
 * damage. {@code reset} removes it again.
 */
public class SetDamageCommand extends CommandBase {

    private static final String TAG_MODIFIERS = "AttributeModifiers";
    private static final String ATTACK_DAMAGE = "generic.attackDamage";
    private static final UUID MODIFIER_ID = UUID.nameUUIDFromBytes("hexcolortext:setdamage".getBytes());
    private static final int NBT_COMPOUND = 10;
    private static final int NBT_LIST = 9;

    @Override
    public String func_71517_b() {
        return "setdamage";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/setdamage <amount|reset>";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        EntityPlayerMP player = func_71521_c(sender);
        if (args == null || args.length != 1) {
            msg(sender, "§7Usage: §f" + func_71518_a(sender));
            return;
        }
        ItemStack held = player.func_70694_bm();
        if (held == null) {
            msg(sender, "§cHold the item to change.");
            return;
        }

        if ("reset".equalsIgnoreCase(args[0]) || "clear".equalsIgnoreCase(args[0])) {
            NBTTagCompound tag = held.func_77978_p();
            if (tag != null && tag.func_150297_b(TAG_MODIFIERS, NBT_LIST)) {
                NBTTagList kept = withoutAttackDamage(tag.func_150295_c(TAG_MODIFIERS, NBT_COMPOUND));
                if (kept.func_74745_c() == 0) tag.func_82580_o(TAG_MODIFIERS);
                else tag.func_74782_a(TAG_MODIFIERS, kept);
            }
            msg(sender, "§aWeapon damage of §f" + held.func_82833_r() + " §areset to §f" + format(HexDamageAPI.getAttackDamage(held)) + "§a.");
            return;
        }

        double amount = func_110661_a(sender, args[0], 0.0D, 2500000.0D);
        setAttackDamage(held, amount);
        msg(sender, "§aWeapon damage of §f" + held.func_82833_r() + " §aset to §f" + format(amount) + "§a.");
    }

    /** Sets the stack's weapon damage as its own additive attack damage modifier (dragon wishes use it too). */
    public static void setAttackDamage(ItemStack held, double amount) {
        NBTTagCompound tag = held.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            held.func_77982_d(tag);
        }
        NBTTagList modifiers = tag.func_150297_b(TAG_MODIFIERS, NBT_LIST)
                ? withoutAttackDamage(tag.func_150295_c(TAG_MODIFIERS, NBT_COMPOUND))
                : new NBTTagList();
        NBTTagCompound modifier = new NBTTagCompound();
        modifier.func_74778_a("AttributeName", ATTACK_DAMAGE);
        modifier.func_74778_a("Name", "Weapon modifier");
        modifier.func_74780_a("Amount", amount);
        modifier.func_74768_a("Operation", 0);
        modifier.func_74772_a("UUIDMost", MODIFIER_ID.getMostSignificantBits());
        modifier.func_74772_a("UUIDLeast", MODIFIER_ID.getLeastSignificantBits());
        modifiers.func_74742_a(modifier);
        tag.func_74782_a(TAG_MODIFIERS, modifiers);
    }

    private static NBTTagList withoutAttackDamage(NBTTagList source) {
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < source.func_74745_c(); i++) {
            NBTTagCompound modifier = source.func_150305_b(i);
            if (modifier == null || ATTACK_DAMAGE.equals(modifier.func_74779_i("AttributeName"))) continue;
            out.func_74742_a(modifier.func_74737_b());
        }
        return out;
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.1f", Double.valueOf(value));
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        if (args != null && args.length == 1) return func_71530_a(args, new String[] {"reset"});
        return null;
    }

    private static void msg(ICommandSender sender, String text) {
        if (sender != null) sender.func_145747_a(new ChatComponentText(text));
    }
}
