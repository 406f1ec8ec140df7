/*
 * Sends chat lines to players with '&' colour codes translated. getHR gives a horizontal rule in the
 * colour of config chat_line_color, spacer sends blank lines, and sendCenteredMessage pads a line with
 * spaces so that its visible text stands in the middle of the chat line, counted in characters.
 */
package com.obvetor.backpacksplus.utils;

import com.obvetor.backpacksplus.Core;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatUtil {

	// VISIBLE CHARACTERS IN ONE CHAT LINE.
	private static final int CHAT_LINE_LENGTH = 53;
	
	private Core plugin;
	
	public ChatUtil(Core plugin) {
		this.plugin = plugin;
	}
	
	public void sendMessage(Player player, String message) {
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}
	
	public String getHR() {
		return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("chat_line_color")) + ChatColor.STRIKETHROUGH + repeat('-', CHAT_LINE_LENGTH);
	}
	
	public void spacer(Player player, int lines) {
		for(int i = 0; i < lines; i++) {
			player.sendMessage("");
		}
	}
	
	public void sendCenteredMessage(Player player, String message) {
		String text = ChatColor.translateAlternateColorCodes('&', message);
		int padding = (CHAT_LINE_LENGTH - ChatColor.stripColor(text).length()) / 2;
		player.sendMessage(repeat(' ', Math.max(padding, 0)) + text);
	}
	
	private static String repeat(char character, int count) {
		return new String(new char[count]).replace('\0', character);
	}
	
}
