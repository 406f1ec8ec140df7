// Stand-in for Bukkit's Player: the host's one online player, who holds every permission until told
// otherwise; chat lines and sounds are printed as "[chat] ..." and "[sound] NAME".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity {
    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
    private final PrintStream out;
    private boolean sneaking;
    private InventoryView openInventory;

    public Player(PrintStream out) {
        this.out = out;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[chat] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String name) {
        // Any permission not set gives true here; Bukkit falls back to the permission's default,
        // which for an unregistered node is op only.
        return !Boolean.FALSE.equals(permissions.get(name));
    }

    /** The host's part: gives or takes one permission. */
    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("[sound] " + sound.name());
    }

    /**
     * Null while nothing is open, where Bukkit gives the player's own inventory view instead.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        return openInventory = new InventoryView(top, inventory, this);
    }

    public void closeInventory() {
        InventoryView view = openInventory;
        if (view != null) {
            openInventory = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }
}
