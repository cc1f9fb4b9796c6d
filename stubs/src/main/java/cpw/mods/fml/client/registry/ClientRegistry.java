// Stand-in for FML's cpw.mods.fml.client.registry.ClientRegistry (1.7.10): only the members the mod uses.
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {
    private static final List<KeyBinding> registered = new ArrayList<KeyBinding>();

    public static void registerKeyBinding(KeyBinding key) {
        registered.add(key);
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71474_y != null) {
            GameSettings settings = mc.field_71474_y;
            KeyBinding[] old = settings.field_74324_K;
            KeyBinding[] grown = new KeyBinding[old.length + 1];
            System.arraycopy(old, 0, grown, 0, old.length);
            grown[old.length] = key;
            settings.field_74324_K = grown;
        }
    }

    public static List<KeyBinding> getRegisteredKeyBindings() {
        return new ArrayList<KeyBinding>(registered);
    }

    public static void bindTileEntitySpecialRenderer(Class<? extends TileEntity> tileEntityClass, TileEntitySpecialRenderer specialRenderer) {
        TileEntityRendererDispatcher.field_147556_a.field_147559_m.put(tileEntityClass, specialRenderer);
        specialRenderer.func_147497_a(TileEntityRendererDispatcher.field_147556_a);
    }
}
