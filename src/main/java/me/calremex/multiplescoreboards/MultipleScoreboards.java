package me.calremex.multiplescoreboards;

import java.io.File;

import me.calremex.multiplescoreboards.command.CommandMultipleScoreboards;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboardManager;
import me.calremex.multiplescoreboards.listener.MultipleScoreboardsListener;
import me.calremex.multiplescoreboards.thread.ThreadSaveScoreboards;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class MultipleScoreboards extends JavaPlugin {

    private FileConfiguration config;
    private final CustomScoreboardManager customScoreboardManager;
    private MultipleScoreboardsListener eventListener;

    {
        //binds the plugin instance to the scoreboard manager instance
        customScoreboardManager = new CustomScoreboardManager(this);
    }

    /**
     * Fields and instance initializers run in source order, so this field sees the manager only
     * because the initializer block above assigns it first; moving this field above that block
     * would pass null.
     */
    private final ThreadSaveScoreboards threadSaveScoreboards = new ThreadSaveScoreboards(customScoreboardManager);

    @Override
    public void onLoad() {
        //loading 'config.yml' file
        getLogger().info("Loading configuration");
        // Copies the bundled config.yml only when none exists yet, so an existing file keeps its
        // edits.
        super.saveDefaultConfig();
        config = super.getConfig();
        config.addDefault("instant-save", true);
        super.saveConfig();
        //creating the directory 'scoreboards'
        new File(this.getDataFolder() + System.getProperty("file.separator") + "scoreboards" + System.getProperty("file.separator")).mkdirs();
    }

    @Override
    public void onEnable() {
        //registering the command 'multiplescoreboards'
        getLogger().info("Registering the command: 'multiplescoreboards'");
        // getCommand returns null unless plugin.yml declares this command; the calls below depend
        // on it being declared.
        final PluginCommand cmd = getCommand("multiplescoreboards");
        final CommandMultipleScoreboards commandHandler = new CommandMultipleScoreboards(this, customScoreboardManager);
        cmd.setPermission("multiplescoreboards.command");
        cmd.setExecutor(commandHandler);
        cmd.setTabCompleter(commandHandler);
        //registering the event listeners
        getLogger().info("Registering the Event Listeners");
        eventListener = new MultipleScoreboardsListener(this);
        this.getServer().getPluginManager().registerEvents(eventListener, this);
        //Configuring the Thread that saves all scoreboards
        getLogger().info("Configuring the Save Scoreboards Thread");
        threadSaveScoreboards.setName("Save Scoreboards Thread");
        //Starting the Thread that saves all scoreboards
        getLogger().info("Starting Thread: Save Scoreboards Thread");
        threadSaveScoreboards.start();
        // Loading all the saved scoreboards
        getLogger().info("Loading all the scoreboards");
        customScoreboardManager.getDataSource().loadScoreboards();
        getLogger().info("is now enabled!");
    }

    @Override
    public void onDisable() {
        //interrupting the thread that saves all scoreboards
        getLogger().info("Interrupting all threads");
        // The save thread is asked to stop before the final full save, which then runs on the
        // thread calling onDisable.
        threadSaveScoreboards.interruptThread();
        getLogger().info("Saving all scoreboards");
        customScoreboardManager.getDataSource().saveScoreboards();
        getLogger().info("is now disabled!");
    }

    /**
     * Get the CustomScoreboardManager that was instantiated in this plugin 
     *
     * @return the customScoreboardManager
     */
    public final CustomScoreboardManager getCustomScoreboardManager() {
        return customScoreboardManager;
    }

    /**
     * Sends a message to the server console and logs it. This message will only
     * be sent if the debugging mode in plugin`s config.yml was set to true.
     *
     * @param message the message to be sent to the console
     */
    public void debug(String message) {
        // A missing 'debug' key reads as false, so debug output is off unless the key is set to
        // true.
        if (getConfig().getBoolean("debug")) {
            this.getLogger().info("[DEBUG] " + message);
        }
    }

}
