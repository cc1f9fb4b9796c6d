/*
 * Parses the comma-separated upgrade levels stored at index 19 of a CustomArray into seven bytes
 * clamped to 0..10, then turns chosen levels into multipliers through the diminishing VALUES
 * table.
 */
package com.example.examplemod.compat.jrmc;

/** JRMC native Tech Upgrades for the private techniques via native CustomArray slot 20 (7 stats). */
public final class HexJrmcTechUpgrades {
    /**
     * Indexed by level 0..10. Level 0 gives 10, which each formula below divides out to exactly
     * 1.0.
     */
    private static final int[] VALUES = new int[]{10, 18, 25, 31, 36, 40, 43, 45, 46, 47, 48};
    private HexJrmcTechUpgrades() {}

    public static boolean applies(String id) {
        // A negative carrier type means the bridge does not carry the id; grapple is excluded even
        // if it has one.
        return id != null && !"grapple".equals(id) && HexJrmcTechBridge.carrierTypeFor(id) >= 0;
    }

    public static byte[] read(String[] arr) {
        byte[] out = new byte[7];
        if (arr == null || arr.length < 20 || arr[19] == null) return out;
        // Limit -1 keeps empty fields, so positions stay aligned. An unparsable field leaves that
        // stat at 0.
        String[] parts = arr[19].split(",", -1);
        for (int i = 0; i < out.length && i < parts.length; i++) {
            try { out[i] = (byte) Math.max(0, Math.min(10, Integer.parseInt(parts[i]))); }
            catch (NumberFormatException ignored) {}
        }
        return out;
    }

    private static int value(byte[] arr, int i) {
        int level = arr == null || arr.length <= i ? 0 : arr[i];
        return VALUES[Math.max(0, Math.min(10, level))];
    }

    /**
     * Level 0 gives 110/110 = 1.0, and level 10 gives 148/110 ≈ 1.345.
     */
    public static double damage(byte[] arr) { return (100D + value(arr, 1)) / 110D; }
    /**
     * Level 10 gives (100-48)/90 ≈ 0.578, so upgrades lower cost.
     */
    public static double cost(byte[] arr) { return (100D - value(arr, 2)) / 90D; }
    public static double speed(byte[] arr) { return (100D + 2D * value(arr, 0)) / 120D; }
    public static double size(byte[] arr) { return (100D + 2D * value(arr, 6)) / 120D; }
}
