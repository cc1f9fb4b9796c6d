// Stand-in for Forge's net.minecraftforge.common.ChestGenHooks: the loot tables of generated structure chests, only the members the mod uses.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.util.WeightedRandom;
import net.minecraft.util.WeightedRandomChestContent;

public class ChestGenHooks {
    public static final String MINESHAFT_CORRIDOR = "mineshaftCorridor";
    public static final String PYRAMID_DESERT_CHEST = "pyramidDesertyChest";
    public static final String PYRAMID_JUNGLE_CHEST = "pyramidJungleChest";
    public static final String PYRAMID_JUNGLE_DISPENSER = "pyramidJungleDispenser";
    public static final String STRONGHOLD_CORRIDOR = "strongholdCorridor";
    public static final String STRONGHOLD_LIBRARY = "strongholdLibrary";
    public static final String STRONGHOLD_CROSSING = "strongholdCrossing";
    public static final String VILLAGE_BLACKSMITH = "villageBlacksmith";
    public static final String BONUS_CHEST = "bonusChest";
    public static final String DUNGEON_CHEST = "dungeonChest";

    private static final HashMap<String, ChestGenHooks> chestInfo = new HashMap<String, ChestGenHooks>();

    static {
        addInfo(MINESHAFT_CORRIDOR, 3, 7);
        addInfo(PYRAMID_DESERT_CHEST, 2, 7);
        addInfo(PYRAMID_JUNGLE_CHEST, 2, 7);
        addInfo(PYRAMID_JUNGLE_DISPENSER, 2, 2);
        addInfo(STRONGHOLD_CORRIDOR, 2, 4);
        addInfo(STRONGHOLD_LIBRARY, 1, 5);
        addInfo(STRONGHOLD_CROSSING, 1, 5);
        addInfo(VILLAGE_BLACKSMITH, 3, 9);
        addInfo(BONUS_CHEST, 10, 10);
        addInfo(DUNGEON_CHEST, 8, 8);
    }

    private static void addInfo(String category, int min, int max) {
        chestInfo.put(category, new ChestGenHooks(category, new WeightedRandomChestContent[0], min, max));
    }

    public static synchronized ChestGenHooks getInfo(String category) {
        ChestGenHooks info = chestInfo.get(category);
        if (info == null) {
            info = new ChestGenHooks(category);
            chestInfo.put(category, info);
        }
        return info;
    }

    public static ItemStack[] generateStacks(Random random, ItemStack source, int min, int max) {
        int count = min + (max <= min ? 0 : random.nextInt(max - min + 1));
        if (source == null || source.func_77973_b() == null || count <= 0) {
            return new ItemStack[0];
        }
        ItemStack[] stacks;
        if (count > source.func_77976_d()) {
            stacks = new ItemStack[count];
            for (int i = 0; i < count; ++i) {
                stacks[i] = source.func_77946_l();
                stacks[i].field_77994_a = 1;
            }
        } else {
            stacks = new ItemStack[1];
            stacks[0] = source.func_77946_l();
            stacks[0].field_77994_a = count;
        }
        return stacks;
    }

    public static WeightedRandomChestContent[] getItems(String category, Random random) {
        return getInfo(category).getItems(random);
    }

    public static int getCount(String category, Random random) {
        return getInfo(category).getCount(random);
    }

    public static void addItem(String category, WeightedRandomChestContent item) {
        getInfo(category).addItem(item);
    }

    public static void removeItem(String category, ItemStack item) {
        getInfo(category).removeItem(item);
    }

    public static ItemStack getOneItem(String category, Random random) {
        return getInfo(category).getOneItem(random);
    }

    private final String category;
    private int countMin;
    private int countMax;
    private final ArrayList<WeightedRandomChestContent> contents = new ArrayList<WeightedRandomChestContent>();

    public ChestGenHooks(String category) {
        this.category = category;
    }

    public ChestGenHooks(String category, WeightedRandomChestContent[] items, int min, int max) {
        this(category);
        for (int i = 0; i < items.length; ++i) {
            this.contents.add(items[i]);
        }
        this.countMin = min;
        this.countMax = max;
    }

    public synchronized void addItem(WeightedRandomChestContent item) {
        this.contents.add(item);
    }

    public synchronized void removeItem(ItemStack item) {
        for (Iterator<WeightedRandomChestContent> it = this.contents.iterator(); it.hasNext();) {
            ItemStack present = it.next().field_76297_b;
            if (item.func_77969_a(present) && (!item.func_77942_o() || ItemStack.func_77970_a(present, item))) {
                it.remove();
            }
        }
    }

    public synchronized WeightedRandomChestContent[] getItems(Random random) {
        return this.contents.toArray(new WeightedRandomChestContent[this.contents.size()]);
    }

    public int getCount(Random random) {
        return this.countMin < this.countMax ? this.countMin + random.nextInt(this.countMax - this.countMin) : this.countMin;
    }

    public synchronized ItemStack getOneItem(Random random) {
        List<WeightedRandomChestContent> items = new ArrayList<WeightedRandomChestContent>(this.contents);
        if (items.isEmpty() || WeightedRandom.func_76272_a(items) <= 0) {
            return null;
        }
        WeightedRandomChestContent item = (WeightedRandomChestContent) WeightedRandom.func_76274_a(random, items);
        ItemStack[] stacks = generateStacks(random, item.field_76297_b, item.field_76295_d, item.field_76296_c);
        return stacks.length > 0 ? stacks[0] : null;
    }

    public int getMin() {
        return this.countMin;
    }

    public int getMax() {
        return this.countMax;
    }

    public void setMin(int value) {
        this.countMin = value;
    }

    public void setMax(int value) {
        this.countMax = value;
    }

    public String getCategory() {
        return this.category;
    }
}
