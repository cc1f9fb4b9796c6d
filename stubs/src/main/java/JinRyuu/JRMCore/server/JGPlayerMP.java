// Stand-in for JRMCore's JinRyuu.JRMCore.server.JGPlayerMP: only the members the mod reaches (the player's PlayerPersisted compound).
package JinRyuu.JRMCore.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class JGPlayerMP {
    private final EntityPlayer player;
    private NBTTagCompound nbt;

    public JGPlayerMP(EntityPlayer player) {
        this.player = player;
    }

    /** The player's PlayerPersisted compound, created when missing. */
    public NBTTagCompound connectBaseNBT() {
        NBTTagCompound root = player.getEntityData();
        if (!root.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) {
            root.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        }
        nbt = root.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        return nbt;
    }
}
