// Stand-in for JRMCore's JinRyuu.JRMCore.p.PD: only the members the mod reaches (JRMCore's packet channel).
package JinRyuu.JRMCore.p;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

public class PD {
    private static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("JRMCore");

    static {
        CHANNEL.registerMessage(JRMCorePTech.Handler.class, JRMCorePTech.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(JRMCorePEnAt.Handler.class, JRMCorePEnAt.class, 1, Side.SERVER);
    }

    public static void sendToServer(IMessage message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendTo(IMessage message, EntityPlayerMP player) {
        CHANNEL.sendTo(message, player);
    }
}
