package com.example.examplemod.api;

import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Weapon damage of an item stack as the game applies it.
 *
 * <p>A stack that carries its own {@code AttributeModifiers} (as wishes and commands write them)
 * uses those instead of the item's defaults, as Minecraft does: the additive
 * {@code generic.attackDamage} modifiers are its damage. Otherwise a sword's damage is its
 * attack modifier, 4 plus its material's damage; other items add none.</p>
 */
public final class HexDamageAPI {

    private static final String TAG_MODIFIERS = "AttributeModifiers";
    private static final String ATTACK_DAMAGE = "generic.attackDamage";
    private static final int NBT_LIST = 9;
    private static final int NBT_COMPOUND = 10;

    private HexDamageAPI() {}

    public static double getAttackDamage(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return 0.0D;
        NBTTagCompound tag = stack.func_77978_p();
        if (tag != null && tag.func_150297_b(TAG_MODIFIERS, NBT_LIST)) {
            NBTTagList modifiers = tag.func_150295_c(TAG_MODIFIERS, NBT_COMPOUND);
            double total = 0.0D;
            for (int i = 0; i < modifiers.func_74745_c(); i++) {
                NBTTagCompound modifier = modifiers.func_150305_b(i);
                if (modifier == null || !ATTACK_DAMAGE.equals(modifier.func_74779_i("AttributeName"))) continue;
                if (modifier.func_74762_e("Operation") != 0) continue;
                total += modifier.func_74769_h("Amount");
            }
            return sane(total);
        }
        if (stack.func_77973_b() instanceof ItemSword) {
            return sane(4.0D + ((ItemSword) stack.func_77973_b()).func_150931_i());
        }
        return 0.0D;
    }

    private static double sane(double value) {
        if (Double.isNaN(value) || value < 0.0D) return 0.0D;
        return Double.isInfinite(value) ? Double.MAX_VALUE : value;
    }
}
