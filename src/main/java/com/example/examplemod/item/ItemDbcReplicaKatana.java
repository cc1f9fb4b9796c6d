/*
 * Defines a katana item whose inventory icon, held model texture and hit behaviour follow the Haki
 * mode that WeaponHakiHelper reports for the stack. Each instance gets its tool material, a
 * separate displayed damage value, a material label, a reinforced flag and two texture base names.
 * On the client, func_94581_a registers four icons from the inventory base name, and getActiveIcon
 * picks one of them per stack. getModelTexture builds the held-model path in the same way from the
 * model base name. On a hit on the logical server, a player attacker also triggers
 * WeaponHakiEventHandler with the displayed damage.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.server.WeaponHakiEventHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

/**
 * DBC-style replica katana whose inventory icon and held model texture
 * follow the weapon's current Haki mode.
 */
public class ItemDbcReplicaKatana extends ItemSword {

    /**
     * Every icon name and model ResourceLocation in this class is built under this domain, so the
     * texture assets must live under it.
     */
    private static final String MODID = "hexcolortext";

    /**
     * Each material is registered once, when the class loads, under its own name through
     * EnumHelper.addToolMaterial. Callers pass one of these constants to the constructor.
     */
    public static final Item.ToolMaterial MAT_WOOD = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_WOOD", 0, 128, 5.0F, 20.0F, 18);
    public static final Item.ToolMaterial MAT_FORGED_IRON = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_FORGED_IRON", 2, 768, 7.0F, 44.0F, 16);
    public static final Item.ToolMaterial MAT_GOLD = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_GOLD", 0, 96, 8.5F, 36.0F, 28);
    public static final Item.ToolMaterial MAT_DIAMOND = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_DIAMOND", 3, 2048, 9.0F, 68.0F, 18);
    public static final Item.ToolMaterial MAT_OBSIDIAN = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_OBSIDIAN", 3, 2600, 8.2F, 82.0F, 14);
    public static final Item.ToolMaterial MAT_EMERALD = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_EMERALD", 3, 2300, 8.8F, 74.0F, 20);

    // Reinforced variants sit a harvest tier above their base material.
    public static final Item.ToolMaterial MAT_WOOD_REINFORCED = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_WOOD_REINFORCED", 1, 256, 6.0F, 32.0F, 20);
    public static final Item.ToolMaterial MAT_FORGED_IRON_REINFORCED = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_FORGED_IRON_REINFORCED", 3, 1280, 7.5F, 58.0F, 18);
    public static final Item.ToolMaterial MAT_GOLD_REINFORCED = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_GOLD_REINFORCED", 1, 192, 9.5F, 48.0F, 30);
    public static final Item.ToolMaterial MAT_DIAMOND_REINFORCED = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_DIAMOND_REINFORCED", 4, 2800, 10.0F, 92.0F, 20);
    public static final Item.ToolMaterial MAT_OBSIDIAN_REINFORCED = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_OBSIDIAN_REINFORCED", 4, 3600, 9.0F, 108.0F, 16);
    public static final Item.ToolMaterial MAT_EMERALD_REINFORCED = EnumHelper.addToolMaterial(
            "HEX_DBC_KATANA_EMERALD_REINFORCED", 4, 3200, 9.4F, 98.0F, 22);

    /**
     * Kept apart from the material: this value is passed to the Haki hit handler and shown in the
     * tooltip. The tooltip falls back to it when HexDamageAPI gives no differing value.
     */
    private final int displayedDamage;
    private final String materialLabel;
    private final boolean reinforced;
    /**
     * Base icon name. The Haki icons append _armament, _ryuo or _conqueror to it.
     */
    private final String inventoryTextureBase;
    /**
     * Base name for the held model texture, suffixed by Haki mode in getModelTexture.
     */
    private final String modelTextureBase;

    /**
     * The four icons stay null until func_94581_a runs on the client, and getActiveIcon tolerates
     * that.
     */
    @SideOnly(Side.CLIENT)
    private IIcon normalIcon;
    @SideOnly(Side.CLIENT)
    private IIcon armamentIcon;
    @SideOnly(Side.CLIENT)
    private IIcon ryuoIcon;
    @SideOnly(Side.CLIENT)
    private IIcon conquerorIcon;

