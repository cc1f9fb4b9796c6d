// Stand-in for Minecraft 1.7.10's net.minecraft.block.Block: only the members the mod uses, under their SRG names.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();

    public static final Block.SoundType field_149769_e = new Block.SoundType("stone", 1.0F, 1.0F);
    public static final Block.SoundType field_149766_f = new Block.SoundType("wood", 1.0F, 1.0F);
    public static final Block.SoundType field_149767_g = new Block.SoundType("gravel", 1.0F, 1.0F);
    public static final Block.SoundType field_149779_h = new Block.SoundType("grass", 1.0F, 1.0F);
    public static final Block.SoundType field_149780_i = new Block.SoundType("stone", 1.0F, 1.0F);
    public static final Block.SoundType field_149777_j = new Block.SoundType("stone", 1.0F, 1.5F);
    public static final Block.SoundType field_149778_k = new Block.SoundType("stone", 1.0F, 1.0F);
    public static final Block.SoundType field_149775_l = new Block.SoundType("cloth", 1.0F, 1.0F);
    public static final Block.SoundType field_149776_m = new Block.SoundType("sand", 1.0F, 1.0F);
    public static final Block.SoundType field_149773_n = new Block.SoundType("snow", 1.0F, 1.0F);

    private CreativeTabs field_149772_a;
    protected String field_149768_d;
    protected boolean field_149787_q = true;
    protected int field_149786_r;
    protected boolean field_149785_s;
    protected int field_149784_t;
    protected float field_149782_v;
    protected float field_149781_w;
    protected boolean field_149789_z;
    protected double field_149759_B;
    protected double field_149760_C;
    protected double field_149754_D;
    protected double field_149755_E;
    protected double field_149756_F;
    protected double field_149757_G;
    public Block.SoundType field_149762_H;
    public float field_149763_I;
    protected final Material field_149764_J;
    public float field_149765_K;
    private String field_149770_b;
    protected IIcon field_149761_L;

    static {
        func_149671_p();
    }

    public static int func_149682_b(Block block) {
        return field_149771_c.func_148757_b(block);
    }

    public static Block func_149729_e(int id) {
        return (Block) field_149771_c.func_148754_a(id);
    }

    public static Block func_149634_a(Item item) {
        return func_149729_e(Item.func_150891_b(item));
    }

    public static Block func_149684_b(String name) {
        if (field_149771_c.func_148741_d(name)) {
            return (Block) field_149771_c.func_82594_a(name);
        }
        try {
            return (Block) field_149771_c.func_148754_a(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean func_149680_a(Block a, Block b) {
        return a != null && b != null && (a == b || a.func_149667_c(b));
    }

    public static void func_149671_p() {
        if (field_149771_c.func_148741_d("minecraft:air")) {
            return;
        }
        register(0, "air", new BlockAir().func_149663_c("air"));
        register(1, "stone", new Block(Material.field_151576_e).func_149711_c(1.5F).func_149752_b(10.0F).func_149672_a(field_149780_i).func_149663_c("stone").func_149658_d("stone"));
        register(2, "grass", new Block(Material.field_151577_b).func_149711_c(0.6F).func_149672_a(field_149779_h).func_149663_c("grass").func_149658_d("grass"));
        register(3, "dirt", new Block(Material.field_151578_c).func_149711_c(0.5F).func_149672_a(field_149767_g).func_149663_c("dirt").func_149658_d("dirt"));
        register(4, "cobblestone", new Block(Material.field_151576_e).func_149711_c(2.0F).func_149752_b(10.0F).func_149672_a(field_149780_i).func_149663_c("stonebrick").func_149658_d("cobblestone"));
        register(5, "planks", new Block(Material.field_151575_d).func_149711_c(2.0F).func_149752_b(5.0F).func_149672_a(field_149766_f).func_149663_c("wood").func_149658_d("planks"));
        register(7, "bedrock", new Block(Material.field_151576_e).func_149722_s().func_149752_b(6000000.0F).func_149672_a(field_149780_i).func_149663_c("bedrock").func_149658_d("bedrock"));
        register(8, "flowing_water", new Block(Material.field_151586_h).func_149711_c(100.0F).func_149713_g(3).func_149663_c("water").func_149658_d("water_flow"));
        register(9, "water", new Block(Material.field_151586_h).func_149711_c(100.0F).func_149713_g(3).func_149663_c("water").func_149658_d("water_still"));
        register(10, "flowing_lava", new Block(Material.field_151587_i).func_149711_c(100.0F).func_149715_a(1.0F).func_149663_c("lava").func_149658_d("lava_flow"));
        register(11, "lava", new Block(Material.field_151587_i).func_149711_c(100.0F).func_149715_a(1.0F).func_149663_c("lava").func_149658_d("lava_still"));
        register(12, "sand", new Block(Material.field_151595_p).func_149711_c(0.5F).func_149672_a(field_149776_m).func_149663_c("sand").func_149658_d("sand"));
        register(13, "gravel", new Block(Material.field_151595_p).func_149711_c(0.6F).func_149672_a(field_149767_g).func_149663_c("gravel").func_149658_d("gravel"));
        register(20, "glass", new Block(Material.field_151592_s).func_149711_c(0.3F).func_149672_a(field_149778_k).func_149663_c("glass").func_149658_d("glass"));
        register(41, "gold_block", new Block(Material.field_151573_f).func_149711_c(3.0F).func_149752_b(10.0F).func_149672_a(field_149777_j).func_149663_c("blockGold").func_149658_d("gold_block"));
        register(42, "iron_block", new Block(Material.field_151573_f).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(field_149777_j).func_149663_c("blockIron").func_149658_d("iron_block"));
        register(49, "obsidian", new Block(Material.field_151576_e).func_149711_c(50.0F).func_149752_b(2000.0F).func_149672_a(field_149780_i).func_149663_c("obsidian").func_149658_d("obsidian"));
        register(51, "fire", new Block(Material.field_151581_o).func_149711_c(0.0F).func_149715_a(1.0F).func_149672_a(field_149766_f).func_149663_c("fire").func_149658_d("fire"));
        register(57, "diamond_block", new Block(Material.field_151573_f).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(field_149777_j).func_149663_c("blockDiamond").func_149658_d("diamond_block"));
        Block ice = new Block(Material.field_151588_w) {
            @Override
            public boolean func_149662_c() {
                return false;
            }
        }.func_149711_c(0.5F).func_149713_g(3).func_149672_a(field_149778_k).func_149663_c("ice").func_149658_d("ice");
        ice.field_149765_K = 0.98F;
        register(79, "ice", ice);
        register(95, "stained_glass", new Block(Material.field_151592_s) {
            @Override
            public boolean func_149662_c() {
                return false;
            }

            @Override
            public int func_149692_a(int meta) {
                return meta;
            }
        }.func_149711_c(0.3F).func_149672_a(field_149778_k).func_149663_c("stainedGlass").func_149658_d("glass"));
        register(130, "ender_chest", new Block(Material.field_151576_e).func_149711_c(22.5F).func_149752_b(1000.0F).func_149672_a(field_149780_i).func_149663_c("enderChest").func_149715_a(0.5F).func_149658_d("obsidian"));
        register(133, "emerald_block", new Block(Material.field_151573_f).func_149711_c(5.0F).func_149752_b(10.0F).func_149672_a(field_149777_j).func_149663_c("blockEmerald").func_149658_d("emerald_block"));
        Block packedIce = new Block(Material.field_151598_x).func_149711_c(0.5F).func_149672_a(field_149778_k).func_149663_c("icePacked").func_149658_d("ice_packed");
        packedIce.field_149765_K = 0.98F;
        register(174, "packed_ice", packedIce);
    }

    private static void register(int id, String name, Block block) {
        field_149771_c.func_148756_a(id, name, block);
    }

    protected Block(Material material) {
        this.field_149762_H = field_149769_e;
        this.field_149763_I = 1.0F;
        this.field_149765_K = 0.6F;
        this.field_149764_J = material;
        this.func_149676_a(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
        this.field_149787_q = this.func_149662_c();
        this.field_149786_r = this.func_149662_c() ? 255 : 0;
        this.field_149785_s = !material.func_76228_b();
    }

    public Block func_149672_a(Block.SoundType sound) {
        this.field_149762_H = sound;
        return this;
    }

    public Block func_149713_g(int opacity) {
        this.field_149786_r = opacity;
        return this;
    }

    public Block func_149715_a(float light) {
        this.field_149784_t = (int) (15.0F * light);
        return this;
    }

    public Block func_149752_b(float resistance) {
        this.field_149781_w = resistance * 3.0F;
        return this;
    }

    public boolean func_149686_d() {
        return true;
    }

    public int func_149645_b() {
        return 0;
    }

    public Block func_149711_c(float hardness) {
        this.field_149782_v = hardness;
        if (this.field_149781_w < hardness * 5.0F) {
            this.field_149781_w = hardness * 5.0F;
        }
        return this;
    }

    public Block func_149722_s() {
        this.func_149711_c(-1.0F);
        return this;
    }

    public float func_149712_f(World world, int x, int y, int z) {
        return this.field_149782_v;
    }

    public Block func_149675_a(boolean ticks) {
        this.field_149789_z = ticks;
        return this;
    }

    public boolean func_149653_t() {
        return this.field_149789_z;
    }

    public final void func_149676_a(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.field_149759_B = minX;
        this.field_149760_C = minY;
        this.field_149754_D = minZ;
        this.field_149755_E = maxX;
        this.field_149756_F = maxY;
        this.field_149757_G = maxZ;
    }

    public AxisAlignedBB func_149668_a(World world, int x, int y, int z) {
        if (!this.field_149764_J.func_76230_c()) {
            return null;
        }
        return AxisAlignedBB.func_72330_a(x + this.field_149759_B, y + this.field_149760_C, z + this.field_149754_D,
            x + this.field_149755_E, y + this.field_149756_F, z + this.field_149757_G);
    }

    public AxisAlignedBB func_149633_g(World world, int x, int y, int z) {
        return AxisAlignedBB.func_72330_a(x + this.field_149759_B, y + this.field_149760_C, z + this.field_149754_D,
            x + this.field_149755_E, y + this.field_149756_F, z + this.field_149757_G);
    }

    public boolean func_149662_c() {
        return true;
    }

    public boolean func_149703_v() {
        return true;
    }

    public boolean func_149678_a(int meta, boolean fullHit) {
        return this.func_149703_v();
    }

    public void func_149674_a(World world, int x, int y, int z, Random random) {
    }

    public void func_149734_b(World world, int x, int y, int z, Random random) {
    }

    public void func_149664_b(World world, int x, int y, int z, int meta) {
    }

    public void func_149695_a(World world, int x, int y, int z, Block neighbor) {
    }

    public int func_149738_a(World world) {
        return 10;
    }

    public void func_149726_b(World world, int x, int y, int z) {
    }

    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
    }

    public int func_149745_a(Random random) {
        return 1;
    }

    public Item func_149650_a(int meta, Random random, int fortune) {
        return Item.func_150898_a(this);
    }

    public int func_149692_a(int meta) {
        return 0;
    }

    public boolean func_149742_c(World world, int x, int y, int z) {
        return world.func_147439_a(x, y, z).isReplaceable(world, x, y, z);
    }

    public boolean func_149718_j(World world, int x, int y, int z) {
        return true;
    }

    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
        return false;
    }

    public void func_149670_a(World world, int x, int y, int z, Entity entity) {
    }

    public void func_149724_b(World world, int x, int y, int z, Entity entity) {
    }

    public Block func_149663_c(String name) {
        this.field_149770_b = name;
        return this;
    }

    public String func_149732_F() {
        return StatCollector.func_74838_a(this.func_149739_a() + ".name");
    }

    public String func_149739_a() {
        return "tile." + this.field_149770_b;
    }

    public Material func_149688_o() {
        return this.field_149764_J;
    }

    public Block func_149647_a(CreativeTabs tab) {
        this.field_149772_a = tab;
        return this;
    }

    public CreativeTabs func_149708_J() {
        return this.field_149772_a;
    }

    public int func_149750_m() {
        return this.field_149784_t;
    }

    public int func_149717_k() {
        return this.field_149786_r;
    }

    public boolean func_149667_c(Block other) {
        return this == other;
    }

    public IIcon func_149691_a(int side, int meta) {
        return this.field_149761_L;
    }

    public void func_149651_a(IIconRegister register) {
        this.field_149761_L = register.func_94245_a(this.func_149641_N());
    }

    public Block func_149658_d(String textureName) {
        this.field_149768_d = textureName;
        return this;
    }

    protected String func_149641_N() {
        return this.field_149768_d == null ? "MISSING_ICON_BLOCK_" + func_149682_b(this) + "_" + this.field_149770_b : this.field_149768_d;
    }

    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int metadata, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        Random random = world == null ? new Random() : world.field_73012_v;
        int count = this.func_149745_a(random);
        for (int i = 0; i < count; i++) {
            Item item = this.func_149650_a(metadata, random, fortune);
            if (item != null) {
                drops.add(new ItemStack(item, 1, this.func_149692_a(metadata)));
            }
        }
        return drops;
    }

    public boolean isAir(IBlockAccess world, int x, int y, int z) {
        return this.func_149688_o() == Material.field_151579_a;
    }

    public boolean isReplaceable(IBlockAccess world, int x, int y, int z) {
        return this.field_149764_J.func_76222_j();
    }

    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        return this.func_149750_m();
    }

    public boolean hasTileEntity(int metadata) {
        return false;
    }

    public static class SoundType {
        public final String field_150501_a;
        public final float field_150499_b;
        public final float field_150500_c;

        public SoundType(String name, float volume, float pitch) {
            this.field_150501_a = name;
            this.field_150499_b = volume;
            this.field_150500_c = pitch;
        }

        public float func_150497_c() {
            return this.field_150499_b;
        }

        public float func_150494_d() {
            return this.field_150500_c;
        }

        public String func_150495_a() {
            return "dig." + this.field_150501_a;
        }

        public String func_150498_e() {
            return "step." + this.field_150501_a;
        }

        public String func_150496_b() {
            return this.func_150495_a();
        }
    }
}
