// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.Npcs.EntityDragon2: the Earth dragon's second body, known to the mod by its class.
package JinRyuu.DragonBC.common.Npcs;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityDragon2 extends EntityLiving {
    public EntityDragon2(World world) {
        super(world);
        this.func_70105_a(4.0F, 12.0F);
    }
}
