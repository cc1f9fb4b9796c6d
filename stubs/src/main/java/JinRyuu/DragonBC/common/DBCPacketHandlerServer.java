// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.DBCPacketHandlerServer: only the members the mod reaches (the server side of fired energy attacks and dragon wishes).
package JinRyuu.DragonBC.common;

import JinRyuu.JRMCore.JRMCoreH;
import JinRyuu.JRMCore.entity.EntityEnergyAtt;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

public class DBCPacketHandlerServer {
    private static final int FULL_CHARGE = 50;

    /**
     * A fired energy attack: the technique in slot b at charge b2 (50 being full) leaves the player as a Ki attack,
     * its Ki spent first.
     */
    public void handleDBCenergy(byte b, byte b2, EntityPlayer player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || b < 0 || b > 3) return;
        String[] tech = JRMCoreH.getString(player, "jrmcTech" + (b + 1)).split(";", -1);
        if (tech.length < 20) return;
        int charge = Math.max(0, Math.min(FULL_CHARGE, b2));
        int will = JRMCoreH.getInt(player, "jrmcWilI");
        int damage = (int) (JRMCoreH.techDBCdmg(tech, will, null) * charge / FULL_CHARGE);
        int cost = (int) (JRMCoreH.techDBCkic(tech, will, null) * charge / FULL_CHARGE);
        int ki = JRMCoreH.getInt(player, "jrmcEnrgy");
        if (damage <= 0 || cost > ki) return;
        JRMCoreH.setInt(ki - cost, player, "jrmcEnrgy");
        player.field_70170_p.func_72838_d(new EntityEnergyAtt(player, (byte) parse(tech[3]), (byte) parse(tech[4]),
                charge * 100 / FULL_CHARGE, (byte) 1, (byte) parse(tech[10]), (byte) 0, (byte) parse(tech[6]), (byte) 0,
                (byte) 0, (byte) 0, damage, cost, null, (byte) 0));
    }

    /**
     * A wish from the wish screen: for a dragon wish (id 0, s "index;target") the summoned dragon's entry at that
     * index (Shenron's for jrmcDrgn 0, Porunga's for 1) is given as its item to the target, or to the wisher when
     * the target is not in the world, and one of the player's wishes is spent.
     */
    public void handleDBCwish(int id, String s, EntityPlayer player) {
        if (id != 0 || s == null || player == null || player.field_70170_p == null) return;
        String[] parts = s.split(";", -1);
        List<String> wishes = JRMCoreH.getInt(player, "jrmcDrgn") == 1 ? DBCH.wishP : DBCH.wishS;
        int index = parse(parts[0]);
        int left = JRMCoreH.getInt(player, "jrmcWishes");
        if (left <= 0) {
            player.func_145747_a(new ChatComponentText("You have no wishes left."));
            return;
        }
        if (index < 0 || index >= wishes.size()) return;
        String[] entry = wishes.get(index).split(";\\+;", -1);
        Object item = Item.field_150901_e.func_82594_a(entry[0]);
        if (!(item instanceof Item)) return;
        ItemStack stack = new ItemStack((Item) item, entry.length > 1 ? parse(entry[1]) : 1, entry.length > 2 ? parse(entry[2]) : 0);
        EntityPlayer target = parts.length > 1 ? player.field_70170_p.func_72924_a(parts[1]) : null;
        if (target == null) target = player;
        if (!target.field_71071_by.func_70441_a(stack)) target.func_71019_a(stack, false);
        JRMCoreH.setInt(left - 1, player, "jrmcWishes");
        player.func_145747_a(new ChatComponentText("Your wish has been granted: " + stack.func_82833_r()));
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }
}
