/*
 * Damage source that carries a skill name and a variant name, builds a colored death message from
 * them, and reports whether the hit counts as an energy technique, either through the
 * asEnergyTechnique flag or through a fixed set of damage types.
 */
package com.example.examplemod.server;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.IChatComponent;

public final class HexSkillDamageSource extends EntityDamageSource
{
    private final String skillName;
    private final String variantName;
    private boolean energyTechnique;

    public HexSkillDamageSource(String damageType, Entity attacker,
            String skillName, String variantName)
    {
        // A null or empty type falls back to "hexskill", a null or empty skill name to "Hex
        // Skill", and a null variant to an empty string, so the getters and the death message
        // never see null.
        super(damageType == null || damageType.length() <= 0
                ? "hexskill" : damageType, attacker);
        this.skillName = skillName == null || skillName.length() <= 0
                ? "Hex Skill" : skillName;
        this.variantName = variantName == null ? "" : variantName;
    }

    /**
     * Returns this so callers can mark a new source inline, as the portal beam does.
     */
    public HexSkillDamageSource asEnergyTechnique()
    {
        this.energyTechnique = true;
        return this;
    }

    public boolean isEnergyTechnique()
    {
        String type = func_76355_l();
        // Checked against the type from func_76355_l(), so sources such as "hexphantom" count as
        // energy techniques without setting the flag.
        return energyTechnique || "hexblackhole".equals(type)
                || "hexstardust".equals(type) || "hexphantom".equals(type)
                || "hexphantombeam".equals(type)
                || "dragonfist".equals(type)
                || "blackcoffin".equals(type);
    }

    public String getSkillName()
    {
        return skillName;
    }

    public String getVariantName()
    {
        return variantName;
    }

    @Override public IChatComponent func_151519_b(EntityLivingBase victim)
    {
        String victimName = victim == null ? "Someone" : victim.func_70005_c_();
        Entity attacker = func_76364_f();
        String attackerName = attacker == null ? "unknown" : attacker.func_70005_c_();
        String label = skillName;
        // Example: "Phantom Step" with variant "Afterimage Barrage" gives the label "Phantom Step
        // - Afterimage Barrage". An empty variant leaves the skill name alone.
        if (variantName.length() > 0) label = label + " - " + variantName;
        // The section-sign codes set text colors: red for the victim, gray for the joining words,
        // white for the attacker and gold for the skill label.
        return new ChatComponentText("\u00a7c" + victimName
                + " \u00a77was defeated by \u00a7f" + attackerName
                + "\u00a77's \u00a76" + label + "\u00a77.");
    }
}
