// Stand-in for Minecraft 1.7.10's net.minecraft.command.ICommandManager: only the members the mod uses, under their SRG names.
package net.minecraft.command;

import java.util.List;
import java.util.Map;

public interface ICommandManager {
    int func_71556_a(ICommandSender sender, String command);

    List func_71558_b(ICommandSender sender, String partial);

    List func_71557_a(ICommandSender sender);

    Map func_71555_a();
}
