/*
 * Loads the plugin built into target/classes as the server would. It checks that the plugin
 * enables, runs its commands and handles joins, and that a plugin.yml with a changed website or
 * authors line leaves it disabled.
 */
package me.ZalvaNex.Protect;

import static me.ZalvaNex.Protect.StandIn.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLoadTest {

	@TempDir
	File dir;

	@Test
	void enablesWithItsCommandsAndListeners() throws Exception {
		for (String version : new String[] { "1.12.2", "1.8" }) {
			// The property is set just before start and cleared right after, so no later server is
			// built with it.
			System.setProperty("mc.version", version);
			File folder = new File(dir, version);
			Server server = StandIn.start(folder, "");
			System.clearProperty("mc.version");
			assertTrue(server.getPluginManager().getPlugin("nProtect").isEnabled());
			server.console("registerstaff Steve 1234");
			assertTrue(said(server, "A senha da staff de §fSteve §afoi registrada."));
			server.join("Alex", "127.0.0.1", null);
			// Each join writes a userdata file named by the lower-case nick.
			assertTrue(StandIn.userdata(folder, "alex").getBoolean("Registrado"));
		}
	}

	@Test
	void changedWebsiteOrAuthorsLeaveItDisabled() throws Exception {
		String yml = new String(Files.readAllBytes(new File("target/classes/plugin.yml").toPath()), StandardCharsets.UTF_8);
		// Each copy changes one line; if the built plugin.yml lacked that exact text, replace
		// would leave the file unchanged.
		String[] tampered = { yml.replace("website: plugin-author.example", "website: other.example"),
				yml.replace("authors: [PluginAuthor]", "authors: [Someone]") };
		for (int i = 0; i < tampered.length; i++) {
			File copy = new File(dir, "copy" + i);
			File serverFolder = new File(dir, "server" + i);
			copy.mkdirs();
			Files.write(new File(copy, "plugin.yml").toPath(), tampered[i].getBytes(StandardCharsets.UTF_8));
			// config.yml is copied as well, so plugin.yml is the only difference.
			Files.copy(new File("target/classes/config.yml").toPath(), new File(copy, "config.yml").toPath());
			Server server = new Server(serverFolder);
			Plugin plugin = server.getPluginManager().loadPlugin(copy);
			server.getPluginManager().enablePlugin(plugin);

			assertFalse(plugin.isEnabled());
			// Even while disabled the plugin has written its config.yml, but registerstaff stays
			// unknown and a join writes no userdata.
			assertTrue(new File(serverFolder, StandIn.PLUGIN_FOLDER + "config.yml").exists());
			server.console("registerstaff Steve 1234");
			assertEquals("Unknown command: registerstaff Steve 1234", server.getConsoleLog().get(server.getConsoleLog().size() - 1));
			server.join("Alex", "127.0.0.1", null);
			assertFalse(new File(serverFolder, StandIn.PLUGIN_FOLDER + "userdata/alex.yml").exists());
		}
	}
}
