/*
 * Keeps six add-on passive skills in step with an external skill API that is reached only through
 * reflection. For each skill the player holds, sync calls mirror, which makes sure the native
 * skill exists with the ten-level cost tables, name and description, and then reconciles levels. A
 * positive native level wins. A marked skill that the native side dropped is revoked, and an
 * unmarked one is taught. A per-skill marker in PlayerPersisted records a completed mirror, and
 * onWishGranted clears it so the next sync teaches the skill instead of revoking it.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSkillNBT;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Mirrors this addon's after-image passives into DBC's native skill system
 * through reflection, keeping the learned levels of both sides in step.
 */
public final class AfterImageNativeSkills {
    /**
     * TP and MIND are per-level cost tables with ten entries each, one per level up to the max of
     * 10; the setters in mirror receive clones of them.
     */
    private static final int[] TP = {0, 25000, 50000, 75000, 100000, 150000, 225000, 325000, 500000, 750000};
    private static final int[] MIND = {0, 5, 10, 15, 20, 25, 30, 40, 50, 60};
    /**
     * Set on the first unexpected failure, so later failures in sync print nothing for the rest of
     * the JVM's life.
     */
    private static boolean warned;

    private AfterImageNativeSkills() {}

    /**
     * Removing the marker before syncing means a native level of 0 leads mirror to teach the skill
     * at the add-on level, rather than treating it as removed and zeroing it.
     */
    public static void onWishGranted(EntityPlayer player, String key) {
        NBTTagCompound data = player.getEntityData().func_74775_l("PlayerPersisted");
        data.func_82580_o("HexNativeSkillMirrored_" + key);
        sync(player);
    }

