/*
 * Guards joins in two stages. At pre-login, forbidden nicknames can be refused or reported to
 * alert holders. When nLogin is not loaded, a name that is already online is refused. At login,
 * user data is created if absent, and holders of the staff permission are marked as staff. Without
 * nLogin, a login whose name or UUID differs from the stored record is then rejected when those
 * protections are on.
 */
package me.ZalvaNex.Protect.listeners;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.UserData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;

public class Logar implements Listener {

	@EventHandler
	public void onLogar(PlayerLoginEvent e) {
		// Any exception in this block, including a null from a missing config string, turns into a
		// refusal with the Erro-Login message.
		try {
			UserData data = new UserData(e.getPlayer().getName());
			if (!data.estaRegistrado()) {
				data.cadastrar();
			}
			// The staff flag is only ever set here, never cleared.
			if (!data.isStaff()) {
				if (e.getPlayer().hasPermission(Main.getPerm("Staff-Permission"))) {
					data.setStaff(true);
				}
			}
			PluginManager pm = Bukkit.getPluginManager();
			// With nLogin loaded, staff marking still happens, but the nick and UUID checks are
			// skipped.
			if (pm.getPlugin("nLogin") != null)
				return;
			if (Main.m.getConfig().getBoolean("Proteger.ProtegerNick")) {
				String rn = data.getRealName();
				// The comparison is case-sensitive, so logging in as "steve" against a stored
				// "Steve" is refused.
				if (!rn.equals(e.getPlayer().getName())) {
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.m.getConfig().getString("NickKick").replace("&", "§")
							.replace("%nick_login%", e.getPlayer().getName()).replace("%nick_reg%", data.getRealName()));
					return;
				}
			}
			if (Main.m.getConfig().getBoolean("Proteger.ProtegerUUID")) {
				String uuid = data.getUUID();
				// The stored UUID string must equal the connecting player's UUID in standard text
				// form.
				if (!uuid.equals(e.getPlayer().getUniqueId().toString())) {
					e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.m.getConfig().getString("UUIDKick").replace("&", "§"));
					return;
				}
			}
		} catch (Exception ex) {
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.getMsg("Erro-Login"));
			return;
		}
	}

	@EventHandler
	public void onPreLogin(AsyncPlayerPreLoginEvent e) {
		PluginManager pm = Bukkit.getPluginManager();
		if (Main.m.getConfig().getBoolean("Proteger.ProibirNicks")) {
			for (String nick : Main.m.getConfig().getStringList("Proteger.NicksProibidos")) {
				// Matching ignores case, so "ADMIN" matches a listed "admin".
				if (e.getName().equalsIgnoreCase(nick.toLowerCase())) {
					if (Main.m.getConfig().getBoolean("Proteger.NicksKickar")) {
						// When NicksKickar is off, the connection is allowed, but alerts are still
						// sent.
						e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Main.m.getConfig().getString("Proteger.NicksKick").replace("&", "§"));
					}
					// The alert loop sits inside the nickname loop, so holders get one alert for
					// each list entry that matches.
					for (Player on : Bukkit.getOnlinePlayers()) {
						if (on.hasPermission("nprotect.alertanick")) {
							if (Main.m.getConfig().getBoolean("Proteger.NicksKickar")) {
								on.sendMessage("");
								on.sendMessage(" §7O jogador §f" + e.getName() + " §7("
										+ e.getAddress().getHostAddress() + ") " +  "foi kickado automaticamente.");
								on.sendMessage(" §7Este jogador está tentando acessar usando um nick proíbido.");
								on.sendMessage("");
							} else {
								on.sendMessage("");
								on.sendMessage(" §7O jogador §f" + e.getName() + " §7("
										+ e.getAddress().getHostAddress() + ") " +  "está conectando com um nick inválido.");
								on.sendMessage(" §7Nenhuma ação automática foi realizada.");
								on.sendMessage("");
							}
						}
					}
				}
			}

		}
		if (pm.getPlugin("nLogin") == null) {
			if (Main.m.getConfig().getBoolean("Proteger.ProtegerOnline")) {
				// Refuses the new connection when a player with that name is already online, which
				// keeps the existing session.
				Player player = Bukkit.getServer().getPlayerExact(e.getName().toLowerCase());
				if (player != null) {
					if (player.isOnline()) {
						e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Main.m.getConfig().getString("Proteger.OnlineKick").replace("&", "§"));
						return;
					}
				}
			}
		}
		
	}

}
