/*
 * Changes a staff member's login password by two paths. From the console, the first argument names
 * the player and the second is the new password, which is set directly with no old password
 * needed. A player using one of five aliases gives the current password and then the new one. The
 * current password must validate; a wrong one kicks the player or only warns, depending on
 * Config.KickIncorreta. Any other alias used by a player returns false.
 */
package me.ZalvaNex.Protect.commands;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChangePasswordStaff implements CommandExecutor
{
  public boolean onCommand(CommandSender sender, Command cmd, String lb, String[] args)
  {
    if (!(sender instanceof Player)) {
      if (args.length == 0) {
        sender.sendMessage(Main.getMsg("Uso-TrocarSenha").replace("%comando%", lb.toLowerCase()));
        return true;
      }if (args.length == 1) {
        sender.sendMessage(Main.getMsg("Uso-TrocarSenha").replace("%comando%", lb.toLowerCase()));
        return true;
      }if (args.length > 1) {
        UserData data = new UserData(args[0]);
        // Only staff records hold a hashed password, so players who are not staff are refused
        // before the password is read.
        if (!data.isStaff()) {
          sender.sendMessage("§cEste jogador deve ser um staffer.");
          return true;
        }
        if ((data.getSenhaStaff().equalsIgnoreCase("")) || (data.getSenhaStaff() == null)) {
          sender.sendMessage(Main.getMsg("JogadorNaoRegistrado").replace("%comando%", "/registerstaff"));
          return true;
        }

        data.setSenha(args[1]);
        sender.sendMessage(Main.getMsg("TrocouSenha").replace("%jogador%", args[0]));
        return true;
      }
      return true;
    }

    if ((lb.equalsIgnoreCase("trocarsenhastaff")) || (lb.equalsIgnoreCase("mudarsenhastaff")) || (lb.equalsIgnoreCase("changepassstaff")) || (lb.equalsIgnoreCase("changepasswordstaff")) || (lb.equalsIgnoreCase("alterarsenhastaff"))) {
      Player p = (Player)sender;
      if (args.length == 0) {
        p.sendMessage(Main.getMsg("Uso-TrocarSenha2").replace("%comando%", lb.toLowerCase()));
        return true;
      }if (args.length == 1) {
        p.sendMessage(Main.getMsg("Uso-TrocarSenha2").replace("%comando%", lb.toLowerCase()));
        return true;
      }if (args.length > 1) {
        UserData data = new UserData(p.getName());
        if (!data.isStaff()) {
          p.sendMessage(Main.getMsg("Sem-Permissao"));
          return true;
        }
        String senha_atual = args[0];
        String senha_nova = args[1];
        if ((data.getSenhaStaff().equalsIgnoreCase("")) || (data.getSenhaStaff() == null)) {
          sender.sendMessage(Main.getMsg("JogadorNaoRegistrado2").replace("%comando%", lb.toLowerCase()));
          return true;
        }
        // validPassword hashes the typed password again with the stored salt, so the check passes
        // only when it matches the hash in the file.
        if (!data.validPassword(senha_atual)) {
          if (Main.m.getConfig().getBoolean("Config.KickIncorreta")) {
            p.kickPlayer(Main.getMsg("SenhaInvalida"));
          } else {
            p.sendMessage(Main.getMsg("SenhaInvalida"));
          }
          return true;
        }
        // Comparing the typed strings stops the new password from equalling the current one, which
        // has just been proved correct.
        if (senha_atual.equals(senha_nova))
        {
          sender.sendMessage(Main.getMsg("SenhaIdentica"));
          return true;
        }
        data.setSenha(args[1]);
        sender.sendMessage(Main.getMsg("TrocouSenha2"));
        TitleAPI.sendTitle(p, 0, 2, 2, Main.getMsg("LoginStaff-Title"), "§fVocê trocou sua senha com sucesso.");
        return true;
      }
    }
    return false;
  }
}
