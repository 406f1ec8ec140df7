/*
 * The enchantment that only gives backpack items their shine: it fits no item, conflicts with none and
 * is registered by Core under its id.
 */
package com.obvetor.backpacksplus.utils;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

public class Glow extends Enchantment {

	public Glow(int id) {
		super(id);
	}
	
	@Override
	public String getName() {
		return "Glow";
	}
	
	@Override
	public int getMaxLevel() {
		return 1;
	}
	
	@Override
	public int getStartLevel() {
		return 1;
	}
	
	@Override
	public EnchantmentTarget getItemTarget() {
		return null;
	}
	
	@Override
	public boolean isTreasure() {
		return false;
	}
	
	@Override
	public boolean isCursed() {
		return false;
	}
	
	@Override
	public boolean conflictsWith(Enchantment other) {
		return false;
	}
	
	@Override
	public boolean canEnchantItem(ItemStack item) {
		return false;
	}
	
}
