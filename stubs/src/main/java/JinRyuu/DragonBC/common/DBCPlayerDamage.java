// Stand-in for Dragon Block C's hook in the player's damage path: a player with a JRMCore character (jrmcBdy in its
// PlayerPersisted compound) takes each hit from Body instead of vanilla health, after Forge's hurt listeners have set
// the amount; the hit that leaves Body at 0 is the character's Body death: a small out-of-world blow that takes the
// health left, unless something stops it.
package JinRyuu.DragonBC.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

public final class DBCPlayerDamage {
    /** The out-of-world blow of a character whose Body is empty (its Body death). */
    public static final float KNOCKOUT_BLOW = 1.0F;

    private DBCPlayerDamage() {
    }

    /** Takes the hit from Body; true when the player has Body to take it from (vanilla health then stays). */
    public static boolean takeFromBody(EntityPlayer player, DamageSource source, float amount) {
        if (player == null || source == DamageSource.field_76380_i || !(amount > 0.0F)) {
            return false;
        }
        NBTTagCompound data = player.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        if (!data.func_150297_b("jrmcBdy", 99)) {
            return false;
        }
        int body = Math.max(0, data.func_74762_e("jrmcBdy"));
        int left = (int) Math.max(0L, body - Math.max(1L, Math.round((double) amount)));
        data.func_74768_a("jrmcBdy", left);
        if (left == 0) {
            // The blow lands within this hit and takes what health is left; where something stops it (the arena's
            // knockout, a totem), the character lives on with the health it had.
            float health = player.func_110143_aJ();
            player.field_70172_ad = 0;
            player.func_70606_j(Math.min(health, KNOCKOUT_BLOW));
            player.func_70097_a(DamageSource.field_76380_i, KNOCKOUT_BLOW);
            if (player.func_110143_aJ() > 0.0F) {
                player.func_70606_j(Math.max(player.func_110143_aJ(), health));
            }
        }
        return true;
    }
}
