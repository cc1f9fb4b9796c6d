// Stand-in for Minecraft 1.7.10's net.minecraft.command.PlayerNotFoundException: only the members the mod uses, under their SRG names.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException() {
        this("commands.generic.player.notFound");
    }

    public PlayerNotFoundException(String message, Object... args) {
        super(message, args);
    }
}
