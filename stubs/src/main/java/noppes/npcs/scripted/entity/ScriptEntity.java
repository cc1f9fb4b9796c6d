// Stand-in for CustomNPCs' noppes.npcs.scripted.entity.ScriptEntity: the script view of an entity.
package noppes.npcs.scripted.entity;

import net.minecraft.entity.Entity;

public class ScriptEntity {
    protected final Entity entity;

    public ScriptEntity(Entity entity) {
        this.entity = entity;
    }

    public Entity getMCEntity() {
        return this.entity;
    }
}
