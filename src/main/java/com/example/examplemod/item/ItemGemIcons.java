package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * The socket gems, orbs, pills and cores: one item ({@code hexcolortext:hex_gem}) whose metadata is
 * the variant. {@link #VARIANTS} holds each meta's key, which is also its texture name under
 * {@code textures/items/gems/} and the key sockets store.
 *
 * <pre>
 *  0-23  twelve orb families, each a plain orb (even meta) and its animated, enhanced form (odd meta):
 *        frost, chaotic, fractured, solar, nature, light, negative, inferno, rainbow, swirly, aether, void
 * 24-27  pills: darkfire flat, darkfire animated, fire animated, fire flat
 * 28-33  evolved gems: aether, frost, nature, the Perfect Core, solar, inferno
 * 34-40  next-generation gems: celestial core, crystalline ocean, glitch prism, void relic,
 *        astral prism, dream gem, abyss gem
 * </pre>
 */
public class ItemGemIcons extends Item {

    private static final String MODID = "hexcolortext";

    public static final String[] VARIANTS = {
            "orb_gem_blue_frost", "orb_gem_blue_frost_anim",
            "orb_gem_chaoticSphere", "orb_gem_chaoticSphere_anim",
            "orb_gem_fractured", "orb_gem_fractured_anim",
            "orb_gem_gold_solar", "orb_gem_gold_solar_anim",
            "orb_gem_green_nature", "orb_gem_green_nature_anim",
            "orb_gem_light", "orb_gem_light_anim",
            "orb_gem_negative", "orb_gem_negative_anim",
            "orb_gem_orange_inferno", "orb_gem_orange_inferno_anim",
            "orb_gem_rainbow_energized", "orb_gem_rainbow_energized_anim",
            "orb_gem_swirly", "orb_gem_swirly_anim",
            "orb_gem_teal_aether", "orb_gem_teal_aether_anim",
            "orb_gem_violet_void", "orb_gem_violet_void_anim",
            "darkfire_pill", "darkfire_pill_anim",
            "fire_pill_anim", "fire_pill",
            "evolved_aether_gem", "evolved_frost_gem", "evolved_nature_gem",
            "evolved_rainbow_gem", "evolved_solar_gem", "evolved_inferno_gem",
            "celestial_core", "crystalline_ocean", "glitch_prism", "void_relic",
            "astral_prism", "dream_gem", "abyss_gem"
    };

    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    public ItemGemIcons() {
        this.func_77627_a(true);
        this.func_77656_e(0);
        this.func_77655_b("hex_gem");
        this.func_111206_d(MODID + ":gems/" + VARIANTS[0]);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    private static int variant(int meta) {
        return meta >= 0 && meta < VARIANTS.length ? meta : 0;
    }

    @Override
    public int func_77647_b(int damage) {
        return damage;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        int meta = stack == null ? 0 : stack.func_77960_j();
        return this.func_77658_a() + "." + VARIANTS[variant(meta)];
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (int meta = 0; meta < VARIANTS.length; meta++) {
            list.add(new ItemStack(item, 1, meta));
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        icons = new IIcon[VARIANTS.length];
        for (int meta = 0; meta < VARIANTS.length; meta++) {
            icons[meta] = reg.func_94245_a(MODID + ":gems/" + VARIANTS[meta]);
        }
        this.field_77791_bV = icons[0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_77617_a(int damage) {
        if (icons == null) return this.field_77791_bV;
        return icons[variant(damage)];
    }
}
