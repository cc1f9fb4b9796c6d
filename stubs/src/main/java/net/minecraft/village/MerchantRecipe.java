// Stand-in for Minecraft 1.7.10's net.minecraft.village.MerchantRecipe: only the members the mod uses, under their SRG names.
package net.minecraft.village;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class MerchantRecipe {
    private ItemStack field_77403_a;
    private ItemStack field_77401_b;
    private ItemStack field_77402_c;
    private int field_77400_d;
    private int field_82786_e;

    public MerchantRecipe(NBTTagCompound tag) {
        this.func_77390_a(tag);
    }

    public MerchantRecipe(ItemStack buy, ItemStack secondBuy, ItemStack sell) {
        this.field_77403_a = buy;
        this.field_77401_b = secondBuy;
        this.field_77402_c = sell;
        this.field_82786_e = 7;
    }

    public MerchantRecipe(ItemStack buy, ItemStack sell) {
        this(buy, null, sell);
    }

    public MerchantRecipe(ItemStack buy, Item sell) {
        this(buy, new ItemStack(sell));
    }

    public ItemStack func_77394_a() {
        return this.field_77403_a;
    }

    public ItemStack func_77396_b() {
        return this.field_77401_b;
    }

    public boolean func_77398_c() {
        return this.field_77401_b != null;
    }

    public ItemStack func_77397_d() {
        return this.field_77402_c;
    }

    public boolean func_77393_a(MerchantRecipe other) {
        if (this.field_77403_a.func_77973_b() != other.field_77403_a.func_77973_b()
            || this.field_77402_c.func_77973_b() != other.field_77402_c.func_77973_b()) {
            return false;
        }
        if (this.field_77401_b == null) {
            return other.field_77401_b == null;
        }
        return other.field_77401_b != null && this.field_77401_b.func_77973_b() == other.field_77401_b.func_77973_b();
    }

    public boolean func_77391_b(MerchantRecipe other) {
        return this.func_77393_a(other) && (this.field_77403_a.field_77994_a < other.field_77403_a.field_77994_a
            || this.field_77401_b != null && this.field_77401_b.field_77994_a < other.field_77401_b.field_77994_a);
    }

    public void func_77399_f() {
        ++this.field_77400_d;
    }

    public void func_82783_a(int extraUses) {
        this.field_82786_e += extraUses;
    }

    public boolean func_82784_g() {
        return this.field_77400_d >= this.field_82786_e;
    }

    public void func_82785_h() {
        this.field_77400_d = this.field_82786_e;
    }

    public void func_77390_a(NBTTagCompound tag) {
        this.field_77403_a = ItemStack.func_77949_a(tag.func_74775_l("buy"));
        this.field_77402_c = ItemStack.func_77949_a(tag.func_74775_l("sell"));
        this.field_77401_b = tag.func_74764_b("buyB") ? ItemStack.func_77949_a(tag.func_74775_l("buyB")) : null;
        this.field_77400_d = tag.func_150297_b("uses", 99) ? tag.func_74762_e("uses") : 0;
        this.field_82786_e = tag.func_150297_b("maxUses", 99) ? tag.func_74762_e("maxUses") : 7;
    }

    public NBTTagCompound func_77395_g() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("buy", this.field_77403_a.func_77955_b(new NBTTagCompound()));
        tag.func_74782_a("sell", this.field_77402_c.func_77955_b(new NBTTagCompound()));
        if (this.field_77401_b != null) {
            tag.func_74782_a("buyB", this.field_77401_b.func_77955_b(new NBTTagCompound()));
        }
        tag.func_74768_a("uses", this.field_77400_d);
        tag.func_74768_a("maxUses", this.field_82786_e);
        return tag;
    }
}
