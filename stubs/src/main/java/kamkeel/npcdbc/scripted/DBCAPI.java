// Stand-in for CustomNPCs DBC addon's kamkeel.npcdbc.scripted.DBCAPI: only the members the mod reaches (NPC display, forms, auras, NPC ki attack).
package kamkeel.npcdbc.scripted;

import kamkeel.npcdbc.controllers.AuraController;
import kamkeel.npcdbc.controllers.FormController;
import kamkeel.npcdbc.data.aura.Aura;
import kamkeel.npcdbc.data.form.Form;
import kamkeel.npcdbc.data.npc.DBCDisplay;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.scripted.entity.ScriptCustomNpc;

public class DBCAPI {
    private static final DBCAPI INSTANCE = new DBCAPI();
    private static final double KI_ATTACK_RANGE = 64.0D;

    private DBCAPI() {
    }

    public static DBCAPI Instance() {
        return INSTANCE;
    }

    public DBCDisplay getDBCDisplay(ScriptCustomNpc npc) {
        if (npc == null || !(npc.getMCEntity() instanceof EntityCustomNpc)) {
            return null;
        }
        return ((EntityCustomNpc) npc.getMCEntity()).display.getDBCDisplay();
    }

    public Form getForm(String name) {
        return FormController.getInstance().get(name);
    }

    /** The saved form of that name, or a new one that save() registers. */
    public Form createForm(String name) {
        Form existing = FormController.getInstance().get(name);
        return existing != null ? existing : new Form(name);
    }

    public Aura getAura(String name) {
        return AuraController.getInstance().get(name);
    }

    /** The saved aura of that name, or a new one that save() registers. */
    public Aura createAura(String name) {
        Aura existing = AuraController.getInstance().get(name);
        return existing != null ? existing : new Aura(name);
    }

    /** The NPC fires a ki blast at its attack target: a target it can see within range takes the damage. */
    public void fireKiAttack(ScriptCustomNpc npc, byte type, byte speed, int damage, boolean explode, byte color,
                             byte density, boolean hasSound, byte chargePercent) {
        if (npc == null || !(npc.getMCEntity() instanceof EntityCustomNpc) || damage <= 0) {
            return;
        }
        EntityCustomNpc shooter = (EntityCustomNpc) npc.getMCEntity();
        if (shooter.field_70170_p == null || shooter.field_70170_p.field_72995_K) {
            return;
        }
        EntityLivingBase target = shooter.func_70638_az();
        if (target == null || !target.func_70089_S() || target.field_70170_p != shooter.field_70170_p
                || shooter.func_70068_e(target) > KI_ATTACK_RANGE * KI_ATTACK_RANGE || !shooter.func_70685_l(target)) {
            return;
        }
        shooter.func_71038_i();
        target.func_70097_a(DamageSource.func_76358_a(shooter), (float) damage);
    }
}
