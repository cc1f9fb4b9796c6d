// Stand-in for Minecraft 1.7.10's net.minecraft.village.MerchantRecipeList: only the members the mod uses, under their SRG names.
package net.minecraft.village;

import java.util.ArrayList;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class MerchantRecipeList extends ArrayList {
    public MerchantRecipeList() {
    }

    public MerchantRecipeList(NBTTagCompound tag) {
        this.func_77201_a(tag);
    }

    public MerchantRecipe func_77203_a(ItemStack buy, ItemStack secondBuy, int index) {
        if (index >= 0 && index < this.size()) {
            MerchantRecipe recipe = (MerchantRecipe) this.get(index);
            if (matches(recipe, buy, secondBuy)) {
                return covers(recipe, buy, secondBuy) ? recipe : null;
            }
        }
        for (int i = 0; i < this.size(); ++i) {
            MerchantRecipe recipe = (MerchantRecipe) this.get(i);
            if (matches(recipe, buy, secondBuy) && covers(recipe, buy, secondBuy)) {
                return recipe;
            }
        }
        return null;
    }

    private static boolean matches(MerchantRecipe recipe, ItemStack buy, ItemStack secondBuy) {
        if (buy == null || buy.func_77973_b() != recipe.func_77394_a().func_77973_b()) {
            return false;
        }
        if (!recipe.func_77398_c()) {
            return secondBuy == null;
        }
        return secondBuy != null && secondBuy.func_77973_b() == recipe.func_77396_b().func_77973_b();
    }

    private static boolean covers(MerchantRecipe recipe, ItemStack buy, ItemStack secondBuy) {
        return buy.field_77994_a >= recipe.func_77394_a().field_77994_a
            && (!recipe.func_77398_c() || secondBuy.field_77994_a >= recipe.func_77396_b().field_77994_a);
    }

    @SuppressWarnings("unchecked")
    public void func_77205_a(MerchantRecipe recipe) {
        for (int i = 0; i < this.size(); ++i) {
            MerchantRecipe present = (MerchantRecipe) this.get(i);
            if (recipe.func_77393_a(present)) {
                if (recipe.func_77391_b(present)) {
                    this.set(i, recipe);
                }
                return;
            }
        }
        this.add(recipe);
    }

    @SuppressWarnings("unchecked")
    public void func_77201_a(NBTTagCompound tag) {
        NBTTagList recipes = tag.func_150295_c("Recipes", 10);
        for (int i = 0; i < recipes.func_74745_c(); ++i) {
            this.add(new MerchantRecipe(recipes.func_150305_b(i)));
        }
    }

    public NBTTagCompound func_77202_a() {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList recipes = new NBTTagList();
        for (int i = 0; i < this.size(); ++i) {
            recipes.func_74742_a(((MerchantRecipe) this.get(i)).func_77395_g());
        }
        tag.func_74782_a("Recipes", recipes);
        return tag;
    }
}
