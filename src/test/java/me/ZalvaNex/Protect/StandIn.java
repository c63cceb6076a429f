package me.ZalvaNex.Protect;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Starts the stand-in server with the plugin from target/classes, as the server itself loads it.
 */
final class StandIn {

	static final String PLUGIN_FOLDER = "plugins/nProtect/";

	/**
	 * others: the other plugins present, as Name or Name:version; settings: config.yml paths and their values. The
	 * update address points at a closed local port unless a setting says otherwise.
	 */
	static Server start(File folder, String others, Object... settings) throws Exception {
		Server server = new Server(folder);
		// Names are split on spaces; "" yields one empty name, which is skipped below.
		for (String other : others.split(" ")) {
			// Limit 2 keeps any further ':' inside the version.
			String[] named = other.split(":", 2);
			if (!other.isEmpty()) server.addPlugin(named[0], named.length > 1 ? named[1] : "stand-in");
		}
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
		// Port 1 refuses connections, so the update check fails fast. The settings below can
		// override it.
		config.set("Config.Spiget", "http://127.0.0.1:1/");
		// Settings come in path, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2) config.set((String) settings[i], settings[i + 1]);
		config.save(new File(folder, PLUGIN_FOLDER + "config.yml"));
		server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File("target/classes")));
		return server;
	}

	static YamlConfiguration userdata(File folder, String name) {
		// name must be the lowercased nick, which the plugin files accounts under.
		return YamlConfiguration.loadConfiguration(new File(folder, PLUGIN_FOLDER + "userdata/" + name + ".yml"));
	}

	static long count(Iterable<String> received, String text) {
		long count = 0;
		// This counts messages containing text, not occurrences within one message.
		for (String message : received) if (message.contains(text)) count++;
		return count;
	}

	static boolean got(Player player, String text) {
		return count(player.getReceived(), text) > 0;
	}

	static boolean said(Server server, String text) {
		return count(server.getConsoleLog(), text) > 0;
	}
}
