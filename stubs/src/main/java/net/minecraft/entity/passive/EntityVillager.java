// Stand-in for Minecraft 1.7.10's net.minecraft.entity.passive.EntityVillager: only the members the mod uses, under their SRG names.
package net.minecraft.entity.passive;

import cpw.mods.fml.common.registry.VillagerRegistry;

import java.util.Collections;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IMerchant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.World;

public class EntityVillager extends EntityAgeable implements IMerchant {
    private EntityPlayer field_70962_h;
    private MerchantRecipeList field_70963_i;
    private int field_70956_bz;

    public EntityVillager(World world) {
        this(world, 0);
    }

    public EntityVillager(World world, int profession) {
        super(world);
        this.func_70939_f(profession);
        this.func_70105_a(0.6F, 1.8F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(16, Integer.valueOf(0));
    }

    public void func_70939_f(int profession) {
        this.field_70180_af.func_75692_b(16, Integer.valueOf(profession));
    }

    public int func_70946_n() {
        return this.field_70180_af.func_75679_c(16);
    }

    @Override
    public void func_70932_a_(EntityPlayer player) {
        this.field_70962_h = player;
    }

    @Override
    public EntityPlayer func_70931_l_() {
        return this.field_70962_h;
    }

    public boolean func_70940_q() {
        return this.field_70962_h != null;
    }

    @Override
    public MerchantRecipeList func_70934_b(EntityPlayer player) {
        if (this.field_70963_i == null) {
            this.func_70950_c(1);
        }
        return this.field_70963_i;
    }

    @SuppressWarnings("unchecked")
    private void func_70950_c(int count) {
        MerchantRecipeList offers = new MerchantRecipeList();
        VillagerRegistry.manipulateTradesForVillager(this, offers, this.field_70146_Z);
        Collections.shuffle(offers, this.field_70146_Z);
        if (this.field_70963_i == null) {
            this.field_70963_i = new MerchantRecipeList();
        }
        for (int i = 0; i < count && i < offers.size(); ++i) {
            this.field_70963_i.func_77205_a((MerchantRecipe) offers.get(i));
        }
    }

    @Override
    public void func_70930_a(MerchantRecipeList recipes) {
    }

    @Override
    public void func_70933_a(MerchantRecipe recipe) {
        recipe.func_77399_f();
        if (recipe.func_77394_a() != null) {
            this.field_70956_bz += recipe.func_77394_a().field_77994_a;
        }
    }

    @Override
    public void func_110297_a_(ItemStack stack) {
    }

    @Override
    public EntityVillager func_90011_a(EntityAgeable mate) {
        return new EntityVillager(this.field_70170_p);
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74768_a("Profession", this.func_70946_n());
        tag.func_74768_a("Riches", this.field_70956_bz);
        if (this.field_70963_i != null) {
            tag.func_74782_a("Offers", this.field_70963_i.func_77202_a());
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.func_70939_f(tag.func_74762_e("Profession"));
        this.field_70956_bz = tag.func_74762_e("Riches");
        if (tag.func_150297_b("Offers", 10)) {
            this.field_70963_i = new MerchantRecipeList(tag.func_74775_l("Offers"));
        }
    }

    @Override
    public String func_70005_c_() {
        return this.func_94056_bM() ? this.func_94057_bL() : "Villager";
    }
}
