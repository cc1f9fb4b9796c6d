/*
 * Keeps aura colour settings per aura object in a weakly keyed map, and saves and loads them as a
 * sub-compound under TAG in NBT. readAura and writeAura clamp every value to the same ranges.
 * applyEntityAura is called for each aura entity. It finds that entity's aura through cached
 * reflected fields and checks that the config is enabled and covers the entity's layer. It then
 * computes three colours, either from a timed HSB rainbow or a rotating three-stop gradient, and
 * writes them into the entity's colour fields. parseHex and toHex convert between text and 24-bit
 * RGB.
 */
package com.example.examplemod.compat;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;

public final class HexNpcAuraGradientData
{
  public static final String TAG = "HexAuraGradient"; public static final int MODE_GRADIENT = 0; public static final int MODE_RAINBOW = 1;
  public static final int LAYER_MAIN = 0;
  public static final int LAYER_SECONDARY = 1;
  public static final int LAYER_BOTH = 2;

  /**
   * Field defaults that come from ModConfig are read when each Config is constructed. copy
   * duplicates every field into a new instance.
   */
  public static final class Config
  {
    public boolean enabled;
    public int mode = com.example.examplemod.ModConfig.auraDefaultMode;
    public int layerMode = com.example.examplemod.ModConfig.auraDefaultLayerMode;
    public int color1 = 0xFF2A2A;
    public int color2 = 0x9B2CFF;
    public int color3 = 0x19D8FF;
    public float speed = com.example.examplemod.ModConfig.auraDefaultSpeed;
    public float gradientFlow = com.example.examplemod.ModConfig.auraDefaultGradientFlow;
    public float rainbowSpread = com.example.examplemod.ModConfig.auraDefaultRainbowSpread;
    public float rainbowSaturation = com.example.examplemod.ModConfig.auraDefaultRainbowSaturation;
    public float rainbowBrightness = com.example.examplemod.ModConfig.auraDefaultRainbowBrightness;

    public Config copy()
    {
      Config c = new Config();
      c.enabled = this.enabled;
      c.mode = this.mode;
      c.layerMode = this.layerMode; c.color1 = this.color1; c.color2 = this.color2; c.color3 = this.color3; c.speed = this.speed; c.gradientFlow = this.gradientFlow; c.rainbowSpread = this.rainbowSpread; c.rainbowSaturation = this.rainbowSaturation; c.rainbowBrightness = this.rainbowBrightness; return c;
    }
  }

  /**
   * Weak keys let an entry drop once its aura object is no longer referenced elsewhere; the
   * synchronized wrapper guards single map calls.
   */
  private static final Map<Object, Config> CONFIGS = Collections.synchronizedMap(new WeakHashMap<Object, Config>());
  /**
   * Caches the reflected fields per entity class, so the lookup happens once per class.
   */
  private static final Map<Class<?>, Field[]> ENTITY_FIELDS = Collections.synchronizedMap(new WeakHashMap<Class<?>, Field[]>());

  private HexNpcAuraGradientData() { }

  /**
   * A null aura gets a fresh Config that is not stored, so edits to it are lost. Otherwise the
   * Config is created and stored on first use, and later calls return that same object.
   */
  public static Config get(Object aura)
  {
    if (aura == null) return new Config();
    Config c = CONFIGS.get(aura);
    if (c == null)
    {
      c = new Config();
      CONFIGS.put(aura, c);
    }
    return c;
  }

  public static void readAura(Object aura, NBTTagCompound root)
  {
    if (aura == null || root == null) return;
    Config c = get(aura);
    // get has already created the entry, so an aura with no saved tag still has a default config,
    // and any existing values stay untouched.
    if (!root.func_74764_b(TAG)) return;
    NBTTagCompound nbt = root.func_74775_l(TAG);
    // Unlike the keys below, these three are read with no presence check, so a missing key yields
    // the getter's default instead of keeping the current value.
    c.enabled = nbt.func_74767_n("Enabled");
    c.mode = clamp(nbt.func_74762_e("Mode"), MODE_GRADIENT, MODE_RAINBOW);
    c.layerMode = clamp(nbt.func_74762_e("LayerMode"), LAYER_MAIN, LAYER_BOTH);
    // The 0xFFFFFF mask drops any alpha byte, for example 0xFFFF0000 becomes 0xFF0000.
    c.color1 = nbt.func_74764_b("Color1") ? (nbt.func_74762_e("Color1") & 0xFFFFFF) : c.color1;
    c.color2 = nbt.func_74764_b("Color2") ? (nbt.func_74762_e("Color2") & 0xFFFFFF) : c.color2;
    c.color3 = nbt.func_74764_b("Color3") ? (nbt.func_74762_e("Color3") & 0xFFFFFF) : c.color3;
    // Stored values outside the range are clamped on load, for example a speed of 12 becomes 8.0.
    c.speed = nbt.func_74764_b("Speed") ? clamp(nbt.func_74760_g("Speed"), 0.05F, 8.0F) : c.speed;
    c.gradientFlow = nbt.func_74764_b("GradientFlow") ? clamp(nbt.func_74760_g("GradientFlow"), 0.0F, 4.0F) : c.gradientFlow;
    c.rainbowSpread = nbt.func_74764_b("RainbowSpread") ? clamp(nbt.func_74760_g("RainbowSpread"), 0.1F, 0.5F) : c.rainbowSpread;
    c.rainbowSaturation = nbt.func_74764_b("RainbowSaturation") ? clamp(nbt.func_74760_g("RainbowSaturation"), 0.25F, 1.0F) : c.rainbowSaturation;
    c.rainbowBrightness = nbt.func_74764_b("RainbowBrightness") ? clamp(nbt.func_74760_g("RainbowBrightness"), 0.25F, 1.0F) : c.rainbowBrightness;
  }

