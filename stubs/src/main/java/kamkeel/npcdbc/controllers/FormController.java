// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.controllers.FormController: saved custom forms by id and name.
package kamkeel.npcdbc.controllers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kamkeel.npcdbc.data.form.Form;

public class FormController {
    private static final FormController INSTANCE = new FormController();

    private final Map<Integer, Form> forms = new LinkedHashMap<Integer, Form>();
    private int nextId;

    private FormController() {
    }

    public static FormController getInstance() {
        return INSTANCE;
    }

    public synchronized Form get(int id) {
        return this.forms.get(Integer.valueOf(id));
    }

    /** The saved form of that name (case ignored), or null. */
    public synchronized Form get(String name) {
        if (name == null) {
            return null;
        }
        for (Iterator<Form> it = this.forms.values().iterator(); it.hasNext();) {
            Form form = it.next();
            if (form.name.equalsIgnoreCase(name)) {
                return form;
            }
        }
        return null;
    }

    public synchronized Form saveForm(Form form) {
        if (form == null || form.name.length() == 0) {
            return null;
        }
        if (form.id < 0) {
            Form existing = this.get(form.name);
            form.id = existing != null ? existing.id : this.nextId++;
        }
        this.forms.put(Integer.valueOf(form.id), form);
        return form;
    }
}
