// Stand-in for Minecraft 1.7.10's net.minecraft.client.multiplayer.PlayerControllerMP: only the members the mod uses, under their SRG names.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public class PlayerControllerMP {
    private final Minecraft field_78776_a;
    private boolean creative;

    public PlayerControllerMP(Minecraft mc) {
        this.field_78776_a = mc;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean func_78758_h() {
        return this.creative;
    }

    public boolean func_78762_g() {
        return !this.creative;
    }

    public boolean func_78749_i() {
        return this.creative;
    }

    public boolean func_78763_f() {
        return !this.creative;
    }

    public float func_78757_d() {
        return this.creative ? 5.0F : 4.5F;
    }

    // What the client's packets ask of the player on the integrated server (the same process in single player).

    public void func_78765_e() {
        this.func_78750_j();
    }

    private void func_78750_j() {
        EntityPlayerMP server = this.serverPlayer();
        if (server != null && this.field_78776_a.field_71439_g != null) {
            server.field_71071_by.field_70461_c = this.field_78776_a.field_71439_g.field_71071_by.field_70461_c;
        }
    }

    /** Left click on an entity: the server player attacks it (within 6 blocks), then the client player does. */
    public void func_78764_a(EntityPlayer player, Entity target) {
        this.func_78750_j();
        EntityPlayerMP server = this.serverPlayer();
        Entity same = server == null ? null : server.field_70170_p.func_73045_a(target.func_145782_y());
        if (same != null && same != server && server.func_70068_e(same) < 36.0D) {
            server.func_71059_n(same);
        }
        player.func_71059_n(target);
    }

    /** Right click with an item: the server player uses its held item, then the client player uses its own. */
    public boolean func_78769_a(EntityPlayer player, World world, ItemStack stack) {
        this.func_78750_j();
        EntityPlayerMP server = this.serverPlayer();
        if (server != null && server.func_70694_bm() != null) {
            server.field_71134_c.func_73085_a(server, server.field_70170_p, server.func_70694_bm());
        }
        int size = stack.field_77994_a;
        ItemStack result = stack.func_77957_a(world, player);
        if (result == stack && (result == null || result.field_77994_a == size)) {
            return false;
        }
        player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = result != null && result.field_77994_a == 0 ? null : result;
        return true;
    }

    public void func_78766_c(EntityPlayer player) {
        this.func_78750_j();
        EntityPlayerMP server = this.serverPlayer();
        if (server != null) {
            server.func_71034_by();
        }
        player.func_71034_by();
    }

    /**
     * A click in a container screen: the client's container acts on it, then (the window-click packet) the server
     * player's open container of that window does the same and sends back what changed.
     */
    public ItemStack func_78753_a(int windowId, int slotId, int button, int mode, EntityPlayer player) {
        ItemStack before = player.field_71070_bA.func_75144_a(slotId, button, mode, player);
        EntityPlayerMP server = this.serverPlayer();
        if (server != null && server.field_71070_bA.field_75152_c == windowId) {
            server.field_71070_bA.func_75144_a(slotId, button, mode, server);
            server.field_71070_bA.func_75142_b();
        }
        return before;
    }

    private EntityPlayerMP serverPlayer() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || this.field_78776_a.field_71439_g == null) {
            return null;
        }
        return server.func_71203_ab().func_152612_a(this.field_78776_a.field_71439_g.func_70005_c_());
    }
}
