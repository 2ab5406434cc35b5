/*
 * Static helpers that convert Bukkit DisplaySlot values to and from short internal names and
 * readable labels, slice and join string arrays, and find the custom scoreboard a named player
 * sees by scanning the plugin manager's boards.
 */
package me.calremex.multiplescoreboards.util;

import java.util.ArrayList;
import java.util.List;

import me.calremex.multiplescoreboards.MultipleScoreboards;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboard;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;

public class Util {

    /**
     * Fills the array with internal names, in DisplaySlot declaration order; a slot without an
     * internal name gives a null entry.
     */
    public static String[] getDisplaySlotsAsArrayWithInternalNames() {
	List<String> internalDisplaySlots = new ArrayList<String>(DisplaySlot.values().length);
	for (DisplaySlot displaySlot : DisplaySlot.values()) {
	    internalDisplaySlots.add(getDisplaySlotInternalName(displaySlot));
	}
	// Passing a zero-length array makes toArray allocate a String array of the list's exact size.
	return internalDisplaySlots.toArray(new String[0]);
    }

    public static String getDisplaySlotAsFriendlyString(DisplaySlot displaySlot) {
	if (displaySlot == DisplaySlot.BELOW_NAME) {
	    return "Below Name";
	} else if (displaySlot == DisplaySlot.PLAYER_LIST) {
	    return "Player List";
	} else if (displaySlot == DisplaySlot.SIDEBAR) {
	    return "Sidebar";
	}
	return "Unknown";
    }

    /**
     * Inverse of getDisplaySlot; any slot other than these three maps to null.
     */
    public static String getDisplaySlotInternalName(DisplaySlot displaySlot) {
	if (displaySlot == DisplaySlot.PLAYER_LIST) {
	    return "list";
	} else if (displaySlot == DisplaySlot.SIDEBAR) {
	    return "sidebar";
	} else if (displaySlot == DisplaySlot.BELOW_NAME) {
	    return "belowName";
	}
	return null;
    }

    /**
     * Keeps the elements from index start onward, so start 1 on {"a","b","c"} gives {"b","c"};
     * start must lie between 0 and strings.length, and a start equal to the length gives an empty
     * array.
     */
    public static String[] removeStringsBefore(final int start, final String[] strings) {
	String[] returnedStrings = new String[strings.length - start];
	for (int i = start; i < strings.length; i++) {
	    returnedStrings[i - start] = strings[i];
	}
	return returnedStrings;
    }

    /**
     * A space follows every element, so {"a","b"} becomes "a b " with a trailing space, and an
     * empty array gives "".
     */
    public static String joinStringArray(String[] stringArray) {
	StringBuilder builder = new StringBuilder();
	for (int i = 0; i < stringArray.length; i++) {
	    builder.append(stringArray[i]).append(" ");
	}
	return builder.toString();
    }

    /**
     * Matching is case-sensitive, and an unrecognised name yields null.
     */
    public static DisplaySlot getDisplaySlot(String string) {
	if (string.equals("list")) {
	    return DisplaySlot.PLAYER_LIST;
	} else if (string.equals("sidebar")) {
	    return DisplaySlot.SIDEBAR;
	} else if (string.equals("belowName")) {
	    return DisplaySlot.BELOW_NAME;
	}
	return null;
    }

    public static CustomScoreboard getCustomScoreboardForPlayer(final Player player, final MultipleScoreboards plugin) {
	return getCustomScoreboardForPlayer(player.getName(), plugin);
    }

    /**
     * Returns the first board, in the map's iteration order, whose doesPlayerSeeThisScoreboard
     * accepts the name, or null if none does.
     */
    public static CustomScoreboard getCustomScoreboardForPlayer(final String playerName,
	    final MultipleScoreboards plugin) {
	for (CustomScoreboard customScoreboard : plugin.getCustomScoreboardManager().getCustomScoreboards().values()) {
	    if (customScoreboard.doesPlayerSeeThisScoreboard(playerName)) {
		return customScoreboard;
	    }
	}
	return null;
    }
}
