/*
 * Pairs a name with its own new Bukkit scoreboard, made once in the constructor, and with the list
 * of player names it is shown to. The visibility checks compare by name, so the Player overload
 * only passes the player's name on.
 */
package me.calremex.multiplescoreboards.customscoreboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class CustomScoreboard{
	
	private final String name;
	private final Scoreboard scoreboard;
	private final List<String> players;

	protected CustomScoreboard(String name){
		this.name = name;
		this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		this.players = new ArrayList<String>();
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * @return the scoreboard
	 */
	public Scoreboard getBukkitScoreboard() {
		return this.scoreboard;
	}
	
	/**
	 * @return a list of players this scoreboard shows to 
	 */
	public List<String> getPlayers() {
		// A read-only view over the live list, so later adds and removes show through it.
		return Collections.unmodifiableList(this.players);
	}
	
	public void addPlayer(String playerName) {
		// Duplicates are not checked: a name added twice is listed twice, and removePlayer then
		// drops only the first copy.
		this.players.add(playerName);
	}
	
	public void removePlayer(String playerName) {
		this.players.remove(playerName);
	}
	
	public boolean doesPlayerSeeThisScoreboard(Player player) {
		return doesPlayerSeeThisScoreboard(player.getName());
	}
	
	public boolean doesPlayerSeeThisScoreboard(String playerName) {
		return this.players.contains(playerName);
	}
}
