package API;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Stand-in for nLogin's LoginEvent, fired by the stand-in server.
 */
public class LoginEvent extends PlayerEvent {

	public LoginEvent(Player player) {
		super(player);
	}

	public String getPlayerName() {
		return player.getName();
	}
}
