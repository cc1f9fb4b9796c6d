// Stand-in for Minecraft 1.7.10's net.minecraft.util.EntityDamageSource: only the members the mod uses, under their SRG names.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class EntityDamageSource extends DamageSource {
    protected Entity field_76386_o;

    public EntityDamageSource(String damageType, Entity source) {
        super(damageType);
        this.field_76386_o = source;
    }

    @Override
    public Entity func_76346_g() {
        return this.field_76386_o;
    }

    @Override
    public IChatComponent func_151519_b(EntityLivingBase victim) {
        String victimName = victim == null ? "?" : victim.func_70005_c_();
        String attackerName = this.field_76386_o == null ? "?" : this.field_76386_o.func_70005_c_();
        return new ChatComponentTranslation("death.attack." + this.field_76373_n, new ChatComponentText(victimName), new ChatComponentText(attackerName));
    }

    @Override
    public boolean func_76350_n() {
        return this.field_76386_o != null && this.field_76386_o instanceof EntityLiving && !(this.field_76386_o instanceof EntityPlayer);
    }
}
