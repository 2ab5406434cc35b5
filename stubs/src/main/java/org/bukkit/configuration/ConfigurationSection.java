// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection (no registry here serves the Bukkit API):
// values under dotted paths ("a.b.c") in nested maps, with defaults that a missing value falls back to.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {

    protected final Map<String, Object> map;
    private ConfigurationSection defaults;

    protected ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new ConfigurationSection(new LinkedHashMap<String, Object>());
        }
        defaults.set(path, value);
    }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /** Sets the value, making the sections on its path; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                section.put(keys[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
    }

    /** Puts a new, empty section at the path, in place of what was there. */
    public ConfigurationSection createSection(String path) {
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        set(path, section);
        return new ConfigurationSection(section);
    }

    /** A section is not a string: it reads as null, as a missing value does. */
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                strings.add(String.valueOf(element));
            }
        }
        return strings;
    }
}
