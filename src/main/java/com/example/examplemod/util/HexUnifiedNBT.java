package com.example.examplemod.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;

/**
 * One place for the NBT the mod keeps on entities.
 *
 * <pre>
 * entity.getEntityData()                      Forge entity data ({@link #entityData})
 *   PlayerPersisted                           kept across death and dimension change
 *     HexColorText                            the mod's root
 *       &lt;Section&gt;                           e.g. CustomSkills
 *     &lt;LegacyKey&gt;                           where older versions kept a section, e.g. HexSkills
 * </pre>
 */
public final class HexUnifiedNBT {
    public static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    public static final String TAG_ROOT = "HexColorText";

    private static final int TAG_COMPOUND = 10;

    private HexUnifiedNBT() {}

    /** Forge entity data of the entity, or null for no entity. */
    public static NBTTagCompound entityData(Entity entity) {
        if (entity == null) return null;
        return entity.getEntityData();
    }

    /** The player's PlayerPersisted compound, or null when it does not exist yet. Creates nothing. */
    public static NBTTagCompound peekRawPlayerPersisted(EntityPlayer player) {
        NBTTagCompound data = entityData(player);
        if (data == null || !data.func_150297_b(TAG_PLAYER_PERSISTED, TAG_COMPOUND)) return null;
        return data.func_74775_l(TAG_PLAYER_PERSISTED);
    }

    /** The player's PlayerPersisted compound, created when missing; null only for no player. */
    public static NBTTagCompound ensureRawPlayerPersisted(EntityPlayer player) {
        NBTTagCompound data = entityData(player);
        if (data == null) return null;
        if (!data.func_150297_b(TAG_PLAYER_PERSISTED, TAG_COMPOUND)) {
            data.func_74782_a(TAG_PLAYER_PERSISTED, new NBTTagCompound());
        }
        return data.func_74775_l(TAG_PLAYER_PERSISTED);
    }

    /**
     * PlayerPersisted.HexColorText.&lt;section&gt;, which takes over PlayerPersisted.&lt;legacyKey&gt;.
     *
     * <p>With {@code create} the section is created when missing, and a legacy compound is merged
     * into it (keys the section already has win) and then removed. Without {@code create} nothing
     * new is created: an existing section still absorbs a legacy compound, and when there is no
     * section yet the legacy compound itself is returned, or null when neither exists.</p>
     */
    public static NBTTagCompound persistentSectionWithLegacy(EntityPlayer player, String section,
                                                             String legacyKey, boolean create) {
        if (player == null || section == null || section.length() == 0) return null;
        NBTTagCompound persisted = create ? ensureRawPlayerPersisted(player) : peekRawPlayerPersisted(player);
        if (persisted == null) return null;

        boolean hasLegacy = legacyKey != null && legacyKey.length() > 0
                && !TAG_ROOT.equals(legacyKey)
                && persisted.func_150297_b(legacyKey, TAG_COMPOUND);
        NBTTagCompound legacy = hasLegacy ? persisted.func_74775_l(legacyKey) : null;

        NBTTagCompound root = persisted.func_150297_b(TAG_ROOT, TAG_COMPOUND) ? persisted.func_74775_l(TAG_ROOT) : null;
        NBTTagCompound current = root != null && root.func_150297_b(section, TAG_COMPOUND) ? root.func_74775_l(section) : null;
        if (current == null) {
            if (!create) return legacy;
            if (root == null) {
                root = new NBTTagCompound();
                persisted.func_74782_a(TAG_ROOT, root);
            }
            current = new NBTTagCompound();
            root.func_74782_a(section, current);
        }

        if (legacy != null) {
            mergeMissing(current, legacy);
            persisted.func_82580_o(legacyKey);
        }
        return current;
    }

    private static void mergeMissing(NBTTagCompound target, NBTTagCompound source) {
        @SuppressWarnings("unchecked")
        Set<String> keys = source.func_150296_c();
        if (keys == null) return;
        List<String> names = new ArrayList<String>(keys);
        for (int i = 0; i < names.size(); i++) {
            String key = names.get(i);
            if (key == null || target.func_74764_b(key)) continue;
            NBTBase value = source.func_74781_a(key);
            if (value != null) target.func_74782_a(key, value.func_74737_b());
        }
    }
}
