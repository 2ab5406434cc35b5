// Stand-in for Bukkit's org.bukkit.command.TabCompleter (no registry here serves the Bukkit API).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** Null lets the server offer the online players' names. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
