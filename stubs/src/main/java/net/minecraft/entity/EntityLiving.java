// Stand-in for Minecraft 1.7.10's net.minecraft.entity.EntityLiving: only the members the mod uses, under their SRG names.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    public int field_70757_a;
    private final EntityLookHelper field_70749_g;
    private final PathNavigate field_70699_by;
    private EntityLivingBase field_70696_bz;
    private final ItemStack[] field_82182_bS = new ItemStack[5];
    protected float[] field_82174_bp = new float[5];
    private boolean field_82179_bU;

    public EntityLiving(World world) {
        super(world);
        this.field_70749_g = new EntityLookHelper(this);
        this.field_70699_by = new PathNavigate(this, world);
        for (int i = 0; i < this.field_82174_bp.length; ++i) {
            this.field_82174_bp[i] = 0.085F;
        }
    }

    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(11, Byte.valueOf((byte) 0));
        this.field_70180_af.func_75682_a(10, "");
    }

    public void func_94058_c(String name) {
        this.field_70180_af.func_75692_b(10, name);
    }

    public String func_94057_bL() {
        return this.field_70180_af.func_75681_e(10);
    }

    public boolean func_94056_bM() {
        return this.field_70180_af.func_75681_e(10).length() > 0;
    }

    public void func_94061_f(boolean always) {
        this.field_70180_af.func_75692_b(11, Byte.valueOf((byte) (always ? 1 : 0)));
    }

    public boolean func_94062_bN() {
        return this.field_70180_af.func_75683_a(11) == 1;
    }

    public String func_70005_c_() {
        return this.func_94056_bM() ? this.func_94057_bL() : super.func_70005_c_();
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    public EntityLookHelper func_70671_ap() {
        return this.field_70749_g;
    }

    public PathNavigate func_70661_as() {
        return this.field_70699_by;
    }

    public EntityLivingBase func_70638_az() {
        return this.field_70696_bz;
    }

    public void func_70624_b(EntityLivingBase target) {
        this.field_70696_bz = target;
    }

    public ItemStack func_70694_bm() {
        return this.field_82182_bS[0];
    }

    public ItemStack func_71124_b(int slot) {
        return this.field_82182_bS[slot];
    }

    public ItemStack func_130225_q(int armorSlot) {
        return this.field_82182_bS[armorSlot + 1];
    }

    public void func_70062_b(int slot, ItemStack stack) {
        this.field_82182_bS[slot] = stack;
    }

    public ItemStack[] func_70035_c() {
        return this.field_82182_bS;
    }

    public void func_110163_bv() {
        this.field_82179_bU = true;
    }

    public boolean func_104002_bU() {
        return this.field_82179_bU;
    }

    public void func_70636_d() {
        super.func_70636_d();
        if (this.field_70696_bz != null && !this.field_70696_bz.func_70089_S()) {
            this.field_70696_bz = null;
        }
        this.field_70749_g.func_75649_a();
    }
}
