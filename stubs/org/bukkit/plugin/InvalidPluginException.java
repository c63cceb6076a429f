package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's InvalidPluginException.
 */
public class InvalidPluginException extends Exception {

	public InvalidPluginException(String message) {
		super(message);
	}
}
