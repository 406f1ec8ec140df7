// Stand-in for Bukkit's NamespacedKey: a recipe's name, under the plugin's name.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this.namespace = plugin.getDescription().getName().toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
        // Unlike Bukkit, which allows '/' in a key, this stub refuses it.
        if (!(namespace + this.key).matches("[a-z0-9._-]+")) {
            throw new IllegalArgumentException("Invalid key: " + this);
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
