// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreHDBC: only the members the mod reaches (Dragon Block C settings and gravity).
package JinRyuu.JRMCore;

import net.minecraft.entity.player.EntityPlayer;

public class JRMCoreHDBC {
    private static final int TECH_EXP_RATE = 1;
    private static final int TECH_COST_MOD = 100;

    /** Technique experience given per successful use. */
    public static int DBCgetConfigTechExpRate() {
        return TECH_EXP_RATE;
    }

    /** Technique Ki cost in percent. */
    public static int DBCgetConfigTechCostMod() {
        return TECH_COST_MOD;
    }

    /** Gravity acting on the player: the gravity force it stands in, 1 when there is none. */
    public static float gravity(EntityPlayer player, float gravity) {
        return gravity > 0.0F && !Float.isNaN(gravity) && !Float.isInfinite(gravity) ? gravity : 1.0F;
    }
}
