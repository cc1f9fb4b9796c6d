// Stand-in for CustomNPCs' noppes.npcs.scripted.entity.ScriptCustomNpc: only the getters and setters the mod reaches.
package noppes.npcs.scripted.entity;

import noppes.npcs.DataDisplay;
import noppes.npcs.controllers.data.AnimationData;
import noppes.npcs.entity.EntityCustomNpc;

public class ScriptCustomNpc extends ScriptEntity {
    private final EntityCustomNpc npc;

    public ScriptCustomNpc(EntityCustomNpc npc) {
        super(npc);
        this.npc = npc;
    }

    public DataDisplay getDisplay() {
        return this.npc.display;
    }

    public AnimationData getAnimationData() {
        return this.npc.display.animationData;
    }

    public String getTexture() {
        return this.npc.display.texture;
    }

    public void setTexture(String texture) {
        this.npc.display.texture = texture == null ? "" : texture;
    }

    public void setModelType(int type) {
        this.npc.display.modelType = type;
    }

    public void setMaxHealth(double health) {
        this.npc.stats.maxHealth = Math.max(1.0D, health);
        this.npc.applyMaxHealth();
    }

    public double getMeleeStrength() {
        return this.npc.stats.meleeStrength;
    }

    public void setMeleeStrength(double strength) {
        this.npc.stats.meleeStrength = Math.max(0.0D, strength);
    }

    public double getRangedStrength() {
        return this.npc.stats.rangedStrength;
    }

    public void setRangedStrength(double strength) {
        this.npc.stats.rangedStrength = Math.max(0.0D, strength);
    }

    public float getCombatRegen() {
        return this.npc.stats.combatRegen;
    }

    public void setCombatRegen(float regen) {
        this.npc.stats.combatRegen = Math.max(0.0F, regen);
    }

    public int getAggroRange() {
        return this.npc.stats.aggroRange;
    }

    public void setAggroRange(int range) {
        this.npc.stats.aggroRange = Math.max(1, range);
    }

    public int getRangedRange() {
        return this.npc.stats.rangedRange;
    }

    public void setRangedRange(int range) {
        this.npc.stats.rangedRange = Math.max(1, range);
    }

    public boolean getDamageDisabled() {
        return this.npc.stats.damageDisabled;
    }

    public void setDamageDisabled(boolean disabled) {
        this.npc.stats.damageDisabled = disabled;
    }

    public void setRespawnCycle(int cycle) {
        this.npc.stats.spawnCycle = cycle;
    }

    public void setRespawnTime(int seconds) {
        this.npc.stats.respawnTime = Math.max(0, seconds);
    }

    public void setNaturallyDespawns(boolean despawns) {
        this.npc.stats.canDespawn = despawns;
    }

    public void setReturnToHome(boolean home) {
        this.npc.ais.returnToStart = home;
    }

    public void setFaction(int id) {
        this.npc.setFaction(id);
    }

    public void updateAI() {
        this.npc.updateAI();
    }

    public void updateClient() {
        this.npc.updateClient();
    }
}
