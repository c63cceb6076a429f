package API;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Stand-in for nLogin's RegisterEvent, fired by the stand-in server.
 */
public class RegisterEvent extends PlayerEvent {

	public RegisterEvent(Player player) {
		super(player);
	}

	public String getPlayerName() {
		return player.getName();
	}
}
