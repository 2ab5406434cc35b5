// Stand-in for the Minecraft server that hosts the plug-in (a host program, not rebuilt here): it loads the
// plug-in that plugin.yml on the classpath names, then runs console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.StandInScoreboard;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ScoreboardManager {

    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Scoreboard mainScoreboard = new StandInScoreboard();
    private JavaPlugin plugin;

    private final CommandSender console = new StandInSender("CONSOLE");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        StandInServer server = start(new File("."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.stop();
    }

    /** Becomes Bukkit's server, creates the main class that plugin.yml names with plugins/<name>/ as its data folder, then loads and enables it. */
    @SuppressWarnings("unchecked")
    public static StandInServer start(File folder) throws Exception {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = (Map<String, Object>) new Yaml().load(in);
        }
        server.plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        server.plugin.init(server, new File(new File(folder, "plugins"), (String) description.get("name")), description);
        server.plugin.onLoad();
        server.plugin.onEnable();
        return server;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** "join <player>", "tab <partial command line>", or a command line run from the console. */
    public void console(String line) {
        try {
            if (line.startsWith("join ")) {
                join(line.substring(5).trim());
            } else if (line.startsWith("tab ")) {
                System.out.println(String.join(" ", tab(line.substring(4))));
            } else if (!line.isEmpty()) {
                dispatch(console, line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A trailing space stands for an empty last word, as it does while a player types. */
    public List<String> tab(String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        return command == null ? Collections.<String>emptyList() : command.tabComplete(console, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player comes online, and every listener's @EventHandler for a PlayerJoinEvent is called. */
    public Player join(String name) {
        StandInPlayer player = (StandInPlayer) getOfflinePlayer(name);
        player.online = true;
        System.out.println(name + " joined the game");
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                // Handlers run in list order, with no EventPriority or ignoreCancelled handling,
                // unlike Bukkit, which calls handlers in order of their priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot pass " + event + " to " + listener, e);
                    }
                }
            }
        }
        return player;
    }

    public void stop() {
        // Only onDisable is called, while Bukkit disabling a plugin also cancels its scheduled
        // tasks and unregisters its listeners.
        plugin.onDisable();
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            player = new StandInPlayer(name);
            players.put(name, player);
        }
        return player;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (StandInPlayer player : players.values()) {
            if (player.online) {
                online.add(player);
            }
        }
        return online;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new StandInScoreboard();
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    /** The console holds every permission and its messages print as they are; a player's print after its name. */
    private static class StandInSender implements CommandSender {

        private final String name;

        StandInSender(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(this instanceof Player ? name + ": " + message : message);
        }

        @Override
        public void sendMessage(String[] messages) {
            for (String message : messages) {
                sendMessage(message);
            }
        }

        /** Players here are not operators, so they hold no permission that defaults to op. */
        @Override
        public boolean hasPermission(String permission) {
            // Players are refused every permission, even one whose default is true for everyone,
            // unlike Bukkit, where a permission's declared default and operator status decide.
            return !(this instanceof Player);
        }
    }

    private static class StandInPlayer extends StandInSender implements Player {

        private boolean online;

        StandInPlayer(String name) {
            super(name);
        }

        @Override
        public Player getPlayer() {
            return online ? this : null;
        }

        /** Prints which objective each display slot of the board shows. */
        @Override
        public void setScoreboard(Scoreboard scoreboard) {
            // This only prints the slots and keeps nothing, unlike Bukkit, where the player goes
            // on to see and hold the board.
            StringBuilder slots = new StringBuilder(getName() + " now sees a scoreboard:");
            for (DisplaySlot slot : DisplaySlot.values()) {
                Objective objective = scoreboard.getObjective(slot);
                slots.append(' ').append(slot).append('=').append(objective == null ? "none" : objective.getName());
            }
            System.out.println(slots);
        }
    }
}