    public ItemDbcReplicaKatana(String unlocalizedName, Item.ToolMaterial material, int displayedDamage,
            String materialLabel, boolean reinforced, String inventoryTextureBase, String modelTextureBase) {
        super(material);
        this.displayedDamage = displayedDamage;
        this.materialLabel = materialLabel;
        this.reinforced = reinforced;
        this.inventoryTextureBase = inventoryTextureBase;
        this.modelTextureBase = modelTextureBase;

        this.func_77655_b(unlocalizedName);
        // Uses the same string that func_94581_a later registers as normalIcon.
        this.func_111206_d(MODID + ":" + inventoryTextureBase);
        this.func_77625_d(1);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    public int getDisplayedDamage() {
        return displayedDamage;
    }

    public String getMaterialLabel() {
        return materialLabel;
    }

    public boolean isReinforcedVariant() {
        return reinforced;
    }

    /**
     * Resolves the held texture from the stack's Haki mode. For example, with modelTextureBase "k"
     * and mode 2 it returns hexcolortext:textures/items/k_ryuo.png. Mode 0 or any negative value
     * gives k.png, and any mode above 3 still maps to _conqueror.
     */
    public ResourceLocation getModelTexture(ItemStack stack) {
        String suffix = "";
        int mode = WeaponHakiHelper.getMode(stack);
        // Checked from highest to lowest so that each mode falls into exactly one band.
        if (mode >= 3) suffix = "_conqueror";
        else if (mode >= 2) suffix = "_ryuo";
        else if (mode >= 1) suffix = "_armament";
        return new ResourceLocation(MODID, "textures/items/" + modelTextureBase + suffix + ".png");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        // With base "k" this registers hexcolortext:k, k_armament, k_ryuo and k_conqueror, so all
        // four PNGs must exist.
        normalIcon = reg.func_94245_a(MODID + ":" + inventoryTextureBase);
        armamentIcon = reg.func_94245_a(MODID + ":" + inventoryTextureBase + "_armament");
        ryuoIcon = reg.func_94245_a(MODID + ":" + inventoryTextureBase + "_ryuo");
        conquerorIcon = reg.func_94245_a(MODID + ":" + inventoryTextureBase + "_conqueror");
        // Storing the normal icon in field_77791_bV as well gives getActiveIcon a last fallback if
        // its own fields are ever null.
        this.field_77791_bV = normalIcon;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77650_f(ItemStack stack) {
        return getActiveIcon(stack);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon getIcon(ItemStack stack, int pass) {
        return getActiveIcon(stack);
    }

    /**
     * Shared by both icon lookups so that the inventory icon and the per-pass icon always agree
     * for a stack.
     */
    @SideOnly(Side.CLIENT)
    private IIcon getActiveIcon(ItemStack stack) {
        int mode = WeaponHakiHelper.getMode(stack);
        // Each tier falls back to the next lower one when its icon is missing. Mode 3 with a null
        // conquerorIcon yields ryuoIcon, for example.
        if (mode >= 3 && conquerorIcon != null) return conquerorIcon;
        if (mode >= 2 && ryuoIcon != null) return ryuoIcon;
        if (mode >= 1 && armamentIcon != null) return armamentIcon;
        return normalIcon != null ? normalIcon : field_77791_bV;
    }

    @Override
    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.block;
    }

    /**
     * func_77659_a passes this same value, so the two stay in step.
     */
    public int func_77626_a(ItemStack stack) {
        return 72000;
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        player.func_71008_a(stack, this.func_77626_a(stack));
        return stack;
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        // The super call runs first and its result is returned unchanged; the Haki effect is only
        // an addition.
        boolean result = super.func_77644_a(stack, target, attacker);
        // Haki hit damage applies only when the attacker is a player and its world's field_72995_K
        // flag is false.
        if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K) {
            WeaponHakiEventHandler.applyWeaponHitHaki((EntityPlayer) attacker, target, displayedDamage);
        }
        return result;
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
        lines.add("<shadow><grad #EAEAEA #FFFFFF #BFD8FF scroll=0.14>DBC replica katana silhouette with a cleaned-up Hex finish.</grad></shadow>");
        lines.add("<grad #FFF8D5 #FFFFFF #B4FFF6 scroll=0.14>Material: " + materialLabel + (reinforced ? " Reinforced" : "") + "</grad>");
        // A positive API value that differs by more than 0.01 is shown with the base in brackets.
        // With a base of 44, an API value of 52.5 prints "52.5 (Base 44)", while 44.0 or 0 prints
        // just 44.
        double wishDamage = HexDamageAPI.getAttackDamage(stack);
        if (wishDamage > 0.0D && Math.abs(wishDamage - displayedDamage) > 0.01D) {
            lines.add("<grad #FFFFFF #FFD36A #FFFFFF scroll=0.14>Weapon Damage: " + String.format(Locale.ROOT, "%.1f", Double.valueOf(wishDamage)) + " §8(Base " + displayedDamage + ")</grad>");
        } else {
            lines.add("<grad #FFFFFF #FFD36A #FFFFFF scroll=0.14>Weapon Damage: " + displayedDamage + "</grad>");
        }
        lines.add(reinforced ? "<grad #E8D8FF #FFFFFF #A0FFEF scroll=0.14>Reinforced frame: denser fittings, stronger blade core, and better durability.</grad>" : "<grad #D8E8FF #FFFFFF #D8E8FF scroll=0.14>Base frame: classic DBC look with refreshed texture work.</grad>");
        lines.add("<grad #A5F0FF #FFFFFF #C79BFF scroll=0.14>Armament, Ryuo, and Conqueror Haki swap both inventory and held textures.</grad>");
    }
}
