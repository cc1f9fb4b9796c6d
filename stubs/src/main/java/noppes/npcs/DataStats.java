// Stand-in for CustomNPCs' noppes.npcs.DataStats: the NPC's combat and respawn numbers the mod reaches.
package noppes.npcs;

import net.minecraft.nbt.NBTTagCompound;

public class DataStats {
    public double maxHealth = 20.0D;
    public int aggroRange = 16;
    public double meleeStrength = 5.0D;
    public double meleeRange = 2.0D;
    public int meleeSpeed = 20;
    public double rangedStrength = 5.0D;
    public int rangedRange = 15;
    public float combatRegen = 0.0F;
    public float healthRegen = 1.0F;
    public int spawnCycle = 0;
    public int respawnTime = 20;
    public boolean canDespawn = false;
    public boolean damageDisabled = false;

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74780_a("MaxHealth", this.maxHealth);
        tag.func_74768_a("AggroRange", this.aggroRange);
        tag.func_74780_a("MeleeStrength", this.meleeStrength);
        tag.func_74780_a("MeleeRange", this.meleeRange);
        tag.func_74768_a("MeleeSpeed", this.meleeSpeed);
        tag.func_74780_a("RangedStrength", this.rangedStrength);
        tag.func_74768_a("RangedRange", this.rangedRange);
        tag.func_74776_a("CombatRegen", this.combatRegen);
        tag.func_74776_a("HealthRegen", this.healthRegen);
        tag.func_74768_a("SpawnCycle", this.spawnCycle);
        tag.func_74768_a("RespawnTime", this.respawnTime);
        tag.func_74757_a("CanDespawn", this.canDespawn);
        tag.func_74757_a("DamageDisabled", this.damageDisabled);
    }

    public void readFromNBT(NBTTagCompound tag) {
        if (tag.func_74764_b("MaxHealth")) this.maxHealth = tag.func_74769_h("MaxHealth");
        if (tag.func_74764_b("AggroRange")) this.aggroRange = tag.func_74762_e("AggroRange");
        if (tag.func_74764_b("MeleeStrength")) this.meleeStrength = tag.func_74769_h("MeleeStrength");
        if (tag.func_74764_b("MeleeRange")) this.meleeRange = tag.func_74769_h("MeleeRange");
        if (tag.func_74764_b("MeleeSpeed")) this.meleeSpeed = tag.func_74762_e("MeleeSpeed");
        if (tag.func_74764_b("RangedStrength")) this.rangedStrength = tag.func_74769_h("RangedStrength");
        if (tag.func_74764_b("RangedRange")) this.rangedRange = tag.func_74762_e("RangedRange");
        if (tag.func_74764_b("CombatRegen")) this.combatRegen = tag.func_74760_g("CombatRegen");
        if (tag.func_74764_b("HealthRegen")) this.healthRegen = tag.func_74760_g("HealthRegen");
        if (tag.func_74764_b("SpawnCycle")) this.spawnCycle = tag.func_74762_e("SpawnCycle");
        if (tag.func_74764_b("RespawnTime")) this.respawnTime = tag.func_74762_e("RespawnTime");
        if (tag.func_74764_b("CanDespawn")) this.canDespawn = tag.func_74767_n("CanDespawn");
        if (tag.func_74764_b("DamageDisabled")) this.damageDisabled = tag.func_74767_n("DamageDisabled");
    }
}
