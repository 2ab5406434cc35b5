// Stand-in for Bukkit's org.bukkit.scoreboard.ScoreboardManager (no registry here serves the Bukkit API).
package org.bukkit.scoreboard;

public interface ScoreboardManager {

    Scoreboard getNewScoreboard();

    Scoreboard getMainScoreboard();
}
