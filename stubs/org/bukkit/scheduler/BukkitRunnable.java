package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's runnable task, run on the stand-in server's tick clock.
 */
public abstract class BukkitRunnable implements Runnable {

	private long period;
	private boolean cancelled;

	public void runTaskLater(Plugin plugin, long delay) {
		runTaskTimer(plugin, delay, 0);
	}

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		this.period = period;
		// Scheduling twice is not rejected, unlike Bukkit.
		Bukkit.getServer().schedule(this, delay);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Ticks between runs; 0 runs once. */
	public long getPeriod() {
		return period;
	}
}
