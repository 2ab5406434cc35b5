// Stand-in for Bukkit's org.bukkit.command.CommandSender (no registry here serves the Bukkit API).
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    void sendMessage(String[] messages);

    boolean hasPermission(String permission);
}
