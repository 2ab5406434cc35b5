// Stand-in for Bukkit's org.bukkit.Bukkit (no registry here serves the Bukkit API): the server this process runs.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** The stand-in lets a new server replace the old one, so that tests can start the plug-in again. */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
