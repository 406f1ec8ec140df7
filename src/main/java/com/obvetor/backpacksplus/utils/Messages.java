/*
 * Loads chat messages from the lang config into a map from key to lines, fills in built-in
 * defaults for any key the file lacks, and sends messages to players. When the file has no
 * Messages section, setup writes one with all defaults and saves it. loadMsgs then reads every
 * configured key and adds any missing defaults to both the map and the config. Both display
 * methods prepend the configured chat prefix when enabled, and the second also substitutes
 * placeholders, before each line goes through the plugin's chat utility.
 */
package com.obvetor.backpacksplus.utils;

import com.obvetor.backpacksplus.Core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Messages {

	private Core plugin;
	/**
	 * Active messages; a key maps to a list because one message may span several chat lines, each
	 * sent separately.
	 */
	private HashMap<String , List<String>> msgs;
	private HashMap<String , List<String>> defaultMsgs;
	
	public Messages(Core plugin) {
		
		this.plugin = plugin;
		
		this.msgs = new HashMap<String, List<String>>();
		// defaultMsgs must be assigned before loadMsgs, because setup iterates it when the lang
		// file has no Messages section.
		this.defaultMsgs = getDefaultMessages();
		loadMsgs();
		
	}
	
	public void loadMsgs() {
		
		setup();
		
		// Clearing first lets loadMsgs be called again to reload, so a key removed from the file
		// is gone unless a default refills it.
		this.msgs.clear();
		
		if(plugin.getCfgm().getLangCfg().getConfigurationSection("Messages") != null) {
			
			for(String msgName : plugin.getCfgm().getLangCfg().getConfigurationSection("Messages").getKeys(false)) {
				List<String> lines = plugin.getCfgm().getLangCfg().getStringList("Messages" + "." + msgName);
				msgs.put(msgName, lines);
			}
		}
		
		// Defaults only fill gaps, so a key present in the file keeps its configured lines.
		// Missing keys are also set on the lang config, but this method never calls saveLang.
		for (Map.Entry<String, List<String>> option : defaultMsgs.entrySet()) {
			String key = option.getKey();
			List<String> value = option.getValue();
			if (msgs.containsKey(key)) {
				continue;
			} else {
				msgs.put(key, value);
				plugin.getCfgm().getLangCfg().set("Messages" +"."+key, value);
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"["+plugin.getDescription().getName()+" "+plugin.getDescription().getVersion()+"]"+
						ChatColor.YELLOW+"[+]"+key+ChatColor.RESET+" added to lang.yml");
				continue;
			}
		}
	}
	
	private HashMap<String,List<String>> getDefaultMessages() {
		
		HashMap<String , List<String>> tempMsgs = new HashMap<>();
		String m1 = "creating_backpack_msg";
		List<String> l1 = new ArrayList<String>(Arrays.asList(
				"&2[✔] &rCtreated &7x1 &r[&d%%size%%&r] backpack!"
				));
		String m2 = "inventory_full_msg";
		List<String> l2 = new ArrayList<String>(Arrays.asList(
		"&4[✖] Inventory Full!"
				));
		String m3 = "chest_full_msg";
		List<String> l3 = new ArrayList<String>(Arrays.asList(
				"&4[✖] Chest Full!"
				));
		String m4 = "unloading_to_chest_msg";
		List<String> l4 = new ArrayList<String>(Arrays.asList(
		"&e[¡] &2%%count%% &ritems added to the &6chest"
				));
		String m5 = "backpack_full_msg";
		List<String> l5 = new ArrayList<String>(Arrays.asList(
				"&4[✖] Backpack Full!"
				));
		String m6 = "loading_from_chest_msg";
		List<String> l6 = new ArrayList<String>(Arrays.asList(
				"&e[¡] &2%%count%% &ritems added to the &2Backpack"
				));
		String m7 = "opening_backpack_permission_warning_msg";
		List<String> l7 = new ArrayList<String>(Arrays.asList(
				"&e[¡] &rYou don't have permission to open the Backpack!"
				));
		String m8 = "chat_prefix";
		List<String> l8 = new ArrayList<String>(Arrays.asList(
				"&7[BP+]"
				));
		String m9 = "update_available_msg";
		List<String> l9 = new ArrayList<String>(Arrays.asList(
				"&e[¡] &rA new version &2%version% &ris available: &6%url%"
				));
		tempMsgs.put(m1, l1);
		tempMsgs.put(m2, l2);
		tempMsgs.put(m3, l3);
		tempMsgs.put(m4, l4);
		tempMsgs.put(m5, l5);
		tempMsgs.put(m6, l6);
		tempMsgs.put(m7, l7);
		tempMsgs.put(m8, l8);
		tempMsgs.put(m9, l9);
		
		return tempMsgs;
	}
	
	private void setup() {
		
		if(plugin.getCfgm().getLangCfg().getConfigurationSection("Messages") == null) {
			Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"["+plugin.getDescription().getName()+" "+plugin.getDescription().getVersion()+"]"+
					ChatColor.YELLOW+"Generating lang.yml File :");
			plugin.getCfgm().getLangCfg().createSection("Messages");
			
			for (Map.Entry<String , List<String>> entryOptions : this.defaultMsgs.entrySet()) {
				String index = entryOptions.getKey();
				List<String> msgs = entryOptions.getValue();
				plugin.getCfgm().getLangCfg().set("Messages" + "." + index, msgs);
				Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"["+plugin.getDescription().getName()+" "+plugin.getDescription().getVersion()+"]"+
						ChatColor.YELLOW+"[+]"+index+ChatColor.RESET+" added to lang.yml");
			}
			plugin.getCfgm().saveLang();
		}
		
	}
	
	public void display(String key , Player player) {
		if(msgs.containsKey(key)) {
			for(String msg : msgs.get(key)) {
				// The prefix is the first line of the chat_prefix entry, which is itself a message
				// key, and it is added to every line.
				if(plugin.getConfig().getBoolean("enable_chat_prefix")) {
					msg = msgs.get("chat_prefix").get(0) + msg;
				}
				plugin.getChatUtil().sendMessage(player, msg);
			}
		}else {
			// A missing key is only reported to the console; the player receives nothing.
			Bukkit.getServer().getConsoleSender().sendMessage(
					ChatColor.AQUA+"["+plugin.getDescription().getName()+" "+plugin.getDescription().getVersion()+"]"+
					ChatColor.RED+" '"+key+"' Is Missing from lang.yml!");
		}
	}
	
	public void display(String key , Player player , HashMap<String , String> options) {
		if(msgs.containsKey(key)) {
			List<String> output = new ArrayList<String>();
			for(String msg : msgs.get(key)) {
				// Under String.replaceAll each option key is a regular expression and its value a
				// replacement string, so %%count%% matches literally while $ and \ in a value have
				// special meaning. For example, {"%%count%%": "5"} turns "&2%%count%% &ritems"
				// into "&25 &ritems". Replacements run in the map's iteration order.
				for(Map.Entry<String, String> option : options.entrySet()) {
					String oKey = option.getKey();
					String oVal = option.getValue();
					if(msg.contains(oKey)) {
						msg = msg.replaceAll(oKey, oVal);
					}
				}
				if(plugin.getConfig().getBoolean("enable_chat_prefix")) {
					msg = msgs.get("chat_prefix").get(0) + msg;
				}
				output.add(msg);
				
			}
			for(String msg : output) {
				plugin.getChatUtil().sendMessage(player, msg);
			}
		}else {
			Bukkit.getServer().getConsoleSender().sendMessage(
					ChatColor.AQUA+"["+plugin.getDescription().getName()+" "+plugin.getDescription().getVersion()+"]"+
					ChatColor.RED+" '"+key+"' Is Missing from lang.yml!");
		}
	}
}
