// Stand-in for Bukkit's InventoryEvent: an event on an open view; its inventory is the view's top one.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    protected final InventoryView view;

    protected InventoryEvent(InventoryView view) {
        this.view = view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public InventoryView getView() {
        return view;
    }

    public List<HumanEntity> getViewers() {
        return Collections.singletonList(view.getPlayer());
    }
}
