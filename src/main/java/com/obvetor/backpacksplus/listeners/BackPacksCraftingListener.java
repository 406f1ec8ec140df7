/*
 * Guards crafting that involves backpacks. While a recipe is being prepared with a backpack in the
 * grid and a backpack as the result, the result is cleared for any viewing player who fails
 * BackPackUtil.canCraft. When an item is crafted with a backpack in the grid but a non-backpack
 * result, the craft is cancelled, so backpacks cannot be used up as ingredients for ordinary
 * items.
 */
package com.obvetor.backpacksplus.listeners;

import com.obvetor.backpacksplus.Core;
import com.obvetor.backpacksplus.utils.BackPackUtil;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

public class BackPacksCraftingListener implements Listener {
    private Core plugin;

    public BackPacksCraftingListener(Core plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPrepareCraft(final PrepareItemCraftEvent event) {
        if (event.getRecipe() != null) {
            ItemStack itemResult = event.getRecipe().getResult();
            ItemStack[] items = event.getInventory().getContents();
            boolean backpackFound = false;
            for (ItemStack i : items) {
                if (i != null && BackPackUtil.isBackPack(i))
                    backpackFound = true;
            }
            if (backpackFound) {
                if (BackPackUtil.isBackPack(itemResult)) {
                    for (HumanEntity he : event.getViewers()) {
                        if (he instanceof Player) {
                            Player player = (Player) he;
                            // One viewing player failing the check clears the result for every
                            // viewer of the grid.
                            if (!BackPackUtil.canCraft(player, itemResult))
                                event.getInventory().setResult(new ItemStack(Material.AIR));
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        if (event.getRecipe() != null) {
            ItemStack[] items = event.getInventory().getContents();
            ItemStack itemResult = event.getRecipe().getResult();
            boolean backpackFound = false;
            for (ItemStack i : items) {
                if (i != null && BackPackUtil.isBackPack(i))
                    backpackFound = true;
            }
            if (backpackFound) {
                // Backpack-to-backpack recipes are allowed through here; the permission check for
                // them happens in onPrepareCraft.
                if (!BackPackUtil.isBackPack(itemResult)) {
                    event.setCancelled(true);
                }
            }
        }
    }
}
