/*
 * Schedules a single in-game update notice for one player. After 200 ticks (10 s), and only if the
 * player has nprotect.update and `Updater` reports an update, it shows a title and a line
 * comparing the installed and latest versions. It also sends clickable text that runs "nprotect
 * update" and plays a sound. If either check fails at that moment, nothing is shown and the task
 * does not run again.
 */
package me.ZalvaNex.Protect.Updater;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.ChatClicavel;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MensagemTask {
	
	public static void startTask(Player p) {
		new BukkitRunnable() {
			public void run() {
				if (p.hasPermission("nprotect.update")) {
					if (Updater.getInstance().isUpdateAvailable()) {
						TitleAPI.sendTitle(p, 0, 2, 2, "§e§lATUALIZAÇÃO:", "§eNovo update disponível.");
						p.sendMessage("");
						// The latest version is whatever `checkForUpdate` last cached in
						// `Updater`.
						p.sendMessage("§eUma nova versão do nProtect está disponível (" + Main.m.getDescription().getVersion() + " »» " + Updater.getInstance().getLatestVersion() + ")");
						TextComponent text = new TextComponent("§7Para atualizar automaticamente §aclique aqui §7ou use o comando §f'/nprotect'§7.");
						// The hover text and the command are attached to the component before it
						// is sent on the next line.
						ChatClicavel.ComandoCMause(text, "§eClique aqui para atualizar o nProtect automaticamente.", "nprotect update");
						p.spigot().sendMessage(text);
						p.sendMessage("");
						p.playSound(p.getLocation(), Sound.LEVEL_UP, 15, 1);
						this.cancel();
					}
				}
			}
		}.runTaskLater(Main.m, 200);
	}
}
