/*
 * Creates the crafting recipe for the small backpack and adds it to the server. The result item
 * comes from BackPackUtil with the SMALL size, and the ingredients are parsed from the
 * small_size_recipe config string. A check on the server version string selects between a key-less
 * ShapedRecipe and one named by a NamespacedKey. The nine parsed materials fill the shape "ABC",
 * "DEF", "GHI" in row order.
 */
package com.obvetor.backpacksplus.crafting;

import com.obvetor.backpacksplus.Core;
import com.obvetor.backpacksplus.enums.BackPackSizeEnum;
import com.obvetor.backpacksplus.utils.BackPackUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Each instance holds the plugin and registers one recipe per customRecipe call.
 */
public class BackPackSmallRecipe {

	private Core plugin;

	public BackPackSmallRecipe(Core plugin) {
		this.plugin = plugin;
	}

	//managing custom recipe
	@SuppressWarnings("deprecation")
	public void customRecipe() throws Exception {

		BackPackUtil backpack = new BackPackUtil(plugin, BackPackSizeEnum.SMALL);

		ItemStack backpackitem = backpack.getBackPackItem();
		
		ShapedRecipe recipe = null;

		if (!plugin.getServerVersion().contains("v1_12")) {
			recipe = new ShapedRecipe(backpackitem);

		} else {

			// The key is the plugin name alone, while the medium, large and extra large keys
			// append "1", "2" and "3".
			NamespacedKey key = new NamespacedKey(plugin, plugin.getDescription().getName());
			recipe = new ShapedRecipe(key, backpackitem);
		}

		//Config recipe
		String configRecipe = plugin.getConfig().getString("small_size_recipe");

		// Splitting on '-' gives the three grid rows top to bottom, so the config string needs at
		// least two dashes.
		List<String> lines = Arrays.asList(configRecipe.split("-"));
		
		List<String> matL1 = Arrays.asList(lines.get(0).split(":"));
		List<String> matL2 = Arrays.asList(lines.get(1).split(":"));
		List<String> matL3 = Arrays.asList(lines.get(2).split(":"));

		// Splitting a row on ':' gives its left, centre and right cells; an unknown name makes
		// getMaterial return null.
		Material topLeft = Material.getMaterial(matL1.get(0).trim());
		Material topCenter = Material.getMaterial(matL1.get(1).trim());
		Material topRight = Material.getMaterial(matL1.get(2).trim());
		
		Material midLeft = Material.getMaterial(matL2.get(0).trim());
		Material midCenter = Material.getMaterial(matL2.get(1).trim());
		Material midRight = Material.getMaterial(matL2.get(2).trim());
		
		Material bottomLeft = Material.getMaterial(matL3.get(0).trim());
		Material bottomCenter = Material.getMaterial(matL3.get(1).trim());
		Material bottomRight = Material.getMaterial(matL3.get(2).trim());

		if (recipe != null) {
			// The three shape strings are the grid's top, middle and bottom rows, matching the
			// order of the config rows.
			recipe.shape("ABC", "DEF", "GHI");
			
			recipe.setIngredient('A', topLeft);
			recipe.setIngredient('B', topCenter);
			recipe.setIngredient('C', topRight);
			
			recipe.setIngredient('D', midLeft);
			recipe.setIngredient('E', midCenter);
			recipe.setIngredient('F', midRight);

			recipe.setIngredient('G', bottomLeft);
			recipe.setIngredient('H', bottomCenter);
			recipe.setIngredient('I', bottomRight);

			plugin.getServer().addRecipe(recipe);
		}

	}
}
