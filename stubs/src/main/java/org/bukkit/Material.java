// Stand-in for Bukkit's Material: the names the plugin and its config defaults use, and a few common ones.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), DIRT(true), CHEST(true), TRAPPED_CHEST(true), FURNACE(true), ENDER_CHEST(true),
    SKULL_ITEM(false), LEATHER(false), EMERALD(false), DIAMOND(false), STICK(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
