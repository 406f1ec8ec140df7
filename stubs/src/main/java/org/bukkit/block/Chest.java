// Stand-in for Bukkit's Chest: a chest block's state, and the inventory of that one block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    public Chest(Block block) {
        super(block);
    }

    public Inventory getBlockInventory() {
        return block.getInventory();
    }
}
