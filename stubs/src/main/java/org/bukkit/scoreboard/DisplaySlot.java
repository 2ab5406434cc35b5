// Stand-in for Bukkit's org.bukkit.scoreboard.DisplaySlot (no registry here serves the Bukkit API).
package org.bukkit.scoreboard;

public enum DisplaySlot {
    BELOW_NAME,
    PLAYER_LIST,
    SIDEBAR
}
