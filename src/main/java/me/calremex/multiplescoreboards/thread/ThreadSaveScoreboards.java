/*
 * Runs a background loop that calls saveScoreboards on the manager's data source, pausing between
 * calls, until the thread is interrupted.
 */
package me.calremex.multiplescoreboards.thread;

import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboardManager;

public class ThreadSaveScoreboards extends Thread {

    private final CustomScoreboardManager customScoreboardManager;

    public ThreadSaveScoreboards(CustomScoreboardManager customScoreboardManager) {
	this.customScoreboardManager = customScoreboardManager;
    }

    @Override
    public void run() {
	// Saves every board, then waits 90 seconds, and again; an interrupt ends the thread.
	while (true) {
	    customScoreboardManager.getDataSource().saveScoreboards();
	    try {
		Thread.sleep(90000);
	    } catch (InterruptedException ex) {
		return;
	    }
	}
    }

    /**
     * An interrupt sent during a save lets that save finish; the next sleep then throws at once
     * and run returns.
     */
    public void interruptThread() {
	this.interrupt();
    }
}
