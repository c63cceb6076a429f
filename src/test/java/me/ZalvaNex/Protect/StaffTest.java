/*
 * Follows a staff account from detection to login. Ops become staffers and get a default password,
 * which they register and change from the console or in game under several aliases. They are held
 * in place until /loginstaff, log in automatically from a known address, and are kicked when they
 * take too long. Each test starts its own server in a fresh folder and reads the results from
 * userdata files and received messages.
 */
package me.ZalvaNex.Protect;

import static me.ZalvaNex.Protect.StandIn.got;
import static me.ZalvaNex.Protect.StandIn.said;
import static me.ZalvaNex.Protect.StandIn.userdata;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaffTest {

	/**
	 * Fragments of the login success message and the wrong-password message.
	 */
	static final String LOGGED = "logou na staff com sucesso";
	static final String INVALID = "Senha da staff incorreta";

	@TempDir
	File dir;

	@Test
	void staffFoundAtLoginGetsTheDefaultPasswordAndOtherStaffAreAlerted() throws Exception {
		Server server = StandIn.start(dir, "");
		server.op("Admin");
		server.op("Steve");
		Player admin = server.join("Admin", "127.0.0.1", null);
		Player steve = server.join("Steve", "127.0.0.1", null);

		// Steve was op'd before joining, so the join itself flags him as a staffer; the alert with
		// the click-to-ban command goes to other staff, not to him.
		assertTrue(userdata(dir, "steve").getBoolean("Staffer"));
		assertTrue(got(admin, "O jogador §fSteve §7recebeu a permissao da staff. [click: /ban Steve Tentativa de invasao]"));
		assertTrue(got(admin, "Clique nesta mensagem para bani-lo. [click: /ban Steve Tentativa de invasao]"));
		assertFalse(got(steve, "recebeu a permissao"));
		// No password was ever registered, so staff123 is the Config.Senha-Default from the
		// shipped config.yml.
		server.chat(steve, "/loginstaff staff123");
		assertTrue(got(steve, LOGGED));
	}

	@Test
	void blankDefaultPasswordFallsBackToTheBuiltInOne() throws Exception {
		// A blank Config.Senha-Default draws a console warning and is replaced by a built-in
		// password.
		Server server = StandIn.start(dir, "", "Config.Senha-Default", "");
		server.op("Steve");
		Player steve = server.join("Steve", "127.0.0.1", null);
		assertTrue(said(server, "Voce inseriu a senha default em branco"));
		server.chat(steve, "/loginstaff nprotectloginstaff");
		assertTrue(got(steve, LOGGED));
	}

	@Test
	void registerStaffFromConsoleAndFromPlayers() throws Exception {
		Server server = StandIn.start(dir, "");
		Player steve = server.join("Steve", "127.0.0.1", null);
		// The console form needs a player and a password; registrarstaff is the same command, and
		// a second registration is refused.
		server.console("registerstaff Steve");
		assertTrue(said(server, "Use registerstaff <jogador> <senha>."));
		server.console("registerstaff Steve 1234");
		assertTrue(said(server, "A senha da staff de §fSteve §afoi registrada."));
		server.console("registrarstaff Steve 9999");
		assertTrue(said(server, "Este jogador já tem senha. Use /mudarsenhastaff para trocá-la."));
		// Steve was never op'd, yet after the console registration /loginstaff accepts him.
		server.chat(steve, "/loginstaff 1234");
		assertTrue(got(steve, LOGGED));

		Player alex = server.join("Alex", "127.0.0.1", null);
		// The in-game form takes only the password and needs the staff permission, which Alex
		// lacks until he is op'd.
		server.chat(alex, "/registerstaff abcd");
		assertTrue(got(alex, "Você não tem permissão para isso."));
		server.op("Alex");
		server.chat(alex, "/registrarstaff");
		assertTrue(got(alex, "Use /registrarstaff <senha>."));
		server.chat(alex, "/registrarstaff abcd");
		assertTrue(got(alex, "Você registrou sua senha da staff."));
		assertTrue(got(alex, "title: §e§lLOGIN STAFF | §fVocê registrou com sucesso."));
		server.chat(alex, "/registerstaff efgh");
		assertTrue(got(alex, "Você já tem uma senha da staff."));
		server.chat(alex, "/loginstaff abcd");
		assertTrue(got(alex, LOGGED));
	}

	@Test
	void loginStaffRightAndWrongPasswordsAndWhoMayUseIt() throws Exception {
		// With KickIncorreta off, a wrong password only warns. The listener, registered under a
		// separate plugin, keeps only the events whose classes sit in the plugin's events package.
		Server server = StandIn.start(dir, "", "Config.KickIncorreta", false);
		List<Event> events = new ArrayList<Event>();
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void on(Event event) {
				if (event.getClass().getName().startsWith("me.ZalvaNex.Protect.events.")) events.add(event);
			}
		}, server.addPlugin("Outro", "1.0"));
		server.op("Steve");
		Player steve = server.join("Steve", "10.0.0.1", null);
		Player bob = server.join("Bob", "127.0.0.1", null);

		server.console("loginstaff staff123");
		assertTrue(said(server, "Este comando só pode ser usado in-game."));
		server.chat(bob, "/loginstaff staff123");
		assertTrue(got(bob, "Você não tem permissão para isso."));

		// The wrong-password event fires even though no kick follows, and no address is stored
		// until a right password is given.
		server.chat(steve, "/loginstaff errada");
		assertTrue(got(steve, INVALID));
		assertTrue(steve.isOnline());
		assertEquals("LoginStaffKickEvent Steve errada", describe(events.get(0)));
		assertFalse(userdata(dir, "steve").isSet("IP"));

		server.chat(steve, "/logarstaff staff123");
		assertTrue(got(steve, LOGGED));
		assertTrue(got(steve, "title: §e§lLOGIN STAFF | §fVocê logou com sucesso."));
		assertEquals("LoginStaffSucessEvent Steve staff123", describe(events.get(1)));
		assertEquals("10.0.0.1", userdata(dir, "steve").getString("IP"));
		server.chat(steve, "/loginstaff staff123");
		assertTrue(got(steve, "Você já está logado."));
	}

	/**
	 * Calls getPlayer and getSenha by reflection because the event classes are known here only by
	 * name; for example, the result reads LoginStaffKickEvent Steve errada.
	 */
	private static String describe(Event event) throws Exception {
		Player player = (Player) event.getClass().getMethod("getPlayer").invoke(event);
		return event.getClass().getSimpleName() + " " + player.getName() + " " + event.getClass().getMethod("getSenha").invoke(event);
	}

	@Test
	void wrongPasswordKicksWhenKickIncorreta() throws Exception {
		Server server = StandIn.start(dir, "");
		server.op("Steve");
		Player steve = server.join("Steve", "127.0.0.1", null);
		server.chat(steve, "/loginstaff staff123");
		// A wrong current password in the change command also kicks, and so does a wrong
		// /loginstaff after rejoining from a new address.
		server.chat(steve, "/trocarsenhastaff errada nova");
		assertTrue(got(steve, "kicked: §c" + INVALID));
		assertFalse(steve.isOnline());

		steve = server.join("Steve", "10.0.0.2", null);
		server.chat(steve, "/loginstaff errada");
		assertTrue(got(steve, "kicked: §c" + INVALID));
		assertFalse(steve.isOnline());
	}

	@Test
	void changePasswordFromConsoleAndFromStaff() throws Exception {
		// Auto-login is off, so each rejoin must type a password, which shows when the old one
		// stops working.
		Server server = StandIn.start(dir, "", "Config.KickIncorreta", false, "Config.Auto-login", false);
		server.op("Steve");
		Player steve = server.join("Steve", "127.0.0.1", null);
		server.join("Bob", "127.0.0.1", null);
		// The console form needs the player and the new password, and works only for staffers.
		server.console("trocarsenhastaff Steve");
		assertTrue(said(server, "Use trocarsenhastaff <jogador> <nova senha>."));
		server.console("trocarsenhastaff Bob nova");
		assertTrue(said(server, "Este jogador deve ser um staffer."));

		server.chat(steve, "/loginstaff staff123");
		// The in-game form takes the current password and then the new one, and an unchanged
		// password is refused; mudarsenhastaff, changepassstaff and alterarsenhastaff are aliases.
		server.chat(steve, "/mudarsenhastaff errada nova");
		assertTrue(got(steve, INVALID));
		server.chat(steve, "/changepassstaff staff123 staff123");
		assertTrue(got(steve, "A nova senha é igual à atual."));
		server.chat(steve, "/alterarsenhastaff staff123 nova");
		assertTrue(got(steve, "Você trocou sua senha da staff."));
		assertTrue(got(steve, "title: §e§lLOGIN STAFF | §fVocê trocou sua senha com sucesso."));

		server.quit(steve);
		steve = server.join("Steve", "127.0.0.1", null);
		server.chat(steve, "/loginstaff staff123");
		assertTrue(got(steve, INVALID));
		server.chat(steve, "/loginstaff nova");
		assertTrue(got(steve, LOGGED));

		// The console change replaces the password without asking for the old one.
		server.console("trocarsenhastaff Steve outra");
		assertTrue(said(server, "A senha da staff de §fSteve §afoi trocada."));
		server.quit(steve);
		steve = server.join("Steve", "127.0.0.1", null);
		server.chat(steve, "/loginstaff outra");
		assertTrue(got(steve, LOGGED));
	}

	@Test
	void staffAreHeldUntilLoginAndOthersNever() throws Exception {
		Server server = StandIn.start(dir, "");
		server.op("Steve");
		Player steve = server.join("Steve", "10.0.0.1", null);
		Player bob = server.join("Bob", "127.0.0.1", null);

		// Moving is refused for staff who have not logged in, so Steve stays at 0, 64, 0 while Bob
		// reaches x = 1; chat, commands, dropping, placing and breaking are refused as well.
		server.move(steve);
		assertEquals("0.0, 64.0, 0.0", steve.getLocation().toString());
		server.chat(steve, "oi");
		assertTrue(got(steve, "antes de falar"));
		assertFalse(got(bob, "<Steve> oi"));
		server.chat(steve, "/nprotect");
		assertTrue(got(steve, "antes de usar comandos"));
		assertFalse(got(steve, "NPROTECT"));
		for (String action : new String[] { "drop", "place", "break" }) assertFalse(server.act(steve, action));

		server.move(bob);
		assertEquals("1.0, 64.0, 0.0", bob.getLocation().toString());
		assertTrue(server.act(bob, "drop"));

		server.chat(steve, "/logarstaff staff123");
		assertTrue(got(steve, LOGGED));
		// After the staff login, the same move and actions go through.
		server.move(steve);
		assertEquals("1.0, 64.0, 0.0", steve.getLocation().toString());
		server.chat(steve, "oi");
		assertTrue(got(bob, "<Steve> oi"));
		for (String action : new String[] { "drop", "place", "break" }) assertTrue(server.act(steve, action));
	}

	@Test
	void autoLoginFromTheSameAddressAndKickAfter500TicksFromAnother() throws Exception {
		Server server = StandIn.start(dir, "");
		server.op("Steve");
		Player steve = server.join("Steve", "10.0.0.1", null);
		server.chat(steve, "/loginstaff staff123");
		server.quit(steve);

		steve = server.join("Steve", "10.0.0.1", null);
		assertTrue(got(steve, "Você foi logado automaticamente na staff."));
		server.chat(steve, "/loginstaff staff123");
		assertTrue(got(steve, "Você já está logado."));
		server.quit(steve);

		steve = server.join("Steve", "10.0.0.2", null);
		assertFalse(got(steve, "automaticamente"));
		server.chat(steve, "oi");
		assertTrue(got(steve, "antes de falar"));
		// From another address the timer runs: Steve is still online after 499 ticks and kicked on
		// the 500th, which is 25 seconds at 20 ticks a second.
		server.tick(499);
		assertTrue(steve.isOnline());
		server.tick(1);
		assertFalse(steve.isOnline());
		assertTrue(got(steve, "kicked: §cVocê demorou demais para fazer o login da staff."));
	}

	@Test
	void periodicCheckFlagsWhoGainedTheStaffPermission() throws Exception {
		// With TempoVerificacao at 10 the checks land on ticks 60 and 260, 200 apart, which is 10
		// seconds at 20 ticks each. Bob is flagged at 60, not 59, and Dan, op'd after tick 60, is
		// flagged at 260.
		Server server = StandIn.start(dir, "", "Config.TempoVerificacao", 10);
		server.op("Admin");
		Player admin = server.join("Admin", "127.0.0.1", null);
		Player bob = server.join("Bob", "127.0.0.1", null);
		server.op("Bob");
		server.tick(59);
		assertFalse(userdata(dir, "bob").getBoolean("Staffer"));
		server.tick(1);
		assertTrue(userdata(dir, "bob").getBoolean("Staffer"));
		assertTrue(got(admin, "O jogador §fBob §7recebeu a permissao da staff."));
		server.chat(bob, "oi");
		assertTrue(got(bob, "antes de falar"));

		Player dan = server.join("Dan", "127.0.0.1", null);
		server.op("Dan");
		server.tick(199);
		assertFalse(userdata(dir, "dan").getBoolean("Staffer"));
		server.tick(1);
		assertTrue(userdata(dir, "dan").getBoolean("Staffer"));
		assertTrue(got(admin, "O jogador §fDan §7recebeu a permissao da staff."));
		// The flagged player gets no alert himself.
		assertFalse(got(dan, "recebeu a permissao"));
	}

	@Test
	void noPeriodicCheckWhenVerificacaoAoEntrar() throws Exception {
		// With VerificacaoAoEntrar on there is no periodic check, so a player op'd after joining
		// is still not flagged after 1000 ticks.
		Server server = StandIn.start(dir, "", "Config.VerificacaoAoEntrar", true);
		server.join("Bob", "127.0.0.1", null);
		server.op("Bob");
		server.tick(1000);
		assertFalse(userdata(dir, "bob").getBoolean("Staffer"));
	}
}
