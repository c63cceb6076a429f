/*
 * Handles the nprotect command. Console senders are only told whether Updater currently reports an
 * update. Players holding nprotect.update or nprotect.admin can start an update, delete a player's
 * UserData record, or see usage help. The update path reads Updater's flag first, calls
 * checkForUpdate only when that flag is false, and then reads it again. The atualizando field is
 * shared by every sender of this executor instance and guards the update case.
 */
package me.ZalvaNex.Protect.commands;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.Updater.Updater;
import me.ZalvaNex.Protect.api.UserData;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class nProtect implements CommandExecutor {

    /**
     * Set at the start of the update case and cleared before each of that case's returns, so a
     * request arriving while it is true is refused.
     */
    private boolean atualizando = false;


    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lb, String[] args) {

        // Console senders never reach the subcommands, and no update check is triggered for them,
        // only a report of the current flag.
        if (!(sender instanceof Player)) {

            if (Updater.getInstance().isUpdateAvailable()) {
                sender.sendMessage("§eExiste uma atualizacao disponivel. Use o comando in-game.");
                return true;
            } else {
                sender.sendMessage("§cNao existe nenhuma atualizacao disponivel.");
                return true;
            }

        }

        if (sender instanceof Player) {
            Player p = (Player) sender;

            // Only the "nprotect" label is handled here; any other label falls through to return
            // false, which Bukkit answers with the command's usage text.
            if (lb.equalsIgnoreCase("nprotect")) {

                // Either permission is enough, and the same check covers update, remove and help.
                if (!p.hasPermission("nprotect.update") && !p.hasPermission("nprotect.admin")) {
                    p.sendMessage("§cVocê não tem permissão para executar este comando.");
                    return true;
                }

                if (args.length == 0) {
                    p.sendMessage("");
                    p.sendMessage("  §e§lNPROTECT "+ Main.m.getDescription().getVersion());
                    p.sendMessage("  §7/" +lb.toLowerCase()+" update §f- Atualiza o plugin.");
                    p.sendMessage("  §7/" +lb.toLowerCase()+" remove <jogador> §f- Remove um jogador da database.");
                    p.sendMessage("");
                    return true;
                }

                // Lowercased so "UPDATE" and "update" select the same case.
                String subcmd = args[0].toLowerCase();

                switch(subcmd) {

                    case "update":

                        if (atualizando) {
                            p.sendMessage("§cUma solicitação de update já está em andamento. Aguarde...");
                            return true;
                        }

                        atualizando = true;

                        // A release already known to Updater is installed straight away without
                        // rechecking.
                        if (Updater.getInstance().isUpdateAvailable()) {
                            TitleAPI.sendTitle(p, 0, 2, 2, "§e§lATUALIZAÇÃO:", "§eAtualizando nProtect...");
                            Updater.getInstance().update(p);
                            atualizando = false;
                            return true;
                        } else {
                            p.sendMessage("§eVerificando se existem atualizações...");
                            Updater.getInstance().checkForUpdate();
                            // The flag is read again after checkForUpdate, so a release found by
                            // that check is installed within the same command.
                            if (Updater.getInstance().isUpdateAvailable()) {
                                TitleAPI.sendTitle(p, 0, 2, 2, "§e§lATUALIZAÇÃO:", "§eAtualizando nProtect...");
                                Updater.getInstance().update(p);
                                atualizando = false;
                                return true;
                            }
                        }

                        // Reached only when both reads of the flag were false.
                        TitleAPI.sendTitle(p, 0, 2, 2, "§e§lATUALIZAÇÃO:", "§aPlugin está atualizado.");

                        atualizando = false;
                        return true;

                    case "remove":

                        // "remove" without a name shows only the remove usage line.
                        if (args.length == 1) {
                            p.sendMessage("");
                            p.sendMessage("  §e§lNPROTECT "+ Main.m.getDescription().getVersion());
                            p.sendMessage("  §7/" +lb.toLowerCase()+" remove <jogador> §f- Remove um jogador da database.");
                            p.sendMessage("");
                            return true;
                        }

                        // The name is lowercased first, so typing "Steve" builds UserData for
                        // "steve"; the success message follows delete without inspecting any
                        // result.
                        String player = args[1].toLowerCase();
                        UserData userData = new UserData(player);

                        userData.delete();

                        p.sendMessage("§cA conta §f"+ player +" §cfoi apagada com sucesso.");
                        return true;

                    case "help":

                        p.sendMessage("");
                        p.sendMessage("  §e§lNPROTECT "+ Main.m.getDescription().getVersion());
                        p.sendMessage("  §7/" +lb.toLowerCase()+" update §f- Atualiza o plugin.");
                        p.sendMessage("  §7/" +lb.toLowerCase()+" remove <jogador> §f- Remove um jogador da database.");
                        p.sendMessage("");
                        return true;

                    default:
                        // Unknown subcommands return true with a pointer to help, so Bukkit's own
                        // usage text is not shown.
                        p.sendMessage("§cSub-comando inexistente. Use o comando /"+ lb.toLowerCase() +" help para obter ajuda.");
                        return true;
                }

            }
        }

        return false;
    }
}
