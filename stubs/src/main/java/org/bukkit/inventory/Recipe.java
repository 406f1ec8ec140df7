// Stand-in for Bukkit's Recipe: a crafting recipe and its result.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
