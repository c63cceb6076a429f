package me.ZalvaNex.Updater.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for NickUC-Updater's download manager: fetches a resource from the spiget address in
 * the named plugin's config.yml (Config.Spiget) into the plugins folder.
 */
public class DownloaderManager {

	private static final DownloaderManager instance = new DownloaderManager();

	public static DownloaderManager getInstance() {
		return instance;
	}

	public void update(String plugin, String file, String resource) throws IOException {
		JavaPlugin target = (JavaPlugin) Bukkit.getPluginManager().getPlugin(plugin);
		File jar = new File(target.getDataFolder().getParentFile(), file + ".jar");
		try (InputStream in = new URL(target.getConfig().getString("Config.Spiget") + resource + "/download").openStream()) {
			Files.copy(in, jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Bukkit.getConsoleSender().sendMessage("[NickUC-Updater] " + plugin + " baixado em " + jar + "; reinicie o servidor para usar.");
	}
}
