/*
 * Stand-in for the Bukkit API: a section of a YAML configuration.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by dotted path, such as {@code advanced.interval}.
 */
public class ConfigurationSection {
    private final Map<?, ?> values;

    /**
     * Create a section.
     * 
     * @param values Values by key, as YAML reads them; nested maps are
     *            sections.
     */
    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /**
     * @param path Path.
     * 
     * @return True if the path has a value.
     */
    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * @param path Path.
     * 
     * @return The section at the path, or null if there is none.
     */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
    }

    /**
     * @param deep Ignored: only the keys of this section are given.
     * 
     * @return Keys of this section.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    /**
     * @param path Path.
     * @param def Value if the path holds no number.
     * 
     * @return Value.
     */
    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /**
     * @param path Path.
     * @param def Value if the path holds no number.
     * 
     * @return Value.
     */
    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    /**
     * @param path Path.
     * 
     * @return Value, or 0 if the path holds no number.
     */
    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    /**
     * @param path Path.
     * @param def Value if the path holds no number.
     * 
     * @return Value.
     */
    public double getDouble(String path, double def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    /**
     * @param path Path.
     * @param def Value if the path holds no boolean.
     * 
     * @return Value.
     */
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * @param path Path.
     * 
     * @return The list at the path as text, or an empty list.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        for (Object value : list(path)) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    /**
     * @param path Path.
     * 
     * @return The numbers of the list at the path as bytes, or an empty list.
     */
    public List<Byte> getByteList(String path) {
        List<Byte> list = new ArrayList<>();
        for (Object value : list(path)) {
            if (value instanceof Number) {
                list.add(((Number) value).byteValue());
            }
        }
        return list;
    }

    private List<?> list(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : List.of();
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }
}
