// Stand-in for Bukkit's org.bukkit.OfflinePlayer (no registry here serves the Bukkit API).
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    String getName();

    /** The online player, or null when this player is not online. */
    Player getPlayer();
}
