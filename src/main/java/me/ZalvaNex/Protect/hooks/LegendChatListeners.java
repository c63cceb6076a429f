/*
 * Cancels LegendChat messages from staff who are past the main login plugin but have not done
 * /loginstaff, and sends them the "FalarPrecisa" message. Players who have not finished the main
 * login are left for that plugin to handle.
 */
package me.ZalvaNex.Protect.hooks;

import API.UserAPI;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import fr.xephi.authme.api.v3.AuthMeApi;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.LoginStaffAPI;
import me.ZalvaNex.Protect.api.UserData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class LegendChatListeners implements Listener {

	/*
	 * Essa classe é necessária para cancelar o chat do player caso ele seja
	 * staff e não tenha feito /loginstaff.
	 */

	@EventHandler
	public void onLogar(ChatMessageEvent e) {
		UserData data = new UserData(e.getSender().getName());

		// At most one of these two early returns can apply, depending on Main.loginplugin; with
		// any other value both are skipped and the staff check runs directly.
		if (Main.loginplugin == Main.LoginPlugin.NLOGIN && !UserAPI.getInstance().estaLogado(e.getSender()))
			return;

		if (Main.loginplugin == Main.LoginPlugin.AUTHME && !AuthMeApi.getInstance().isAuthenticated(e.getSender()))
			return;

		// Both conditions must hold: a staff member already logged in through LoginStaffAPI, or a
		// non-staff player, chats normally.
		if (!LoginStaffAPI.getInstance().estaLogado(e.getSender()) && data.isStaff()) {
			e.setCancelled(true);
			e.getSender().sendMessage(Main.getMsg("FalarPrecisa"));
			return;
		}

	}
}
