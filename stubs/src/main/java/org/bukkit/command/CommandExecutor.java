// Stand-in for Bukkit's org.bukkit.command.CommandExecutor (no registry here serves the Bukkit API).
package org.bukkit.command;

public interface CommandExecutor {

    /** False makes the server send the command's usage from plugin.yml. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
