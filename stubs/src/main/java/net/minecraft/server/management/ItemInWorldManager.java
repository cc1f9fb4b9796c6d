// Stand-in for Minecraft 1.7.10's net.minecraft.server.management.ItemInWorldManager: only the members the mod uses, under their SRG names.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

public class ItemInWorldManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;
    private WorldSettings.GameType field_73091_c = WorldSettings.GameType.NOT_SET;

    public ItemInWorldManager(World world) {
        this.field_73092_a = world;
    }

    public void func_73076_a(WorldSettings.GameType type) {
        this.field_73091_c = type;
        type.func_77147_a(this.field_73090_b.field_71075_bZ);
    }

    public WorldSettings.GameType func_73081_b() {
        return this.field_73091_c;
    }

    public boolean func_73083_d() {
        return this.field_73091_c.func_77145_d();
    }

    public boolean func_73085_a(EntityPlayer player, World world, ItemStack stack) {
        if (stack == null) {
            return false;
        }
        int size = stack.field_77994_a;
        int damage = stack.func_77960_j();
        ItemStack result = stack.func_77957_a(world, player);
        if (result == stack && (result == null || result.field_77994_a == size && result.func_77988_m() <= 0 && result.func_77960_j() == damage)) {
            return false;
        }
        player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = result;
        if (this.func_73083_d() && result != null) {
            result.field_77994_a = size;
            if (result.func_77984_f()) {
                result.func_77964_b(damage);
            }
        }
        if (result != null && result.field_77994_a == 0) {
            player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
        }
        return true;
    }

    public void func_73077_b(WorldSettings.GameType type) {
        if (this.field_73091_c == WorldSettings.GameType.NOT_SET) {
            this.field_73091_c = type;
        }
        this.func_73076_a(this.field_73091_c);
    }
}
