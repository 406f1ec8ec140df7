// Stand-in for Bukkit's YamlConfiguration: reads and writes a configuration as YAML with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A file that cannot be read or parsed is reported on System.err in this stub, where Bukkit logs
 * it through the server logger; both then give an empty configuration.
 */
@SuppressWarnings("unchecked")
public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<String, Object> values) {
        super(values == null ? new LinkedHashMap<String, Object>() : values);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                return new YamlConfiguration((Map<String, Object>) new Yaml().load(reader));
            } catch (Exception e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return new YamlConfiguration(null);
    }

    @Override
    public void save(File file) throws IOException {
        if (options().copyDefaults()) {
            copyDefaults();
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(dumper).dump(map, writer);
        }
    }
}
