// Stand-in for Bukkit's Plugin: a loaded plugin, known by its description.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();
}