  /**
   * Writes every key each time and replaces whatever compound was under TAG. It creates a default
   * config if the aura had none.
   */
  public static void writeAura(Object aura, NBTTagCompound root)
  {
    if (aura == null || root == null) return;
    Config c = get(aura);
    NBTTagCompound nbt = new NBTTagCompound();
    nbt.func_74757_a("Enabled", c.enabled);
    nbt.func_74768_a("Mode", clamp(c.mode, MODE_GRADIENT, MODE_RAINBOW));
    nbt.func_74768_a("LayerMode", clamp(c.layerMode, LAYER_MAIN, LAYER_BOTH)); nbt.func_74768_a("Color1", c.color1 & 0xFFFFFF);
    nbt.func_74768_a("Color2", c.color2 & 0xFFFFFF);
    nbt.func_74768_a("Color3", c.color3 & 0xFFFFFF);
    nbt.func_74776_a("Speed", clamp(c.speed, 0.05F, 8.0F));
    nbt.func_74776_a("GradientFlow", clamp(c.gradientFlow, 0.0F, 4.0F));
    nbt.func_74776_a("RainbowSpread", clamp(c.rainbowSpread, 0.1F, 0.5F));
    nbt.func_74776_a("RainbowSaturation", clamp(c.rainbowSaturation, 0.25F, 1.0F));
    nbt.func_74776_a("RainbowBrightness", clamp(c.rainbowBrightness, 0.25F, 1.0F));
    root.func_74782_a(TAG, nbt);
  }

  public static void applyEntityAura(Object entityAura)
  {
    // Every early return and the catch below leave the entity's colours as they were.
    if (!com.example.examplemod.ModConfig.auraEnhancementsEnabled) return;
    if (entityAura == null) return;
    try
    {
      Field[] entityFields = fields(entityAura.getClass());
      Object aura = entityFields[0].get(entityAura);
      if (aura == null) return;
      // Uses the map directly rather than get, so unconfigured auras never gain an entry here.
      Config c = CONFIGS.get(aura);
      if (c == null || !c.enabled) return;

      boolean secondary = false;
      // The entity counts as a secondary layer if it has a non-null parent or, failing that,
      // isInner is true.
      if (entityFields[6] != null && entityFields[6].get(entityAura) != null) secondary = true;
      if (!secondary && entityFields[7] != null) secondary = entityFields[7].getBoolean(entityAura);
      if (!shouldApplyToLayer(c.layerMode, secondary)) return;

      int color1;
      int color2;
      int color3;
      if (c.mode == MODE_RAINBOW)
      {
        double seconds = System.nanoTime() / 1000000000.0D;
        // Phase is seconds × speed × 0.08, wrapped to [0,1). At speed 1 the hue makes a full cycle
        // every 12.5 s; speed is floored at 0.05.
        double phase = seconds * Math.max(0.05F, c.speed) * 0.08D;
        phase = phase - Math.floor(phase);
        float spread = clamp(c.rainbowSpread, 0.1F, 0.5F);
        float sat = clamp(c.rainbowSaturation, 0.25F, 1.0F);
        float bri = clamp(c.rainbowBrightness, 0.25F, 1.0F);
        color1 = rainbow(phase, sat, bri);
        // The colours are spaced by spread in hue. With spread 0.5, color3 sits at phase + 1.0,
        // the same hue as color1.
        color2 = rainbow(phase + spread, sat, bri);
        color3 = rainbow(phase + spread * 2.0D, sat, bri);
      }
      else
      {
        float flow = clamp(c.gradientFlow, 0.0F, 4.0F);
        // A flow near zero shows the three configured colours as they are, with no movement.
        if (flow <= 0.0001F)
        {
          color1 = c.color1 & 0xFFFFFF;
          color2 = c.color2 & 0xFFFFFF;
          color3 = c.color3 & 0xFFFFFF;
        }
        else
        {
          double seconds = System.nanoTime() / 1000000000.0D;
          // The cycle period is 1 / (speed × flow × 0.035) seconds, about 28.6 s at speed 1 and
          // flow 1.
          double phase = seconds * Math.max(0.05F, c.speed) * flow * 0.035D;
          phase = phase - Math.floor(phase);
          // The three samples are a third of the cycle apart, so each output colour trails the
          // next around the same loop.
          color1 = sampleTriGradient(c.color1, c.color2, c.color3, phase + 0.0D);
          color2 = sampleTriGradient(c.color1, c.color2, c.color3, phase + 0.33333333D);
          color3 = sampleTriGradient(c.color1, c.color2, c.color3, phase + 0.66666667D);
        }
      }

      entityFields[1].setInt(entityAura, color1);
      entityFields[2].setInt(entityAura, color2);
      entityFields[3].setInt(entityAura, color3);
      // The lightning colour follows color2 only when both lightning fields exist and hasLightning
      // is true.
      if (entityFields[4] != null && entityFields[4].getBoolean(entityAura) && entityFields[5] != null) entityFields[5].setInt(entityAura, color2);
    }
    catch (Throwable ignored) { }
  }

