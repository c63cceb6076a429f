/*
 * Checks the plugin's own description file when constructed and disables the plugin if the author
 * list lacks an expected entry or the website differs from a fixed value. The constructor runs
 * both checks at once, the author check first. Each failed check logs a console message.
 */
package me.ZalvaNex.Protect.api;

import me.ZalvaNex.Protect.Main;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class ChecarAutenticidade
{
  private boolean autor;
  private String nome;
  private String site = "plugin-author.example";
  private Main main;

  public ChecarAutenticidade(Main main, String nome)
  {
    this.main = main;
    this.nome = nome;
    checarTudo();
  }

  private PluginDescriptionFile getDescription() {
    return this.main.getDescription();
  }

  private void checarAutor() {
    if (!getDescription().getAuthors().contains("PluginAuthor")) {
      this.autor = false;
      String nomep = getDescription().getName();
      Plugin pl = Bukkit.getPluginManager().getPlugin(nomep);
      Main.console("§cVocê não deve tirar PluginAuthor da lista de autores! §7- (" + this.nome + ")");
      if (this.autor) {
        return;
      }
      Main.console("§cDesativando plugin por alteração de autores na plugin.yml §7- (" + this.nome + ")");
      Bukkit.getServer().getPluginManager().disablePlugin(pl);
      this.autor = true;
    }
  }

  private void checarWebsite()
  {
    if (!getDescription().getWebsite().equals(this.site)) {
      String nomep = getDescription().getName();
      Plugin pl = Bukkit.getPluginManager().getPlugin(nomep);
      Main.console("§cVocê não deve trocar o site do plugin! §7- (" + this.nome + ")");
      // autor is true only after the author check has already disabled the plugin, so this return
      // keeps the plugin from being disabled a second time. The warning above is still logged.
      if (this.autor) {
        return;
      }
      Main.console("§cDesativando plugin por alteração do site na plugin.yml §7- (" + this.nome + ")");
      Bukkit.getServer().getPluginManager().disablePlugin(pl);
      this.autor = true;
    }
  }

  private void checarTudo() {
    checarAutor();
    checarWebsite();
  }
}
