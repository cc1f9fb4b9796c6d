// Stand-in for JRMCore's JinRyuu.JRMCore.server.JGRaceHelper: only the members the mod reaches (the racial skill kept in jrmcSSltX).
package JinRyuu.JRMCore.server;

import net.minecraft.nbt.NBTTagCompound;

public class JGRaceHelper {
    private static final String RACIAL_SKILL_ID = "TR";
    private static final String EMPTY = "pty";
    /** Highest raw racial skill level per race (Human, Saiyan, Half-Saiyan, Namekian, Arcosian, Majin). */
    private static final int[] MAX_RACIAL_LEVEL = {4, 6, 6, 4, 5, 4};

    /** Raw level of the racial skill ("TR3" is 3), -1 when it is not learned. */
    public static int getRacialSkillLevel(NBTTagCompound nbt) {
        if (nbt == null) return -1;
        String skill = nbt.func_74779_i("jrmcSSltX").trim();
        if (skill.length() <= 2 || skill.startsWith(EMPTY)) return -1;
        try {
            return Integer.parseInt(skill.substring(2));
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    public static void setRacialSkill(NBTTagCompound nbt, byte level) {
        if (nbt == null) return;
        nbt.func_74778_a("jrmcSSltX", level < 0 ? EMPTY : RACIAL_SKILL_ID + level);
    }

    public static int getMaxRacialSkillLevel(NBTTagCompound nbt) {
        if (nbt == null) return 0;
        int powerType = nbt.func_74762_e("jrmcPwrtyp");
        return getMaxRacialSkillLevel(powerType == 1, powerType == 2, (byte) nbt.func_74762_e("jrmcRace"));
    }

    /** Highest raw racial skill level of a Dragon Block C (Ki) race; 0 for other power types. */
    public static int getMaxRacialSkillLevel(boolean dbc, boolean nc, byte race) {
        if (!dbc || nc || race < 0 || race >= MAX_RACIAL_LEVEL.length) return 0;
        return MAX_RACIAL_LEVEL[race];
    }
}
