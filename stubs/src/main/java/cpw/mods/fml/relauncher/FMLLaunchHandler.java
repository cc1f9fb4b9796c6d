// Stand-in for FML's cpw.mods.fml.relauncher.FMLLaunchHandler: only the members the mod uses.
package cpw.mods.fml.relauncher;

import cpw.mods.fml.common.FMLCommonHandler;

public class FMLLaunchHandler {

    private FMLLaunchHandler() {
    }

    public static Side side() {
        return FMLCommonHandler.instance().getSide();
    }
}
