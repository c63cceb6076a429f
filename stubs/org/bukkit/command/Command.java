package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a command a plugin declares in its plugin.yml, with the executor it is given.
 */
public class Command {

	private final String name;
	private final List<String> aliases;
	private final Plugin plugin;
	private CommandExecutor executor;

	public Command(String name, List<String> aliases, Plugin plugin) {
		this.name = name;
		this.aliases = aliases;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}

	public boolean matches(String label) {
		return name.equalsIgnoreCase(label) || aliases.contains(label.toLowerCase());
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
