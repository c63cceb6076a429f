/*
 * Reads and writes one player's record in a YAML file under the plugin's userdata folder, named by
 * the lower-cased player name. The file is loaded once in the constructor, so each instance works
 * on its own snapshot. Each setter saves the whole configuration back at once. Staff passwords are
 * kept in the Senha key as a hash and a salt joined by a colon. getSenhaStaff, getSalt and
 * validPassword read that pair back.
 */
package me.ZalvaNex.Protect.api;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.ZalvaNex.Protect.Main;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class UserData
{
  private String player;
  private File file;
  private FileConfiguration config;
  private String uuid;

  public UserData(String player)
  {
    this.player = player;
    // Offline-mode UUID, derived from the player name
    this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(Charsets.UTF_8)).toString();
    // Lower-casing the name makes Steve and steve share one file, while Realname keeps the
    // original spelling.
    this.file = new File(Main.m.getDataFolder() + "/userdata", player.toLowerCase() + ".yml");
    this.config = YamlConfiguration.loadConfiguration(this.file);
  }

  public static UserData get(String player) {
    return new UserData(player);
  }

  public boolean estaRegistrado() {
    if (this.config.getBoolean("Registrado")) {
      return true;
    }
    return false;
  }

  public void cadastrar() {
    try {
      this.config.set("Registrado", true);
      this.config.set("UUID", this.uuid);
      this.config.set("Realname", this.player);
      this.config.set("Name", this.player.toLowerCase());
      this.config.set("Staffer", false);
      // Senha starts empty, and the command classes treat an empty value as no staff password yet.
      this.config.set("Senha", "");
      this.config.save(this.file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public String getUUID() {
    return this.uuid;
  }

  public boolean isStaff()
  {
    return this.config.getBoolean("Staffer");
  }

  public void salvarIP(String ip) {
    try {
      this.config.set("IP", ip);
      this.config.save(this.file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public boolean isMesmoIP(String ip) {
    if (!this.config.isSet("IP")) {
      return false;
    }
    if (this.config.getString("IP").equals(ip)) {
      return true;
    }
    return false;
  }

  public String getSenhaStaff()
  {
    if (isStaff()) {
      // For a stored value like "h1:s1" this returns "h1" and getSalt returns "s1". Both return
      // null for a player who is not staff.
      return this.config.getString("Senha").split(":")[0];
    }
    return null;
  }

  public String getSalt() {
    if (isStaff()) {
      return this.config.getString("Senha").split(":")[1];
    }
    return null;
  }

  public void setStaff(boolean staff) {
    if ((staff) && (Main.m.getConfig().getBoolean("Config.AlertarStaffers"))) {
      // Each configured message line goes as its own clickable message to every other online
      // player who has the staff permission. Clicking it runs the configured ban command with
      // %jogador% replaced by this player's name.
      for (int i = 0; i < Main.m.getConfig().getStringList("Config.AlertaMensagem").size(); i++) {
        for (Player on : Bukkit.getOnlinePlayers()) {
          if ((!on.getName().equalsIgnoreCase(this.player)) && (on.hasPermission(Main.m.getConfig().getString("Permissions.Staff-Permission")))) {
            TextComponent text = new TextComponent(Main.m.getConfig().getStringList("Config.AlertaMensagem").get(i).replace("&", "§").replace("%jogador%", this.player));
            ChatClicavel.ComandoCMause(text, "§7Clique para banir o jogador §f" + this.player + " §7rapidamente.", Main.m.getConfig().getString("Config.ComandoBan").replace("%jogador%", this.player));
            on.spigot().sendMessage(text);
          }
        }
      }
    }

    try {
      this.config.set("Staffer", staff);
      this.config.save(this.file);
      // Granting staff also writes a default password. If the configured default is blank, a fixed
      // built-in one is used instead. Callers that want their own password must call setSenha
      // after this.
      if (staff)
        if (Main.m.getConfig().getString("Config.Senha-Default").equalsIgnoreCase("")) {
          Bukkit.getConsoleSender().sendMessage("§c§lNPROTECT §cVoce inseriu a senha default em branco. Usando senha default... (nprotectloginstaff)");
          setSenha("nprotectloginstaff");
        } else {
          setSenha(Main.m.getConfig().getString("Config.Senha-Default")); }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void setSenha(String password) {
    // A new salt is drawn on every call, so setting the same password twice stores different
    // values.
    String salt = Encripter.getInstance().generateSalt();
    String hashedPassword = Encripter.getInstance().processKey(password, salt);
    try {
      this.config.set("Senha", hashedPassword + ":" + salt);
      this.config.save(this.file);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  public boolean validPassword(String password) {
    String passSaved = getSenhaStaff();
    String saltSaved = getSalt();
    // The attempt is hashed with the stored salt and compared with the stored hash. Both come from
    // getSenhaStaff and getSalt, which return null for players who are not staff, so callers check
    // isStaff first.
    String passToCheck = Encripter.getInstance().processKey(password, saltSaved);
    if (passSaved.equals(passToCheck)) {
      return true;
    }
    return false;
  }

  public String getRealName() {
    return this.config.getString("Realname");
  }

  public void delete() {
    if ((this.file != null) && (this.file.exists()))
      this.file.delete();
  }
}
