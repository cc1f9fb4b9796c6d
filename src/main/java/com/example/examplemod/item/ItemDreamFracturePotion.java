package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.entity.EntityDreamFracturePotion;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** Dream Fracture potion: thrown like a splash potion as an {@link EntityDreamFracturePotion}. */
public class ItemDreamFracturePotion extends Item {

    private static final String MODID = "hexcolortext";

    public ItemDreamFracturePotion() {
        this.func_77655_b("dream_fracture_potion");
        this.func_111206_d(MODID + ":potions/dream_fracture_potion");
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (!player.field_71075_bZ.field_75098_d) {
            --stack.field_77994_a;
        }
        world.func_72956_a(player, "random.bow", 0.5F, 0.4F / (field_77697_d.nextFloat() * 0.4F + 0.8F));
        if (!world.field_72995_K) {
            EntityDreamFracturePotion potion = new EntityDreamFracturePotion(world, player);
            world.func_72838_d(potion);
        }
        return stack;
    }
}
