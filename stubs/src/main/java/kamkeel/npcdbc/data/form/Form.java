// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.data.form.Form: a named custom form; save() registers it and gives it an id.
package kamkeel.npcdbc.data.form;

import kamkeel.npcdbc.controllers.FormController;

public class Form {
    public int id = -1;
    public String name;
    public int race = -1;

    public Form(String name) {
        this.name = name == null ? "" : name;
    }

    public int getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getRace() {
        return this.race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public Form save() {
        return FormController.getInstance().saveForm(this);
    }
}
