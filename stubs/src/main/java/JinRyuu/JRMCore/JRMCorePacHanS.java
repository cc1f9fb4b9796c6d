// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCorePacHanS: only the members the mod reaches (the server side of JRMCore's three-byte actions).
package JinRyuu.JRMCore;

import JinRyuu.JRMCore.i.ExtendedPlayer;

import net.minecraft.entity.player.EntityPlayer;

public class JRMCorePacHanS {
    private static final byte DASH = 4;
    private static final byte BLOCK = 5;

    /**
     * A three-byte action from a player. Dash (type 4, sub 0, direction 0 forward, 1 left, 2 back,
     * 3 right) moves a player who has the Dash skill; block (type 5) sets the block state to sub.
     */
    public void handleTri(byte type, byte sub, byte value, EntityPlayer player) {
        if (player == null || player.field_70170_p == null) return;
        if (type == DASH) {
            if (sub != 0) return;
            int level = JRMCoreH.SklLvl(2, player);
            if (level <= 0) return;
            double distance = 2.0D + 0.5D * level;
            double yaw = Math.toRadians(player.field_70177_z + (value == 1 ? -90.0F : value == 2 ? 180.0F : value == 3 ? 90.0F : 0.0F));
            double dx = -Math.sin(yaw) * distance;
            double dz = Math.cos(yaw) * distance;
            player.func_70107_b(player.field_70165_t + dx, player.field_70163_u, player.field_70161_v + dz);
            player.field_70170_p.func_72956_a(player, "jinryuudragonbc:DBC2.tp", 1.0F, 1.0F);
        } else if (type == BLOCK) {
            ExtendedPlayer.get(player).setBlocking(sub);
        }
    }
}
