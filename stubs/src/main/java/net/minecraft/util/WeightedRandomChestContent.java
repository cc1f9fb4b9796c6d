// Stand-in for Minecraft 1.7.10's net.minecraft.util.WeightedRandomChestContent: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.ChestGenHooks;

public class WeightedRandomChestContent extends WeightedRandom.Item {
    public ItemStack field_76297_b;
    public int field_76295_d;
    public int field_76296_c;

    public WeightedRandomChestContent(Item item, int damage, int minCount, int maxCount, int weight) {
        super(weight);
        this.field_76297_b = new ItemStack(item, 1, damage);
        this.field_76295_d = minCount;
        this.field_76296_c = maxCount;
    }

    public WeightedRandomChestContent(ItemStack stack, int minCount, int maxCount, int weight) {
        super(weight);
        this.field_76297_b = stack;
        this.field_76295_d = minCount;
        this.field_76296_c = maxCount;
    }

    public static void func_76293_a(Random random, WeightedRandomChestContent[] contents, IInventory inventory, int rolls) {
        if (contents.length == 0 || inventory.func_70302_i_() <= 0) {
            return;
        }
        for (int i = 0; i < rolls; ++i) {
            WeightedRandomChestContent content = (WeightedRandomChestContent) WeightedRandom.func_76270_a(random, contents);
            if (content == null) {
                continue;
            }
            ItemStack[] stacks = content.generateChestContent(random, inventory);
            for (int s = 0; s < stacks.length; ++s) {
                inventory.func_70299_a(random.nextInt(inventory.func_70302_i_()), stacks[s]);
            }
        }
    }

    public static WeightedRandomChestContent[] func_92080_a(WeightedRandomChestContent[] base, WeightedRandomChestContent... extra) {
        WeightedRandomChestContent[] joined = new WeightedRandomChestContent[base.length + extra.length];
        System.arraycopy(base, 0, joined, 0, base.length);
        System.arraycopy(extra, 0, joined, base.length, extra.length);
        return joined;
    }

    protected ItemStack[] generateChestContent(Random random, IInventory inventory) {
        return ChestGenHooks.generateStacks(random, this.field_76297_b, this.field_76295_d, this.field_76296_c);
    }
}
