package fr.xephi.authme.events;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Stand-in for AuthMe's login event, fired by the stand-in server when a player logs in through
 * AuthMe.
 */
public class LoginEvent extends PlayerEvent {

	public LoginEvent(Player player) {
		super(player);
	}
}
