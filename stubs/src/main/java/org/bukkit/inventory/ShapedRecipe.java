// Stand-in for Bukkit's ShapedRecipe: rows of letters, each letter an ingredient material, and a result.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<Character, Material>();
    private String[] rows = new String[0];

    @Deprecated
    public ShapedRecipe(ItemStack result) {
        this.result = result.clone();
    }

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this(result);
    }

    public ShapedRecipe shape(String... shape) {
        // Unchecked here; Bukkit wants one to three rows of one to three letters, and
        // setIngredient a letter that appears in the shape.
        rows = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, Material> getIngredientMap() {
        return ingredients;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}
