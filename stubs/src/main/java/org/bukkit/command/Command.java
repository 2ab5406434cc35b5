// Stand-in for Bukkit's org.bukkit.command.Command (no registry here serves the Bukkit API).
package org.bukkit.command;

import org.bukkit.ChatColor;

public abstract class Command {

    private final String name;
    private String permission;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** A sender without the command's permission is told so, and false comes back. */
    public boolean testPermission(CommandSender sender) {
        if (permission == null || sender.hasPermission(permission)) {
            return true;
        }
        sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
        return false;
    }
}
