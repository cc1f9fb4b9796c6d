// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.data.npc.DBCDisplay: an NPC's DBC look (race, colours, form, aura) with only the members the mod reaches.
package kamkeel.npcdbc.data.npc;

import kamkeel.npcdbc.controllers.AuraController;
import kamkeel.npcdbc.controllers.FormController;
import kamkeel.npcdbc.data.aura.Aura;
import kamkeel.npcdbc.data.form.Form;
import net.minecraft.nbt.NBTTagCompound;

public class DBCDisplay {
    /** Ticks a transformation takes before the NPC is in the new form. */
    public static final int TRANSFORM_TICKS = 40;

    /** Body, first, second and third colour per race: human, saiyan, half-saiyan, namekian, arcosian, majin. */
    private static final int[][] RACE_COLORS = {
            {0xFFCFA5, 0, 0, 0},
            {0xFFCFA5, 0, 0, 0},
            {0xFFCFA5, 0, 0, 0},
            {0x5DA130, 0xD8788E, 0x7A4A8C, 0x3A6B20},
            {0xF2F2F2, 0x7B4AA8, 0xE8E8E8, 0x4B2A6E},
            {0xF2A7C6, 0x6B2A55, 0xF6C3D8, 0x3A1A30}
    };

    public boolean enabled;
    public boolean useSkin;
    public byte race;
    public int bodyType;
    public boolean female;
    public String hairType = "base";
    public int hairColor;
    public int eyeColor;
    public int bodyCM = RACE_COLORS[0][0];
    public int bodyC1;
    public int bodyC2;
    public int bodyC3;
    public int eyeType;
    public int noseType;
    public int mouthType;
    public boolean hasPupils = true;
    public boolean hasEyebrows = true;
    public boolean hasArcoMask;
    public int arcoState;
    public byte tailState;
    public int formID = -1;
    public int auraID = -1;
    public boolean auraOn;

    private boolean transforming;
    private int transformFormID = -1;
    private int transformTicks;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte getRace() {
        return this.race;
    }

    public void setRace(byte race) {
        this.race = (byte) Math.max(0, Math.min(RACE_COLORS.length - 1, race));
    }

