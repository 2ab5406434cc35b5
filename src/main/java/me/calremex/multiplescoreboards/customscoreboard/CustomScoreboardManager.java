package me.calremex.multiplescoreboards.customscoreboard;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import me.calremex.multiplescoreboards.MultipleScoreboards;
import me.calremex.multiplescoreboards.datasource.DataSource;
import me.calremex.multiplescoreboards.datasource.DataSourceFlatFile;

public class CustomScoreboardManager {
	
	private final MultipleScoreboards plugin;
	private final DataSource dataSource;
	
	private final Map<String, CustomScoreboard> scoreboards;

	public CustomScoreboardManager(MultipleScoreboards plugin) throws IllegalStateException{
		// Construction is only allowed while the plugin has no manager yet, which keeps it to one
		// manager per plugin.
		if(!(plugin.getCustomScoreboardManager() == null))
			throw new IllegalStateException("Operation not allowed at this point");
		this.plugin = plugin;
		this.dataSource = new DataSourceFlatFile(this.plugin, this);
		// LinkedHashMap keeps registration order, so saveScoreboards visits boards in the order
		// they were registered.
		this.scoreboards = Collections.synchronizedMap(new LinkedHashMap<String, CustomScoreboard>());
	}
	
	public synchronized DataSource getDataSource() {
		return this.dataSource;
	}
	
	/**
	 * Writes the empty board's file before it enters the map. A name already in use has its map
	 * entry replaced. The data source is locked first, as its own methods lock it before they call
	 * back into this manager.
	 */
	public CustomScoreboard registerNewScoreboard(String name) {
		CustomScoreboard cs;
		synchronized(this.dataSource) {
			cs = new CustomScoreboard(name);
			this.dataSource.saveScoreboard(cs);
			this.scoreboards.put(name, cs);
		}
		return cs;
	}
	
	public synchronized Map<String, CustomScoreboard> getCustomScoreboards() {
		synchronized(this.scoreboards) {
			// The view is live, so later registrations and removals appear in it.
			return Collections.unmodifiableMap(this.scoreboards);
		}	
	}
	
	public synchronized CustomScoreboard getCustomScoreboard(String scoreboardName) {
		synchronized(this.scoreboards) {
			return this.scoreboards.get(scoreboardName);
		}	
	}
	
	public boolean scoreboardExists(String scoreboardName) {
		synchronized(this.scoreboards) {
			return this.scoreboards.containsKey(scoreboardName);
		}
	}

	/**
	 * Unknown names are ignored. The data source's removal happens before the map entry is
	 * dropped.
	 */
	public void unregisterScoreboard(String name) {
		// The data source is locked first, as in registerNewScoreboard; removeScoreboard locks it
		// again, which works because Java monitors are reentrant.
		synchronized(this.dataSource) {
			if(this.scoreboardExists(name)) {
				this.dataSource.removeScoreboard(name);
				this.scoreboards.remove(name);
			}
		}
	}
}
