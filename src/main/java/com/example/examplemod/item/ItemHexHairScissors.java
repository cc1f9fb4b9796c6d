package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexHairGuiOpen;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** HexHair scissors: using them opens the HexHair colour GUI for the player's hair. */
public class ItemHexHairScissors extends Item {

    private static final String MODID = "hexcolortext";

    public ItemHexHairScissors() {
        this.func_77655_b("hex_hair_scissors");
        this.func_111206_d(MODID + ":misc/hex_hair_scissors");
        this.func_77625_d(1);
        this.func_77637_a(ExampleMod.HEX_TAB);
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (world != null && !world.field_72995_K && player instanceof EntityPlayerMP) {
            HexFracNet.requireChannel().sendTo(new PacketHexHairGuiOpen(), (EntityPlayerMP) player);
        }
        return stack;
    }
}
