// Stand-in for Minecraft 1.7.10's net.minecraft.client.renderer.OpenGlHelper: only the members the mod uses, under their SRG names.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static int field_77478_a = 33984;
    public static int field_77476_b = 33985;
    public static boolean field_148824_g;
    public static float lastBrightnessX = 0.0F;
    public static float lastBrightnessY = 0.0F;
    private static int activeTexture = 33984;

    public static void func_77473_a(int texture) {
        activeTexture = texture;
    }

    public static void func_77472_b(int texture) {
    }

    public static void func_77475_a(int target, float x, float y) {
        if (target == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }

    public static void func_148821_a(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
    }

    public static boolean func_148822_b() {
        return false;
    }
}
