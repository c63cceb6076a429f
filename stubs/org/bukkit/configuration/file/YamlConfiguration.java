package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration; a missing file loads empty.
 */
public class YamlConfiguration extends FileConfiguration {

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				// Malformed YAML throws out of here; Bukkit logs it and returns an empty
				// configuration.
				Object loaded = new Yaml().load(in);
				if (loaded instanceof Map) config.root = (Map<Object, Object>) loaded;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
