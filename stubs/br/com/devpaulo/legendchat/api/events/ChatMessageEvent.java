package br.com.devpaulo.legendchat.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for Legendchat's chat event, fired by the stand-in server for a player's chat when a
 * chat plugin is present; the line goes out only if no handler cancels it.
 */
public class ChatMessageEvent extends Event {

	private final Player sender;

	public ChatMessageEvent(Player sender) {
		this.sender = sender;
	}

	public Player getSender() {
		return sender;
	}
}
