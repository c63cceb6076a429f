/*
 * Listens for the same LegendChat ChatMessageEvent as LegendChatListeners and applies the same
 * rule: once the active login plugin reports the sender as logged in, staff without a
 * LoginStaffAPI login get their message cancelled and receive the "FalarPrecisa" text.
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

public class UltimateChatListeners implements Listener {

	@EventHandler
	public void onLogar(ChatMessageEvent e) {
		UserData data = new UserData(e.getSender().getName());

		// Se não tiver logado no NLogin ...
		if (Main.loginplugin == Main.LoginPlugin.NLOGIN && !UserAPI.getInstance().estaLogado(e.getSender()))
			return;

		// Ou se tiver usando AuthMe e não tiver logado ...
		if (Main.loginplugin == Main.LoginPlugin.AUTHME && !AuthMeApi.getInstance().isAuthenticated(e.getSender()))
			return;

		// The event is cancelled only for staff; every other sender passes through untouched.
		if (!LoginStaffAPI.getInstance().estaLogado(e.getSender()) && data.isStaff()) {
			e.setCancelled(true);
			e.getSender().sendMessage(Main.getMsg("FalarPrecisa"));
			return;
		}

	}
}
