/*
 * Starts the plugin when the server enables it. It reads the Minecraft version out of the server
 * version string and stores this instance in the static field `m`, which `getPerm`, `getMsg` and
 * the updater read. It writes the default config if the file is missing. Only when
 * `Config.Ativado` is true does it go on to detect the login and chat plugins, register the
 * matching listeners and bind four commands. It then may start a repeating staff check and runs
 * the update check.
 */
package me.ZalvaNex.Protect;

import java.io.File;

import me.ZalvaNex.Protect.Updater.Updater;
import me.ZalvaNex.Protect.api.ChecarAutenticidade;
import me.ZalvaNex.Protect.api.LoginStaffAPI;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.commands.ChangePasswordStaff;
import me.ZalvaNex.Protect.commands.LoginStaff;
import me.ZalvaNex.Protect.commands.RegisterStaff;
import me.ZalvaNex.Protect.commands.nProtect;
import me.ZalvaNex.Protect.hooks.AuthMeListeners;
import me.ZalvaNex.Protect.hooks.LegendChatListeners;
import me.ZalvaNex.Protect.hooks.UltimateChatListeners;
import me.ZalvaNex.Protect.hooks.nLoginListeners;
import me.ZalvaNex.Protect.listeners.CommandVerification;
import me.ZalvaNex.Protect.listeners.Listeners;
import me.ZalvaNex.Protect.listeners.Logar;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {

	// Singleton do plugin
	public static Main m;
	
	// Versão do servidor
	public static String spigot_ver;
	public static LoginPlugin loginplugin;
	public static ChatPlugin chatplugin;
	public static boolean versao18;
	
	// Plugins que serão usados ou não
	public static enum ChatPlugin {
		LEGENDCHAT, ULTIMATECHAT, NÃO_ENCONTRADO
	}
	
	public static enum LoginPlugin {
		AUTHME, NLOGIN, NÃO_ENCONTRADO
	}
	
	public static void console(String msg) {
		Bukkit.getConsoleSender().sendMessage(msg.replace("&", "§"));
	}
	
	public void onEnable() {
		// Pegar a versão do servidor
		String bukkitVersion = Bukkit.getVersion();
		// Keeps the text between "MC: " and the final character. For example, "git-Spigot (MC:
		// 1.8)" becomes "1.8".
		bukkitVersion = bukkitVersion.substring(bukkitVersion.indexOf("MC: ") + 4, bukkitVersion.length()-1);
				
		spigot_ver = bukkitVersion;
		
		m = this;
		
		setupMetrics();
		setupConfig();
		new ChecarAutenticidade(this, "nProtect");
		console("§6§lNPROTECT §6Este plugin e §agratuito§6. Nao e permitido a venda deste plugin.");
		console("§6§lNPROTECT §6Faca o download deste plugin em §fdownloads.example");
		
		// When disabled, nothing below runs: no listeners, commands, staff check or update check.
		if (getConfig().getBoolean("Config.Ativado")) {
			// Pegar a versão do servidor
			if (bukkitVersion.equals("1.8")) {
				// `Updater.checkForUpdate` reads this flag to pick which Gson package to use.
				versao18 = true;
			} else {
				versao18 = false;
			}
			// Detection must finish before the checks below, which register listeners only for the
			// plugins found.
			setupLoginPlugin();
			setupChatPlugin();
			regEvent(new Logar());
			regEvent(new Listeners());
			regEvent(new CommandVerification());
			// Verificar os plugins de login e chat para registrar os eventos
			if (loginplugin == LoginPlugin.NLOGIN) regEvent(new nLoginListeners());
			if (loginplugin == LoginPlugin.AUTHME) regEvent(new AuthMeListeners());
			if (chatplugin == ChatPlugin.LEGENDCHAT) regEvent(new LegendChatListeners());
			if (chatplugin == ChatPlugin.ULTIMATECHAT) regEvent(new UltimateChatListeners());
			
			// Comandos
			getCommand("loginstaff").setExecutor(new LoginStaff());
			getCommand("registerstaff").setExecutor(new RegisterStaff());
			getCommand("trocarsenhastaff").setExecutor(new ChangePasswordStaff());
			getCommand("nprotect").setExecutor(new nProtect());
			
			// Verificação periódica dos jogadores da staff
			if (!getConfig().getBoolean("Config.VerificacaoAoEntrar")) {
				// This runs only when `VerificacaoAoEntrar` is false. Each pass creates a record
				// for any online player without one. Players not yet marked as staff who hold the
				// staff permission are marked and passed to `deslogarUsuário`. The first run comes
				// after 60 ticks (3 s), then every `TempoVerificacao` seconds; for example, 30
				// gives 600 ticks.
				new BukkitRunnable() {
					public void run() {
						for (Player on : Bukkit.getOnlinePlayers()) {
							UserData data = new UserData(on.getName());
							if (!data.estaRegistrado()) {
								data.cadastrar();
							}
							if (!data.isStaff()) {
								if (on.hasPermission(getPerm("Staff-Permission"))) {
									data.setStaff(true);
									LoginStaffAPI.getInstance().deslogarUsuário(on);
								}
							}
						}
					}
				}.runTaskTimer(this, 60, getConfig().getInt("Config.TempoVerificacao")*20);
			}
			// Any exception from the check or the download is only printed, so enabling still
			// completes.
			try {
				Updater.getInstance().checkForUpdate();
				Updater.getInstance().baixarUpdater();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setupMetrics() {
		new Metrics(this);
	}
	
	/**
	 * When both login plugins are present, nLogin wins. An AuthMe whose version is exactly "1.0"
	 * is treated as no compatible plugin.
	 */
	private void setupLoginPlugin() {
		PluginManager pm = Bukkit.getPluginManager();
		if (pm.getPlugin("nLogin") != null) {
			loginplugin = LoginPlugin.NLOGIN;
		} else if (pm.getPlugin("AuthMe") != null) {
			if (!pm.getPlugin("AuthMe").getDescription().getVersion().equalsIgnoreCase("1.0")) {
				loginplugin = LoginPlugin.AUTHME;
			} else {
				loginplugin = LoginPlugin.NÃO_ENCONTRADO;
				console("Nenhum plugin compativel de login foi encontrado. Usando listeners comuns...");
			}
		} else {
			loginplugin = LoginPlugin.NÃO_ENCONTRADO;
			console("Nenhum plugin compativel de login foi encontrado. Usando listeners comuns...");
		}
	}
	
	/**
	 * When both chat plugins are present, Legendchat is the one chosen.
	 */
	private void setupChatPlugin() {
		PluginManager pm = Bukkit.getPluginManager();
		if (pm.getPlugin("Legendchat") != null) {
			chatplugin = ChatPlugin.LEGENDCHAT;
		} else if (pm.getPlugin("UltimateChat") != null) {
			chatplugin = ChatPlugin.ULTIMATECHAT;
		} else {
			chatplugin = ChatPlugin.NÃO_ENCONTRADO;
			console("Nenhum plugin compativel de chat foi encontrado. Usando listeners comuns...");
		}
	}
	
	/*
	 * Configs do plugin
	 */
	private void setupConfig() {
		File config = new File(this.getDataFolder(), "config.yml");
		// `saveDefaultConfig` is called only when the file is absent, so an existing config is
		// never replaced.
		if (!config.exists()) {
			this.saveDefaultConfig();
		}
	}
	
	/*
	 * Permissões e mensagens
	 */
	public static String getPerm(String path) {
		// The key is looked up under "Permissions." and must exist, or the `replace` call has a
		// null to work on.
		return m.getConfig().getString("Permissions." + path).replace("&", "§");
	}
	
	public static String getMsg(String path) {
		return m.getConfig().getString("Mensagens." + path).replace("&", "§");
	}
	
	private void regEvent(Listener listener) {
		Bukkit.getPluginManager().registerEvents(listener, this);
	}
}
