// Stand-in for Bukkit's FileConfiguration: a configuration with defaults that can be saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Options keeps only copyDefaults here, whereas Bukkit's file configuration options also hold a
 * header and a path separator.
 */
public abstract class FileConfiguration extends ConfigurationSection {
    private final Options options = new Options();

    protected FileConfiguration(Map<String, Object> values) {
        super(values, new ConfigurationSection(new LinkedHashMap<String, Object>(), null));
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    public Options options() {
        return options;
    }

    public abstract void save(File file) throws IOException;

    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }

        public boolean copyDefaults() {
            return copyDefaults;
        }
    }
}
