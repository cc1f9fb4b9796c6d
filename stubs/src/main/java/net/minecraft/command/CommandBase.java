// Stand-in for Minecraft 1.7.10's net.minecraft.command.CommandBase: only the members the mod uses, under their SRG names.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List func_71514_a() {
        return null;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(this.func_82362_a(), this.func_71517_b());
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    public static int func_71526_a(ICommandSender sender, String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", text);
        }
    }

    public static int func_71528_a(ICommandSender sender, String text, int min) {
        return func_71532_a(sender, text, min, Integer.MAX_VALUE);
    }

    public static int func_71532_a(ICommandSender sender, String text, int min, int max) {
        int value = func_71526_a(sender, text);
        if (value < min) {
            throw new NumberInvalidException("commands.generic.num.tooSmall", Integer.valueOf(value), Integer.valueOf(min));
        }
        if (value > max) {
            throw new NumberInvalidException("commands.generic.num.tooBig", Integer.valueOf(value), Integer.valueOf(max));
        }
        return value;
    }

    public static double func_82363_b(ICommandSender sender, String text) {
        try {
            double value = Double.parseDouble(text);
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                throw new NumberInvalidException("commands.generic.num.invalid", text);
            }
            return value;
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", text);
        }
    }

    public static double func_110664_a(ICommandSender sender, String text, double min) {
        return func_110661_a(sender, text, min, Double.MAX_VALUE);
    }

    public static double func_110661_a(ICommandSender sender, String text, double min, double max) {
        double value = func_82363_b(sender, text);
        if (value < min) {
            throw new NumberInvalidException("commands.generic.double.tooSmall", Double.valueOf(value), Double.valueOf(min));
        }
        if (value > max) {
            throw new NumberInvalidException("commands.generic.double.tooBig", Double.valueOf(value), Double.valueOf(max));
        }
        return value;
    }

    public static boolean func_110662_c(ICommandSender sender, String text) {
        if ("true".equals(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equals(text) || "0".equals(text)) {
            return false;
        }
        throw new CommandException("commands.generic.boolean.invalid", text);
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP) {
            return (EntityPlayerMP) sender;
        }
        throw new PlayerNotFoundException("You must specify which player you wish to perform this action on.");
    }

    public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
        EntityPlayerMP player = null;
        if ("@p".equals(name) && sender instanceof EntityPlayerMP) {
            player = (EntityPlayerMP) sender;
        } else {
            MinecraftServer server = MinecraftServer.func_71276_C();
            if (server != null && server.func_71203_ab() != null) {
                player = server.func_71203_ab().func_152612_a(name);
            }
        }
        if (player == null) {
            throw new PlayerNotFoundException();
        }
        return player;
    }

    public static String func_71527_a(Object[] values) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                b.append(i == values.length - 1 ? " and " : ", ");
            }
            b.append(values[i]);
        }
        return b.toString();
    }

    public static String func_96333_a(Collection values) {
        return func_71527_a(values.toArray(new Object[values.size()]));
    }

    public static boolean func_71523_a(String prefix, String candidate) {
        return candidate.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static List func_71530_a(String[] args, String... candidates) {
        String last = args[args.length - 1];
        List matches = new ArrayList();
        for (String candidate : candidates) {
            if (func_71523_a(last, candidate)) {
                matches.add(candidate);
            }
        }
        return matches;
    }

    public static List func_71531_a(String[] args, Iterable candidates) {
        String last = args[args.length - 1];
        List matches = new ArrayList();
        for (Object o : candidates) {
            String candidate = String.valueOf(o);
            if (func_71523_a(last, candidate)) {
                matches.add(candidate);
            }
        }
        return matches;
    }

    public int compareTo(ICommand other) {
        return this.func_71517_b().compareTo(other.func_71517_b());
    }

    @Override
    public int compareTo(Object other) {
        return this.compareTo((ICommand) other);
    }
}
