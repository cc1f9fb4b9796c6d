// Part of the launcher: JRMCore's dash, block and energy-attack keys, sent as JRMCore's client sends them (its
// three-byte action packet for dash and block, Dragon Block C's energy-attack packet for a fired technique slot).
package net.minecraft.launchwrapper;

import JinRyuu.DragonBC.common.p.DBCPenergy;
import JinRyuu.JRMCore.p.JRMCorePTri;
import JinRyuu.JRMCore.p.PD;

import java.util.Arrays;
import java.util.List;

final class JRMCoreKeys {
    private static final List<String> DIRECTIONS = Arrays.asList("forward", "left", "back", "right");
    /** The charge JRMCore sends for a fully charged attack. */
    private static final int FULL_CHARGE = 50;

    private JRMCoreKeys() {
    }

    /** `dash [forward|left|back|right]`, `guard on|off`, `fire <slot 1-4> [charge]`; null when sent, else the usage. */
    static String press(String[] a) {
        if (a[0].equals("dash")) {
            int direction = DIRECTIONS.indexOf(a.length > 1 ? a[1] : "forward");
            if (direction < 0) return "Usage: dash [forward|left|back|right]";
            PD.sendToServer(new JRMCorePTri((byte) 4, (byte) 0, (byte) direction));
        } else if (a[0].equals("guard")) {
            if (a.length < 2 || !(a[1].equals("on") || a[1].equals("off"))) return "Usage: guard on|off";
            PD.sendToServer(new JRMCorePTri((byte) 5, (byte) (a[1].equals("on") ? 1 : 0), (byte) 0));
        } else {
            int slot = a.length > 1 && a[1].matches("[1-4]") ? Integer.parseInt(a[1]) : 0;
            if (slot == 0 || (a.length > 2 && !a[2].matches("\\d{1,3}"))) return "Usage: fire <slot 1-4> [charge]";
            int charge = a.length > 2 ? Math.min(127, Integer.parseInt(a[2])) : FULL_CHARGE;
            PD.sendToServer(new DBCPenergy((byte) (slot - 1), (byte) charge));
        }
        return null;
    }
}
