package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a connected player. All that reaches the player (messages, titles, sounds,
 * clickable text, a kick) is kept in getReceived() and printed as "[Name] ...".
 */
public class Player implements CommandSender {

	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	private final List<String> received = new ArrayList<String>();
	private Location location = new Location(0, 64, 0);
	private boolean online, gone;

	public Player(String name, UUID uuid, InetSocketAddress address) {
		this.name = name;
		this.uuid = uuid;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Always succeeds and fires no teleport event, unlike Bukkit.
	 */
	public boolean teleport(Location to) {
		location = to;
		return true;
	}

	/** As for a permission that defaults to op: granted to ops only. */
	public boolean hasPermission(String permission) {
		// Every permission acts as op-only here; Bukkit also grants permissions that default to
		// true, and those given by attachments.
		return Bukkit.getServer().isOp(name);
	}

	public boolean isOnline() {
		return online;
	}

	/** Set by the stand-in server; a player who goes offline is gone for good. */
	public void setOnline(boolean online) {
		this.online = online;
		gone |= !online;
	}

	public boolean isGone() {
		return gone;
	}

	public void sendMessage(String message) {
		show(message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		show("title: " + title + " | " + subtitle);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("sound: " + sound);
	}

	/** Ends the connection; a player still joining has none yet, so then nothing happens. */
	public void kickPlayer(String message) {
		if (online) disconnect(message);
	}

	/** Ends the connection, or refuses it while the player is still joining. */
	public void disconnect(String message) {
		if (gone) return;
		show("kicked: " + message);
		if (online) Bukkit.getServer().quit(this);
		gone = true;
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			show(component.toPlainText() + (component.getClickEvent() == null ? "" : " [click: " + component.getClickEvent().getValue() + "]"));
		}
	}

	public List<String> getReceived() {
		return received;
	}

	private void show(String message) {
		received.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
