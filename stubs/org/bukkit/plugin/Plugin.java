package org.bukkit.plugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import com.google.common.io.ByteStreams;

import org.bukkit.command.Command;

/**
 * Stand-in for a Bukkit plugin: its description, file, data folder, commands and enabled state.
 * On its own it stands in for another plugin that is only present, with nothing to do.
 */
public class Plugin {

	private PluginDescriptionFile description;
	private File file, dataFolder;
	private boolean enabled;
	private final List<Command> commands = new ArrayList<Command>();

	void init(PluginDescriptionFile description, File file, File dataFolder) {
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
		for (Map.Entry<String, List<String>> command : description.getCommands().entrySet()) {
			commands.add(new Command(command.getKey(), command.getValue()));
		}
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<Command> getCommands() {
		return commands;
	}

	public Command getCommand(String name) {
		for (Command command : commands) if (command.getName().equalsIgnoreCase(name)) return command;
		return null;
	}

	/** Reads a file from the plugin's own jar or folder, never from another class loader. */
	public InputStream getResource(String name) throws IOException {
		// A missing entry throws IOException, whereas Bukkit's getResource returns null.
		return read(file, name);
	}

	static InputStream read(File file, String name) throws IOException {
		if (file.isDirectory()) return new FileInputStream(new File(file, name));
		try (ZipFile zip = new ZipFile(file)) {
			if (zip.getEntry(name) == null) throw new IOException(name + " not in " + file);
			return new ByteArrayInputStream(ByteStreams.toByteArray(zip.getInputStream(zip.getEntry(name))));
		}
	}

	/**
	 * Nothing here calls onLoad; Bukkit calls it when the plugin loads.
	 */
	public void onLoad() {
	}

	public void onEnable() {
	}
}
