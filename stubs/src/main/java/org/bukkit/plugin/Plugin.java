// Stand-in for Bukkit's org.bukkit.plugin.Plugin (no registry here serves the Bukkit API).
package org.bukkit.plugin;

public interface Plugin {
}
