// Stand-in for JRMCore's start (its preInit and client proxy): only what the mod relies on. Both sides: a player's character values reach its client whenever they change; client side: JRMCore's key handler and its HUD.
package JinRyuu.JRMCore;

import JinRyuu.JRMCore.p.JRMCorePStats;
import JinRyuu.JRMCore.p.PD;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;

public final class JRMCoreStart {
    /** What each player's client last received. */
    private final Map<EntityPlayerMP, String> sent = new WeakHashMap<EntityPlayerMP, String>();

    private JRMCoreStart() {
    }

    public static void start(Side side) {
        FMLCommonHandler.instance().bus().register(new JRMCoreStart());
        if (side.isClient()) {
            FMLCommonHandler.instance().bus().register(new JRMCoreKeyHandler());
            MinecraftForge.EVENT_BUS.register(new JRMCoreGui());
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        JRMCorePStats stats = new JRMCorePStats(player);
        if (stats.key().equals(this.sent.get(player))) return;
        this.sent.put(player, stats.key());
        PD.sendTo(stats, player);
    }
}
