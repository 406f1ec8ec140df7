/*
 * Handles player join and death for the plugin. A player holding backpacksplus.updater gets an
 * update notice 20 ticks after joining, from an asynchronous task that reads the plugin updater's
 * result. On death, unless keep_backpack_on_death is true, each backpack among the drops is
 * replaced by the items stored inside it. The backpack item itself is not dropped, and its
 * contents fall instead.
 */
package com.obvetor.backpacksplus.listeners;

import com.obvetor.backpacksplus.Core;
import com.obvetor.backpacksplus.utils.BackPackUtil;
import com.obvetor.backpacksplus.utils.Updater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerEventsListener implements Listener {
    private Core plugin;

    public PlayerEventsListener(Core plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        if(event.getPlayer().hasPermission("backpacksplus.updater")){
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Runs off the main server thread, 20 ticks (one second at the normal tick
                    // rate) after the join.
                    checkUpdate(event.getPlayer());
                }
            }.runTaskLaterAsynchronously(plugin, 20L);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) throws Exception {
        // With the option true, the drops list is left exactly as the event built it.
        if(!this.plugin.getConfig().getBoolean("keep_backpack_on_death")){
            // Builds a new drop list and swaps it in afterwards. Example: drops of a sword plus a
            // backpack holding three stacks become the sword plus those three stacks. Empty
            // backpack slots add nothing.
            List<ItemStack> drops = new ArrayList<>();
            for (ItemStack item : event.getDrops()) {
                if (BackPackUtil.isBackPack(item)) {
                    BackPackUtil backPack = new BackPackUtil(this.plugin, item, true);
                    Inventory inv = backPack.getInventory();
                    for (ItemStack invItem : inv.getContents()) {
                        if(invItem != null)
                            drops.add(invItem);
                    }
                }else {
                    drops.add(item);
                }
            }
            event.getDrops().clear();
            event.getDrops().addAll(drops);
        }
    }

    private void checkUpdate(Player player) {
        Updater.UpdateResult result = plugin.getUpdater().getResult();
        String updateUrl = plugin.getUpdateLink();

        // Only FAIL_SPIGOT and UPDATE_AVAILABLE send anything. Any other result sends no message.
        switch(result){
            case FAIL_SPIGOT: {
                plugin.getChatUtil().sendCenteredMessage(player, ChatColor.RED + "Backpacks+ Can't Check for update");
                break;
            }
            case UPDATE_AVAILABLE: {
                HashMap<String, String> options = new HashMap<String, String>();
                // The link and the updater's version are passed to the message display as
                // placeholder values for update_available_msg.
                options.put("%url%", updateUrl);
                options.put("%version%", plugin.getUpdater().getVersion());
                plugin.getMsgsUtil().display("update_available_msg", player, options);
                break;
            }
        }
    }
}
