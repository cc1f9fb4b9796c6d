// Stand-in for Minecraft 1.7.10's net.minecraft.util.EntityDamageSourceIndirect: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    private Entity indirectEntity;

    public EntityDamageSourceIndirect(String damageType, Entity direct, Entity indirect) {
        super(damageType, direct);
        this.indirectEntity = indirect;
    }

    @Override
    public Entity func_76364_f() {
        return this.field_76386_o;
    }

    @Override
    public Entity func_76346_g() {
        return this.indirectEntity;
    }

    @Override
    public IChatComponent func_151519_b(EntityLivingBase victim) {
        Entity shown = this.indirectEntity == null ? this.field_76386_o : this.indirectEntity;
        String victimName = victim == null ? "?" : victim.func_70005_c_();
        String attackerName = shown == null ? "?" : shown.func_70005_c_();
        return new ChatComponentTranslation("death.attack." + this.field_76373_n, new ChatComponentText(victimName), new ChatComponentText(attackerName));
    }
}
