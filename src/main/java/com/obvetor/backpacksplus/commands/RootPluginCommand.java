/*
 * Handles /backpacksplus for players: reload, help, permission and create subcommands, each gated
 * by its own permission node. The subcommand checks are independent ifs instead of an else-if
 * chain, but only one can match a given argument. Chat output goes through the plugin's ChatUtil
 * for centred lines and horizontal rules, while create uses Messages for configurable text and
 * BackPackUtil to build the item. The method always returns true, so Bukkit never shows the
 * command's usage text.
 */
package com.obvetor.backpacksplus.commands;

import com.obvetor.backpacksplus.Core;
import com.obvetor.backpacksplus.enums.BackPackSizeEnum;
import com.obvetor.backpacksplus.utils.BackPackUtil;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RootPluginCommand implements CommandExecutor {
    private Core plugin;

    public RootPluginCommand(Core plugin) {
        this.plugin = plugin;
    }

    /**
     * Non-player senders fall straight through to return true and receive no reply.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = ((Player) sender);

            // One argument selects reload, help or permission; a matching name without the needed
            // permission produces no output.
            if (args.length == 1) {

                // RELOAD
                if (args[0].equalsIgnoreCase("reload") && player.hasPermission("backpacksplus.reload")) {
                    // Only the config file is reread; recipes registered in onEnable are left as
                    // they were.
                    plugin.reloadConfig();
                    sender.sendMessage(ChatColor.RESET + " Configuration " + ChatColor.GREEN + "reloaded!");
                }
                // HELP
                if (args[0].equalsIgnoreCase("help") && player.hasPermission("backpacksplus.help")) {
                    // The help page lists each command only when the player holds that command's
                    // permission, so a player with just backpacksplus.help sees the header and
                    // rules but no entries.
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                    plugin.getChatUtil().spacer(player, 1);
                    plugin.getChatUtil().sendCenteredMessage(player, "&l&nBackpacks+ Commands");
                    plugin.getChatUtil().spacer(player, 2);
                    if (player.hasPermission("backpacksplus.reload")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/bpp reload");
                        plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.RESET + "reload config") + "-" + (ChatColor.DARK_GREEN + "[backpacksplus.reload]"));
                        plugin.getChatUtil().spacer(player, 1);
                    }
                    if (player.hasPermission("backpacksplus.create")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/bpp create <backPack>");
                        plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.RESET + "create a backpack") + "-" + (ChatColor.DARK_GREEN + "[backpacksplus.create]"));
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.GOLD + "-<backPack>-");
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.RESET + "small - medium - large - extra_large");
                        plugin.getChatUtil().spacer(player, 1);
                    }
                    if (player.hasPermission("backpacksplus.permission")) {
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.YELLOW + "/bpp permission");
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.RESET + "List The Plugin Permissions");
                        plugin.getChatUtil().sendCenteredMessage(player, ChatColor.DARK_GREEN + "  [backpacksplus.permission]");
                        plugin.getChatUtil().spacer(player, 1);
                    }
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                }
                //PERMISSION
                if (args[0].equalsIgnoreCase("permission") && player.hasPermission("backpacksplus.permission")) {
                    // Unlike help, this lists every permission node whatever the viewer holds.
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                    plugin.getChatUtil().spacer(player, 1);
                    plugin.getChatUtil().sendCenteredMessage(player, "&l&nBackpacks+ Permissions");
                    plugin.getChatUtil().spacer(player, 2);
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.reload]:") + " " + (ChatColor.RESET + "use") + (ChatColor.YELLOW + " /bpp reload"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.help]:") + " " + (ChatColor.RESET + "use") + (ChatColor.YELLOW + " /bpp help"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.create]:") + " " + (ChatColor.RESET + "use") + (ChatColor.YELLOW + " /bpp create"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.updater]:") + " " + (ChatColor.RESET + "see the update link in chat"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.use.small]:") + " " + (ChatColor.RESET + "use a small backpack"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.use.medium]:") + " " + (ChatColor.RESET + "use a medium backpack"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.use.large]:") + " " + (ChatColor.RESET + "use an large backpack"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.craft]:") + " " + (ChatColor.RESET + "craft a backpack"));
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.DARK_GREEN + "[backpacksplus.use.extralarge]:") + " ");
                    plugin.getChatUtil().sendCenteredMessage(player, (ChatColor.RESET + "use an extra large backpack"));
                    plugin.getChatUtil().spacer(player, 1);
                    plugin.getChatUtil().sendMessage(player, plugin.getChatUtil().getHR());
                }
            }
            //CREATE
            if (args.length == 2 && args[0].equalsIgnoreCase("create") && player.hasPermission("backpacksplus.create") && args[1] != null) {
                // Starts at SMALL, so an unrecognised name such as "/bpp create huge" produces a
                // small backpack.
                BackPackSizeEnum size = BackPackSizeEnum.SMALL;
                if (args[1].equalsIgnoreCase("small")) {
                    size = BackPackSizeEnum.SMALL;
                } else if (args[1].equalsIgnoreCase("medium")) {
                    size = BackPackSizeEnum.MEDIUM;
                } else if (args[1].equalsIgnoreCase("large")) {
                    size = BackPackSizeEnum.LARGE;
                } else if (args[1].equalsIgnoreCase("extra_large")) {
                    size = BackPackSizeEnum.EXTRALARGE;
                }
                HashMap<String, String> options = new HashMap<String, String>();
                // The placeholder gets the lower-cased enum name, so EXTRALARGE is shown as
                // "extralarge", not the "extra_large" typed in the command.
                options.put("%%size%%", size.toString().toLowerCase());
                plugin.getMsgsUtil().display("creating_backpack_msg", player, options);
                BackPackUtil backPack = null;
                // A constructor failure, such as an invalid custom_item, is printed and no item is given.
                try {
                    backPack = new BackPackUtil(plugin, size);
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                ItemStack backPackItem = backPack.getBackPackItem();
                // firstEmpty returns -1 when no slot is free; in that case the player gets the
                // inventory_full_msg message and no item is added or dropped.
                if (player.getInventory().firstEmpty() != -1) {
                    player.getInventory().addItem(backPackItem);
                } else {
                    //InventoryFull
                    plugin.getMsgsUtil().display("inventory_full_msg", player);
                }
            }
        }
        return true;
    }
}
