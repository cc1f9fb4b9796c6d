// Stand-in for Dragon Block C's hook in the player's damage path: a player with a JRMCore character (jrmcBdy in its
// PlayerPersisted compound) takes each hit through JRMCore's damage entry, JRMCoreH.jrmcDam, which takes it from Body
// (the hit that empties Body being the character's Body death), instead of vanilla health, after Forge's hurt
// listeners have set the amount.
package JinRyuu.DragonBC.common;

import JinRyuu.JRMCore.JRMCoreH;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

public final class DBCPlayerDamage {
    private DBCPlayerDamage() {
    }

    /** Takes the hit through jrmcDam; true when the player has Body to take it from (vanilla health then stays). */
    public static boolean takeFromBody(EntityPlayer player, DamageSource source, float amount) {
        if (player == null || source == DamageSource.field_76380_i || !(amount > 0.0F)) {
            return false;
        }
        NBTTagCompound data = player.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        if (!data.func_150297_b("jrmcBdy", 99)) {
            return false;
        }
        JRMCoreH.jrmcDam(player, (int) Math.min(Integer.MAX_VALUE, Math.max(1L, Math.round((double) amount))), source);
        return true;
    }
}
