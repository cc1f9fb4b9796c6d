// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.Npcs.EntityDragon: the summoned Earth dragon, known to the mod by its class.
package JinRyuu.DragonBC.common.Npcs;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityDragon extends EntityLiving {
    public EntityDragon(World world) {
        super(world);
        this.func_70105_a(4.0F, 12.0F);
    }
}
