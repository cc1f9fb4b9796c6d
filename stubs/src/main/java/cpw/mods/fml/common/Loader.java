// Stand-in for FML's cpw.mods.fml.common.Loader: the mod list and the mod container being loaded.
package cpw.mods.fml.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Loader {

    private static final Loader INSTANCE = new Loader();

    private final ModContainer minecraft = new DummyModContainer(new ModMetadata("minecraft", "Minecraft", "1.7.10"));
    private final List<ModContainer> mods = new ArrayList<ModContainer>();
    private ModContainer active;
    private File configDir = new File("config");

    private Loader() {
    }

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modId) {
        if (modId == null) return false;
        synchronized (INSTANCE) {
            for (ModContainer mc : INSTANCE.mods) {
                if (modId.equals(mc.getModId())) return true;
            }
        }
        return false;
    }

    public synchronized ModContainer activeModContainer() {
        return active != null ? active : minecraft;
    }

    public synchronized void setActiveModContainer(ModContainer container) {
        this.active = container;
        if (container != null && !mods.contains(container)) {
            mods.add(container);
        }
    }

    public synchronized void addMod(ModContainer container) {
        if (container != null && !mods.contains(container)) {
            mods.add(container);
        }
    }

    public synchronized List<ModContainer> getActiveModList() {
        return Collections.unmodifiableList(new ArrayList<ModContainer>(mods));
    }

    public synchronized List<ModContainer> getModList() {
        return getActiveModList();
    }

    public synchronized ModContainer getMinecraftModContainer() {
        return minecraft;
    }

    public synchronized ModContainer findContainerFor(Object mod) {
        if (mod instanceof ModContainer) return (ModContainer) mod;
        if (mod instanceof String) {
            for (ModContainer mc : mods) {
                if (mod.equals(mc.getModId())) return mc;
            }
            return null;
        }
        for (ModContainer mc : mods) {
            if (mc.getMod() == mod) return mc;
        }
        return null;
    }

    public synchronized File getConfigDir() {
        return configDir;
    }

    public synchronized void setConfigDir(File configDir) {
        this.configDir = configDir;
    }
}
