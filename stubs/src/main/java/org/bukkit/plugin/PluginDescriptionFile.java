// Stand-in for Bukkit's PluginDescriptionFile: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * Unlike Bukkit, which throws InvalidDescriptionException, this stub accepts a missing name,
     * version or main.
     */
    public PluginDescriptionFile(InputStream stream) {
        yaml = (Map<String, Object>) new Yaml().load(stream);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yaml.get("commands");
        return commands == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) commands;
    }
}
