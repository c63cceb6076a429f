package org.bukkit.event;

/**
 * Stand-in for Bukkit's handler priorities, called lowest first.
 */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
