/*
 * Boots the backpack plugin when the server enables it and owns the objects the rest of the plugin
 * reaches through its getters. onEnable writes default config values, sets up the config manager,
 * registers the Glow enchantment, builds the shared helpers, then hooks up three listeners and the
 * /backpacksplus command. Recipes are registered only when the enable_crafting flag is set at that
 * moment. ChatUtil, Messages, InventoryManager and the opened-inventory map are created once here
 * and passed out through getters, so they are only usable after onEnable has run.
 */
package com.obvetor.backpacksplus;

import com.obvetor.backpacksplus.commands.RootPluginCommand;
import com.obvetor.backpacksplus.crafting.BackPackExtraLargeRecipe;
import com.obvetor.backpacksplus.crafting.BackPackLargeRecipe;
import com.obvetor.backpacksplus.crafting.BackPackMediumRecipe;
import com.obvetor.backpacksplus.crafting.BackPackSmallRecipe;
import com.obvetor.backpacksplus.listeners.BackPackItemListener;
import com.obvetor.backpacksplus.listeners.BackPacksCraftingListener;
import com.obvetor.backpacksplus.listeners.PlayerEventsListener;
import com.obvetor.backpacksplus.managers.ConfigManager;
import com.obvetor.backpacksplus.managers.InventoryManager;
import com.obvetor.backpacksplus.utils.ChatUtil;
import com.obvetor.backpacksplus.utils.Glow;
import com.obvetor.backpacksplus.utils.Messages;
import com.obvetor.backpacksplus.utils.Updater;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
    private ChatUtil chatUtil;
    private Messages msgsUtil;
    private InventoryManager inventoryManager;
    /**
     * Concurrent map from one UUID to another, created in onEnable and handed out as the live
     * instance by getInventoryOpened; nothing in this class reads or writes its entries.
     */
    private ConcurrentHashMap<UUID, UUID> inventoryOpened;
    private ConfigManager cfgm;
    private BackPackSmallRecipe backpackSmallRecipe;
    private BackPackMediumRecipe backpackMediumRecipe;
    private BackPackLargeRecipe backpackLargeRecipe;
    private BackPackExtraLargeRecipe backpackExtraLargeRecipe;
    /**
     * Passed to the Updater constructor in onEnable.
     */
    private final int RESOURCE_ID = 45622;
    private final String UPDATE_LINK = "https://www.spigotmc.org/resources/backpacks-1-9-1-12.45622/";
    private Updater updater;
    /**
     * Built when the field is initialised, so it already exists when loadEnchantments registers it
     * near the start of onEnable.
     */
    public Glow glow = new Glow(107);

    public void onEnable() {
        // Defaults must be written before the config manager is set up and before enable_crafting
        // is read further down.
        loadConfig();
        loadConfigManager();
        loadEnchantments();

        this.chatUtil = new ChatUtil(this);
        this.msgsUtil = new Messages(this);
        this.inventoryManager = new InventoryManager(this);
        this.inventoryOpened = new ConcurrentHashMap<UUID, UUID>();

        this.getServer().getPluginManager().registerEvents(new BackPackItemListener(this), this);
        this.getServer().getPluginManager().registerEvents(new BackPacksCraftingListener(this), this);
        this.getServer().getPluginManager().registerEvents(new PlayerEventsListener(this), this);

        // Commands
        this.getCommand("backpacksplus").setExecutor(new RootPluginCommand(this));

        // The flag is read only here, at enable time, so reloading the config later neither adds
        // nor removes these recipes.
        if (getConfig().getBoolean("enable_crafting")) {
            //crafting
            backpackSmallRecipe = new BackPackSmallRecipe(this);
            // Each recipe has its own try block, so a failure in one size is printed and the other
            // sizes are still registered.
            try {
                backpackSmallRecipe.customRecipe();
            } catch (Exception e) {
                e.printStackTrace();
            }
            backpackMediumRecipe = new BackPackMediumRecipe(this);
            try {
                backpackMediumRecipe.customRecipe();
            } catch (Exception e) {
                e.printStackTrace();
            }
            backpackLargeRecipe = new BackPackLargeRecipe(this);
            try {
                backpackLargeRecipe.customRecipe();
            } catch (Exception e) {
                e.printStackTrace();
            }
            backpackExtraLargeRecipe = new BackPackExtraLargeRecipe(this);
            try {
                backpackExtraLargeRecipe.customRecipe();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Initialize auto-updater
        this.updater = new Updater(this, RESOURCE_ID, true);
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + getDescription().getName() + " " + this.getDescription().getVersion() + "]" + ChatColor.GREEN + " BackPacks+ Loaded");
    }

    /**
     * Only logs to the console; nothing built in onEnable is released here.
     */
    public void onDisable() {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "[" + getDescription().getName() + " " + this.getDescription().getVersion() + "]" + ChatColor.RED + " BackPacks+ Unloaded");
    }

    public ChatUtil getChatUtil() {
        return chatUtil;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    /**
     * Returns the shared map itself, so changes made by callers are seen by every other holder.
     */
    public ConcurrentHashMap<UUID, UUID> getInventoryOpened() {
        return inventoryOpened;
    }

    // Config Management
    private void loadConfig() {
        // addDefault only supplies a fallback; a value already present in the config file takes
        // precedence.
        this.getConfig().addDefault("enable_chat_prefix", true);
        this.getConfig().addDefault("chat_line_color", "&2");

        this.getConfig().addDefault("enable_crafting", true);
        this.getConfig().addDefault("keep_backpack_on_death", true);
        this.getConfig().addDefault("enable_fast_load_unload", true);
        this.getConfig().addDefault("custom_item", "PLAYER_SKULL");
        this.getConfig().addDefault("skull_name", "MHF_Chest");
        this.getConfig().addDefault("small_packpack_description", "A Small BackPack");
        this.getConfig().addDefault("medium_packpack_description", "A Medium BackPack");
        this.getConfig().addDefault("large_packpack_description", "A Large BackPack");
        this.getConfig().addDefault("extra_large_packpack_description", "An Extra Large BackPack");

        // Each default is a multiple of 9, for example 18 = 2 × 9 and 54 = 6 × 9.
        this.getConfig().addDefault("small_size", 18);
        this.getConfig().addDefault("medium_size", 27);
        this.getConfig().addDefault("large_size", 36);
        this.getConfig().addDefault("extra_large_size", 54);

        // Each default holds three '-'-separated groups of three ':'-separated material names,
        // with ENDER_CHEST always in the middle of the second group.
        this.getConfig().addDefault("small_size_recipe", "LEATHER:LEATHER:LEATHER-LEATHER:ENDER_CHEST:LEATHER-LEATHER:EMERALD:LEATHER");
        this.getConfig().addDefault("medium_size_recipe", "LEATHER:EMERALD:LEATHER-LEATHER:ENDER_CHEST:LEATHER-LEATHER:EMERALD:LEATHER");
        this.getConfig().addDefault("large_size_recipe", "LEATHER:LEATHER:LEATHER-LEATHER:ENDER_CHEST:LEATHER-EMERALD:EMERALD:EMERALD");
        this.getConfig().addDefault("extra_large_size_recipe", "EMERALD:LEATHER:EMERALD-LEATHER:ENDER_CHEST:LEATHER-EMERALD:LEATHER:EMERALD");


        // copyDefaults plus saveConfig writes any missing keys into the config file on disk and
        // keeps the values already there.
        this.getConfig().options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Failures here are only printed, so a registration problem never stops the plugin from
     * enabling.
     */
    private void loadEnchantments(){
        try {
            try {
                // Sets Bukkit's static acceptingNew flag on Enchantment through reflection so that
                // registerEnchantment below accepts a new enchantment after the server has
                // started.
                Field f = Enchantment.class.getDeclaredField("acceptingNew");
                f.setAccessible(true);
                f.set(null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // registerEnchantment throws IllegalArgumentException when the enchantment is already
            // registered, so that case is ignored rather than reported.
            try {
                Enchantment.registerEnchantment(glow);
            } catch (IllegalArgumentException e) {
                // Already Registered
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getServerVersion(){
        String version = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps only the last segment of the server implementation's package name, for example
        // a.b.craftbukkit.abc gives abc; with no dot, lastIndexOf returns -1 and the whole name is
        // kept.
        version = version.substring(version.lastIndexOf('.') + 1);
        return version;
    }

    public Updater getUpdater() {
        return this.updater;
    }

    public String getUpdateLink() {
        return UPDATE_LINK;
    }

    /**
     * Must run before anything calls getCfgm, which returns null until this has run.
     */
    private void loadConfigManager(){
        cfgm = new ConfigManager(this);
        cfgm.setup();
    }

    public ConfigManager getCfgm() {
        return cfgm;
    }

    public Messages getMsgsUtil() {
        return msgsUtil;
    }
}
