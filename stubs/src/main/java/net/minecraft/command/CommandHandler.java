// Stand-in for Minecraft 1.7.10's net.minecraft.command.CommandHandler: only the members the mod uses, under their SRG names.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler implements ICommandManager {
    private final Map field_71562_a = new HashMap();
    private final Set field_71561_b = new HashSet();

    @Override
    public int func_71556_a(ICommandSender sender, String command) {
        command = command.trim();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        String[] parts = command.split(" ");
        String name = parts[0];
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        ICommand handler = (ICommand) this.field_71562_a.get(name);
        try {
            if (handler == null) {
                throw new CommandNotFoundException();
            }
            if (handler.func_71519_b(sender)) {
                handler.func_71515_b(sender, args);
                return 1;
            }
            sendError(sender, new ChatComponentTranslation("commands.generic.permission"));
        } catch (WrongUsageException e) {
            sendError(sender, new ChatComponentTranslation("commands.generic.usage",
                new ChatComponentTranslation(e.getMessage(), e.func_74844_a())));
        } catch (CommandException e) {
            sendError(sender, new ChatComponentTranslation(e.getMessage(), e.func_74844_a()));
        } catch (Throwable t) {
            sendError(sender, new ChatComponentTranslation("commands.generic.exception"));
            System.err.println("Couldn't process command: '" + command + "'");
            t.printStackTrace();
        }
        return 0;
    }

    private static void sendError(ICommandSender sender, ChatComponentTranslation message) {
        message.func_150256_b().func_150238_a(EnumChatFormatting.RED);
        sender.func_145747_a(message);
    }

    public ICommand func_71560_a(ICommand command) {
        List aliases = command.func_71514_a();
        this.field_71562_a.put(command.func_71517_b(), command);
        this.field_71561_b.add(command);
        if (aliases != null) {
            for (Object alias : aliases) {
                ICommand existing = (ICommand) this.field_71562_a.get(alias);
                if (existing == null || !existing.func_71517_b().equals(alias)) {
                    this.field_71562_a.put(alias, command);
                }
            }
        }
        return command;
    }

    @Override
    public List func_71558_b(ICommandSender sender, String partial) {
        String[] parts = partial.split(" ", -1);
        String name = parts[0];
        if (parts.length == 1) {
            List names = new ArrayList();
            for (Object o : this.field_71562_a.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (CommandBase.func_71523_a(name, (String) entry.getKey()) && ((ICommand) entry.getValue()).func_71519_b(sender)) {
                    names.add(entry.getKey());
                }
            }
            return names;
        }
        ICommand handler = (ICommand) this.field_71562_a.get(name);
        if (handler != null) {
            String[] args = new String[parts.length - 1];
            System.arraycopy(parts, 1, args, 0, args.length);
            return handler.func_71516_a(sender, args);
        }
        return null;
    }

    @Override
    public List func_71557_a(ICommandSender sender) {
        List usable = new ArrayList();
        for (Object o : this.field_71561_b) {
            ICommand command = (ICommand) o;
            if (command.func_71519_b(sender)) {
                usable.add(command);
            }
        }
        return usable;
    }

    @Override
    public Map func_71555_a() {
        return this.field_71562_a;
    }
}
