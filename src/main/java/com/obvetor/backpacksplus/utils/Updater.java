/*
 * Asks Spigot's public version API, once when built, for the latest version of a resource and compares
 * it with the plugin's own. The address's base comes from the system property
 * backpacksplus.updater.url, whose default is the public API. A request that fails, or takes longer than
 * the short timeouts, gives FAIL_SPIGOT.
 */
package com.obvetor.backpacksplus.utils;

import com.obvetor.backpacksplus.Core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Updater {

	private static final String DEFAULT_URL = "https://api.spigotmc.org/legacy/update.php?resource=";
	private static final int TIMEOUT_MILLIS = 3000;
	
	private UpdateResult result;
	
	private String version;
	
	public enum UpdateResult {
		NO_UPDATE, UPDATE_AVAILABLE, FAIL_SPIGOT
	}
	
	public Updater(Core plugin, int resourceId, boolean log) {
		
		try {
			URLConnection connection = new URL(System.getProperty("backpacksplus.updater.url", DEFAULT_URL) + resourceId).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				this.version = reader.readLine().trim();
			}
			// ANY OTHER VERSION THAN OURS IS THE ONE TO GET.
			this.result = this.version.equals(plugin.getDescription().getVersion()) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
		} catch (Exception e) {
			this.result = UpdateResult.FAIL_SPIGOT;
		}
		
		if(log) {
			Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + "]" + ChatColor.YELLOW + " Update check: " + this.result + (this.version != null ? " (latest " + this.version + ")" : ""));
		}
		
	}
	
	public UpdateResult getResult() {
		return result;
	}
	
	public String getVersion() {
		return version;
	}
	
}
