/*
 * Lets the player place or put out the Shadow Fire block passed to the constructor. Clicking that
 * block on the server removes it and plays a fizz. Any other click moves one step off the clicked
 * face, places the fire there if the checks pass, tries to burn items in that space, and takes one
 * point of damage from the stack.
 */
package com.example.examplemod.item;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.block.BlockShadowFire;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemShadowIgniter extends Item {
    private static final String MODID = "hexcolortext";
    private final Block shadowFire;

    public ItemShadowIgniter(Block shadowFire) {
        this.shadowFire = shadowFire;
        func_77655_b("shadow_igniter");
        this.func_77625_d(1);
        this.func_77656_e(64);
        func_77637_a(ExampleMod.HEX_TAB);
    }

    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        // Returns early on a null world so the block lookups below never run against null.
        if (world == null) return false;

        // Using the igniter on an existing Shadow Fire block puts it out.
        if (!world.field_72995_K && world.func_147439_a(x, y, z) == this.shadowFire) {
            world.func_147468_f(x, y, z);
            world.func_72908_a(x + 0.5D, y + 0.5D, z + 0.5D, "random.fizz", 0.8F, 1.6F);
            return true;
        }

        // Faces 0 to 5 step −y, +y, −z, +z, −x and +x. Any other value leaves the coordinates
        // unchanged.
        switch (side) {
            case 0: y--; break;
            case 1: y++; break;
            case 2: z--; break;
            case 3: z++; break;
            case 4: x--; break;
            case 5: x++; break;
        }

        // The edit permission is checked on the shifted position; if it fails, the method returns
        // false and nothing changes.
        if (!player.func_82247_a(x, y, z, side, stack)) {
            return false;
        }
        // Fire is placed only when the spot passes both the world's check and the fire block's own
        // placement check.
        if (world.func_147437_c(x, y, z) && this.shadowFire != null && this.shadowFire.func_149742_c(world, x, y, z)) {
            world.func_147449_b(x, y, z, this.shadowFire);
            // Any failure while burning items is swallowed, so the fire stays placed and the sound
            // and damage still happen.
            try { BlockShadowFire.burnItemsInBlock(world, x, y, z); } catch (Throwable ignored) {}
            world.func_72908_a(x + 0.5D, y + 0.5D, z + 0.5D, "fire.ignite", 1.0F, 1.0F);
            // Durability is taken only when the player's capability flag is not set.
            if (!player.field_71075_bZ.field_75098_d) {
                stack.func_77972_a(1, player);
            }
            return true;
        }
        return false;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.field_77791_bV = reg.func_94245_a(MODID + ":misc/shadow_igniter");
    }
}
