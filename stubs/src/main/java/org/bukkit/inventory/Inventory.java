// Stand-in for Bukkit's Inventory: numbered slots, each empty (null) or holding a stack, and a title for its view.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final ItemStack[] items;
    private final InventoryType type;
    private final String title;

    public Inventory(InventoryType type, int size, String title) {
        this.items = new ItemStack[size];
        this.type = type;
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Merges each stack into similar ones up to 64, then fills the first empty slots; gives back what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
        for (int n = 0; n < add.length; n++) {
            // A null argument throws NullPointerException here; Bukkit rejects null elements with
            // IllegalArgumentException.
            ItemStack item = add[n].clone();
            for (int i = 0; i < items.length && item.getAmount() > 0; i++) {
                // Merging stops at ItemStack's fixed 64 for every material, so items Bukkit caps
                // lower, such as tools at 1, stack here.
                if (items[i] != null && items[i].isSimilar(item) && items[i].getAmount() < item.getMaxStackSize()) {
                    int moved = Math.min(item.getAmount(), item.getMaxStackSize() - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int i = firstEmpty(); i != -1 && item.getAmount() > 0; i = firstEmpty()) {
                ItemStack part = item.clone();
                part.setAmount(Math.min(item.getAmount(), item.getMaxStackSize()));
                items[i] = part;
                item.setAmount(item.getAmount() - part.getAmount());
            }
            if (item.getAmount() > 0) {
                leftover.put(n, item);
            }
        }
        return leftover;
    }

    public void clear() {
        Arrays.fill(items, null);
    }
}
