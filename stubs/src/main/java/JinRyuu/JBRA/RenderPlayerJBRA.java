// Stand-in for JBRA's JinRyuu.JBRA.RenderPlayerJBRA: only the members the mod reaches (JBRA's player renderer).
package JinRyuu.JBRA;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderPlayer;

public class RenderPlayerJBRA extends RenderPlayer {

    /** Draws what the player wears and holds over JBRA's body. */
    public void renderEquippedItemsJBRA(AbstractClientPlayer player, float partialTicks) {
        this.func_77029_c(player, partialTicks);
    }
}
