// Stand-in for Bukkit's org.bukkit.Server (no registry here serves the Bukkit API).
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {

    /** One player per name; it is the same object for every call with that name. */
    OfflinePlayer getOfflinePlayer(String name);

    PluginManager getPluginManager();

    ScoreboardManager getScoreboardManager();

    Collection<? extends Player> getOnlinePlayers();
}
