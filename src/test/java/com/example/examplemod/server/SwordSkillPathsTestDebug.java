package com.example.examplemod.server;

import com.example.examplemod.ModRun;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketWeaponHakiSlash;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import java.util.List;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.Launcher;
import org.junit.Test;

public class SwordSkillPathsTestDebug {
    static Launcher master(int weapon, int mode, boolean asura, int rank) {
        Launcher l = ModRun.fresh();
        ModRun.awakenArmament(l.player);
        ModRun.setKi(10000000, 10000000);
        l.run("data jrmcBdy 100000");
        l.run("data jrmcBdyF 100000");
        long LOTS = 10000000L;
        HakiProgressionAwarder.awardTrackExp(l.player, "armament", LOTS, "test");
        HakiMasteryData.purchase(l.player, "track_unlock", "ryuo", 1);
        HakiProgressionAwarder.awardTrackExp(l.player, "ryuo", LOTS, "test");
        HakiMasteryData.purchase(l.player, "track_unlock", "conqueror", 1);
        HakiProgressionAwarder.awardTrackExp(l.player, "conqueror", LOTS, "test");
        HakiProgressionAwarder.awardSwordStyleExp(l.player, LOTS, "test");
        if (rank > 0) for (String t : HakiMasteryData.getTechniqueIds()) {
            HakiProgressionAwarder.awardTechniqueExp(l.player, t, LOTS, "test");
        }
        if (weapon == 0) ModRun.hold("hexcolortext:blackblaze_katana");
        else if (weapon == 1) ModRun.hold("hexcolortext:energy_scythe");
        else l.player.field_71071_by.field_70462_a[l.player.field_71071_by.field_70461_c] = new ItemStack(new Item().func_77655_b(weapon == 2 ? "battleAxe" : "warMace"));
        WeaponHakiHelper.setMode(l.player.func_70694_bm(), mode);
        if (asura) HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 12));
        l.run("tick 1");
        SimpleNetworkWrapper.CLIENT_DELIVERED.clear();
        return l;
    }
    static void charge(Launcher l, byte fx, byte rel, int hold) {
        for (int t = 1; t <= hold; t++) { HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(fx, t)); l.run("tick 1"); }
        HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(rel, hold));
    }
    @Test
    public void probe() {
        String[] names = {"slash","multi","phoenix","pound","rising","tiger","twister","lions","six","tri","rift","earth","conq","rush","phantom","silver","dead"};
        for (int rank = 0; rank <= 1; rank++)
        for (int weapon = 0; weapon < 4; weapon++)
        for (int mode = 0; mode <= 3; mode++)
        for (int asura = 0; asura <= 1; asura++) {
            StringBuilder out = new StringBuilder("DBG r" + rank + " w" + weapon + " m" + mode + " a" + asura + ":");
            for (int s = 0; s < names.length; s++) {
                if (asura == 0 && s >= 15) continue;
                String res;
                try {
                    Launcher l = master(weapon, mode, asura == 1, rank);
                    EntityZombie mob = ModRun.spawnSturdyMob();
                    if (s == 16) mob.func_70107_b(l.player.field_70165_t + 10.0D, l.player.field_70163_u, l.player.field_70161_v);
                    float before = mob.func_110143_aJ();
                    List<String> chat;
                    switch (s) {
                        case 0: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(false)); break;
                        case 1: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash(true)); break;
                        case 2: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 2)); break;
                        case 3: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 19)); break;
                        case 4: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 3)); break;
                        case 5: charge(l, (byte) 5, (byte) 4, 30); break;
                        case 6: charge(l, (byte) 18, (byte) 17, 36); break;
                        case 7: charge(l, (byte) 7, (byte) 6, 55); break;
                        case 8: charge(l, (byte) 9, (byte) 8, 36); break;
                        case 9: charge(l, (byte) 11, (byte) 10, 72); break;
                        case 10: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 20)); break;
                        case 11: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 21)); break;
                        case 12: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 22, 40)); break;
                        case 13: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 23)); break;
                        case 14: HexFracNet.CHANNEL.sendToServer(new PacketWeaponHakiSlash((byte) 24)); break;
                        case 15: charge(l, (byte) 14, (byte) 13, 30); break;
                        case 16: charge(l, (byte) 16, (byte) 15, 55); break;
                    }
                    chat = l.run("tick 120");
                    float d = before - mob.func_110143_aJ();
                    res = d > 0 ? ("" + (int) d) : ("NODMG" + chat);
                } catch (Throwable e) {
                    res = "EXC " + e;
                    e.printStackTrace(System.out);
                }
                out.append(' ').append(names[s]).append('=').append(res);
            }
            System.out.println(out);
        }
    }
}
