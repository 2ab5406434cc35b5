// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin (no registry here serves the Bukkit API):
// the stand-in server creates the main class, then hands it its server, data folder and plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

    /** Called by the stand-in server before onLoad, with plugin.yml as a map. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(String.valueOf(description.get("name")));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
                Object usage = command.getValue() == null ? null : command.getValue().get("usage");
                commands.put(command.getKey(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString()));
            }
        }
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The command as plugin.yml declares it, or null when it does not. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the bundled config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (bundled == null) {
                throw new IOException("the plug-in holds no config.yml");
            }
            Files.copy(bundled, file.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot save the bundled config.yml", e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot save config.yml", e);
        }
    }
}
