// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration (no registry here serves the Bukkit API).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration() {
        super(new LinkedHashMap<String, Object>());
    }

    protected abstract String saveToString();

    /** Writes the whole configuration over the file, making its folder first. */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        // A stream, not a channel, so that an interrupted thread still writes the whole file.
        try (OutputStream stream = new FileOutputStream(file)) {
            stream.write(saveToString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
