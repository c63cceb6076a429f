/*
 * Screens every player command at the highest listener priority. A plugman command that mentions
 * nprotect is always cancelled, and every other online holder of the staff permission gets an
 * alert. Otherwise, when Config.BloquearCmd is on, commands in Config.ComandosBloqueados are
 * cancelled, and a configured ban command may run from the console.
 */
package me.ZalvaNex.Protect.listeners;

import API.UserAPI;

import fr.xephi.authme.api.v3.AuthMeApi;

import me.ZalvaNex.Protect.Main;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandVerification implements Listener {

	/**
	 * Every slash is removed, the text is lowercased, and then one slash is put back, so "/SetOp"
	 * and "//setop" both become "/setop" before the case-insensitive match against each configured
	 * entry. An empty list returns false.
	 */
	private boolean isComandoBlock(String cmd) {
		cmd = cmd.toLowerCase().replace("/", "");
		FileConfiguration config = Main.m.getConfig();
		cmd = "/" + cmd;
		for (String cmdlist : config.getStringList("Config.ComandosBloqueados")) {
			if (cmd.equalsIgnoreCase(cmdlist.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onComando(PlayerCommandPreprocessEvent e) {
		// Only the first space-separated token is the label; arguments are ignored when matching
		// the block list.
		String cmd = e.getMessage().toLowerCase().split(" ")[0];
		// The nprotect test searches the whole lowercased message, so "/plugman unload nProtect"
		// matches.
		if (cmd.startsWith("/plugman") && e.getMessage().toLowerCase().contains("nprotect")) {
			e.setCancelled(true);
			e.getPlayer().sendMessage("§cVocê não pode mexer no plugin de segurança por aqui.");
			for (Player on : Bukkit.getOnlinePlayers()) {
				// Reference comparison skips the player who typed the command.
				if (on == e.getPlayer()) {
					continue;
				}
				if (on.hasPermission(Main.getPerm("Staff-Permission"))) {
					on.sendMessage("");
					on.sendMessage(" §7O jogador §f" + e.getPlayer().getName() + " §7tentou desativar o sistema do nProtect.");
					on.sendMessage(" §7Uma medida de bloqueio automática foi realizada.");
					on.sendMessage("");
				}
			}

		} else if (Main.m.getConfig().getBoolean("Config.BloquearCmd")) {
			if (isComandoBlock(cmd)) {
				// With Config.PunicaoNaoLogado off, a player not yet authenticated in nLogin or
				// AuthMe returns early and the command goes through. When neither login plugin is
				// detected, this check is skipped and the command is blocked.
				if (!Main.m.getConfig().getBoolean("Config.PunicaoNaoLogado")) {
					if (Main.loginplugin == Main.LoginPlugin.NLOGIN) {
						if (!UserAPI.getInstance().estaLogado(e.getPlayer())) {
							return;
						}
					} else if (Main.loginplugin == Main.LoginPlugin.AUTHME) {
						if (!AuthMeApi.getInstance().isAuthenticated(e.getPlayer())) {
							return;
						}
					}
				}
				e.setCancelled(true);
				if (Main.m.getConfig().getBoolean("Config.ExecutarPunicao")) {
					// %jogador% in the configured command becomes the player's name.
					String cmdban = Main.m.getConfig().getString("Config.ComandoBan")
							.replace("%jogador%", e.getPlayer().getName());
					// When a MaxBans plugin is loaded, the console first runs "immune <name>
					// false", before the ban command is dispatched.
					if (Bukkit.getPluginManager().getPlugin("MaxBans") != null) {
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
								"immune " + e.getPlayer().getName() + " false");
					}
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdban);
				}
			}
		}
	}
}