    public void setBodyType(int type) {
        this.bodyType = type;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setHairType(String type) {
        this.hairType = type == null ? "" : type;
    }

    public void setTailState(byte state) {
        this.tailState = state;
    }

    public void setHasEyebrows(boolean has) {
        this.hasEyebrows = has;
    }

    public void setHasCoolerMask(boolean has) {
        this.hasArcoMask = has;
    }

    public void setDefaultColors() {
        int[] colors = RACE_COLORS[this.race];
        this.bodyCM = colors[0];
        this.bodyC1 = colors[1];
        this.bodyC2 = colors[2];
        this.bodyC3 = colors[3];
        this.hairColor = 0;
        this.eyeColor = 0;
    }

    public void setDefaultHair() {
        this.hairType = this.race <= 2 ? "base" : "";
    }

    /** Drops the extras the race does not have: a tail outside saiyans, the mask and states outside arcosians. */
    public void setRacialExtras() {
        if (this.race != 1 && this.race != 2) {
            this.tailState = 0;
        }
        if (this.race != 4) {
            this.hasArcoMask = false;
            this.arcoState = 0;
        }
    }

    public void sendCurrentFormColorData() {
    }

    public void setAura(int id) {
        if (id < 0) {
            this.auraID = -1;
        } else if (AuraController.getInstance().get(id) != null) {
            this.auraID = id;
        }
    }

    public void setAura(Aura aura) {
        this.setAura(aura == null ? -1 : aura.getID());
    }

    public void toggleAura(boolean on) {
        this.auraOn = on;
    }

    public void setForm(int id) {
        if (id < 0) {
            this.formID = -1;
        } else if (FormController.getInstance().get(id) != null) {
            this.formID = id;
        }
        this.cancelTransformation();
    }

    public void setForm(Form form) {
        this.setForm(form == null ? -1 : form.getID());
    }

    public void transform(int id) {
        if (id < 0 || id == this.formID || FormController.getInstance().get(id) == null) {
            return;
        }
        this.transforming = true;
        this.transformFormID = id;
        this.transformTicks = 0;
    }

    public void transform(Form form) {
        if (form != null) {
            this.transform(form.getID());
        }
    }

    /** Back to the given form; -1 is the base form. */
    public void descend(int id) {
        this.cancelTransformation();
        this.formID = id < 0 || FormController.getInstance().get(id) == null ? -1 : id;
    }

    public void cancelTransformation() {
        this.transforming = false;
        this.transformFormID = -1;
        this.transformTicks = 0;
    }

    public boolean isTransforming() {
        return this.transforming;
    }

    public void tick() {
        if (this.transforming && ++this.transformTicks >= TRANSFORM_TICKS) {
            int target = this.transformFormID;
            this.cancelTransformation();
            this.formID = target;
        }
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74757_a("Enabled", this.enabled);
        tag.func_74757_a("UseSkin", this.useSkin);
        tag.func_74774_a("Race", this.race);
        tag.func_74768_a("BodyType", this.bodyType);
        tag.func_74757_a("Female", this.female);
        tag.func_74778_a("HairType", this.hairType);
        tag.func_74768_a("HairColor", this.hairColor);
        tag.func_74768_a("EyeColor", this.eyeColor);
        tag.func_74768_a("BodyCM", this.bodyCM);
        tag.func_74768_a("BodyC1", this.bodyC1);
        tag.func_74768_a("BodyC2", this.bodyC2);
        tag.func_74768_a("BodyC3", this.bodyC3);
        tag.func_74768_a("EyeType", this.eyeType);
        tag.func_74768_a("NoseType", this.noseType);
        tag.func_74768_a("MouthType", this.mouthType);
        tag.func_74757_a("HasPupils", this.hasPupils);
        tag.func_74757_a("HasEyebrows", this.hasEyebrows);
        tag.func_74757_a("HasArcoMask", this.hasArcoMask);
        tag.func_74768_a("ArcoState", this.arcoState);
        tag.func_74774_a("TailState", this.tailState);
        tag.func_74768_a("FormID", this.formID);
        tag.func_74768_a("AuraID", this.auraID);
        tag.func_74757_a("AuraOn", this.auraOn);
    }

    public void readFromNBT(NBTTagCompound tag) {
        this.enabled = tag.func_74767_n("Enabled");
        this.useSkin = tag.func_74767_n("UseSkin");
        this.setRace(tag.func_74771_c("Race"));
        this.bodyType = tag.func_74762_e("BodyType");
        this.female = tag.func_74767_n("Female");
        this.hairType = tag.func_74764_b("HairType") ? tag.func_74779_i("HairType") : "base";
        this.hairColor = tag.func_74762_e("HairColor");
        this.eyeColor = tag.func_74762_e("EyeColor");
        this.bodyCM = tag.func_74764_b("BodyCM") ? tag.func_74762_e("BodyCM") : RACE_COLORS[this.race][0];
        this.bodyC1 = tag.func_74762_e("BodyC1");
        this.bodyC2 = tag.func_74762_e("BodyC2");
        this.bodyC3 = tag.func_74762_e("BodyC3");
        this.eyeType = tag.func_74762_e("EyeType");
        this.noseType = tag.func_74762_e("NoseType");
        this.mouthType = tag.func_74762_e("MouthType");
        this.hasPupils = !tag.func_74764_b("HasPupils") || tag.func_74767_n("HasPupils");
        this.hasEyebrows = !tag.func_74764_b("HasEyebrows") || tag.func_74767_n("HasEyebrows");
        this.hasArcoMask = tag.func_74767_n("HasArcoMask");
        this.arcoState = tag.func_74762_e("ArcoState");
        this.tailState = tag.func_74771_c("TailState");
        this.formID = tag.func_74764_b("FormID") ? tag.func_74762_e("FormID") : -1;
        this.auraID = tag.func_74764_b("AuraID") ? tag.func_74762_e("AuraID") : -1;
        this.auraOn = tag.func_74767_n("AuraOn");
        this.cancelTransformation();
    }
}
