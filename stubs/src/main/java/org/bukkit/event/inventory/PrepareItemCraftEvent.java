// Stand-in for Bukkit's PrepareItemCraftEvent: a crafting grid matched a recipe, and its result is shown.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends InventoryEvent {
    private final Recipe recipe;

    public PrepareItemCraftEvent(Recipe recipe, InventoryView view) {
        super(view);
        this.recipe = recipe;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    @Override
    public CraftingInventory getInventory() {
        return (CraftingInventory) super.getInventory();
    }
}
