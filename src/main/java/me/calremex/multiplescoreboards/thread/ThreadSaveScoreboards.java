package me.calremex.multiplescoreboards.thread;

import me.calremex.multiplescoreboards.customscoreboard.CustomScoreboardManager;

public class ThreadSaveScoreboards extends Thread {

    private final CustomScoreboardManager customScoreboardManager;

    public ThreadSaveScoreboards(CustomScoreboardManager customScoreboardManager) {
	this.customScoreboardManager = customScoreboardManager;
    }

    @Override
    public void run() {
	// Saves once per run, not in a loop.
	customScoreboardManager.getDataSource().saveScoreboards();
	// Waits 90 seconds before the thread ends; an interrupt ends the wait early and is ignored.
	try {
	    Thread.sleep(90000);
	} catch (InterruptedException ex) {
	}
    }

    public void interruptThread() {
	this.interrupt();
    }
}
