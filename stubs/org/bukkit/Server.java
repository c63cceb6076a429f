package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Stand-in for a Minecraft server (1.12.2, or the version in the system property mc.version), not
 * the real one: players, plugins, commands, a tick clock that moves only when told, and a console
 * to drive it all. The other plugins the code talks to (AuthMe, nLogin, Legendchat, UltimateChat,
 * MaxBans, NickUC-Updater) are present only when named at the start; a login plugin among them
 * remembers who logged in through it until they quit, and a chat plugin fires its
 * ChatMessageEvent for each chat line.
 */
public class Server {

	private final PluginManager pluginManager;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();
	private final Set<String> loggedIn = new HashSet<String>();
	private final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<BukkitRunnable, Long>();
	private final List<String> consoleLog = new ArrayList<String>();
	private long tick;

	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			consoleLog.add(message);
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			// Grants every permission, whereas Bukkit's console, as an op, is still refused
			// permissions that default to false.
			return true;
		}
	};

	public Server(File folder) {
		pluginManager = new PluginManager(new File(folder, "plugins"));
		Bukkit.setServer(this);
	}

	public String getVersion() {
		return "stand-in (MC: " + System.getProperty("mc.version", "1.12.2") + ")";
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** What the console was told, for tests. */
	public List<String> getConsoleLog() {
		return consoleLog;
	}

	public Collection<Player> getOnlinePlayers() {
		// Returns a copy taken now; Bukkit gives a live, unmodifiable view of the players.
		return new ArrayList<Player>(players.values());
	}

	public Player getPlayerExact(String name) {
		for (Player player : players.values()) if (player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public void op(String name) {
		ops.add(name.toLowerCase());
	}

	/** Makes another plugin present, enabled, with nothing in it but its name and version. */
	public Plugin addPlugin(String name, String version) {
		Plugin plugin = new Plugin();
		pluginManager.addPlugin(plugin, new PluginDescriptionFile(name, version, Plugin.class.getName()), null);
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** Runs the plugin command whose name or alias is the first word; any other line is unknown. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		for (Plugin plugin : pluginManager.getPlugins()) {
			for (Command command : plugin.getCommands()) {
				if (plugin.isEnabled() && command.getExecutor() != null && command.matches(words[0])) {
					return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				}
			}
		}
		sender.sendMessage("Unknown command: " + commandLine);
		return false;
	}

	public void schedule(BukkitRunnable task, long delay) {
		tasks.put(task, tick + Math.max(delay, 1));
	}

	/** Moves the clock on; each task due at a tick runs then, in the order it was scheduled. */
	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			tick++;
			for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks.keySet())) {
				Long due = tasks.get(task);
				if (due == null || due > tick) continue;
				if (!task.isCancelled()) task.run();
				if (task.isCancelled() || task.getPeriod() <= 0) tasks.remove(task);
				else tasks.put(task, tick + task.getPeriod());
			}
		}
	}

	/** Connects a player: pre-login, login, join; a refusal or kick at a step ends it there. */
	public Player join(String name, String ip, UUID uuid) {
		if (uuid == null) uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		Player player = new Player(name, uuid, new InetSocketAddress(ip, 25565));
		AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, player.getAddress().getAddress());
		pluginManager.callEvent(preLogin);
		if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) player.disconnect(preLogin.getKickMessage());
		if (player.isGone()) return player;
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) player.disconnect(login.getKickMessage());
		if (player.isGone()) return player;
		players.put(name, player);
		player.setOnline(true);
		System.out.println(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		if (!player.isOnline()) return;
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
		loggedIn.remove(player.getName());
		player.setOnline(false);
		System.out.println(player.getName() + " left the game");
	}

	/** A line starting with "/" is a command; any other line goes to everyone unless cancelled. */
	public void chat(Player player, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) dispatchCommand(player, text.substring(1));
			return;
		}
		Event event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled() && (pluginManager.getPlugin("Legendchat") != null || pluginManager.getPlugin("UltimateChat") != null)) {
			event = new br.com.devpaulo.legendchat.api.events.ChatMessageEvent(player);
			pluginManager.callEvent(event);
		}
		if (!event.isCancelled()) for (Player online : getOnlinePlayers()) online.sendMessage("<" + player.getName() + "> " + text);
	}

	/** Tries to walk one block on; a handler may cancel it or teleport the player elsewhere. */
	public void move(Player player) {
		Location from = player.getLocation();
		PlayerMoveEvent event = new PlayerMoveEvent(player, from.add(0, 0, 0), from.add(1, 0, 0));
		pluginManager.callEvent(event);
		if (!event.isCancelled() && player.getLocation() == from) player.teleport(event.getTo());
		System.out.println("[" + player.getName() + "] at " + player.getLocation());
	}

	/** Fires a drop, place or break event and says whether it went through. */
	public boolean act(Player player, String action) {
		Event event = action.equals("drop") ? new PlayerDropItemEvent(player)
				: action.equals("place") ? new BlockPlaceEvent(player) : new BlockBreakEvent(player);
		pluginManager.callEvent(event);
		System.out.println("[" + player.getName() + "] " + action + (event.isCancelled() ? " cancelled" : " done"));
		return !event.isCancelled();
	}

	/** A login through the login plugin present, which then fires its own event. */
	public void login(Player player, boolean register) {
		loggedIn.add(player.getName());
		if (pluginManager.getPlugin("nLogin") != null) {
			pluginManager.callEvent(register ? new API.RegisterEvent(player) : new API.LoginEvent(player));
		}
		if (pluginManager.getPlugin("AuthMe") != null) pluginManager.callEvent(new fr.xephi.authme.events.LoginEvent(player));
	}

	public boolean isLoggedIn(Player player) {
		return loggedIn.contains(player.getName());
	}

	/** One console line, as the README lists them. */
	public void console(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? getPlayerExact(words[1]) : null;
		switch (words[0]) {
			case "join":
				join(words[1], words.length > 2 ? words[2] : "127.0.0.1", words.length > 3 ? UUID.fromString(words[3]) : null);
				return;
			case "op":
				op(words[1]);
				return;
			case "wait":
				tick(Long.parseLong(words[1]));
				return;
			case "":
				return;
			case "quit": case "chat": case "move": case "drop": case "place": case "break": case "login": case "register":
				if (player == null) {
					System.out.println("No player online named " + (words.length > 1 ? words[1] : ""));
					return;
				}
				break;
			default:
				dispatchCommand(console, line);
				return;
		}
		if (words[0].equals("quit")) quit(player);
		else if (words[0].equals("chat")) chat(player, line.trim().split(" +", 3)[2]);
		else if (words[0].equals("move")) move(player);
		else if (words[0].startsWith("log") || words[0].equals("register")) login(player, words[0].equals("register"));
		else act(player, words[0]);
	}

	/** Arguments: the server folder, then the other plugins present (Name or Name:version). */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		for (String other : Arrays.copyOfRange(args, 1, args.length)) {
			String[] named = other.split(":", 2);
			server.addPlugin(named[0], named.length > 1 ? named[1] : "stand-in");
		}
		File[] jars = new File(args[0], "plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		List<Plugin> loaded = new ArrayList<Plugin>();
		if (jars != null) for (File jar : jars) loaded.add(server.pluginManager.loadPlugin(jar));
		for (Plugin plugin : loaded) server.pluginManager.enablePlugin(plugin);
		System.out.println("Ready. join <name> [ip] [uuid], quit, chat <name> <text>, move, drop, place, break, op, login, register, wait <ticks>, stop; any other line is a console command.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.console(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
