/*
 * Handles backpack items in play: right-clicking air opens the backpack's stored inventory, and
 * sneaking while clicking a chest moves items between the chest and the held backpack. Closing a
 * backpack view writes the contents back into the held item's NBT. The plugin's getInventoryOpened
 * map links each player UUID to the UUID of the backpack they have open. openBackpack adds an
 * entry, and a save on close removes it, as does a click made while no backpack is in the main
 * hand. The listener also stops backpacks being clicked in some inventories, and carries backpack
 * NBT onto items renamed in an anvil.
 */
package com.obvetor.backpacksplus.listeners;

import com.obvetor.backpacksplus.Core;
import com.obvetor.backpacksplus.utils.BackPackUtil;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BackPackItemListener implements Listener {
    /**
     * Shared plugin instance, used for config flags, messages, the open-backpack map, the
     * inventory serializer and the server version string.
     */
    private Core plugin;

    public BackPackItemListener(Core plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(final PlayerInteractEvent event) throws Exception {
        final Player player = event.getPlayer();
        final EquipmentSlot hand = event.getHand();
        if (hand != null) {
            if (hand.equals(EquipmentSlot.HAND)) {
                // Main-hand clicks go through interactEvent, which picks open, unload or load from
                // the action.
                final ItemStack backPackItem = player.getInventory().getItemInMainHand();
                this.interactEvent(player, event, backPackItem);
            }
            if(hand.equals(EquipmentSlot.OFF_HAND)){
                if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
                    ItemStack backPackItem = player.getInventory().getItemInOffHand();
                    // A backpack in the off hand is never opened from there; the right-click on a
                    // block is cancelled so the item has no effect on the block.
                    if(BackPackUtil.isBackPack(backPackItem))
                        event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void clickInventory(InventoryClickEvent event){
        // A backpack in the clicked slot cannot be moved while a view whose title contains
        // "BACKPACK" is open, nor inside any of the listed block inventories.
        if(event.getView().getTitle().contains("BACKPACK") ||
                event.getInventory().getType().equals(InventoryType.MERCHANT) ||
                event.getInventory().getType().equals(InventoryType.BEACON) ||
                event.getInventory().getType().equals(InventoryType.BREWING) ||
                event.getInventory().getType().equals(InventoryType.ENCHANTING) ||
                event.getInventory().getType().equals(InventoryType.FURNACE) ||
                event.getInventory().getType().equals(InventoryType.DISPENSER)) {
            ItemStack item = event.getCurrentItem();
            if (item != null) {
                if(BackPackUtil.isBackPack(item)){
                    event.setCancelled(true);
                }
            }
        }

        // A player who has an open-backpack entry but no backpack in the main hand gets the click
        // cancelled, the view closed and the entry dropped. This stops edits to a view whose
        // contents would otherwise be saved onto whatever item is now held.
        Player player = event.getWhoClicked() instanceof Player ? (Player) event.getWhoClicked() : null;
        if(player != null) {
            ItemStack hand = player.getInventory().getItemInMainHand();
            if(hand == null || !BackPackUtil.isBackPack(hand)){
                if(plugin.getInventoryOpened().containsKey(player.getUniqueId())){
                    event.setCancelled(true);
                    player.closeInventory();
                    plugin.getInventoryOpened().remove(player.getUniqueId());
                }
            }
        }
    }

    @EventHandler
    public void closeInventory(InventoryCloseEvent event) throws Exception {
        final Player player = (Player)event.getPlayer();
        // Servers whose version string contains v1_7 or v1_8 use getItemInHand; the rest use
        // getItemInMainHand. Both feed the same save logic.
        if(!plugin.getServerVersion().contains("v1_8") && !plugin.getServerVersion().contains("v1_7")) {
            final ItemStack backPackItem = player.getInventory().getItemInMainHand();
            this.closeInventory(player, event, backPackItem);
        }else{
            final ItemStack backPackItem = player.getInventory().getItemInHand();
            this.closeInventory(player, event, backPackItem);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent event) { //create new item name from renaming inside anvil
        // Runs at MONITOR, after other handlers, and only when no handler has cancelled the click.
        if(!event.isCancelled()) {
            HumanEntity entity = event.getWhoClicked();
            if(entity instanceof Player) {
                Inventory inv = event.getInventory();
                if(inv instanceof AnvilInventory) {
                    InventoryView view = event.getView();
                    int rawSlot = event.getRawSlot();
                    // The raw slot equals its converted slot only inside the top (anvil)
                    // inventory. Raw slot 2 there is the result slot.
                    if (rawSlot == view.convertSlot(rawSlot)) {
                        if(rawSlot == 2) {
                            ItemStack item = event.getCurrentItem();
                            if(item != null) {
                                ItemMeta meta = item.getItemMeta();
                                if(meta != null && meta.hasDisplayName()) {
                                    ItemStack anvilFirstItem = inv.getItem(0);
                                    // Applies only when the left anvil input, slot 0, is a
                                    // backpack and the result carries a typed display name.
                                    if(BackPackUtil.isBackPack(anvilFirstItem)){
                                        ItemMeta resultMeta = anvilFirstItem.getItemMeta();
                                        // The result takes all of the backpack's meta, with the
                                        // typed name run through '&' color codes, so "&cBag"
                                        // becomes a red "Bag".
                                        resultMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', meta.getDisplayName()));
                                        item.setItemMeta(resultMeta);

                                        NBTItem firstSlotNbt = new NBTItem(anvilFirstItem);
                                        NBTItem resultNbt = new NBTItem(item);

                                        // Copies the serialized contents, id and size from the
                                        // source backpack and sets the isBackPack flag, so the
                                        // renamed result still opens as the same backpack.
                                        resultNbt.setString("inventory", firstSlotNbt.getString("inventory"));
                                        resultNbt.setString("id", firstSlotNbt.getString("id"));
                                        resultNbt.setInteger("size", firstSlotNbt.getInteger("size"));
                                        resultNbt.setBoolean("isBackPack", true);
                                        event.setCurrentItem(item);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fast load and unload act only on a chest or trapped chest, only with enable_fast_load_unload
     * set, and only while the player sneaks holding a backpack flagged isBackPack. Unloading moves
     * backpack items into the chest and loading fills the backpack from the chest. A non-chest
     * block opens the backpack on right-click and does nothing on left-click. A plain right-click
     * on a chest falls through with nothing done.
     */
    private void loadUnloadBackpack(Player player, PlayerInteractEvent event, ItemStack backPackItem, boolean isUnload) throws Exception { //load and unload chest content into backpacks
        // Callers reach this only for block-click actions.
        Block block = event.getClickedBlock();
        if(block.getType().equals(Material.CHEST) || block.getType().equals(Material.TRAPPED_CHEST)) {
            if (plugin.getConfig().getBoolean("enable_fast_load_unload") && player.isSneaking()) {
                if (BackPackUtil.isBackPack(backPackItem)) {
                    NBTItem nbti = new NBTItem(backPackItem);
                    if(nbti.getBoolean("isBackPack")) {
                        BackPackUtil backPack = new BackPackUtil(plugin, backPackItem, true);
                        Chest chest = (Chest)block.getState();
                        // getBlockInventory gives this chest block's own inventory, which is one
                        // half of a double chest.
                        Inventory chestInventory = chest.getBlockInventory();
                        Inventory backPackInventory = backPack.getInventory();

                        // tempInv is a same-size working copy of the chest. Items move in and out
                        // of it, and at the end it is written back into the chest slot by slot.
                        Inventory tempInv = Bukkit.createInventory(null, chestInventory.getSize());
                        for(int i = 0; i < chestInventory.getSize(); i++) {
                            if(chestInventory.getContents()[i] != null) {
                                tempInv.setItem(i, chestInventory.getContents()[i]);
                            }
                        }

                        // count adds up the stack amounts moved, for the message. slot is the
                        // index walking the source inventory.
                        int count = 0;
                        int slot = 0;
                        if(isUnload) {
                            // firstEmpty returns -1 when no chest slot is free. The chest-full
                            // message then shows, nothing moves, and the item and chest are still
                            // rewritten below.
                            if(tempInv.firstEmpty() != -1) {
                                // Each empty chest slot uses up the next backpack slot, even an
                                // empty one. Example: chest slots 0 and 1 are empty, backpack slot
                                // 0 holds 16 stone and slot 1 is empty. The stone goes to chest
                                // slot 0, chest slot 1 stays empty, and count is 16.
                                for (int i = 0; i < tempInv.getSize(); i++) {
                                    if (tempInv.getItem(i) == null) {
                                        if (slot < backPackInventory.getSize()) {
                                            if(backPackInventory.getItem(slot) != null) {
                                                tempInv.setItem(i, backPackInventory.getItem(slot));
                                                count += backPackInventory.getItem(slot).getAmount();
                                                backPackInventory.setItem(slot, new ItemStack(Material.AIR));
                                            }
                                        }
                                        slot++;
                                    }
                                }
                                HashMap<String, String> options = new HashMap<String, String>();
                                options.put("%%count%%", Integer.toString(count));
                                plugin.getMsgsUtil().display("unloading_to_chest_msg", player, options);
                            }else{
                                plugin.getMsgsUtil().display("chest_full_msg", player);
                            }
                        }

                        if(!isUnload) {
                            // Loading requires at least one empty backpack slot; otherwise only
                            // the backpack-full message shows.
                            if(backPackInventory.firstEmpty() != -1) {
                                for (int i = 0; i < backPackInventory.getSize(); i++) {
                                    if (backPackInventory.getItem(i) == null) {
                                        // Skips empty chest slots, so items pack in order.
                                        // Example: backpack slots 3 and 5 are empty and the chest
                                        // holds items at 2 and 7. Backpack slot 3 gets chest item
                                        // 2, and slot 5 gets chest item 7.
                                        while (slot < tempInv.getSize() && tempInv.getItem(slot) == null) {
                                            slot++;
                                        }
                                        if (slot < tempInv.getSize()) {
                                            backPackInventory.setItem(i, tempInv.getItem(slot));
                                            count += tempInv.getItem(slot).getAmount();
                                            tempInv.setItem(slot, new ItemStack(Material.AIR));
                                        }
                                        slot++;
                                    }
                                }
                                HashMap<String, String> options = new HashMap<String, String>();
                                options.put("%%count%%", Integer.toString(count));
                                plugin.getMsgsUtil().display("loading_from_chest_msg", player, options);
                            }else{
                                plugin.getMsgsUtil().display("backpack_full_msg", player);
                            }
                        }

                        // The backpack contents go back as Base64 under the "inventory" key. The
                        // rebuilt item then replaces the held slot, the same main-hand slot the
                        // item was read from.
                        nbti.setString("inventory", plugin.getInventoryManager().toBase64(backPackInventory));
                        BackPackUtil backPackFinal = new BackPackUtil(plugin, nbti.getItem(), true);
                        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), backPackFinal.getBackPackItem());

                        for (int i = 0; i < tempInv.getSize(); i++) {
                            chestInventory.setItem(i, tempInv.getItem(i));
                        }
                        // Cancelling keeps the click from acting on the chest as it normally
                        // would, such as opening it.
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        } else if (isUnload) {
            // Right-clicking any block other than a chest opens the backpack, as a right-click in
            // air does.
            this.openBackpack(player, event, backPackItem);
        }
    }

    /**
     * Opening needs both the BackPackUtil check and a true isBackPack NBT flag. Each size checks
     * its own backpacksplus.use permission. On success the view opens, the player-to-backpack UUID
     * pair is stored for the save on close, and the open sound plays.
     */
    private void openBackpack(Player player, PlayerInteractEvent event, ItemStack backPackItem) throws Exception { //open backpack main entry
        if (BackPackUtil.isBackPack(backPackItem)) {
            NBTItem nbti = new NBTItem(backPackItem);
            if(nbti.getBoolean("isBackPack")) {
                BackPackUtil backPack = new BackPackUtil(plugin, backPackItem, true);
                switch (backPack.getSize()) {
                    case SMALL:
                        if (player.hasPermission("backpacksplus.use.small")) {
                            player.openInventory(backPack.getInventory());
                            // The entry recorded here is what closeInventory compares against, so
                            // that contents are saved only into the backpack that was opened.
                            plugin.getInventoryOpened().put(player.getUniqueId(), backPack.getUuid());
                            this.playChestSound(player, false);
                            event.setCancelled(true);
                        } else {
                            plugin.getMsgsUtil().display("opening_backpack_permission_warning_msg", player);
                        }
                        break;
                    case MEDIUM:
                        if (player.hasPermission("backpacksplus.use.medium")) {
                            player.openInventory(backPack.getInventory());
                            plugin.getInventoryOpened().put(player.getUniqueId(), backPack.getUuid());
                            this.playChestSound(player, false);
                            event.setCancelled(true);
                        } else {
                            plugin.getMsgsUtil().display("opening_backpack_permission_warning_msg", player);
                        }
                        break;
                    case LARGE:
                        if (player.hasPermission("backpacksplus.use.large")) {
                            player.openInventory(backPack.getInventory());
                            plugin.getInventoryOpened().put(player.getUniqueId(), backPack.getUuid());
                            this.playChestSound(player, false);
                            event.setCancelled(true);
                        } else {
                            plugin.getMsgsUtil().display("opening_backpack_permission_warning_msg", player);
                        }
                        break;
                    case EXTRALARGE:
                        if (player.hasPermission("backpacksplus.use.extralarge")) {
                            player.openInventory(backPack.getInventory());
                            plugin.getInventoryOpened().put(player.getUniqueId(), backPack.getUuid());
                            this.playChestSound(player, false);
                            event.setCancelled(true);
                        } else {
                            plugin.getMsgsUtil().display("opening_backpack_permission_warning_msg", player);
                        }
                        break;
                    default:
                        // Any size outside the four known cases is refused with the same
                        // permission warning.
                        plugin.getMsgsUtil().display("opening_backpack_permission_warning_msg", player);
                        break;
                }
            }
            // The click's normal effect is cancelled for any backpack item, even when the NBT flag
            // is false or permission was refused.
            event.setCancelled(true);
        }
    }

    /**
     * RIGHT_CLICK_AIR opens the backpack, RIGHT_CLICK_BLOCK unloads, and LEFT_CLICK_BLOCK loads.
     * Other actions do nothing. The item may not be a backpack at all; each callee checks.
     */
    private void interactEvent(Player player, PlayerInteractEvent event, ItemStack backPackItem) throws Exception {
        if (event.getAction() == Action.RIGHT_CLICK_AIR) {
            this.openBackpack(player, event, backPackItem);
        }

        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            this.loadUnloadBackpack(player, event, backPackItem, true);
        }

        if (event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
            this.loadUnloadBackpack(player, event, backPackItem, false);
        }
    }

    private void closeInventory(Player player, InventoryCloseEvent event, ItemStack backPackItem) throws Exception {
        // Saves only on views titled with "BACKPACK". The loop runs the same check on the held
        // item once for each backpack the player carries, but after the first save the entry is
        // gone, so later passes do nothing.
        if(event.getView().getTitle().contains("BACKPACK")) {
            for (final ItemStack item : player.getInventory().getContents()) {
                if (item != null) {
                    if (BackPackUtil.isBackPack(item)) {
                        // A held item with no meta, such as an empty hand, is skipped.
                        final ItemMeta im = backPackItem.getItemMeta();
                        if (im != null) {
                            NBTItem nbti = new NBTItem(backPackItem);
                            if(nbti.getBoolean("isBackPack")) {
                                BackPackUtil backPack = new BackPackUtil(plugin, backPackItem, true);
                                // Contents are written only when the held backpack's UUID matches
                                // the one recorded at opening. A view closed while another
                                // backpack is held is not saved into that backpack.
                                if(plugin.getInventoryOpened().containsKey(player.getUniqueId()) && plugin.getInventoryOpened().get(player.getUniqueId()).equals(backPack.getUuid())) {
                                    nbti.setString("inventory", plugin.getInventoryManager().toBase64(event.getInventory()));
                                    BackPackUtil backPackFinal = new BackPackUtil(plugin, nbti.getItem(), true);
                                    player.getInventory().setItem(player.getInventory().getHeldItemSlot(), backPackFinal.getBackPackItem());

                                    plugin.getInventoryOpened().remove(player.getUniqueId());
                                    this.playChestSound(player, true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void playChestSound(Player player, boolean isClose){
        // No sound plays on servers whose version string contains v1_8 or v1_7. Elsewhere it plays
        // at the player's location with volume 10 and pitch 1.
        if(!plugin.getServerVersion().contains("v1_8") && !plugin.getServerVersion().contains("v1_7")) {
            if (isClose) {
                player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 10, 1);
            } else {
                player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 10, 1);
            }
        }
    }
}
