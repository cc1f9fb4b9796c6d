// Stand-in for FML's cpw.mods.fml.common.network.internal.FMLNetworkHandler: opening a mod GUI on both ends of the connection.
package cpw.mods.fml.common.network.internal;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import java.lang.reflect.Field;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class FMLNetworkHandler {

    private FMLNetworkHandler() {
    }

    public static void openGui(EntityPlayer player, Object mod, int modGuiId, World world, int x, int y, int z) {
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP playerMP = (EntityPlayerMP) player;
            Container container = NetworkRegistry.INSTANCE.getRemoteGuiContainer(mod, playerMP, modGuiId, world, x, y, z);
            if (container == null) return;
            // A new window: the open one is closed, the client opens its screen under the window's id, then the
            // container sends the player its contents.
            int windowId = playerMP.func_71117_bO();
            playerMP.func_71128_l();
            if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
                openClientScreen(mod, modGuiId, x, y, z, windowId);
            }
            playerMP.field_71070_bA = container;
            container.field_75152_c = windowId;
            container.func_75132_a(playerMP);
        } else if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
            Object screen = NetworkRegistry.INSTANCE.getLocalGuiContainer(mod, player, modGuiId, world, x, y, z);
            FMLCommonHandler.instance().showGuiScreen(screen);
        }
    }

    private static void openClientScreen(Object mod, int modGuiId, int x, int y, int z, int windowId) {
        Object clientPlayer;
        Object clientWorld;
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("func_71410_x").invoke(null);
            if (mc == null) return;
            Field playerField = mcClass.getField("field_71439_g");
            Field worldField = mcClass.getField("field_71441_e");
            clientPlayer = playerField.get(mc);
            clientWorld = worldField.get(mc);
        } catch (Exception e) {
            return;
        }
        if (!(clientPlayer instanceof EntityPlayer)) return;
        World world = clientWorld instanceof World ? (World) clientWorld : ((EntityPlayer) clientPlayer).field_70170_p;
        Side previous = FMLCommonHandler.setEffectiveSide(Side.CLIENT);
        try {
            Object screen = NetworkRegistry.INSTANCE.getLocalGuiContainer(mod, (EntityPlayer) clientPlayer, modGuiId, world, x, y, z);
            FMLCommonHandler.instance().showGuiScreen(screen);
            EntityPlayer opener = (EntityPlayer) clientPlayer;
            if (opener.field_71070_bA != opener.field_71069_bz) opener.field_71070_bA.field_75152_c = windowId;
        } finally {
            FMLCommonHandler.setEffectiveSide(previous);
        }
    }
}
