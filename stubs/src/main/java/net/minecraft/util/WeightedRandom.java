// Stand-in for Minecraft 1.7.10's net.minecraft.util.WeightedRandom: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public class WeightedRandom {
    public static int func_76272_a(Collection items) {
        int total = 0;
        for (Iterator it = items.iterator(); it.hasNext();) {
            total += ((WeightedRandom.Item) it.next()).field_76292_a;
        }
        return total;
    }

    public static WeightedRandom.Item func_76271_a(Random random, Collection items, int totalWeight) {
        if (totalWeight <= 0) {
            throw new IllegalArgumentException();
        }
        int pick = random.nextInt(totalWeight);
        for (Iterator it = items.iterator(); it.hasNext();) {
            WeightedRandom.Item item = (WeightedRandom.Item) it.next();
            pick -= item.field_76292_a;
            if (pick < 0) {
                return item;
            }
        }
        return null;
    }

    public static WeightedRandom.Item func_76274_a(Random random, Collection items) {
        return func_76271_a(random, items, func_76272_a(items));
    }

    public static int func_76273_a(WeightedRandom.Item[] items) {
        int total = 0;
        for (int i = 0; i < items.length; ++i) {
            total += items[i].field_76292_a;
        }
        return total;
    }

    public static WeightedRandom.Item func_76269_a(Random random, WeightedRandom.Item[] items, int totalWeight) {
        if (totalWeight <= 0) {
            throw new IllegalArgumentException();
        }
        int pick = random.nextInt(totalWeight);
        for (int i = 0; i < items.length; ++i) {
            pick -= items[i].field_76292_a;
            if (pick < 0) {
                return items[i];
            }
        }
        return null;
    }

    public static WeightedRandom.Item func_76270_a(Random random, WeightedRandom.Item[] items) {
        return func_76269_a(random, items, func_76273_a(items));
    }

    public static class Item {
        public int field_76292_a;

        public Item(int weight) {
            this.field_76292_a = weight;
        }
    }
}
