// Stand-in for Bukkit's InventoryType: the kinds of inventory the plugin and the host tell apart.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, DISPENSER, FURNACE, WORKBENCH, ENCHANTING, BREWING, PLAYER, MERCHANT, BEACON, ANVIL
}
