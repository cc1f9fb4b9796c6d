// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.data.aura.Aura: a named custom aura; save() registers it and gives it an id.
package kamkeel.npcdbc.data.aura;

import kamkeel.npcdbc.controllers.AuraController;

public class Aura {
    public int id = -1;
    public String name;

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
}
