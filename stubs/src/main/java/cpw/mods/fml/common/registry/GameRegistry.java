// Stand-in for FML's cpw.mods.fml.common.registry.GameRegistry: item/block registration, crafting and smelting recipes, only the members the mod uses.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Loader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.RegistryNamespaced;

public class GameRegistry {

    private static final int MIN_BLOCK_ID = 1;
    private static final int MAX_BLOCK_ID = 4095;
    private static final int MIN_ITEM_ID = 4096;
    private static final int MAX_ITEM_ID = 31999;

    private GameRegistry() {
    }

    public static Item registerItem(Item item, String name) {
        return registerItem(item, name, null);
    }

    public static Item registerItem(Item item, String name, String modId) {
        String key = qualify(name, modId);
        synchronized (GameRegistry.class) {
            RegistryNamespaced items = Item.field_150901_e;
            checkFree(items, key, item);
            int id = freeId(MIN_ITEM_ID, MAX_ITEM_ID, false);
            items.func_148756_a(id, key, item);
        }
        return item;
    }

    public static Block registerBlock(Block block, String name) {
        return registerBlock(block, ItemBlock.class, name);
    }

    public static Block registerBlock(Block block, Class<? extends ItemBlock> itemclass, String name) {
        return registerBlock(block, itemclass, name, null, new Object[0]);
    }

    public static Block registerBlock(Block block, Class<? extends ItemBlock> itemclass, String name, Object... itemCtorArgs) {
        return registerBlock(block, itemclass, name, null, itemCtorArgs);
    }

    public static Block registerBlock(Block block, Class<? extends ItemBlock> itemclass, String name, String modId, Object... itemCtorArgs) {
        String key = qualify(name, modId);
        ItemBlock itemBlock = itemclass == null ? null : createItemBlock(itemclass, block, itemCtorArgs);
        synchronized (GameRegistry.class) {
            RegistryNamespaced blocks = Block.field_149771_c;
            checkFree(blocks, key, block);
            if (itemBlock != null) checkFree(Item.field_150901_e, key, itemBlock);
            int id = freeId(MIN_BLOCK_ID, MAX_BLOCK_ID, true);
            blocks.func_148756_a(id, key, block);
            if (itemBlock != null) {
                Item.field_150901_e.func_148756_a(id, key, itemBlock);
            }
        }
        return block;
    }

    public static Item findItem(String modId, String name) {
        Object found = Item.field_150901_e.func_82594_a(modId + ":" + name);
        return found instanceof Item ? (Item) found : null;
    }

    public static Block findBlock(String modId, String name) {
        Object found = Block.field_149771_c.func_82594_a(modId + ":" + name);
        return found instanceof Block ? (Block) found : null;
    }

    public static void addRecipe(ItemStack output, Object... params) {
        addShapedRecipe(output, params);
    }

    public static IRecipe addShapedRecipe(ItemStack output, Object... params) {
        return CraftingManager.func_77594_a().func_92103_a(output, params);
    }

    public static void addShapelessRecipe(ItemStack output, Object... params) {
        CraftingManager.func_77594_a().func_77596_b(output, params);
    }

    @SuppressWarnings("unchecked")
    public static void addRecipe(IRecipe recipe) {
        CraftingManager.func_77594_a().func_77592_b().add(recipe);
    }

    public static void addSmelting(Block input, ItemStack output, float xp) {
        FurnaceRecipes.func_77602_a().func_151393_a(input, output, xp);
    }

    public static void addSmelting(Item input, ItemStack output, float xp) {
        FurnaceRecipes.func_77602_a().func_151396_a(input, output, xp);
    }

    public static void addSmelting(ItemStack input, ItemStack output, float xp) {
        FurnaceRecipes.func_77602_a().func_151394_a(input, output, xp);
    }

    private static String qualify(String name, String modId) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("Registry name must not be empty");
        String owner = modId != null ? modId : Loader.instance().activeModContainer().getModId();
        return owner + ":" + name;
    }

    private static void checkFree(RegistryNamespaced registry, String key, Object thing) {
        if (registry.func_148741_d(key)) {
            throw new IllegalArgumentException(String.format("The name %s has been registered twice, for %s and %s.",
                key, registry.func_82594_a(key), thing));
        }
        Object existing = registry.func_148750_c(thing);
        if (existing != null) {
            throw new IllegalArgumentException(String.format("The object %s has been registered twice, using the names %s and %s.",
                thing, existing, key));
        }
    }

    private static int freeId(int min, int max, boolean alsoFreeAsItem) {
        for (int id = min; id <= max; id++) {
            if (Block.field_149771_c.func_148754_a(id) != null && alsoFreeAsItem) continue;
            if (Item.field_150901_e.func_148754_a(id) != null) continue;
            return id;
        }
        throw new IllegalStateException("No free id left between " + min + " and " + max);
    }

    private static ItemBlock createItemBlock(Class<? extends ItemBlock> itemclass, Block block, Object[] args) {
        Object[] all = new Object[args.length + 1];
        all[0] = block;
        System.arraycopy(args, 0, all, 1, args.length);
        for (Constructor<?> ctor : itemclass.getDeclaredConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length != all.length || !accepts(types, all)) continue;
            try {
                ctor.setAccessible(true);
                return itemclass.cast(ctor.newInstance(all));
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("Cannot create " + itemclass.getName(), e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot create " + itemclass.getName(), e);
            }
        }
        throw new IllegalArgumentException(itemclass.getName() + " has no constructor for a block and " + Arrays.asList(args));
    }

    private static boolean accepts(Class<?>[] types, Object[] values) {
        for (int i = 0; i < types.length; i++) {
            Class<?> t = box(types[i]);
            if (values[i] == null ? types[i].isPrimitive() : !t.isInstance(values[i])) return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == long.class) return Long.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }
}
