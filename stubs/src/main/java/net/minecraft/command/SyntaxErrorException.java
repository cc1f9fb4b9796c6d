// Stand-in for Minecraft 1.7.10's net.minecraft.command.SyntaxErrorException: only the members the mod uses, under their SRG names.
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
    public SyntaxErrorException() {
        this("commands.generic.snytax");
    }

    public SyntaxErrorException(String message, Object... args) {
        super(message, args);
    }
}
