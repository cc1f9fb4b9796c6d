// Stand-in for Forge's net.minecraftforge.client.MinecraftForgeClient (1.7.10): only the members the mod uses.
package net.minecraftforge.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class MinecraftForgeClient {
    private static final Map<Item, IItemRenderer> customItemRenderers = new IdentityHashMap<Item, IItemRenderer>();
    private static int renderPass = -1;

    public static void registerItemRenderer(Item item, IItemRenderer renderer) {
        customItemRenderers.put(item, renderer);
    }

    public static IItemRenderer getItemRenderer(ItemStack item, IItemRenderer.ItemRenderType type) {
        if (item == null) {
            return null;
        }
        IItemRenderer renderer = customItemRenderers.get(item.func_77973_b());
        if (renderer != null && renderer.handleRenderType(item, type)) {
            return renderer;
        }
        return null;
    }

    public static int getRenderPass() {
        return renderPass;
    }

    public static void setRenderPass(int pass) {
        renderPass = pass;
    }
}
