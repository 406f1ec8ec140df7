// Stand-in for Bukkit's ItemMeta: display name, lore, flags, enchantments, and the custom tags that the
// NBT stand-in reads and writes, kept here as a server keeps them with the item's meta.
package org.bukkit.inventory.meta;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private String displayName;
    private ArrayList<String> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private transient LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();
    private LinkedHashMap<String, Object> tags = new LinkedHashMap<String, Object>();

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<String>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<String>(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.add(flag);
        }
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The restriction flag is ignored and any level is stored; Bukkit, when the flag is false,
        // refuses levels outside the enchantment's start and max levels and returns false.
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    /** The stand-in's store of the item's custom NBT tags, live. */
    public Map<String, Object> customTags() {
        return tags;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<String>(lore);
            copy.flags = flags.clone();
            copy.enchants = (LinkedHashMap<Enchantment, Integer>) enchants.clone();
            copy.tags = (LinkedHashMap<String, Object>) tags.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        ItemMeta meta = (ItemMeta) other;
        return Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
                && flags.equals(meta.flags) && enchants.equals(meta.enchants) && tags.equals(meta.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, tags);
    }

    // Enchantments are written by id and found again in the registry when read.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        LinkedHashMap<Integer, Integer> ids = new LinkedHashMap<Integer, Integer>();
        for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            ids.put(entry.getKey().getId(), entry.getValue());
        }
        out.writeObject(ids);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        enchants = new LinkedHashMap<Enchantment, Integer>();
        for (Map.Entry<Integer, Integer> entry : ((Map<Integer, Integer>) in.readObject()).entrySet()) {
            Enchantment enchantment = Enchantment.getById(entry.getKey());
            // An id with no registered enchantment at read time is dropped without error, so items
            // read before registration lose that enchantment.
            if (enchantment != null) {
                enchants.put(enchantment, entry.getValue());
            }
        }
    }
}
