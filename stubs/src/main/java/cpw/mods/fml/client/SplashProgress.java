// Stand-in for FML's cpw.mods.fml.client.SplashProgress (1.7.10): only the members the mod uses, and the loading bars it draws while mods load.
package cpw.mods.fml.client;

import cpw.mods.fml.common.ProgressManager;

import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.ResourceLocation;

public class SplashProgress {
    /** The splash's font colour. */
    private static final int FONT_COLOR = 0x000000;
    private static boolean enabled;
    private static BarRenderer bars;

    /** Shows the splash, with a font of its own, until the game has loaded. */
    public static void start() {
        Minecraft mc = Minecraft.func_71410_x();
        bars = new BarRenderer(new FontRenderer(mc.field_71474_y, new ResourceLocation("textures/font/ascii.png"), mc.field_71446_o, false), FONT_COLOR);
        enabled = true;
    }

    /**
     * One frame of the splash: each loading bar of ProgressManager. FML's splash thread draws these over and over
     * while mods load; here, with no thread, the loader asks for a frame whenever a bar moves.
     */
    public static void drawFrame() {
        if (!enabled) return;
        for (Iterator<ProgressManager.ProgressBar> it = ProgressManager.barIterator(); it.hasNext();) {
            bars.drawBar(it.next());
        }
    }

    public static void finish() {
        enabled = false;
        bars = null;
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
