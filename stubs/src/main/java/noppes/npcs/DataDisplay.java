// Stand-in for CustomNPCs' noppes.npcs.DataDisplay (with the DBC addon's INPCDisplay mixed in): name, texture, animation data and DBC display of an NPC.
package noppes.npcs;

import kamkeel.npcdbc.data.npc.DBCDisplay;
import kamkeel.npcdbc.mixins.late.INPCDisplay;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.controllers.data.AnimationData;
import noppes.npcs.entity.EntityCustomNpc;

public class DataDisplay implements INPCDisplay {
    public final EntityCustomNpc npc;
    public String name = "Noppes";
    public String title = "";
    public String texture = "customnpcs:textures/entity/humanmale/Steve.png";
    public int modelType = 0;
    public final AnimationData animationData;
    private final DBCDisplay dbcDisplay = new DBCDisplay();

    public DataDisplay(EntityCustomNpc npc) {
        this.npc = npc;
        this.animationData = new AnimationData(npc);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public DBCDisplay getDBCDisplay() {
        return this.dbcDisplay;
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74778_a("Name", this.name);
        tag.func_74778_a("Title", this.title);
        tag.func_74778_a("Texture", this.texture);
        tag.func_74768_a("ModelType", this.modelType);
        NBTTagCompound dbc = new NBTTagCompound();
        this.dbcDisplay.writeToNBT(dbc);
        tag.func_74782_a("DBCDisplay", dbc);
    }

    public void readFromNBT(NBTTagCompound tag) {
        if (tag.func_74764_b("Name")) this.name = tag.func_74779_i("Name");
        if (tag.func_74764_b("Title")) this.title = tag.func_74779_i("Title");
        if (tag.func_74764_b("Texture")) this.texture = tag.func_74779_i("Texture");
        if (tag.func_74764_b("ModelType")) this.modelType = tag.func_74762_e("ModelType");
        if (tag.func_74764_b("DBCDisplay")) this.dbcDisplay.readFromNBT(tag.func_74775_l("DBCDisplay"));
    }
}
