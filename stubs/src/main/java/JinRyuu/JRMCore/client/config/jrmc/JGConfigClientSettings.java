// Stand-in for JRMCore's JinRyuu.JRMCore.client.config.jrmc.JGConfigClientSettings: only the HUD settings the mod reads.
package JinRyuu.JRMCore.client.config.jrmc;

public class JGConfigClientSettings {
    /** Compact HUD. */
    public static boolean CLIENT_hud2 = false;
    /** HUD layout. */
    public static int CLIENT_hud0 = 0;
}
