// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.data.aura.Aura: a named custom aura; save() registers it and gives it an id;
// it is sent and stored as NBT (writeToNBT / readFromNBT).
package kamkeel.npcdbc.data.aura;

import kamkeel.npcdbc.controllers.AuraController;
import net.minecraft.nbt.NBTTagCompound;

public class Aura {
    public int id = -1;
    public String name;

    public Aura() {
        this("");
    }

    public Aura(String name) {
        this.name = name == null ? "" : name;
    }

    public int getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Aura save() {
        return AuraController.getInstance().saveAura(this);
    }

    public void readFromNBT(NBTTagCompound compound) {
        this.id = compound.func_74762_e("ID");
        this.name = compound.func_74779_i("name");
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound compound = new NBTTagCompound();
        compound.func_74768_a("ID", this.id);
        compound.func_74778_a("name", this.name);
        return compound;
    }
}
