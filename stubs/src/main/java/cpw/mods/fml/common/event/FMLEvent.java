// Stand-in for FML's cpw.mods.fml.common.event.FMLEvent: base of the mod lifecycle events.
package cpw.mods.fml.common.event;

public class FMLEvent {

    public String getEventType() {
        return getClass().getSimpleName();
    }

    public String description() {
        String type = getEventType();
        return type.startsWith("FML") && type.endsWith("Event") ? type.substring(3, type.length() - 5) : type;
    }
}
