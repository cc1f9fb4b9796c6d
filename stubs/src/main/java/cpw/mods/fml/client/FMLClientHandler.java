// Stand-in for FML's cpw.mods.fml.client.FMLClientHandler (1.7.10): only the members the mod uses.
package cpw.mods.fml.client;

import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    public Minecraft getClient() {
        return Minecraft.func_71410_x();
    }

    public WorldClient getWorldClient() {
        Minecraft mc = this.getClient();
        return mc == null ? null : mc.field_71441_e;
    }

    public EntityClientPlayerMP getClientPlayerEntity() {
        Minecraft mc = this.getClient();
        return mc == null ? null : mc.field_71439_g;
    }

    public void showGuiScreen(Object clientGuiElement) {
        Minecraft mc = this.getClient();
        if (mc != null) {
            mc.func_147108_a((GuiScreen) clientGuiElement);
        }
    }

    public boolean isGUIOpen(Class<? extends GuiScreen> gui) {
        Minecraft mc = this.getClient();
        return mc != null && mc.field_71462_r != null && mc.field_71462_r.getClass().equals(gui);
    }

    public Side getSide() {
        return Side.CLIENT;
    }

    public boolean hasOptifine() {
        return false;
    }
}
