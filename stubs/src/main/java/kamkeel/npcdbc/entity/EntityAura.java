// Stand-in for CustomNPCs DBC addon's client aura entity: the glow drawn around an entity with its aura on, in three colours;
// it stays on its owner and ends with it.
package kamkeel.npcdbc.entity;

import kamkeel.npcdbc.data.aura.Aura;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityAura extends Entity {
    public final Entity owner;
    public Aura aura;
    public int color1 = 0xFFFFFF;
    public int color2 = 0xFFFFFF;
    public int color3 = 0xFFFFFF;
    public boolean hasLightning;
    public int lightningColor = 0xFFFFFF;
    public EntityAura parent;
    public boolean isInner;

    public EntityAura(World world, Entity owner, Aura aura) {
        super(world);
        this.owner = owner;
        this.aura = aura;
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.owner == null || this.owner.field_70128_L) {
            this.func_70106_y();
            return;
        }
        this.func_70107_b(this.owner.field_70165_t, this.owner.field_70163_u, this.owner.field_70161_v);
    }
}
