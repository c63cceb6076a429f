package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin: the config.yml in the data folder, loaded once and kept.
 */
public class JavaPlugin extends Plugin {

	private FileConfiguration config;

	public FileConfiguration getConfig() {
		// Unlike Bukkit, no defaults from the jar are set.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		return config;
	}

	/** Copies the jar's config.yml to the data folder when it is not there. */
	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (file.exists()) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getResource("config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
