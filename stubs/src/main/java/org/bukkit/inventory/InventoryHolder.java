// Stand-in for Bukkit's InventoryHolder: what owns an inventory; the plugin passes none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
