// Stand-in for FML's cpw.mods.fml.common.event.FMLServerStartingEvent: only the members the mod and the launcher use.
package cpw.mods.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent extends FMLStateEvent {

    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void registerServerCommand(ICommand command) {
        ServerCommandManager manager = (ServerCommandManager) server.func_71187_D();
        manager.func_71560_a(command);
    }
}
