/*
 * Tracks which players have finished staff login by keeping their names in the shared
 * Status.logados collection. Each method has overloads that take either a Player or a name. No
 * state lives in the instance, so every new object from getInstance sees the same logins.
 */
package me.ZalvaNex.Protect.api;

import me.ZalvaNex.Protect.localapi.Status;

import org.bukkit.entity.Player;

public class LoginStaffAPI
{
  private static LoginStaffAPI loginstaff;

  public static LoginStaffAPI getInstance()
  {
    loginstaff = new LoginStaffAPI();
    return loginstaff;
  }

  public void logarUsuário(Player player) {
    // The contains check keeps the same name from being added twice.
    if (!Status.logados.contains(player.getName()))
      Status.logados.add(player.getName());
  }

  public void logarUsuário(String player)
  {
    if (!Status.logados.contains(player))
      Status.logados.add(player);
  }

  public void deslogarUsuário(Player player)
  {
    if (Status.logados.contains(player.getName()))
      Status.logados.remove(player.getName());
  }

  public void deslogarUsuário(String player)
  {
    if (Status.logados.contains(player))
      Status.logados.remove(player);
  }

  public boolean estaLogado(Player player)
  {
    if (Status.logados.contains(player.getName())) {
      return true;
    }
    return false;
  }

  public boolean estaLogado(String player)
  {
    if (Status.logados.contains(player)) {
      return true;
    }
    return false;
  }
}
