/*
 * Maps skill id strings to a visual Profile of shape, variant and packed color, filled once in a
 * static initializer and then wrapped as read-only. get returns null for an unknown id, so callers
 * must check the result before using it. add throws on a repeated id, failing class initialization
 * instead of letting a later entry replace an earlier one. The variant picks sub-forms within a
 * shape: GRAVITY treats any nonzero value as reversed, while DRAGON and COFFIN scale with values
 * from 0 to 3.
 */
package com.example.examplemod.client.jrmc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class HexChargeVisualRegistry {
   private static final Map<String, HexChargeVisualRegistry.Profile> PROFILES;

   static {
      Map<String, HexChargeVisualRegistry.Profile> map = new HashMap<>();
      add(map, "dimensional_barrage", HexChargeVisualRegistry.Shape.PORTALS, 0, 10841599);
      add(map, "celestial_lance", HexChargeVisualRegistry.Shape.LANCE, 0, 16763975);
      add(map, "void_severance", HexChargeVisualRegistry.Shape.RIFT, 0, 11555567);
      add(map, "astral_cataclysm", HexChargeVisualRegistry.Shape.CONSTELLATION, 0, 7719423);
      add(map, "phantom_aegis", HexChargeVisualRegistry.Shape.AEGIS, 0, 5634000);
      add(map, "singularity_reversal", HexChargeVisualRegistry.Shape.GRAVITY, 1, 10050559);
      add(map, "blackhole", HexChargeVisualRegistry.Shape.GRAVITY, 0, 10050559);
      add(map, "stardust_breaker", HexChargeVisualRegistry.Shape.STARDUST, 0, 13994751);
      add(map, "phantom_step", HexChargeVisualRegistry.Shape.PHANTOMS, 0, 8568831);
      add(map, "phantom_beam_blast", HexChargeVisualRegistry.Shape.BEAM, 0, 11963647);
      add(map, "dragon_fist", HexChargeVisualRegistry.Shape.DRAGON, 0, 16765774);
      add(map, "dragon_fist_rush", HexChargeVisualRegistry.Shape.DRAGON, 1, 16765774);
      add(map, "dragon_fist_loop", HexChargeVisualRegistry.Shape.DRAGON, 2, 16765774);
      add(map, "dragon_fist_blast", HexChargeVisualRegistry.Shape.DRAGON, 3, 16765774);
      add(map, "black_coffin", HexChargeVisualRegistry.Shape.COFFIN, 0, 10833663);
      add(map, "black_coffin_chant", HexChargeVisualRegistry.Shape.COFFIN, 1, 10833663);
      add(map, "black_coffin_third_form", HexChargeVisualRegistry.Shape.COFFIN, 2, 10833663);
      add(map, "black_coffin_third_form_evolution", HexChargeVisualRegistry.Shape.COFFIN, 3, 10833663);
      PROFILES = Collections.unmodifiableMap(map);
   }

   private static void add(Map<String, HexChargeVisualRegistry.Profile> map, String id, HexChargeVisualRegistry.Shape shape, int variant, int color) {
      // HashMap.put returns the previous value, so a non-null result means the id was already
      // registered.
      if (map.put(id, new HexChargeVisualRegistry.Profile(shape, variant, color)) != null) {
         throw new IllegalStateException(id);
      }
   }

   private HexChargeVisualRegistry() {
   }

   static HexChargeVisualRegistry.Profile get(String id) {
      return PROFILES.get(id);
   }

   /**
    * Immutable pairing of shape, variant and color, shared by every lookup of the same id.
    */
   static final class Profile {
      final HexChargeVisualRegistry.Shape shape;
      final int variant;
      final int color;

      Profile(HexChargeVisualRegistry.Shape shape, int variant, int color) {
         this.shape = shape;
         this.variant = variant;
         this.color = color;
      }
   }

   static enum Shape {
      PORTALS,
      LANCE,
      RIFT,
      CONSTELLATION,
      AEGIS,
      GRAVITY,
      STARDUST,
      PHANTOMS,
      BEAM,
      DRAGON,
      COFFIN;

   }
}
