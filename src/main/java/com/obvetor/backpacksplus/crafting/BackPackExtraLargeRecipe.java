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

public class BackPackExtraLargeRecipe {

	private Core plugin;

	public BackPackExtraLargeRecipe(Core plugin) {
		this.plugin = plugin;
	}
	
	//managing custom recipe
	@SuppressWarnings("deprecation")
	public void customRecipe() throws Exception {

		BackPackUtil backpack = new BackPackUtil(plugin, BackPackSizeEnum.EXTRALARGE);

		ItemStack backpackitem = backpack.getBackPackItem();
		
		ShapedRecipe recipe = null;

		// When the version string lacks "v1_12", the deprecated key-less constructor is used, and
		// the method-level SuppressWarnings covers that call.
		if (!plugin.getServerVersion().contains("v1_12")) {
			recipe = new ShapedRecipe(backpackitem);

		} else {

			// The "3" suffix keeps this key apart from the small, medium and large keys, which use
			// no suffix, "1" and "2".
			NamespacedKey key = new NamespacedKey(plugin, plugin.getDescription().getName() + "3");
			recipe = new ShapedRecipe(key, backpackitem);
		}

		//Config recipe
		String configRecipe = plugin.getConfig().getString("extra_large_size_recipe");

		// Rows are split on '-' and cells on ':', so "A:B:C-D:E:F-G:H:I" gives three rows of three
		// names; a missing config key yields null and fails here.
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
