/*
 * Keeps an "empowered" state on each stack's NBT as a wall-clock deadline in milliseconds plus a
 * non-negative profile number. markEmpowered writes both values, clearEmpowered removes them, and
 * isEmpowered and getEmpoweredProfile read them back, treating any error as not empowered or
 * profile 0. The icon lookups, the colour hook and the tooltip all call isEmpowered each time they
 * run. Because of that, the visuals drop back to normal once the deadline passes, and nothing has
 * to tick or clear the tag.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;

/**
 * Legacy-only Totem of Undying item.
 *
 * Stops one fatal hit while carried. While empowered it switches to the empowered icon
 * and cycles through the empowered colours.
 */
public class ItemLegacyTotem extends Item {

    /**
     * Both keys are shared by the four static helpers, so renaming either one loses the state
     * already written on existing stacks.
     */
    public static final String TAG_EMPOWERED_UNTIL_MS = "HexLegacyTotemEmpoweredUntilMs";
    public static final String TAG_EMPOWERED_PROFILE = "HexLegacyTotemEmpoweredProfile";

    /**
     * There are six stops but only five blend segments. The last entry repeats the first, so when
     * the phase wraps from segment 4 back to 0 the colour carries on without a jump.
     */
    private static final int[] EMPOWERED_COLORS = new int[] {
            0xFFF27A,
            0x7CFFB2,
            0x65DFFF,
            0xA77CFF,
            0xFF78D7,
            0xFFF27A
    };

    @SideOnly(Side.CLIENT)
    private IIcon normalIcon;

    @SideOnly(Side.CLIENT)
    private IIcon empoweredIcon;

    public ItemLegacyTotem() {
        this.func_77655_b("legacy_totem_of_undying");
        this.func_111206_d("hexcolortext:legacy_food/totem_of_undying");
        this.func_77637_a(ExampleMod.HEX_TAB);
        this.func_77625_d(1);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister register) {
        this.normalIcon = register.func_94245_a("hexcolortext:legacy_food/totem_of_undying");
        this.empoweredIcon = register.func_94245_a("hexcolortext:legacy_food/totem_of_undying_empowered");
        this.field_77791_bV = this.normalIcon;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77650_f(ItemStack stack) {
        return getActiveIcon(stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon getIcon(ItemStack stack, int pass) {
        return getActiveIcon(stack);
    }

    @SideOnly(Side.CLIENT)
    private IIcon getActiveIcon(ItemStack stack) {
        // The empowered icon is used only if registration has filled it in. Otherwise the method
        // falls back to the normal icon, then to the base field set at registration.
        if (isEmpowered(stack) && this.empoweredIcon != null) return this.empoweredIcon;
        return this.normalIcon != null ? this.normalIcon : this.field_77791_bV;
    }

    /**
     * Cycles through the empowered colours while the empowered window is active;
     * plain white otherwise.
     */
    @Override
    public int func_82790_a(ItemStack stack, int renderPass) {
        long now = System.currentTimeMillis();
        if (!isEmpowered(stack)) return 0xFFFFFF;

        int profile = getEmpoweredProfile(stack);
        // The phase moves one segment every 85 ms, so a full cycle takes 425 ms. The profile
        // shifts it by 1.65 segments, which puts stacks with different profiles out of step. For
        // example, a phase of 2.4 blends entries 2 and 3 at 0.4.
        double phase = ((now / 85.0) + (profile * 1.65)) % (EMPOWERED_COLORS.length - 1);
        int index = (int) Math.floor(phase);
        double local = phase - Math.floor(phase);
        return blend(EMPOWERED_COLORS[index], EMPOWERED_COLORS[index + 1], local);
    }

    public static void markEmpowered(ItemStack stack, int profile, int visualTicks) {
        if (stack == null) return;
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        // Ticks convert at 50 ms each, with a minimum of one tick. 200 ticks gives a 10,000 ms
        // window, and 0 or a negative count still gives 50 ms. A second call replaces the old
        // deadline rather than adding to it.
        long durationMs = Math.max(1L, visualTicks) * 50L;
        tag.func_74772_a(TAG_EMPOWERED_UNTIL_MS, System.currentTimeMillis() + durationMs);
        tag.func_74768_a(TAG_EMPOWERED_PROFILE, Math.max(0, profile));
    }

    public static void clearEmpowered(ItemStack stack) {
        // A stack with no tag is left alone, and any failure while removing the keys is swallowed
        // so the caller never sees it.
        if (stack == null || !stack.func_77942_o()) return;
        try {
            NBTTagCompound tag = stack.func_77978_p();
            tag.func_82580_o(TAG_EMPOWERED_UNTIL_MS);
            tag.func_82580_o(TAG_EMPOWERED_PROFILE);
        } catch (Throwable ignored) {}
    }

    public static boolean isEmpowered(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) return false;
        try {
            // This is true only while the stored deadline is strictly later than the clock of the
            // machine doing the check; an exception reads as false.
            return stack.func_77978_p().func_74763_f(TAG_EMPOWERED_UNTIL_MS) > System.currentTimeMillis();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static int getEmpoweredProfile(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) return 0;
        try {
            // The clamp maps any stored negative value to 0, matching the clamp applied when the
            // value is written.
            return Math.max(0, stack.func_77978_p().func_74762_e(TAG_EMPOWERED_PROFILE));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        lines.add("<shadow><grad #FF8A24 #FFD84D #FFF08A #FFB52E scroll=0.18>Stops one fatal hit while carried.</grad></shadow>");
        lines.add("§7Restores HP, clears bad effects, and restores DBC Body.");
        lines.add("§bCan preserve itself and grant a temporary JRMC all-stat bonus.");
        // This extra line is decided each time the tooltip is built, so it disappears on its own
        // once the deadline passes.
        if (isEmpowered(stack)) {
            lines.add("<shadow #120018><grad #FFF27A #7CFFB2 #65DFFF #A77CFF #FF78D7 scroll=0.28>Empowered preservation glow active for the buff duration.</grad></shadow>");
        }
    }

    private static int blend(int a, int b, double t) {
        // t is clamped to 0..1, and each 8-bit channel is interpolated and rounded on its own. For
        // example, red from 0xFFF27A to 0x7CFFB2 at t = 0.5 is 255 + (124 − 255) × 0.5 = 189.5,
        // which rounds to 190.
        if (t < 0.0) t = 0.0;
        if (t > 1.0) t = 1.0;
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;
        int r = (int) Math.round(ar + (br - ar) * t);
        int g = (int) Math.round(ag + (bg - ag) * t);
        int bl = (int) Math.round(ab + (bb - ab) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
