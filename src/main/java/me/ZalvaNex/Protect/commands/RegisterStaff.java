/*
 * Registers a staff password, either from the console for a named player or by a player for
 * themselves. The console path takes a name and a password with no permission check, and it
 * refuses players who already have a password. The player path requires the staff permission node
 * and refuses a second registration. Both paths mark the record as staff and then store the chosen
 * password.
 */
package me.ZalvaNex.Protect.commands;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RegisterStaff
  implements CommandExecutor
{
  public boolean onCommand(CommandSender sender, Command cmd, String lb, String[] args)
  {
    if (!(sender instanceof Player)) {
      if (args.length == 0) {
        sender.sendMessage(Main.getMsg("Uso-RegisterStaff").replace("%comando%", lb.toLowerCase()));
        return true;
      }
      if (args.length == 1) {
        sender.sendMessage(Main.getMsg("Uso-RegisterStaff").replace("%comando%", lb.toLowerCase()));
        return true;
      }
      if (args.length > 1) {
        UserData data = new UserData(args[0]);
        // getSenhaStaff returns null for anyone who is not yet staff, so a first-time registration
        // passes this check.
        if ((data.getSenhaStaff() == null) || (data.getSenhaStaff().equalsIgnoreCase(""))) {
          // setStaff must come first because it writes a default password, which setSenha then
          // replaces. Reversing the two calls would leave the default password in place.
          data.setStaff(true);
          data.setSenha(args[1]);
          sender.sendMessage(Main.getMsg("RegistrouStaff").replace("%jogador%", args[0]));
          return true;
        }
        sender.sendMessage(Main.getMsg("JogadorJaRegistrado").replace("%comando%", "/mudarsenhastaff"));
        return true;
      }return true;
    }

    if ((lb.equalsIgnoreCase("registerstaff")) || (lb.equalsIgnoreCase("registrarstaff"))) {
      Player p = (Player)sender;
      if (args.length == 0) {
        p.sendMessage(Main.getMsg("Uso-RegisterStaff2").replace("%comando%", lb.toLowerCase()));
        return true;
      }if (args.length > 0) {
        UserData data = new UserData(p.getName());
        // The permission node is checked here instead of the stored staff flag, because that flag
        // is only set by this registration.
        if (!p.hasPermission(Main.getPerm("Staff-Permission"))) {
          p.sendMessage(Main.getMsg("Sem-Permissao"));
          return true;
        }
        if ((data.getSenhaStaff() != null) && (!data.getSenhaStaff().equalsIgnoreCase(""))) {
          p.sendMessage(Main.getMsg("JaRegistrou"));
          return true;
        }
        data.setStaff(true);
        data.setSenha(args[0]);
        sender.sendMessage(Main.getMsg("RegistrouStaff2"));
        TitleAPI.sendTitle(p, 0, 2, 2, Main.getMsg("LoginStaff-Title"), "§fVocê registrou com sucesso.");
        return true;
      }
    }
    return false;
  }
}
