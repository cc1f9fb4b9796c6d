// Stand-in for Minecraft 1.7.10's net.minecraft.command.CommandNotFoundException: only the members the mod uses, under their SRG names.
package net.minecraft.command;

public class CommandNotFoundException extends CommandException {
    public CommandNotFoundException() {
        this("commands.generic.notFound");
    }

    public CommandNotFoundException(String message, Object... args) {
        super(message, args);
    }
}
