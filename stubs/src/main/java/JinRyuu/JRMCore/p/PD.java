// Stand-in for JRMCore's JinRyuu.JRMCore.p.PD: only the members the mod reaches (JRMCore's packet channel, which carries Dragon Block C's packets too).
package JinRyuu.JRMCore.p;

import JinRyuu.DragonBC.common.p.DBCPenergy;
import JinRyuu.DragonBC.common.p.DBCPwish;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

public class PD {
    private static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("JRMCore");

    static {
        CHANNEL.registerMessage(JRMCorePTech.Handler.class, JRMCorePTech.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(DBCPenergy.Handler.class, DBCPenergy.class, 1, Side.SERVER);
        CHANNEL.registerMessage(JRMCorePTri.Handler.class, JRMCorePTri.class, 2, Side.SERVER);
        CHANNEL.registerMessage(DBCPwish.Handler.class, DBCPwish.class, 3, Side.SERVER);
        CHANNEL.registerMessage(JRMCorePStats.Handler.class, JRMCorePStats.class, 4, Side.CLIENT);
    }

    public static void sendToServer(IMessage message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendTo(IMessage message, EntityPlayerMP player) {
        CHANNEL.sendTo(message, player);
    }
}
