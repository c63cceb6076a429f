package me.ZalvaNex.Protect.apis.titleapi;

import org.bukkit.entity.Player;

/**
 * Sends a title and subtitle to a player; the times are in ticks.
 */
public class TitleAPI {

	/**
	 * Player.sendTitle takes the two texts before the three times.
	 */
	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}
}
