package org.bukkit;

/**
 * Stand-in for Bukkit's sounds: the one the plugin plays.
 */
public enum Sound {
	LEVEL_UP
}
