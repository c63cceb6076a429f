package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Stand-in for Bukkit's BlockPlaceEvent, with no block.
 */
public class BlockPlaceEvent extends PlayerEvent {

	public BlockPlaceEvent(Player player) {
		super(player);
	}
}
