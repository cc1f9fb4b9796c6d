package com.example.examplemod.survival;

import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.server.HakiCombatProgression;
import com.example.examplemod.server.HexSkillDamageSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;

/**
 * Tells which technique a hit on a survival opponent came from, and which player owns it.
 *
 * <p>Categories: {@code JRMC_KI} for JRMCore ki attacks, {@code HAKI_SWORD} for Haki sword
 * techniques, {@code HEX_ENERGY} and {@code HEX_SKILL} for the mod's other techniques, {@code PROC}
 * for socketed orb procs, and {@code CUSTOM} for techniques reported by scripts without a category.
 * Ordinary melee, arrows and environmental damage are no technique.</p>
 */
public final class SurvivalTechniqueResolver {
    private static final String CATEGORY_JRMC_KI = "JRMC_KI";
    private static final String CATEGORY_HAKI_SWORD = "HAKI_SWORD";
    private static final String CATEGORY_HEX_ENERGY = "HEX_ENERGY";
    private static final String CATEGORY_HEX_SKILL = "HEX_SKILL";
    private static final String CATEGORY_PROC = "PROC";
    private static final String CATEGORY_CUSTOM = "CUSTOM";

    private static final String ORB_PREFIX = "hexorb";
    private static final String[] HAKI_PREFIXES = {
            "hexsword_", "hexasura_", "hex_final_haki", "hexhaki", "hexscript_", "hexfinisher_"
    };
    private static final String[] HEX_SKILL_TYPES = {
            "afterimagestrike", "transformationburst"
    };
    private static final String[] OWNER_METHODS = {"getThrower", "func_85052_h", "getOwner", "getShooter", "getCaster"};
    private static final String[] OWNER_FIELDS = {
            "shootingEntity", "field_70250_c", "field_70235_a", "owner", "caster", "shooter", "thrower"
    };

    public static final class ResolvedTechnique {
        public final String id;
        public final String category;
        public final boolean proc;

        private ResolvedTechnique(String id, String category, boolean proc) {
            this.id = id == null ? "" : id;
            this.category = category == null ? "" : category;
            this.proc = proc;
        }
    }

    private SurvivalTechniqueResolver() {
    }

    /** The server player behind a hit, through projectiles and summoned attacks; null if none. */
    public static EntityPlayerMP resolvePlayerOwner(DamageSource source) {
        if (source == null) {
            return null;
        }
        Entity attacker = null;
        Entity direct = null;
        try { attacker = source.func_76346_g(); } catch (Throwable ignored) {}
        try { direct = source.func_76364_f(); } catch (Throwable ignored) {}
        if (attacker instanceof EntityPlayerMP) {
            return (EntityPlayerMP) attacker;
        }
        if (direct instanceof EntityPlayerMP) {
            return (EntityPlayerMP) direct;
        }
        Object owner = ownerOf(direct);
        if (owner instanceof EntityPlayerMP) {
            return (EntityPlayerMP) owner;
        }
        owner = ownerOf(attacker);
        return owner instanceof EntityPlayerMP ? (EntityPlayerMP) owner : null;
    }

    /** The technique a damage source stands for, or null for an ordinary hit. */
    public static ResolvedTechnique resolve(DamageSource source) {
        if (source == null) {
            return null;
        }
        String type = "";
        try {
            type = source.func_76355_l();
        } catch (Throwable ignored) {
        }
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        Entity direct = null;
        try { direct = source.func_76364_f(); } catch (Throwable ignored) {}

        if (type.startsWith(ORB_PREFIX)) {
            String id = normalize(type.substring(ORB_PREFIX.length()));
            return new ResolvedTechnique(id.length() == 0 ? "orb_proc" : "orb_" + id, CATEGORY_PROC, true);
        }
        if (isJrmcKi(type, direct)) {
            return new ResolvedTechnique(jrmcKiId(direct), CATEGORY_JRMC_KI, false);
        }
        String haki = hakiTechnique(type);
        if (haki.length() > 0) {
            return new ResolvedTechnique(haki, CATEGORY_HAKI_SWORD, false);
        }
        if (source instanceof HexSkillDamageSource) {
            HexSkillDamageSource skill = (HexSkillDamageSource) source;
            String id = normalize(type);
            if (id.length() == 0) {
                id = normalize(skill.getSkillName());
            }
            return new ResolvedTechnique(id, skill.isEnergyTechnique() ? CATEGORY_HEX_ENERGY : CATEGORY_HEX_SKILL, false);
        }
        for (int i = 0; i < HEX_SKILL_TYPES.length; i++) {
            if (HEX_SKILL_TYPES[i].equals(type)) {
                return new ResolvedTechnique(normalize(type), CATEGORY_HEX_SKILL, false);
            }
        }
        if (type.startsWith("hex")) {
            return new ResolvedTechnique(normalize(type), CATEGORY_HEX_SKILL, false);
        }
        return null;
    }

