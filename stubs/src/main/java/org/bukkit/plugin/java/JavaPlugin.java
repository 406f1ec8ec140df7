// Stand-in for Bukkit's JavaPlugin: a plugin's description, data folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the host that loads the plugin, before onEnable. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            List<String> names = aliases instanceof List ? (List<String>) aliases : Collections.<String>emptyList();
            PluginCommand command = new PluginCommand(entry.getKey());
            commands.put(entry.getKey(), command);
            for (String alias : names) {
                commands.put(alias, command);
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** The command of that name or alias from plugin.yml. */
    public PluginCommand getCommand(String name) {
        // Only this plugin's own table is searched, where Bukkit asks the server and then tries
        // the plugin-name-prefixed label.
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Only the data-folder file is read, where Bukkit also sets the jar's own config.yml as
        // defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.err.println("Could not save config.yml: " + e);
        }
    }
}
