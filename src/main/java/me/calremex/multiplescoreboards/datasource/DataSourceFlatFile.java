/*
 * Stores each custom scoreboard as a YAML file named after the board with a .scoreboard ending, in
 * a scoreboards folder under the plugin's data folder. loadScoreboards scans that folder and
 * passes each matching file to loadScoreboard. loadScoreboard gets or registers the board through
 * the manager, then rebuilds its objectives, scores, teams, display slots and viewer names.
 * saveScoreboard writes the same keys back: the info lists name the objectives, teams and viewers,
 * and the data sections hold each one's details. Every method is synchronized on this instance,
 * and the manager locks this object too before it registers or unregisters a board.
 */
package me.calremex.multiplescoreboards.datasource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.calremex.multiplescoreboards.MultipleScoreboards;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboard;
import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboardManager;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class DataSourceFlatFile implements DataSource {
	
	private final MultipleScoreboards plugin;
	private final CustomScoreboardManager customScoreboardManager;
	
	private final String scoreboardPath;
	
	public DataSourceFlatFile(MultipleScoreboards plugin, CustomScoreboardManager customScoreboardManager){
		this.plugin = plugin;
		this.customScoreboardManager = customScoreboardManager;
		
		// Folder name relative to the plugin's data folder; every path below is built from it.
		this.scoreboardPath = "scoreboards";
	}
	
	@Override
	public synchronized void loadScoreboards() {
		String sep = System.getProperty("file.separator");
		File path = new File(this.plugin.getDataFolder() + sep + this.getScoreboardPath() + sep);
		
		// The result of mkdirs is not checked, so listFiles below can still return null.
		if(!path.exists()){
			path.mkdirs();
		}
		
		File [] listOfFiles = path.listFiles();
		
		// listFiles gives null when the path is not a readable folder, so both a null result and
		// an empty folder end the load with nothing registered.
		if(listOfFiles == null)
			return;
		if(listOfFiles.length == 0)
			return;
		
		for (int i = 0; i < listOfFiles.length; i++){
			if (listOfFiles[i].isFile()){
				String filename = listOfFiles[i].getName();
				// Only regular files with this ending load, so boards renamed to .disabled by
				// removeScoreboard stay out.
				if(filename.endsWith(".scoreboard"))
					this.loadScoreboard(filename);
			}
		}
	}
	
	@Override
	public synchronized void loadScoreboard(String filename){
		String sep = System.getProperty("file.separator");
		// Expects the filename with its .scoreboard ending, as loadScoreboards passes it.
		File file = new File(this.plugin.getDataFolder() + sep + this.getScoreboardPath() + sep + filename);
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		
		// replace drops every occurrence, not just the ending: "a.scoreboard.b.scoreboard" becomes
		// the board name "a.b".
		String scoreboardName = filename.replace(".scoreboard", "");
		
		CustomScoreboard customScoreboard = this.customScoreboardManager.getCustomScoreboard(scoreboardName);
		// The file was read into config above before this call, which matters: registering saves
		// the new, empty board over the same file, while the in-memory config still holds the
		// stored data.
		if(customScoreboard == null)
			customScoreboard = this.customScoreboardManager.registerNewScoreboard(scoreboardName);
		
		Scoreboard board = customScoreboard.getBukkitScoreboard();
		
		//info.objectives (list)
		for(String objectiveName : config.getStringList("info.objectives")){
			// Bukkit refuses an objective name that is already on the board, so this expects a
			// board without these objectives, such as a newly registered one.
			Objective objective = board.registerNewObjective(objectiveName, config.getString("data.Objectives." + objectiveName + ".CriteriaName"));
			objective.setDisplayName(config.getString("data.Objectives." + objectiveName + ".DisplayName"));
			
			//data.Objectives.xObjective.Scores.Players
			List<String> players = config.getStringList("data.Objectives." + objectiveName + ".Scores.Players");
			
			for(String playerName: players){
				// Each score sits under a key named after the player, beside the Players list,
				// e.g. Scores.p1: 5 with Scores.Players: [p1]. A listed name with no key gets 0
				// from getInt.
				objective.getScore(this.plugin.getServer().getOfflinePlayer(playerName)).setScore(config.getInt("data.Objectives." + objectiveName + ".Scores." + playerName));
			}
		}
		
		
		//info.teams (list)
		for(String teamName : config.getStringList("info.teams")){
			Team team = board.registerNewTeam(teamName);
			//data.Teams.xTeam.xxxxx...
			team.setAllowFriendlyFire(config.getBoolean("data.Teams." + teamName + ".AllowFriendlyFire"));
			team.setCanSeeFriendlyInvisibles(config.getBoolean("data.Teams." + teamName + ".SeeFriendlyInvisibles"));
			team.setDisplayName(config.getString("data.Teams." + teamName + ".DisplayName"));
			team.setPrefix(config.getString("data.Teams." + teamName + ".Prefix"));
			team.setSuffix(config.getString("data.Teams." + teamName + ".Suffix"));
			
			//data.Teams.zTeam.Players (list)
			List<String> players = config.getStringList("data.Teams." + teamName + ".Players");
			
			for(String playerName: players){
				team.addPlayer(this.plugin.getServer().getOfflinePlayer(playerName));
			}
		}
		
		//data.DisplaySlots.PlayerList
		String s;
		Objective o;
		
		// An empty slot is saved as an empty string, which matches no objective, so the slot stays
		// unset. The null check covers a file without the key.
		s = config.getString("data.DisplaySlots.PlayerList");
		if(s != null){
			o = board.getObjective(s);
			if(o != null)
				o.setDisplaySlot(DisplaySlot.PLAYER_LIST);
		}
		
		//data.DisplaySlots.Sidebar
		s = config.getString("data.DisplaySlots.Sidebar");
		if(s != null){
			o = board.getObjective(s);
			if(o != null)
				o.setDisplaySlot(DisplaySlot.SIDEBAR);
		}
		
		//data.DisplaySlots.BelowName
		s = config.getString("data.DisplaySlots.BelowName");
		if(s != null){
			o = board.getObjective(s);
			if(o != null)
				o.setDisplaySlot(DisplaySlot.BELOW_NAME);
		}
		
		//info.players (list)
		for(String playerName : config.getStringList("info.players")){
			// Names are appended to any already in the board's list, with no duplicate check.
			customScoreboard.addPlayer(playerName);
		}
	}
	
	@Override
	public synchronized void saveScoreboards() {
		// Each name is looked up again. The manager registers and unregisters boards under this
		// data source's lock too, so none comes or goes during the round.
		for(String scoreboardName : this.customScoreboardManager.getCustomScoreboards().keySet()){
			this.saveScoreboard(this.customScoreboardManager.getCustomScoreboard(scoreboardName));
		}
	}
	
	@Override
	public synchronized void saveScoreboard(CustomScoreboard customScoreboard) {
		String scoreboardName = customScoreboard.getName();
		
		String sep = System.getProperty("file.separator");
		File file = new File(this.plugin.getDataFolder() + sep + this.getScoreboardPath() + sep + scoreboardName + ".scoreboard");
		
		// A new config is built each time rather than loaded from the file, so every save replaces
		// the whole file with the board's current state.
		FileConfiguration config = new YamlConfiguration();
		
		// Only for a missing file: the folders and an empty file are made and the top sections
		// laid out; most of these are overwritten by the keys set below. A creation failure is
		// logged, and the save at the end is still tried.
		if(!file.exists()){
			file.getParentFile().mkdirs();
			try {
				 file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				this.plugin.getLogger().severe("Error while creating file for scoreboard " + scoreboardName);
			}
			
			config.createSection("info");
			config.createSection("info.objectives");
			config.createSection("info.teams");
			config.createSection("info.players");
			config.createSection("data");
			config.createSection("data.Objectives");
			config.createSection("data.Teams");
			config.createSection("data.DisplaySlots");
			config.createSection("data.DisplaySlots.PlayerList");
			config.createSection("data.DisplaySlots.Sidebar");
			config.createSection("data.DisplaySlots.BelowName");
		}
		
		Scoreboard board = customScoreboard.getBukkitScoreboard();

		//info.objectives (list)
		List<String> objectives = new ArrayList<String>();
		for(Objective o : board.getObjectives()){
			//data.Objectives.xObjective...
			

			config.createSection("data.Objectives." + o.getName());
			config.set("data.Objectives." + o.getName() + ".CriteriaName", o.getCriteria());
			config.set("data.Objectives." + o.getName() + ".DisplayName", o.getDisplayName());
			
			//data.Objectives.xObjective.Scores.xPlayer
			Set<OfflinePlayer> players = board.getPlayers();
			List<String> playerNames = new ArrayList<String>();

			// This section is replaced by the name list that is set after the loop.
			config.createSection("data.Objectives." + o.getName() + ".Scores.Players");
			for(OfflinePlayer player : players){
				// Only players scored in this objective are written, so a reload sets no score that
				// was never there.
				if(!o.getScore(player).isScoreSet())
					continue;
				config.set("data.Objectives." + o.getName() + ".Scores." + player.getName(), o.getScore(player).getScore());
				playerNames.add(player.getName());
			}
			config.set("data.Objectives." + o.getName() + ".Scores.Players", playerNames);
			
			
			objectives.add(o.getName());
		}
		// Set after the loop, so a board with no objectives still gets an empty list.
		config.set("info.objectives", objectives);
		

		//info.teams (list)
		List<String> teams = new ArrayList<String>();
		for(Team t : board.getTeams()){
			//data.Teams.xTeam.xxxxx...
			config.createSection("data.Teams." + t.getName());
			config.set("data.Teams." + t.getName() + ".AllowFriendlyFire", t.allowFriendlyFire());
			config.set("data.Teams." + t.getName() + ".SeeFriendlyInvisibles", t.canSeeFriendlyInvisibles());
			config.set("data.Teams." + t.getName() + ".DisplayName", t.getDisplayName());
			config.set("data.Teams." + t.getName() + ".Prefix", t.getPrefix());
			config.set("data.Teams." + t.getName() + ".Suffix", t.getSuffix());
			
			//data.Teams.zTeam.Players (list)
			List<String> teamPlayers = new ArrayList<String>();
			// Team members are stored by name and looked up again as offline players on load.
			for(OfflinePlayer player : t.getPlayers()){
				teamPlayers.add(player.getName());
			}
			config.set("data.Teams." + t.getName() + ".Players", teamPlayers);
			
			teams.add(t.getName());
		}
		config.set("info.teams", teams);

		//data.DisplaySlots.PlayerList
		config.set("data.DisplaySlots.PlayerList", (board.getObjective(DisplaySlot.PLAYER_LIST) != null ? board.getObjective(DisplaySlot.PLAYER_LIST).getName() : ""));
		
		//data.DisplaySlots.Sidebar
		config.set("data.DisplaySlots.Sidebar", (board.getObjective(DisplaySlot.SIDEBAR) != null ? board.getObjective(DisplaySlot.SIDEBAR).getName() : ""));
		
		//data.DisplaySlots.BelowName
		config.set("data.DisplaySlots.BelowName", (board.getObjective(DisplaySlot.BELOW_NAME) != null ? board.getObjective(DisplaySlot.BELOW_NAME).getName() : ""));
		
		//info.players (list)
		config.set("info.players", customScoreboard.getPlayers());
		
		// A failed save is logged, not rethrown, so a caller such as registerNewScoreboard carries
		// on and the board still enters the manager's map.
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
			this.plugin.getLogger().severe("Error while saving file for scoreboard " + scoreboardName);
		}
	}
	
	
	@Override
	public synchronized String getScoreboardPath() {
		return this.scoreboardPath;
	}

	@Override
	public synchronized void removeScoreboard(String name) {
		String sep = System.getProperty("file.separator");
		File file = new File(this.plugin.getDataFolder() + sep + this.getScoreboardPath() + sep + name + ".scoreboard");
		
		// Renaming to .disabled keeps the data on disk but hides it from loadScoreboards. renameTo
		// can return false, for example when the source file is missing; that is only logged.
		boolean success = file.renameTo(new File(this.plugin.getDataFolder() + sep + this.getScoreboardPath() + sep + name + ".disabled"));
		
		if(!success){
			this.plugin.getLogger().severe("Error removing scoreboard file from file system: " + name);
		}
	}
}
