// Stand-in for Minecraft 1.7.10's net.minecraft.item.Item: only the members the mod uses, under their SRG names.
package net.minecraft.item;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class Item {
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();
    protected static Random field_77697_d = new Random();

    protected int field_77777_bU = 64;
    private int field_77699_b;
    protected boolean field_77789_bW;
    protected boolean field_77787_bX;
    protected boolean canRepair = true;
    private Item field_77700_c;
    private CreativeTabs field_77701_a;
    private String field_77774_bZ;
    protected IIcon field_77791_bV;
    protected String field_111218_cA;

    static {
        func_150900_l();
    }

    public static int func_150891_b(Item item) {
        return item == null ? 0 : field_150901_e.func_148757_b(item);
    }

    public static Item func_150899_d(int id) {
        return (Item) field_150901_e.func_148754_a(id);
    }

    public static Item func_150898_a(Block block) {
        return func_150899_d(Block.func_149682_b(block));
    }

    public static void func_150900_l() {
        if (field_150901_e.func_148741_d("minecraft:stick")) {
            return;
        }
        for (Object o : Block.field_149771_c) {
            Block block = (Block) o;
            String name = Block.field_149771_c.func_148750_c(block);
            Material material = block.func_149688_o();
            if (material != Material.field_151579_a && material != Material.field_151581_o
                && material != Material.field_151586_h && material != Material.field_151587_i) {
                field_150901_e.func_148756_a(Block.func_149682_b(block), name, new ItemBlock(block));
            }
        }
        register(260, "apple", new ItemFood(4, 0.3F, false).func_77655_b("apple").func_111206_d("apple"));
        register(264, "diamond", new Item().func_77655_b("diamond").func_111206_d("diamond").func_77637_a(CreativeTabs.field_78035_l));
        register(265, "iron_ingot", new Item().func_77655_b("ingotIron").func_111206_d("iron_ingot").func_77637_a(CreativeTabs.field_78035_l));
        register(266, "gold_ingot", new Item().func_77655_b("ingotGold").func_111206_d("gold_ingot").func_77637_a(CreativeTabs.field_78035_l));
        register(267, "iron_sword", new ItemSword(Item.ToolMaterial.IRON).func_77655_b("swordIron").func_111206_d("iron_sword"));
        register(268, "wooden_sword", new ItemSword(Item.ToolMaterial.WOOD).func_77655_b("swordWood").func_111206_d("wood_sword"));
        register(272, "stone_sword", new ItemSword(Item.ToolMaterial.STONE).func_77655_b("swordStone").func_111206_d("stone_sword"));
        register(276, "diamond_sword", new ItemSword(Item.ToolMaterial.EMERALD).func_77655_b("swordDiamond").func_111206_d("diamond_sword"));
        register(280, "stick", new Item().func_77664_n().func_77655_b("stick").func_111206_d("stick").func_77637_a(CreativeTabs.field_78035_l));
        register(283, "golden_sword", new ItemSword(Item.ToolMaterial.GOLD).func_77655_b("swordGold").func_111206_d("gold_sword"));
        Item bucket = new ItemBucket(Blocks.field_150350_a).func_77655_b("bucket").func_77625_d(16).func_111206_d("bucket_empty");
        register(325, "bucket", bucket);
        register(326, "water_bucket", new ItemBucket(Blocks.field_150358_i).func_77655_b("bucketWater").func_77642_a(bucket).func_111206_d("bucket_water"));
        register(327, "lava_bucket", new ItemBucket(Blocks.field_150356_k).func_77655_b("bucketLava").func_77642_a(bucket).func_111206_d("bucket_lava"));
        register(348, "glowstone_dust", new Item().func_77655_b("yellowDust").func_111206_d("glowstone_dust").func_77637_a(CreativeTabs.field_78035_l));
        register(359, "shears", new Item().func_77625_d(1).func_77656_e(238).func_77655_b("shears").func_111206_d("shears").func_77637_a(CreativeTabs.field_78040_i));
        register(368, "ender_pearl", new Item().func_77625_d(16).func_77655_b("enderPearl").func_111206_d("ender_pearl").func_77637_a(CreativeTabs.field_78026_f));
        register(369, "blaze_rod", new Item().func_77655_b("blazeRod").func_111206_d("blaze_rod").func_77637_a(CreativeTabs.field_78035_l));
        register(370, "ghast_tear", new Item().func_77655_b("ghastTear").func_111206_d("ghast_tear").func_77637_a(CreativeTabs.field_78038_k));
        register(374, "glass_bottle", new Item().func_77655_b("glassBottle").func_111206_d("potion_bottle_empty").func_77637_a(CreativeTabs.field_78038_k));
        register(376, "fermented_spider_eye", new Item().func_77655_b("fermentedSpiderEye").func_111206_d("spider_eye_fermented").func_77637_a(CreativeTabs.field_78038_k));
        register(377, "blaze_powder", new Item().func_77655_b("blazePowder").func_111206_d("blaze_powder").func_77637_a(CreativeTabs.field_78038_k));
        register(381, "ender_eye", new Item().func_77655_b("eyeOfEnder").func_111206_d("ender_eye").func_77637_a(CreativeTabs.field_78026_f));
        register(388, "emerald", new Item().func_77655_b("emerald").func_111206_d("emerald").func_77637_a(CreativeTabs.field_78035_l));
        register(399, "nether_star", new Item().func_77655_b("netherStar").func_111206_d("nether_star").func_77637_a(CreativeTabs.field_78035_l));
        register(406, "quartz", new Item().func_77655_b("netherquartz").func_111206_d("quartz").func_77637_a(CreativeTabs.field_78035_l));
    }

    private static void register(int id, String name, Item item) {
        field_150901_e.func_148756_a(id, name, item);
    }

    public Item func_77625_d(int size) {
        this.field_77777_bU = size;
        return this;
    }

    public int func_94901_k() {
        return 1;
    }

    public IIcon func_77617_a(int damage) {
        return this.field_77791_bV;
    }

    public IIcon func_77650_f(ItemStack stack) {
        return this.func_77617_a(stack.func_77960_j());
    }

    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
        return false;
    }

    public float func_150893_a(ItemStack stack, Block block) {
        return 1.0F;
    }

    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    public ItemStack func_77654_b(ItemStack stack, World world, EntityPlayer player) {
        return stack;
    }

    protected MovingObjectPosition func_77621_a(World world, EntityPlayer player, boolean useLiquids) {
        float pitch = player.field_70125_A * 0.017453292F;
        float yaw = player.field_70177_z * 0.017453292F;
        double x = player.field_70165_t;
        double y = player.field_70163_u + 1.62D - (double) player.field_70129_M;
        double z = player.field_70161_v;
        Vec3 from = Vec3.func_72443_a(x, y, z);
        float horizontal = MathHelper.func_76134_b(pitch);
        double reach = 5.0D;
        Vec3 to = from.func_72441_c(-MathHelper.func_76126_a(yaw) * horizontal * reach,
            -MathHelper.func_76126_a(pitch) * reach, MathHelper.func_76134_b(yaw) * horizontal * reach);
        return world.func_147447_a(from, to, useLiquids, !useLiquids, false);
    }

    public int func_77639_j() {
        return this.field_77777_bU;
    }

    public int func_77647_b(int damage) {
        return 0;
    }

    public boolean func_77614_k() {
        return this.field_77787_bX;
    }

    protected Item func_77627_a(boolean hasSubtypes) {
        this.field_77787_bX = hasSubtypes;
        return this;
    }

    public int func_77612_l() {
        return this.field_77699_b;
    }

    public Item func_77656_e(int maxDamage) {
        this.field_77699_b = maxDamage;
        return this;
    }

    public boolean func_77645_m() {
        return this.field_77699_b > 0 && !this.field_77787_bX;
    }

    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        return false;
    }

    public boolean func_111207_a(ItemStack stack, EntityPlayer player, EntityLivingBase target) {
        return false;
    }

    public Item func_77664_n() {
        this.field_77789_bW = true;
        return this;
    }

    public boolean func_77662_d() {
        return this.field_77789_bW;
    }

    public boolean func_77629_n_() {
        return false;
    }

    public Item func_77655_b(String name) {
        this.field_77774_bZ = name;
        return this;
    }

    public String func_77657_g(ItemStack stack) {
        String s = this.func_77667_c(stack);
        return s == null ? "" : StatCollector.func_74838_a(s);
    }

    public String func_77658_a() {
        return "item." + this.field_77774_bZ;
    }

    public String func_77667_c(ItemStack stack) {
        return "item." + this.field_77774_bZ;
    }

    public Item func_77642_a(Item container) {
        this.field_77700_c = container;
        return this;
    }

    public Item func_77668_q() {
        return this.field_77700_c;
    }

    public boolean func_77634_r() {
        return this.field_77700_c != null;
    }

    public int func_82790_a(ItemStack stack, int renderPass) {
        return 16777215;
    }

    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
    }

    public void func_77622_d(ItemStack stack, World world, EntityPlayer player) {
    }

    public EnumAction func_77661_b(ItemStack stack) {
        return EnumAction.none;
    }

    public int func_77626_a(ItemStack stack) {
        return 0;
    }

    public void func_77615_a(ItemStack stack, World world, EntityPlayer player, int remainingTicks) {
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {
    }

    public String func_77653_i(ItemStack stack) {
        return StatCollector.func_74838_a(this.func_77667_c(stack) + ".name").trim();
    }

    public boolean func_77636_d(ItemStack stack) {
        return stack.func_77948_v();
    }

    public boolean func_77616_k(ItemStack stack) {
        return this.func_77639_j() == 1 && this.func_77645_m();
    }

    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        list.add(new ItemStack(item, 1, 0));
    }

    public Item func_77637_a(CreativeTabs tab) {
        this.field_77701_a = tab;
        return this;
    }

    public CreativeTabs func_77640_w() {
        return this.field_77701_a;
    }

    public int func_77619_b() {
        return 0;
    }

    public boolean func_77623_v() {
        return false;
    }

    public IIcon func_77618_c(int damage, int pass) {
        return this.func_77617_a(damage);
    }

    public void func_94581_a(IIconRegister register) {
        this.field_77791_bV = register.func_94245_a(this.func_111208_A());
    }

    public Item func_111206_d(String textureName) {
        this.field_111218_cA = textureName;
        return this;
    }

    protected String func_111208_A() {
        return this.field_111218_cA == null ? "MISSING_ICON_ITEM_" + field_150901_e.func_148757_b(this) + "_" + this.field_77774_bZ : this.field_111218_cA;
    }

    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        return false;
    }

    public boolean onEntitySwing(EntityLivingBase entity, ItemStack stack) {
        return false;
    }

    public IIcon getIcon(ItemStack stack, int pass) {
        return this.func_77618_c(stack.func_77960_j(), pass);
    }

    public int getItemStackLimit(ItemStack stack) {
        return this.func_77639_j();
    }

    public int getDamage(ItemStack stack) {
        return stack.field_77991_e;
    }

    public void setDamage(ItemStack stack, int damage) {
        stack.field_77991_e = damage < 0 ? 0 : damage;
    }

    public int getMaxDamage(ItemStack stack) {
        return this.func_77612_l();
    }

    public boolean isDamaged(ItemStack stack) {
        return stack.field_77991_e > 0;
    }

    public static enum ToolMaterial {
        WOOD(0, 59, 2.0F, 0.0F, 15),
        STONE(1, 131, 4.0F, 1.0F, 5),
        IRON(2, 250, 6.0F, 2.0F, 14),
        EMERALD(3, 1561, 8.0F, 3.0F, 10),
        GOLD(0, 32, 12.0F, 0.0F, 22);

        private final int harvestLevel;
        private final int maxUses;
        private final float efficiencyOnProperMaterial;
        private final float damageVsEntity;
        private final int enchantability;
        public Item customCraftingMaterial = null;

        private ToolMaterial(int harvestLevel, int maxUses, float efficiency, float damage, int enchantability) {
            this.harvestLevel = harvestLevel;
            this.maxUses = maxUses;
            this.efficiencyOnProperMaterial = efficiency;
            this.damageVsEntity = damage;
            this.enchantability = enchantability;
        }

        public int func_77997_a() {
            return this.maxUses;
        }

        public float func_77998_b() {
            return this.efficiencyOnProperMaterial;
        }

        public float func_78000_c() {
            return this.damageVsEntity;
        }

        public int func_77996_d() {
            return this.harvestLevel;
        }

        public int func_77995_e() {
            return this.enchantability;
        }

        public Item func_150995_f() {
            if (this == WOOD) return Item.func_150898_a(Blocks.field_150344_f);
            if (this == STONE) return Item.func_150898_a(Blocks.field_150347_e);
            if (this == GOLD) return Items.field_151043_k;
            if (this == IRON) return Items.field_151042_j;
            if (this == EMERALD) return Items.field_151045_i;
            return this.customCraftingMaterial;
        }

        public ToolMaterial setRepairItem(ItemStack stack) {
            if (this.customCraftingMaterial != null) {
                throw new RuntimeException("Can not change already set repair material");
            }
            if (this == WOOD || this == STONE || this == IRON || this == EMERALD || this == GOLD) {
                throw new RuntimeException("Can not change vanilla tool repair materials");
            }
            this.customCraftingMaterial = stack.func_77973_b();
            return this;
        }
    }
}