  /**
   * LAYER_BOTH matches any entity, LAYER_SECONDARY only secondary ones, and any other value only
   * the main layer.
   */
  private static boolean shouldApplyToLayer(int layerMode, boolean secondary) {
    if (layerMode == LAYER_BOTH) return true;
    if (layerMode == LAYER_SECONDARY) return secondary;
    return !secondary;
  }

  /**
   * aura and color1 to color3 are required: a missing one throws before the put, so the class is
   * not cached and applyEntityAura's catch swallows the failure. The other four slots stay null
   * when absent.
   */
  private static Field[] fields(Class<?> type) throws Exception
  {
    Field[] out = ENTITY_FIELDS.get(type);
    if (out != null) return out;
    out = new Field[8];
    out[0] = publicField(type, "aura");
    out[1] = publicField(type, "color1");
    out[2] = publicField(type, "color2");
    out[3] = publicField(type, "color3");
    try { out[4] = publicField(type, "hasLightning"); } catch (Throwable ignored) { }
    try { out[5] = publicField(type, "lightningColor"); } catch (Throwable ignored) { }
    try { out[6] = publicField(type, "parent"); } catch (Throwable ignored) { }
    try { out[7] = publicField(type, "isInner"); } catch (Throwable ignored) { }
    ENTITY_FIELDS.put(type, out);
    return out;
  }

  private static Field publicField(Class<?> c, String name) throws Exception
  {
    // getField finds public fields only, including inherited ones.
    Field field = c.getField(name);
    field.setAccessible(true);
    return field;
  }

  private static int rainbow(double p, float sat, float bri)
  {
    // The hue is wrapped into [0,1) and the mask drops HSBtoRGB's alpha byte.
    float hue = (float)(p - Math.floor(p));
    return Color.HSBtoRGB(hue, sat, bri) & 0xFFFFFF;
  }

  /**
   * Walks c1→c2→c3→c1 in thirds. For example p = 0.5 falls in the second third at t ≈ 0.5, giving
   * the midpoint of c2 and c3.
   */
  private static int sampleTriGradient(int c1, int c2, int c3, double p)
  {
    double t = p - Math.floor(p);
    if (t < 0.333333333333D) return lerp(c1, c2, (float)(t / 0.333333333333D));
    if (t < 0.666666666667D) return lerp(c2, c3, (float)((t - 0.333333333333D) / 0.333333333334D));
    return lerp(c3, c1, (float)((t - 0.666666666667D) / 0.333333333333D));
  }

  /**
   * Each channel is interpolated and rounded separately. For example 0x000000 to 0xFF0000 at t =
   * 0.5 gives red round(127.5) = 128, that is 0x800000.
   */
  private static int lerp(int from, int to, float t)
  {
    t = clamp(t, 0.0F, 1.0F);
    int ar = (from >> 16) & 255;
    int ag = (from >> 8) & 255;
    int ab = from & 255;
    int br = (to >> 16) & 255;
    int bg = (to >> 8) & 255;
    int bb = to & 255;
    int r = Math.round(ar + (br - ar) * t);
    int g = Math.round(ag + (bg - ag) * t);
    int b = Math.round(ab + (bb - ab) * t);
    return (r << 16) | (g << 8) | b;
  }

  /**
   * Accepts an optional "#" and then an optional "0x" or "0X", and expands three-digit shorthand,
   * so "#f0a" becomes "ff00aa", which is 0xFF00AA. Any other length, or text that fails to parse,
   * returns the fallback.
   */
  public static int parseHex(String text, int fallback)
  {
    if (text == null) return fallback;
    String s = text.trim();
    if (s.startsWith("#")) s = s.substring(1);
    if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
    if (s.length() == 3) s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
    if (s.length() != 6) return fallback;
    try { return Integer.parseInt(s, 16) & 0xFFFFFF; }
    catch (Throwable ignored) { return fallback; }
  }

  public static String toHex(int rgb)
  {
    // Always six uppercase digits, for example 0xAB gives "#0000AB".
    return String.format("#%06X", rgb & 0xFFFFFF);
  }

  private static int clamp(int v, int lo, int hi)
  {
    return Math.max(lo, Math.min(hi, v));
  }

  private static float clamp(float v, float lo, float hi)
  {
    return Math.max(lo, Math.min(hi, v));
  }
}
