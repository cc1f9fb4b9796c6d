/*
 * Defines a single blade with the same Haki-driven icon switching and held block pose as the
 * Blackblaze katana, placed in the USELESS_LEGACY_TAB tab. A hit runs the parent sword logic, and
 * for a player attacker when the world flag is false it passes a fixed 128 figure to
 * WeaponHakiEventHandler. There is no sweep. The tooltip shows three fixed lines.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.server.WeaponHakiEventHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

public class ItemCursedBlade extends ItemSword
{
    private static final String MODID = "hexcolortext";

    @SideOnly(Side.CLIENT)
    private IIcon normalIcon;

    @SideOnly(Side.CLIENT)
    private IIcon armamentIcon;

    @SideOnly(Side.CLIENT)
    private IIcon ryuoIcon;

    @SideOnly(Side.CLIENT)
    private IIcon conquerorIcon;

    /**
     * The material value of 124 is 4 below the 128 used for Haki and shown in the tooltip, because
     * ItemSword adds 4 to it.
     */
    private static final Item.ToolMaterial CURSED_BLADE_MATERIAL =
            EnumHelper.addToolMaterial(
                    "HEX_CURSED_BLADE",
                    4,
                    15000,
                    10.0F,
                    124.0F,
                    18
            );

    public ItemCursedBlade()
    {
        super(CURSED_BLADE_MATERIAL);

        this.func_77655_b("cursed_blade");
        this.func_111206_d(MODID + ":weapons/cursed_blade_inventory");
        this.func_77625_d(1);

        this.func_77637_a(ExampleMod.USELESS_LEGACY_TAB);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg)
    {
        // The four texture paths must exist under MODID, and normalIcon also becomes the base icon
        // field used as the last fallback.
        this.normalIcon = reg.func_94245_a(MODID + ":weapons/cursed_blade_inventory");
        this.armamentIcon = reg.func_94245_a(MODID + ":weapons/cursed_blade_inventory_armament");
        this.ryuoIcon = reg.func_94245_a(MODID + ":weapons/cursed_blade_inventory_ryuo");
        this.conquerorIcon = reg.func_94245_a(MODID + ":weapons/cursed_blade_inventory_conqueror");
        this.field_77791_bV = this.normalIcon;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77650_f(ItemStack stack)
    {
        // Both icon hooks share getActiveIcon, so the icon stays consistent between them.
        return getActiveIcon(stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon getIcon(ItemStack stack, int pass)
    {
        return getActiveIcon(stack);
    }

    // Modes: 1 = armament, 2 = ryuo, 3 = conqueror
    @SideOnly(Side.CLIENT)
    private IIcon getActiveIcon(ItemStack stack)
    {
        // The checks run from the highest mode down. If a higher icon is missing, the next lower
        // one is used, and a mode of 0 or below shows the normal icon.
        int mode = WeaponHakiHelper.getMode(stack);

        if (mode >= 3 && this.conquerorIcon != null)
        {
            return this.conquerorIcon;
        }

        if (mode >= 2 && this.ryuoIcon != null)
        {
            return this.ryuoIcon;
        }

        if (mode >= 1 && this.armamentIcon != null)
        {
            return this.armamentIcon;
        }

        return this.normalIcon != null ? this.normalIcon : this.field_77791_bV;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack)
    {
        return EnumAction.block;
    }

    public int func_77626_a(ItemStack stack)
    {
        // A long use duration keeps the block pose held for as long as the player holds use.
        return 72000;
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
    {
        player.func_71008_a(stack, this.func_77626_a(stack));
        return stack;
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker)
    {
        // The parent result is returned unchanged. The Haki call only adds an effect and does not
        // change the returned value.
        boolean result = super.func_77644_a(stack, target, attacker);

        if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K)
        {
            // The literal 128 must stay in step with the tooltip text and the material value.
            WeaponHakiEventHandler.applyWeaponHitHaki((EntityPlayer) attacker, target, 128.0F);
        }

        return result;
    }

    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced)
    {
        lines.add("<shadow><grad #2B004A #7B18FF #C58BFF scroll=0.18>A giant cursed blade rendered larger while held.</grad></shadow>");
        // The damage and reach shown here are fixed text, not values read from the material.
        lines.add("<grad #FFFFFF #C58BFF #7B18FF scroll=0.14>Weapon Damage: 128</grad>");
        lines.add("<grad #FFFFFF #7B18FF #2B004A scroll=0.14>Extended Reach: 6 blocks</grad>");
    }
}
