// Stand-in for JRMCore's JinRyuu.JRMCore.JRMCoreConfig: only the settings the mod reads, with JRMCore-like defaults.
package JinRyuu.JRMCore;

public class JRMCoreConfig {
    /** Whether each of the nine Ki attack carrier types may be used. */
    public static boolean[] dat5695 = {true, true, true, true, true, true, true, true, true};
    /** Per carrier type: speed, damage and cost multipliers. */
    public static double[][] dat5696 = {
        {1.0D, 1.0D, 1.0D}, {1.0D, 1.0D, 1.0D}, {1.0D, 1.0D, 1.0D},
        {1.0D, 1.0D, 1.0D}, {1.0D, 1.0D, 1.0D}, {1.0D, 1.0D, 1.0D},
        {1.0D, 1.0D, 1.0D}, {1.0D, 1.0D, 1.0D}, {1.0D, 1.0D, 1.0D}
    };
    /** Power ratio above which the stronger of two clashing Ki attacks simply wins. */
    public static double dat5705 = 50.0D;
    /** Power of a Ki attack entity: bracketed terms of damage, speed and density, evaluated left to right. */
    public static String KiAttackPowerFormula = "(damage/2)+(speed*2)+(density*10)+(1)";
}
