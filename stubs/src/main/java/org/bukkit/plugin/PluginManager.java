// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (no registry here serves the Bukkit API).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Keeps the listener, so that the server calls its @EventHandler methods. */
    void registerEvents(Listener listener, Plugin plugin);
}
