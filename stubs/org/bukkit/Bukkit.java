package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for Bukkit's static entry point: hands each call to the running stand-in Server.
 */
public final class Bukkit {

	private static Server server;

	/**
	 * Package-private, and it replaces any earlier server; Bukkit's public setServer refuses a
	 * second one.
	 */
	static void setServer(Server running) {
		server = running;
	}

	public static Server getServer() {
		return server;
	}

	public static String getVersion() {
		return server.getVersion();
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}
}
