// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.mixins.late.INPCDisplay: the DBC display an NPC's display carries.
package kamkeel.npcdbc.mixins.late;

import kamkeel.npcdbc.data.npc.DBCDisplay;

public interface INPCDisplay {
    DBCDisplay getDBCDisplay();
}
