// Stand-in for Minecraft 1.7.10's net.minecraft.entity.player.EntityPlayerMP: only the members the mod uses, under their SRG names.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.storage.WorldInfo;

public class EntityPlayerMP extends EntityPlayer implements ICrafting {
    public final List<String> chatLog = new ArrayList<String>();
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    public final ItemInWorldManager field_71134_c;
    public double field_71131_d;
    public double field_71132_e;
    private int field_71139_cq;
    public boolean field_71137_h;
    public int field_71138_i;
    /** The client end of this player's connection for window packets; null with no client (a dedicated server run). */
    public ICrafting client;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name, ItemInWorldManager manager) {
        super(world, name);
        manager.field_73090_b = this;
        this.field_71134_c = manager;
        this.field_71133_b = server;
        this.field_70129_M = 0.0F;
        if (world != null) {
            WorldInfo info = world.func_72912_H();
            this.func_70012_b((double) info.func_76079_c() + 0.5D, (double) info.func_76075_d(), (double) info.func_76074_e() + 0.5D, 0.0F, 0.0F);
        }
        this.field_71135_a = new NetHandlerPlayServer(server, null, this);
    }

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name) {
        this(server, world, name, new ItemInWorldManager(world));
    }

    public float getDefaultEyeHeight() {
        return 1.62F;
    }

    public void func_145747_a(IChatComponent message) {
        if (message != null) {
            this.chatLog.add(message.func_150260_c());
        }
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        if ("tell".equals(commandName) || "help".equals(commandName) || "me".equals(commandName)) {
            return true;
        }
        if (this.field_71133_b == null || this.field_71133_b.func_71203_ab() == null) {
            return false;
        }
        return this.field_71133_b.func_71203_ab().isOp(this.func_70005_c_())
                && this.field_71133_b.func_110455_j() >= permissionLevel;
    }

    public boolean func_96122_a(EntityPlayer other) {
        return (this.field_71133_b == null || this.field_71133_b.func_71219_W()) && super.func_96122_a(other);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) this.field_70170_p;
    }

    public void func_71033_a(WorldSettings.GameType type) {
        this.field_71134_c.func_73076_a(type);
    }

    public int func_71117_bO() {
        this.field_71139_cq = this.field_71139_cq % 100 + 1;
        return this.field_71139_cq;
    }

    public void func_71053_j() {
        this.func_71128_l();
    }

    public void func_71128_l() {
        if (this.field_71070_bA != null && this.field_71070_bA != this.field_71069_bz) {
            this.field_71070_bA.func_75134_a(this);
        }
        this.field_71070_bA = this.field_71069_bz;
    }

    /** Each tick the open container sends what changed in it to this player's client. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.field_71070_bA.func_75142_b();
    }

    public void func_71110_a(Container container, List stacks) {
        if (this.client != null) this.client.func_71110_a(container, stacks);
    }

    public void func_71111_a(Container container, int slot, ItemStack stack) {
        if (this.client != null) this.client.func_71111_a(container, slot, stack);
    }

    public void func_71112_a(Container container, int id, int value) {
        if (this.client != null) this.client.func_71112_a(container, id, value);
    }
}
