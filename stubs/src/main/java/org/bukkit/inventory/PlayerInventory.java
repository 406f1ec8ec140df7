// Stand-in for Bukkit's PlayerInventory: 36 slots (0-8 the hotbar), the held slot and the off hand;
// an empty hand gives an AIR stack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;
    private ItemStack offHand;

    public PlayerInventory() {
        super(InventoryType.PLAYER, 36, "Inventory");
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        // No range check here; Bukkit rejects a slot outside 0-8 with IllegalArgumentException.
        heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item == null || item.getType() == Material.AIR ? null : item.clone();
    }
}
