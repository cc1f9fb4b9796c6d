// Stand-in for JRMCore's JinRyuu.JRMCore.server.JGMathHelper: only the members the mod reaches.
package JinRyuu.JRMCore.server;

public class JGMathHelper {
    /** Applies one operator (+ - * / %) of a configured formula to two values. */
    public static long StringMethod(String operator, long a, long b) {
        if ("+".equals(operator)) return a + b;
        if ("-".equals(operator)) return a - b;
        if ("*".equals(operator)) return a * b;
        if ("/".equals(operator)) return a / b;
        if ("%".equals(operator)) return a % b;
        throw new IllegalArgumentException("Unknown operator " + operator);
    }
}
