// Stand-in for CustomNPCs' noppes.npcs.DataAI: the NPC's movement settings the mod reaches.
package noppes.npcs;

import net.minecraft.nbt.NBTTagCompound;

public class DataAI {
    public boolean returnToStart = true;
    /** 1 (slow) to 10 (fast), as in the NPC's AI settings. */
    public int walkingSpeed = 5;

    public double getWalkingSpeed() {
        return 0.05D * Math.max(1, Math.min(10, this.walkingSpeed));
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74757_a("ReturnToStart", this.returnToStart);
        tag.func_74768_a("WalkingSpeed", this.walkingSpeed);
    }

    public void readFromNBT(NBTTagCompound tag) {
        if (tag.func_74764_b("ReturnToStart")) this.returnToStart = tag.func_74767_n("ReturnToStart");
        if (tag.func_74764_b("WalkingSpeed")) this.walkingSpeed = tag.func_74762_e("WalkingSpeed");
    }
}
