// Stand-in for Bukkit's Block: a block of one material, with the inventory of a container block.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Block {
    private final Material type;
    private final Inventory inventory;

    public Block(Material type, Inventory inventory) {
        this.type = type;
        this.inventory = inventory;
    }

    public Material getType() {
        return type;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public BlockState getState() {
        return type == Material.CHEST || type == Material.TRAPPED_CHEST ? new Chest(this) : new BlockState(this);
    }
}
