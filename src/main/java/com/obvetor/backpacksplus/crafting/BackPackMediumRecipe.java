/*
 * Builds and registers the medium backpack recipe, whose result item comes from BackPackUtil and
 * whose grid comes from the medium_size_recipe config entry. The server version string decides
 * whether the recipe is created with a NamespacedKey or without one. The config text is cut into
 * three rows of three material names. Those names are bound to letters in a fixed 3x3 shape, and
 * the finished recipe is added to the server.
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

public class BackPackMediumRecipe {

	private Core plugin;

	public BackPackMediumRecipe(Core plugin) {
		this.plugin = plugin;
	}

	//managing custom recipe
	@SuppressWarnings("deprecation")
	public void customRecipe() throws Exception {

		BackPackUtil backpack = new BackPackUtil(plugin, BackPackSizeEnum.MEDIUM);

		ItemStack backpackitem = backpack.getBackPackItem();
		
		ShapedRecipe recipe = null;

		// A version string containing "v1_12" takes the keyed branch; any other string uses the
		// older constructor that needs only the result item.
		if (!plugin.getServerVersion().contains("v1_12")) {
			recipe = new ShapedRecipe(backpackitem);

		} else {

			// Suffix "1" separates this key from the small recipe's key, which is the plain plugin
			// name.
			NamespacedKey key = new NamespacedKey(plugin, plugin.getDescription().getName() + "1");
			recipe = new ShapedRecipe(key, backpackitem);
		}

		//Config recipe
		String configRecipe = plugin.getConfig().getString("medium_size_recipe");

		// For example "STRING:LEATHER:STRING-LEATHER:CHEST:LEATHER-STRING:LEATHER:STRING" gives
		// lines of three cells each, read left to right.
		List<String> lines = Arrays.asList(configRecipe.split("-"));
		
		List<String> matL1 = Arrays.asList(lines.get(0).split(":"));
		List<String> matL2 = Arrays.asList(lines.get(1).split(":"));
		List<String> matL3 = Arrays.asList(lines.get(2).split(":"));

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
			// Each shape letter stands for one grid cell in reading order, so 'E' is the centre
			// and takes the middle cell of the second config row.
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
			
			// Registration happens only here, after all nine ingredients have been set on the
			// shape.
			plugin.getServer().addRecipe(recipe);
		}
	}
}
