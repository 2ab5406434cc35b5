// Stand-in for Bukkit's org.bukkit.ChatColor (no registry here serves the Bukkit API): only the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {

    DARK_GREEN('2'),
    RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
