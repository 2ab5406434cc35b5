/*
 * On each player join, looks up through Util the custom scoreboard that lists the player and, when
 * there is one, sets that board as the player's scoreboard and passes a debug line to the plugin.
 */
package me.calremex.multiplescoreboards.listener;

import me.calremex.multiplescoreboards.MultipleScoreboards;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboard;
import me.calremex.multiplescoreboards.util.Util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MultipleScoreboardsListener implements Listener {

    /**
     * Kept from construction and handed to both the lookup and the debug call.
     */
    private final MultipleScoreboards plugin;

    public MultipleScoreboardsListener(MultipleScoreboards plugin) {
        this.plugin = plugin;
    }

    /**
     * A joining player listed on a custom scoreboard is shown that scoreboard.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        CustomScoreboard customScoreboard = Util.getCustomScoreboardForPlayer(player, plugin);
        // A null result means no custom scoreboard lists this player, so the player's current
        // scoreboard is left as it is.
        if (customScoreboard != null) {
            player.setScoreboard(customScoreboard.getBukkitScoreboard());
            plugin.debug("Showing the scoreboard '" + customScoreboard.getName() + "' to the player " + player.getName());
        }
    }
}
