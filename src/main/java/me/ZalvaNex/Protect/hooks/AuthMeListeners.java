/*
 * Responds to an AuthMe login by looking the player up in UserData. When the player is both staff
 * and registered, it sends the configured "Apos-Autenticar" message and, if Config.UsarTitle is
 * true, a title telling them to run /loginstaff. Unlike nLoginListeners, it does not check whether
 * the staff login has already been completed.
 */
package me.ZalvaNex.Protect.hooks;

import fr.xephi.authme.events.LoginEvent;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class AuthMeListeners implements Listener {

    @EventHandler
    public void onLogar(LoginEvent e) {
        UserData user = new UserData(e.getPlayer().getName());
        if (user.isStaff() && user.estaRegistrado()) {
            e.getPlayer().sendMessage(Main.getMsg("Apos-Autenticar"));

            if (Main.m.getConfig().getBoolean("Config.UsarTitle")) {
                TitleAPI.sendTitle(e.getPlayer(), 0, 2, 2, "§e§lLOGIN STAFF", "§fSe autentique usando /loginstaff <senha>");
            }
        }
    }

}
