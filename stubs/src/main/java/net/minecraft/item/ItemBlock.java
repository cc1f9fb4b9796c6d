// Stand-in for Minecraft 1.7.10's net.minecraft.item.ItemBlock: only the members the mod uses, under their SRG names.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    public Block func_150935_a_() {
        return this.field_150939_a;
    }

    @Override
    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        if (stack.field_77994_a == 0) {
            return false;
        }
        Block existing = world.func_147439_a(x, y, z);
        if (!existing.func_149688_o().func_76222_j()) {
            switch (side) {
                case 0: y--; break;
                case 1: y++; break;
                case 2: z--; break;
                case 3: z++; break;
                case 4: x--; break;
                case 5: x++; break;
                default: break;
            }
        }
        if (y < 0 || y > 255 || !this.field_150939_a.func_149742_c(world, x, y, z)) {
            return false;
        }
        world.func_147449_b(x, y, z, this.field_150939_a);
        stack.field_77994_a--;
        return true;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return this.field_150939_a.func_149739_a();
    }

    @Override
    public String func_77658_a() {
        return this.field_150939_a.func_149739_a();
    }
}
