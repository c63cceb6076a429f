package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's plugin.yml reader, with the entries the stand-in server and the plugin use.
 */
public class PluginDescriptionFile {

	private final Map<?, ?> yaml;

	public PluginDescriptionFile(InputStream in) throws InvalidDescriptionException {
		Object loaded = new Yaml().load(in);
		// Unlike Bukkit, a missing version is accepted and the name's characters are not checked.
		if (!(loaded instanceof Map) || ((Map<?, ?>) loaded).get("name") == null || ((Map<?, ?>) loaded).get("main") == null) {
			throw new InvalidDescriptionException("plugin.yml needs a name and a main");
		}
		yaml = (Map<?, ?>) loaded;
	}

	public PluginDescriptionFile(String name, String version, String main) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", name);
		map.put("version", version);
		map.put("main", main);
		yaml = map;
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public String getWebsite() {
		return yaml.get("website") == null ? null : String.valueOf(yaml.get("website"));
	}

	public List<String> getAuthors() {
		List<String> authors = new ArrayList<String>();
		// Only authors is read; Bukkit also puts a single author entry first.
		if (yaml.get("authors") instanceof List) for (Object author : (List<?>) yaml.get("authors")) authors.add(String.valueOf(author));
		return authors;
	}

	/** Each command's name with its aliases, lower-cased. */
	public Map<String, List<String>> getCommands() {
		Map<String, List<String>> commands = new LinkedHashMap<String, List<String>>();
		if (!(yaml.get("commands") instanceof Map)) return commands;
		for (Map.Entry<?, ?> command : ((Map<?, ?>) yaml.get("commands")).entrySet()) {
			List<String> aliases = new ArrayList<String>();
			Object entry = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("aliases") : null;
			// A single alias written as a plain string is dropped, where Bukkit's command loader
			// accepts it.
			if (entry instanceof List) for (Object alias : (List<?>) entry) aliases.add(String.valueOf(alias).toLowerCase());
			commands.put(String.valueOf(command.getKey()), aliases);
		}
		return commands;
	}
}
