/*
 * Owns lang.yml, the file that holds the plugin's chat messages. setup makes the plugin's data folder
 * and an empty lang.yml in it when they are missing, then loads the file; Messages fills and reads it
 * through getLangCfg and writes it back with saveLang.
 */
package com.obvetor.backpacksplus.managers;

import com.obvetor.backpacksplus.Core;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private Core plugin;
    private File langFile;
    private FileConfiguration langCfg;

    public ConfigManager(Core plugin) {
        this.plugin = plugin;
    }

    public void setup() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        langFile = new File(plugin.getDataFolder(), "lang.yml");
        if (!langFile.exists()) {
            try {
                langFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        langCfg = YamlConfiguration.loadConfiguration(langFile);
    }

    public FileConfiguration getLangCfg() {
        return langCfg;
    }

    public void saveLang() {
        try {
            langCfg.save(langFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
