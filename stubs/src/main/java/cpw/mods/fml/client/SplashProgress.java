// Stand-in for FML's cpw.mods.fml.client.SplashProgress (1.7.10): only the members the mod uses.
package cpw.mods.fml.client;

public class SplashProgress {
    private static boolean enabled;

    public static void start() {
        enabled = false;
    }

    public static void finish() {
        enabled = false;
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