    public static void sync(EntityPlayer player) {
        // Runs only for an EntityPlayerMP whose world is non-null with field_72995_K false; any
        // other call returns without touching either side.
        if (!(player instanceof EntityPlayerMP) || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        boolean basic = HexSkillNBT.getSkillLevel(player, "AfterImage") > 0;
        boolean strike = HexSkillNBT.getSkillLevel(player, "AfterImageStrike") > 0;
        boolean burst = HexSkillNBT.getSkillLevel(player, "TransformationBurst") > 0;
        boolean kiDeflection = HexSkillNBT.getSkillLevel(player, "KiDeflection") > 0;
        boolean perfectGuard = HexSkillNBT.getSkillLevel(player, "PerfectGuard") > 0;
        boolean flashCounter = HexSkillNBT.getSkillLevel(player, "FlashCounter") > 0;
        // Returns before any reflection when the player holds none of the six skills.
        if (!basic && !strike && !burst && !kiDeflection && !perfectGuard && !flashCounter) return;
        try {
            Class<?> controllerType = Class.forName("kamkeel.npcdbc.controllers.SkillController");
            // Instance is read as a static field; a null controller or a null player wrapper ends
            // the sync quietly.
            Object controller = controllerType.getField("Instance").get(null);
            if (controller == null) return;
            Class<?> skillType = Class.forName("kamkeel.npcdbc.api.skill.ICustomSkill");
            Class<?> playerType = Class.forName("noppes.npcs.api.entity.IPlayer");
            Object wrapper = Class.forName("kamkeel.npcdbc.util.PlayerDataUtil")
                    .getMethod("getIPlayer", EntityPlayer.class).invoke(null, player);
            if (wrapper == null) return;
            // changed ORs the result of every mirror call, so one changed skill is enough to
            // trigger the save below; an exception in any call skips the remaining skills for this
            // sync.
            boolean changed = false;
            if (basic) changed |= mirror(controllerType, controller, skillType, playerType, wrapper, player,
                    "AfterImage", "hex_after_image",
                    "<grad #55DFFF #FFFFFF #8D82FF scroll=0.18>After Image</grad>",
                    "Shenron passive. Dash to arm; Up to three dodges per window. Higher levels improve efficiency. Base cost 1% Ki and stamina.");
            if (strike) changed |= mirror(controllerType, controller, skillType, playerType, wrapper, player,
                    "AfterImageStrike", "hex_after_image_strike",
                    "<grad #FF8E75 #FFE6A0 #FFFFFF #C58CFF scroll=0.18>After Image Strike</grad>",
                    "Shenron passive. Dash to arm; dodges and counters with Strength + Mind. Up to three counters per window. Higher levels improve efficiency. Base cost 2% Ki and stamina.");
            if (burst) changed |= mirror(controllerType, controller, skillType, playerType, wrapper, player,
                    "TransformationBurst", "hex_transformation_burst",
                    "<grad #FFD36B #FFFFFF #FF795C scroll=0.18>Transformation Burst</grad>",
                    "Shenron passive. Completed transformations release a damaging shockwave. Levels 2-4 increase range, 5-7 power, 8-10 reduce cooldown.");
            if (kiDeflection) changed |= mirror(controllerType, controller, skillType, playerType, wrapper, player,
                    "KiDeflection", "hex_ki_deflection",
                    "<grad #55DFFF #FFFFFF #7D9DFF scroll=0.18>Ki Deflection</grad>",
                    "Guard against weaker incoming Ki projectiles. Costs Ki.");
            if (perfectGuard) changed |= mirror(controllerType, controller, skillType, playerType, wrapper, player,
                    "PerfectGuard", "hex_perfect_guard",
                    "<grad #FFD36B #FFFFFF #70E8C0 scroll=0.18>Perfect Guard</grad>",
                    "Time a block just before an attack to reduce damage. Costs stamina.");
            if (flashCounter) changed |= mirror(controllerType, controller, skillType, playerType, wrapper, player,
                    "FlashCounter", "hex_flash_counter",
                    "<grad #FF9870 #FFFFFF #AD82FF scroll=0.18>Flash Counter</grad>",
                    "Counter a nearby attacker after Perfect Guard. Costs Ki.");
            // saveNBTData(true) runs only after some add-on level changed or a skill was newly
            // taught, and only if getData returned an object.
            if (changed) {
                Class<?> dataType = Class.forName("kamkeel.npcdbc.data.dbcdata.DBCData");
                Object data = dataType.getMethod("getData", EntityPlayer.class).invoke(null, player);
                if (data != null) dataType.getMethod("saveNBTData", boolean.class).invoke(data, true);
            }
        } catch (ClassNotFoundException ignored) {
            // DBC's skill API is optional to this add-on.
        } catch (Exception e) {
            if (!warned) {
                warned = true;
                System.err.println("[HexAfterImage] Native skill mirror failed: " + e);
            }
        }
    }

    /**
     * Returns true when the add-on level was changed or the native skill was newly taught, which
     * tells sync to save.
     */
    private static boolean mirror(
            Class<?> controllerType, Object controller, Class<?> skillType, Class<?> playerType, Object wrapper,
            EntityPlayer player, String key, String id, String name, String description) throws Exception {
        int max = 10;
        int[] tp = max == 1 ? new int[]{0} : TP;
        int[] mind = max == 1 ? new int[]{0} : MIND;
        // Looks the skill up by id and creates it with the cost tables when it is absent; a null
        // from creation skips this skill by returning false.
        Object skill = controllerType.getMethod("getSkill", String.class).invoke(controller, id);
        if (skill == null) {
            skill = controllerType.getMethod("createSkill", String.class, int.class, int[].class, int[].class)
                    .invoke(controller, id, max, tp, mind);
            if (skill == null) return false;
        }
        // Cost tables are rewritten only when the stored max level differs from 10.
        boolean configChanged = ((Number) skillType.getMethod("getMaxLevel").invoke(skill)).intValue() != max;
        if (configChanged) {
            skillType.getMethod("setMaxLevel", int.class).invoke(skill, max);
            skillType.getMethod("setTPCostsArray", int[].class).invoke(skill, new Object[]{tp.clone()});
            skillType.getMethod("setMindCostsArray", int[].class).invoke(skill, new Object[]{mind.clone()});
        }
        // A config change, or any difference in name or description, rewrites both texts and saves
        // the skill definition.
        if (configChanged || !name.equals(skillType.getMethod("getDisplayName").invoke(skill))
                || !description.equals(skillType.getMethod("getDescription").invoke(skill))) {
            skillType.getMethod("setDisplayName", String.class).invoke(skill, name);
            skillType.getMethod("setDescription", String.class).invoke(skill, description);
            skillType.getMethod("save").invoke(skill);
        }

        Method level = skillType.getMethod("getLevel", playerType);
        NBTTagCompound data = player.getEntityData().func_74775_l("PlayerPersisted");
        String marker = "HexNativeSkillMirrored_" + key;
        // The native level is capped at 10, and a positive value becomes the source of truth and
        // sets the marker. For example, a native 12 becomes 10; if the add-on holds 7, it is set
        // to 10 and true is returned.
        int nativeLevel = Math.min(max, ((Number) level.invoke(skill, wrapper)).intValue());
        if (nativeLevel > 0) {
            data.func_74757_a(marker, true);
            if (HexSkillNBT.getSkillLevel(player, key) != nativeLevel) {
                HexSkillNBT.setSkillLevel(player, key, nativeLevel);
                return true;
            }
            return false;
        }
        // A native level of 0 with the marker set means the skill was mirrored before and has
        // since been taken away natively, so the add-on level is zeroed; the two after-image keys
        // also notify HexAfterImageController.
        if (data.func_74767_n(marker)) {
            HexSkillNBT.setSkillLevel(player, key, 0);
            if ("AfterImage".equals(key) || "AfterImageStrike".equals(key)) {
                HexAfterImageController.onSkillRemoved(player);
            }
            return true;
        }
        // Never mirrored, so the skill is taught at the add-on level clamped to 1..10: an add-on
        // level of 3 teaches 3, and 15 teaches 10. The level is then read back, and the marker is
        // set only if teaching took effect.
        skillType.getMethod("teachPlayerSkill", playerType, int.class, boolean.class)
                .invoke(skill, wrapper, Math.max(1, Math.min(max, HexSkillNBT.getSkillLevel(player, key))), false);
        boolean taught = ((Number) level.invoke(skill, wrapper)).intValue() > 0;
        if (taught) data.func_74757_a(marker, true);
        return taught;
    }

}
