/*
 * Drives the connection guards, the command blocking and the hooks into login and chat plugins.
 * Each test starts a server through StandIn.start with the plugins and config.yml settings it
 * needs. It then plays joins, chat, logins and ticks on that server and checks what the players
 * and the console received. got and said match substrings, so an expected text may be a fragment
 * of a longer message.
 */
package me.ZalvaNex.Protect;

import static me.ZalvaNex.Protect.StandIn.count;
import static me.ZalvaNex.Protect.StandIn.got;
import static me.ZalvaNex.Protect.StandIn.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuardsAndHooksTest {

	/**
	 * Fragments of the prompt sent to staff once their login plugin lets them in, and of the
	 * refusal given to staff who chat before /loginstaff.
	 */
	static final String APOS = "Agora faça o login da staff";
	static final String FALAR = "antes de falar";

	@TempDir
	File dir;

	@Test
	void connectionGuardsRefuseWrongCaseUuidForbiddenAndOnlineNames() throws Exception {
		// Steve joins and quits first so that the nick is on record with that exact case.
		Server server = StandIn.start(dir, "", "Proteger.NicksProibidos", Arrays.asList("Notch"));
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		server.quit(server.join("Steve", "127.0.0.1", null));

		Player refused = server.join("steve", "127.0.0.1", null);
		assertTrue(got(refused, "kicked: §cVoce entrou como §fsteve§c, mas este nick esta registrado como §fSteve§c."));
		// Alex never joined before, yet a random UUID given in place of null is refused.
		refused = server.join("Alex", "127.0.0.1", UUID.randomUUID());
		assertTrue(got(refused, "kicked: §cSua UUID nao corresponde a deste nick."));
		// The list holds Notch, so the match ignores case, and the online op is told both the nick
		// and the address.
		refused = server.join("NOTCH", "10.0.0.5", null);
		assertTrue(got(refused, "kicked: §cEste nick e proibido neste servidor."));
		assertTrue(got(admin, "O jogador §fNOTCH §7(10.0.0.5) foi kickado automaticamente."));
		server.join("Steve", "127.0.0.1", null);
		// STEVE breaks both the case rule and the online rule; the online-name message is the one
		// sent, and only Admin and Steve stay online.
		refused = server.join("STEVE", "127.0.0.1", null);
		assertTrue(got(refused, "kicked: §cJa existe um jogador online com este nick."));
		assertEquals(2, server.getOnlinePlayers().size());

		// A userdata file, named by the lower-case nick, that holds only Registrado makes the
		// account check fail, and the player is kicked with a generic error.
		YamlConfiguration broken = new YamlConfiguration();
		broken.set("Registrado", true);
		broken.save(new File(dir, StandIn.PLUGIN_FOLDER + "userdata/bob.yml"));
		refused = server.join("Bob", "127.0.0.1", null);
		assertTrue(got(refused, "kicked: §cOcorreu um erro ao verificar sua conta."));
		assertFalse(refused.isOnline());
	}

	@Test
	void withNLoginTheGuardsAreLeftToItAndForbiddenNicksOnlyAlertWithoutNicksKickar() throws Exception {
		// With nLogin present the case and UUID guards are skipped, and with NicksKickar off a
		// forbidden nick only alerts staff.
		Server server = StandIn.start(dir, "nLogin", "Proteger.NicksProibidos", Arrays.asList("Notch"), "Proteger.NicksKickar", false);
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		server.quit(server.join("Steve", "127.0.0.1", null));
		assertTrue(server.join("steve", "127.0.0.1", null).isOnline());
		assertTrue(server.join("Alex", "127.0.0.1", UUID.randomUUID()).isOnline());
		assertTrue(server.join("notch", "127.0.0.1", null).isOnline());
		assertTrue(got(admin, "O jogador §fnotch §7(127.0.0.1) está conectando com um nick inválido."));
	}

	@Test
	void commandBlockingCancelsPlugmanAndPunishesListedCommands() throws Exception {
		Server server = StandIn.start(dir, "MaxBans");
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		Player bob = server.join("Bob", "127.0.0.1", null);

		server.chat(bob, "/plugman unload NPROTECT");
		assertTrue(got(bob, "Você não pode mexer no plugin de segurança por aqui."));
		assertTrue(got(admin, "O jogador §fBob §7tentou desativar o sistema do nProtect."));
		assertFalse(got(bob, "Unknown command"));

		// Double slash and upper case still count as op: the line is cancelled, and the console
		// runs the immunity command and then the ban, as the last two log lines show.
		server.chat(bob, "//OP Bob");
		assertFalse(got(bob, "Unknown command"));
		assertEquals(Arrays.asList("Unknown command: immune Bob false", "Unknown command: ban Bob Tentativa de invasao"),
				server.getConsoleLog().subList(server.getConsoleLog().size() - 2, server.getConsoleLog().size()));
		server.chat(bob, "/opa");
		assertTrue(got(bob, "Unknown command: opa"));
	}

	@Test
	void blockedCommandsWaitForTheLoginPluginWhenPunicaoNaoLogadoIsOff() throws Exception {
		Server server = StandIn.start(dir, "AuthMe");
		Player bob = server.join("Bob", "127.0.0.1", null);
		// Before the AuthMe login the command passes through unpunished; after it, deop is
		// cancelled and punished.
		server.chat(bob, "/op Bob");
		assertTrue(got(bob, "Unknown command: op Bob"));
		assertFalse(said(server, "ban Bob"));
		server.login(bob, false);
		server.chat(bob, "/deop Bob");
		assertFalse(got(bob, "Unknown command: deop Bob"));
		assertTrue(said(server, "Unknown command: ban Bob Tentativa de invasao"));
	}

	@Test
	void authMeLoginPromptsStaffAndTheGateWaitsForIt() throws Exception {
		Server server = StandIn.start(dir, "AuthMe");
		server.op("Steve");
		Player steve = server.join("Steve", "127.0.0.1", null);
		// Before the AuthMe login the staff gate leaves chat alone; the login brings the prompt
		// and the title, and only then is chat refused.
		server.chat(steve, "oi");
		assertFalse(got(steve, FALAR));
		server.login(steve, false);
		assertTrue(got(steve, APOS));
		assertTrue(got(steve, "title: §e§lLOGIN STAFF | §fSe autentique usando /loginstaff <senha>"));
		server.chat(steve, "oi");
		assertTrue(got(steve, FALAR));
	}

	@Test
	void authMeVersion10CountsAsNoLoginPlugin() throws Exception {
		// Version 1.0 counts as no compatible login plugin, so the gate applies from the join and
		// a later login brings no prompt.
		Server server = StandIn.start(dir, "AuthMe:1.0");
		assertTrue(said(server, "Nenhum plugin compativel de login foi encontrado."));
		server.op("Steve");
		Player steve = server.join("Steve", "127.0.0.1", null);
		server.chat(steve, "oi");
		assertTrue(got(steve, FALAR));
		server.login(steve, false);
		assertFalse(got(steve, APOS));
	}

	@Test
	void nLoginPromptsAfterLoginOrRegisterOnlyStaffNotYetLoggedIn() throws Exception {
		// UsarTitle off keeps the prompt but drops the title, and a login after /loginstaff
		// prompts nothing.
		Server server = StandIn.start(dir, "nLogin", "Config.UsarTitle", false);
		server.op("Steve");
		Player steve = server.join("Steve", "127.0.0.1", null);
		server.login(steve, true);
		assertTrue(got(steve, APOS));
		assertFalse(got(steve, "title:"));
		server.chat(steve, "/loginstaff staff123");
		server.login(steve, false);
		assertEquals(1, count(steve.getReceived(), APOS));
	}

	@Test
	void chatPluginsCancelStaffChatThroughTheirOwnEvent() throws Exception {
		for (String chat : new String[] { "Legendchat", "UltimateChat" }) {
			Server server = StandIn.start(new File(dir, chat), chat, "Config.Auto-login", false);
			server.op("Steve");
			Player steve = server.join("Steve", "127.0.0.1", null);
			Player bob = server.join("Bob", "127.0.0.1", null);
			server.chat(steve, "oi");
			// A count of one shows that the refusal is sent once per chat line, and Bob sees
			// nothing until Steve logs in to the staff.
			assertEquals(1, count(steve.getReceived(), FALAR));
			assertFalse(got(bob, "<Steve> oi"));
			server.chat(steve, "/loginstaff staff123");
			server.chat(steve, "oi");
			assertTrue(got(bob, "<Steve> oi"));
		}
	}
}
