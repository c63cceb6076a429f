package fr.xephi.authme.api.v3;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stand-in for AuthMe's API: a player is authenticated once they logged in through the stand-in
 * login plugin, until they quit.
 */
public class AuthMeApi {

	private static final AuthMeApi instance = new AuthMeApi();

	public static AuthMeApi getInstance() {
		return instance;
	}

	public boolean isAuthenticated(Player player) {
		return Bukkit.getServer().isLoggedIn(player);
	}
}
