// Stand-in for FML's cpw.mods.fml.common.FMLCommonHandler: only the members the mod and the launcher use.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.relauncher.Side;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private static final ThreadLocal<Side> EFFECTIVE_SIDE = new ThreadLocal<Side>();

    private final EventBus eventBus = new EventBus();

    private FMLCommonHandler() {
    }

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /** Sets the physical side of this process (the launcher calls it before loading the mod). */
    public static void setSide(Side newSide) {
        FMLLaunchHandler.setSide(newSide == null ? Side.SERVER : newSide);
    }

    /**
     * Marks the logical side the calling thread is working for and returns the previous mark
     * ({@code null} clears it, so the physical side applies again).
     */
    public static Side setEffectiveSide(Side effective) {
        Side previous = EFFECTIVE_SIDE.get();
        if (effective == null) {
            EFFECTIVE_SIDE.remove();
        } else {
            EFFECTIVE_SIDE.set(effective);
        }
        return previous;
    }

    public EventBus bus() {
        return eventBus;
    }

    /** Posted by the crafting result slot when a player takes what the grid made. */
    public void firePlayerCraftingEvent(EntityPlayer player, ItemStack crafted, IInventory craftMatrix) {
        eventBus.post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
    }

    /** Posted when a player has joined the server. */
    public void firePlayerLoggedIn(EntityPlayer player) {
        eventBus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void fireMouseInput() {
        eventBus.post(new InputEvent.MouseInputEvent());
    }

    public void fireKeyInput() {
        eventBus.post(new InputEvent.KeyInputEvent());
    }

    public Side getSide() {
        return FMLLaunchHandler.side();
    }

    public Side getEffectiveSide() {
        Side effective = EFFECTIVE_SIDE.get();
        return effective != null ? effective : FMLLaunchHandler.side();
    }

    public MinecraftServer getMinecraftServerInstance() {
        return MinecraftServer.func_71276_C();
    }

    public ModContainer findContainerFor(Object mod) {
        return Loader.instance().findContainerFor(mod);
    }

    /** Shows a client GUI screen when this process has a client; does nothing on a dedicated server. */
    public void showGuiScreen(Object clientGuiElement) {
        if (FMLLaunchHandler.side() != Side.CLIENT) return;
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("func_71410_x").invoke(null);
            if (mc == null) return;
            Class<?> screenClass = Class.forName("net.minecraft.client.gui.GuiScreen");
            Method display = mcClass.getMethod("func_147108_a", screenClass);
            display.invoke(mc, screenClass.isInstance(clientGuiElement) ? clientGuiElement : null);
        } catch (ClassNotFoundException e) {
            // no client classes in this process
        } catch (NoSuchMethodException e) {
            // client without a screen display
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}
