/*
 * A single shared update handler. `checkForUpdate` fetches the latest-version JSON from a URL
 * built on `Config.Spiget` and caches its name. It sets `updateAvailable` when that name differs
 * from the installed version. `baixarUpdater` downloads a separate updater jar into the plugins
 * folder and loads and enables it, unless a plugin under the checked name is already loaded.
 * `update` re-checks, then downloads and hands the update to `DownloaderManager`, using `updating`
 * to refuse a second run.
 */
package me.ZalvaNex.Protect.Updater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import me.ZalvaNex.Protect.Main;
import me.ZalvaNex.Protect.apis.titleapi.TitleAPI;
import me.ZalvaNex.Updater.api.DownloaderManager;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.libs.com.google.gson.Gson;
import org.bukkit.craftbukkit.libs.com.google.gson.JsonObject;
import org.bukkit.craftbukkit.libs.com.google.gson.reflect.TypeToken;
import org.bukkit.entity.Player;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.UnknownDependencyException;
import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
    /**
     * Created eagerly when the class loads, which also runs the `plugin` field initializer below.
     */
    private static Updater instance = new Updater();
    private String latestVersion;
    private boolean updateAvailable;
    
    /**
     * Set true when `update` starts and reset only when it fails, so after a successful hand-off,
     * later calls do nothing.
     */
    public boolean updating;
    
    private Updater() {}
    
    public static Updater getInstance() {
    	return instance;
    }

    /**
     * Captures `Main.m` at class load, so `Main.onEnable` must have set it first.
     */
    private JavaPlugin plugin = Main.m;
    
    public void baixarUpdater() throws IOException, UnknownDependencyException, InvalidPluginException, InvalidDescriptionException {
    	String id = "60539";
    	// Downloads only when the checked plugin name is not loaded. Every exception inside the
    	// try is discarded, so callers never learn of a failed download or load.
    	if (Bukkit.getPluginManager().getPlugin("NickUC-Updater") == null) {
        	try {
    		    // The download URL is the configured base, then the id, then "/download".
    		    URL url = new URL(plugin.getConfig().getString("Config.Spiget") + id + "/download");
    		    HttpURLConnection httpConnection = (HttpURLConnection) (url.openConnection());
    		    httpConnection.setRequestProperty("User-Agent", "SpigetResourceUpdater");
    		    // `getContentLength` gives -1 when the length is unknown. The progress step below
    		    // then never runs.
    		    long completeFileSize = httpConnection.getContentLength();
    	
    		    BufferedInputStream in = new BufferedInputStream(httpConnection.getInputStream());
    		    // Saved in the parent of the data folder, the plugins directory, replacing any
    		    // existing nUpdater.jar.
    		    File NickUCUpdater = new File(plugin.getDataFolder().getParentFile(), "nUpdater.jar");
    		    FileOutputStream fos = new FileOutputStream(NickUCUpdater);
    		    BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
    		    byte[] data = new byte[1024];
    		    long downloadedFileSize = 0;
    		    int x = 0;
    		    // `read` returns -1 at the end of the stream. Each pass writes exactly the x bytes
    		    // just read.
    		    while ((x = in.read(data, 0, 1024)) >= 0) {
    		        downloadedFileSize += x;

    		        if (completeFileSize > 0 && downloadedFileSize % 5000 == 0) {
    		        	// Progress on a 0..15 scale, checked only when the running total is a
    		        	// multiple of 5000. For example, 5000 of 15000 bytes gives 5.
    		        	int currentProgress = (int) (((double) downloadedFileSize / (double) completeFileSize) * 15);
    		        	
    		        	// Barra de progresso do download (não é exibida)
    		        	String bar = "&a:::::::::::::::";
    		        	// The bar is "&a" plus 15 colons, 17 characters, so cut points 2..17 stay
    		        	// in range. With progress 5, it becomes "&a" plus 5 colons, then "&c" plus
    		        	// the remaining 10.
    		        	bar = bar.substring(0, currentProgress + 2) + "&c" + bar.substring(currentProgress  + 2);
    		        }
    		        bout.write(data, 0, x);
    		    }
    		    // Streams are closed before loading, so the jar is fully written to disk.
    		    bout.close();
    		    in.close();
			    // Após baixar tudo, carrega e ativa o Updater baixado.
			    Plugin target = Bukkit.getPluginManager().loadPlugin(NickUCUpdater);
			    // `onLoad` is called by hand because the plugin is loaded at runtime, not at
			    // startup. The enable call follows it.
			    target.onLoad();
				Bukkit.getPluginManager().enablePlugin(target);
    	
    		} catch (Exception e) {}
    	}
    }
    
    public String getLatestVersion() {
    	return latestVersion;
    }
    
    public boolean isUpdateAvailable() {
    	return updateAvailable;
    }
    
    public void update(Player initiator) {
    	// Re-checks first so the decision uses a fresh `updateAvailable` value.
    	checkForUpdate();
    	if (updateAvailable && !updating) {
    		updating = true;
    	    try { 
    	    	baixarUpdater();
    			DownloaderManager.getInstance().update("nProtect", "nProtect", "61412");
    	    } catch (Exception ex) {
    			// On failure, the flag is cleared so the player can retry, and the player is told
    			// by title and chat.
    			ex.printStackTrace();
    			updating = false;
    			TitleAPI.sendTitle(initiator, 0, 2, 2, "§c§lATUALIZAÇÃO", "§cUm erro ocorreu no update");
    			initiator.sendMessage("§cUm erro ocorreu durante a atualização.");
    			initiator.sendMessage("§cTente baixar manualmente em: https://www.spigotmc.org/resources/nprotect.61412/");
    	    }
    	}
    }
    
    /**
     * Both branches do the same work. `versao18` only chooses between the Gson classes bundled
     * under the CraftBukkit package and `com.google.gson`. Each branch also calls `baixarUpdater`
     * first. Any error, including a missing "name" field, logs one console line and keeps the
     * previously cached values.
     */
    public void checkForUpdate() {
    	if (Main.versao18) {
    		Gson gson = new Gson();
    		try {
    			baixarUpdater();
	    		String latestVersionInfo = readFrom(plugin.getConfig().getString("Config.Spiget") + "61412/versions/latest");
	    		Type type = new TypeToken<JsonObject>(){}.getType();
	    		
	    		JsonObject object = gson.fromJson(latestVersionInfo, type);
				latestVersion = object.get("name").getAsString();
				// Any difference counts, not only a newer version. For example, installed "2.1"
				// against latest "2.0" still sets it true.
				updateAvailable = !latestVersion.equals(plugin.getDescription().getVersion());
				if (updateAvailable) {
					Main.console("");
					Main.console(" §6Uma nova versao do nProtect esta disponivel.");
					Main.console(" §6Sera enviado um aviso in-game.");
					Main.console("");
				}
    		} catch(Exception ex) {
    			Main.console("Nao foi possivel verificar a versao do plugin mais recente.");
    		}
    	} else {
    		com.google.gson.Gson gson = new com.google.gson.Gson();
    		try {
    			baixarUpdater();
	    		String latestVersionInfo = readFrom(plugin.getConfig().getString("Config.Spiget") + "61412/versions/latest");
	    		Type type = new com.google.gson.reflect.TypeToken<com.google.gson.JsonObject>(){}.getType();
	    		
	    		com.google.gson.JsonObject object = gson.fromJson(latestVersionInfo, type);
				latestVersion = object.get("name").getAsString();
				updateAvailable = !latestVersion.equals(plugin.getDescription().getVersion());
				if (updateAvailable) {
					Main.console("");
					Main.console(" §6Uma nova versao do nProtect esta disponivel.");
					Main.console(" §6Sera enviado um aviso in-game.");
					Main.console("");
				}
    		} catch(Exception ex) {
    			Main.console("Nao foi possivel verificar a versao do plugin mais recente.");
    		}
    	}
    }
    
    /**
     * Reads the whole body one character at a time as UTF-8. The try-with-resources closes the
     * stream even when reading throws.
     */
    private String readFrom(String url) throws IOException {
		try (InputStream is = new URL(url).openStream()) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			int cp;
			while ((cp = rd.read()) != -1) sb.append((char) cp);
			return sb.toString();
		}
	}
    
}
