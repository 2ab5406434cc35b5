package me.calremex.multiplescoreboards.tabcompletion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TabCompletionHelper {

    /**
     * Gives the possibilities that begin with the last word typed, ignoring case, or all of them
     * when no word is typed.
     */
    public static List<String> getCompletionsForArgsFromGivenPossibilities(String[] args, String[] possibilities) {
        String lastWord = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        List<String> completions = new ArrayList<>();
        for (String possibility : possibilities) {
            if (possibility.toLowerCase().startsWith(lastWord)) {
                completions.add(possibility);
            }
        }
        return completions;
    }

    public static String[] getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            names.add(player.getName());
        }
        return names.toArray(new String[0]);
    }
}
