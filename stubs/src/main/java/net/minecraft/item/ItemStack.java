// Stand-in for Minecraft 1.7.10's net.minecraft.item.ItemStack: only the members the mod uses, under their SRG names.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    private static final Random DAMAGE_RANDOM = new Random();

    public int field_77994_a;
    public int field_77992_b;
    private Item field_151002_e;
    public NBTTagCompound field_77990_d;
    int field_77991_e;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int size) {
        this(block, size, 0);
    }

    public ItemStack(Block block, int size, int damage) {
        this(Item.func_150898_a(block), size, damage);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int size) {
        this(item, size, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        this.field_151002_e = item;
        this.field_77994_a = size;
        this.field_77991_e = damage < 0 ? 0 : damage;
    }

    private ItemStack() {
    }

    public static ItemStack func_77949_a(NBTTagCompound tag) {
        ItemStack stack = new ItemStack();
        stack.func_77963_c(tag);
        return stack.func_77973_b() != null ? stack : null;
    }

    public ItemStack func_77979_a(int amount) {
        ItemStack part = new ItemStack(this.field_151002_e, amount, this.field_77991_e);
        if (this.field_77990_d != null) {
            part.field_77990_d = (NBTTagCompound) this.field_77990_d.func_74737_b();
        }
        this.field_77994_a -= amount;
        return part;
    }

    public Item func_77973_b() {
        return this.field_151002_e;
    }

    public IIcon func_77954_c() {
        return this.field_151002_e.func_77650_f(this);
    }

    public int func_94608_d() {
        return this.field_151002_e.func_94901_k();
    }

    public boolean func_77943_a(EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        return this.field_151002_e.func_77648_a(this, player, world, x, y, z, side, hitX, hitY, hitZ);
    }

    public float func_150997_a(Block block) {
        return this.field_151002_e.func_150893_a(this, block);
    }

    public ItemStack func_77957_a(World world, EntityPlayer player) {
        return this.field_151002_e.func_77659_a(this, world, player);
    }

    public ItemStack func_77950_b(World world, EntityPlayer player) {
        return this.field_151002_e.func_77654_b(this, world, player);
    }

    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        tag.func_74777_a("id", (short) Item.func_150891_b(this.field_151002_e));
        tag.func_74774_a("Count", (byte) this.field_77994_a);
        tag.func_74777_a("Damage", (short) this.field_77991_e);
        if (this.field_77990_d != null) {
            tag.func_74782_a("tag", this.field_77990_d.func_74737_b());
        }
        return tag;
    }

    public void func_77963_c(NBTTagCompound tag) {
        this.field_151002_e = Item.func_150899_d(tag.func_74765_d("id"));
        this.field_77994_a = tag.func_74771_c("Count");
        this.field_77991_e = tag.func_74765_d("Damage");
        if (this.field_77991_e < 0) {
            this.field_77991_e = 0;
        }
        if (tag.func_150297_b("tag", 10)) {
            this.field_77990_d = (NBTTagCompound) tag.func_74775_l("tag").func_74737_b();
        }
    }

    public int func_77976_d() {
        return this.field_151002_e.getItemStackLimit(this);
    }

    public boolean func_77985_e() {
        return this.func_77976_d() > 1 && (!this.func_77984_f() || !this.func_77951_h());
    }

    public boolean func_77984_f() {
        if (this.field_151002_e == null || this.field_151002_e.getMaxDamage(this) <= 0) {
            return false;
        }
        return !this.func_77942_o() || !this.func_77978_p().func_74767_n("Unbreakable");
    }

    public boolean func_77981_g() {
        return this.field_151002_e.func_77614_k();
    }

    public boolean func_77951_h() {
        return this.field_151002_e.isDamaged(this);
    }

    public int func_77952_i() {
        return this.field_151002_e.getDamage(this);
    }

    public int func_77960_j() {
        return this.field_151002_e == null ? this.field_77991_e : this.field_151002_e.getDamage(this);
    }

    public void func_77964_b(int damage) {
        if (this.field_151002_e == null) {
            this.field_77991_e = damage < 0 ? 0 : damage;
        } else {
            this.field_151002_e.setDamage(this, damage);
        }
    }

    public int func_77958_k() {
        return this.field_151002_e.getMaxDamage(this);
    }

    public boolean func_96631_a(int amount, Random random) {
        if (!this.func_77984_f()) {
            return false;
        }
        if (amount > 0) {
            int unbreaking = this.enchantmentLevel(34);
            int kept = 0;
            for (int i = 0; unbreaking > 0 && i < amount; i++) {
                if (random.nextInt(unbreaking + 1) > 0) {
                    kept++;
                }
            }
            amount -= kept;
            if (amount <= 0) {
                return false;
            }
        }
        this.func_77964_b(this.func_77960_j() + amount);
        return this.func_77960_j() > this.func_77958_k();
    }

    public void func_77972_a(int amount, EntityLivingBase entity) {
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).field_71075_bZ.field_75098_d) {
            return;
        }
        if (this.func_77984_f() && this.func_96631_a(amount, DAMAGE_RANDOM)) {
            this.field_77994_a--;
            if (this.field_77994_a < 0) {
                this.field_77994_a = 0;
            }
            this.field_77991_e = 0;
        }
    }

    public void func_77961_a(EntityLivingBase target, EntityPlayer player) {
        this.field_151002_e.func_77644_a(this, target, player);
    }

    public boolean func_111282_a(EntityPlayer player, EntityLivingBase target) {
        return this.field_151002_e.func_111207_a(this, player, target);
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(this.field_151002_e, this.field_77994_a, this.field_77991_e);
        if (this.field_77990_d != null) {
            copy.field_77990_d = (NBTTagCompound) this.field_77990_d.func_74737_b();
        }
        return copy;
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        return a.field_77994_a == b.field_77994_a && a.field_151002_e == b.field_151002_e
            && a.field_77991_e == b.field_77991_e && func_77970_a(a, b);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        if (a.field_77990_d == null) {
            return b.field_77990_d == null;
        }
        return a.field_77990_d.equals(b.field_77990_d);
    }

    public boolean func_77969_a(ItemStack other) {
        return other != null && this.field_151002_e == other.field_151002_e && this.field_77991_e == other.field_77991_e;
    }

    public String func_77977_a() {
        return this.field_151002_e.func_77667_c(this);
    }

    public static ItemStack func_77944_b(ItemStack stack) {
        return stack == null ? null : stack.func_77946_l();
    }

    @Override
    public String toString() {
        return this.field_77994_a + "x" + (this.field_151002_e == null ? "null" : this.field_151002_e.func_77658_a()) + "@" + this.field_77991_e;
    }

    public void func_77945_a(World world, Entity entity, int slot, boolean held) {
        if (this.field_77992_b > 0) {
            this.field_77992_b--;
        }
        this.field_151002_e.func_77663_a(this, world, entity, slot, held);
    }

    public void func_77980_a(World world, EntityPlayer player, int amount) {
        this.field_151002_e.func_77622_d(this, world, player);
    }

    public int func_77988_m() {
        return this.field_151002_e.func_77626_a(this);
    }

    public EnumAction func_77975_n() {
        return this.field_151002_e.func_77661_b(this);
    }

    public void func_77974_b(World world, EntityPlayer player, int remainingTicks) {
        this.field_151002_e.func_77615_a(this, world, player, remainingTicks);
    }

    public boolean func_77942_o() {
        return this.field_77990_d != null;
    }

    public NBTTagCompound func_77978_p() {
        return this.field_77990_d;
    }

    public NBTTagList func_77986_q() {
        return this.field_77990_d == null ? null : this.field_77990_d.func_150295_c("ench", 10);
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.field_77990_d = tag;
    }

    public String func_82833_r() {
        String name = this.field_151002_e.func_77653_i(this);
        if (this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = this.field_77990_d.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) {
                name = display.func_74779_i("Name");
            }
        }
        return name;
    }

    public ItemStack func_151001_c(String name) {
        if (this.field_77990_d == null) {
            this.field_77990_d = new NBTTagCompound();
        }
        if (!this.field_77990_d.func_150297_b("display", 10)) {
            this.field_77990_d.func_74782_a("display", new NBTTagCompound());
        }
        this.field_77990_d.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }

    public void func_135074_t() {
        if (this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = this.field_77990_d.func_74775_l("display");
            display.func_82580_o("Name");
            if (display.func_82582_d()) {
                this.field_77990_d.func_82580_o("display");
                if (this.field_77990_d.func_82582_d()) {
                    this.func_77982_d(null);
                }
            }
        }
    }

    public boolean func_82837_s() {
        return this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)
            && this.field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
    }

    /** The tooltip lines: the name, the item's own lines, the display lore, then Forge's ItemTooltipEvent. */
    public List<String> func_82840_a(EntityPlayer player, boolean advanced) {
        List<String> lines = new ArrayList<String>();
        lines.add(this.func_82837_s() ? EnumChatFormatting.ITALIC + this.func_82833_r() : this.func_82833_r());
        this.field_151002_e.func_77624_a(this, player, lines, advanced);
        if (this.field_77990_d != null && this.field_77990_d.func_150297_b("display", 10)) {
            NBTTagList lore = this.field_77990_d.func_74775_l("display").func_150295_c("Lore", 8);
            for (int i = 0; i < lore.func_74745_c(); i++) {
                lines.add(EnumChatFormatting.DARK_PURPLE + "" + EnumChatFormatting.ITALIC + lore.func_150307_f(i));
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, advanced));
        return lines;
    }

    public boolean func_77962_s() {
        return this.field_151002_e.func_77636_d(this);
    }

    public boolean func_77956_u() {
        return this.field_151002_e.func_77616_k(this) && !this.func_77948_v();
    }

    public void func_77966_a(Enchantment enchantment, int level) {
        if (this.field_77990_d == null) {
            this.func_77982_d(new NBTTagCompound());
        }
        if (!this.field_77990_d.func_150297_b("ench", 9)) {
            this.field_77990_d.func_74782_a("ench", new NBTTagList());
        }
        NBTTagList list = this.field_77990_d.func_150295_c("ench", 10);
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74777_a("id", (short) enchantment.field_77352_x);
        entry.func_74777_a("lvl", (short) (byte) level);
        list.func_74742_a(entry);
        this.field_77990_d.func_74782_a("ench", list);
    }

    public boolean func_77948_v() {
        return this.field_77990_d != null && this.field_77990_d.func_150297_b("ench", 9);
    }

    public void func_77983_a(String key, net.minecraft.nbt.NBTBase value) {
        if (this.field_77990_d == null) {
            this.func_77982_d(new NBTTagCompound());
        }
        this.field_77990_d.func_74782_a(key, value);
    }

    private int enchantmentLevel(int id) {
        NBTTagList list = this.func_77986_q();
        if (list == null) {
            return 0;
        }
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            if (entry.func_74765_d("id") == id) {
                return entry.func_74765_d("lvl");
            }
        }
        return 0;
    }
}
