/*
 * Turns an inventory into the Base64 text that a backpack item keeps in its NBT, and back. The text
 * holds the slot count, then every slot's item (null for an empty one), as Bukkit's object streams
 * write them.
 */
package com.obvetor.backpacksplus.managers;

import com.obvetor.backpacksplus.Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class InventoryManager {
    private Core plugin;

    public InventoryManager(Core plugin) {
        this.plugin = plugin;
    }

    public String toBase64(Inventory inventory) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(inventory.getSize());
            for (int i = 0; i < inventory.getSize(); i++) {
                out.writeObject(inventory.getItem(i));
            }
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Throws IOException when the text is no inventory written by toBase64.
     */
    public Inventory fromBase64(String data) throws IOException {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            Inventory inventory = plugin.getServer().createInventory(null, in.readInt());
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, (ItemStack) in.readObject());
            }
            return inventory;
        } catch (ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            throw new IOException("Not a saved inventory", e);
        }
    }
}
