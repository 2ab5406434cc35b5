// Stand-in for Bukkit's org.bukkit.command.TabExecutor (no registry here serves the Bukkit API).
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
