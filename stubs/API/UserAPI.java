package API;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stand-in for nLogin's user API: a player is logged in once they logged in or registered through
 * the stand-in login plugin, until they quit.
 */
public class UserAPI {

	private static final UserAPI instance = new UserAPI();

	public static UserAPI getInstance() {
		return instance;
	}

	public boolean estaLogado(Player player) {
		return Bukkit.getServer().isLoggedIn(player);
	}
}
