// Stand-in for Minecraft 1.7.10's net.minecraft.entity.player.EntityPlayer: only the members the mod uses, under their SRG names.
package net.minecraft.entity.player;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.internal.FMLNetworkHandler;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.FoodStats;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldInfo;

public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71069_bz;
    public Container field_71070_bA;
    protected FoodStats field_71100_bB = new FoodStats();
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca;
    public int field_71067_cb;
    public float field_71106_cc;
    public float field_71102_ce = 0.1F;
    public float field_71108_cd = 0.02F;
    private ItemStack field_71074_e;
    private int field_71072_f;
    private final String username;
    public float eyeHeight;

    public EntityPlayer(World world, String name) {
        super(world);
        this.username = name;
        this.field_71069_bz = new ContainerPlayer(this.field_71071_by, world == null || !world.field_72995_K, this);
        this.field_71070_bA = this.field_71069_bz;
        this.field_70129_M = 1.62F;
        if (world != null) {
            WorldInfo info = world.func_72912_H();
            this.func_70012_b((double) info.func_76079_c() + 0.5D, (double) (info.func_76075_d() + 1), (double) info.func_76074_e() + 0.5D, 0.0F, 0.0F);
        }
        this.field_70771_an = 20;
        this.eyeHeight = this.getDefaultEyeHeight();
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.10000000149011612D);
    }

    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(16, Byte.valueOf((byte) 0));
        this.field_70180_af.func_75682_a(17, Float.valueOf(0.0F));
        this.field_70180_af.func_75682_a(18, Integer.valueOf(0));
    }

    protected void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.field_71068_ca = tag.func_74762_e("XpLevel");
        this.field_71067_cb = tag.func_74762_e("XpTotal");
        this.field_71106_cc = tag.func_74760_g("XpP");
        this.field_71075_bZ.func_75095_b(tag);
    }

    protected void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74768_a("XpLevel", this.field_71068_ca);
        tag.func_74768_a("XpTotal", this.field_71067_cb);
        tag.func_74776_a("XpP", this.field_71106_cc);
        this.field_71075_bZ.func_75091_a(tag);
    }

    public String func_70005_c_() {
        return this.username;
    }

    public IChatComponent func_145748_c_() {
        return new ChatComponentText(this.func_70005_c_());
    }

    public void func_145747_a(IChatComponent message) {
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        return false;
    }

    public World func_130014_f_() {
        return this.field_70170_p;
    }

    public float func_70047_e() {
        return this.eyeHeight;
    }

    public float getDefaultEyeHeight() {
        return 0.12F;
    }

    public float func_70689_ay() {
        return (float) this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
    }

    public FoodStats func_71024_bL() {
        return this.field_71100_bB;
    }

    public boolean func_71043_e(boolean ignoreHunger) {
        return (ignoreHunger || this.field_71100_bB.func_75121_c()) && !this.field_71075_bZ.field_75102_a;
    }

    public ItemStack func_70694_bm() {
        return this.field_71071_by.func_70448_g();
    }

    public ItemStack func_71045_bC() {
        return this.field_71071_by.func_70448_g();
    }

    public void func_71028_bD() {
        this.field_71071_by.func_70299_a(this.field_71071_by.field_70461_c, (ItemStack) null);
    }

    public ItemStack func_71124_b(int slot) {
        return slot == 0 ? this.field_71071_by.func_70448_g() : this.field_71071_by.field_70460_b[slot - 1];
    }

    public ItemStack func_82169_q(int armorSlot) {
        return this.field_71071_by.func_70440_f(armorSlot);
    }

    public void func_70062_b(int slot, ItemStack stack) {
        if (slot == 0) {
            this.field_71071_by.field_70462_a[this.field_71071_by.field_70461_c] = stack;
        } else {
            this.field_71071_by.field_70460_b[slot - 1] = stack;
        }
    }

    public ItemStack[] func_70035_c() {
        return this.field_71071_by.field_70460_b;
    }

    public ItemStack func_71011_bu() {
        return this.field_71074_e;
    }

    public int func_71052_bv() {
        return this.field_71072_f;
    }

    public boolean func_71039_bw() {
        return this.field_71074_e != null;
    }

    public int func_71057_bx() {
        return this.func_71039_bw() ? this.field_71074_e.func_77988_m() - this.field_71072_f : 0;
    }

    public void func_71008_a(ItemStack stack, int duration) {
        if (stack != this.field_71074_e) {
            this.field_71074_e = stack;
            this.field_71072_f = duration;
            if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
                this.func_70019_c(true);
            }
        }
    }

    public void func_71034_by() {
        if (this.field_71074_e != null) {
            this.field_71074_e.func_77974_b(this.field_70170_p, this, this.field_71072_f);
        }
        this.func_71041_bz();
    }

    protected void func_71036_o() {
        if (this.field_71074_e != null) {
            int size = this.field_71074_e.field_77994_a;
            ItemStack result = this.field_71074_e.func_77950_b(this.field_70170_p, this);
            if (result != this.field_71074_e || result != null && result.field_77994_a != size) {
                this.field_71071_by.field_70462_a[this.field_71071_by.field_70461_c] = result;
                if (result != null && result.field_77994_a == 0) {
                    this.field_71071_by.field_70462_a[this.field_71071_by.field_70461_c] = null;
                }
            }
            this.func_71041_bz();
        }
    }

    public void func_71041_bz() {
        this.field_71074_e = null;
        this.field_71072_f = 0;
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.func_70019_c(false);
        }
    }

    public void func_70019_c(boolean eating) {
        this.func_70052_a(4, eating);
    }

    public boolean func_70632_aY() {
        return this.func_71039_bw() && this.field_71074_e.func_77973_b() != null
                && this.field_71074_e.func_77975_n() == EnumAction.block;
    }

    public void func_71059_n(Entity target) {
        if (target == null || !target.func_70075_an() || target.func_85031_j(this)) {
            return;
        }
        ItemStack held = this.func_71045_bC();
        float damage = (float) this.attackDamageHolding(held);
        if (damage <= 0.0F) {
            return;
        }
        boolean critical = this.field_70143_R > 0.0F && !this.field_70122_E && this.field_70154_o == null && target instanceof EntityLivingBase;
        if (critical) {
            damage *= 1.5F;
        }
        int knockback = this.func_70051_ag() ? 1 : 0;
        if (target.func_70097_a(DamageSource.func_76365_a(this), damage)) {
            if (knockback > 0) {
                target.func_70024_g((double) (-((float) Math.sin(this.field_70177_z * (float) Math.PI / 180.0F)) * (float) knockback * 0.5F), 0.1D,
                        (double) ((float) Math.cos(this.field_70177_z * (float) Math.PI / 180.0F) * (float) knockback * 0.5F));
                this.field_70159_w *= 0.6D;
                this.field_70179_y *= 0.6D;
                this.func_70031_b(false);
            }
            this.func_130011_c(target);
            if (held != null && target instanceof EntityLivingBase) {
                held.func_77961_a((EntityLivingBase) target, this);
                if (held.field_77994_a <= 0) {
                    this.func_71028_bD();
                }
            }
        }
    }

    /**
     * generic.attackDamage with the held stack's modifiers on it: the stack's own NBT {@code AttributeModifiers}
     * when it carries them, else the item's own (a sword's "Weapon modifier" of 4 plus its material's damage).
     */
    private double attackDamageHolding(ItemStack held) {
        IAttributeInstance attribute = this.func_110148_a(SharedMonsterAttributes.field_111264_e);
        double added = 0.0D;
        double multiplied = 0.0D;
        double product = 1.0D;
        NBTTagCompound tag = held == null ? null : held.func_77978_p();
        if (tag != null && tag.func_150297_b("AttributeModifiers", 9)) {
            NBTTagList modifiers = tag.func_150295_c("AttributeModifiers", 10);
            for (int i = 0; i < modifiers.func_74745_c(); ++i) {
                NBTTagCompound modifier = modifiers.func_150305_b(i);
                if (!attribute.func_111123_a().func_111108_a().equals(modifier.func_74779_i("AttributeName"))) {
                    continue;
                }
                double amount = modifier.func_74769_h("Amount");
                int operation = modifier.func_74762_e("Operation");
                if (operation == 0) {
                    added += amount;
                } else if (operation == 1) {
                    multiplied += amount;
                } else {
                    product *= 1.0D + amount;
                }
            }
        } else if (held != null && held.func_77973_b() instanceof ItemSword) {
            added += 4.0D + ((ItemSword) held.func_77973_b()).func_150931_i();
        }
        double base = attribute.func_111125_b() + added;
        return attribute.func_111123_a().func_111109_a((base + base * multiplied) * product);
    }

    public boolean func_82247_a(int x, int y, int z, int side, ItemStack stack) {
        return this.field_71075_bZ.field_75099_e;
    }

    public boolean func_96122_a(EntityPlayer other) {
        return true;
    }

    public void func_71053_j() {
        this.field_71070_bA = this.field_71069_bz;
    }

    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        FMLNetworkHandler.openGui(this, mod, modGuiId, world, x, y, z);
    }

    public EntityItem func_71019_a(ItemStack stack, boolean traceItem) {
        return this.func_146097_a(stack, false, traceItem);
    }

    public EntityItem func_146097_a(ItemStack stack, boolean scatter, boolean traceItem) {
        if (stack == null || stack.field_77994_a == 0) {
            return null;
        }
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u - 0.30000001192092896D + (double) this.func_70047_e(), this.field_70161_v, stack);
        item.field_145804_b = 40;
        if (traceItem) {
            item.func_145799_b(this.func_70005_c_());
        }
        float speed;
        if (scatter) {
            speed = this.field_70146_Z.nextFloat() * 0.5F;
            float angle = this.field_70146_Z.nextFloat() * (float) Math.PI * 2.0F;
            item.field_70159_w = (double) (-((float) Math.sin(angle)) * speed);
            item.field_70179_y = (double) ((float) Math.cos(angle) * speed);
            item.field_70181_x = 0.20000000298023224D;
        } else {
            speed = 0.3F;
            float yaw = this.field_70177_z / 180.0F * (float) Math.PI;
            float pitch = this.field_70125_A / 180.0F * (float) Math.PI;
            item.field_70159_w = (double) (-((float) Math.sin(yaw)) * (float) Math.cos(pitch) * speed);
            item.field_70179_y = (double) ((float) Math.cos(yaw) * (float) Math.cos(pitch) * speed);
            item.field_70181_x = (double) (-((float) Math.sin(pitch)) * speed + 0.1F);
        }
        if (this.field_70170_p != null) {
            this.field_70170_p.func_72838_d(item);
        }
        return item;
    }

    public int func_70658_aO() {
        return 0;
    }

    public void func_71023_q(int amount) {
        this.field_71067_cb += amount;
        this.field_71106_cc += (float) amount / (float) this.func_71050_bK();
        while (this.field_71106_cc >= 1.0F) {
            this.field_71106_cc = (this.field_71106_cc - 1.0F) * (float) this.func_71050_bK();
            this.func_82242_a(1);
            this.field_71106_cc /= (float) this.func_71050_bK();
        }
    }

    public void func_82242_a(int levels) {
        this.field_71068_ca += levels;
        if (this.field_71068_ca < 0) {
            this.field_71068_ca = 0;
            this.field_71106_cc = 0.0F;
            this.field_71067_cb = 0;
        }
    }

    public int func_71050_bK() {
        return this.field_71068_ca >= 30 ? 62 + (this.field_71068_ca - 30) * 7 : (this.field_71068_ca >= 15 ? 17 + (this.field_71068_ca - 15) * 3 : 17);
    }

    public void func_70071_h_() {
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (this.field_71074_e != null) {
            ItemStack current = this.field_71071_by.func_70448_g();
            if (current == this.field_71074_e) {
                if (--this.field_71072_f == 0 && this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
                    this.func_71036_o();
                }
            } else {
                this.func_71041_bz();
            }
        }
        super.func_70071_h_();
        this.field_71071_by.func_70429_k();
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K && this.field_71070_bA != null
                && !this.field_71070_bA.func_75145_c(this)) {
            this.func_71053_j();
            this.field_71070_bA = this.field_71069_bz;
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
