// Stand-in for FML's cpw.mods.fml.client.SplashProgress (1.7.10): only the members the mod uses.
package cpw.mods.fml.client;

import cpw.mods.fml.common.ProgressManager;

import net.minecraft.client.gui.FontRenderer;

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

    /** Draws the splash screen's progress bars in its font and font colour. */
    static final class BarRenderer {
        private final FontRenderer fontRenderer;
        private final int fontColor;

        BarRenderer(FontRenderer fontRenderer, int fontColor) {
            this.fontRenderer = fontRenderer;
            this.fontColor = fontColor;
        }

        void drawBar(ProgressManager.ProgressBar bar) {
            this.fontRenderer.func_78276_b(bar.getTitle() + " - " + bar.getMessage(), 0, 0, this.fontColor);
        }
    }
}
