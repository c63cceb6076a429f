/*
 * Prompts staff to run /loginstaff after nLogin reports a login or a registration. Both handlers
 * apply the same three checks through UserData and LoginStaffAPI, then send the "Apos-Autenticar"
 * message and, when Config.UsarTitle is true, a title as well.
 */
package me.ZalvaNex.Protect.hooks;

import API.LoginEvent;
import API.RegisterEvent;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.LoginStaffAPI;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class nLoginListeners implements Listener {

	@EventHandler
	public void onLogar(LoginEvent e) {
		UserData user = new UserData(e.getPlayerName());
		// All three checks must hold: a staff member who is registered in UserData but already
		// logged in through LoginStaffAPI gets no prompt, and neither does a non-staff player.
		if (user.isStaff() && user.estaRegistrado() && !LoginStaffAPI.getInstance().estaLogado(e.getPlayerName())) {
			e.getPlayer().sendMessage(Main.getMsg("Apos-Autenticar"));

			if (Main.m.getConfig().getBoolean("Config.UsarTitle")) {
				TitleAPI.sendTitle(e.getPlayer(), 0, 2, 2, "§e§lLOGIN STAFF", "§fSe autentique usando /loginstaff <senha>");
			}
		}
	}

	/**
	 * Uses the same checks as onLogar, so the prompt appears on registration only if UserData
	 * already marks the player as staff and as registered.
	 */
	@EventHandler
	public void onRegistrar(RegisterEvent e) {
		UserData user = new UserData(e.getPlayerName());
		if (user.isStaff() && user.estaRegistrado() && !LoginStaffAPI.getInstance().estaLogado(e.getPlayerName())) {
			e.getPlayer().sendMessage(Main.getMsg("Apos-Autenticar"));

			if (Main.m.getConfig().getBoolean("Config.UsarTitle")) {
				TitleAPI.sendTitle(e.getPlayer(), 0, 2, 2, "§e§lLOGIN STAFF", "§fSe autentique usando /loginstaff <senha>");
			}
		}
	}

}
