// Stand-in for Bukkit's AnvilInventory: two input slots and the result in slot 2.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    public AnvilInventory() {
        super(InventoryType.ANVIL, 3, "Repair & Name");
    }
}
