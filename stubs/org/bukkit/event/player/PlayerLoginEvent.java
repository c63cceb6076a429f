package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerLoginEvent: a handler may refuse the login.
 */
public class PlayerLoginEvent extends PlayerEvent {

	public enum Result {
		/**
		 * Only two of Bukkit's five results.
		 */
		ALLOWED, KICK_OTHER
	}

	private Result result = Result.ALLOWED;
	private String message = "";

	public PlayerLoginEvent(Player player) {
		super(player);
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}

	public Result getResult() {
		return result;
	}

	public String getKickMessage() {
		return message;
	}
}
