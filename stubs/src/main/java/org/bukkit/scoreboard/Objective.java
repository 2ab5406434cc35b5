// Stand-in for Bukkit's org.bukkit.scoreboard.Objective (no registry here serves the Bukkit API).
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {

    String getName();

    String getCriteria();

    String getDisplayName();

    void setDisplayName(String displayName);

    /** The slot this objective is shown in, or null. */
    DisplaySlot getDisplaySlot();

    /** Shows this objective in the slot, in place of the one shown there; null shows it nowhere. */
    void setDisplaySlot(DisplaySlot slot);

    Score getScore(OfflinePlayer player);

    void unregister();
}
