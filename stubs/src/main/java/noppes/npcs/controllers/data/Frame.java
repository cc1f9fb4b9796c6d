// Stand-in for CustomNPCs' noppes.npcs.controllers.data.Frame: a pose held for a number of ticks.
package noppes.npcs.controllers.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class Frame {
    public int duration;
    public Map<String, FramePart> frameParts = new LinkedHashMap<String, FramePart>();

    public Frame(int duration) {
        this.duration = duration;
    }

    public Frame addPart(FramePart part) {
        if (part != null) {
            this.frameParts.put(part.part, part);
        }
        return this;
    }
}
