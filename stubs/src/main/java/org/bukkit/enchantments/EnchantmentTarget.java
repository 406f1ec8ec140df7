// Stand-in for Bukkit's EnchantmentTarget: the kind of item an enchantment fits.
package org.bukkit.enchantments;

public enum EnchantmentTarget {
    ALL
}
