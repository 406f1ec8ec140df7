// Stand-in for Bukkit's CraftingInventory: a workbench, its result in slot 0 and its 3x3 grid in slots 1-9.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 10, "Crafting");
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack item) {
        setItem(0, item);
    }
}
