// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard (no registry here serves the Bukkit API).
package org.bukkit.scoreboard;

import java.util.Set;

import org.bukkit.OfflinePlayer;

public interface Scoreboard {

    /** Refuses, with an IllegalArgumentException, a name already in use on this board. */
    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(String name);

    Objective getObjective(DisplaySlot slot);

    Set<Objective> getObjectives();

    void clearSlot(DisplaySlot slot);

    /** Refuses, with an IllegalArgumentException, a name already in use on this board. */
    Team registerNewTeam(String name);

    Set<Team> getTeams();

    /** The players that hold a score on this board. */
    Set<OfflinePlayer> getPlayers();
}
