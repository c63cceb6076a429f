package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's InvalidDescriptionException.
 */
public class InvalidDescriptionException extends Exception {

	public InvalidDescriptionException(String message) {
		super(message);
	}
}
