// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.controllers.AuraController: saved custom auras by id and name.
package kamkeel.npcdbc.controllers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kamkeel.npcdbc.data.aura.Aura;

public class AuraController {
    private static final AuraController INSTANCE = new AuraController();

    private final Map<Integer, Aura> auras = new LinkedHashMap<Integer, Aura>();
    private int nextId;

    private AuraController() {
    }

    public static AuraController getInstance() {
        return INSTANCE;
    }

    public synchronized Aura get(int id) {
        return this.auras.get(Integer.valueOf(id));
    }

    /** The saved aura of that name (case ignored), or null. */
    public synchronized Aura get(String name) {
        if (name == null) {
            return null;
        }
        for (Iterator<Aura> it = this.auras.values().iterator(); it.hasNext();) {
            Aura aura = it.next();
            if (aura.name.equalsIgnoreCase(name)) {
                return aura;
            }
        }
        return null;
    }

    public synchronized Aura saveAura(Aura aura) {
        if (aura == null || aura.name.length() == 0) {
            return null;
        }
        if (aura.id < 0) {
            Aura existing = this.get(aura.name);
            aura.id = existing != null ? existing.id : this.nextId++;
        }
        this.auras.put(Integer.valueOf(aura.id), aura);
        return aura;
    }
}
