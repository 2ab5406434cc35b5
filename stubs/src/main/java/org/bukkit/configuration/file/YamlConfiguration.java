// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration (no registry here serves the Bukkit API):
// reads and writes YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A missing file gives an empty configuration; an unreadable one is logged and gives one too. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object loaded = new Yaml().load(reader);
                if (loaded instanceof Map) {
                    config.map.putAll((Map<String, Object>) loaded);
                }
            } catch (IOException | YAMLException e) {
                Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    @Override
    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }
}
