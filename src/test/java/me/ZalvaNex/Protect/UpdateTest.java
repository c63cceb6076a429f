/*
 * Exercises the update check and the /nprotect command against a local HTTP server. Each test
 * points Config.Spiget at that server and fills served with the bodies for the paths the plugin
 * requests. Resource 61412 is fetched into nProtect.jar and resource 60539 into nUpdater.jar, and
 * the running version reads as 1.0.
 */
package me.ZalvaNex.Protect;

import static me.ZalvaNex.Protect.StandIn.got;
import static me.ZalvaNex.Protect.StandIn.said;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTest {

	static final String NEW_VERSION = "Uma nova versao do nProtect esta disponivel.";

	@TempDir
	File dir;

	HttpServer spiget;
	/**
	 * Maps each path to its body; any path not in the map answers 404.
	 */
	Map<String, byte[]> served = new HashMap<String, byte[]>();

	@BeforeEach
	void serve() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reads back when the spiget
		// address is built.
		spiget = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		spiget.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 sends no body, which is what the 404 needs.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		spiget.start();
	}

	@AfterEach
	void stop() {
		spiget.stop(0);
	}

	Server start(File folder, String latest, String others) throws Exception {
		// A null latest leaves the path unserved, so the version check gets a 404.
		if (latest != null) served.put("/61412/versions/latest", ("{\"name\": \"" + latest + "\"}").getBytes(StandardCharsets.UTF_8));
		return StandIn.start(folder, others, "Config.Spiget", "http://127.0.0.1:" + spiget.getAddress().getPort() + "/");
	}

	@Test
	void updateCheckAtStartSaysWhetherANewVersionIsOut() throws Exception {
		// 2.0 announces a new version, 1.0 matches and stays silent, and an unserved version logs
		// that the check failed.
		assertTrue(said(start(new File(dir, "new"), "2.0", "NickUC-Updater"), NEW_VERSION));
		Server same = start(new File(dir, "same"), "1.0", "NickUC-Updater");
		assertFalse(said(same, NEW_VERSION));
		assertFalse(said(same, "Nao foi possivel"));
		served.clear();
		assertTrue(said(start(new File(dir, "none"), null, "NickUC-Updater"), "Nao foi possivel verificar a versao do plugin mais recente."));
	}

	@Test
	void updateNoticeReachesPlayersWithThePermission200TicksAfterJoining() throws Exception {
		Server server = start(dir, "2.0", "NickUC-Updater");
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		Player bob = server.join("Bob", "127.0.0.1", null);
		// The notice is due 200 ticks after the join; only the op receives it, with title, click
		// and sound, and Bob gets nothing at all.
		server.tick(199);
		assertFalse(got(admin, "ATUALIZAÇÃO"));
		server.tick(1);
		assertTrue(got(admin, "title: §e§lATUALIZAÇÃO: | §eNovo update disponível."));
		assertTrue(got(admin, "Uma nova versão do nProtect está disponível (1.0 »» 2.0)"));
		assertTrue(got(admin, "clique aqui §7ou use o comando §f'/nprotect'§7. [click: /nprotect update]"));
		assertTrue(got(admin, "sound: LEVEL_UP"));
		assertTrue(bob.getReceived().isEmpty());
	}

	@Test
	void nprotectDownloadsTheUpdaterAndTheUpdateAndRemovesAccounts() throws Exception {
		ByteArrayOutputStream updater = new ByteArrayOutputStream();
		// A jar holding only a plugin.yml named NickUC-Updater, so the server can load and enable
		// it after the download.
		try (ZipOutputStream zip = new ZipOutputStream(updater)) {
			zip.putNextEntry(new ZipEntry("plugin.yml"));
			zip.write("name: NickUC-Updater\nversion: '1.0'\nmain: org.bukkit.plugin.java.JavaPlugin\n".getBytes(StandardCharsets.UTF_8));
		}
		served.put("/60539/download", updater.toByteArray());
		served.put("/61412/download", "nova versao".getBytes(StandardCharsets.UTF_8));
		// No updater plugin is present, so start downloads nUpdater.jar and enables it.
		Server server = start(dir, "2.0", "");
		assertTrue(server.getPluginManager().getPlugin("NickUC-Updater").isEnabled());
		assertTrue(new File(dir, "plugins/nUpdater.jar").exists());

		server.console("nprotect");
		assertTrue(said(server, "Existe uma atualizacao disponivel. Use o comando in-game."));
		Player bob = server.join("Bob", "127.0.0.1", null);
		server.chat(bob, "/nprotect");
		assertTrue(got(bob, "Você não tem permissão para executar este comando."));
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		// Staff commands wait for /loginstaff, so Admin logs in before using /nprotect.
		server.chat(admin, "/loginstaff staff123");
		server.chat(admin, "/nprotect");
		assertTrue(got(admin, "/nprotect remove <jogador> §f- Remove um jogador da database."));
		server.chat(admin, "/nprotect desconhecido");
		assertTrue(got(admin, "Sub-comando inexistente. Use o comando /nprotect help para obter ajuda."));

		// remove matches BOB to bob.yml regardless of case and leaves other accounts in place.
		server.chat(admin, "/nprotect remove BOB");
		assertFalse(new File(dir, StandIn.PLUGIN_FOLDER + "userdata/bob.yml").exists());
		assertTrue(new File(dir, StandIn.PLUGIN_FOLDER + "userdata/admin.yml").exists());

		// update writes the served bytes over plugins/nProtect.jar.
		server.chat(admin, "/nprotect update");
		assertTrue(got(admin, "title: §e§lATUALIZAÇÃO: | §eAtualizando nProtect..."));
		assertArrayEquals(served.get("/61412/download"), Files.readAllBytes(new File(dir, "plugins/nProtect.jar").toPath()));
	}

	@Test
	void nprotectUpdateSaysUpToDateWhenTheVersionMatches() throws Exception {
		// With the served version equal to 1.0, the console and the update subcommand both report
		// no update, and no jar is written.
		Server server = start(dir, "1.0", "NickUC-Updater");
		server.console("nprotect");
		assertTrue(said(server, "Nao existe nenhuma atualizacao disponivel."));
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		server.chat(admin, "/loginstaff staff123");
		server.chat(admin, "/nprotect update");
		assertTrue(got(admin, "title: §e§lATUALIZAÇÃO: | §aPlugin está atualizado."));
		assertFalse(new File(dir, "plugins/nProtect.jar").exists());
	}
}
