// Stand-in for Forge 1.7.10's net.minecraftforge.client.event.MouseEvent: posted on the Forge bus for each LWJGL mouse event before the game handles it.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;

import org.lwjgl.input.Mouse;

@Cancelable
public class MouseEvent extends Event {
    public final int button;
    public final boolean buttonstate;

    /** Reads the current LWJGL mouse event, as Forge does. */
    public MouseEvent() {
        this.button = Mouse.getEventButton();
        this.buttonstate = Mouse.getEventButtonState();
    }
}
