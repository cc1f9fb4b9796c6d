// Stand-in for Minecraft 1.7.10's net.minecraft.world.World: only the members the mod uses, under their SRG names.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World implements IBlockAccess {
    public boolean field_72995_K;
    public List field_72996_f = new ArrayList();
    protected List field_72997_g = new ArrayList();
    public List field_73010_i = new ArrayList();
    public Random field_73012_v = new Random();
    public final WorldProvider field_73011_w;
    protected WorldInfo field_72986_A;
    protected IChunkProvider field_73020_y;
    public int field_73008_k;
    private final Map<Long, Block> blocks = new HashMap<Long, Block>();
    private final Map<Long, Integer> metadata = new HashMap<Long, Integer>();
    /**
     * A server world's block changes not yet sent to the client (x, y, z), as the game's block change packets carry them;
     * null while no client watches the world, so a dedicated server keeps none.
     */
    public List<int[]> changed;

    public World(String name, WorldProvider provider, WorldSettings settings, boolean isRemote) {
        this.field_72995_K = isRemote;
        this.field_72986_A = new WorldInfo(settings, name);
        this.field_73011_w = provider;
        provider.func_76558_a(this);
        this.field_73020_y = this.func_72970_h();
    }

    public World(String name, int dimension, boolean isRemote) {
        this(name, WorldProvider.func_76570_a(dimension), new WorldSettings(0L, WorldSettings.GameType.SURVIVAL, true, false), isRemote);
    }

    protected IChunkProvider func_72970_h() {
        return new IChunkProvider() {
            public boolean func_73149_a(int chunkX, int chunkZ) {
                return true;
            }

            public String func_73148_d() {
                return "StoredBlockSource: " + World.this.blocks.size() + " blocks";
            }

            public int func_73152_e() {
                return 0;
            }
        };
    }

    public IChunkProvider func_72863_F() {
        return this.field_73020_y;
    }

    public WorldInfo func_72912_H() {
        return this.field_72986_A;
    }

    public long func_72905_C() {
        return this.field_72986_A.func_76063_b();
    }

    public long func_82737_E() {
        return this.field_72986_A.func_82573_f();
    }

    public long func_72820_D() {
        return this.field_72986_A.func_76073_f();
    }

    public void func_72877_b(long time) {
        this.field_72986_A.func_76068_b(time);
    }

    public void func_82738_a(long time) {
        this.field_72986_A.func_82572_b(time);
    }

    public void func_72835_b() {
        this.field_72986_A.func_82572_b(this.field_72986_A.func_82573_f() + 1L);
        this.field_72986_A.func_76068_b(this.field_72986_A.func_76073_f() + 1L);
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (long) (y & 0xFFF);
    }

    /** The level of the flat stone floor: the layer under the world's spawn point. */
    private int floorY() {
        return this.field_72986_A.func_76075_d() - 1;
    }

    public Block func_147439_a(int x, int y, int z) {
        Block block = this.blocks.get(Long.valueOf(key(x, y, z)));
        return block != null ? block : (y == this.floorY() ? Blocks.field_150348_b : Blocks.field_150350_a);
    }

    public int func_72805_g(int x, int y, int z) {
        Integer meta = this.metadata.get(Long.valueOf(key(x, y, z)));
        return meta == null ? 0 : meta.intValue();
    }

    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        if (y < 0 || y >= 256) {
            return false;
        }
        Long k = Long.valueOf(key(x, y, z));
        if (!this.field_72995_K && this.changed != null) this.changed.add(new int[] {x, y, z});
        if (block == null || block == Blocks.field_150350_a) {
            if (y == this.floorY()) {
                this.blocks.put(k, Blocks.field_150350_a);
            } else {
                this.blocks.remove(k);
            }
            this.metadata.remove(k);
        } else {
            this.blocks.put(k, block);
            if (meta == 0) {
                this.metadata.remove(k);
            } else {
                this.metadata.put(k, Integer.valueOf(meta & 15));
            }
        }
        return true;
    }

    public boolean func_147449_b(int x, int y, int z, Block block) {
        return this.func_147465_d(x, y, z, block, 0, 3);
    }

    public boolean func_72921_c(int x, int y, int z, int meta, int flags) {
        if (this.func_147437_c(x, y, z)) {
            return false;
        }
        Long k = Long.valueOf(key(x, y, z));
        if (!this.field_72995_K && this.changed != null) this.changed.add(new int[] {x, y, z});
        if (meta == 0) {
            this.metadata.remove(k);
        } else {
            this.metadata.put(k, Integer.valueOf(meta & 15));
        }
        return true;
    }

    public boolean func_147468_f(int x, int y, int z) {
        return this.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
    }

    public boolean func_147437_c(int x, int y, int z) {
        return this.func_147439_a(x, y, z) == Blocks.field_150350_a;
    }

    public int func_72802_i(int x, int y, int z, int minLight) {
        return 15 << 20 | Math.max(minLight, 15) << 4;
    }

    public int func_72879_k(int x, int y, int z, int side) {
        return 0;
    }

    public int func_72800_K() {
        return 256;
    }

    public boolean func_72899_e(int x, int y, int z) {
        return y >= 0 && y < 256;
    }

    public boolean func_72838_d(Entity entity) {
        if (entity == null) {
            return false;
        }
        boolean isPlayer = entity instanceof EntityPlayer;
        entity.field_70170_p = this;
        entity.field_71093_bK = this.field_73011_w.field_76574_g;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this)) && !isPlayer) {
            return false;
        }
        if (isPlayer && !this.field_73010_i.contains(entity)) {
            this.field_73010_i.add(entity);
        }
        if (!this.field_72996_f.contains(entity)) {
            this.field_72996_f.add(entity);
        }
        this.func_72923_a(entity);
        return true;
    }

    protected void func_72923_a(Entity entity) {
    }

    protected void func_72847_b(Entity entity) {
    }

    public void func_72900_e(Entity entity) {
        if (entity.field_70153_n != null) {
            entity.field_70153_n.field_70154_o = null;
            entity.field_70153_n = null;
        }
        if (entity.field_70154_o != null) {
            entity.field_70154_o.field_70153_n = null;
            entity.field_70154_o = null;
        }
        entity.func_70106_y();
        if (entity instanceof EntityPlayer) {
            this.field_73010_i.remove(entity);
        }
    }

    public void func_72973_f(Entity entity) {
        entity.func_70106_y();
        if (entity instanceof EntityPlayer) {
            this.field_73010_i.remove(entity);
        }
        this.field_72996_f.remove(entity);
        this.func_72847_b(entity);
    }

    public Entity func_73045_a(int id) {
        for (int i = 0; i < this.field_72996_f.size(); ++i) {
            Entity entity = (Entity) this.field_72996_f.get(i);
            if (entity.func_145782_y() == id) {
                return entity;
            }
        }
        return null;
    }

    public List func_72910_y() {
        return this.field_72996_f;
    }

    public void func_72939_s() {
        this.field_72996_f.removeAll(this.field_72997_g);
        for (int i = 0; i < this.field_72997_g.size(); ++i) {
            this.func_72847_b((Entity) this.field_72997_g.get(i));
        }
        this.field_72997_g.clear();
        for (int i = 0; i < this.field_72996_f.size(); ++i) {
            Entity entity = (Entity) this.field_72996_f.get(i);
            if (entity.field_70154_o != null) {
                if (!entity.field_70154_o.field_70128_L && entity.field_70154_o.field_70153_n == entity) {
                    continue;
                }
                entity.field_70154_o.field_70153_n = null;
                entity.field_70154_o = null;
            }
            if (!entity.field_70128_L) {
                this.func_72870_g(entity);
            }
            if (entity.field_70128_L && !(entity instanceof EntityPlayer)) {
                this.field_72996_f.remove(i--);
                this.func_72847_b(entity);
            }
        }
    }

    public void func_72870_g(Entity entity) {
        this.func_72866_a(entity, true);
    }

    public void func_72866_a(Entity entity, boolean forceUpdate) {
        entity.field_70142_S = entity.field_70165_t;
        entity.field_70137_T = entity.field_70163_u;
        entity.field_70136_U = entity.field_70161_v;
        entity.field_70126_B = entity.field_70177_z;
        entity.field_70127_C = entity.field_70125_A;
        if (forceUpdate) {
            ++entity.field_70173_aa;
            entity.func_70071_h_();
        }
        if (entity.field_70153_n != null) {
            if (!entity.field_70153_n.field_70128_L && entity.field_70153_n.field_70154_o == entity) {
                this.func_72870_g(entity.field_70153_n);
            } else {
                entity.field_70153_n.field_70154_o = null;
                entity.field_70153_n = null;
            }
        }
    }

    public List func_72872_a(Class entityClass, AxisAlignedBB box) {
        List result = new ArrayList();
        if (box == null) {
            return result;
        }
        for (int i = 0; i < this.field_72996_f.size(); ++i) {
            Entity entity = (Entity) this.field_72996_f.get(i);
            if (entityClass.isInstance(entity) && entity.field_70121_D.func_72326_a(box)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List func_72839_b(Entity exclude, AxisAlignedBB box) {
        List result = new ArrayList();
        if (box == null) {
            return result;
        }
        for (int i = 0; i < this.field_72996_f.size(); ++i) {
            Entity entity = (Entity) this.field_72996_f.get(i);
            if (entity != exclude && entity.field_70121_D.func_72326_a(box)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List func_72945_a(Entity entity, AxisAlignedBB box) {
        List result = new ArrayList();
        int minX = (int) Math.floor(box.field_72340_a);
        int maxX = (int) Math.floor(box.field_72336_d + 1.0D);
        int minY = (int) Math.floor(box.field_72338_b);
        int maxY = (int) Math.floor(box.field_72337_e + 1.0D);
        int minZ = (int) Math.floor(box.field_72339_c);
        int maxZ = (int) Math.floor(box.field_72334_f + 1.0D);
        double volume = (double) (maxX - minX) * (double) (maxY - minY) * (double) (maxZ - minZ);
        if (volume <= Math.max(4096.0D, (double) this.blocks.size() * 4.0D)) {
            for (int x = minX; x < maxX; ++x) {
                for (int z = minZ; z < maxZ; ++z) {
                    for (int y = minY - 1; y < maxY; ++y) {
                        this.addCollisionBox(x, y, z, box, result);
                    }
                }
            }
        } else {
            for (Long k : new ArrayList<Long>(this.blocks.keySet())) {
                long v = k.longValue();
                int x = (int) (v >> 38);
                int z = (int) (v << 26 >> 38);
                int y = (int) (v & 0xFFF);
                if (x >= minX && x < maxX && z >= minZ && z < maxZ && y >= minY - 1 && y < maxY) {
                    this.addCollisionBox(x, y, z, box, result);
                }
            }
            int floor = this.floorY();
            if (floor >= minY - 1 && floor < maxY) {
                for (int x = minX; x < maxX; ++x) {
                    for (int z = minZ; z < maxZ; ++z) {
                        if (!this.blocks.containsKey(Long.valueOf(key(x, floor, z)))) {
                            this.addCollisionBox(x, floor, z, box, result);
                        }
                    }
                }
            }
        }
        double r = 0.25D;
        List nearby = this.func_72839_b(entity, AxisAlignedBB.func_72330_a(box.field_72340_a - r, box.field_72338_b - r, box.field_72339_c - r,
                box.field_72336_d + r, box.field_72337_e + r, box.field_72334_f + r));
        for (int i = 0; i < nearby.size(); ++i) {
            Entity other = (Entity) nearby.get(i);
            AxisAlignedBB otherBox = other.func_70046_E();
            if (otherBox != null && otherBox.func_72326_a(box)) {
                result.add(otherBox);
            }
        }
        return result;
    }

    private void addCollisionBox(int x, int y, int z, AxisAlignedBB box, List result) {
        Block block = this.func_147439_a(x, y, z);
        if (block == Blocks.field_150350_a) {
            return;
        }
        AxisAlignedBB blockBox = block.func_149668_a(this, x, y, z);
        if (blockBox != null && blockBox.func_72326_a(box)) {
            result.add(blockBox);
        }
    }

    public MovingObjectPosition func_72933_a(Vec3 from, Vec3 to) {
        return this.func_147447_a(from, to, false, false, false);
    }

    public MovingObjectPosition func_72901_a(Vec3 from, Vec3 to, boolean stopOnLiquid) {
        return this.func_147447_a(from, to, stopOnLiquid, false, false);
    }

    public MovingObjectPosition func_147447_a(Vec3 from, Vec3 to, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        if (from == null || to == null) {
            return null;
        }
        double x0 = from.field_72450_a;
        double y0 = from.field_72448_b;
        double z0 = from.field_72449_c;
        double dx = to.field_72450_a - x0;
        double dy = to.field_72448_b - y0;
        double dz = to.field_72449_c - z0;
        int x = (int) Math.floor(x0);
        int y = (int) Math.floor(y0);
        int z = (int) Math.floor(z0);
        int endX = (int) Math.floor(to.field_72450_a);
        int endY = (int) Math.floor(to.field_72448_b);
        int endZ = (int) Math.floor(to.field_72449_c);
        int stepX = dx > 0 ? 1 : (dx < 0 ? -1 : 0);
        int stepY = dy > 0 ? 1 : (dy < 0 ? -1 : 0);
        int stepZ = dz > 0 ? 1 : (dz < 0 ? -1 : 0);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0D / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? (x + 1 - x0) : (x0 - x)) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? (y + 1 - y0) : (y0 - y)) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? (z + 1 - z0) : (z0 - z)) * tDeltaZ;
        double t = 0.0D;
        int side = -1;
        for (int steps = 0; steps <= 200; ++steps) {
            Block block = this.func_147439_a(x, y, z);
            if (block != Blocks.field_150350_a && (!ignoreBlockWithoutBoundingBox || block.func_149668_a(this, x, y, z) != null)) {
                Vec3 hit = Vec3.func_72443_a(x0 + dx * t, y0 + dy * t, z0 + dz * t);
                return new MovingObjectPosition(x, y, z, side < 0 ? 1 : side, hit);
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                side = stepX > 0 ? 4 : 5;
            } else if (tMaxY < tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                side = stepY > 0 ? 0 : 1;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                side = stepZ > 0 ? 2 : 3;
            }
            if (t > 1.0D) {
                break;
            }
        }
        return null;
    }

    public EntityPlayer func_72890_a(Entity entity, double distance) {
        return this.func_72977_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, distance);
    }

    public EntityPlayer func_72977_a(double x, double y, double z, double distance) {
        double best = -1.0D;
        EntityPlayer found = null;
        for (int i = 0; i < this.field_73010_i.size(); ++i) {
            EntityPlayer player = (EntityPlayer) this.field_73010_i.get(i);
            double d = player.func_70092_e(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (best == -1.0D || d < best)) {
                best = d;
                found = player;
            }
        }
        return found;
    }

    public EntityPlayer func_72924_a(String name) {
        for (int i = 0; i < this.field_73010_i.size(); ++i) {
            EntityPlayer player = (EntityPlayer) this.field_73010_i.get(i);
            if (name.equals(player.func_70005_c_())) {
                return player;
            }
        }
        return null;
    }

    public void func_72908_a(double x, double y, double z, String sound, float volume, float pitch) {
    }

    public void func_72956_a(Entity entity, String sound, float volume, float pitch) {
    }

    public void func_85173_a(EntityPlayer player, String sound, float volume, float pitch) {
    }

    public void func_72869_a(String particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public void func_72960_a(Entity entity, byte state) {
    }

    public void func_72926_e(int effect, int x, int y, int z, int data) {
    }

    public String toString() {
        return "World[" + this.field_72986_A.func_76065_j() + ", dim " + this.field_73011_w.field_76574_g + "]";
    }
}
