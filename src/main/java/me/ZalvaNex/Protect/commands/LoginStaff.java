/*
 * Handles the staff login command, for players only. Checks run in a fixed order: staff flag, an
 * existing password, not already logged in, then an argument. A correct password adds the player
 * to the shared login list, fires a success event, shows a title and saves the player's address. A
 * wrong one fires a kick event and then kicks or warns according to Config.KickIncorreta.
 */
package me.ZalvaNex.Protect.commands;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.LoginStaffAPI;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;
import me.ZalvaNex.Protect.events.LoginStaffKickEvent;
import me.ZalvaNex.Protect.events.LoginStaffSucessEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LoginStaff
  implements CommandExecutor
{
  public boolean onCommand(CommandSender sender, Command cmd, String lb, String[] args)
  {
    if (!(sender instanceof Player)) {
      sender.sendMessage(Main.getMsg("ComandoInGame"));
      return true;
    }

    if ((lb.equalsIgnoreCase("loginstaff")) || (lb.equalsIgnoreCase("logarstaff"))) {
      Player p = (Player)sender;
      UserData user = new UserData(p.getName());

      if (!user.isStaff()) {
        p.sendMessage(Main.getMsg("Sem-Permissao"));
        return true;
      }

      if ((user.getSenhaStaff().equalsIgnoreCase("")) || (user.getSenhaStaff() == null)) {
        p.sendMessage(Main.getMsg("Erro1"));
        return true;
      }

      // getInstance returns a new object each time, but the login state is shared, so this check
      // sees logins made elsewhere.
      if (LoginStaffAPI.getInstance().estaLogado(p)) {
        p.sendMessage(Main.getMsg("JaLogado"));
        return true;
      }

      if (args.length == 0) {
        p.sendMessage(Main.getMsg("Uso-LoginStaff").replace("%comando%", lb.toLowerCase()));
        return true;
      }
      if (args.length > 0) {
        String senha = args[0];
        if (user.validPassword(senha)) {
          LoginStaffAPI.getInstance().logarUsuário(p);
          Bukkit.getServer().getPluginManager().callEvent(new LoginStaffSucessEvent(p, p.getName(), senha));
          p.sendMessage(Main.getMsg("LogouSucesso"));
          TitleAPI.sendTitle(p, 0, 2, 2, Main.getMsg("LoginStaff-Title"), "§fVocê logou com sucesso.");
          // The address is saved only after a successful login, so isMesmoIP compares against the
          // last place this staff member logged in from.
          user.salvarIP(p.getAddress().getHostString());
          return true;
        }
        // The event is fired before the kick, while the player is still connected.
        Bukkit.getServer().getPluginManager().callEvent(new LoginStaffKickEvent(p, p.getName(), senha));
        if (Main.m.getConfig().getBoolean("Config.KickIncorreta")) {
          p.kickPlayer(Main.getMsg("SenhaInvalida"));
        } else {
          p.sendMessage(Main.getMsg("SenhaInvalida"));
        }
        return true;
      }
    }
    return false;
  }
}
