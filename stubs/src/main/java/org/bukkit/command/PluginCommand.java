// Stand-in for Bukkit's org.bukkit.command.PluginCommand (no registry here serves the Bukkit API):
// a command declared in plugin.yml, run by the stand-in server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when it answers false, the sender gets the usage with the label in it. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean done = executor.onCommand(sender, this, label, args);
        if (!done && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return done;
    }

    /** The completer's candidates; when it has none to give, the online players whose names begin with the last word. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> candidates = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        if (candidates == null) {
            candidates = new ArrayList<String>();
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(last)) {
                    candidates.add(player.getName());
                }
            }
        }
        return candidates;
    }
}
