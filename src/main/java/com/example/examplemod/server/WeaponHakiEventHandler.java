package com.example.examplemod.server;

import com.example.examplemod.haki.WeaponHakiHelper;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;

/**
 * Weapon Haki in combat: what a coated melee hit adds, and how Haki skill damage reaches
 * every kind of target (vanilla mobs, JRMCore / DBC Body, Custom NPCs).
 */
public final class WeaponHakiEventHandler {
    private static final String COATING_DAMAGE_TYPE = "hexhaki_coating";

    private WeaponHakiEventHandler() {}

    /**
     * After a weapon hit that dealt {@code baseDamage}: a Haki coating adds its multiplied share and
     * bonus as a second Haki hit, wears down the target's poise and trains the coating's track;
     * an uncoated weapon trains Armament awakening. Every weapon hit trains Sword Style.
     */
    public static void applyWeaponHitHaki(EntityPlayer player, EntityLivingBase target, float baseDamage) {
        if (player == null || target == null || target == player) return;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        ItemStack held = player.func_70694_bm();
        if (!WeaponHakiHelper.canApply(held)) return;
        int mode = WeaponHakiHelper.getMode(player, held);

        if (mode > 0) {
            float base = baseDamage > 0.0F && !Float.isInfinite(baseDamage) ? baseDamage : 0.0F;
            float extra = base * (WeaponHakiHelper.getDamageMultiplier(player, mode) - 1.0F)
                    + WeaponHakiHelper.getBonusDamage(player, mode, base);
            if (extra > 0.0F && !target.field_70128_L) {
                dealHakiDamageAllTypes(player, target, extra, COATING_DAMAGE_TYPE);
            }
            HakiCombatProgression.awardCoatedMeleeHit(player, target, mode);
        } else {
            HakiCombatProgression.awardUncoatedWeaponTraining(player, target);
        }
        HakiCombatProgression.awardSwordStyleWeaponTraining(player, target);
        HakiPoiseSystem.applyWeaponHit(player, target, mode);
    }

    /**
     * Deals Haki damage of the given type. While the held weapon is coated the player's Haki damage
     * boost applies. The hit goes through the typed source first and, if the target refuses it,
     * through a plain player attack, so no kind of target is left out. Returns whether it landed.
     */
    public static boolean dealHakiDamageAllTypes(EntityPlayer player, EntityLivingBase target, float amount, String type) {
        if (player == null || target == null || target == player || target.field_70128_L) return false;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        if (target.field_70170_p != player.field_70170_p) return false;
        if (!(amount > 0.0F) || Float.isNaN(amount)) return false;
        if (target instanceof EntityPlayer) {
            EntityPlayer other = (EntityPlayer) target;
            if (other.field_71075_bZ.field_75102_a || !player.func_96122_a(other)) return false;
        }

        String damageType = type == null || type.length() == 0 ? "hexhaki" : type;
        int mode = WeaponHakiHelper.getMode(player, player.func_70694_bm());
        float damage = Float.isInfinite(amount) ? Float.MAX_VALUE : amount;
        if (mode > 0) damage = HexKamAttributes.applyHakiDamageBoost(player, damage);

        float health = target.func_110143_aJ();
        target.field_70172_ad = 0;
        boolean hit = target.func_70097_a(new EntityDamageSource(damageType, player), damage);
        if (!hit && !target.field_70128_L) {
            target.field_70172_ad = 0;
            hit = target.func_70097_a(DamageSource.func_76365_a(player), damage);
        }
        if (!hit && target.func_110143_aJ() < health) hit = true;
        if (hit) HakiCombatProgression.awardSkillDamage(player, target, damageType, mode);
        return hit;
    }
}
