package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for a command a plugin declares in its plugin.yml, with the executor it is given.
 */
public class Command {

	private final String name;
	private final List<String> aliases;
	private CommandExecutor executor;

	public Command(String name, List<String> aliases) {
		this.name = name;
		this.aliases = aliases;
	}

	public String getName() {
		return name;
	}

	public boolean matches(String label) {
		return name.equalsIgnoreCase(label) || aliases.contains(label.toLowerCase());
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
