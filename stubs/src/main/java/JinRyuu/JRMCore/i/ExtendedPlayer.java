// Stand-in for JRMCore's JinRyuu.JRMCore.i.ExtendedPlayer: only the members the mod reaches (a player's block state).
package JinRyuu.JRMCore.i;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;

public class ExtendedPlayer {
    private static final Map<EntityPlayer, ExtendedPlayer> PLAYERS = new WeakHashMap<EntityPlayer, ExtendedPlayer>();

    private int blocking;

    public static ExtendedPlayer get(EntityPlayer player) {
        if (player == null) return null;
        synchronized (PLAYERS) {
            ExtendedPlayer data = PLAYERS.get(player);
            if (data == null) {
                data = new ExtendedPlayer();
                PLAYERS.put(player, data);
            }
            return data;
        }
    }

    /** 1 while the player holds JRMCore's block, 0 otherwise. */
    public int getBlocking() {
        return blocking;
    }

    public void setBlocking(int blocking) {
        this.blocking = blocking;
    }
}
