// Stand-in for Bukkit's ConfigurationSection: values under dotted paths, falling back to defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected final Map<String, Object> map;
    protected final ConfigurationSection defaults;

    public ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object value = map;
        for (String part : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(part) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public void set(String path, Object value) {
        Map<String, Object> section = map;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                section.put(parts[i], child = new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(parts[parts.length - 1]);
        } else {
            section.put(parts[parts.length - 1], value);
        }
    }

    public ConfigurationSection createSection(String path) {
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        set(path, section);
        return new ConfigurationSection(section, null);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value, null) : null;
    }

    /**
     * The deep flag is ignored and only this map's own top-level keys come back; Bukkit with deep
     * set also lists nested paths, joined by dots.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(map.keySet());
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object line : (List<Object>) value) {
                list.add(String.valueOf(line));
            }
        }
        return list;
    }

    protected void copyDefaults() {
        copyMissing(defaults.map, map);
    }

    private static void copyMissing(Object from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) from).entrySet()) {
            Object value = to.get(entry.getKey());
            if (value == null) {
                to.put(entry.getKey(), entry.getValue());
            } else if (value instanceof Map && entry.getValue() instanceof Map) {
                copyMissing(entry.getValue(), (Map<String, Object>) value);
            }
        }
    }
}
