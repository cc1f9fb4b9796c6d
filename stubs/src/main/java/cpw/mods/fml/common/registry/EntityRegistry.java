// Stand-in for FML's cpw.mods.fml.common.registry.EntityRegistry: records mod entity registrations and creates entities by name.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Loader;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityRegistry {
    private static final Map<String, Class<? extends Entity>> BY_NAME = new LinkedHashMap<String, Class<? extends Entity>>();

    private EntityRegistry() {
    }

    public static void registerModEntity(Class<? extends Entity> entityClass, String entityName, int id, Object mod,
                                         int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        String name = Loader.instance().activeModContainer().getModId() + "." + entityName;
        if (BY_NAME.containsKey(name)) throw new IllegalArgumentException("Entity " + name + " is already registered");
        BY_NAME.put(name, entityClass);
    }

    /** The entity registered under "modid.name", created in the world, or null. */
    public static Entity createEntityByName(String name, World world) {
        Class<? extends Entity> type = BY_NAME.get(name);
        if (type == null) return null;
        try {
            return type.getConstructor(World.class).newInstance(world);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }
}
