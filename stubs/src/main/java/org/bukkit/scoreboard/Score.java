// Stand-in for Bukkit's org.bukkit.scoreboard.Score (no registry here serves the Bukkit API).
package org.bukkit.scoreboard;

public interface Score {

    /** 0 until a score is set. */
    int getScore();

    void setScore(int score);

    boolean isScoreSet();
}
