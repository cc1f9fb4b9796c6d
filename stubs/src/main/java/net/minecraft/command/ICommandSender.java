// Stand-in for Minecraft 1.7.10's net.minecraft.command.ICommandSender: only the members the mod uses, under their SRG names.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public interface ICommandSender {
    String func_70005_c_();

    IChatComponent func_145748_c_();

    void func_145747_a(IChatComponent message);

    boolean func_70003_b(int permissionLevel, String commandName);

    World func_130014_f_();
}
