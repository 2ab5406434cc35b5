/*
 * Storage contract for custom scoreboards: load all or one by filename, save all or one, give the
 * storage path, remove by name.
 */
package me.calremex.multiplescoreboards.datasource;

import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboard;

public interface DataSource{

	public void loadScoreboards();
	public void loadScoreboard(String filename);
	
	public void saveScoreboards();
	public void saveScoreboard(CustomScoreboard customScoreboard);

	public String getScoreboardPath();
	
	public void removeScoreboard(String name);
}