    /** A technique reported by name (scripts, procs, direct reports). */
    public static ResolvedTechnique explicit(String techniqueId, String category, boolean proc) {
        String cat = category == null ? "" : category.trim().toUpperCase(Locale.ROOT);
        String raw = techniqueId == null ? "" : techniqueId;
        if (cat.length() == 0) {
            if (proc) {
                cat = CATEGORY_PROC;
            } else if (HakiMasteryData.isKnownTechnique(raw)) {
                cat = CATEGORY_HAKI_SWORD;
            } else {
                cat = CATEGORY_CUSTOM;
            }
        }
        String id = CATEGORY_HAKI_SWORD.equals(cat) ? HakiMasteryData.normalizeTechnique(raw) : normalize(raw);
        if (id.length() == 0) {
            id = cat.toLowerCase(Locale.ROOT);
        }
        return new ResolvedTechnique(id, cat, proc);
    }

    private static boolean isJrmcKi(String type, Entity direct) {
        if ("energyattack".equals(type) || "bulletattack".equals(type) || type.indexOf("kiattack") >= 0) {
            return true;
        }
        if (direct == null) {
            return false;
        }
        String cn = direct.getClass().getName().toLowerCase(Locale.ROOT);
        return cn.indexOf("entityenergyatt") >= 0 || cn.indexOf("kiattack") >= 0;
    }

    /** "jrmc_ki" plus the JRMCore attack type number when the attack entity exposes it. */
    private static String jrmcKiId(Entity direct) {
        Object type = null;
        if (direct != null) {
            type = call(direct, "getType");
            if (!(type instanceof Number)) {
                type = read(direct, "type");
            }
        }
        return type instanceof Number ? "jrmc_ki_" + (((Number) type).intValue() & 255) : "jrmc_ki";
    }

    private static String hakiTechnique(String type) {
        if (type.length() == 0) {
            return "";
        }
        String known = "";
        try {
            known = HakiCombatProgression.techniqueFromDamageType(type);
        } catch (Throwable ignored) {
        }
        if (known != null && known.length() > 0) {
            return known;
        }
        for (int i = 0; i < HAKI_PREFIXES.length; i++) {
            String prefix = HAKI_PREFIXES[i];
            if (!type.startsWith(prefix)) {
                continue;
            }
            String rest = type.substring(prefix.length());
            if (prefix.startsWith("hex_")) {
                rest = type.substring(4);
            } else if ("hexhaki".equals(prefix)) {
                rest = "haki" + rest;
            }
            String id = HakiMasteryData.normalizeTechnique(rest);
            return id.length() == 0 ? "haki" : id;
        }
        return "";
    }

    private static Object ownerOf(Entity entity) {
        if (entity == null) {
            return null;
        }
        for (int i = 0; i < OWNER_METHODS.length; i++) {
            Object owner = call(entity, OWNER_METHODS[i]);
            if (owner instanceof Entity) {
                return owner;
            }
        }
        for (int i = 0; i < OWNER_FIELDS.length; i++) {
            Object owner = read(entity, OWNER_FIELDS[i]);
            if (owner instanceof Entity) {
                return owner;
            }
        }
        return null;
    }

    private static Object call(Object target, String name) {
        try {
            Method m = target.getClass().getMethod(name);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object read(Object target, String name) {
        Class<?> type = target.getClass();
        while (type != null && type != Object.class) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException next) {
                type = type.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    private static String normalize(String raw) {
        if (raw == null) {
            return "";
        }
        String s = raw.trim().toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length() && out.length() < 96; i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else if ((c == '_' || c == ' ' || c == '-' || c == '.' || c == ':' || c == '/')
                    && out.length() > 0 && out.charAt(out.length() - 1) != '_') {
                out.append('_');
            }
        }
        while (out.length() > 0 && out.charAt(out.length() - 1) == '_') {
            out.setLength(out.length() - 1);
        }
        return out.toString();
    }
}
