// Stand-in for Minecraft 1.7.10's net.minecraft.command.ServerCommandManager: only the members the mod uses, under their SRG names.
package net.minecraft.command;

public class ServerCommandManager extends CommandHandler {
    public ServerCommandManager() {
    }
}
