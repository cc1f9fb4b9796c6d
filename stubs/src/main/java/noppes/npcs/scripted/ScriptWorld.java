// Stand-in for CustomNPCs' noppes.npcs.scripted.ScriptWorld: the script view of a world, spawning clones at a block.
package noppes.npcs.scripted;

import net.minecraft.world.World;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.scripted.entity.ScriptEntity;

public class ScriptWorld {
    private final World world;

    public ScriptWorld(World world) {
        this.world = world;
    }

    public World getMCWorld() {
        return this.world;
    }

    public ScriptEntity spawnClone(int x, int y, int z, int tab, String name) {
        return ServerCloneController.Instance.spawn(x + 0.5D, y, z + 0.5D, tab, name, this);
    }
}
