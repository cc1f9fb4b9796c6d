// Stand-in for Minecraft 1.7.10's net.minecraft.command.WrongUsageException: only the members the mod uses, under their SRG names.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String message, Object... args) {
        super(message, args);
    }
}
