// Stand-in for CustomNPCs' noppes.npcs.controllers.data.Faction: id, name and the points that make it hostile to players.
package noppes.npcs.controllers.data;

import net.minecraft.entity.player.EntityPlayer;

public class Faction {
    public int id = -1;
    public String name = "";
    public int color = 0xFFFFFF;
    public int defaultPoints = 1000;
    public int friendlyPoints = 1500;
    public int neutralPoints = 500;

    public Faction() {
    }

    public Faction(int id, String name, int color, int defaultPoints) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.defaultPoints = defaultPoints;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /** Players hold this faction's default points; below the neutral mark the faction attacks them. */
    public boolean isAggressiveToPlayer(EntityPlayer player) {
        return this.defaultPoints < this.neutralPoints;
    }
}
