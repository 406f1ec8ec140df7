// Stand-in for Bukkit 1.12's Enchantment: enchantments by id, and a registry that closes once the server has started.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final Map<Integer, Enchantment> BY_ID = new HashMap<Integer, Enchantment>();
    private static boolean acceptingNew = true;
    private final int id;

    public Enchantment(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object other) {
        return other instanceof Enchantment && ((Enchantment) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static void registerEnchantment(Enchantment enchantment) {
        // Clashes are checked by id only; Bukkit's registry also keys enchantments by name and
        // rejects a second one with the same name.
        if (BY_ID.containsKey(enchantment.id)) {
            throw new IllegalArgumentException("Enchantment id " + enchantment.id + " is already registered");
        }
        if (!acceptingNew) {
            throw new IllegalStateException("Enchantment registrations are closed: the server has started");
        }
        BY_ID.put(enchantment.id, enchantment);
    }

    public static void stopAcceptingRegistrations() {
        acceptingNew = false;
    }

    public static Enchantment getById(int id) {
        return BY_ID.get(id);
    }
}
