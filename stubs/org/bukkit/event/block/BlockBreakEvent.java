package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Stand-in for Bukkit's BlockBreakEvent, with no block.
 */
public class BlockBreakEvent extends PlayerEvent {

	public BlockBreakEvent(Player player) {
		super(player);
	}
}
