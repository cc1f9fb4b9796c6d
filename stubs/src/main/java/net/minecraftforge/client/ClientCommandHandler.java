// Stand-in for Forge's net.minecraftforge.client.ClientCommandHandler (1.7.10): only the members the mod uses.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class ClientCommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    public String[] latestAutoComplete;
    private final Map<String, ICommand> commandMap = new HashMap<String, ICommand>();
    private final Set<ICommand> commandSet = new HashSet<ICommand>();

    public ICommand func_71560_a(ICommand command) {
        List aliases = command.func_71514_a();
        this.commandMap.put(command.func_71517_b(), command);
        this.commandSet.add(command);
        if (aliases != null) {
            for (Object alias : aliases) {
                String name = (String) alias;
                ICommand existing = this.commandMap.get(name);
                if (existing == null || !existing.func_71517_b().equals(name)) {
                    this.commandMap.put(name, command);
                }
            }
        }
        return command;
    }

    public int func_71556_a(ICommandSender sender, String message) {
        message = message.trim();
        if (!message.startsWith("/")) {
            return 0;
        }
        message = message.substring(1);
        String[] parts = message.split(" ");
        String name = parts[0];
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        ICommand command = this.commandMap.get(name);
        if (command == null || !command.func_71519_b(sender)) {
            return 0;
        }
        try {
            command.func_71515_b(sender, args);
            return 1;
        } catch (RuntimeException e) {
            String text = e.getMessage() == null ? e.toString() : e.getMessage();
            sender.func_145747_a(new ChatComponentText("\u00a7c" + text));
        } catch (Throwable t) {
            sender.func_145747_a(new ChatComponentText("\u00a7cAn unknown error occurred while attempting to perform this command"));
        }
        return -1;
    }

    public Map func_71555_a() {
        return Collections.unmodifiableMap(this.commandMap);
    }

    public List<ICommand> getCommands() {
        return new ArrayList<ICommand>(this.commandSet);
    }
}
