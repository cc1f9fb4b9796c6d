// Stand-in for one line of a CustomNPCs script (a Java class reached from the script by its full name, as
// Java.type(...) does): calls a public static method with @player / @npc given as the script's wrappers of the
// player and of the NPC the script runs on, numbers and words (or "quoted words") as plain values.
package noppes.npcs.scripted;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import noppes.npcs.entity.EntityCustomNpc;

public final class ScriptCall {
    private ScriptCall() {
    }

    /** Runs `pkg.Class.method arg...` for the player and returns what the call returned, or why it could not run. */
    public static String run(String line, EntityPlayer player, ClassLoader loader) {
        List<String> words = words(line);
        if (words.isEmpty() || words.get(0).lastIndexOf('.') <= 0) {
            return "Usage: script <package.Class.method> [args]";
        }
        String target = words.get(0);
        String className = target.substring(0, target.lastIndexOf('.'));
        String methodName = target.substring(target.lastIndexOf('.') + 1);
        Class<?> type;
        try {
            type = Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            return "No class " + className;
        }
        List<String> args = words.subList(1, words.size());
        Method best = null;
        Object[] bestValues = null;
        int bestScore = -1;
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            int score = 0;
            for (int i = 0; i < values.length && score >= 0; i++) {
                int fit = convert(args.get(i), m.getParameterTypes()[i], player, values, i);
                score = fit < 0 ? -1 : score + fit;
            }
            if (score > bestScore) {
                best = m;
                bestValues = values;
                bestScore = score;
            }
        }
        if (best == null) {
            return "No static method " + target + " for " + args.size() + " argument(s) like these";
        }
        try {
            Object result = best.invoke(null, bestValues);
            return best.getReturnType() == void.class ? "Done" : String.valueOf(result);
        } catch (InvocationTargetException e) {
            return "Script error: " + e.getCause();
        } catch (IllegalAccessException e) {
            return "Script error: " + e;
        }
    }

    /** Puts the value of one word for a parameter type into values[i]; how well it fits (2 exact, 1 loose), -1 if not at all. */
    private static int convert(String word, Class<?> type, EntityPlayer player, Object[] values, int i) {
        if (word.equals("@player") || word.equals("@npc")) {
            Object wrapper = NpcAPI.Instance().getIEntity(word.equals("@player") ? player : npc(player));
            values[i] = wrapper;
            return type.isInstance(wrapper) ? (type == Object.class ? 1 : 2) : -1;
        }
        try {
            if (type == int.class || type == Integer.class) values[i] = Integer.valueOf(word);
            else if (type == long.class || type == Long.class) values[i] = Long.valueOf(word);
            else if (type == double.class || type == Double.class) values[i] = Double.valueOf(word);
            else if (type == float.class || type == Float.class) values[i] = Float.valueOf(word);
            else if (type == short.class || type == Short.class) values[i] = Short.valueOf(word);
            else if (type == byte.class || type == Byte.class) values[i] = Byte.valueOf(word);
            else if (type == boolean.class || type == Boolean.class) {
                if (!word.equals("true") && !word.equals("false")) return -1;
                values[i] = Boolean.valueOf(word);
            } else if (type == String.class) {
                values[i] = word;
                return isNumber(word) ? 1 : 2;
            } else if (type == Object.class) {
                values[i] = isNumber(word) ? (Object) Double.valueOf(word) : word;
                return 1;
            } else {
                return -1;
            }
            return 2;
        } catch (NumberFormatException notNumber) {
            return -1;
        }
    }

    private static boolean isNumber(String word) {
        try {
            Double.parseDouble(word);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The NPC the script runs on: the nearest CustomNPC to the player, or one placed beside the player. */
    private static EntityCustomNpc npc(EntityPlayer player) {
        EntityCustomNpc best = null;
        for (Object o : player.field_70170_p.field_72996_f) {
            if (o instanceof EntityCustomNpc && !((Entity) o).field_70128_L
                    && (best == null || player.func_70068_e((Entity) o) < player.func_70068_e(best))) {
                best = (EntityCustomNpc) o;
            }
        }
        if (best == null) {
            best = new EntityCustomNpc(player.field_70170_p);
            best.func_70012_b(player.field_70165_t + 1.0D, player.field_70163_u, player.field_70161_v, 0.0F, 0.0F);
            player.field_70170_p.func_72838_d(best);
        }
        return best;
    }

    /** The line's words; double quotes keep a phrase with spaces as one word. */
    private static List<String> words(String line) {
        List<String> out = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.trim().toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) out.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) out.add(word.toString());
        return out;
    }
}
