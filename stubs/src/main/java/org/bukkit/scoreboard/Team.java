// Stand-in for Bukkit's org.bukkit.scoreboard.Team (no registry here serves the Bukkit API).
package org.bukkit.scoreboard;

import java.util.Set;

import org.bukkit.OfflinePlayer;

/**
 * Unlike Bukkit's Team, has no removePlayer or unregister.
 */
public interface Team {

    String getName();

    boolean allowFriendlyFire();

    void setAllowFriendlyFire(boolean enabled);

    boolean canSeeFriendlyInvisibles();

    void setCanSeeFriendlyInvisibles(boolean enabled);

    String getDisplayName();

    void setDisplayName(String displayName);

    String getPrefix();

    void setPrefix(String prefix);

    String getSuffix();

    void setSuffix(String suffix);

    void addPlayer(OfflinePlayer player);

    Set<OfflinePlayer> getPlayers();
}
