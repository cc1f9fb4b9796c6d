/*
 * Builds a sword on a custom tool material and adds weapon haki to its hits. On the server, and
 * only when the attacker is a player, each hit passes the target to WeaponHakiEventHandler with a
 * fixed value of 100. On the client, the icon is picked from an integer mode read from
 * WeaponHakiHelper, stepping from normal through three tiers. Right-click starts a long blocking
 * use, and the tooltip adds three fixed lines.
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
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.IIcon;
import net.minecraftforge.common.util.EnumHelper;

/**
 * Phoenix-Forged Nodachi weapon.
 *
 * Applies weapon haki on hit.
 * Uses stepped icon visuals for Armament, Ryuo and Conqueror states.
 */
public class ItemPhoenixNodachi extends ItemSword {

    /**
     * This is the texture domain put in front of every icon path in this class.
     */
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
     * Vanilla swords add 4 to the material's damage bonus, so 96 gives the 100 shown in the
     * tooltip. The material is created once, when the class loads.
     */
    private static final ToolMaterial PHOENIX_NODACHI_MATERIAL = EnumHelper.addToolMaterial(
        "HEX_PHOENIX_NODACHI",
        4,          // Harvest level
        15000,      // Durability
        10.0F,      // Mining speed
        96.0F,      // Attack damage bonus
        24          // Enchantability
    );

    public ItemPhoenixNodachi() {
        super(PHOENIX_NODACHI_MATERIAL);
        this.func_77655_b("phoenix_nodachi");
        this.func_111206_d(MODID + ":weapons/phoenix_nodachi_inventory");
        this.func_77625_d(1);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.normalIcon = reg.func_94245_a(MODID + ":weapons/phoenix_nodachi_inventory");
        this.armamentIcon = reg.func_94245_a(MODID + ":weapons/phoenix_nodachi_inventory_armament");
        this.ryuoIcon = reg.func_94245_a(MODID + ":weapons/phoenix_nodachi_inventory_ryuo");
        this.conquerorIcon = reg.func_94245_a(MODID + ":weapons/phoenix_nodachi_inventory_conqueror");
        // The base icon field points at the normal icon, so getActiveIcon has something to fall
        // back to.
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
        // The highest tier is checked first. A tier whose icon is missing falls through to the
        // next lower one, so mode 3 with no conqueror icon shows the ryuo icon. Mode 0 or a
        // negative mode shows the normal icon.
        int mode = WeaponHakiHelper.getMode(stack);
        if (mode >= 3 && this.conquerorIcon != null) return this.conquerorIcon;
        if (mode >= 2 && this.ryuoIcon != null) return this.ryuoIcon;
        if (mode >= 1 && this.armamentIcon != null) return this.armamentIcon;
        return this.normalIcon != null ? this.normalIcon : this.field_77791_bV;
    }

    @Override
    public net.minecraft.item.EnumAction func_77661_b(ItemStack stack) {
        // Right-click holds this action for the duration returned below, which is the same value
        // the right-click handler passes to the player.
        return net.minecraft.item.EnumAction.block;
    }

    public int func_77626_a(ItemStack stack) {
        return 72000;
    }

    public net.minecraft.item.ItemStack func_77659_a(
        net.minecraft.item.ItemStack stack,
        net.minecraft.world.World world,
        EntityPlayer player
    ) {
        player.func_71008_a(stack, this.func_77626_a(stack));
        return stack;
    }

    /**
     * Applies weapon haki with 100 base damage on server-side hits.
     */
    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        // The base sword behaviour runs first and its result is returned unchanged. The haki is
        // only added on top of it.
        boolean result = super.func_77644_a(stack, target, attacker);

        if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K) {
            net.minecraft.entity.player.EntityPlayer player = (net.minecraft.entity.player.EntityPlayer) attacker;
            // The 100 is fixed and does not depend on the mode. Non-player attackers and
            // client-side calls get only the base behaviour.
            WeaponHakiEventHandler.applyWeaponHitHaki(player, target, 100.0F);
        }
        return result;
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player,
                            List list, boolean advanced) {
        list.add("<shadow><grad #3A0700 #FF4A11 #FFD45A scroll=0.20>Phoenix-forged nodachi with a burning edge.</grad></shadow>");
        list.add("<grad #FFFFFF #FFB347 #FF4A11 scroll=0.14>Weapon Damage: 100</grad>");
        list.add("<grad #FFFFFF #FFD45A #A020F0 scroll=0.14>Extended Reach: 6 blocks</grad>");
    }
}
