// Stand-in for CustomNPCs' noppes.npcs.controllers.ServerCloneController: clones kept in memory by tab and name, spawned as NPCs.
package noppes.npcs.controllers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.scripted.NpcAPI;
import noppes.npcs.scripted.ScriptWorld;
import noppes.npcs.scripted.entity.ScriptEntity;

public class ServerCloneController {
    public static final ServerCloneController Instance = new ServerCloneController();

    private final Map<Integer, Map<String, NBTTagCompound>> clones = new HashMap<Integer, Map<String, NBTTagCompound>>();

    private ServerCloneController() {
    }

    /** Stores a copy of an NPC compound (as written by EntityCustomNpc.func_70014_b) under tab and name. */
    public synchronized void addClone(NBTTagCompound nbt, String name, int tab) {
        if (nbt == null || name == null) {
            return;
        }
        Map<String, NBTTagCompound> byName = this.clones.get(Integer.valueOf(tab));
        if (byName == null) {
            byName = new HashMap<String, NBTTagCompound>();
            this.clones.put(Integer.valueOf(tab), byName);
        }
        byName.put(name, (NBTTagCompound) nbt.func_74737_b());
    }

    public synchronized boolean has(int tab, String name) {
        return this.getCloneData(tab, name) != null;
    }

    /** A new NPC made from the clone, not yet in any world; null for an unknown clone. */
    public ScriptEntity get(int tab, String name, ScriptWorld world) {
        EntityCustomNpc npc = this.create(tab, name, world == null ? null : world.getMCWorld());
        return npc == null ? null : NpcAPI.Instance().getIEntity(npc);
    }

    public ScriptEntity spawn(double x, double y, double z, int tab, String name, ScriptWorld world) {
        World mc = world == null ? null : world.getMCWorld();
        EntityCustomNpc npc = this.create(tab, name, mc);
        if (npc == null) {
            return null;
        }
        npc.func_70012_b(x, y, z, mc.field_73012_v.nextFloat() * 360.0F, 0.0F);
        if (!mc.func_72838_d(npc)) {
            return null;
        }
        return NpcAPI.Instance().getIEntity(npc);
    }

    private synchronized NBTTagCompound getCloneData(int tab, String name) {
        Map<String, NBTTagCompound> byName = this.clones.get(Integer.valueOf(tab));
        return byName == null || name == null ? null : byName.get(name);
    }

    private EntityCustomNpc create(int tab, String name, World world) {
        NBTTagCompound data = this.getCloneData(tab, name);
        if (data == null || world == null) {
            return null;
        }
        EntityCustomNpc npc = new EntityCustomNpc(world);
        npc.func_70037_a((NBTTagCompound) data.func_74737_b());
        return npc;
    }
}
