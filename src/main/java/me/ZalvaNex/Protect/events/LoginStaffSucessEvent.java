/*
 * Defines a custom Bukkit event holding a player, a name and a password, each fixed at
 * construction and exposed through getters. Both handler-list methods return one static
 * HandlerList, which Bukkit needs in order to dispatch this event to its registered listeners.
 */
package me.ZalvaNex.Protect.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class LoginStaffSucessEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private String player_name;
    private String password;

    public LoginStaffSucessEvent(Player player, String player_name, String password) {
        this.player = player;
        this.player_name = player_name;
        this.password = password;
    }

    public Player getPlayer() {
        return player;
    }


    public String getPlayerName() {
        return player_name;
    }

    /**
     * Returns the constructor's password argument unchanged.
     */
    public String getSenha() {
        return password;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
