// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCorePacHanS: only the members the mod reaches (the server side of JRMCore's three-byte actions and fired energy attacks).
package JinRyuu.JRMCore;

import JinRyuu.JRMCore.entity.EntityEnergyAtt;
import JinRyuu.JRMCore.i.ExtendedPlayer;
import JinRyuu.JRMCore.p.JRMCorePEnAt;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.server.HexAfterImageController;
import com.example.examplemod.server.HexDefensivePassives;

import net.minecraft.entity.player.EntityPlayer;

public class JRMCorePacHanS {
    private static final byte DASH = 4;
    private static final byte BLOCK = 5;

    /**
     * A three-byte action from a player. Dash (type 4, sub 0, direction 0 forward, 1 left, 2 back,
     * 3 right) moves a player who has the Dash skill; block (type 5) sets the block state to sub.
     * The calls into HexColorText are the ones its AfterImageTransformer adds to this method.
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
            HexAfterImageController.onNativeDash(player, type, sub, value);
            player.field_70170_p.func_72956_a(player, "jinryuudragonbc:DBC2.tp", 1.0F, 1.0F);
        } else if (type == BLOCK) {
            ExtendedPlayer.get(player).setBlocking(sub);
            HexDefensivePassives.onNativeBlock(player, sub);
        }
    }

    /**
     * A fired energy attack: the technique in slot b at charge b2 percent leaves the player as a Ki attack, its Ki
     * spent first. HexColorText takes the packet first for a slot holding one of its techniques.
     */
    public void handleEnAt(JRMCorePEnAt packet, EntityPlayer player) {
        if (packet == null || player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (HexJrmcTechBridge.onDbcEnergyPacket(player, packet) || packet.b < 0 || packet.b > 3) return;
        String[] tech = JRMCoreH.getString(player, "jrmcTech" + (packet.b + 1)).split(";", -1);
        if (tech.length < 20) return;
        int charge = Math.max(0, Math.min(100, packet.b2));
        int will = JRMCoreH.getInt(player, "jrmcWilI");
        int damage = (int) (JRMCoreH.techDBCdmg(tech, will, null) * (charge / 100.0D));
        int cost = (int) (JRMCoreH.techDBCkic(tech, will, null) * (charge / 100.0D));
        int ki = JRMCoreH.getInt(player, "jrmcEnrgy");
        if (damage <= 0 || cost > ki) return;
        JRMCoreH.setInt(ki - cost, player, "jrmcEnrgy");
        player.field_70170_p.func_72838_d(new EntityEnergyAtt(player, (byte) parse(tech[3]), (byte) parse(tech[4]), charge,
                (byte) 1, (byte) parse(tech[10]), (byte) 0, (byte) parse(tech[6]), (byte) 0, (byte) 0, (byte) 0, damage, cost,
                null, (byte) 0));
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }
}
