/*
 * Adds the large backpack's shaped recipe to the server, reading the nine grid ingredients from
 * the large_size_recipe config string. customRecipe first gets the result item from BackPackUtil
 * for the LARGE size. It then chooses a keyed or key-less ShapedRecipe by checking the server
 * version string. Each config cell becomes a Material, and the shape "ABC", "DEF", "GHI" maps
 * those cells onto the crafting grid.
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

public class BackPackLargeRecipe {

	/**
	 * Supplies the server version, config, plugin name and server used to build and register the
	 * recipe.
	 */
	private Core plugin;

	public BackPackLargeRecipe(Core plugin) {
		this.plugin = plugin;
	}
	
	//managing custom recipe
	@SuppressWarnings("deprecation")
	public void customRecipe() throws Exception {

		BackPackUtil backpack = new BackPackUtil(plugin, BackPackSizeEnum.LARGE);

		ItemStack backpackitem = backpack.getBackPackItem();
		
		ShapedRecipe recipe = null;

		if (!plugin.getServerVersion().contains("v1_12")) {
			recipe = new ShapedRecipe(backpackitem);

		} else {

			// The suffix "2" makes this key differ from the other sizes' keys, so each size
			// registers as its own recipe.
			NamespacedKey key = new NamespacedKey(plugin, plugin.getDescription().getName() + "2");
			recipe = new ShapedRecipe(key, backpackitem);
		}

		//Config recipe
		String configRecipe = plugin.getConfig().getString("large_size_recipe");

		// Only the first three rows, and the first three cells of each, are read; fewer than three
		// throws IndexOutOfBoundsException, and extras are ignored.
		List<String> lines = Arrays.asList(configRecipe.split("-"));
		
		List<String> matL1 = Arrays.asList(lines.get(0).split(":"));
		List<String> matL2 = Arrays.asList(lines.get(1).split(":"));
		List<String> matL3 = Arrays.asList(lines.get(2).split(":"));

		// trim lets spaced entries such as "LEATHER : CHEST" still match, and getMaterial returns
		// null for a name that matches no Material.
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
