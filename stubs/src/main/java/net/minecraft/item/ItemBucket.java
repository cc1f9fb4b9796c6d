// Stand-in for Minecraft 1.7.10's net.minecraft.item.ItemBucket: only the members the mod uses, under their SRG names.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;

public class ItemBucket extends Item {
    private Block field_77876_a;

    public ItemBucket(Block contents) {
        this.field_77777_bU = 1;
        this.field_77876_a = contents;
        this.func_77637_a(CreativeTabs.field_78026_f);
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        boolean empty = this.field_77876_a == Blocks.field_150350_a;
        MovingObjectPosition hit = this.func_77621_a(world, player, empty);
        if (hit == null || hit.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
            return stack;
        }
        int x = hit.field_72311_b;
        int y = hit.field_72312_c;
        int z = hit.field_72309_d;
        if (empty) {
            if (!player.func_82247_a(x, y, z, hit.field_72310_e, stack)) {
                return stack;
            }
            Material material = world.func_147439_a(x, y, z).func_149688_o();
            int meta = world.func_72805_g(x, y, z);
            if (material == Material.field_151586_h && meta == 0) {
                world.func_147468_f(x, y, z);
                return this.func_150910_a(stack, player, Items.field_151131_as);
            }
            if (material == Material.field_151587_i && meta == 0) {
                world.func_147468_f(x, y, z);
                return this.func_150910_a(stack, player, Items.field_151129_at);
            }
            return stack;
        }
        switch (hit.field_72310_e) {
            case 0: --y; break;
            case 1: ++y; break;
            case 2: --z; break;
            case 3: ++z; break;
            case 4: --x; break;
            case 5: ++x; break;
            default: break;
        }
        if (!player.func_82247_a(x, y, z, hit.field_72310_e, stack)) {
            return stack;
        }
        if (this.func_77875_a(world, x, y, z) && !player.field_71075_bZ.field_75098_d) {
            return new ItemStack(Items.field_151133_ar);
        }
        return stack;
    }

    private ItemStack func_150910_a(ItemStack stack, EntityPlayer player, Item filled) {
        if (player.field_71075_bZ.field_75098_d) {
            return stack;
        }
        if (--stack.field_77994_a <= 0) {
            return new ItemStack(filled);
        }
        if (!player.field_71071_by.func_70441_a(new ItemStack(filled))) {
            player.func_71019_a(new ItemStack(filled, 1, 0), false);
        }
        return stack;
    }

    public boolean func_77875_a(World world, int x, int y, int z) {
        if (this.field_77876_a == Blocks.field_150350_a) {
            return false;
        }
        Material material = world.func_147439_a(x, y, z).func_149688_o();
        boolean notSolid = !material.func_76220_a();
        if (!world.func_147437_c(x, y, z) && !notSolid) {
            return false;
        }
        world.func_147465_d(x, y, z, this.field_77876_a, 0, 3);
        return true;
    }
}
