/*
 * Keeps staff accounts restricted until they log in through LoginStaffAPI: movement is reverted,
 * and chat, commands, drops and block changes are cancelled. On join, user data is registered if
 * absent. A staff member is logged out, may be auto-logged in when the address matches the stored
 * IP, and is kicked after a delay if still not logged in. The shared checked list caches names
 * already found allowed, so later events return at once. A name enters it the first time any
 * handler sees the player logged in or not staff, and leaves it on quit, together with
 * Status.logados.
 */
package me.ZalvaNex.Protect.listeners;

import API.UserAPI;

import fr.xephi.authme.api.v3.AuthMeApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.Updater.MensagemTask;
import me.ZalvaNex.Protect.api.LoginStaffAPI;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.localapi.Status;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners implements Listener {

    /**
     * Wrapped as a synchronized list because onFalar runs on the asynchronous chat thread, while
     * the other handlers run on the server thread.
     */
    public static List<String> checked = Collections.synchronizedList(new ArrayList<String>());

    @EventHandler
    public void onEntrar(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UserData data = new UserData(p.getName());
        MensagemTask.startTask(p);
        if (!data.estaRegistrado()) {
            data.cadastrar();
        }
        if (data.isStaff()) {
            // Staff always start a session logged out, so a previous staff login does not carry
            // over to a new join.
            LoginStaffAPI.getInstance().deslogarUsuário(p);
            // Auto-login needs both the Config.Auto-login flag and a match between the joining
            // address and the one UserData holds.
            if (Main.m.getConfig().getBoolean("Config.Auto-login") && data.isMesmoIP(p.getAddress().getHostString())) {
                LoginStaffAPI.getInstance().logarUsuário(e.getPlayer());
                e.getPlayer().sendMessage(Main.getMsg("Auto-Login"));
            }
            // Runs once, 500 ticks later (about 25 seconds at 20 ticks per second). It re-reads
            // the user data and kicks only when the player is still not logged in and the address
            // does not match.
            new BukkitRunnable() {
                public void run() {
                    UserData data = UserData.get(p.getName());
                    boolean mesmoIp = data.isMesmoIP(p.getAddress().getHostString());
                    if (!LoginStaffAPI.getInstance().estaLogado(p) && !mesmoIp) {
                        p.kickPlayer(Main.getMsg("DemorouLogar"));
                    }
                    this.cancel();
                }
            }.runTaskLater(Main.m, 500L);
        }
    }

    @EventHandler
    public void onMexer(PlayerMoveEvent e) {
        String n = e.getPlayer().getName();
        // Cached players skip the data lookup on every move.
        if (checked.contains(n)) return;
        UserData data = new UserData(e.getPlayer().getName());
        if (!LoginStaffAPI.getInstance().estaLogado(e.getPlayer()) && data.isStaff()) {
            // Teleporting back to the event's origin undoes the step instead of cancelling the
            // event.
            e.getPlayer().teleport(e.getFrom());
        } else {
            if (!checked.contains(n)) {
                checked.add(n);
            }
        }
    }

    @EventHandler
    public void onSair(PlayerQuitEvent e) {
        String n = e.getPlayer().getName();
        if (checked.contains(n)) checked.remove(n);
        if (Status.logados.contains(n)) Status.logados.remove(n);
    }

    @EventHandler
    public void onFalar(AsyncPlayerChatEvent e) {
        String n = e.getPlayer().getName();
        if (checked.contains(n)) return;
        // The chat restriction only runs when no chat plugin was detected; otherwise this handler
        // leaves chat alone.
        if (Main.chatplugin != Main.ChatPlugin.NÃO_ENCONTRADO) return;
        UserData data = new UserData(n);
        // A player not yet authenticated in nLogin or AuthMe is neither restricted nor cached, so
        // the check repeats on the next message.
        if (Main.loginplugin == Main.LoginPlugin.NLOGIN) {
            if (!UserAPI.getInstance().estaLogado(e.getPlayer())) {
                return;
            }
        }
        if (Main.loginplugin == Main.LoginPlugin.AUTHME) {
            if (!AuthMeApi.getInstance().isAuthenticated(e.getPlayer())) {
                return;
            }
        }
        if (!LoginStaffAPI.getInstance().estaLogado(e.getPlayer()) && data.isStaff()) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Main.getMsg("FalarPrecisa"));
        } else {
            if (!checked.contains(n)) {
                checked.add(n);
            }
        }
    }


    @EventHandler
    public void onComando(PlayerCommandPreprocessEvent e) {
        String n = e.getPlayer().getName();
        if (checked.contains(n)) return;
        UserData data = new UserData(n);
        if (Main.loginplugin == Main.LoginPlugin.NLOGIN) {
            if (!UserAPI.getInstance().estaLogado(e.getPlayer())) {
                return;
            }
        }
        if (Main.loginplugin == Main.LoginPlugin.AUTHME) {
            if (!AuthMeApi.getInstance().isAuthenticated(e.getPlayer())) {
                return;
            }
        }
        if (!LoginStaffAPI.getInstance().estaLogado(e.getPlayer()) && data.isStaff()) {
            // Only the label is compared. Login, registration and related commands stay usable, so
            // a restricted staff member can still log in.
            String cmd = e.getMessage().toLowerCase().split(" ")[0];
            // Any command outside this set is cancelled and answered with the ComandoPrecisa
            // message.
            if ((!cmd.equalsIgnoreCase("/login")) && (!cmd.equalsIgnoreCase("/logar")) &&
                    (!cmd.equalsIgnoreCase("/registrar")) && (!cmd.equalsIgnoreCase("/register")) &&
                    (!cmd.equalsIgnoreCase("/loginstaff")) && (!cmd.equalsIgnoreCase("/registerstaff")) &&
                    (!cmd.equalsIgnoreCase("/logarstaff")) && (!cmd.equalsIgnoreCase("/registrarstaff")) &&
                    (!cmd.equalsIgnoreCase("/twitter")) && (!cmd.equalsIgnoreCase("/pin")) &&
                    (!cmd.equalsIgnoreCase("/email")) && (!cmd.equalsIgnoreCase("/captcha"))) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(Main.getMsg("ComandoPrecisa"));
            }
        } else {
            // Caching happens only after the player has passed the login-plugin check and is
            // either logged in as staff or not staff.
            if (!checked.contains(n)) {
                checked.add(n);
            }
        }
    }

    /**
     * Unlike chat and commands, drops and block changes do not consult nLogin or AuthMe; only the
     * staff login state decides.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        String n = e.getPlayer().getName();
        if (checked.contains(n)) return;
        Player p = e.getPlayer();
        UserData data = new UserData(n);
        if (!LoginStaffAPI.getInstance().estaLogado(p) && data.isStaff()) {
            e.setCancelled(true);
        } else {
            if (!checked.contains(n)) {
                checked.add(n);
            }
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        String n = e.getPlayer().getName();
        // Same pattern as onDrop: cached names return early, and a restricted staff member's
        // placement is cancelled.
        if (checked.contains(n)) return;
        Player p = e.getPlayer();
        UserData data = new UserData(n);
        if (!LoginStaffAPI.getInstance().estaLogado(p) && data.isStaff()) {
            e.setCancelled(true);
        } else {
            if (!checked.contains(n)) {
                checked.add(n);
            }
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        String n = e.getPlayer().getName();
        // Same pattern for breaking blocks; an allowed player is cached so later breaks skip the
        // check.
        if (checked.contains(n)) return;
        Player p = e.getPlayer();
        UserData data = new UserData(p.getName());
        if (!LoginStaffAPI.getInstance().estaLogado(e.getPlayer()) && data.isStaff()) {
            e.setCancelled(true);
        } else {
            if (!checked.contains(n)) {
                checked.add(n);
            }
        }
    }

}
