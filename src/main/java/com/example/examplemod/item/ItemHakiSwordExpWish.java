package com.example.examplemod.item;

import com.example.examplemod.server.DragonWishRewardHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Wish token item. Each metadata value is one entry that
 * {@link com.example.examplemod.compat.DbcHakiWishIntegration} adds to Shenron's and Porunga's wish lists
 * (even metas Shenron, odd metas Porunga). Using it redeems that wish once.
 */
public class ItemHakiSwordExpWish extends Item {

    private static final String MODID = "hexcolortext";

    public ItemHakiSwordExpWish() {
        this.func_77627_a(true);
        this.func_77656_e(0);
        this.func_77655_b("haki_sword_exp_wish");
        this.func_111206_d(MODID + ":wishes/haki_sword_exp_wish");
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77667_c(stack) + "." + stack.func_77960_j();
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (world != null && !world.field_72995_K && player instanceof EntityPlayerMP
                && DragonWishRewardHandler.redeemToken((EntityPlayerMP) player, stack.func_77960_j())) {
            stack.field_77994_a--;
        }
        return stack;
    }
}
