package me.calremex.multiplescoreboards.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import me.calremex.multiplescoreboards.MultipleScoreboards;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboard;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboardManager;
import me.calremex.multiplescoreboards.customscoreboard.ObjectiveCriteria;
import me.calremex.multiplescoreboards.tabcompletion.TabCompletionHelper;
import me.calremex.multiplescoreboards.util.Util;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Handles the multiplescoreboards command and its tab completion. The first argument is either the
 * keyword 'scoreboards', for managing scoreboards, or the name of a registered scoreboard to edit.
 */
public class CommandMultipleScoreboards implements TabExecutor {

    private final MultipleScoreboards plugin;
    private final CustomScoreboardManager customScoreboardManager;

    public CommandMultipleScoreboards(MultipleScoreboards plugin, CustomScoreboardManager customScoreboardManager) {
        this.plugin = plugin;
        this.customScoreboardManager = customScoreboardManager;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        //checking  if the user has permission to use this command
        if (!cmd.testPermission(sender)) {
            return false;
        }
        //checking if an argument wasn't found
        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                    + " <scoreboards|name of an existing scoreboard>");
            return false;
        }

        String scoreboardName = args[0];

        // Only a true result triggers the instant save. For a named scoreboard, execute returns
        // true only after scoreboardExists passed, so the lookup below finds the scoreboard that
        // was edited. Changes made through the 'scoreboards' keyword (add, remove, show) are not
        // written here.
        if (execute(sender, cmd, commandLabel, args)) {

            //checking if 'instant-save' is enabled and a scoreboard (not the 'scoreboards' subcommand) was modified
            if (plugin.getConfig().getBoolean("instant-save") && !(scoreboardName.equalsIgnoreCase("scoreboards"))) {

                //saving the scoreboard that was modified to disk
                customScoreboardManager.getDataSource().saveScoreboard(customScoreboardManager.getCustomScoreboard(scoreboardName));

            }

            return true;
        }

        // Returning false makes Bukkit also print the usage text from plugin.yml.
        return false;
    }

    /**
     * Does the work for onCommand and expects args to hold at least one element. Returns true only
     * when an action completed; failures message the sender first, except unrecognized
     * subcommands, which reach the final return false silently.
     */
    public boolean execute(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        //the String name of the scoreboard that will be altered
        String scoreboardName;

        //the scoreboard that will be altered
        CustomScoreboard customScoreboard;
        Scoreboard scoreboard;

        //Temporary variables
        String argument;
        //the first argument
        String firstArgument = args[0];

        if (firstArgument.equalsIgnoreCase("scoreboards")) {

            //checking if there are enough arguments to use the administrative commands
            if (args.length < 2 || !(args.length > 2 || args[1].equalsIgnoreCase("list"))) {

                sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                        + " scoreboards <add|remove|show|list>");
                return false;
            }

            argument = args[1];

            if (argument.equalsIgnoreCase("add")) {

                //checking the number of the arguments
                if (args.length != 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                            + " scoreboards add <scoreboardName>");
                    return false;
                }

                scoreboardName = args[2];

                // 'scoreboards' would be read as the management keyword rather than a scoreboard
                // name, and 'main' is the name show uses for the server's main scoreboard, so
                // neither can be registered.
                if (scoreboardName.equalsIgnoreCase("scoreboards")
                        || scoreboardName.equalsIgnoreCase("main")) {
                    sender.sendMessage(ChatColor.RED + "You cannot create a scoreboard"
                            + " with the name '" + scoreboardName + "'");
                    return false;
                }

                //checking if the scoreboard already exists
                if (customScoreboardManager.scoreboardExists(scoreboardName)) {
                    sender.sendMessage(ChatColor.RED + "A Scoreboard with the name"
                            + " '" + scoreboardName + "' already exists");
                    return false;
                }

                //adding a new scoreboard
                customScoreboardManager.registerNewScoreboard(scoreboardName);

                //message
                sender.sendMessage("Added new scoreboard '" + scoreboardName + "' successfully");

                return true;

            } else if (argument.equalsIgnoreCase("remove")) {
                //checking the number of the arguments
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                            + " scoreboards remove <scoreboardName>");
                    return false;
                }

                scoreboardName = args[2];

                //checking if the scoreboard exists
                if (!customScoreboardManager.scoreboardExists(scoreboardName)) {
                    sender.sendMessage(ChatColor.RED + "No scoreboard was found"
                            + " by the name '" + scoreboardName + "'");
                    return false;
                }

                //removing the scoreboard
                customScoreboardManager.unregisterScoreboard(scoreboardName);

                //message
                sender.sendMessage("Removed scoreboard '" + scoreboardName + "'");

                return true;

            } else if (argument.equalsIgnoreCase("show")) {

                //checking the number of the arguments
                if (args.length < 4) {
                    sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                            + " scoreboards show <scoreboardName> <playerName>");
                    return false;
                }

                scoreboardName = args[2];

                //checking if the scoreboard exists
                if (!customScoreboardManager.scoreboardExists(scoreboardName)
                        && !scoreboardName.equalsIgnoreCase("main")) {
                    sender.sendMessage(ChatColor.RED + "No scoreboard was found"
                            + " by the name '" + scoreboardName + "'");
                    return false;
                }

                if (!scoreboardName.equalsIgnoreCase("main")) {

                    customScoreboard = customScoreboardManager.getCustomScoreboard(scoreboardName);
                    scoreboard = customScoreboard.getBukkitScoreboard();
                    String playerName = args[3];

                    //removing the player from the scoreboard it's already using
                    CustomScoreboard scoreboardThatPlayerAlreadyHas = Util.getCustomScoreboardForPlayer(playerName, plugin);
                    // Keeps the player on one custom scoreboard at a time: the old membership is
                    // dropped before the new one is added.
                    if (scoreboardThatPlayerAlreadyHas != null) {
                        scoreboardThatPlayerAlreadyHas.removePlayer(playerName);
                    }

                    //adding the player to the custom scoreboard
                    customScoreboard.addPlayer(playerName);

                    //changing the scoreboard being used by player
                    OfflinePlayer offlinePlayer = plugin.getServer().getOfflinePlayer(playerName);
                    // getPlayer returns null for a player who is not online; the membership above
                    // is still recorded, but the scoreboard is only applied now to an online
                    // player.
                    if (offlinePlayer.getPlayer() != null) {
                        offlinePlayer.getPlayer().setScoreboard(scoreboard);
                    }

                    //sending a success message to the sender of the command
                    sender.sendMessage("The scoreboard " + scoreboardName + " is now being"
                            + " shown to the player " + playerName);

                    return true;

                } else {

                    //the name of the player that will receive the main scoreboard
                    String playerName = args[3];

                    //getting the scoreboard the player is already using
                    CustomScoreboard scoreboardThatPlayerAlreadyHas = Util.getCustomScoreboardForPlayer(playerName, plugin);

                    //unregistering the player from the scoreboard it's already using
                    if (scoreboardThatPlayerAlreadyHas != null) {
                        scoreboardThatPlayerAlreadyHas.removePlayer(playerName);
                    }

                    //changing the scoreboard used by the player
                    OfflinePlayer offlinePlayer = plugin.getServer().getOfflinePlayer(playerName);
                    // Choosing 'main' leaves the player on no custom scoreboard; an offline
                    // player's view is not changed here.
                    if (offlinePlayer.getPlayer() != null) {
                        offlinePlayer.getPlayer().setScoreboard(
                                plugin.getServer().getScoreboardManager().getMainScoreboard());
                    }

                    //sending a success message to the sender of the command
                    sender.sendMessage("The server's main scoreboard is now being"
                            + " shown to the player "
                            + playerName);

                    return true;

                }

            } else if (argument.equalsIgnoreCase("list")) {
                int size = customScoreboardManager.getCustomScoreboards().keySet().size();
                sender.sendMessage("There are a total of "
                        + size
                        + " registered scoreboards."
                        + (size > 0 ? "Here they are:" : ""));

                //getting all the names of registered scoreboards as a String array
                String[] scoreboards = new String[customScoreboardManager.getCustomScoreboards().keySet().size()];

                int index = 0;
                for (String name : customScoreboardManager.getCustomScoreboards().keySet()) {
                    scoreboards[index++] = name;
                }

                //sending a message to the player with the names of the scoreboards annotated
                sender.sendMessage(scoreboards);

                return true;

            }

        } else {
            //checking the number of the arguments

            if (args.length <= 1) {
                sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel + " <scoreboards|scoreboardName> ");
                return false;
            }

            scoreboardName = firstArgument;

            // Together with the check above this guarantees at least three arguments, so args[2]
            // is read below without a bounds check. Example: 'foo objectives' stops here.
            if (args.length == 2) {
                sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel + " <scoreboardName> <objectives|players|teams>");
                return false;
            }

            //checking if the scoreboard exists
            if (!customScoreboardManager.scoreboardExists(scoreboardName)) {
                sender.sendMessage(ChatColor.RED + "No scoreboard was found"
                        + " by the name '" + scoreboardName + "'");
                return false;
            }

            customScoreboard = customScoreboardManager.getCustomScoreboard(scoreboardName);
            scoreboard = customScoreboard.getBukkitScoreboard();

            argument = args[1];

            // Only 'objectives' is handled; 'players', 'teams' or any other word reaches the final
            // return false without a message.
            if (argument.equalsIgnoreCase("objectives")) {

                Set<Objective> objectives = scoreboard.getObjectives();

                //checking if we have enough args to use the administrative subcommands of objectives or if the args that were passed will list all possible objectives
                if (args.length > 3 || args[2].equalsIgnoreCase("list")) {

                    //checking whether the objective subcommand will list the objectives of the specified scoreboard
                    if (args[2].equalsIgnoreCase("list")) {

                        if (objectives.isEmpty()) {
                            sender.sendMessage(ChatColor.RED + "There are no objectives on the"
                                    + " scoreboard '" + scoreboardName + "'");
                            // An empty list counts as failure, so onCommand skips the instant save
                            // and Bukkit prints the usage text.
                            return false;
                        }

                        sender.sendMessage(ChatColor.DARK_GREEN + "Showing "
                                + objectives.size()
                                + " objective"
                                + (objectives.size() > 1 ? "s" : "")
                                + " on scoreboard "
                                + "'" + scoreboardName + "'");

                        //Showing all objectives in the specified scoreboard
                        objectives.stream().map((objective) -> {
                            // getDisplaySlot is null when the objective is not shown in any slot;
                            // the joining word changes so the line still reads as one sentence
                            // either way.
                            boolean isDisplaySlotSet = objective.getDisplaySlot() != null;
                            return "- "
                                    + objective.getName()
                                    + ": displays as '"
                                    + objective.getDisplayName()
                                    + "'"
                                    + (isDisplaySlotSet ? ", " : " and ")
                                    + "criteria is '"
                                    + objective.getCriteria()
                                    + "'" + (isDisplaySlotSet ? " and display slot is " + Util.getDisplaySlotAsFriendlyString(objective.getDisplaySlot()) : "");
                        }).forEach((message) -> {
                            sender.sendMessage(message);
                        });

                        return true;

                    } //objective subcommand list ends here

                    //checking whether the objective subcommand is going to add a new objective to the specified scoreboard or not
                    if (args[2].equalsIgnoreCase("add")) {

                        //checking the minimum arguments count
                        if (args.length < 5) {
                            sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                                    + " <scoreboardName> objectives add <name> <criteriaType> [display name ...]");
                            return false;
                        }

                        //reading the command args to get all the data for the new objective
                        String internalName = args[3];
                        String criteria = args[4];
                        String displayName = "";

                        // Words after the criteria form the display name; without them the display
                        // name is left as Bukkit sets it.
                        if (args.length > 5) {
                            displayName = Util.joinStringArray(
                                    Util.removeStringsBefore(5, args)
                            );
                        }

                        //checking if the objective already exists on this scoreboard
                        if (scoreboard.getObjective(internalName) != null) {
                            sender.sendMessage(ChatColor.RED + "An objective with the name '" + internalName
                                    + "' already "
                                    + "exists on scoreboard '" + scoreboardName + "'");
                            return false;
                        }

                        //checking the criteria type
                        if (!ObjectiveCriteria.isValidCriteria(criteria)) {
                            sender.sendMessage(ChatColor.RED + "Usage: Invalid objective criteria type. Valid"
                                    + " types are: " + ObjectiveCriteria.getValidTypesAsString());
                            return false;
                        }

                        /*the objective is created*/
                        Objective objective = scoreboard.registerNewObjective(internalName, criteria);
                        if (args.length > 5) {
                            objective.setDisplayName(displayName);
                        }

                        sender.sendMessage("Added new objective '" + internalName + "'"
                                + " to scoreboard '" + scoreboardName + "' successfully");

                        //objective subcommand add ends here
                        return true;
                    }

                    //checking whether the objective subcommand is going to remove an objective from the specified scoreboard or not
                    if (args[2].equalsIgnoreCase("remove")) {

                        //checking the number of the arguments
                        if (args.length != 4) {
                            sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                                    + " <scoreboardName> objectives remove <name>");
                            return false;
                        }

                        //the name of the objective to be removed, that was read from the command args
                        String internalName = args[3];

                        //getting the objective
                        Objective objective = scoreboard.getObjective(internalName);

                        //checking if the objective exists
                        if (objective == null) {
                            sender.sendMessage(ChatColor.RED + "No objective was found by"
                                    + " the name '" + internalName + "'"
                                    + " on the scoreboard " + scoreboardName);
                            return false;
                        }

                        //actually unregisters the objective from the specified scoreboard
                        objective.unregister();

                        sender.sendMessage("Removed objective '" + internalName + " successfully");
                        //objective subcommand remove ends here
                        return true;
                    }

                    //checking whether the objective subcommand is going to change the display slot of an objective or not
                    if (args[2].equalsIgnoreCase("setdisplay")) {

                        //checking the minimum number of the command args
                        if (args.length < 4) {
                            sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                                    + " <scoreboardName> objectives setdisplay <slot> [objective]");
                            return false;
                        }

                        //checking if the DisplaySlot the user has specified exists
                        String slot = args[3];
                        DisplaySlot displaySlot = Util.getDisplaySlot(slot);

                        if (displaySlot == null) {
                            sender.sendMessage(ChatColor.RED + "No such display slot '" + slot + "'");
                            return false;
                        }

                        // Four arguments clear the slot; a fifth names the objective to show
                        // there, and anything after it is ignored.
                        if (args.length == 4) {
                            //clear the display slot, there was no objective name specified at the command args

                            //clearing the specified display slot, a bukkit method
                            scoreboard.clearSlot(displaySlot);

                            //message
                            sender.sendMessage("Cleared objective display slot '" + slot + "'");
                            return true;
                        }

                        String internalName = args[4];

                        /*we're going to display an objective in a specified slot*/
                        Objective objective = scoreboard.getObjective(internalName);
                        if (objective == null) {
                            sender.sendMessage(ChatColor.RED + "No objective was found by the name"
                                    + " '" + internalName + "' on the scoreboard " + scoreboardName);
                            return false;
                        }

                        //setting the objective in the specified DisplaySlot
                        objective.setDisplaySlot(displaySlot);

                        //displaying a success message to the player
                        sender.sendMessage("Objective " + objective.getName()
                                + " is now being displayed on slot "
                                + "'" + Util.getDisplaySlotAsFriendlyString(objective.getDisplaySlot()) + "'");

                        return true;
                        //objective subcommand setdisplay ends here
                    }
                    //objective subcommand is not recognized, doing nothing

                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel
                            + " <scoreboardName> objectives <list|add|remove|setdisplay>");
                    return false;
                }
            }
        }

        // Reached by unrecognized subcommands; no message is sent.
        return false;
    }

    /**
     * Offers candidates by position, where args.length is the index of the word being typed plus
     * one. The collected candidates are handed to TabCompletionHelper together with args, and its
     * result is returned.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {

        //creating the list which will contain the possible completions for the command args
        List<String> completions = new ArrayList<>();

        //checks if the user has permission to use this command
        if (!(cmd.testPermission(sender))) {
            // A null result lets Bukkit fall back to its default completion of online player
            // names.
            return null;
        }

        if (!(cmd.getName().equalsIgnoreCase("multiplescoreboards"))) {
            return null;
        }

        //checking the number of the arguments
        if (args.length == 0 || args.length == 1) {

            // First word: the management keyword or any registered scoreboard name.
            completions.add("scoreboards");
            appendCustomScoreboards(completions);

        } else if (args.length == 2) {

            if (args[0].equalsIgnoreCase("scoreboards")) {
                completions.add("add");
                completions.add("remove");
                completions.add("show");
                completions.add("list");
            } else {
                completions.add("objectives");
            }

        } else if (args.length == 3) {

            if (args[0].equalsIgnoreCase("scoreboards")) {

                if (args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("show")) {

                    // 'main' stands for the server's main scoreboard, which show accepts and remove
                    // does not.
                    if (args[1].equalsIgnoreCase("show")) {
                        completions.add("main");
                    }
                    appendCustomScoreboards(completions);

                }

            } else if (args[1].equalsIgnoreCase("objectives")) {

                completions.add("list");
                completions.add("add");
                completions.add("remove");
                completions.add("setdisplay");

            }

        } else if (args.length == 4) {

            if (args[0].equalsIgnoreCase("scoreboards")) {
                if (args[1].equalsIgnoreCase("show")) {
                    appendOnlinePlayers(completions);
                }

            } else if (args[1].equalsIgnoreCase("objectives")) {

                if (args[2].equalsIgnoreCase("remove")) {

                    appendObjectivesFromScoreboard(completions, args[0]);

                } else if (args[2].equalsIgnoreCase("setdisplay")) {

                    // Slots are offered by their internal names, the ones setdisplay accepts.
                    completions.addAll(Arrays.asList(Util.getDisplaySlotsAsArrayWithInternalNames()));

                }
            }

        } else if (args.length == 5) {

            if (!args[0].equalsIgnoreCase("scoreboard")) {

                if (args[1].equalsIgnoreCase("objectives")) {

                    if (args[2].equalsIgnoreCase("add")) {

                        // Relies on getValidTypesAsString separating types with ', '; any other
                        // separator would yield one combined candidate.
                        completions.addAll(Arrays.asList(ObjectiveCriteria.getValidTypesAsString().split(", ")));

                    } else if (args[2].equalsIgnoreCase("setdisplay")) {

                        // The fifth word of setdisplay is the objective to show in the chosen
                        // slot.
                        appendObjectivesFromScoreboard(completions, args[0]);

                    }

                }
            }
        }

        return TabCompletionHelper.getCompletionsForArgsFromGivenPossibilities(args, completions.toArray(new String[0]));

    }

    private void appendCustomScoreboards(List<String> completions) {
        completions.addAll(customScoreboardManager.getCustomScoreboards().keySet());
    }

    private void appendOnlinePlayers(List<String> completions) {
        completions.addAll(Arrays.asList(TabCompletionHelper.getOnlinePlayerNames()));
    }

    /**
     * Adds nothing when the name matches no registered scoreboard, for example while the first
     * word is still incomplete.
     */
    private void appendObjectivesFromScoreboard(List<String> completions, String name) {
        CustomScoreboard scoreboard = customScoreboardManager.getCustomScoreboard(name);

        if (scoreboard != null) {
            Set<Objective> objectives = scoreboard.getBukkitScoreboard().getObjectives();

            for (Objective objective : objectives) {
                completions.add(objective.getName());
            }
        }
    }

}
