// Stand-in for FML's cpw.mods.fml.common.event.FMLStateEvent: a lifecycle event that knows the physical side.
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

public class FMLStateEvent extends FMLEvent {

    public Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }
}
