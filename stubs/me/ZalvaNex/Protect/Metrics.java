package me.ZalvaNex.Protect;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for bStats' Metrics class: the served builds need a service id that this plugin does
 * not have, and report to a service not reachable here, so this one sends nothing.
 */
public class Metrics {

	public Metrics(JavaPlugin plugin) {
	}
}
