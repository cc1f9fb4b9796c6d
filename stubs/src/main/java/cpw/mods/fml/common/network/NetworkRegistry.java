// Stand-in for FML's cpw.mods.fml.common.network.NetworkRegistry: channels and GUI handlers, only the members the mod uses.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<String, SimpleNetworkWrapper> channels = new HashMap<String, SimpleNetworkWrapper>();
    private final Map<Object, IGuiHandler> guiHandlers = new HashMap<Object, IGuiHandler>();

    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
            this.dimension = dimension;
        }
    }

    public synchronized SimpleNetworkWrapper newSimpleChannel(String name) {
        if (channels.containsKey(name) || name.startsWith("MC|") || name.startsWith("\u0000") || name.startsWith("FML")) {
            throw new RuntimeException("That channel is already registered");
        }
        SimpleNetworkWrapper wrapper = new SimpleNetworkWrapper(name);
        channels.put(name, wrapper);
        return wrapper;
    }

    public synchronized boolean hasChannel(String name) {
        return channels.containsKey(name);
    }

    public synchronized void registerGuiHandler(Object mod, IGuiHandler handler) {
        if (mod == null) throw new IllegalArgumentException("Invalid attempt to register a GUI handler without a mod");
        guiHandlers.put(keyFor(mod), handler);
    }

    public synchronized IGuiHandler getGuiHandler(Object mod) {
        return mod == null ? null : guiHandlers.get(keyFor(mod));
    }

    public Container getRemoteGuiContainer(Object mod, EntityPlayerMP player, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = getGuiHandler(mod);
        if (handler == null) return null;
        Object element = handler.getServerGuiElement(modGuiId, player, world, x, y, z);
        return element instanceof Container ? (Container) element : null;
    }

    public Object getLocalGuiContainer(Object mod, EntityPlayer player, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = getGuiHandler(mod);
        return handler == null ? null : handler.getClientGuiElement(modGuiId, player, world, x, y, z);
    }

    private static Object keyFor(Object mod) {
        ModContainer mc = Loader.instance().findContainerFor(mod);
        if (mc != null) return mc.getModId();
        return mod;
    }
}
