package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.ModRun;
import com.example.examplemod.haki.SwordSkillAnimationTypes;
import com.example.examplemod.network.PacketSwordSkillAnimationSync;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

import net.minecraft.launchwrapper.Launcher;

import org.junit.Test;

/** The player's Dragon Fist cast with /dragonfist. */
public class DragonFistTest {

    /** The animation type of the last cast pose the player's clients were sent. */
    private static int lastCastPose() {
        int type = -1;
        for (IMessage m : SimpleNetworkWrapper.CLIENT_DELIVERED) {
            if (m instanceof PacketSwordSkillAnimationSync
                    && ((PacketSwordSkillAnimationSync) m).phase == SwordSkillAnimationTypes.PHASE_CAST) {
                type = ((PacketSwordSkillAnimationSync) m).type;
            }
        }
        return type;
    }

    @Test
    public void eachDragonFistMethodSendsItsOwnCastPose() {
        Launcher l = ModRun.fresh();
        ModRun.setKi(1000000, 1000000);
        l.run("/hextech give dragon_fist_blast");
        l.run("/dragonfist");
        assertEquals(SwordSkillAnimationTypes.TYPE_DRAGON_FIST_NORMAL, lastCastPose());
        l.run("tick 100");
        l.run("/dragonfist rush");
        assertEquals(SwordSkillAnimationTypes.TYPE_DRAGON_FIST_RUSH, lastCastPose());
    }
}
