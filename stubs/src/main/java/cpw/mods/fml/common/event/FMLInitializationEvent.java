// Stand-in for FML's cpw.mods.fml.common.event.FMLInitializationEvent.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent extends FMLStateEvent {

    public FMLInitializationEvent() {
    }
}
