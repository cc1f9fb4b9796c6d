// Stand-in for Dragon Block C's JinRyuu.DragonBC.common.DBCH: only the members the mod reaches (the dragons' wish lists).
package JinRyuu.DragonBC.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBCH {
    /** Shenron's wishes, "item;+;count;+;meta" each. */
    public static List<String> wishS = new ArrayList<String>(Arrays.asList(
            "minecraft:diamond;+;16;+;0",
            "minecraft:gold_ingot;+;16;+;0",
            "minecraft:emerald;+;32;+;0",
            "minecraft:nether_star;+;1;+;0"));
    /** Porunga's wishes, "item;+;count;+;meta" each. */
    public static List<String> wishP = new ArrayList<String>(Arrays.asList(
            "minecraft:diamond;+;32;+;0",
            "minecraft:gold_ingot;+;32;+;0",
            "minecraft:emerald;+;64;+;0"));
}
