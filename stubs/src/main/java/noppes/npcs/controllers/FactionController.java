// Stand-in for CustomNPCs' noppes.npcs.controllers.FactionController: the three default factions, by id.
package noppes.npcs.controllers;

import java.util.HashMap;

import noppes.npcs.controllers.data.Faction;

public class FactionController {
    public static final int FRIENDLY = 0;
    public static final int NEUTRAL = 1;
    public static final int AGGRESSIVE = 2;

    private static final FactionController INSTANCE = new FactionController();

    public final HashMap<Integer, Faction> factions = new HashMap<Integer, Faction>();

    private FactionController() {
        this.add(new Faction(FRIENDLY, "Friendly", 0x00DDFF, 1000));
        this.add(new Faction(NEUTRAL, "Neutral", 0xF2DD00, 500));
        this.add(new Faction(AGGRESSIVE, "Aggressive", 0xFF0000, 0));
    }

    public static FactionController getInstance() {
        return INSTANCE;
    }

    private void add(Faction faction) {
        this.factions.put(Integer.valueOf(faction.id), faction);
    }

    public Faction getFaction(int id) {
        return this.factions.get(Integer.valueOf(id));
    }
}
