/*
 * Wraps one backpack: a chest-style Inventory, a random or stored UUID, a size tier and the
 * ItemStack that carries them. The backpack item stores its contents as a Base64 string in NBT,
 * along with the id, the slot count and an isBackPack marker. A backpack is saved by building that
 * item, and restored by passing the item to the loading constructor, which decodes the inventory
 * and rebuilds the item. Slot counts and description texts come from the plugin config. The static
 * helpers recognise backpack items and check crafting permission by reading the same NBT keys.
 */
package com.obvetor.backpacksplus.utils;

import com.obvetor.backpacksplus.Core;
import com.obvetor.backpacksplus.enums.BackPackSizeEnum;

import de.tr7zw.nbtapi.NBTItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class BackPackUtil {

	/**
	 * Shared by all instances and overwritten by every constructor. The static getSizeEnum, and so
	 * canCraft, read config through it, so at least one BackPackUtil must have been constructed
	 * before they are called.
	 */
	private static Core plugin;
	
	// BACKPACK SIZE.
	private BackPackSizeEnum size;
	
	// BACKPACK INVENTORY.
	private Inventory inventory;
	
	// BACKPACK UUID.
	private UUID uuid;
	
	// Backpack Item
	private ItemStack backPackItem;
	
	// EMPTY BACKPACK CONSTRUCTOR
	@SuppressWarnings("deprecation")
	public BackPackUtil(Core plugin, BackPackSizeEnum size) throws Exception {
		
		BackPackUtil.plugin = plugin;
		
		this.size = size;
		this.uuid = UUID.randomUUID();
		// The inventory must exist before createBackPackItem, which serializes it into the item's
		// NBT, so a new backpack item always carries an empty inventory titled BACKPACK.
		this.inventory = Bukkit.getServer().createInventory(null, getSizeFromEnum(this.size), "BACKPACK");
		
		this.backPackItem = createBackPackItem();
		
	}
	
	// LOADING BACKPACK CONSTRUCTOR
	public BackPackUtil(Core plugin, ItemStack item, boolean keepName) throws Exception {
		
		
		BackPackUtil.plugin = plugin;
		
		ItemMeta meta = item.getItemMeta();
		
		NBTItem nbti = new NBTItem(item);
		// The item must already carry the id and size tags written by createBackPackItem;
		// UUID.fromString throws if the id string is not a UUID.
		this.uuid = UUID.fromString(nbti.getString("id"));
		
		int size = nbti.getInteger("size");
		
		// Maps the stored slot count onto tiers by the ascending config thresholds. For example,
		// with small_size 9 and medium_size 18, a stored 12 becomes MEDIUM. Any count above
		// large_size becomes EXTRALARGE, even past extra_large_size. The final else is reached
		// only when the thresholds are not in ascending order.
		if(size <= plugin.getConfig().getInt("small_size")) {
		
			this.size = BackPackSizeEnum.SMALL;
			
		}else if(size > plugin.getConfig().getInt("small_size") && size <= plugin.getConfig().getInt("medium_size")) {
			
			this.size = BackPackSizeEnum.MEDIUM;
			
		}else if(size > plugin.getConfig().getInt("medium_size") && size <= plugin.getConfig().getInt("large_size")) {
			
			this.size = BackPackSizeEnum.LARGE;
			
		}else if(size > plugin.getConfig().getInt("large_size") && size <= plugin.getConfig().getInt("extra_large_size") || size > plugin.getConfig().getInt("extra_large_size")) {
			
			this.size = BackPackSizeEnum.EXTRALARGE;
			
		}else {
			
			this.size = BackPackSizeEnum.SMALL;
			
		}
		
		this.inventory = Bukkit.getServer().createInventory(null, getSizeFromEnum(this.size), "BACKPACK");
		
		try {
			// Items are copied slot by slot so their positions are kept; those past the tier's size,
			// after a config change, go to the first free slots. On an IOException the trace is
			// printed and the backpack keeps an empty inventory of the tier's size.
			Inventory tempInv = plugin.getInventoryManager().fromBase64(nbti.getString("inventory"));
			
			for(int i = 0; i < tempInv.getSize(); i++) {
				
				if(tempInv.getItem(i) != null) {
					if(i < this.inventory.getSize()) {
						this.inventory.setItem(i, tempInv.getItem(i));
					}else {
						this.inventory.addItem(tempInv.getItem(i));
					}
				}
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		// Rebuilding with the stored display name also swaps the inventory for one titled after
		// that name. The items are re-added with addItem, so gaps between occupied slots close up.
		this.backPackItem = createBackPackItem(meta.getDisplayName());
		
	}
	
	// IS INVENTORY FULL
	public boolean isInventoryFull() {
		
		// firstEmpty returns -1 only when no slot is empty, so a backpack whose only room is in
		// partly filled stacks still counts as full.
		if(this.inventory.firstEmpty() == -1) {
			
			// Inventario pieno.
			return true;
			
		}else {
			
			// Inventario non pieno.
			return false;
			
		}
	
	}
	
	// ADD TO INVENTORY
	public void addToInventory(ItemStack item) {
		
		// addItem merges into matching stacks before it uses empty slots.
		this.inventory.addItem(item);
		
	}
	
	public UUID getUuid() {
		return uuid;
	}
	
	public ItemStack getBackPackItem() {
		return backPackItem;
	}
	
	public BackPackSizeEnum getSize() {
		return size;
	}
	
	/**
	 * Only the inventory is resized. backPackItem keeps the old size and contents in its NBT until
	 * createBackPackItem is called again. Items are re-added from the first free slot, so their
	 * slot positions change.
	 */
	public void setSize(BackPackSizeEnum size) {
		
		this.size = size;
		
		ItemStack[] items = this.inventory.getContents();
		
		this.inventory = Bukkit.getServer().createInventory(null, getSizeFromEnum(this.size), "BACKPACK");
		
		for(ItemStack item : items) {
			
			if(item != null) {
				this.inventory.addItem(item);
			}
			
		}
		
	}
	
	// CREATE BACKPACK ITEM
	public ItemStack createBackPackItem(String name) throws Exception {
		
		// OTTENIAMO L'ITEM DAL CONFIG DA UTILIZZARE COME BACKPACK.
		ItemStack item = getItemFromConfig();
		
		// OTTENIAMO IL META
		ItemMeta meta = item.getItemMeta();
		
		// INSERIAMO LA DESCRIZIONE IN BASE ALLA TIPOLOGIA DI ITEM.
		ArrayList<String> lore = new ArrayList<String>();
		
		// Lore is a blank line followed by the tier's bold, coloured description from config, with
		// & colour codes translated. Unlike the no-argument version, the display name is the
		// caller's name, not a tier label.
		switch (this.size) {
		case SMALL:
			
			lore.add("");
			lore.add(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("small_packpack_description")));
			
			break;
			
		case MEDIUM:
			
			lore.add("");
			lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("medium_packpack_description")));
			
			break;
			
		case LARGE:
			
			lore.add("");
			lore.add(ChatColor.YELLOW + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("large_packpack_description")));
			
			break;
			
		case EXTRALARGE:
			
			lore.add("");
			lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("extra_large_packpack_description")));
			
			break;

		default:
			
			lore.add("");
			lore.add(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("small_packpack_description")));
			
			break;
		}
		
		// SETTIAMO IL NOME AL DISPLAYNAME DELL'ITEM.
		meta.setDisplayName(name);
		
		// PRENDIAMO TUTTI GLI ITEMSTACK
		// NON NULL E LI METTIAMO DENTRO UNA LIST.
		List<ItemStack> items = new ArrayList<>();
		
		// The current contents are collected before the inventory is replaced, because a new title
		// can only be set by creating a new Inventory. In that title the name is upper-cased and
		// followed by a reset code.
		for(ItemStack content : this.inventory.getContents()) {
			
			if(content != null) {
				items.add(content);
			}
			
		}
		
		// CREAIMO UN NUOVO INVENTARIO E AGGIORNIAMO
		// IL NOME.
		this.inventory = Bukkit.getServer().createInventory(null, getSizeFromEnum(this.size), name.toUpperCase() + ChatColor.RESET + " | BACKPACK");
		
		// E CI AGGIUNGIAMO I VECCHI ITEM.
		for(ItemStack oldItem : items) {
			
			if(oldItem != null) {
				this.inventory.addItem(oldItem);
			}
			
		}
		
		// METTIAMO LA DESCRIZIONE.
		meta.setLore(lore);
		
		// SETTIAMO GLI ITEM FLAGS
		if(!plugin.getServerVersion().contains("v1_7")) {
			
			// IF NOT 1.7
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, 
								ItemFlag.HIDE_UNBREAKABLE,
								ItemFlag.HIDE_DESTROYS);
			
		}
		
		// SETTIAMO IL META AL ITEM PRECEDENTEMENTE MODIFICATO.
		item.setItemMeta(meta);
		
		// AGGIUNGIAMO IL GLOW EFFECT
		item.addUnsafeEnchantment(new Glow(107), 1);
		
		// AGGIUNGIAMO I DATI NBT AL BACKPACK ITEM.
		NBTItem nbti = new NBTItem(item);
		
		// The inventory as it stands at this point is serialized. The loading constructor,
		// isBackPack and canCraft read exactly these four keys, and size holds the slot count, not
		// the enum name.
		nbti.setString("inventory" , plugin.getInventoryManager().toBase64(this.inventory));
		nbti.setString("id" , getUuid().toString());
		nbti.setInteger("size" , getSizeFromEnum(this.size));
		nbti.setBoolean("isBackPack", true);
		
		// ASSEGNIAMO IL VALORE DELL'NBT ALLA VARIABILE ITEM.
		item = nbti.getItem();
		
		// TORNIAMO L'ITEM CREATO.
		return item;
		
	}
	
	// CREATE BACKPACK ITEM
	public ItemStack createBackPackItem()  throws Exception{
		
		// OTTENIAMO L'ITEM DAL CONFIG DA UTILIZZARE COME BACKPACK.
		ItemStack item = getItemFromConfig();
		
		// OTTENIAMO IL META
		ItemMeta meta = item.getItemMeta();
		
		// INSERIAMO IL NOME E LA DESCRIZIONE IN BASE ALLA TIPOLOGIA DI ITEM.
		ArrayList<String> lore = new ArrayList<String>();
		
		// Same build as the named variant, except that it sets a coloured tier label as the
		// display name and leaves the inventory and its title untouched.
		switch (this.size) {
		case SMALL:
			
			meta.setDisplayName(ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "SMALL" + ChatColor.RESET);
			
			lore.add("");
			lore.add(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("small_packpack_description")));
			
			break;
			
		case MEDIUM:
			
			meta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "MEDIUM" + ChatColor.RESET);
			
			lore.add("");
			lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("medium_packpack_description")));
			
			break;
			
		case LARGE:
			
			meta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "LARGE" + ChatColor.RESET);
			
			lore.add("");
			lore.add(ChatColor.YELLOW + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("large_packpack_description")));
			
			break;
			
		case EXTRALARGE:
			
			meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "EXTRA LARGE" + ChatColor.RESET);
			
			lore.add("");
			lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("extra_large_packpack_description")));
			
			break;

		default:
			
			meta.setDisplayName(ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "SMALL" + ChatColor.RESET);
			
			lore.add("");
			lore.add(ChatColor.GRAY + "" + ChatColor.BOLD + ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("small_packpack_description")));
			
			break;
		}
		
		// METTIAMO LA DESCRIZIONE.
		meta.setLore(lore);
		
		// SETTIAMO GLI ITEM FLAGS
		if(!plugin.getServerVersion().contains("v1_7")) {
			
			// IF NOT 1.7
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, 
								ItemFlag.HIDE_UNBREAKABLE,
								ItemFlag.HIDE_DESTROYS);
			
		}
		
		// SETTIAMO IL META AL ITEM PRECEDENTEMENTE MODIFICATO.
		item.setItemMeta(meta);
		
		// AGGIUNGIAMO IL GLOW EFFECT
		item.addUnsafeEnchantment(new Glow(107), 1);
		
		// AGGIUNGIAMO I DATI NBT AL BACKPACK ITEM.
		NBTItem nbti = new NBTItem(item);
		
		nbti.setString("inventory" , plugin.getInventoryManager().toBase64(this.inventory));
		nbti.setString("id" , getUuid().toString());
		nbti.setInteger("size" , getSizeFromEnum(this.size));
		nbti.setBoolean("isBackPack", true);
		
		// ASSEGNIAMO IL VALORE DELL'NBT ALLA VARIABILE ITEM.
		item = nbti.getItem();
		
		// TORNIAMO L'ITEM CREATO.
		return item;
		
	}
	
	// SIZE FROM ENUM
	private int getSizeFromEnum(BackPackSizeEnum size) {
		
		// Reads the slot count for a tier from config. The result is passed to createInventory and
		// also stored as the NBT size, and an unmatched value yields 0.
		int slots = 0;
		
		switch (size) {
		case SMALL:
			
			slots = plugin.getConfig().getInt("small_size");
			
			break;
			
		case MEDIUM:
			
			slots = plugin.getConfig().getInt("medium_size");
			
			break;

		case LARGE:
			
			slots = plugin.getConfig().getInt("large_size");
			
			break;
			
		case EXTRALARGE:
			
			slots = plugin.getConfig().getInt("extra_large_size");
			
			break;
			
		default:
			
			slots = 0;
			
			break;
		}
		
		return slots;
	}
	
	// GET INVENTORY
	public Inventory getInventory() {
		
		return inventory;
		
	}
	
	// IS THE BACKPACK SIZE
	private static BackPackSizeEnum getSizeEnum(int size) {
		
		// Only exact matches count. The checks run in order and later matches overwrite earlier
		// ones, so if two tiers share a config size the larger tier wins; a value matching no tier
		// returns null.
		BackPackSizeEnum result = null;
		
		int small = plugin.getConfig().getInt("small_size");
		int medium = plugin.getConfig().getInt("medium_size");
		int large = plugin.getConfig().getInt("large_size");
		int extralarge = plugin.getConfig().getInt("extra_large_size");
		
		if(size == small) {
			
			result = BackPackSizeEnum.SMALL;
			
		}
		
		if(size == medium) {
			
			result = BackPackSizeEnum.MEDIUM;
			
		}
		
		if(size == large) {
			
			result = BackPackSizeEnum.LARGE;
			
		}
		
		
		if(size == extralarge) {
			
			result = BackPackSizeEnum.EXTRALARGE;
			
		}
		
		return result;
		
		
	}
	
	// IS THE BACKPACK
	public static boolean isBackPack(ItemStack item) {
		
		boolean result = false;
		
		// Only the presence of the isBackPack key is tested; its boolean value is ignored.
		NBTItem nbtItem = new NBTItem(item);
		
		if(nbtItem.hasKey("isBackPack")) {
			
			result = true;
			
		}
		
		return result;
		
	}
	
	// CAN CRAFT
	public static boolean canCraft(Player player , ItemStack item) {
		
		boolean result = false;
		
		NBTItem nbtItem = new NBTItem(item);
		
		if(nbtItem.hasKey("isBackPack")) {
			
			if(nbtItem.hasKey("size")) {
				
				int size = nbtItem.getInteger("size");
				BackPackSizeEnum sizeEnum = getSizeEnum(size);
				
				// The permission node ends in the lower-cased enum name. For example, a stored
				// size equal to extra_large_size needs backpacksplus.craft.extralarge. A size that no
				// longer matches a tier, after a config change, can't be crafted.
				if(sizeEnum != null && player.hasPermission("backpacksplus.craft." + sizeEnum.toString().toLowerCase())) {
					
					result = true;
					
				}
			}
			
		}
		
		return result;
		
	}
	
	// GET ITEM FROM CONFIG.
	@SuppressWarnings("deprecation")
	private ItemStack getItemFromConfig() throws Exception {
		
		ItemStack item;
		
		// OTTENIAMO IL CUSTOM ITEM DAL CONFIG.
		String config_item = plugin.getConfig().getString("custom_item").toUpperCase();
		
		if(config_item.equalsIgnoreCase("player_skull")) {
			
			// THE BACKPACK PLAYER SKULL.
			String skull_name = plugin.getConfig().getString("skull_name");
			item = createPlayerSkullItem(skull_name);
			
		}else {
			
			// OTTENIAMO IL MATERIALE.
			Material mat = Material.getMaterial(config_item);
			
			if(mat != null) {
				
				// CREIAMO L'ITEM.
				item = new ItemStack(mat);
				
			}else {
				// L'ELEMENTO DEL CONFIG NON È VALIDO.
				// LANCIAMO UN'ECCEZIONE.
				
				throw new Exception("[custom_item] in config.yml is not a valid Item !");
			}
			
		}
		
		return item;
		
	}
	
	@SuppressWarnings("deprecation")
	public ItemStack createPlayerSkullItem(String playerName) {
		
	    // The skull kind is chosen through the legacy durability value, the ordinal of
	    // SkullType.PLAYER, and the owner is set by player name.
	    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
	    SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
	    skullMeta.setOwner(playerName);
	    skull.setItemMeta(skullMeta);
	    return skull;
	    
	}
	
}
