// Stand-in for the item-NBT library's NBTItem: custom tags on a copy of an item, kept in that copy's meta.
// getItem gives the copy with its tags; an item without tags (AIR too) has no keys.
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTItem {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item.clone();
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasKey(String key) {
        return get(key) != null;
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setString(String key, String value) {
        set(key, value);
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setInteger(String key, Integer value) {
        set(key, value);
    }

    public Boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public void setBoolean(String key, Boolean value) {
        set(key, value);
    }

    private Object get(String key) {
        ItemMeta meta = item.getItemMeta();
        return meta == null ? null : meta.customTags().get(key);
    }

    private void set(String key, Object value) {
        ItemMeta meta = item.getItemMeta();
        meta.customTags().put(key, value);
        item.setItemMeta(meta);
    }
}
